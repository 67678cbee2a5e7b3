/*
 * Screen for changing the user's nickname. The field starts with the saved nickname, and either
 * submit view sends the text to the server through GetInfoTask. Only after the server accepts it
 * is the name copied into AppInfo and BaseConfig. A confirmation dialog then returns RESULT_OK and
 * closes the screen.
 */
package eher.edu.c.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.PhotoInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.BaseConfig;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class EditNameActivity extends BaseActivity{
    @Bind(R.id.top_left)
    LinearLayout top_left;//返回
    @Bind(R.id.top_title)
    TextView top_title;//标题
    @Bind(R.id.top_right_text)
    TextView top_right_text;
    @Bind(R.id.top_r)
    LinearLayout top_r;// 提交
    @Bind(R.id.code_edt)
    EditText code_edt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    public void initView() {
        top_title.setText("修改昵称");
        top_right_text.setText("提交");
        BaseConfig bg = BaseConfig.getInstance(this);
        // Prefers the value saved under "nickname" in BaseConfig and falls back to AppInfo's name
        // only when that value is null; a saved empty string is not null and is shown as is.
        code_edt.setText((bg.getStringValue("nickname", null) == null ? AppInfo.getInfo().getName() : bg.getStringValue("nickname", null)));
        top_right_text.setTextColor(Color.parseColor("#00d2ec"));
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * The header text and its container both submit, so a tap on either one runs the same check.
     */
    @OnClick({R.id.top_left,R.id.top_right_text,R.id.top_r})
    void onclick(View view){
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right_text:
            case R.id.top_r:
                // Only an empty field is rejected; a name made only of spaces passes and is
                // uploaded.
                if (TextUtils.isEmpty(code_edt.getText().toString())) {
                   Toast.makeText(EditNameActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
                } else {
                    // The text is captured at tap time and handed to the task, so later edits
                    // don't change what is sent.
                    new GetInfoTask(code_edt.getText().toString()).execute();
                }

                break;
        }
    }

    /**
     * Runs the upload in the background, with the progress alert shown while it works and hidden
     * on either outcome.
     */
    class GetInfoTask extends WorkTask<Void, Void, PhotoInfo> {

        String nickname;

        public GetInfoTask(String nickname) {
            this.nickname = nickname;
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
            showAlert("正在上传", false);
        }

        @Override
        public PhotoInfo workInBackground(Void... params) throws TaskException {
            // The returned PhotoInfo is not read by onSuccess; success itself is what triggers the
            // local update.
            return SDK.newInstance().RevampPhoto(nickname);
        }

        @Override
        protected void onSuccess(PhotoInfo info) {
            super.onSuccess(info);
            dismissAlert();
            // The in-memory AppInfo and the saved "nickname" value change together, so reopening
            // this screen shows the new name through the lookup in initView.
            AppInfo.getInfo().setNickname(nickname);
            BaseConfig bg = BaseConfig.getInstance(EditNameActivity.this);
            bg.setStringValue("nickname", nickname);
            dialog();
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // The server's message is shown as the toast, and the screen stays open so the user
            // can retry.
            Toast.makeText(EditNameActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            dismissAlert();
        }
    }

    /**
     * Pressing OK sets RESULT_OK for the starting activity before finishing; the dialog is the
     * only path that reports success.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("修改成功");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.create().show();
    }
}
