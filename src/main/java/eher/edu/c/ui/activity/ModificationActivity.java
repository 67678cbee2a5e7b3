/*
 * Change-password screen. look_psd switches the new-password field between visible and hidden
 * text, and isChecked tracks which state it is in. login checks that both password fields are
 * non-empty and then runs ModificationTask, which sends the old and new passwords to
 * SDK.Modification in the background and shows a toast for success or the error message. top_left
 * closes the screen.
 */
package eher.edu.c.ui.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.BaseBean;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class ModificationActivity extends BaseActivity{

    @Bind(R.id.top_left)
    LinearLayout top_left;
    @Bind(R.id.top_title)
    TextView top_title;
    @Bind(R.id.look_psd)
    ImageView look_psd;
    @Bind(R.id.edt_psd)
    EditText edt_psd;
    @Bind(R.id.activity_modification)
    RelativeLayout activity_modification;
    @Bind(R.id.login)
    Button login;
    @Bind(R.id.old_psd)
    EditText old_psd;
    /**
     * This is true while the new password is shown as visible text. It starts false to match the
     * hidden state and is flipped only inside the look_psd case.
     */
    private boolean isChecked = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modification;
    }

    @Override
    public void initView() {
        top_title.setText("修改密码");
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick({R.id.login,R.id.top_left,R.id.look_psd})
    void onclick(View v){
        switch (v.getId()){
            case R.id.look_psd:
                // The toggle works only when the new-password field has text. On an empty field
                // the tap is ignored, and both the icon and the input type stay as they are.
                if(edt_psd.getText().toString().length() > 0) {
                    if (isChecked == false) {
                        //显示为明文密码
                        edt_psd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        isChecked = true;
                        // The selected state of look_psd mirrors isChecked, so the icon can show
                        // whether the password is visible.
                        look_psd.setSelected(true);
                    } else {
                        //隐藏密码
                        edt_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        isChecked = false;
                        look_psd.setSelected(false);
                    }
                }
                break;
            case R.id.login:
                String oldpsd = old_psd.getText().toString();
                String newpsd = edt_psd.getText().toString();

                // The old password is checked first, so when both are empty only the old-password
                // toast appears. Returning here leaves onclick without starting the task.
                if (TextUtils.isEmpty(oldpsd)) {
                    Toast.makeText(ModificationActivity.this, "请输入旧密码",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(newpsd)) {
                    Toast.makeText(ModificationActivity.this, "请输入新密码",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both fields are read again in workInBackground, so edits made after this check
                // are what get sent.
                new ModificationTask().execute();
                break;
            case R.id.top_left:
                finish();
                break;
        }
    }

    /**
     * 修改密码
     */
    class ModificationTask extends WorkTask<Void,Void,BaseBean> {

        @Override
        protected void onPrepare() {
            showAlert("正在提交", false);
            super.onPrepare();
        }

        @Override
        public BaseBean workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().Modification(old_psd.getText().toString(), edt_psd.getText().toString());
        }

        @Override
        protected void onSuccess(BaseBean info) {
            super.onSuccess(info);
            dismissAlert();
            // After success the screen stays open and the fields keep their text.
            Toast.makeText(ModificationActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            dismissAlert();
            // Prefixing "" shows "null" when the exception carries no message.
            Toast.makeText(ModificationActivity.this, ""+exception.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }
}
