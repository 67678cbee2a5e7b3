/*
 * Fills one product row of a list. onBindView runs when the row's views are set up and sizes the
 * cover image from the screen width. onBindData then sets the play icon, the label, the name, the
 * prices and the watch count from one ProductPartBean. It also loads the cover with Glide and sets
 * the row's top spacing from its position.
 */
package eher.edu.c.ui.main.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.utils.Utils;

import org.aisen.android.common.utils.SystemUtils;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class ProductPartItemView extends ARecycleViewItemView<ProductPartBean> {

    public static final int LAYOUT_RES = R.layout.item_product_part;

    @ViewInject(id = R.id.imgCover)
    ImageView imgCover;
    @ViewInject(id = R.id.imgPlay)
    ImageView imgPlay;

    @ViewInject(id = R.id.txtDiscountedPrice)
    TextView txtDiscountedPrice;

    @ViewInject(id = R.id.txtName)
    TextView txtName;
    @ViewInject(id = R.id.txtPrice)
    TextView txtPrice;
    @ViewInject(id = R.id.txtMark)
    TextView txtMark;

    @ViewInject(id = R.id.txtReadCount)
    TextView txtReadCount;
    @ViewInject(id = R.id.watch_imae)
    ImageView watch_imae;

    public ProductPartItemView(Activity context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // 图片
        int width = SystemUtils.getScreenWidth(getContext());
        // The cover fills the parent's width, and its height is 48% of the screen width: on a 1080
        // px screen, Math.round(518.4) gives 518 px. RelativeLayout params replace the old ones,
        // so the cover's parent is expected to be a RelativeLayout.
        imgCover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Math.round(width * 0.48F)));
    }

    @Override
    public void onBindData(View convertView, ProductPartBean data, int position) {

        //是否为音频
        if(data.getProductType() == 0) {
            imgPlay.setVisibility(View.VISIBLE);
        } else {
            imgPlay.setVisibility(View.GONE);
        }

        //标签
        if (TextUtils.isEmpty(data.getProductLabels())) {
            txtMark.setVisibility(View.GONE);
        } else {
            txtMark.setVisibility(View.VISIBLE);
            txtMark.setText(data.getProductLabels());
        }
        //名字
        txtName.setText(data.getName());
        //价格
        if ("1".equals(data.getIsFree())) {
            txtDiscountedPrice.setText("免费");
            txtPrice.setVisibility(View.GONE);
        } else {
            String pricePre = Utils.formatPrice(data.getPrice());
            if (!TextUtils.isEmpty(pricePre)) {
                String priceAfter = Utils.formatPrice(data.getDiscountedPrice());
                // The two prices are compared after formatting, so prices that format the same are
                // treated as undiscounted. For example, a price of 99 with a discounted price of
                // 69 shows ¥69 and also ¥99.
                if (!pricePre.equals(priceAfter)) {
                    txtDiscountedPrice.setText(String.format("¥%s", Utils.formatPrice(data.getDiscountedPrice())));
                    txtPrice.setVisibility(View.VISIBLE);
                    txtPrice.setText(String.format("¥%s", Utils.formatPrice(data.getPrice())));
                } else {
                    txtDiscountedPrice.setText(String.format("¥%s", Utils.formatPrice(data.getPrice())));
                    txtPrice.setVisibility(View.GONE);
                }
            }
        }

        //阅读次数
        if (data.getProductType() == 1){
            watch_imae.setVisibility(View.INVISIBLE);
            txtReadCount.setVisibility(View.INVISIBLE);
        }else{
            watch_imae.setVisibility(View.VISIBLE);
            txtReadCount.setVisibility(View.VISIBLE);
            txtReadCount.setText(String.format("%s 次", data.getWatchedNumber() + ""));
        }

        // The placeholder and error images are the same resource. The bitmap is center-cropped
        // into the height set in onBindView.
        Glide.with(getContext())
                .load(data.getCoverImageUrl())
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .placeholder(R.mipmap.bg_product_list)
                .error(R.mipmap.bg_product_list)
                .into(imgCover);

        // The first row gets no top padding. Every later row gets a 10 dp gap, converted to pixels
        // for the device density.
        if (itemPosition() == 0) {
            convertView.setPadding(0, 0, 0, 0);
        } else {
            int px = org.aisen.android.common.utils.Utils.dip2px(getContext(), 10.0F);
            convertView.setPadding(0, px, 0, 0);
        }
    }


}
