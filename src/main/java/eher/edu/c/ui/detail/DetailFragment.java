/*
 * Shows one product's detail screen. onCreate reads the ProductBean from the arguments, or from
 * the saved state after a restore. It also starts a background watch report and places a
 * WebDetailFragment into fl_content. layoutInit then fills the header views and attaches the video
 * view built by VideoHolder. The like and favourite buttons run background tasks that flip the
 * product's "1"/"0" flags, refresh the button's selected state and publish status events through
 * NotificationCenter. Five subscribers registered in onCreate and removed in onDestroy keep the
 * shared mProduct and the layout in step with those events, with screen orientation, with rewards
 * and with hide requests.
 */
package eher.edu.c.ui.detail;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.base.AppContext;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.interfaces.IShareResultListener;
import eher.edu.c.support.eventbus.HideViewEvent;
import eher.edu.c.support.eventbus.HideViewSubscriber;
import eher.edu.c.support.eventbus.HistoryReshEvent;
import eher.edu.c.support.eventbus.IOrientationSubscriber;
import eher.edu.c.support.eventbus.IProductFavStatusSubscriber;
import eher.edu.c.support.eventbus.IProductLikeStatusSubscriber;
import eher.edu.c.support.eventbus.IProductRewardSubscriber;
import eher.edu.c.support.eventbus.OrientationEvent;
import eher.edu.c.support.eventbus.ProductFavStatusEvent;
import eher.edu.c.support.eventbus.ProductLikeStatusEvent;
import eher.edu.c.support.eventbus.ProductRewardEvent;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.BaseBean;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.ui.detail.more.DetailMoreListFragment;
import eher.edu.c.ui.detail.video.VideoHolder;
import eher.edu.c.ui.fragment.ExamFragment;
import eher.edu.c.ui.fragment.SignUpFragment;
import eher.edu.c.ui.fragment.WebsiteMainActivity;
import eher.edu.c.ui.pay.PayActivity;
import eher.edu.c.utils.BaseConfig;
import eher.edu.c.utils.ShareDialog;
import eher.edu.c.utils.TLog;
import eher.edu.c.widget.PriceTextView;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.common.utils.Logger;
import org.aisen.android.common.utils.Utils;
import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.ui.fragment.ABaseFragment;

/**
 * Implements IShareResultListener so that the ShareDialog created in onShareClicked can hand the
 * chosen channel back through shareChannel, which reports the share for this product.
 */
public class DetailFragment extends ABaseFragment implements IShareResultListener {

