/*
 * Takes a photo with the camera or picks one from the gallery, depending on the index extra, then
 * hands the resulting bitmap to StartScanActivity. initView reads the choice, and initData starts
 * the chosen picker. onActivityResult turns whichever result came back into a bitmap, starts
 * StartScanActivity, publishes a BitmapEvent carrying it and finishes.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.helper.PhotoTakeHelper;
import eher.edu.c.helper.PhotoUploadHelper;
import eher.edu.c.support.eventbus.BitmapEvent;

import java.io.File;

import org.aisen.android.component.eventbus.NotificationCenter;

public class TakePhotoActivity extends BaseActivity {
    /**
     * 0 selects the camera and any other value selects the gallery. It stays 0 when no extras are
     * passed.
     */
    private int index = 0 ;
    private PhotoUploadHelper uploadHelper;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_photo;
    }

    /**
     * Created when the activity is constructed. It is passed to both pickers and read back when
     * request 0 returns no intent.
     */
    private File targetFile = PhotoTakeHelper.getPhotoTake();
    @Override
    public void initView() {
            Bundle bundle = this.getIntent().getExtras();//.getExtras()得到intent所附带的额外数据
            if (null != bundle) {
                index=bundle.getInt("index");
            }
    }

    @Override
    public void initData() {
        if (index == 0) {
            // 使用系统相机拍照
            PhotoTakeHelper.startChoiced(this, targetFile,0);
        } else {
            // 从系统图库选择照片
            PhotoTakeHelper.startChoiced(this, targetFile,1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 handles three shapes of result. An intent with a data extra carries a
        // thumbnail bitmap, an intent without it carries a URI, and a null intent means the
        // picture is read from targetFile.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Uri uri;
                if (data != null) {
                    //系统相机返回
                    if (data.hasExtra("data")) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        Intent  intent = new Intent(TakePhotoActivity.this, StartScanActivity.class);
                        startActivity(intent);
                        // StartScanActivity is started before the event is published. While alive,
                        // it subscribes to BitmapEvent and forwards the bitmap to its page.
                        NotificationCenter.defaultCenter().publish(new BitmapEvent(bitmap));
                        finish();
                    }
                    // 图库返回
                    else {
                        uri = data.getData();
                        Intent  intent = new Intent(TakePhotoActivity.this, StartScanActivity.class);
                        startActivity(intent);
                        NotificationCenter.defaultCenter().publish(new BitmapEvent(PhotoTakeHelper.getBitmapFromUri(uri, this)));
                        finish();
                    }
                } else {
                    Bitmap bitmap = PhotoTakeHelper.getBitmapFromUri(Uri.fromFile(targetFile), this);
                    Intent  intent = new Intent(TakePhotoActivity.this, StartScanActivity.class);
                    startActivity(intent);
                    NotificationCenter.defaultCenter().publish(new BitmapEvent(bitmap));
                    finish();
                }
            }
        }else if (requestCode == 1) {
            // Request 1 needs both RESULT_OK and an intent. A cancelled pick, like a cancelled
            // request 0, leaves this activity open.
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                Intent  intent = new Intent(TakePhotoActivity.this, StartScanActivity.class);
                startActivity(intent);
                NotificationCenter.defaultCenter().publish(new BitmapEvent(PhotoTakeHelper.getBitmapFromUri(uri, this)));
                finish();
            }
        }
    }


}
