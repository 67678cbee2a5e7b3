/*
 * Lets a new user pick a recommender from a list passed in by the previous screen, then submits
 * the registration. initView reads the intent extras: the candidate list, the sign-up channel and
 * the form values. initData copies the candidates into listData and shows them as single-choice
 * rows. Tapping a row updates selectedIndex, and the confirm view starts RegisterTask only once a
 * row is chosen. A successful reply stores the credentials, logs the user in and replaces this
 * screen with MainActivity.
 */
package eher.edu.c.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.base.Consts.LoginType;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.LoginBase;
import eher.edu.c.bean.LoginInfo;
import eher.edu.c.bean.LoginList;
import eher.edu.c.recyclebase.CommonAdapter;
import eher.edu.c.recyclebase.ViewHolder;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.BaseConfig;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class RecommendActivity extends BaseActivity {
    /**
     * Sign-up channel. 0 selects LoginType.phone, 1 selects LoginType.QQ and any other value
     * selects LoginType.weChart. It also decides which credentials are saved on success.
     */
    private int index;
    /**
     * Read from the intent only when index is 1 or 2. The QQ and WeChat branches pass it to
     * register in the slot where the phone branch passes nickname.
     */
    private String plat;
    private String nickname;
    private String referrer;
    private String phone;
    private String passdword;
    private String verifyCode;
    /**
     * Position of the row the user last tapped, or -1 until a row is tapped.
     */
    int selectedIndex = -1;
    @Bind(R.id.top_left)
    LinearLayout top_left;
    @Bind(R.id.top_title)
    TextView top_title;
    @Bind(R.id.top_right_text)
    TextView top_right_text;
    @Bind(R.id.rList)
    RecyclerView rList;
    private List<LoginList> listData = new ArrayList<>();
    private LoginBase info;
    private CommonAdapter<LoginList> mAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    public void initView() {
        // initData copies info.getData(), so initView has to run before it.
        info = (LoginBase) getIntent().getSerializableExtra("loginbase");
        // getInt returns 0 when the key is absent, so a missing index means phone registration.
        index=getIntent().getExtras().getInt("index");
        if (index==1||index==2){
            plat=getIntent().getExtras().getString("plat","");
        }
        // Missing string extras become empty strings rather than null.
        phone=getIntent().getExtras().getString("phone","");
        passdword=getIntent().getExtras().getString("passdword","");
        nickname=getIntent().getExtras().getString("nickname","");
        referrer=getIntent().getExtras().getString("referrer","");
        verifyCode=getIntent().getExtras().getString("verifyCode","");
        top_title.setText("选择推荐人");
        top_right_text.setText("确定");
        top_right_text.setTextColor(Color.parseColor("#00d2ec"));
    }

    @Override
    public void initData() {
        listData.addAll(info.getData());
        // Every flag is cleared so that no row starts checked, whatever state the beans arrived
        // in.
        for (int  i=0;i<listData.size();i++){
                    listData.get(i).setSelect(false);
        }
        mAdapter=new CommonAdapter<LoginList>(this,R.layout.recomment_item,listData) {
            @Override
            protected void convert(ViewHolder holder, final LoginList info, final int position) {
                holder.setText(R.id.txtName, info.getEmployeeName());
                holder.setText(R.id.txtName1, info.getOrganizationName());
                holder.setSesect(R.id.checkbox,info.isSelect());
                // A tap clears every flag, sets this row's flag and records the position in
                // selectedIndex, so exactly one row is checked. notifyDataSetChanged then redraws
                // every checkbox. For example, tapping row 0 and then row 2 leaves only row 2
                // flagged and selectedIndex at 2.
                holder.setOnClickListener(R.id.line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i=0;i<listData.size();i++){
                            listData.get(i).setSelect(false);
                        }
                        listData.get(position).setSelect(true);
                        selectedIndex=position;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rList.setLayoutManager(layoutManager);
        rList.setAdapter(mAdapter);
    }
    /**
     * Opens MainActivity and closes this screen.
     */
    private void refreshUI() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    /**
     * Sends the registration off the main thread. onPrepare shows a progress alert,
     * workInBackground calls SDK.register, and onSuccess or onFailure dismisses the alert.
     */
    class RegisterTask extends WorkTask<Void, Void, String> {

        @Override
        protected void onPrepare() {
            showAlert("正在提交", false);
            super.onPrepare();
        }

        @Override
        public String workInBackground(Void... params) throws TaskException {
            // If several rows are flagged, the last one wins. The task only starts once a row has
            // been tapped, so selectedIndex always names a row here.
            for (int i=0;i<listData.size();i++){
                if (listData.get(i).isSelect()){
                    selectedIndex=i;
                }
            }
            // All three calls send the chosen row's employee id. For index 1 and for any other
            // value, the password slot is empty and plat takes the place of nickname. Only the
            // LoginType differs between those two branches.
            return index == 0
                    ? SDK.newInstance().register(phone, passdword, nickname, referrer, listData.get(selectedIndex).getEmployeeId(), LoginType.phone, verifyCode) :
                    index == 1
                            ? SDK.newInstance().register(phone, "", plat, referrer, listData.get(selectedIndex).getEmployeeId(), LoginType.QQ, verifyCode) :
                            SDK.newInstance().register(phone, "", plat, referrer, listData.get(selectedIndex).getEmployeeId(), LoginType.weChart, verifyCode);
        }
        @Override
        protected void onSuccess(String info) {
            super.onSuccess(info);
            dismissAlert();
            JSONObject jsonObject = JSON.parseObject(info);
            // The call counts as successful when the body lacks "code" or "message". A body with
            // both keys is an error whose message is shown.
            if(!jsonObject.containsKey("code") || !jsonObject.containsKey("message")) {
                // Saved credentials follow index the same way the request did: phone and password
                // for index 0, plat for QQ and for WeChat.
                BaseConfig bc = BaseConfig.getInstance(RecommendActivity.this);
                if(index == 0) {
                    bc.setUserValue(LoginType.phone, phone, passdword);
                }else if(index == 1) {
                    bc.setUserValue(LoginType.QQ, "", plat);
                }else {
                    bc.setUserValue(LoginType.weChart, "", plat);
                }
                bc.setStringValue("userphone",phone);

                Toast.makeText(RecommendActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                // The same reply body is parsed a second time, as LoginInfo, to log the user in
                // before the screen closes.
                AppInfo.login(JSON.parseObject(info, LoginInfo.class));
                refreshUI();
            } else {
                Toast.makeText(RecommendActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);

            dismissAlert();
            // The exception message is shown and the user stays on the list, so they can submit
            // again.
            Toast.makeText(RecommendActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    //    注册提交
    @OnClick({R.id.top_left,R.id.top_right_text})
    void onclik(View v){
        switch (v.getId()){
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right_text:
                // selectedIndex becomes non-negative only through a row tap, so this toast keeps
                // appearing until the user picks someone.
                if (selectedIndex < 0) {
                    Toast.makeText(this, "请选择推荐人", Toast.LENGTH_SHORT).show();
                } else {
                    new RegisterTask().execute();   //注册用户
                }
                break;
        }
    }
}
