/*
 * Shows a splash advertisement for four seconds and then moves on. initView reads an image path
 * from the launching intent, starts the countdown and loads that image at once. When no path
 * arrived, AdvertisingTask fetches one and loads it when the result returns. The countdown's end
 * and a tap on the countdown text both lead to the same place, and this activity finishes. That
 * place is MainActivity when AppInfo already holds user info, and LoginActivity otherwise.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.ADInFo;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class ADActivity extends BaseActivity {


    @Bind(R.id.bg_btn)
    ImageView bg_btn;
    @Bind(R.id.text)
    TextView text;


    private String path;
    TimerCount timerCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initView() {
        super.initView();
        // The timer must exist before refreshUI, which starts it: 4000 ms in steps of 1000 ms.
        timerCount = new TimerCount(4000, 1000, text);
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // A missing key yields "", and an empty path makes initView ask the server for the ad
            // below.
            path = bd.getString("path", "");
        }
        refreshUI();
        if (TextUtils.isEmpty(path)) {
            new AdvertisingTask().execute();
        }
    }

    /**
     * Without a "path", shows the ad the server names.
     */
    class AdvertisingTask extends WorkTask<Void, Void, ADInFo> {

        @Override
        public ADInFo workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().Advertising();
        }

        @Override
        protected void onSuccess(ADInFo result) {
            path = result.getPath();
            // The result can arrive after the user skipped or the timer fired, so nothing is
            // loaded into an activity that is already finishing.
            if (!isFinishing()) {
                Glide.with(ADActivity.this).load(path).centerCrop().dontAnimate().into(bg_btn);
            }
        }
    }

    private void refreshUI() {
        timerCount.start();
        text.setVisibility(View.VISIBLE);
        Glide.with(this).load(path).centerCrop().dontAnimate().into(bg_btn);
    }


    @OnClick(R.id.text)
    void onclik(View v) {
        switch (v.getId()) {
            case R.id.text:
                // Cancelling first keeps onFinish from starting a second activity after this tap
                // has already navigated.
                timerCount.cancel();
                if (AppInfo.getInfo() != null) {
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                finish();
                break;
        }
    }

    /**
     * 倒计时
     */
    public class TimerCount extends CountDownTimer {
        private TextView bnt;

        public TimerCount(long millisInFuture, long countDownInterval, TextView bnt) {
            super(millisInFuture, countDownInterval);
            this.bnt = bnt;
        }

        @Override
        public void onFinish() {
            if (AppInfo.getInfo() != null) {
                startActivity(new Intent(ADActivity.this, MainActivity.class));
            } else {
                startActivity(new Intent(ADActivity.this, LoginActivity.class));
            }
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: at 2999 ms the label shows 2, because 2999 / 1000 =
            // 2.
            bnt.setText(millisUntilFinished / 1000 + " S跳过");
        }
    }
}
