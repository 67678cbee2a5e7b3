/*
 * Shows the ShoppingCart singleton's items in a list, with a select-all box, a total price and a
 * checkout button. Each cart change arrives as a ShoppingCartEvent, and onEvent rebuilds the
 * adapter, the total and the select-all state from the singleton. The fragment subscribes to these
 * events in onResume and unsubscribes in onPause. Item views report taps and deletions back
 * through OnShoppingCartItemCallbck. Checkout posts the selected items as a purchase request and,
 * on success, hands the returned reward bean to the WeChat payment helper.
 */
package eher.edu.c.ui.shopping;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eher.edu.c.R;
import eher.edu.c.base.AppContext;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.BProductItemBean;
import eher.edu.c.bean.BRewardBean;
import eher.edu.c.interfaces.ITaskResultListener;
import eher.edu.c.support.eventbus.IShoppingCartSubscriber;
import eher.edu.c.support.eventbus.ShoppingCartEvent;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.support.shoppingcart.ShoppingCartBean;
import eher.edu.c.support.shoppingcart.ShoppingCartDB;
import eher.edu.c.support.shoppingcart.ShoppingCartDividerBean;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.detail.DetailTabsFragment;
import eher.edu.c.ui.shopping.item.OnShoppingCartItemCallbck;
import eher.edu.c.ui.shopping.item.ShoppingCartGroupItemView;
import eher.edu.c.ui.shopping.item.ShoppingCartProcudtItemView;
import eher.edu.c.ui.shopping.item.ShoppingCartVideoItemView;
import eher.edu.c.utils.JSONParams;
import eher.edu.c.utils.MapUtil;
import eher.edu.c.utils.StringUtil;
import eher.edu.c.utils.TaskUtil;
import eher.edu.c.utils.Utils;
import eher.edu.c.widget.ShowMsgDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aisen.android.component.eventbus.NotificationCenter;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.ARecycleViewFragment;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;
import org.json.JSONObject;

