/*
 * Hosts a product detail screen in a container activity. launch puts the product id and
 * DetailTabsFragment's class name with its FragmentArgs into the intent. onCreate subscribes two
 * listeners to the shared NotificationCenter, and onDestroy removes them. The first
 * ProductQueryEvent for this productID fills product and sets up the floating button column
 * (contact, telephone, follow), while DetailScrollEvent hides or shows that column. A follow click
 * runs FollowTask in the background, which flips the local follow flag on success. In landscape
 * the system bars and buttons are hidden, and each touch release schedules hiding the bars again.
 */
package eher.edu.c.ui.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import eher.edu.c.R;
import eher.edu.c.base.AppContext;
import eher.edu.c.helper.ShareSdkHelper;
import eher.edu.c.support.eventbus.DetailScrollEvent;
import eher.edu.c.support.eventbus.IDetailScrollSubscriber;
import eher.edu.c.support.eventbus.IProductQuerySubscriber;
import eher.edu.c.support.eventbus.ProductQueryEvent;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.BaseBean;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.ui.base.EherActivityHelper;
import eher.edu.c.ui.container.ContainerActivity;

import org.aisen.android.common.utils.Logger;
import org.aisen.android.common.utils.Utils;
import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;

public class DetailActivity extends ContainerActivity implements EherActivityHelper.EnableSwipeback {

    private static final String      TAG = "Detail";

    @ViewInject(id = R.id.layBtns)
    View                             layBtns;
    @ViewInject(id = R.id.btn01)
    View                             btn01;
    @ViewInject(id = R.id.btn02)
    View                             btn02;
    @ViewInject(id = R.id.btn03)
    ImageView                        btn03;

    /**
     * Read from the intent in onCreate; query events for any other product id are ignored.
     */
    private String                   productID;
    /**
     * Null until a matching ProductQueryEvent arrives; the click handlers and FollowTask read it.
     */
    private ProductBean              product;

    private IProductQuerySubscriber  productQuerySubscriber  = new IProductQuerySubscriber() {

                                                                 @Override
                                                                 public void onEvent(ProductQueryEvent productQueryEvent) {
                                                                     // Only the first matching event is used: once
                                                                     // product is set, later events are skipped. Events
                                                                     // with a null product, an empty id or a different id
                                                                     // are also skipped.
                                                                     if (product == null && productQueryEvent.getProduct() != null && !TextUtils.isEmpty(productQueryEvent.getProduct().getId())
                                                                        && productQueryEvent.getProduct().getId().equals(productID)) {
                                                                         product = productQueryEvent.getProduct();

                                                                         setFloatBtns();

                                                                         // Free products ("1") get 16dp right and bottom
                                                                         // margins converted to pixels; other products keep
                                                                         // the margins from the layout.
                                                                         if ("1".equals(product.getIsFree())) {
                                                                             RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layBtns.getLayoutParams();

                                                                             int pin = Utils.dip2px(DetailActivity.this, 16);
                                                                             layoutParams.setMargins(0, 0, pin, pin);

                                                                             layBtns.setLayoutParams(layoutParams);
                                                                         }
                                                                     }
                                                                 }

                                                             };

    private IDetailScrollSubscriber  detailScrollSubscriber  = new IDetailScrollSubscriber() {

                                                                 @Override
                                                                 public void onEvent(DetailScrollEvent detailScrollEvent) {
                                                                     // Lets the detail content hide the floating buttons
                                                                     // while it scrolls and show them again.
                                                                     if (detailScrollEvent.isHide()) {
                                                                         layBtns.setVisibility(View.GONE);
                                                                     }
                                                                     else {
                                                                         layBtns.setVisibility(View.VISIBLE);
                                                                     }
                                                                 }

                                                             };

