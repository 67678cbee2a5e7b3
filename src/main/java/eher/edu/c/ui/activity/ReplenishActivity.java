/*
 * Completes an account after a third-party sign-in by linking a phone number confirmed with an SMS
 * code, plus an optional referrer. initView reads plat and index from the launching intent, and
 * index then selects the QQ or weChart login type. onclick checks the form and starts GetCodeTask
 * or RegisterTask, which make SDK calls in the background. The code and the phone it was sent to
 * are kept in the code field and the "phone_code" config key, and submitting requires both to
 * match the form. On success the user either goes on to RecommendActivity or is logged in and sent
 * to MainActivity.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.BaseConfig;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class ReplenishActivity extends BaseActivity {
    @Bind(R.id.top_left)
    LinearLayout top_left;
    @Bind(R.id.top_title)
    TextView top_title;
    @Bind(R.id.login)
    Button login;
    @Bind(R.id.top_layout)
    RelativeLayout top_layout;
    @Bind(R.id.activity_replenish)
    RelativeLayout activity_replenish;
    @Bind(R.id.phone)
    EditText account;
    @Bind(R.id.code_edt)
    EditText code_edt;
    @Bind(R.id.send_num)
    TextView send_num;
    @Bind(R.id.referrer)
    EditText referrer;

    private String plat;
    private int index = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_replenish;
    }

    @Override
    public void initView() {
        // The title bar's back control is hidden and has no click handler on this screen.
        top_left.setVisibility(View.INVISIBLE);
        top_title.setText("信息完善");
        login.setSelected(true);
        Bundle bd = getIntent().getExtras();
        // Without extras, plat stays null and index stays -1, which RegisterTask treats as the
        // weChart type.
        if (bd != null) {
            plat = bd.getString("plat");
            index = bd.getInt("index");
        }
        // 60 seconds in total with one-second ticks on send_num; started only after a code
        // arrives.
        timerCount = new TimerCount(60000, 1000, send_num);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick({R.id.login, R.id.send_num})
    void onclick(View v) {
        // Read on every click, but only the send_num case uses it.
        String account_num = account.getText().toString();
        switch (v.getId()) {
            case R.id.login:
                String bcode = code_edt.getText().toString();
                String tui = referrer.getText().toString();
                // phone number the last code was requested for
                String phone = BaseConfig.getInstance(this).getStringValue("phone_code", "");
                // Same ordered checks as phone registration: code present, phone matches the one
                // the code was sent to, code matches. No password is asked for here.
                if (TextUtils.isEmpty(bcode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (!phone.equals(account.getText().toString()))
                    Toast.makeText(this, "您输入的验证码和手机号码不匹配", Toast.LENGTH_SHORT).show();
                else if (!code.equals(bcode))
                    Toast.makeText(this, "您输入的验证码不正确", Toast.LENGTH_SHORT).show();
                else {
                    new RegisterTask().execute();
                }
                break;
            case R.id.send_num:
                if (account_num == null || TextUtils.isEmpty(account_num))
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                else
                    new GetCodeTask().execute();
                break;
        }
    }

    TimerCount timerCount;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates send_num after the activity is destroyed.
        timerCount.cancel();
    }

    private void refreshUI() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Holds the last code returned by GetCodeTask, "-1" until one arrives.
     */
    String code = "-1";

    /**
     * Disables the TextView with a seconds countdown, then re-enables it with retry text when it
     * finishes.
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
            // Integer division drops the fraction: 30900 ms left shows "验证码30S".
            bnt.setText("验证码" + millisUntilFinished / 1000 + "S");
            bnt.setEnabled(false);
        }
    }

    /**
     * Requests an SMS code, passing "2" through to SDK.getCode unchanged.
     */
    class GetCodeTask extends WorkTask<Void, Void, String> {

        @Override
        protected void onPrepare() {
            super.onPrepare();
        }

        @Override
        public String workInBackground(Void... voids) throws TaskException {
            // The stored phone is cleared before the request, so the earlier code no longer passes
            // the phone check unless this request succeeds.
            BaseConfig.getInstance(ReplenishActivity.this).removeValue("phone_code");
            return SDK.newInstance().getCode(account.getText().toString(), "2");
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);
            // The countdown, the code and the stored phone are all set only when the request
            // succeeds.
            timerCount.start();
            code = s.toString();
            BaseConfig bg = BaseConfig.getInstance(ReplenishActivity.this);
            bg.setStringValue("phone_code", account.getText().toString());
        }
    }

    class RegisterTask extends WorkTask<Void, Void, String> {

        @Override
        protected void onPrepare() {
            showAlert("正在提交", false);
            super.onPrepare();
        }

        @Override
        public String workInBackground(Void... voids) throws TaskException {
            // index 1 registers with the QQ login type, and every other index, including the
            // default -1, uses weChart. plat goes in the third position, and an empty password is
            // sent.
            if (index == 1) {
                return SDK.newInstance().register(account.getText().toString(), "", plat,
                        "" + referrer.getText().toString(), "", Consts.LoginType.QQ, code_edt.getText().toString());
            }
            return SDK.newInstance().register(account.getText().toString(), "", plat,
                    "" + referrer.getText().toString(), "", Consts.LoginType.weChart, code_edt.getText().toString());
        }

        @Override
        protected void onSuccess(String s) {
            super.onSuccess(s);
            dismissAlert();
            JSONObject jsonObject = JSON.parseObject(s);
            // A response with both "code" and "message" is forwarded as LoginBase to
            // RecommendActivity, carrying index and plat so the next screen knows the sign-in
            // type; this screen stays open.
            if (jsonObject.containsKey("code") && jsonObject.containsKey("message")) {
                Intent intent = new Intent(ReplenishActivity.this, RecommendActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginbase", JSON.parseObject(s, LoginBase.class));
                bundle.putInt("index", index);
                bundle.putString("plat", plat);
                bundle.putString("phone", account.getText().toString());
                bundle.putString("referrer", referrer.getText().toString());
                bundle.putString("verifyCode", code_edt.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Records the login type, an empty string and plat in config, chosen by the same
                // index rule as the request, before logging in.
                BaseConfig bc = BaseConfig.getInstance(ReplenishActivity.this);
                if (index == 1) {
                    bc.setUserValue(Consts.LoginType.QQ, "", plat);
                } else {
                    bc.setUserValue(Consts.LoginType.weChart, "", plat);
                }
                Toast.makeText(ReplenishActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                AppInfo.login(JSON.parseObject(s, LoginInfo.class));
                refreshUI();
            }
        }

        @Override
        protected void onFailure(TaskException e) {
            super.onFailure(e);
            dismissAlert();
            // The exception's message becomes the toast text.
            Toast.makeText(ReplenishActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
