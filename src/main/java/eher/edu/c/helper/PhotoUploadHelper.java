/*
 * Drives a pick-then-crop flow: start() or startd() opens the camera or gallery, and the host must
 * forward its onActivityResult here, where a camera or gallery result launches a square crop and
 * the crop result is handed to CallBack as a Bitmap. The three distinct request codes route each
 * result to its step.
 */
package eher.edu.c.helper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import java.io.File;

/**
 * 描述:支持拍照和相册选取 裁剪
 */
public class PhotoUploadHelper {
    private final int REQTAKE = 105, REQCHOOSE = 106, REQCROP = 107;
    private File targetFile = PhotoTakeHelper.getPhotoTake(), cropFile = PhotoTakeHelper.getPhotoCrop();
    private CallBack callback;
    AsyncTask<Void,Void,Message> mTask;
    public PhotoUploadHelper(Object target, CallBack callback) {
        this.callback = callback;
        this.target = target;
    }

    Activity getActivity() {
        return target instanceof Fragment ?
                ((Fragment) target).getActivity() : (target instanceof android.support.v4.app.Fragment) ?
                ((android.support.v4.app.Fragment) target).getActivity() : (target instanceof Activity) ? ((Activity) target) : null;
    }

    Object target;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped, so the callback is not called for them.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQTAKE) {
                // The camera wrote into targetFile, so the crop reads that file instead of the
                // returned intent.
                PhotoTakeHelper.startPhotoZoom(target, Uri.fromFile(targetFile), REQCROP);
            } else if (requestCode == REQCHOOSE) {
                PhotoTakeHelper.startPhotoZoom(target, data.getData(),REQCROP);
            } else if (requestCode == REQCROP) {
                Bitmap bitmap = data.getParcelableExtra("data");
                callback.getBitmap(bitmap);
            }
        }
    }

    public void start() {
        PhotoTakeHelper.startChoice(target, targetFile, new int[]{REQTAKE, REQCHOOSE});
    }
    /**
     * Skips the dialog: 0 opens the camera, any other value the gallery.
     */
    public void startd(int dex) {
        if (dex == 0) PhotoTakeHelper.startPhotoTake(target, targetFile, REQTAKE);
        else PhotoTakeHelper.startPhotoChoose(target, REQCHOOSE);
    }
    public static interface CallBack {
        public void getBitmap(final Bitmap bitmap);
    }
}
