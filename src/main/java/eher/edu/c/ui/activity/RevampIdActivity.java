/*
 * Lets the user view and replace the server host the app talks to. The editor starts with the host
 * AppInfo currently holds, and saving writes the edited text both to persistent BaseConfig storage
 * and to AppInfo before closing.
 */
package eher.edu.c.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.utils.BaseConfig;

/**
 * 修改ip
 */
public class RevampIdActivity extends BaseActivity{
      @Bind(R.id.top_left)
      LinearLayout top_left;
      @Bind(R.id.top_title)
      TextView top_title;
      @Bind(R.id.top_right_text)
      TextView top_right_text;
      @Bind(R.id.code_edt)
      EditText code_edt;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_revamp_id;
    }

    @Override
    public void initView() {

        code_edt.setText(AppInfo.getHost());
        top_title.setText("设置IP");
        top_right_text.setText("保存");
        top_right_text.setTextColor(Color.parseColor("#00d2ec"));
    }

    @Override
    public void initData() {
        super.initData();
    }
    @OnClick(value = { R.id.top_left,R.id.top_right_text })
    void onclick(View view) {
        switch (view.getId()) {
            // Back closes without saving, leaving both the BaseConfig value and AppInfo untouched.
            case R.id.top_left:
                finish();
                break;
            case R.id.top_right_text:
                // Saving stores the text unchanged, including an empty string. The BaseConfig copy
                // keeps it across launches, while AppInfo.setHost makes the current process use it
                // right away.
                BaseConfig baseConfig=BaseConfig.getInstance(this);
                baseConfig.removeValue("host");
                baseConfig.setStringValue("host",code_edt.getText().toString());
                AppInfo.setHost(code_edt.getText().toString());
                finish();

                break;
        }
    }
}
