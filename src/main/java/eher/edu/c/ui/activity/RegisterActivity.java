/*
 * Registers a new account by phone number. The user requests an SMS code, then enters it together
 * with a password, an optional nickname and a referrer, and submits. onclick checks the input on
 * the UI thread and starts GetCodeTask or RegisterTask, which call SDK in the background and
 * report back through onSuccess and onFailure. GetCodeTask keeps the returned code in the field
 * code and the requesting phone under the "phone_code" config key; submitting requires both to
 * match what is typed. A successful registration either forwards to RecommendActivity or logs the
 * user in and opens MainActivity.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.LoginBase;
import eher.edu.c.bean.LoginInfo;
import eher.edu.c.helper.PhotoTakeHelper;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.Base64Utils;
import eher.edu.c.utils.BaseConfig;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class RegisterActivity extends BaseActivity {
    @Bind(R.id.login)
    Button login;
    @Bind(R.id.send_num)
    TextView send_num;
    @Bind(R.id.top_left)
    LinearLayout top_left;
    @Bind(R.id.top_title)
    TextView top_title;
    @Bind(R.id.look_psd)
    ImageView look_psd;
    @Bind(R.id.edt_psd)
    EditText edt_psd;
    @Bind(R.id.account)
    EditText account;
    @Bind(R.id.code_edt)
    EditText code_edt;
    @Bind(R.id.nickname)
    EditText nickname;
    @Bind(R.id.referrer_number)
    EditText referrer_number;
    @Bind(R.id.activity_register)
    RelativeLayout activity_register;

    /**
     * True while the password is shown as plain text; the look_psd click toggles it and mirrors it
     * in that icon's selected state.
     */
    private boolean isChecked = false;
    /**
     * Holds the last picked image after compression; onDestroy recycles it.
     */
    private Bitmap btm;
    /**
     * Request codes that onActivityResult compares against to handle camera or gallery results.
     */
    final int FROM_CAMERA = 1;
    final int FROM_GALLERY = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        login.setSelected(true);
        top_title.setText("注册");
        // 60000 ms in total with 1000 ms ticks gives a 60-second lockout counted down on send_num.
        // The timer is created here but started only by GetCodeTask.onSuccess.
        timerCount = new TimerCount(60000, 1000, send_num);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Opens MainActivity and finishes this screen, so pressing back does not return to the
     * registration form.
     */
    private void refreshUI() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.top_left, R.id.look_psd, R.id.login, R.id.send_num})
    void onclick(View v) {
        // Read on every click, but only the send_num case uses it.
        String account_num = account.getText().toString();
        switch (v.getId()) {
            case R.id.send_num:
                // An empty phone field shows a toast instead of starting a code request.
                if (account_num == null || TextUtils.isEmpty(account_num))
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                else
                    new GetCodeTask().execute();
                break;
            case R.id.look_psd:
                // The visibility toggle does nothing while the password field is empty.
                if (edt_psd.getText().toString().length() > 0) {
                    if (!isChecked) {
                        // Switches between visible and masked input types; isChecked and the
                        // icon's selected state flip together, so the next click reverses the
                        // change.
                        edt_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        isChecked = true;
                        look_psd.setSelected(true);
                    } else {
                        edt_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        isChecked = false;
                        look_psd.setSelected(false);
                    }
                }
                break;
            case R.id.login:
                String bcode = code_edt.getText().toString();
                String psd = edt_psd.getText().toString();
                String name = nickname.getText().toString();
                String tui = referrer_number.getText().toString();

                // phone number the last code was requested for
                String phone = BaseConfig.getInstance(this).getStringValue("phone_code", "");
                // The checks run in order and stop at the first failure: a code is present, the
                // phone field equals the phone the code was sent to, the typed code equals the
                // code returned by GetCodeTask, and a password is present. Example: if a code is
                // requested for one number and the field is then edited to another, the second
                // check fails even when the code is right.
                if (TextUtils.isEmpty(bcode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!phone.equals(account.getText().toString()))
                    Toast.makeText(this, "您输入的验证码和手机号码不匹配", Toast.LENGTH_SHORT).show();
                else if (!code.equals(bcode))
                    Toast.makeText(this, "您输入的验证码不正确", Toast.LENGTH_SHORT).show();
                else if (TextUtils.isEmpty(psd)) {
                    Toast.makeText(this, "您输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // RegisterTask reads the form views again on its own, so edits made after this
                    // check are what gets submitted.
                    new RegisterTask().execute();
                }
                break;

            case R.id.top_left:
                finish();
                break;
        }
    }

    /**
     * Assigned in initView and cancelled in onDestroy, so initView must have run before the
     * activity is destroyed.
     */
    TimerCount timerCount;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the image handling or the superclass call.
        if (resultCode == RESULT_OK) {
            if (requestCode == FROM_CAMERA || requestCode == FROM_GALLERY) {
                // The picked Uri is decoded into a Bitmap and compressed, and the result replaces
                // btm.
                Uri uri = data.getData();
                btm = PhotoTakeHelper.getBitmapFromUri(uri, this);
                btm = Base64Utils.compressImage(btm);
                if (btm != null) {
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls on send_num once the activity is
        // gone.
        timerCount.cancel();
        if (btm != null)
            btm.recycle();
    }

    /**
     * Code returned by the last successful GetCodeTask, "-1" until then; onclick compares the
     * typed code against it.
     */
    String code = "-1";

    /**
     * Requests an SMS code for the number in account; the "1" argument is passed through to
     * SDK.getCode unchanged.
     */
    class GetCodeTask extends WorkTask<Void, Void, String> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
        }

        @Override
        public String workInBackground(Void... voids) throws TaskException {
            return SDK.newInstance().getCode(account.getText().toString(), "1");
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);
            // Stores both the code and the phone it was sent to, which the submit check later
            // compares. The countdown starts only here, so a failed request leaves send_num
            // clickable.
            code = s.toString();
            BaseConfig bg = BaseConfig.getInstance(RegisterActivity.this);
            bg.setStringValue("phone_code", account.getText().toString());
            timerCount.start();
        }

        @Override
        protected void onFailure(TaskException e) {
            super.onFailure(e);
            Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Disables the given TextView and shows the seconds left on each tick, then re-enables it with
     * retry text when the time runs out.
     */
    public class TimerCount extends CountDownTimer {
        private TextView bnt;

        public TimerCount(long millisInFuture, long countDownInterval, TextView button) {
            super(millisInFuture, countDownInterval);
            bnt = button;
        }

        @Override
        public void onFinish() {
            bnt.setClickable(true);
            bnt.setText("重获验证码");
            bnt.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bnt.setClickable(false);
            // Integer division drops the fraction: 45500 ms left shows "验证码45S".
            bnt.setText("验证码" + millisUntilFinished / 1000 + "S");
            bnt.setEnabled(false);
        }
    }

    /**
     * Submits the phone registration while showing a progress alert that is passed false.
     */
    class RegisterTask extends WorkTask<Void, Void, String> {

        @Override
        protected void onPrepare() {
            showAlert("正在注册", false);
            super.onPrepare();
        }

        @Override
        public String workInBackground(Void... voids) throws TaskException {
            // Reads the form fields straight from the views, passes an empty string in the fifth
            // position and uses the phone login type.
            return SDK.newInstance().register(account.getText().toString(), edt_psd.getText().toString(),
                    nickname.getText().toString(), referrer_number.getText().toString(), "", Consts.LoginType.phone,
                    code_edt.getText().toString());
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);
            // The stored phone is removed after every successful response, so for a non-empty
            // phone field the phone check fails until a new code is requested.
            BaseConfig.getInstance(RegisterActivity.this).removeValue("phone_code");
            dismissAlert();
            JSONObject jsonObject = JSON.parseObject(s);
            // A response that has both "code" and "message" keys is parsed as LoginBase and
            // forwarded, with the form values, to RecommendActivity, and this screen stays open.
            // Any other response is parsed as LoginInfo and logged in.
            if (jsonObject.containsKey("code") && jsonObject.containsKey("message")) {
                Intent intent = new Intent(RegisterActivity.this, RecommendActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginbase", JSON.parseObject(s, LoginBase.class));
                bundle.putInt("index", 0);
                bundle.putString("phone", account.getText().toString());
                bundle.putString("passdword", edt_psd.getText().toString());
                // A "nickname" entry is always put, as an empty string when the field is blank.
                if (!TextUtils.isEmpty(nickname.getText().toString()))
                    bundle.putString("nickname", nickname.getText().toString());
                else
                    bundle.putString("nickname", "");
                bundle.putString("referrer", referrer_number.getText().toString());
                bundle.putString("verifyCode", code_edt.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                BaseConfig bc = BaseConfig.getInstance(RegisterActivity.this);
                // Saves the password and phone in config, then logs in with the parsed LoginInfo
                // and opens MainActivity.
                bc.setStringValue("psd", edt_psd.getText().toString());
                bc.setStringValue("userphone", account.getText().toString());
                AppInfo.login(JSON.parseObject(s, LoginInfo.class));
                refreshUI();
            }
        }

        @Override
        protected void onFailure(TaskException e) {
            super.onFailure(e);
            dismissAlert();
            // The exception's message becomes the toast text.
            Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
