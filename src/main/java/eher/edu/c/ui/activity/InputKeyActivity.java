/*
 * Screen where the user types an activation code and submits it. Either submit view starts
 * GetInfoTask, which sends the code through the SDK. On success it publishes MainListRefreshEvent
 * and shows a dialog that closes the screen. On failure it shows the server's message and leaves
 * the screen open.
 */
package eher.edu.c.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.support.eventbus.MainListRefreshEvent;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.BaseBean;

import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;

public class InputKeyActivity extends BaseActivity{
    @Bind(R.id.top_left)
    LinearLayout top_left;//返回
    @Bind(R.id.top_layout)
    RelativeLayout top_layout;
    @Bind(R.id.top_title)
    TextView top_title;//标题
    @Bind(R.id.top_right_text)
    TextView top_right_text;//提交
    @Bind(R.id.top_r)
    LinearLayout top_r;//提交
    @Bind(R.id.code_edt)
    EditText code_edt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_key;
    }

    @Override
    public void initView() {
        top_title.setText("输入激活码");
        top_right_text.setText("提交");
        // Both the header and the back area are painted black, and the submit text uses the accent
        // color.
        top_layout.setBackgroundColor(Color.parseColor("#000000"));
        top_left.setBackgroundColor(Color.parseColor("#000000"));
        top_right_text.setTextColor(Color.parseColor("#00d2ec"));
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick({R.id.top_left,R.id.top_right_text,R.id.top_r})
    void onclick(View view){
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right_text:
            case R.id.top_r:
                // Only an empty field is rejected; any other text goes to the server unchanged.
                if (TextUtils.isEmpty(code_edt.getText().toString())) {
                    Toast.makeText(InputKeyActivity.this, "请输入激活码", Toast.LENGTH_SHORT).show();
                } else {
                    new GetInfoTask().execute();
                }

                break;
        }
    }

    /**
     * Shows a blocking alert while the code is submitted, and hides it on either outcome.
     */
    class GetInfoTask extends WorkTask<Void, Void, BaseBean> {

        @Override
        protected void onPrepare() {
            showAlert("正在提交", false);
            super.onPrepare();
        }

        @Override
        public BaseBean workInBackground(Void... params) throws TaskException {
            // Reads the field when the task runs, so this is the current text of code_edt.
            return SDK.newInstance().Addactivate(code_edt.getText().toString());
        }

        @Override
        protected void onSuccess(BaseBean info) {
            super.onSuccess(info);
           dismissAlert();
            // Tells subscribers of MainListRefreshEvent to reload their list before the dialog
            // appears.
            NotificationCenter.defaultCenter().publish(new MainListRefreshEvent());
            dialog();
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // The toast shows the exception's message, and the user can edit the code and submit
            // again.
            Toast.makeText(InputKeyActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
           dismissAlert();
        }
    }

    /**
     * The dialog can't be cancelled, so the only way out is OK, which dismisses it and finishes
     * the activity.
     */
    private void dialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(InputKeyActivity.this);
        builder.setMessage("激活成功!");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

}
