/*
 * Binds one video row in the cart list: title, cover, duration and a price pair. The discounted
 * price is always shown as the main price and the list price as the original, with no equality
 * check. The bound entry is stored as the tag on the checkbox, the row and the delete button, and
 * each click handler reads it back. Checkbox toggles go to the ShoppingCart singleton, while row
 * and delete taps go to the supplied OnShoppingCartItemCallbck. This row has no quantity controls.
 */
package eher.edu.c.ui.shopping.item;

import android.app.Activity;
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

public class ShoppingCartVideoItemView extends ARecycleViewItemView<ShoppingCartBean> {

    public static final int LAYOUT_RES = R.layout.item_shoppingcart_video;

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

    @ViewInject(id = R.id.txtPrice)
    TextView txtPrice;

    @ViewInject(id = R.id.txtDiscountedPrice)
    TextView txtDiscountedPrice;

    @ViewInject(id = R.id.txtDuration)
    TextView txtDuration;

    @ViewInject(id = R.id.btnDel)
    View btnDel;

    /**
     * Receives row and delete taps and is used without a null check.
     */
    private OnShoppingCartItemCallbck callback;

    public ShoppingCartVideoItemView(Activity context, View itemView, OnShoppingCartItemCallbck callback) {
        super(context, itemView);

        this.callback = callback;
    }

    @Override
    public void onBindView(View convertView) {
        super.onBindView(convertView);

        // Set once per holder in onBindView, so recycled rows keep this swipe configuration.
        swipeMenu.setIos(false);
        swipeMenu.setLeftSwipe(true);
    }

    @OnClick({R.id.checkbox})
    void onCheckboxClicked(View view) {
        ShoppingCartBean shoppingCartBean = (ShoppingCartBean)view.getTag();
        boolean isSelected = false;

        // The new state is the inverse of the checkbox's View-selected flag. The bean changes
        // before the cart is notified, and the checkbox redraws on the next bind.
        if (view.isSelected() != true) {
            isSelected = true;
        }
        shoppingCartBean.setSelected(isSelected);
        ShoppingCart.getInstance().productUpdate(shoppingCartBean, isSelected);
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
        // These tags must be set here because every click handler reads its entry from the clicked
        // view's tag.
        layItem.setTag(data);
        btnDel.setTag(data);

        txtTitle.setText(data.getName());
        // Unlike the product row, both price lines are always filled, so equal prices still show
        // an original-price line.
        txtPrice.setText(String.format("¥ %s", Utils.formatPrice(data.getDiscountedPrice())));
        txtDiscountedPrice.setText(String.format("原价：%s", Utils.formatPrice(data.getPrice())));
        txtDuration.setText(Utils.formatDuration(data.getDuration()));

        checkbox.setSelected(data.isSelected());
        checkbox.setTag(data);

        Glide.with(getContext()).load(data.getCoverImageUrl()).into(imgCover);
    }

}
