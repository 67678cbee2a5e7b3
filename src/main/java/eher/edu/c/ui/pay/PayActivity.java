/*
 * Runs a reward screen for one product element and employee. It shows the recipient's avatar, name
 * and description, and drops a few gold images down the screen. A preset amount button, or an
 * amount typed into a reusable dialog, goes to productReward. productReward checks the value,
 * records the product id and amount in MapUtil and runs the reward task. A successful result is
 * handed to StringUtil.lunchWeChat. The ids, display fields and last amount are kept in the saved
 * instance state, so they survive recreation.
 */
package eher.edu.c.ui.pay;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.base.BaseActivity;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.BRewardBean;
import eher.edu.c.interfaces.ITaskResultListener;
import eher.edu.c.ui.activity.PlaytourActivity;
import eher.edu.c.utils.JSONParams;
import eher.edu.c.utils.MapUtil;
import eher.edu.c.utils.PayDialog;
import eher.edu.c.utils.StringUtil;
import eher.edu.c.utils.TaskUtil;
import eher.edu.c.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.aisen.android.network.task.TaskException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener{
    //屏幕宽度
    protected int screenWidth;
    //屏幕高度
    protected int screenHeight;

    RelativeLayout top_match;
    /**
     * Sets how many falling images are made. It also splits the screen width into columns in
     * addView.
     */
    protected static final int EMOJI_COUNT = 6;


    private PayDialog mPayDialog;
    private String employeeId;
    private String bProductElementId;
    /**
     * Holds the last amount sent by productReward. It stays null on a first launch until a reward
     * is requested.
     */
    private String mPayMoney;
    private String imageUrl;
    private String name;
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the ids, the display fields and the last amount are read back from the
        // saved state. A first launch reads the ids and the display fields from the intent.
        if (savedInstanceState != null) {
            employeeId = savedInstanceState.getString("employeeId");
            bProductElementId = savedInstanceState.getString("bProductElementId");
            mPayMoney = savedInstanceState.getString("mPayMoney");
            imageUrl = savedInstanceState.getString("imageUrl");
            name = savedInstanceState.getString("name");
            description = savedInstanceState.getString("description");
        } else {
            employeeId = getIntent().getStringExtra("employeeId");
            bProductElementId = getIntent().getStringExtra("bProductElementId");
            imageUrl = getIntent().getStringExtra("imageUrl");
            name = getIntent().getStringExtra("name");
            description = getIntent().getStringExtra("description");
        }
        setContentView(R.layout.activity_pay);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        //表情展示
        top_match = (RelativeLayout)findViewById(R.id.top_match);
        //将top_match层放置最顶层，让其作为窗口最上层显示
        top_match.bringToFront();
        /* 平移动画 */
        for (int i = 0; i < EMOJI_COUNT; i++) {
            // Must run after top_match is found and screenWidth is read, because addView uses
            // both. Each call appends one entry to views and viewsY, and the animation loop below
            // reads them by the same index.
            addView(i);
        }
        //头像
        CircleImageView user_photo = (CircleImageView) findViewById(R.id.user_photo);
        Glide.with(this).load(imageUrl)
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .placeholder(R.mipmap.isme_icon)
                .error(R.mipmap.isme_icon)
                .into(user_photo);
        //名字
        ((TextView)findViewById(R.id.named)).setText(name);
        ((TextView)findViewById(R.id.content)).setText(description);

        ((TextView)findViewById(R.id.top_title)).setText("打赏");
        ((TextView)findViewById(R.id.top_title)).setTextColor(Color.parseColor("#ffffff"));

        ((TextView)findViewById(R.id.top_right_text)).setText("打赏记录");
        ((TextView)findViewById(R.id.top_right_text)).setTextColor(Color.parseColor("#ffffff"));

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayActivity.this.finish();
            }
        });
        findViewById(R.id.top_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayActivity.this,PlaytourActivity.class);
                startActivity(intent);
            }
        });
        //设置点击事件
        initClick();
        //开启动画
        for (int i = 0; i < EMOJI_COUNT; i++) {
            // Each image moves from its random start Y down to screenHeight. The duration is
            // random between 4000 and 6999 ms, since nextInt(3000) returns 0 to 2999. Each
            // animation runs once.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(views.get(i), "translationY", viewsY.get(i),
                    screenHeight).setDuration(new Random().nextInt(3000) + 4000);
            objectAnimator.start();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("employeeId", employeeId);
        outState.putString("bProductElementId", bProductElementId);
        outState.putString("imageUrl", imageUrl);
        outState.putString("name", name);
        outState.putString("description", description);
        // An empty amount is not written, so after recreation mPayMoney reads back as null.
        if (!StringUtil.isEmpty(mPayMoney)) {
            outState.putString("mPayMoney", mPayMoney);
        }
    }
    // 事件绑定
    private void initClick() {
        findViewById(R.id.tvOne).setOnClickListener(this);
        // Each tag holds the amount as an Integer. onClick turns it into the string ("1", "3", "5"
        // and so on) that becomes the pay value.
        findViewById(R.id.tvOne).setTag(1);
        findViewById(R.id.tvTree).setOnClickListener(this);
        findViewById(R.id.tvTree).setTag(3);
        findViewById(R.id.tvFive).setOnClickListener(this);
        findViewById(R.id.tvFive).setTag(5);
        findViewById(R.id.tvTen).setOnClickListener(this);
        findViewById(R.id.tvTen).setTag(10);
        findViewById(R.id.tvTwenty).setOnClickListener(this);
        findViewById(R.id.tvTwenty).setTag(20);
        // tvCustom has no tag; onClick opens the amount dialog for it instead.
        findViewById(R.id.tvCustom).setOnClickListener(this);
    }
    /***
     * @return 自定义dialog
     */
    public PayDialog getPayDialog() {
        // The dialog is built once and reused. Its width is 70% of the screen: on a 1080 px
        // screen, that is 756 px.
        if (null == mPayDialog) {
            mPayDialog = new PayDialog(this, R.style.MyDialog,
                    R.layout.dialog_expert_reward_other_pay_view);
            Window dialogWindow = mPayDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = this.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            lp.width = (int) (d.widthPixels * 0.7); // 宽度为屏幕70%
            dialogWindow.setAttributes(lp);
        }
        View view = mPayDialog.getView();
        final EditText etContent = (EditText) view.findViewById(R.id.etContent);
        // Every call clears the input and rebinds both buttons, so each time getPayDialog is
        // reached the dialog starts with an empty field.
        etContent.setText("");
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayDialog.dismiss();
                // The dialog closes before the amount is sent. The text is trimmed, and an invalid
                // value is rejected inside productReward with a toast.
                productReward(etContent.getText().toString().trim());
            }
        });
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayDialog.dismiss();
            }
        });
        return mPayDialog;
    }
    // 产品打赏
    private void productReward(String payValue) {
        // If StringUtil.formatDoubleNum turns the text into a value below 0.01, which includes
        // zero and negatives, a toast is shown. It returns before mPayMoney or MapUtil are
        // touched.
        if (StringUtil.formatDoubleNum(payValue, 0) <= 0 || (StringUtil.formatDoubleNum(payValue, 0) < 0.01)) {
            Toast.makeText(this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
            return;
        }
        mPayMoney = payValue;
        // The product id and amount are stored in the shared MapUtil before the request starts, so
        // they are set even if the task later fails.
        MapUtil.sharedInstance().putDefaultValue("payProductId", bProductElementId);
        MapUtil.sharedInstance().putDefaultValue("payMoney", payValue);
        JSONObject params = JSONParams.getRewardParams(employeeId, bProductElementId, payValue);
        // onPrepare shows a progress alert, and both outcomes dismiss it. Success goes on only
        // when the result is a BRewardBean. Failure shows a toast only when the result is a
        // TaskException.
        TaskUtil.rewardTask(this, params.toString(), new ITaskResultListener() {

            @Override
            public void onSuccessResult(Object result) {
                dismissAlert();
                if (result instanceof BRewardBean) {
                    BRewardBean mRewardInfo = (BRewardBean)result;
                    StringUtil.lunchWeChat(PayActivity.this, Consts.PayType.Pay_Product_Reword, mRewardInfo);
                }
            }

            @Override
            public void onFailedResult(Object result) {
                dismissAlert();
                if (result instanceof TaskException) {
                    TaskException exception = (TaskException)result;
                    Toast.makeText(PayActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPrepare() {
                showAlert("正在获取订单", false);
            }

        });
    }
    private void showDialog() {
        // Each call toggles the dialog between hidden and shown. Because getPayDialog runs again,
        // the input is cleared as well.
        if (getPayDialog().isShowing()) {
            getPayDialog().dismiss();
        } else {
            getPayDialog().show();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOne :
            case R.id.tvTree :
            case R.id.tvFive :
            case R.id.tvTen :
            case R.id.tvTwenty :
                // Preset buttons skip the dialog and send their tag string as the amount.
                productReward(v.getTag().toString());
                break;
            case R.id.tvCustom :
                showDialog();
                break;

            default :
                break;
        }
    }


    /* 平移动画 */
    protected List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Keeps each image's start Y at the same index as views. The animation loop uses it as the
     * starting value.
     */
    protected List<Float> viewsY = new ArrayList<Float>();
    /**
     * view and layoutParams only point to the most recently created image and its params.
     */
    protected ImageView view;
    protected RelativeLayout.LayoutParams layoutParams;

    public void addView(int i) {
        view = new ImageView(this);
        view.setImageResource(R.mipmap.glod_bg);
        //设置控件大小
        layoutParams = new RelativeLayout.LayoutParams(90,90);
        //添加控件
        top_match.addView(view,0,layoutParams);
        //设置view的位置
        view.setY(-(new Random().nextInt(440)+90));
        // The column width uses integer division: 1080 / 6 = 180. So i = 0 gives x = 180, and each
        // next image is placed 180 px further right.
        view.setX((screenWidth/EMOJI_COUNT)*(i+1));
        views.add(view);
        viewsY.add(view.getY());
    }

    //dp转成px
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
