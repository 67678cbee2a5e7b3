/*
 * Binds a group header row in the cart list: it shows the name taken from a divider entry and sets
 * its select-all checkbox by scanning the ShoppingCart singleton's real list. Tapping the checkbox
 * asks the cart to check or uncheck the whole group. The header's group code lives in productType
 * and maps to entry product types: header 0 covers entries of type 0 or 1, and header 1 covers
 * type 2. Rows after the first get a 6dp top margin.
 */
package eher.edu.c.ui.shopping.item;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import eher.edu.c.R;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.support.shoppingcart.ShoppingCartBean;
import eher.edu.c.support.shoppingcart.ShoppingCartDividerBean;

import org.aisen.android.common.utils.Utils;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class ShoppingCartGroupItemView extends ARecycleViewItemView<ShoppingCartBean> {

    public static final int LAYOUT_RES = R.layout.item_shoppingcart_group;

    @ViewInject(id = R.id.txtGroup)
    TextView txtGroup;

    @ViewInject(id = R.id.checkboxAll)
    View checkbox;

    /**
     * Group code kept from the last divider bound. It starts at 0, so a non-divider entry bound
     * first is treated as group 0.
     */
    private int productType;

    public ShoppingCartGroupItemView(Activity context, View itemView) {
        super(context, itemView);
    }

    @OnClick(R.id.checkboxAll)
    void onCheckAll(View view) {
        // The checkbox keeps its state as View selection, and a click applies the inverse to every
        // entry of this group. The checkbox itself is only redrawn on the next bind.
        boolean newCheck = !checkbox.isSelected();
        ShoppingCart.getInstance().productUpdateAllCheck(productType, newCheck);
    }

    @Override
    public void onBindData(View convertView, ShoppingCartBean data, int position) {
        // 虚线
        if (data instanceof ShoppingCartDividerBean) {
            ShoppingCartDividerBean dividerBean = (ShoppingCartDividerBean)data;

            productType = dividerBean.getProductType();
            txtGroup.setText(dividerBean.getDividerName());
        }

        // Starts checked and drops to false at the first unselected entry of this group, so an
        // empty group stays checked. Example: with entries of types 0, 1 and 2 where only the
        // type-2 entry is unselected, header 0 stays checked and header 1 becomes unchecked.
        boolean checkTag = true;
        for (int idx = 0; idx < ShoppingCart.getInstance().getRealList().size(); idx++) {
            ShoppingCartBean shoppingCartBean = ShoppingCart.getInstance().getRealList().get(idx);

            if (productType == 0) {
                if (shoppingCartBean.getProductType() == 0 || shoppingCartBean.getProductType() == 1) {
                    if (!shoppingCartBean.isSelected()) {
                        checkTag = false;
                        break;
                    }
                }
            }
            else if (productType == 1) {
                if (shoppingCartBean.getProductType() == 2) {
                    if (!shoppingCartBean.isSelected()) {
                        checkTag = false;
                        break;
                    }
                }
            }
        }
        checkbox.setSelected(checkTag);

        // 有间隔才设置topMargin，第一行清零
        if (itemPosition() > 0) {
            // The cast assumes the row's parent is a RecyclerView. The first row is reset to 0
            // explicitly because a recycled view keeps any margin set earlier.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)convertView.getLayoutParams();
            params.topMargin = Utils.dip2px(getContext(), 6);
            convertView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)convertView.getLayoutParams();
            params.topMargin = 0;
            convertView.setLayoutParams(params);
        }
    }

}
