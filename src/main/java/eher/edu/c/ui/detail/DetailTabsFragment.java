/*
 * Shows a product detail screen with two tabs, detail and comments, built only after the product
 * has been fetched. requestData runs Task with the productId argument; its onSuccess stores the
 * result in mProduct, sets up the price and buy controls, builds the tabs through setTabInit and
 * publishes ProductQueryEvent. mProduct is the shared state read by tab creation, the price labels
 * and the buy, cart and event handlers, so those paths expect a loaded product. onCreate
 * subscribes four NotificationCenter listeners and onDestroy removes them; orientation events
 * switch between the portrait layout and a full-screen video, and buying goes through
 * TaskUtil.purchaseTask behind a progress dialog.
 */
package eher.edu.c.ui.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eher.edu.c.R;
import eher.edu.c.base.AppContext;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.BProductItemBean;
import eher.edu.c.bean.BRewardBean;
import eher.edu.c.bean.HistoryInfo;
import eher.edu.c.interfaces.ITaskResultListener;
import eher.edu.c.support.eventbus.BuyProductEvent;
import eher.edu.c.support.eventbus.BuyProductSubscriber;
import eher.edu.c.support.eventbus.IOrientationSubscriber;
import eher.edu.c.support.eventbus.IProductBuySubscriber;
import eher.edu.c.support.eventbus.IShoppingCartSubscriber;
import eher.edu.c.support.eventbus.OrientationEvent;
import eher.edu.c.support.eventbus.ProductBuyEvent;
import eher.edu.c.support.eventbus.ProductQueryEvent;
import eher.edu.c.support.eventbus.ShoppingCartEvent;
import eher.edu.c.support.eventbus.VideoPlayerEvent;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.ui.shopping.ShoppingCartFragment;
import eher.edu.c.utils.JSONParams;
import eher.edu.c.utils.MapUtil;
import eher.edu.c.utils.StringUtil;
import eher.edu.c.utils.TaskUtil;
import eher.edu.c.widget.DetailViewPager;
import eher.edu.c.widget.ShowMsgDialog;

import java.util.ArrayList;

import org.aisen.android.common.utils.Logger;
import org.aisen.android.common.utils.SystemBarUtils;
import org.aisen.android.common.utils.Utils;
import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.aisen.android.ui.fragment.ATabsFragment;
import org.json.JSONObject;

public class DetailTabsFragment extends ATabsFragment<TabItem> implements IShoppingCartSubscriber {

    @ViewInject(id = R.id.tab01)
    View tab01;
    @ViewInject(id = R.id.tab02)
    View tab02;
    @ViewInject(id = R.id.tab03)
    View tab03;

    @ViewInject(id = R.id.layPrice)
    View layPrice;
    @ViewInject(id = R.id.txtPrice)
    TextView txtPrice;
    @ViewInject(id = R.id.txtDiscountedPrice)
    TextView txtDiscountedPrice;

    @ViewInject(id = R.id.txtShoppingCount)
    TextView txtShoppingCount;

    @ViewInject(id = R.id.error_image)
    ImageView error_image;
    @ViewInject(id = R.id.error_text)
    TextView error_text;

    private ProductBean mProduct;
    private boolean isPressKeyBack = false;
    private int productType;
    private ShowMsgDialog progressDialog;

