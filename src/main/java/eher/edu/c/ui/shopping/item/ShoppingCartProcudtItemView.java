/*
 * Binds one purchasable product row in the cart list and routes its buttons. onBindData stores the
 * bound ShoppingCartBean as the tag of each clickable child, and each click handler reads the
 * entry back from that tag, so handlers work on whatever entry was last bound. Check, minus and
 * add go straight to the ShoppingCart singleton, while row and delete taps go to the
 * OnShoppingCartItemCallbck passed to the constructor. The price area shows one price when the
 * list and discounted prices format alike, and otherwise shows the discounted price plus the
 * original.
 */
package eher.edu.c.ui.shopping.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.support.shoppingcart.ShoppingCartBean;
import eher.edu.c.utils.Utils;
import eher.edu.c.widget.SwipeMenuLayout;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

/**
 * 购物车支持的产品
 */
public class ShoppingCartProcudtItemView extends ARecycleViewItemView<ShoppingCartBean> {

    public static final int LAYOUT_RES = R.layout.item_shoppingcart_product;

    @ViewInject(id = R.id.swipeMenu)
    SwipeMenuLayout swipeMenu;

    @ViewInject(id = R.id.checkbox)
    View checkbox;

    @ViewInject(id = R.id.layItem)
    View layItem;

    @ViewInject(id = R.id.imgCover)
    ImageView imgCover;

    @ViewInject(id = R.id.txtTitle)
    TextView txtTitle;

    @ViewInject(id = R.id.txtDiscountedPrice)
    TextView txtDiscountedPrice;

    @ViewInject(id = R.id.txtPrice)
    TextView txtPrice;

    @ViewInject(id = R.id.btnMinus)
    View btnMinus;

    @ViewInject(id = R.id.txtCount)
    TextView txtCount;

    @ViewInject(id = R.id.btnAdd)
    View btnAdd;

    @ViewInject(id = R.id.btnDel)
    View btnDel;

    /**
     * Receives row and delete taps. It is called without a null check, so the constructor must be
     * given one.
     */
    private OnShoppingCartItemCallbck callback;

    public ShoppingCartProcudtItemView(Activity context, View itemView, OnShoppingCartItemCallbck callback) {
        super(context, itemView);

        this.callback = callback;
    }

    @Override
    public void onBindView(View convertView) {
        super.onBindView(convertView);

        // Set once per view holder rather than per bind, so recycled rows keep the same swipe
        // setup.
        swipeMenu.setIos(false);
        swipeMenu.setLeftSwipe(true);
    }

    @OnClick({R.id.checkbox})
    void onCheckboxClicked(View view) {
        ShoppingCartBean shoppingCartBean = (ShoppingCartBean)view.getTag();
        boolean isSelected = false;

        // The new state is the inverse of the checkbox's View-selected flag. The bean is updated
        // before the cart is told, and the checkbox itself is only redrawn on the next bind.
        if (view.isSelected() != true) {
            isSelected = true;
        }
        shoppingCartBean.setSelected(isSelected);
        ShoppingCart.getInstance().productUpdate(shoppingCartBean, isSelected);
    }

    @OnClick(R.id.btnMinus)
    void minusProduct(View view) {
        ShoppingCartBean shoppingCartBean = (ShoppingCartBean)view.getTag();

        // onBindData disables minus when the count is 1 or less, so this normally fires only for
        // counts above 1.
        ShoppingCart.getInstance().productMinus(shoppingCartBean);
    }

    @OnClick(R.id.btnAdd)
    void addProduct(View view) {
        ShoppingCartBean shoppingCartBean = (ShoppingCartBean)view.getTag();

        // txtCount is not changed here; the row shows the cart's new count only when it is bound
        // again.
        ShoppingCart.getInstance().productAdd(shoppingCartBean, false);
    }

    @OnClick({R.id.layItem})
    void onItemClicked(View view) {
        ShoppingCartBean shoppingCartBean = (ShoppingCartBean)view.getTag();
        callback.onProductClicked(shoppingCartBean);
    }

    @OnClick({R.id.btnDel})
    void onDelClicked(View view) {
        ShoppingCartBean shoppingCartBean = (ShoppingCartBean)view.getTag();
        callback.onProductDeleted(shoppingCartBean);
    }

    @Override
    public void onBindData(View convertView, ShoppingCartBean data, int position) {
        layItem.setTag(data);
        btnDel.setTag(data);

        txtTitle.setText(data.getName());

        String originPrice = Utils.formatPrice(data.getPrice());
        // When the formatted list price is empty, neither price view is touched.
        if (!TextUtils.isEmpty(originPrice)) {
            // This compares formatted text, not raw numbers. If both prices format to the same
            // text X, txtPrice shows "¥ X" and the second line is cleared. If the discounted price
            // formats to Y instead, txtPrice shows "¥ Y" and the second line shows X as the
            // original.
            if (originPrice.equals(Utils.formatPrice(data.getDiscountedPrice()))) {
                txtPrice.setText(String.format("¥ %s", Utils.formatPrice(data.getPrice())));
                txtDiscountedPrice.setText("");
            }
            else {
                txtPrice.setText(String.format("¥ %s", Utils.formatPrice(data.getDiscountedPrice())));
                txtDiscountedPrice.setText(String.format("原价：%s", Utils.formatPrice(data.getPrice())));
            }
        }

        checkbox.setSelected(data.isSelected());
        checkbox.setTag(data);

        Glide.with(getContext()).load(data.getCoverImageUrl()).into(imgCover);

        // Appending "" makes this a String; passing the int alone would call setText(int) and
        // treat it as a string resource id.
        txtCount.setText(data.getCartCount() + "");
        btnMinus.setTag(data);
        btnAdd.setTag(data);
        btnAdd.setEnabled(true);
        // Minus is enabled only while the count is above 1: a count of 1 disables it and a count
        // of 2 enables it. Add is re-enabled on every bind.
        btnMinus.setEnabled(data.getCartCount() > 1);
    }

}
