/*
 * Renders one associated item with title, yuan-prefixed price and a Glide-loaded cover, using the
 * same layout resource as MoreCourceItemView. Binding saves the item bean as the cart button's
 * tag. A click on that button turns the tagged bean into a ProductBean and passes it to the
 * shopping cart singleton.
 */
package eher.edu.c.ui.detail.more;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.ProductBean;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.utils.Utils;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class MoreProductItemView extends ARecycleViewItemView<ProductPartBean> {

    public static final int LAYOUT_RES = R.layout.item_more_product;

    @ViewInject(id = R.id.imgCover)
    ImageView imgCover;

    @ViewInject(id = R.id.txtTitle)
    TextView txtTitle;

    @ViewInject(id = R.id.txtPrice)
    TextView txtPrice;

    @ViewInject(id = R.id.iv_shopping_cart)
    View btnBuy;

    /**
     * Works on the bean saved by the latest bind, which on a recycled row is the item it displays
     * now.
     */
    @OnClick(R.id.iv_shopping_cart)
    void onBuy(View btnBuy) {
        // Serialising the part bean and parsing it as ProductBean copies across the fields that
        // share a name; fields absent from ProductPartBean keep their defaults.
        ProductPartBean partBean = (ProductPartBean) btnBuy.getTag();
        // list 使用 ProductBean，拟合数据
        ProductBean product = JSON.parseObject(JSON.toJSONString(partBean), ProductBean.class);
        ShoppingCart.getInstance().productAdd(product, true);
    }

    public MoreProductItemView(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBindData(View convertView, ProductPartBean data, int position) {
        txtTitle.setText(data.getName());

        // Utils.formatPrice produces the number and the format places it after "¥ ", so a
        // formatted "8" reads "¥ 8".
        txtPrice.setText(String.format("¥ %s", Utils.formatPrice(data.getPrice())));

        Glide.with(getContext()).load(data.getCoverImageUrl()).into(imgCover);

        // Set on every bind so the click handler never reads the bean of an item this row showed
        // before.
        btnBuy.setTag(data);
    }

}
