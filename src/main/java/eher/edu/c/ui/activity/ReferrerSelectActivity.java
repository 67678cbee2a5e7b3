/*
 * Shows the employees in the LoginBase passed by ReferralActivity. The chosen employee's id is
 * sent, together with the phone typed there, through SDK.ChangeReferral. initView reads the
 * extras, initData fills a single-choice list, and the confirm view starts RegisterTask once a row
 * is chosen. On success a dialog returns RESULT_OK to the caller, which then saves the phone and
 * closes as well.
 */
package eher.edu.c.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.LoginBase;
import eher.edu.c.bean.LoginList;
import eher.edu.c.recyclebase.CommonAdapter;
import eher.edu.c.recyclebase.ViewHolder;
import eher.edu.c.support.sdk.SDK;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class ReferrerSelectActivity extends BaseActivity {
    /**
     * Phone typed on the previous screen. getString has no default here, so this stays null if the
     * extra is missing.
     */
    private String phone;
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
    /**
     * -1 until a row is tapped. onclik refuses to submit while it is negative.
     */
    int selectedIndex = -1;


    @Override
    protected int getLayoutId() {
        // Reuses the recommend-list layout, so that layout must contain top_left, top_title,
        // top_right_text and rList.
        return R.layout.activity_recommend;
    }

    @Override
    public void initView() {
        // initData copies info.getData(), so initView has to run before it.
        info = (LoginBase) getIntent().getSerializableExtra("loginbase");
        phone = getIntent().getExtras().getString("phone");
        top_title.setText("选择推荐人");
        top_right_text.setText("确定");
        top_right_text.setTextColor(Color.parseColor("#00d2ec"));
    }

    @Override
    public void initData() {
        listData.addAll(info.getData());
        // Flags are cleared up front so the list opens with nothing checked.
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setSelect(false);
        }
        mAdapter = new CommonAdapter<LoginList>(this, R.layout.recomment_item, listData) {
            @Override
            protected void convert(ViewHolder holder, final LoginList info, final int position) {
                holder.setText(R.id.txtName, info.getEmployeeName());
                holder.setText(R.id.txtName1, info.getOrganizationName());
                holder.setSesect(R.id.checkbox, info.isSelect());
                // A tap clears every flag, sets this row's flag and stores its position, so
                // exactly one row stays checked. For instance, tapping row 0 and then row 3 leaves
                // only row 3 flagged and selectedIndex at 3.
                holder.setOnClickListener(R.id.line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < listData.size(); i++) {
                            listData.get(i).setSelect(false);
                        }
                        listData.get(position).setSelect(true);
                        selectedIndex = position;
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

    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("修改成功");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The intent names RegisterActivity but is only handed to setResult as data.
                // ReferralActivity's onActivityResult acts on RESULT_OK alone.
                Intent intent = new Intent(ReferrerSelectActivity.this, RegisterActivity.class);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Runs the referral change off the main thread. onPrepare shows a progress alert,
     * workInBackground calls ChangeReferral, and both outcomes dismiss the alert.
     */
    class RegisterTask extends WorkTask<Void, Void, String> {

        @Override
        protected void onPrepare() {
            showAlert("正在提交", false);
            super.onPrepare();
        }

        @Override
        public String workInBackground(Void... params) throws TaskException {
            // The last flagged row wins. The task only starts once a row has been tapped, so
            // selectedIndex always names a row here.
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).isSelect()) {
                    selectedIndex = i;
                }
            }
            // Sends the previous screen's phone together with the selected employee's id.
            return SDK.newInstance().ChangeReferral(phone, listData.get(selectedIndex).getEmployeeId());
        }

        @Override
        protected void onSuccess(String info) {
            super.onSuccess(info);
            dismissAlert();
            JSONObject jsonObject = JSON.parseObject(info);
            // Success means "code" or "message" is missing. When both are present, the error's
            // message is shown.
            if (!jsonObject.containsKey("code") || !jsonObject.containsKey("message")) {
                // The success dialog, not this callback, sets the result and finishes the screen,
                // so nothing returns until the user taps its button.
                dialog();
            } else {
                Toast.makeText(ReferrerSelectActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);

            dismissAlert();
            // The exception message is shown and the list stays open for another try.
            Toast.makeText(ReferrerSelectActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.top_left, R.id.top_right_text})
    void onclik(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right_text:
                if (selectedIndex < 0) {
                    Toast.makeText(this, "请选择推荐人", Toast.LENGTH_SHORT).show();
                } else {
                    new RegisterTask().execute();
                }
                break;
        }
    }
}
