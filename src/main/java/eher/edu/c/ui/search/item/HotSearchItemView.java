/*
 * Binds one category to a square grid cell: it loads the cover image, splits the name over two
 * lines and forces the cell's width and height to the same pixel size. That size is computed once
 * per view holder and reused on every bind.
 */
package eher.edu.c.ui.search.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.ProductCategoryBean;

import org.aisen.android.common.utils.SystemUtils;
import org.aisen.android.common.utils.Utils;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class HotSearchItemView extends ARecycleViewItemView<ProductCategoryBean> {

    public static final int LAYOUT_RES = R.layout.item_search_hot;

    @ViewInject(id = R.id.img)
    ImageView img;

    @ViewInject(id = R.id.txtTitle)
    TextView txtTitle;

    private int width;

    public HotSearchItemView(Activity context, View itemView) {
        super(context, itemView);

        // square cells, four per row
       width = (SystemUtils.getScreenWidth(context) - Utils.dip2px(context,16)*3 - Utils.dip2px(context,16)*2)/4;
    }


    @Override
    public void onBindData(View view, ProductCategoryBean searchBean, int position) {
        String image = searchBean.getCoverImageUrl();
        Glide.with(this.getContext()).load(image).placeholder(R.mipmap.bg_search_list).error(R.mipmap.bg_search_list).into(img);
        String title = searchBean.getName();
        try {
            // break the title after its first two characters
            if (!TextUtils.isEmpty(searchBean.getName())&&searchBean.getName().length()>2){
                String str = searchBean.getName().substring(0,2);
                // For example, a four-character name becomes its first two characters, a newline,
                // then the last two. Names of two characters or fewer are shown unchanged.
                title = str + "\n" + searchBean.getName().substring(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtTitle.setText(title);

        // Width and height both get the same precomputed value on every bind, so the cell stays
        // square whatever size the layout file gives it.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        view.setLayoutParams(layoutParams);
    }
}