    /**
     * Resumes from a history entry at its watched duration, always with productType 0; for example
     * a duration of "120" gives currentPosition 120. A non-numeric duration or null entry throws
     * inside the try, so the exception is printed and nothing is launched.
     */
    public static void launch(Activity from, HistoryInfo historyInfo) {
        try {
            launch(from, historyInfo.getbProductElementId(), 0, Long.parseLong(historyInfo.getWatchedDuration()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the product from the start, with currentPosition 0.
     */
    public static void launch(Activity from, String productId, int productType) {
        launch(from, productId, productType, 0);
    }

    /**
     * This fragment later reads productId, productType and currentPosition back from its arguments
     * as strings.
     */
    public static void launch(Activity from, String productId, int productType, long currentPosition) {
        DetailActivity.launch(from, productId, productType, currentPosition);
    }

    @Override
    public int inflateContentView() {
        return R.layout.ui_detail_tabs;
    }

    @Override
    public void requestData() {
        try {
            // Falls back to productId "0" when the argument is missing; any Throwable thrown while
            // starting the task is only printed.
            new Task().execute(new String[]{getArguments().getString("productId", "0")});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-fetches the product after a BuyProductEvent, so the purchased state and the price area
     * are recomputed by onSuccess.
     */
    BuyProductSubscriber buySubscriber = new BuyProductSubscriber() {
        @Override
        public void onEvent(BuyProductEvent event) {
            requestData();
        }
    };

    /**
     * Fetches the product detail for the current employee off the main thread; only productIds[0]
     * is used.
     */
    class Task extends ABaseFragment.ABaseTask<String, Void, ProductBean> {

        public Task() {
            super("Task");
        }

        @Override
        public ProductBean workInBackground(String... productIds) throws TaskException {

            return SDK.newInstance().queryBProductDetail(AppContext.getEmployeeId(), productIds[0]);
        }

        @Override
        protected void onSuccess(ProductBean result) {
            super.onSuccess(result);
            // The fragment may have been detached while the request ran, so nothing is touched
            // without an activity.
            if (getActivity() != null) {
                if (result != null) {
                    // mProduct must be set before setTabInit, because setTabInit and newFragment
                    // both read it.
                    mProduct = result;

                    hideBuyBtn(mProduct);

                    setTabInit(null);

                    if(mProduct.getProductType() == 0) {
                        ((TextView) findViewById(R.id.txtName)).setText("详情");
                    }else if(mProduct.getProductType() == 1){
                        ((TextView) findViewById(R.id.txtName)).setText("详情");
                    }else{
                        ((TextView) findViewById(R.id.txtName)).setText("详情");
                    }

                    // Lets other subscribers react to the loaded product.
                    NotificationCenter.defaultCenter().publish(new ProductQueryEvent(mProduct));
                } else {
                    // A null result closes the screen rather than showing empty tabs.
                    getActivity().finish();
                }
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);
            // Shows the task's message, and switches to the no-network image only for the
            // "noneNetwork" code.
            error_text.setText(exception.getMessage());
            if ("noneNetwork".equals(exception.getCode())) {
                error_image.setImageResource(R.mipmap.no_net);
            }
        }

    }

    /**
     * Created during field initialisation, so its callbacks run on the thread that constructs the
     * fragment.
     */
    private Handler mHandler=new Handler();

    private IProductBuySubscriber productBuySubscriber = new IProductBuySubscriber() {
        @Override
        public void onEvent(ProductBuyEvent event) {
            // Only a buy request for the product on screen is acted on, by simulating a tap on the
            // buy button so the same path as onBuy is followed.
            if(event.getProduct() != null && event.getProduct().getId().equals(mProduct.getId())){
                findViewById(R.id.btnBuy).performClick();
            }
        }
    };

    private IOrientationSubscriber orientationSubscriber = new IOrientationSubscriber() {
        @Override
        public void onEvent(final OrientationEvent event) {
            int orientation = event.getOrientation();

            ((DetailViewPager) getViewPager()).setHorizontalEnable(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                findViewById(R.id.layDetailTop).setVisibility(View.VISIBLE);
                // Back in portrait the price area is recomputed by hideBuyBtn instead of simply
                // made visible, so free or purchased products keep it hidden.
                hideBuyBtn(mProduct);
            } else {
                findViewById(R.id.layDetailTop).setVisibility(View.GONE);
                findViewById(R.id.layPrice).setVisibility(View.GONE);
            }

            // The resize runs 250 ms later on mHandler and re-checks the activity, since the
            // fragment may have detached in the meantime.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        Activity activity = getActivity();

                        DisplayMetrics dm = new DisplayMetrics();
                        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        display.getMetrics(dm);
                        int screenWidth = dm.widthPixels;
                        int screenHeight = dm.heightPixels;

                        // The status and navigation bar heights are only logged; the sizes below
                        // don't use them.
                        int statusH = SystemBarUtils.getStatusBarHeight(activity);
                        int navHeight = SystemBarUtils.getNavigationBarHeight(activity);
                        Logger.d("VideoPlayer", "statusH = " + statusH + ", navHeight = " + navHeight);

                        View videoContainer = event.getVideoContainer();
                        View btnController = videoContainer.findViewById(R.id.btnVideoCover);
                        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            // Portrait uses the full screen width and a fixed 180 dp height
                            // converted to pixels; the cover button gets the same size so it
                            // covers the whole video.
                            videoContainer.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, Utils.dip2px(activity, 180)));
                            btnController.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, Utils.dip2px(activity, 180)));
                        } else {
                            // Landscape stretches both the container and the cover button over the
                            // width and height reported by the display metrics.
                            videoContainer.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
                            btnController.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
                        }
                    }
                }
            }, 250);
        }
    };

    @Override
    protected boolean asyncTabInit() {
        return true;
    }

    @Override
    protected void setupViewPager(Bundle savedInstanceSate) {
        super.setupViewPager(savedInstanceSate);

        // A limit of 5 is more than the two tabs, so neither page is dropped when the other is
        // shown.
        getViewPager().setOffscreenPageLimit(5);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // The type arrives as a string and defaults to "2"; a non-numeric value throws
        // NumberFormatException here.
        productType=Integer.parseInt(getArguments().getString("productType","2"));
        tab01.setSelected(true);

        // Titles come from generateTabs, whose two items match these two views, so the index stays
        // in bounds.
        View[] tabs = {tab01, tab02};
        ArrayList<TabItem> tabItems = generateTabs();
        for (int i = 0; i < tabItems.size(); i++) {
            TabItem item = tabItems.get(i);

            TextView name = (TextView) tabs[i].findViewById(R.id.txtName);
            name.setText(item.getTitle());
        }
    }

    @Override
    protected void setTabInit(Bundle savedInstanceSate) {
        // An exception from the base tab setup is only printed so the price labels below are still
        // filled.
        try{
            super.setTabInit(savedInstanceSate);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Prices are compared as strings: with price 99 and discounted price 79 they differ, so
        // txtPrice shows ¥ of the discounted price and txtDiscountedPrice shows ¥ of the original;
        // when they match only txtPrice is set.
        String price = String.valueOf(mProduct.getPrice());
        if (!TextUtils.isEmpty(price) && !price.equals(String.valueOf(mProduct.getDiscountedPrice()))) {
            txtPrice.setText(String.format("\u00A5%s", eher.edu.c.utils.Utils.formatPrice(mProduct.getDiscountedPrice())));
            txtDiscountedPrice.setText(String.format("\u00A5%s", eher.edu.c.utils.Utils.formatPrice(mProduct.getPrice())));
        }else{
            txtPrice.setText(String.format("\u00A5%s", eher.edu.c.utils.Utils.formatPrice(mProduct.getPrice())));
        }

    }

    @Override
    public void onEvent(ShoppingCartEvent event) {
        updateShoppingCartCount();
    }

    @OnClick(R.id.btnBuy)
    void onBuy(View v) {
        // Buying needs a loaded product with a discounted price above zero; otherwise a toast is
        // shown and no order is made.
        if(mProduct!= null && mProduct.getDiscountedPrice() > 0){
            final ArrayList<BProductItemBean> payProducts=new ArrayList<>();
            BProductItemBean bProductItemBean=new BProductItemBean();//创建付款商品集合
            bProductItemBean.setProductId(mProduct.getId());
            bProductItemBean.setQuantity("1");
            payProducts.add(bProductItemBean);
            // Puts the one-item order list and the amount into the shared MapUtil map under
            // "payProducts" and "payMoney" for later readers.
            MapUtil.sharedInstance().putDefaultValue("payProducts",payProducts);
            MapUtil.sharedInstance().putDefaultValue("payMoney", String.valueOf(mProduct.getDiscountedPrice()));
            // The order amount is the discounted price, turned into a string by concatenation.
            JSONObject params = JSONParams.getProductBuyParams(AppContext.getEmployeeId(), mProduct.getDiscountedPrice()+"", payProducts);
            // onPrepare shows the progress dialog and both result callbacks dismiss it; only a
            // BRewardBean result is handed to StringUtil.lunchWeChat, and only a TaskException
            // failure is shown as a toast.
            TaskUtil.purchaseTask(getActivity(), params.toString(), new ITaskResultListener() {
                @Override
                public void onSuccessResult(Object result) {
                    dismissAlert();
                    if(result instanceof BRewardBean){
                        BRewardBean mRewardInfo= (BRewardBean) result;
                        StringUtil.lunchWeChat(getActivity(), Consts.PayType.Pay_Product_Buy,mRewardInfo);
                    }
                }

                @Override
                public void onFailedResult(Object errorInfo) {
                    dismissAlert();
                    if(errorInfo instanceof TaskException){
                        TaskException exception = (TaskException) errorInfo;
                        Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPrepare() {
                    showAlert("正在获取订单",false);
                }
            });
        }else {
            Toast.makeText(getActivity(),"支付的金额必须大于0",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty message does nothing. The dialog is created once and reused, so
     * cancelOnTouchOutside only takes effect on the first call; the key listener returns false,
     * leaving the back key to the dialog's default handling.
     */
    public void showAlert(String message, boolean cancelOnTouchOutside) {
        if (!StringUtil.isEmpty(message)) {
            if (progressDialog == null) {
                progressDialog = new ShowMsgDialog(getActivity(), cancelOnTouchOutside);
            }
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && cancelOnTouchOutside) {
                    }
                    return false;
                }
            };
            progressDialog.setOnKeyListener(keyListener);
            progressDialog.show();
            progressDialog.showText(message);
        }
    }

    /**
     * Safe to call repeatedly or before any dialog exists.
     */
    public void dismissAlert() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.btnShoppingCart)
    void launchShoppingCart(View v) {
        ShoppingCartFragment.launch(getActivity());
    }

    @OnClick(R.id.btnAddShoppingCart)
    void onAddToShoppingcart(View v) {
        // Clicks before the product has loaded are ignored.
        if (enable())
            ShoppingCart.getInstance().productAdd(mProduct, true);
    }

    @OnClick({R.id.tab01, R.id.tab02})
    void onTabItemClicked(View v) {
        // Maps the two tab headers to pages 0 and 1.
        switch (v.getId()) {
            case R.id.tab01:
                getViewPager().setCurrentItem(0);
                break;
            case R.id.tab02:
                getViewPager().setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.btnBack)
    void onBackClicked(View v) {
        getActivity().finish();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Keeps the header selection in step with swipes as well as clicks.
        tab01.setSelected(position == 0);
        tab02.setSelected(position == 1);

        // The video plays only on page 0, the detail tab, and is paused on any other page.
        VideoPlayerEvent.Status status = VideoPlayerEvent.Status.pause;
        if (position == 0) {
            status = VideoPlayerEvent.Status.play;
        }
        NotificationCenter.defaultCenter().publish(new VideoPlayerEvent(status));
    }

    @Override
    protected ArrayList<TabItem> generateTabs() {
        // The type strings "1" and "2" are the keys newFragment switches on.
        ArrayList<TabItem> examples = new ArrayList<TabItem>();

        examples.add(new TabItem("1", "详情"));
        examples.add(new TabItem("2", "评论"));

        return examples;
    }

    @Override
    protected Fragment newFragment(TabItem tabItem) {
        String id = tabItem.getType();
        if ("1".equals(id)) {
            // currentPosition defaults to "-1" when absent; a tab type other than "1" or "2"
            // yields null.
            return DetailFragment.newInstance(mProduct, Integer.parseInt(getArguments().getString("currentPosition", "-1")),productType);
        } else if ("2".equals(id)) {
            return WebCmtsFragment.newInstance(mProduct.getId());
        }

        return null;
    }

    private boolean enable() {
        return mProduct != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each subscription here is paired with an unsubscribe in onDestroy, which releases the
        // listeners.
        NotificationCenter.defaultCenter().subscriber(ShoppingCartEvent.class, this);
        NotificationCenter.defaultCenter().subscriber(OrientationEvent.class, orientationSubscriber);
        NotificationCenter.defaultCenter().subscriber(ProductBuyEvent.class, productBuySubscriber);
        NotificationCenter.defaultCenter().subscriber(BuyProductEvent.class, buySubscriber);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart badge on every resume, since the cart may have changed on another
        // screen.
        updateShoppingCartCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.defaultCenter().unsubscribe(ShoppingCartEvent.class, this);
        NotificationCenter.defaultCenter().unsubscribe(OrientationEvent.class, orientationSubscriber);
        NotificationCenter.defaultCenter().unsubscribe(ProductBuyEvent.class, productBuySubscriber);
        NotificationCenter.defaultCenter().unsubscribe(BuyProductEvent.class, buySubscriber);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the field lets a later showAlert build a new dialog.
        progressDialog = null;
    }

    private void updateShoppingCartCount() {
        // The badge is hidden for an empty cart and otherwise shows the item count.
        int count = ShoppingCart.getInstance().getRealList().size();
        txtShoppingCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        txtShoppingCount.setText(String.valueOf(count));
    }

    /**
     * Example: isFree "0", isPurchased "1" hides the price area and leaves buying disabled; isFree
     * "0", isPurchased "0" with a discounted price of 0 also disables it. Buttons are only ever
     * hidden here, never shown again.
     */
    private void hideBuyBtn(ProductBean productBean) {
        boolean buyEnable = false;
        // isFree "1" hides the price area; any other value, including unexpected ones, shows it.
        if ("1".equals(mProduct.getIsFree())) {
            layPrice.setVisibility(View.GONE);
        } else {
            layPrice.setVisibility(View.VISIBLE);
        }

        // Only a paid, not yet purchased product with a non-zero price can be bought
        if ("0".equals(productBean.getIsFree())) {
            if ("0".equals(productBean.getIsPurchased())) {
                buyEnable = true;
            } else {
                layPrice.setVisibility(View.GONE);
            }

            if (productBean.getDiscountedPrice() == 0) {
                buyEnable = false;
            }
        }

        if (!buyEnable) {
            findViewById(R.id.btnBuy).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnAddShoppingCart).setVisibility(View.INVISIBLE);
        }
    }
}