    /**
     * The id is sent twice: as the productID extra, which onCreate reads, and inside args. All
     * args are stored as strings, so productType 2 and position 5 become "2" and "5", and a null
     * id becomes "null" in args while the extra stays null.
     */
    public static void launch(Activity activity, String id, int productType, long position) {
        FragmentArgs args = new FragmentArgs();
        args.add("productId", id + "");
        args.add("productType", productType + "");
        args.add("currentPosition", position + "");

        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("productID", id);
        intent.putExtra("className", DetailTabsFragment.class.getName());
        if (args != null) {
            intent.putExtra("args", args);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate");

        productID = getIntent().getStringExtra("productID");

        // The anonymous subscribers reference this activity, so they are registered in onCreate
        // and removed in onDestroy to keep them only for the activity's lifetime.
        NotificationCenter.defaultCenter().subscriber(ProductQueryEvent.class, productQuerySubscriber);
        NotificationCenter.defaultCenter().subscriber(DetailScrollEvent.class, detailScrollSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NotificationCenter.defaultCenter().unsubscribe(ProductQueryEvent.class, productQuerySubscriber);
        NotificationCenter.defaultCenter().unsubscribe(DetailScrollEvent.class, detailScrollSubscriber);
    }

    @Override
    protected int defaultLayoutId() {
        return R.layout.ui_detail_activity;
    }

    /**
     * Does nothing until both product and its organization exist. Each contact button is shown
     * only for a non-empty value, and that value is stored as the view's tag, which the click
     * handlers read back.
     */
    private void setFloatBtns() {
        if (product != null && product.getOrganization() != null) {
            layBtns.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(product.getOrganization().getQq())) {
                btn01.setVisibility(View.VISIBLE);
                btn01.setTag(product.getOrganization().getQq());
            }
            else {
                btn01.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(product.getOrganization().getTelephone())) {
                btn02.setVisibility(View.VISIBLE);
                btn02.setTag(product.getOrganization().getTelephone());
            }
            else {
                btn02.setVisibility(View.GONE);
            }

            // Only "1" counts as followed; any other value, including null, shows the add icon.
            if ("1".equals(product.getOrganization().getIsFollowed())) {
                btn03.setImageResource(R.mipmap.attention_p);
            }
            else {
                btn03.setImageResource(R.mipmap.attention_add);
            }
        }
    }

    @OnClick(R.id.btn02)
    void onTelephoneClicked(final View view) {
        // The number comes from the tag set in setFloatBtns, so the button is expected to be
        // visible only after that tag exists. ACTION_DIAL opens the dialer with the number filled
        // in and does not place the call.
        new AlertDialog.Builder(DetailActivity.this).setTitle("确认拨打" + view.getTag().toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + view.getTag().toString());
                intent.setData(data);
                startActivity(intent);
            }
        }).setNegativeButton("取消", null).show();
    }

    @OnClick(R.id.btn01)
    void onQQClicked(View view) {
        // Passes the first contact value that setFloatBtns stored as this view's tag.
        ShareSdkHelper.goQQ(this, view.getTag().toString());

    }

    /**
     * Non-null while a request is in flight: the FollowTask constructor sets it and onFinished
     * clears it, so clicks during a request start nothing.
     */
    FollowTask followTask = null;

    @OnClick(R.id.btn03)
    void onFollowClicked(View view) {
        // A click before the product has loaded is ignored.
        if (followTask == null && product != null && product.getOrganization() != null) {
            new FollowTask().execute();
        }
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    /**
     * One SDK follow call is used in both directions; the server result is not inspected, and
     * onSuccess flips the local isFollowed flag instead.
     */
    class FollowTask extends WorkTask<Void, Void, BaseBean> {

        public FollowTask() {
            followTask = this;
        }

        @Override
        public BaseBean workInBackground(Void... params) throws TaskException {
            // Runs off the UI thread and reads product, which onFollowClicked has already checked
            // is non-null.
            return SDK.newInstance().follow(AppContext.getEmployeeId(), product.getOrganization().getId());
        }

        @Override
        protected void onSuccess(BaseBean result) {
            super.onSuccess(result);

            // isFollowed "1" becomes "0" with the add icon; any other value becomes "1" with the
            // followed icon, so two successful clicks return to the start state.
            if ("1".equals(product.getOrganization().getIsFollowed())) {
                product.getOrganization().setIsFollowed("0");
                btn03.setImageResource(R.mipmap.attention_add);
                showMessage("取消关注成功");
            }
            else {
                product.getOrganization().setIsFollowed("1");
                btn03.setImageResource(R.mipmap.attention_p);
                showMessage("关注成功");
            }
        }

        @Override
        protected void onFailure(TaskException e) {
            super.onFailure(e);

            // Error code "1" gets its own message saying that a bound organization cannot be
            // unfollowed until it is unbound; every other code gets the generic failure message.
            if (e.getCode().equals("1")) {
                showMessage("已绑定不能取消关注,请先去取消绑定再取消关注");
            }
            else {
                showMessage("关注失败");
            }
        }

        @Override
        protected void onFinished() {
            super.onFinished();

            // Clearing the field here lets onFollowClicked start a new task.
            followTask = null;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.d("Detail", "onConfigurationChanged orientation = " + newConfig.orientation);

        // Landscape hides the system bars and the floating buttons; any other orientation restores
        // both.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUI();
            layBtns.setVisibility(View.GONE);
        }
        else {
            showSystemUI();
            layBtns.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each finger lift cancels the pending re-hide and posts a new one, so only one is queued
        // and the bars hide 3000 ms after the last touch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mHandler.removeCallbacks(dismissStatusBarRunnable);
            mHandler.postDelayed(dismissStatusBarRunnable, DELAY_DISMISS_STATUS_BAR);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Created while the activity is being built, so it posts to that thread's looper.
     */
    private Handler  mHandler                    = new Handler();
    private Runnable dismissStatusBarRunnable     = new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         // The orientation is checked when the runnable
                                                         // fires, so rotating back to portrait within the
                                                         // delay leaves the bars visible.
                                                         if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                                                             hideSystemUI();
                                                     }
                                                 };
    private static final long        DELAY_DISMISS_STATUS_BAR = 3000;

    @SuppressLint("NewApi")
    private void hideSystemUI() {
        // IMMERSIVE keeps the bars hidden until the user swipes from an edge, and the LAYOUT flags
        // lay the content out as if the bars were hidden so it does not shift when they reappear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @SuppressLint("NewApi")
    private void showSystemUI() {
        // Clears every flag set in hideSystemUI.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

}
