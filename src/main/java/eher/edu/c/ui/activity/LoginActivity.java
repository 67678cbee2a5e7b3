/*
 * Login screen that supports phone-and-password login and third-party login through ShareSDK's QQ
 * and Wechat platforms. For phone login, two text watchers enable the login button only when both
 * fields are non-empty. A click then runs LoginInfoTask in the background, and a successful result
 * goes through refreshUI, which saves the credentials, calls AppInfo.login and moves to
 * MainActivity. For third-party login, login(name) attaches a listener that posts its outcome to
 * MyHandler; on completion MyHandler starts QQLoginInfoTask, which also ends in refreshUI. The
 * shared field index (1 QQ, 2 WeChat, -1 phone) is read later by QQLoginInfoTask and refreshUI, so
 * it must be set before login(name) is called.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.LoginInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.BaseConfig;

import java.util.HashMap;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class LoginActivity extends BaseActivity{

    @Bind(R.id.login)
    TextView login;
    @Bind(R.id.register)
    TextView register;
    @Bind(R.id.qq_L)
    ImageView qq_L;
    @Bind(R.id.wechat)
    ImageView wechat;
    @Bind(R.id.account)
    EditText account;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.forget)
    TextView forget;
    @Bind(R.id.user_photo)
    ImageView user_photo;
    /**
     * These flags record whether account and password currently hold text. Each watcher reads the
     * other field's flag before it enables the button.
     */
    private boolean acco = false;
    private boolean pasd = false;
    private int index = -1;/*登录方式：1qq  2 微信  -1 手机*/
    /**
     * Counts quick repeated taps on user_photo. A run of them opens RevampIdActivity.
     */
    private int mSecretNumber = 0;
    /**
     * Uptime of the previous user_photo tap. It starts at 0, so the first tap always counts as
     * slow and resets the counter.
     */
    private long mLastClickTime;
    private static final long MIN_CLICK_INTERVAL = 600;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Values of Message.what that the platform listener sends and MyHandler switches on.
     */
    private static final int MSG_AUTH_CANCEL = 1;
    private static final int MSG_AUTH_ERROR = 2;
    private static final int MSG_AUTH_COMPLETE = 3;

    private MyHandler handler;

    @Override
    public void initView() {
        // Handler() binds to the Looper of the thread running initView. It must exist before
        // login(name) installs a listener that calls handler.sendMessage.
        handler=new MyHandler();
        // The button stays disabled until both watchers have seen text.
        login.setEnabled(false);
        addEdtChange();
        BaseConfig bc = BaseConfig.getInstance(this);
        // setText fires the account watcher already added above. A saved non-empty phone sets acco
        // to true, but the button stays disabled because pasd is still false.
        account.setText(bc.getStringValue("userphone", ""));
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void addEdtChange(){
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "1" into account while password already has text enables the
                // button; clearing either field disables it again, whatever the other field holds.
                String str = s.toString();
                if(str.length() > 0){
                    acco = true;
                    if(pasd == true){
                        login.setEnabled(true);
                        login.setSelected(true);
                        login.setTextColor(Color.parseColor("#ffffff"));
                    }
                }else{
                    acco = false;
                    login.setEnabled(false);
                    login.setSelected(false);
                    login.setTextColor(Color.parseColor("#626666"));
                }
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if(str.length() > 0){
                    pasd = true;
                    if(acco == true){
                        login.setEnabled(true);
                        login.setSelected(true);
                        login.setTextColor(Color.parseColor("#ffffff"));
                    }
                }else{
                    pasd = false;
                    login.setEnabled(false);
                    login.setSelected(false);
                    login.setTextColor(Color.parseColor("#626666"));
                }
            }
        });
    }

    @OnClick({R.id.user_photo,R.id.login,R.id.forget,R.id.register,R.id.qq_L,R.id.wechat})
    void onClick(View v){
        switch (v.getId()){
            case R.id.user_photo:
                // uptimeMillis is not affected by wall-clock changes, so the interval can't go
                // negative when the user changes the time.
                long currentClickTime= SystemClock.uptimeMillis();
                long elapsedTime=currentClickTime-mLastClickTime;
                mLastClickTime=currentClickTime;

                // 点击间隔不小于600ms，则不算连续点击
                if(elapsedTime<MIN_CLICK_INTERVAL){
                    mSecretNumber++;
                    // Trace with taps at 0, 300, 700 and 1000 ms after a long pause: the first tap
                    // resets the count to 0, and the next three each come under 600 ms, raising it
                    // to 1, 2 and 3, so the fourth tap opens RevampIdActivity. A fifth quick tap
                    // makes the count 4 and opens nothing.
                    if(3 == mSecretNumber){
                        Intent intent=new Intent(LoginActivity.this,RevampIdActivity.class);
                        startActivity(intent);
                    }
                }else{
                    //点击不符合连续机制，需要把数据清零
                    mSecretNumber=0;
                }
                break;
            case R.id.login:
                // A new task is created on each click. Text is read when workInBackground runs,
                // not at click time.
                new LoginInfoTask().execute();
                break;
            case R.id.forget:
                startActivity(new Intent(LoginActivity.this,ForgetPsdActivity.class));
                break;
            case R.id.register:
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                break;
            case R.id.qq_L:
                // index is set before login() so that QQLoginInfoTask and refreshUI pick the QQ
                // login type.
                index = 1;
                showAlert("正在调用QQ登录", true);
                login(QQ.NAME);
                break;
            case R.id.wechat:
                index = 2;
                showAlert("正在调用微信登录", true);
                login(Wechat.NAME);
                break;
        }
    }

    /**
     * 登录信息获取
     */
    class LoginInfoTask extends WorkTask<Void,Void,LoginInfo> {

        @Override
        protected void onPrepare() {
            showAlert("正在登录", false);
            super.onPrepare();

        }

        @Override
        public LoginInfo workInBackground(Void... params) throws TaskException {
            String acs = account.getText().toString();
            String psd = password.getText().toString();
            // The empty third argument is the platform slot; QQLoginInfoTask fills it and leaves
            // account and password empty instead.
            return SDK.newInstance().login(acs, psd, "", Consts.LoginType.phone);
        }

        @Override
        protected void onSuccess(LoginInfo info) {
            super.onSuccess(info);
            dismissAlert();

            BaseConfig bg = BaseConfig.getInstance(LoginActivity.this);
            // The phone is saved only after a successful login, so initView pre-fills the last
            // phone that logged in successfully.
            bg.setStringValue("userphone",account.getText().toString());

            refreshUI(info,null);

        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            dismissAlert();
            // Prefixing "" turns a null message into the text "null" instead of passing null to
            // makeText.
            Toast.makeText(LoginActivity.this, "" + exception.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * A null plat means phone login; otherwise plat is the platform name from MyHandler. If
     * info.getMobile() is null, nothing happens: the alert is already dismissed and the user stays
     * on this screen with no message.
     */
    private void refreshUI(LoginInfo info,String plat) {
        if (info.getMobile() != null) {
            BaseConfig bc = BaseConfig.getInstance(this);
            if (plat == null)
                bc.setUserValue(Consts.LoginType.phone, account.getText().toString(), password.getText().toString());
            else {
                // Any index other than 1 is stored as weChart.
                if (index == 1)
                    bc.setUserValue(Consts.LoginType.QQ, "", plat);
                else
                    bc.setUserValue(Consts.LoginType.weChart, "", plat);
            }
            AppInfo.login(info);

            bc.setStringValue("psd",password.getText().toString());
            startActivity(new Intent(LoginActivity.this,MainActivity.class));
            // finish removes this screen, so pressing back from MainActivity does not return here.
            finish();
        }
    }

    /**
     * Used for both QQ and WeChat. The platform name comes from the MSG_AUTH_COMPLETE message, and
     * index chooses the login type.
     */
    class QQLoginInfoTask extends WorkTask<Void,Void,LoginInfo> {

        String plat;

        public QQLoginInfoTask(String plat) {
            this.plat=plat;
        }

        @Override
        protected void onPrepare() {
            showAlert("正在登录", false);
            super.onPrepare();

        }

        @Override
        public LoginInfo workInBackground(Void... params) throws TaskException {
            return index == 1 ? SDK.newInstance().login("", "", plat,
                    Consts.LoginType.QQ) : SDK.newInstance().login("", "", plat, Consts.LoginType.weChart);
        }

        @Override
        protected void onSuccess(LoginInfo info) {
            super.onSuccess(info);
            dismissAlert();

            refreshUI(info,plat);

        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            dismissAlert();
            // Error code "2" hands the platform name and index to ReplenishActivity instead of
            // showing a toast; every other code shows the exception message.
            if ("2".equals(exception.getCode())) {
                if (plat != null) {
                    Intent intent = new Intent(LoginActivity.this,
                            ReplenishActivity.class);
                    intent.putExtra("plat", plat);
                    intent.putExtra("index", index);
                    startActivity(intent);
                }
            } else
                Toast.makeText(LoginActivity.this, ""+exception.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    public void login(String platformName) {
        // If the platform is null nothing is requested, and the alert shown by onClick stays up
        // until onStop.
        Platform plat = ShareSDK.getPlatform(platformName);
        if (!(plat == null)) {
            // An existing authorization is removed first, so each attempt goes through
            // authorization again.
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
                ShareSDK.removeCookieOnAuthorize(true);
            }
                plat.SSOSetting(false);
                plat.setPlatformActionListener(new PlatformActionListener() {
                    public void onError(Platform plat, int action, Throwable t) {
                        // Only ACTION_USER_INFOR results are forwarded to the handler; errors for
                        // other actions are printed and nothing else.
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_ERROR;
                            msg.arg2 = action;
                            msg.obj = t;
                            handler.sendMessage(msg);
                        }
                        t.printStackTrace();
                    }

                    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_COMPLETE;
                            msg.arg2 = action;
                            // The platform name and the result map are packed into one array, and
                            // MSG_AUTH_COMPLETE unpacks them in the same order.
                            msg.obj = new Object[]{plat.getName(), res};
                            handler.sendMessage(msg);
                        }
                    }

                    public void onCancel(Platform plat, int action) {
                        if (action == Platform.ACTION_USER_INFOR) {
                            Message msg = new Message();
                            msg.what = MSG_AUTH_CANCEL;
                            msg.arg2 = action;
                            msg.obj = plat;
                            handler.sendMessage(msg);
                        }
                    }
                });
                // Requesting the user's own info is what produces the ACTION_USER_INFOR callbacks
                // handled above.
                plat.showUser(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This removes any progress alert once the screen is no longer visible.
        dismissAlert();
    }

    /**
     * Runs the platform listener's outcomes on the handler's Looper. Each case dismisses the alert
     * before it reports or continues.
     */
    class MyHandler extends Handler{
        public MyHandler() {
            super();
        }

        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_AUTH_CANCEL: {
                    dismissAlert();
                    Toast.makeText(LoginActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
                } break;
                case MSG_AUTH_ERROR: {
                    dismissAlert();
                    Throwable t = (Throwable)msg.obj;
                    String text = "caught error: " + t.getMessage();
                    Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
                    t.printStackTrace();
                } break;
                case MSG_AUTH_COMPLETE: {
                    dismissAlert();
                    Object[] objs = (Object[]) msg.obj;
                    // Element 0 is the platform name set in onComplete, and it becomes the plat
                    // passed to QQLoginInfoTask and then to refreshUI.
                    String plat = (String) objs[0];
                    HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                    res.keySet();
                    new QQLoginInfoTask(plat).execute();
                } break;
            }
        }
    }
}
