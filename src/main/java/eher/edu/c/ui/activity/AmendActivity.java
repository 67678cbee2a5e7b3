/*
 * Profile screen where the user changes the avatar and nickname. Displayed values prefer what
 * BaseConfig stores under "nickname" and "userphoto", and fall back to AppInfo. The avatar row
 * checks camera permission, then PhotoUploadHelper supplies a bitmap that PhotoTask uploads. On
 * success the new path goes into both AppInfo and BaseConfig, and an AmendRefreshEvent is
 * published. The nickname is edited in EditNameActivity; on return the label is re-read from
 * BaseConfig and the same event is published.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.PhotoInfo;
import eher.edu.c.helper.PhotoUploadHelper;
import eher.edu.c.support.eventbus.AmendRefreshEvent;
import eher.edu.c.support.permission.CameraPermissionAction;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.Base64Utils;
import eher.edu.c.utils.BaseConfig;
import eher.edu.c.widget.CircleImageView;

import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.action.IAction;

/**
 * 账户设置
 */
public class AmendActivity extends BaseActivity {
    @Bind(R.id.top_title)
    TextView top_title;
    @Bind(R.id.top_left)
    LinearLayout top_left;
    @Bind(R.id.nickname_t)
    TextView nickname_t;
    @Bind(R.id.user_photo)
    CircleImageView user_photo;


    //=====拍照================//
    private PhotoUploadHelper uploadHelper;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_amend;
    }

    @Override
    public void initView() {
        top_title.setText("个人资料");
        BaseConfig bg = BaseConfig.getInstance(this);
        // With no stored nickname, getStringValue returns null and the name from AppInfo is shown
        // instead.
        nickname_t.setText(bg.getStringValue("nickname", null) == null ?
                AppInfo.getInfo().getName() : bg.getStringValue("nickname", null));
        // The icon shows while loading and also replaces an image that fails to load.
        Glide.with(this).load(bg.getStringValue("userphoto", null) == null ?
                AppInfo.getInfo().getImagePath() : bg.getStringValue("userphoto", null)).asBitmap().centerCrop()
                .dontAnimate().placeholder(R.mipmap.isme_icon).error(R.mipmap.isme_icon).into(user_photo);
    }

    @Override
    public void initData() {
        // The helper hands the picked bitmap to this callback, which starts the upload.
        // uploadHelper must be set before any avatar click or activity result reaches it.
        uploadHelper = new PhotoUploadHelper(this, new PhotoUploadHelper.CallBack() {
            @Override
            public void getBitmap(Bitmap bitmap) {
                new PhotoTask(bitmap).execute();
            }
        });
    }

    class PhotoTask extends WorkTask<Void, Void, PhotoInfo> {
        Bitmap btm;

        public PhotoTask(Bitmap bitmap) {
            btm = bitmap;
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
            // The alert blocks the screen until onSuccess or onFailure dismisses it.
            showAlert("正在上传", false);
        }

        @Override
        public PhotoInfo workInBackground(Void... voids) throws TaskException {
            Base64Utils.bitmapToBase64(btm);
            return SDK.newInstance().
                    AddPhoto(btm);
        }

        @Override
        protected void onSuccess(PhotoInfo info) {
            super.onSuccess(info);
            dismissAlert();
            // Both stores are updated, so a later initView, which reads BaseConfig first, shows
            // the new avatar.
            AppInfo.getInfo().setImagePath(info.getRealPath());
            BaseConfig bg = BaseConfig.getInstance(AmendActivity.this);
            bg.setStringValue("userphoto", info.getRealPath());
            // The local bitmap is shown directly instead of loading the uploaded path again.
            user_photo.setImageBitmap(btm);
            // Subscribers to AmendRefreshEvent learn that the profile has changed.
            NotificationCenter.defaultCenter()
                    .publish(new AmendRefreshEvent());
        }

        @Override
        protected void onFailure(TaskException e) {
            super.onFailure(e);
            Toast.makeText(AmendActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            dismissAlert();
        }
    }


    @OnClick({R.id.top_left, R.id.shop_line,R.id.nickname})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                // RESULT_OK on leaving lets the caller refresh whatever this screen may have
                // changed.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.shop_line:
                if (AmendActivity.this instanceof org.aisen.android.ui.activity.basic.BaseActivity) {
                    // CameraPermissionAction is passed in ahead of doAction, which then starts the
                    // photo helper.
                    new IAction(AmendActivity.this,
                            new CameraPermissionAction(AmendActivity.this, null)) {
                        @Override
                        public void doAction() {
                            uploadHelper.start();
                        }
                    }.run();
                }
                break;
            case R.id.nickname:
                Intent intent = new Intent(this, EditNameActivity.class);
                // Request code 10 is the one matched in onActivityResult.
                startActivityForResult(intent, 10);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the helper, whatever its request code.
        uploadHelper.onActivityResult(requestCode, resultCode, data);
        // The nickname is re-read for any result code, including a cancel.
        if (requestCode == 10) {
            BaseConfig bg = BaseConfig.getInstance(this);
            nickname_t.setText(bg.getStringValue("nickname", null) == null ?
                    AppInfo.getInfo().getName() : bg.getStringValue("nickname", null));
            NotificationCenter.defaultCenter()
                    .publish(new AmendRefreshEvent());
        }
    }
}
