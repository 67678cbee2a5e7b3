/*
 * Lets a user reset a password by phone: request an SMS code, then submit phone, code and new
 * password. GetCodeTask fetches the code, keeps it in the code field and saves the phone under
 * "phone_code" in BaseConfig. The login branch of onclick checks the typed code and phone against
 * those values before ChangePsdTask sends the change. TimerCount locks the send view for a minute
 * once a code arrives and is cancelled in onDestroy.
 */
package eher.edu.c.ui.activity;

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

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.BaseBean;
import eher.edu.c.utils.BaseConfig;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class ForgetPsdActivity extends BaseActivity {
    @Bind(R.id.top_left)
    LinearLayout top_left;//返回
    @Bind(R.id.top_title)
    TextView top_title;//标题
    @Bind(R.id.send_num)
    TextView send_num;
    @Bind(R.id.look_psd)
    ImageView look_psd;
    @Bind(R.id.edt_psd)
    EditText edt_psd;
    @Bind(R.id.login)
    Button login;
    @Bind(R.id.account)
    EditText account;
    @Bind(R.id.code_edt)
    EditText code_edt;
    @Bind(R.id.activity_forget_psd)
    RelativeLayout activity_forget_psd;
    /**
     * Created in initView, started by GetCodeTask on success, and cancelled in onDestroy.
     */
    TimerCount timerCount;
    private boolean isChecked = false;// 查看密码是否可见
    /**
     * Starts at "-1" and is replaced by the server's reply when GetCodeTask succeeds.
     */
    String code = "-1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_psd;
    }

    @Override
    public void initView() {
        top_title.setText("忘记密码");
        // 60000 ms total with 1000 ms ticks; with 45300 ms left, onTick shows "验证码45S".
        timerCount = new TimerCount(60000, 1000, send_num);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks update send_num after the activity is gone.
        timerCount.cancel();
    }

    @OnClick({R.id.top_left, R.id.send_num, R.id.login, R.id.look_psd})
    void onclick(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.send_num:
                String account_num = account.getText().toString();
                // A code is requested only when the phone field has text; its format isn't checked
                // here.
                if (account_num == null || TextUtils.isEmpty(account_num)) {
                    Toast.makeText(ForgetPsdActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    new GetCodeTask().execute();
                }
                break;
            case R.id.look_psd:
                // Acts only when the password field has text; each press flips isChecked, swaps
                // the input type between visible and masked, and sets the icon's selected state to
                // match.
                if (edt_psd.getText().toString().length() > 0) {
                    if (isChecked == false) {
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
                // The phone the last code was sent to, or "" when none is saved, including after a
                // successful change removed it.
                String phone = BaseConfig.getInstance(ForgetPsdActivity.this).getStringValue("phone_code", "");
                // Checks run in order: code present, same phone as the one the code went to, code
                // equal to the server's, then a password. The first failure shows its toast and
                // stops.
                if (TextUtils.isEmpty(bcode)) {
                    Toast.makeText(ForgetPsdActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!phone.equals(account.getText().toString())) {
                    Toast.makeText(ForgetPsdActivity.this, "您输入的验证码和手机号码不匹配", Toast.LENGTH_SHORT).show();
                } else if (!code.equals(bcode)) {
                    Toast.makeText(ForgetPsdActivity.this, "您输入的验证码不正确", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(psd)) {
                    Toast.makeText(ForgetPsdActivity.this, "您输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    new ChangePsdTask().execute();
                }

                break;
        }
    }

    class ChangePsdTask extends WorkTask<Void, Void, BaseBean> {

        @Override
        protected void onPrepare() {
            showAlert("正在提交", false);//提示框
            super.onPrepare();
        }

        @Override
        public BaseBean workInBackground(Void... params) throws TaskException {
            // Reads the three fields at the time the task runs, not when the button was tapped.
            return SDK.newInstance().ChangePsd(account.getText().toString(), edt_psd.getText().toString(),
                    code_edt.getText().toString());
        }

        @Override
        protected void onSuccess(BaseBean info) {
            super.onSuccess(info);
            // Clears the saved phone; the activity stays open after the success toast.
            BaseConfig.getInstance(ForgetPsdActivity.this).removeValue("phone_code");
            dismissAlert();
            Toast.makeText(ForgetPsdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            dismissAlert();
            Toast.makeText(ForgetPsdActivity.this, "" + exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    class GetCodeTask extends WorkTask<Void, Void, String> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
        }

        @Override
        public String workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().getCode(account.getText().toString(), "2");
        }

        @Override
        protected void onSuccess(String info) {
            super.onSuccess(info);
            // The countdown starts only after a code comes back, so send_num stays tappable until
            // then.
            timerCount.start();
            code = info.toString();
            BaseConfig bg = BaseConfig.getInstance(ForgetPsdActivity.this);
            // Records which phone this code belongs to, for the phone check in the login branch.
            bg.setStringValue("phone_code", account.getText().toString());
        }
    }

    /**
     * 验证码
     */

    public class TimerCount extends CountDownTimer {
        /**
         * The view being locked; send_num here.
         */
        private TextView bnt;

        public TimerCount(long millisInFuture, long countDownInterval, TextView bnt) {
            super(millisInFuture, countDownInterval);
            this.bnt = bnt;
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
            bnt.setText("验证码" + millisUntilFinished / 1000 + "S");
            bnt.setEnabled(false);
        }
    }
}
