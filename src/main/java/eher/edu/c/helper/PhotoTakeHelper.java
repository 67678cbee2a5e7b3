/*
 * Starts the camera, gallery pick and crop screens through intents, sending each launch to
 * startActivityForResult on whichever host it is given: a support Fragment, an Activity or a
 * framework Fragment. startChoice offers camera or gallery in a dialog, and the host's
 * onActivityResult receives the outcome under the request code passed in. The file helpers give
 * fixed locations for the camera output and crop file.
 */
package eher.edu.c.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import java.io.File;

/**
 * 描述:拍照和相册选照
 */
public class PhotoTakeHelper {
    //动作
    public static void startPhotoTake(Object o, File targetFile, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The parent folder is made first so the camera app has a place to write the full-size
        // image at the Uri passed as EXTRA_OUTPUT.
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        Uri tempFileUri = Uri.fromFile(targetFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                tempFileUri);
        startForResult(o, intent, requestCode);
    }

    public static void startPhotoChoose(Object o, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startForResult(o, intent, requestCode);
    }

    public static void startPhotoZoom(Object o, Uri uri, int w, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // A width of 0 or less falls back to 300, so the three-argument overload asks for a 300 by
        // 300 square crop.
        if (w <= 0)
            w = 300;
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", w);
        // return-data asks the crop screen to put the cropped Bitmap in the result intent's data
        // extra, which PhotoUploadHelper reads.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startForResult(o, intent, requestCode);
    }

    public static void startPhotoZoom(Object o, Uri uri, int requestCode) {
        startPhotoZoom(o, uri, 0, requestCode);
    }

    private static void startForResult(Object o, Intent intent, int requestCode) {
        // Any other host type is ignored and nothing is launched.
        if (o instanceof Fragment) {
            ((Fragment) o).startActivityForResult(intent, requestCode);
        } else if (o instanceof Activity) {
            ((Activity) o).startActivityForResult(intent, requestCode);
        } else if (o instanceof android.app.Fragment) {
            ((android.app.Fragment) o).startActivityForResult(intent, requestCode);
        }

    }

    //选择组件
    public static void startChoice(final Object o, final File targetFile, final int[] requestCodes) {
        // requestCodes needs at least two entries: index 0 is used for the camera choice, index 1
        // for the gallery; with no resolvable Activity no dialog appears.
        final Activity activity = getActivity(o);
        if (activity != null)
            new AlertDialog.Builder(activity).setItems(new CharSequence[]
                    {"拍照", "本地相册"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0)
                        startPhotoTake(o, targetFile, requestCodes[0]);
                    else
                        startPhotoChoose(o, requestCodes[1]);

                }
            }).setCancelable(true).create().show();
    }
    public static void startChoiced(final Object o, final File targetFile, int request) {
        // Uses fixed request codes, 0 for the camera and 1 for the gallery, so results must be
        // matched on those.
        if (request == 0)
            startPhotoTake(o, targetFile, 0);
        else
            startPhotoChoose(o, 1);
    }
    private static Activity getActivity(Object o) {
        if (o instanceof Fragment) {
            return ((Fragment) o).getActivity();
        } else if (o instanceof Activity) {
            return (Activity) o;
        } else if (o instanceof android.app.Fragment) {
            return ((android.app.Fragment) o).getActivity();
        }
        return null;

    }

    public static File getPhotoTake() {
        return new File("/sdcard/temp/", "photo.o");
    }

    public static File getPhotoCrop() {
        return new File(AppPathHelper.getImgLocal(), "crop.o");
    }
    /**
     * Returns null if loading fails for any reason, after printing the stack trace.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context con) {
        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(
                    con.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
}
