/*
 * Binds a product row in search results. It shows the title, the cover, the price state and a cart
 * icon, and a tap on the row opens DetailTabsFragment. The bound bean is stored as a tag on both
 * the row and the cart icon, and the two click handlers read it back from there rather than
 * capturing it. A tap on the cart icon copies the item into a ProductBean and adds it to the
 * ShoppingCart singleton.
 */
package eher.edu.c.ui.search.item;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.ui.detail.DetailTabsFragment;
import eher.edu.c.utils.Utils;
import eher.edu.c.widget.PriceTextView;

import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class SearchResultProductItemView extends ARecycleViewItemView<ProductPartBean> {

    public static final int LAYOUT_RES = R.layout.item_detail_product;

    public SearchResultProductItemView(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBindData(View courceView, ProductPartBean associatedProduct, int position) {
        courceView.setBackgroundColor(Color.WHITE);
        // The cart icon carries its own tag because its click handler receives the icon, not the
        // row.
        courceView.findViewById(R.id.iv_shopping_cart).setTag(associatedProduct);
        courceView.setTag(associatedProduct);
        courceView.setVisibility(View.VISIBLE);
        courceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound item is a ProductPartBean, which extends ProductBean, so the cast
                // holds for every row.
                ProductBean bean = (ProductBean) v.getTag();
                DetailTabsFragment.launch(getContext(), bean.getId(), bean.getProductType());
            }
        });

        TextView txtPrice = courceView.findViewById(R.id.txtPrice);
        PriceTextView txtDiscountedPrice = courceView.findViewById(R.id.txtDiscountedPrice);
        // A product counts as free when isFree is "1" or its discounted price is 0. Its cart icon
        // goes INVISIBLE, which keeps the layout space, and the original-price view is hidden.
        if ("1".equals(associatedProduct.getIsFree()) || associatedProduct.getDiscountedPrice() == 0) {
//            不需要加入购物车
            courceView.findViewById(R.id.iv_shopping_cart).setVisibility(View.INVISIBLE);
//            免费
            txtPrice.setText("免费");
            txtDiscountedPrice.setDrawLine(false);
            txtDiscountedPrice.setVisibility(View.INVISIBLE);
        } else {
            //需要加入购物车
            if ("1".equals(associatedProduct.getIsPurchased())) {
//            已经购买过
                courceView.findViewById(R.id.iv_shopping_cart).setVisibility(View.GONE);
                // For example, the discounted price goes through Utils.formatPrice and is prefixed
                // with "¥ ", and the original price is labelled "原价：" with setDrawLine(true).
                txtPrice.setText(String.format("¥ %s", Utils.formatPrice(associatedProduct.getDiscountedPrice())));
                txtDiscountedPrice.setDrawLine(true);
                txtDiscountedPrice.setText(String.format("原价：%s", Utils.formatPrice(associatedProduct.getPrice())));
            } else {
//            没有购买过
                courceView.findViewById(R.id.iv_shopping_cart).setVisibility(View.VISIBLE);
                txtPrice.setText(String.format("¥ %s", Utils.formatPrice(associatedProduct.getDiscountedPrice())));
                txtDiscountedPrice.setDrawLine(true);
                txtDiscountedPrice.setText(String.format("原价：%s", Utils.formatPrice(associatedProduct.getPrice())));
            }
        }

        courceView.findViewById(R.id.iv_shopping_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductBean p;
                ProductPartBean productPartBean = (ProductPartBean) v.getTag();
                try {
                    // A JSON round trip builds a plain ProductBean that holds the fields both
                    // types share. If that conversion throws, the fallback bean carries only the
                    // id.
                    p = JSON.parseObject(JSON.toJSONString(productPartBean), ProductBean.class);
                } catch (Exception e) {
                    p = new ProductBean();
                    p.setId(productPartBean.getId());
                }
                if (p != null) {
                    ShoppingCart.getInstance().productAdd(p, true);
                }
            }
        });

        TextView txtTitle = courceView.findViewById(R.id.txtTitle);
        ImageView imgCover = courceView.findViewById(R.id.imgCover);
        txtTitle.setText(associatedProduct.getName());
        // Glide shows the product placeholder while loading and on error, including when the URL
        // is empty.
        Glide.with(getContext()).load(associatedProduct.getCoverImageUrl()).placeholder(R.mipmap.bg_product_list).error(R.mipmap.bg_product_list).into(imgCover);
    }
}