public class ShoppingCartFragment
        extends ARecycleViewFragment<ShoppingCartBean, ArrayList<ShoppingCartBean>, Serializable>
        implements IShoppingCartSubscriber, OnShoppingCartItemCallbck {


    /**
     * The fragment is hosted inside ContainerActivity and gets no arguments.
     */
    public static void launch(Activity from) {
        ContainerActivity.launch(from, ShoppingCartFragment.class, null);
    }


    @ViewInject(id = R.id.top_title)
    TextView txtTopTitle;

    @ViewInject(id = R.id.none)
    RelativeLayout none;

    @ViewInject(id = R.id.checkboxAll)
    View checkboxAll;

    @ViewInject(id = R.id.txtPriceAll)
    TextView txtPriceAll;

    @ViewInject(id = R.id.btnBuy)
    TextView btnBuy;

    @Override
    public int inflateContentView() {
        return R.layout.ui_shoppingcart;
    }

    @Override
    protected void layoutInit(final LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);

        txtTopTitle.setText("购物车");

        // onEvent is called directly here because the event subscription only starts in onResume.
        // Without this call the list and totals would start empty.
        onEvent(new ShoppingCartEvent(ShoppingCartEvent.ShoppingCartEventType.update));
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Positions past the adapter items are ignored, and divider rows open nothing because they
        // are not products.
        if (position < getAdapterItems().size()) {
            ShoppingCartBean bean = getAdapterItems().get(position);
            if (!(bean instanceof ShoppingCartDividerBean)) {
                DetailTabsFragment.launch(getActivity(), bean.getId(),bean.getProductType());
            }
        }
    }

    @OnClick(R.id.btn_back)
    void onBack(final View view) {
        getActivity().finish();
    }

    @OnClick(R.id.checkboxAll)
    void onCheckAll(final View view) {
        List<ShoppingCartBean> list = new ArrayList<>();
        // Emptiness is checked against ShoppingCartDB rather than the in-memory cart.
        list = ShoppingCartDB.queryAll();
        if (list.size() <= 0) {
            showMessage("购物车为空");
        } else {
            // The new state is the opposite of the checkbox's selected flag. onEvent keeps that
            // flag true only when the cart is non-empty and every item is selected.
            boolean select = !view.isSelected();
            ShoppingCart.getInstance().productUpdateAllCheck(select);
        }
    }


    @Override
    protected void setupRefreshConfig(APagingFragment.RefreshConfig config) {
        super.setupRefreshConfig(config);

        // The footer that loads more is turned off because the cart is one local list with no
        // further pages.
        config.footerMoreEnable = false;
    }

    @Override
    public IItemViewCreator<ShoppingCartBean> configItemViewCreator() {
        return new IItemViewCreator<ShoppingCartBean>() {

            @Override
            public View newContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
                // Type -1 is a group or divider row, types 0 and 1 share the video layout, and
                // type 2 is a product. Any other type throws, so this switch and the one in
                // newItemView must list the same types.
                View itemView = null;
                switch (viewType) {
                    case -1:
                        itemView = layoutInflater.inflate(R.layout.item_shoppingcart_group, viewGroup, false);
                        break;

                    case 0:
                    case 1:
                        itemView = layoutInflater.inflate(R.layout.item_shoppingcart_video, viewGroup, false);
                        break;
                    case 2:
                        itemView = layoutInflater.inflate(R.layout.item_shoppingcart_product, viewGroup, false);
                        break;
                    default:
                        throw new RuntimeException("产品类型错了");
                }

                return itemView;
            }

            @Override
            public IITemView<ShoppingCartBean> newItemView(View view, int viewType) {
                ARecycleViewItemView<ShoppingCartBean> itemView = null;

                switch (viewType) {
                    case -1:
                        itemView = new ShoppingCartGroupItemView(getActivity(), view);
                        break;

                    case 0:
                    case 1:
                        // The video and product item views get this fragment as their callback for
                        // clicks and deletions. Group rows get no callback.
                        itemView = new ShoppingCartVideoItemView(getActivity(), view, ShoppingCartFragment.this);
                        break;
                    case 2:
                        itemView = new ShoppingCartProcudtItemView(getActivity(), view, ShoppingCartFragment.this);
                        break;
                    default:
                        throw new RuntimeException("产品类型错了");
                }

                return itemView;
            }

        };
    }

    @Override
    public void requestData(APagingFragment.RefreshMode refreshMode) {
        // A refresh only copies the singleton's list into the adapter; there is no network load.
        // An empty cart just shows the empty view.
        if (ShoppingCart.getInstance().getList().size() <= 0) {
            none.setVisibility(View.VISIBLE);
        } else {
            none.setVisibility(View.GONE);
            getAdapterItems().clear();
            getAdapterItems().addAll(ShoppingCart.getInstance().getList());
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Events reach this fragment only while it is resumed.
        NotificationCenter.defaultCenter().subscriber(ShoppingCartEvent.class, this);

        // Changes made while the fragment was paused are caught only if they change the item
        // count. A change in selection alone does not trigger a refresh here.
        if (ShoppingCart.getInstance().getList().size() != getAdapterItems().size()) {
            onEvent(new ShoppingCartEvent(ShoppingCartEvent.ShoppingCartEventType.update));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        NotificationCenter.defaultCenter().unsubscribe(ShoppingCartEvent.class, this);

    }


    @Override
    public void onProductClicked(ShoppingCartBean bean) {
        DetailTabsFragment.launch(getActivity(), bean.getId(),bean.getProductType());
    }

    @Override
    public void onProductDeleted(ShoppingCartBean bean) {
        // ShoppingCartBean is used as a ProductBean, so one item can be passed to productClear,
        // which takes a list.
        List<ProductBean> list = new ArrayList<>();
        list.add(bean);
        ShoppingCart.getInstance().productClear(list);
    }

    @Override
    public void onEvent(ShoppingCartEvent shoppingCartEvent) {
        // The total and the select-all state come from getRealList. The adapter shows getList,
        // which can also hold ShoppingCartDividerBean rows.
        List<ShoppingCartBean> beans = ShoppingCart.getInstance().getRealList();
        // An empty cart leaves select-all off. Otherwise it stays on only if no item is
        // unselected.
        boolean checkAll = beans.size() > 0 ? true : false;
        for (int i = 0; i < beans.size(); i++) {
            ShoppingCartBean bean = beans.get(i);
            if (!bean.isSelected()) {
                checkAll = false;
                break;
            }
        }
        checkboxAll.setSelected(checkAll);

        float count = 0;
        // The map keys are ids, so the checkout count is the number of distinct selected products.
        // For example, selected rows (9.9 × 2, id A) and (5 × 1, id B) give a total of 24.8 and
        // "结算(2)".
        Map<String, String> idList = new HashMap<>();
        for (int i = 0; i < beans.size(); i++) {
            ShoppingCartBean bean = beans.get(i);
            if (bean.isSelected()) {
                count += bean.getDiscountedPrice() * bean.getCartCount();
                if (!idList.containsKey(bean.getId())) {
                    idList.put(bean.getId(), bean.getId());
                }
            }
        }
        txtPriceAll.setText(Utils.formatPrice(count));
        btnBuy.setText(String.format("结算(%d)", idList.size()));

        getAdapterItems().clear();
        getAdapterItems().addAll(ShoppingCart.getInstance().getList());
        getAdapter().notifyDataSetChanged();

        if (ShoppingCart.getInstance().getList().size() <= 0) {
            none.setVisibility(View.VISIBLE);
        } else {
            none.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.btnBuy)
    void onBuy(View view) {
        // The total is recomputed from the selected items, and each selected row becomes one order
        // line whose quantity is sent as a string.
        ArrayList<BProductItemBean> beans = new ArrayList<>();
        float count = 0;
        List<ShoppingCartBean> productBeans = ShoppingCart.getInstance().getRealList();
        for (int i = 0; i < productBeans.size(); i++) {
            ShoppingCartBean productBean = productBeans.get(i);
            if (productBean.isSelected()) {
                count += productBean.getDiscountedPrice() * productBean.getCartCount();

                BProductItemBean pro = new BProductItemBean();
                pro.setProductId(productBean.getId());
                pro.setQuantity(productBean.getCartCount() + "");
                beans.add(pro);
            }
        }
        // A selection whose prices add up to 0, or no selection at all, takes the empty-cart toast
        // path.
        if (count > 0) {
            // The item list and the amount are stored in MapUtil under "payProducts" and
            // "payMoney" before the request is sent.
            MapUtil.sharedInstance().putDefaultValue("payProducts", beans);
            MapUtil.sharedInstance().putDefaultValue("payMoney", String.valueOf(count));
            JSONObject jsonObject = JSONParams.getProductBuyParams(AppContext.getEmployeeId(), String.valueOf(count), beans);
            TaskUtil.purchaseTask(getActivity(), jsonObject.toString(), new ITaskResultListener() {
                @Override
                public void onSuccessResult(Object data) {
                    // Both outcomes close the progress dialog opened in onPrepare.
                    dismissAlert();
                    if (data instanceof BRewardBean) {
                        BRewardBean mRewardInfo = (BRewardBean) data;
                        // The reward bean returned by the order is passed on, with the
                        // product-purchase pay type, to start the WeChat payment.
                        StringUtil.lunchWeChat(getActivity(), Consts.PayType.Pay_Product_Buy, mRewardInfo);
                    }
                }

                @Override
                public void onFailedResult(Object data) {
                    dismissAlert();
                    if (data instanceof TaskException) {
                        Toast.makeText(getActivity(), ((TaskException) data).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPrepare() {
                    showAlert("正在获取订单", false);
                }
            });
        } else {
            Toast.makeText(getActivity(), "购物车为空", Toast.LENGTH_SHORT).show();
        }
    }

    private ShowMsgDialog progressDialog;

    /**
     * An empty message shows nothing. The dialog is created once and reused, so needReturn reaches
     * the constructor only on the first call. The key listener is replaced on every call, and it
     * returns false, so it never consumes the back key.
     */
    public void showAlert(String message, final boolean needReturn) {
        if (!StringUtil.isEmpty(message)) {
            if (progressDialog == null) {
                progressDialog = new ShowMsgDialog(getActivity(), needReturn);
            }
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && needReturn) {

                    }
                    return false;
                }
            });
            progressDialog.show();
            progressDialog.showText(message);
        }
    }

    public void dismissAlert() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed and the reference dropped, so a later showAlert would build a new
        // one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