    /**
     * Taken in onCreate and used once, to replace whatever is in fl_content with the web detail
     * fragment.
     */
    private FragmentManager fragmentManager;
    /**
     * 监听全面时布局变化
     */
    private HideViewSubscriber hideScrollSubscriber = new HideViewSubscriber() {
        @Override
        public void onEvent(HideViewEvent hideViewEvent) {
            // Shows or hides the header block, the embedded web content and the detail text
            // together, so they are always in the same state. The video container is left
            // untouched, so when hidden the player is the only part of this layout that stays.
            if (hideViewEvent.isHide()) {
                findViewById(R.id.layDetail).setVisibility(View.GONE);
                findViewById(R.id.fl_content).setVisibility(View.GONE);
                findViewById(R.id.detail_text).setVisibility(View.GONE);
            } else {
                findViewById(R.id.layDetail).setVisibility(View.VISIBLE);
                findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
                findViewById(R.id.detail_text).setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 产品Bean
     */
    private ProductBean mProduct;

    private VideoHolder videoHolder;

    /**
     * 点赞 Task
     */
    LikeTask likeTask = null;
    /**
     * 收藏 Task
     */
    FavTask favTask = null;

    /**
     * 分享Dialog
     */
    private ShareDialog mShareDialog;

    /**
     * 收藏状态变化 订阅
     */
    IProductFavStatusSubscriber favStatusSubscriber = new IProductFavStatusSubscriber() {

        @Override
        public void onEvent(ProductFavStatusEvent productFavStatusEvent) {
            // Only events whose product id matches this screen's product are applied, so events
            // for other products are ignored, as are all events while mProduct has an empty id.
            // The new status string is stored as it arrives and the button is re-rendered from it.
            if (mProduct != null && !TextUtils.isEmpty(mProduct.getId()) && mProduct.getId().equals(productFavStatusEvent.getProductId())) {
                mProduct.setIsCollected(productFavStatusEvent.getNewStatus());

                setProductFavStatus();
            }
        }

    };
    /**
     * 点赞状态变化 订阅
     */
    IProductLikeStatusSubscriber likeStatusSubscriber = new IProductLikeStatusSubscriber() {

        @Override
        public void onEvent(ProductLikeStatusEvent productLikeStatusEvent) {
            // Uses the same id check as the favourite subscriber. Only the button's selected state
            // is refreshed here; the count shown in tv_like_qty is not changed by this event.
            if (mProduct != null && !TextUtils.isEmpty(mProduct.getId()) && mProduct.getId().equals(productLikeStatusEvent.getProductId())) {
                mProduct.setIsLiked(productLikeStatusEvent.getNewStatus());

                setProductLikeStatus();
            }
        }

    };
    /**
     * 屏幕旋转 订阅
     */
    private IOrientationSubscriber orientationSubscriber = new IOrientationSubscriber() {

        @Override
        public void onEvent(OrientationEvent orientationEvent) {
            int orientation = orientationEvent.getOrientation();
            View videoContainer = findViewById(R.id.videoContainer);
            // Portrait brings the header back and gives the video a fixed 180dp height, converted
            // to pixels for the current density. Any other orientation value hides the header and
            // lets the video fill the parent in both directions.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                findViewById(R.id.layDetail).setVisibility(View.VISIBLE);
                videoContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 180)));
            } else {
                findViewById(R.id.layDetail).setVisibility(View.GONE);
                videoContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

    };
    /**
     * 打赏 订阅
     */
    private IProductRewardSubscriber productRewardSubscriber = new IProductRewardSubscriber() {

        @Override
        public void onEvent(ProductRewardEvent productRewardEvent) {
            // The event price arrives as a string, is parsed to a float and is added to the
            // running reward total on mProduct. For example, a total of 12.5 and an event price of
            // "2" shows the formatted sum of 14.5. A price that fails to parse is caught and only
            // printed, so the total keeps its old value.
            if (!TextUtils.isEmpty(productRewardEvent.getProductId()) && productRewardEvent.getProductId().equals(mProduct.getId())) {
                try {
                    float rewardPrice = Float.parseFloat(productRewardEvent.getPrice());
                    mProduct.setReward(mProduct.getReward() + rewardPrice);

                    bindText(R.id.tv_reward, String.format("¥ %s", eher.edu.c.utils.Utils.formatPrice(mProduct.getReward())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Child web fragment placed into fl_content. It is created with 1 as its second argument when
     * the launch argument productType is 1, and with -1 otherwise.
     */
    private WebDetailFragment wfragment;

    /**
     * Packs the product and two ints into the argument bundle. onCreate reads productType with a
     * default of 2 and bindProduct reads historyPosition with a default of -1; those defaults only
     * apply when the keys are absent, which does not happen for fragments built here.
     */
    public static DetailFragment newInstance(ProductBean product, int historyPosition, int productType) {
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        args.putInt("historyPosition", historyPosition);
        args.putInt("productType", productType);

        DetailFragment detailFragment = new DetailFragment();
        detailFragment.setArguments(args);

        return detailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same subscriber instances are passed to unsubscribe in onDestroy, which is why each
        // one is held in a field rather than created inline.
        NotificationCenter.defaultCenter().subscriber(ProductFavStatusEvent.class, favStatusSubscriber);
        NotificationCenter.defaultCenter().subscriber(ProductLikeStatusEvent.class, likeStatusSubscriber);
        NotificationCenter.defaultCenter().subscriber(OrientationEvent.class, orientationSubscriber);
        NotificationCenter.defaultCenter().subscriber(ProductRewardEvent.class, productRewardSubscriber);
        NotificationCenter.defaultCenter().subscriber(HideViewEvent.class, hideScrollSubscriber);

        // After a restore the saved copy is used instead of the launch argument, so like,
        // favourite and reward changes made on this screen are kept across recreation.
        if (savedInstanceState == null)
            mProduct = (ProductBean) getArguments().getSerializable("product");
        else
            mProduct = (ProductBean) savedInstanceState.getSerializable("product");


        // Reports a view of this product in the background. Nothing here reads its result or
        // handles its failure.
        new WatchTask().execute();

        // Only productType 1 selects mode 1. Types 0 and 2, and a missing key (read as 2), all
        // give -1.
        if (getArguments().getInt("productType", 2) == 1) {
            wfragment = WebDetailFragment.newInstance(mProduct.getId(), 1);
        } else {
            wfragment = WebDetailFragment.newInstance(mProduct.getId(), -1);
        }
        // Uses the manager that holds this fragment, not a child manager. commitAllowingStateLoss
        // lets the replace go ahead even if the host's state has already been saved.
        fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_content, wfragment).commitAllowingStateLoss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with the savedInstanceState branch in onCreate. The bean is stored as a
        // Serializable under the same "product" key used by newInstance.
        outState.putSerializable("product", mProduct);
    }

    @Override
    public int inflateContentView() {
        return R.layout.ui_product_detail;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);

        // Needs mProduct to be set already, since bindProduct dereferences the product
        // immediately; onCreate assigns it from the arguments or from the saved state.
        bindProduct(mProduct);
        TLog.log("layoutInit");

    }

    /**
     * 布局
     *
     * @param product
     */
    private void bindProduct(final ProductBean product) {
        // An empty or null label string hides the hot-recommend view; otherwise the view is shown
        // and given the label text as it is.
        if (TextUtils.isEmpty(product.getProductLabels())) {
            findViewById(R.id.hot_recommand).setVisibility(View.GONE);
        } else {
            findViewById(R.id.hot_recommand).setVisibility(View.VISIBLE);
            bindText(R.id.hot_recommand, product.getProductLabels());
        }

        bindText(R.id.product_name, product.getName());

        if (product.getOrganization() != null) {
            bindText(R.id.txtOrganization, product.getOrganization().getName());
            Glide.with(getActivity())
                    .load(product.getOrganization().getImageUrl())
                    .placeholder(R.mipmap.isme_icon)
                    .error(R.mipmap.isme_icon)
                    .into((ImageView) findViewById(R.id.imgOrganization));

            // The organization button is hidden when there is no organization and when the
            // organization code equals the fixed literal. It is shown for any other organization.
            if ("eher".equals(product.getOrganization().getCode())) {
                findViewById(R.id.btnAD01).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btnAD01).setVisibility(View.VISIBLE);
            }
        } else
            findViewById(R.id.btnAD01).setVisibility(View.GONE);

        // Product types 0, 1 and 2 all format the play count the same way. A count above 10000 is
        // shown in units of 万 using integer division, so 25300 becomes "2万次", while exactly 10000
        // still shows "10000次". Any other type leaves tv_product_play_qty with whatever text it
        // already had.
        if (product.getProductType() == 1) {
            if (product.getWatchedNumber() > 10000) {
                bindText(R.id.tv_product_play_qty, String.format("%d万次", product.getWatchedNumber() / 10000));
            } else {
                bindText(R.id.tv_product_play_qty, String.format("%d次", product.getWatchedNumber()));
            }
        } else if (product.getProductType() == 0) {
            if (product.getWatchedNumber() > 10000) {
                bindText(R.id.tv_product_play_qty, String.format("%d万次", product.getWatchedNumber() / 10000));
            } else {
                bindText(R.id.tv_product_play_qty, String.format("%d次", product.getWatchedNumber()));
            }
        } else if (product.getProductType() == 2) {
            if (product.getWatchedNumber() > 10000) {
                bindText(R.id.tv_product_play_qty, String.format("%d万次", product.getWatchedNumber() / 10000));
            } else {
                bindText(R.id.tv_product_play_qty, String.format("%d次", product.getWatchedNumber()));
            }
        }
        //获取点赞次数
        bindText(R.id.tv_like_qty, "" + product.getLikeCount());
        // 奖励
        bindText(R.id.tv_reward, String.format("¥ %s", eher.edu.c.utils.Utils.formatPrice(product.getReward())));

        // Renders the two toggle buttons from the product's string flags. Only "1" selects a
        // button.
        setProductFavStatus();
        setProductLikeStatus();

        // The associated block and the enroll block are hidden in every case. So the
        // associated-course and associated-product sections are not populated from this path.
        findViewById(R.id.layAssociated).setVisibility(View.GONE);
        //判断老师id是否为null获取null时打赏不让点击
        if (mProduct.getLecturerInfo().getId() == null) {
            findViewById(R.id.btnReard01).setVisibility(View.INVISIBLE);
            findViewById(R.id.btnReard02).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.layEnroll).setVisibility(View.GONE);
        // The holder keeps the product for the player. historyPosition tells setup which entry is
        // playing when the screen is opened from history, and is -1 otherwise.
        videoHolder = new VideoHolder(product);
        // 从历史记录进来的，要知道当前播放的是第几个
        int historyPosition = getArguments().getInt("historyPosition", -1);
        //控件处理
        View view = videoHolder.setup(getActivity(), historyPosition);

        // The player view fills the container. The container starts at the same 180dp portrait
        // height that the orientation subscriber restores when returning from landscape.
        FrameLayout containerVideo = (FrameLayout) findViewById(R.id.videoContainer);
        containerVideo.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        containerVideo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 180)));
    }

    /**
     * Keeps associated products of type 0 or 1 in list order and fills the three fixed course
     * slots with the first three. Any beyond three are not shown, and slots past the end of the
     * filtered list are hidden. With no matches the whole course section is gone.
     * getAssociatedProducts must not be null.
     */
    private void bindAssociatedCourse(ProductBean product) {
        List<ProductBean> products = new ArrayList<>();
        for (int i = 0; i < product.getAssociatedProducts().size(); i++) {
            if (product.getAssociatedProducts().get(i).getProductType() == 0 || product.getAssociatedProducts().get(i).getProductType() == 1) {
                products.add(product.getAssociatedProducts().get(i));
            }
        }

        if (products.size() == 0) {
            findViewById(R.id.layCource).setVisibility(View.GONE);
        } else {
            int[] items = new int[]{R.id.course01, R.id.course02, R.id.course03};
            for (int i = 0; i < items.length; i++) {
                View courceView = findViewById(items[i]);

                if (products.size() <= i) {
                    courceView.setVisibility(View.GONE);
                } else {
                    final ProductBean associatedProduct = products.get(i);
                    TextView txtTitle = (TextView) courceView.findViewById(R.id.txtTitle);
                    final TextView txtDuration = (TextView) courceView.findViewById(R.id.txtDuration);
                    final PriceTextView txtPrice = (PriceTextView) courceView.findViewById(R.id.txtPrice);
                    final TextView txtDiscountedPrice = (TextView) courceView.findViewById(R.id.txtDiscountedPrice);
                    ImageView imgCover = (ImageView) courceView.findViewById(R.id.imgCover);
                    // The product is stored as the tag of both the card and its cart icon. The
                    // click listeners read it back from the clicked view rather than from the
                    // captured variable.
                    courceView.findViewById(R.id.iv_shopping_cart).setTag(associatedProduct);
                    courceView.setTag(associatedProduct);
                    courceView.setVisibility(View.VISIBLE);
                    courceView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProductBean product = (ProductBean) v.getTag();

                            DetailTabsFragment.launch(getActivity(), product.getId(), product.getProductType());
                        }

                    });

                    // The paid layout needs both isFree different from "1" and a non-zero
                    // discounted price, so a non-free product with discounted price 0 is shown as
                    // free. In the paid case the discounted price goes in txtPrice with
                    // setDrawLine(true), and the original price goes in txtDiscountedPrice.
                    if (!"1".equals(associatedProduct.getIsFree()) && associatedProduct.getDiscountedPrice() != 0) {
                        courceView.findViewById(R.id.iv_shopping_cart).setVisibility(View.VISIBLE);
                        txtPrice.setDrawLine(true);
                        txtPrice.setText(String.format("¥ %s", eher.edu.c.utils.Utils.formatPrice(associatedProduct.getDiscountedPrice())));
                        txtDiscountedPrice.setText(String.format("原价：%s", eher.edu.c.utils.Utils.formatPrice(associatedProduct.getPrice())));
                        txtDuration.setText(eher.edu.c.utils.Utils.formatDuration(associatedProduct.getDuration()));

                        txtDiscountedPrice.setVisibility(View.VISIBLE);
                        txtDuration.setVisibility(View.VISIBLE);
                    } else {
                        // The free case uses INVISIBLE rather than GONE for the cart icon,
                        // original price and duration, so the card keeps the same layout as a paid
                        // one.
                        courceView.findViewById(R.id.iv_shopping_cart).setVisibility(View.INVISIBLE);
                        txtPrice.setDrawLine(false);
                        txtPrice.setText("免费");

                        txtDiscountedPrice.setVisibility(View.INVISIBLE);
                        txtDuration.setVisibility(View.INVISIBLE);
                    }

                    courceView.findViewById(R.id.iv_shopping_cart).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProductBean product = (ProductBean) v.getTag();
                            // Adds the tagged product, not the loop variable, to the ShoppingCart
                            // singleton.
                            ShoppingCart.getInstance().productAdd(product, true);
                        }

                    });

                    txtTitle.setText(associatedProduct.getName());
                    // Loads the cover as a centre-cropped bitmap without a fade. The list
                    // placeholder is shown while loading and again on error.
                    Glide.with(getActivity())
                            .load(associatedProduct.getCoverImageUrl())
                            .asBitmap()
                            .centerCrop()
                            .dontAnimate()
                            .override(AppInfo.getWith(), AppInfo.getWith() * 0)
                            .placeholder(R.mipmap.bg_product_list)
                            .error(R.mipmap.bg_product_list)
                            .into(imgCover);
                }
            }
        }
    }

    /**
     * Fills the three product slots the same way bindAssociatedCourse fills the course slots, but
     * keeps only type 2 products and shows no duration. With no type 2 products the
     * layAssociatedProduct section is hidden.
     */
    private void bindAssociatedProducts(ProductBean product) {
        List<ProductBean> products = new ArrayList<>();
        for (int i = 0; i < product.getAssociatedProducts().size(); i++) {
            if (product.getAssociatedProducts().get(i).getProductType() == 2) {
                products.add(product.getAssociatedProducts().get(i));
            }
        }

        if (products.size() == 0) {
            findViewById(R.id.layAssociatedProduct).setVisibility(View.GONE);
        } else {
            int[] items = new int[]{R.id.product01, R.id.product02, R.id.product03};
            for (int i = 0; i < items.length; i++) {
                View courceView = findViewById(items[i]);

                if (products.size() <= i) {
                    courceView.setVisibility(View.GONE);
                } else {
                    final ProductBean associatedProduct = products.get(i);
                    courceView.findViewById(R.id.iv_shopping_cart).setTag(associatedProduct);
                    courceView.setTag(associatedProduct);
                    courceView.setVisibility(View.VISIBLE);
                    courceView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProductBean product = (ProductBean) v.getTag();

                            DetailTabsFragment.launch(getActivity(), product.getId(), product.getProductType());
                        }

                    });

                    final PriceTextView txtPrice = (PriceTextView) courceView.findViewById(R.id.txtPrice);
                    final TextView txtDiscountedPrice = (TextView) courceView.findViewById(R.id.txtDiscountedPrice);
                    // Uses the same paid or free rule as the course cards: a non-"1" isFree
                    // together with a non-zero discounted price shows the cart icon and both
                    // prices.
                    if (!"1".equals(associatedProduct.getIsFree()) && associatedProduct.getDiscountedPrice() != 0) {
                        courceView.findViewById(R.id.iv_shopping_cart).setVisibility(View.VISIBLE);
                        txtPrice.setDrawLine(true);
                        txtPrice.setText(String.format("¥ %s", eher.edu.c.utils.Utils.formatPrice(associatedProduct.getDiscountedPrice())));
                        txtDiscountedPrice.setText(String.format("原价：%s", eher.edu.c.utils.Utils.formatPrice(associatedProduct.getPrice())));
                    } else {
                        courceView.findViewById(R.id.iv_shopping_cart).setVisibility(View.INVISIBLE);
                        txtPrice.setDrawLine(false);
                        txtPrice.setText("免费");
                        txtDiscountedPrice.setVisibility(View.INVISIBLE);
                    }

                    courceView.findViewById(R.id.iv_shopping_cart).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ProductBean product = (ProductBean) v.getTag();
                            ShoppingCart.getInstance().productAdd(product, true);
                        }

                    });

                    TextView txtTitle = (TextView) courceView.findViewById(R.id.txtTitle);
                    ImageView imgCover = (ImageView) courceView.findViewById(R.id.imgCover);

                    txtTitle.setText(associatedProduct.getName());
                    Glide.with(getActivity())
                            .load(associatedProduct.getCoverImageUrl())
                            .placeholder(R.mipmap.bg_product_list)
                            .error(R.mipmap.bg_product_list)
                            .into(imgCover);
                }
            }
        }
    }

    /**
     * The id must name a TextView in this fragment's layout. A missing view or a view of another
     * type throws here rather than being skipped.
     */
    private void bindText(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
    }

    /**
     * 设置产品收藏状态
     */
    private void setProductFavStatus() {
        View btnFav = findViewById(R.id.btnFav);
        // Only the exact string "1" counts as collected. null, "0" or any other value shows the
        // unselected state.
        btnFav.setSelected("1".equals(mProduct.getIsCollected()));
    }

    /**
     * 设置产品点赞状态
     */
    private void setProductLikeStatus() {
        View btnLike = findViewById(R.id.btnLike);
        // Same rule as the favourite button: the selected state means the flag is exactly "1".
        btnLike.setSelected("1".equals(mProduct.getIsLiked()));
    }

    /**
     * 打赏
     */
    @OnClick({R.id.btnReard01, R.id.btnReard02})
    void onReardClicked(View view) {
        // Opens the payment screen with the current employee id, this product's id and the
        // lecturer's image, name and description. The reward total shown here changes only when a
        // ProductRewardEvent for this product id arrives.
        Intent it = new Intent(getActivity(), PayActivity.class);
        it.putExtra("employeeId", AppContext.getEmployeeId());
        it.putExtra("bProductElementId", mProduct.getId());
        it.putExtra("imageUrl", mProduct.getLecturerInfo().getImageUrl());
        it.putExtra("name", mProduct.getLecturerInfo().getName());
        it.putExtra("description", mProduct.getLecturerInfo().getDescription());
        startActivity(it);
    }

    /**
     * 分享
     *
     * @param view
     */
    @OnClick(R.id.btnShare)
    void onShareClicked(View view) {
        // The dialog is created once and reused. Its content is reset on every click so that it
        // always reflects the current mProduct.
        if (null == mShareDialog) {
            mShareDialog = new ShareDialog(getActivity(), this);
        }
        // The title and the text are both the product name. The link puts AppInfo.getFenxiang() in
        // front of a fixed share path and carries the product id as the query value, and the cover
        // image is passed as the picture.
        mShareDialog.setShareContent(mProduct.getName(), mProduct.getName(), String.format("%s.managerment.share/bproduct/index.html#/share?bProductId=%s", AppInfo.getFenxiang(), mProduct.getId()), mProduct.getCoverImageUrl());

        // A click while the dialog is showing closes it instead of opening it again.
        if (mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        } else {
            mShareDialog.show();
        }
    }

    /**
     * 相关课程
     *
     * @param view
     */
    @OnClick(R.id.btnMoreCource)
    void onAssociatedCourceClicked(View view) {
        // "0" selects the course list in DetailMoreListFragment and "1" (used for the product
        // button below) the product list. Both are scoped to this product's parent category id.
        DetailMoreListFragment.launch(getActivity(), "0", mProduct.getParentCategoryId());
    }

    /**
     * 相关产品
     *
     * @param view
     */
    @OnClick(R.id.btnMoreProduct)
    void onAssociatedProductClicked(View view) {
        DetailMoreListFragment.launch(getActivity(), "1", mProduct.getParentCategoryId());
    }

    /**
     * 参加学习
     *
     * @param view
     */
    @OnClick(R.id.btnEnroll)
    void onEnrollClicked(View view) {
        // Opens sign-up for this product's id.
        SignUpFragment.launch(getActivity(), mProduct.getId());
    }

    /**
     * 广告1 - 机构
     *
     * @param view
     */
    @OnClick(R.id.btnAD01)
    void onAD01Clicked(View view) {
        Intent intent = new Intent(getActivity(), WebsiteMainActivity.class);
        // Needs a non-null organization. bindProduct hides this button whenever the product has
        // none.
        intent.putExtra("organizationId", mProduct.getOrganization().getId());
        intent.putExtra("title", mProduct.getOrganization().getName());
        startActivity(intent);
    }

    /**
     * 广告2 - 学院
     */
    @OnClick(R.id.btnAD02)
    void onAD02Clicked(View view) {
        Intent intent = new Intent(getActivity(), WebsiteMainActivity.class);
        // Uses the college id from AppInfo and a fixed title, so the target does not depend on the
        // product shown.
        intent.putExtra("organizationId", AppInfo.getInfo().getEherCollegeId());
        intent.putExtra("title", "示例机构");
        startActivity(intent);
    }

    /**
     * 测验
     *
     * @param view
     */
    @OnClick(R.id.btnExam)
    void onExamClicked(View view) {
        // The exam is opened with the organization id held in AppInfo, not the organization of
        // this product.
        ExamFragment.launch(getActivity(), AppInfo.getOrganizationId());
    }

    /**
     * 点赞
     *
     * @param view
     */
    @OnClick(R.id.btnLike)
    void onLikeClicked(View view) {
        // A like is ignored while an earlier LikeTask is running. The task's constructor sets
        // likeTask and onFinished clears it, so this screen has at most one like request in
        // flight.
        if (likeTask == null)
            new LikeTask().execute();
    }

    /**
     * 分享回调
     */
    @Override
    public void shareChannel(String channel) {
        Logger.d("VideoShare", "channel = " + channel);
        if (!TextUtils.isEmpty(channel)) {
            String reportChannel = null;
            // Channel names are compared case-insensitively with the ShareSDK platform names. Both
            // WeChat targets report as "Wechat" and QZone reports as "QQ". Any other channel, and
            // an empty one, sends nothing.
            if (channel.toLowerCase().equals(WechatMoments.NAME.toLowerCase())
                    || channel.toLowerCase().equals(Wechat.NAME.toLowerCase())) {
                reportChannel = "Wechat";
            } else if (channel.toLowerCase().equals(QZone.NAME.toLowerCase())) {
                reportChannel = "QQ";
            }
            if (!TextUtils.isEmpty(reportChannel)) {
                // Sends the employee id, the product id and the mapped channel in the background.
                // The returned bean is not used, and no failure is shown to the user.
                WorkTask<String, Void, BaseBean> task = new WorkTask<String, Void, BaseBean>() {

                    @Override
                    public BaseBean workInBackground(String... params) throws TaskException {
                        return SDK.newInstance().share(AppContext.getEmployeeId(), mProduct.getId(), params[0]);
                    }

                };
                task.execute(reportChannel);
            }
        }
    }

    /**
     * 收藏
     *
     * @param view
     */
    @OnClick(R.id.btnFav)
    void onFavClicked(View view) {
        // Uses the same guard as the like button: FavTask sets favTask in its constructor and
        // clears it in onFinished, so repeated taps during a request are dropped.
        if (favTask == null)
            new FavTask().execute();
    }



    @Override
    public boolean onBackClick() {
        // In landscape, back asks the player to go back to portrait and consumes the press. Only a
        // press made in portrait is passed to the base class.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoHolder.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
            return true;
        } else {
            return super.onBackClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The holder is null until bindProduct has run, so each lifecycle forward checks it first.
        if (videoHolder != null) videoHolder.onPause();
        TLog.log("onPause");
    }
    @Override
    public void onStart() {
        super.onStart();
        if (videoHolder != null) videoHolder.onPause();
        TLog.log("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the player along with the fragment.
        if (videoHolder != null) videoHolder.onResume();
        TLog.log("onResume");
    }

    @Override
    public void onDestroy() {
        TLog.log("onDestroy");
        super.onDestroy();
        // Publishes HistoryReshEvent for subscribers outside this screen and removes the
        // "play_rror" entry from BaseConfig before releasing the player.
        NotificationCenter.defaultCenter().publish(new HistoryReshEvent());
        BaseConfig.getInstance(getActivity()).removeValue("play_rror");
        if (videoHolder != null)
            videoHolder.onDestory();

        // A dialog still on screen is dismissed, and the reference is dropped so that a later
        // share click would build a new one.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
        mShareDialog = null;

        // Removes exactly the instances registered in onCreate, so events published after this
        // point no longer reach this fragment's views or mProduct.
        NotificationCenter.defaultCenter().unsubscribe(ProductFavStatusEvent.class, favStatusSubscriber);
        NotificationCenter.defaultCenter().unsubscribe(ProductLikeStatusEvent.class, likeStatusSubscriber);
        NotificationCenter.defaultCenter().unsubscribe(OrientationEvent.class, orientationSubscriber);
        NotificationCenter.defaultCenter().unsubscribe(ProductRewardEvent.class, productRewardSubscriber);
        NotificationCenter.defaultCenter().unsubscribe(HideViewEvent.class, hideScrollSubscriber);
    }

    /**
     * Reports a view of the current product. It overrides only the background work, so success and
     * failure pass through to the base WorkTask unchanged.
     */
    class WatchTask extends WorkTask<Void, Void, BaseBean> {

        @Override
        public BaseBean workInBackground(Void... params) throws TaskException {
            return SDK.newInstance().watch(mProduct.getId());
        }

    }

    class FavTask extends WorkTask<Void, Void, BaseBean> {

        /**
         * Registering itself from the constructor is what makes onFavClicked skip new requests.
         * The field stays set from creation until onFinished.
         */
        FavTask() {
            favTask = this;
        }

        @Override
        public BaseBean workInBackground(Void... params) throws TaskException {
            // The same collect call is made whether the product is being added or removed. The
            // direction is decided locally in onSuccess by flipping the current flag.
            return SDK.newInstance().collect(AppContext.getEmployeeId(), mProduct.getId());
        }

        @Override
        protected void onSuccess(BaseBean baseBean) {
            super.onSuccess(baseBean);
            // Runs only while the fragment is still attached. A flag of "1" becomes "0" with a
            // cancel toast, and any other value becomes "1" with a success toast.
            if (getActivity() != null) {
                // 通知收藏状态改变
                if ("1".equals(mProduct.getIsCollected())) {
                    mProduct.setIsCollected("0");
                    Toast.makeText(getActivity(), "已取消收藏", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                    mProduct.setIsCollected("1");
                }
                // This fragment's own fav subscriber matches the same id, so it may store the same
                // value again. The direct refresh below keeps the button correct either way.
                NotificationCenter.defaultCenter().publish(new ProductFavStatusEvent(mProduct.getId(), mProduct.getIsCollected()));

                setProductFavStatus();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);

            // On failure the flag and the button are left unchanged; only a message is shown.
            showMessage("收藏失败");
        }

        @Override
        protected void onFinished() {
            super.onFinished();

            // Cleared in onFinished so the button works again after either success or failure.
            favTask = null;
        }

    }

    class LikeTask extends WorkTask<Void, Void, BaseBean> {

        LikeTask() {
            // Same self-registration as FavTask: onLikeClicked ignores taps while this field is
            // non-null.
            likeTask = this;
        }

        @Override
        public BaseBean workInBackground(Void... params) throws TaskException {
            // The same likeProduct call serves both liking and unliking. onSuccess picks the
            // direction from the current flag.
            return SDK.newInstance().likeProduct(AppContext.getEmployeeId(), mProduct.getId());
        }

        @Override
        protected void onSuccess(BaseBean baseBean) {
            super.onSuccess(baseBean);
            // Flips the like flag and adjusts the count. Unliking from 5 gives 4 but never goes
            // below 0, and liking from 0 gives 1. The count view is written here because the like
            // subscriber refreshes only the selected state.
            if (getActivity() != null) {
                // 通知点赞状态改变
                if ("1".equals(mProduct.getIsLiked())) {
                    mProduct.setIsLiked("0");
                    if (mProduct.getLikeCount() > 0)
                        mProduct.setLikeCount(mProduct.getLikeCount() - 1);
                } else {
                    mProduct.setIsLiked("1");
                    mProduct.setLikeCount(mProduct.getLikeCount() + 1);
                }

                ((TextView) findViewById(R.id.tv_like_qty)).setText(String.valueOf(mProduct.getLikeCount()));

                // Lets other screens showing this product update their like button. This
                // fragment's subscriber also matches the id.
                NotificationCenter.defaultCenter().publish(new ProductLikeStatusEvent(mProduct.getId(), mProduct.getIsLiked()));

                setProductLikeStatus();
            }
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);

            // A failed request leaves the flag and the count as they were and only shows a
            // message.
            showMessage("点赞失败");
        }

        @Override
        protected void onFinished() {
            super.onFinished();

            // Cleared in onFinished so the like button responds again whatever the outcome.
            likeTask = null;
        }

    }

}
