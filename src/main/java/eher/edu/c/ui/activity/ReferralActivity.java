/*
 * Lets a signed-in user change their recommender's phone number. The field starts with the current
 * recommender phone from AppInfo. Submitting runs three local checks, and then GetInfoTask sends
 * the number through SDK.ChangeReferral. Depending on the reply, either the change is saved at
 * once and confirmed in a dialog, or ReferrerSelectActivity opens so the user can pick one
 * employee. A RESULT_OK from that screen makes onActivityResult save the number and close this
 * one.
 */
package eher.edu.c.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.bean.LoginBase;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.utils.BaseConfig;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class ReferralActivity extends BaseActivity {
    @Bind(R.id.top_left)
    LinearLayout top_left;
    @Bind(R.id.top_title)
    TextView top_title;
    @Bind(R.id.top_right_text)
    TextView top_right_text;
    @Bind(R.id.top_r)
    LinearLayout top_r;
    @Bind(R.id.code_edt)
    EditText code_edt;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_referral;
    }

    @Override
    public void initView() {
        top_title.setText("修改推荐人");
        top_right_text.setText("提交");
        // Prefilling the current number is what lets the submit handler detect an unchanged entry.
        code_edt.setText(AppInfo.getInfo().getRecommendationMobile());
        top_right_text.setTextColor(Color.parseColor("#00d2ec"));
    }

    @Override
    public void initData() {
        super.initData();
    }


    @OnClick({R.id.top_left,R.id.top_r,R.id.top_right_text})
    void onclick(View v){
        switch (v.getId()){
            case R.id.top_left:
                finish();
                break;
            case R.id.top_r:
            case R.id.top_right_text:
                // The checks run in order: empty input, input equal to the current recommender,
                // then input equal to the user's own mobile. Only input that passes all three is
                // sent.
                if(TextUtils.isEmpty(code_edt.getText().toString())) {
                    Toast.makeText(this, "请输入推荐人电话", Toast.LENGTH_SHORT).show();
                }else if(code_edt.getText().toString().equals(AppInfo.getInfo().getRecommendationMobile())) {
                    Toast.makeText(this, "请修改推荐人电话后提交", Toast.LENGTH_SHORT).show();
                }else if(code_edt.getText().toString().equals(AppInfo.getInfo().getMobile())) {
                    Toast.makeText(this, "推荐人不能是自己", Toast.LENGTH_SHORT).show();
                }else {
                    new GetInfoTask().execute();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK closes this screen, including the one ReferrerSelectActivity returns for
        // request code 1, and saves the typed phone as the new recommender. requestCode itself is
        // not checked.
        if(resultCode == Activity.RESULT_OK) {
            AppInfo.getInfo().setRecommendationMobile(code_edt.getText().toString());
            BaseConfig.getInstance(this).setStringValue("refer",code_edt.getText().toString());
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Confirms a direct change. The OK button reports RESULT_OK to whichever screen opened this
     * one, then closes it.
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("修改成功");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        builder.create().show();
    }
    class GetInfoTask extends WorkTask<Void, Void, String> {

        @Override
        protected void onPrepare() {
            showAlert("正在提交", false);
            super.onPrepare();
        }
        @Override
        public String workInBackground(Void... params) throws TaskException {
            // The second argument is empty here. ReferrerSelectActivity makes the same call with
            // the chosen employee id.
            return SDK .newInstance().ChangeReferral(code_edt.getText().toString(),"");
        }
        @Override
        protected void onSuccess(String info) {
            super.onSuccess(info);
            dismissAlert();
            JSONObject jsonObject = JSON.parseObject(info);
            // A body holding both "code" and "message" is parsed as a LoginBase candidate list. It
            // is sent, with the typed phone, to ReferrerSelectActivity under request code 1. Any
            // other body counts as a completed change.
            if(jsonObject.containsKey("code") && jsonObject.containsKey("message")) {
                Intent intent = new Intent(ReferralActivity.this, ReferrerSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginbase", JSON.parseObject(info, LoginBase.class));
                bundle.putString("phone", code_edt.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }else {
                // The new number is stored in the in-memory AppInfo and in BaseConfig under
                // "refer", the same two places onActivityResult updates.
                AppInfo.getInfo().setRecommendationMobile(code_edt.getText().toString());
                BaseConfig bg=BaseConfig.getInstance(ReferralActivity.this);
                bg.setStringValue("refer",code_edt.getText().toString());
                dialog();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // The toast appears before the progress alert is dismissed, and the user stays on the
            // form to retry.
            Toast.makeText(ReferralActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
            dismissAlert();
        }
    }
}
