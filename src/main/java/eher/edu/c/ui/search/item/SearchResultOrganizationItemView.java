/*
 * Binds an organization row in search results: the name, the address, a cover image and a click
 * that opens WebsiteMainActivity for that organization. Only SearchOrganizationBean items are
 * drawn; any other bean leaves the recycled view as it was.
 */
package eher.edu.c.ui.search.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.ui.fragment.WebsiteMainActivity;

import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class SearchResultOrganizationItemView extends ARecycleViewItemView<ProductPartBean> {

    public static final int LAYOUT_RES = R.layout.item_detail_organization;

    public SearchResultOrganizationItemView(Activity context, View itemView) {
        super(context, itemView);
    }


    @Override
    public void onBindData(View courceView, ProductPartBean bean, int position) {
        if (bean instanceof SearchOrganizationBean) {
            SearchOrganizationBean organizationBean = (SearchOrganizationBean)bean;
            courceView.setBackgroundColor(Color.WHITE);
            // The bean is stored on the view and read back in onClick, so the handler always uses
            // whatever item the row was last bound to.
            courceView.setTag(organizationBean);
            courceView.setVisibility(View.VISIBLE);
            courceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchOrganizationBean bean = (SearchOrganizationBean) v.getTag();
                    Intent intent = new Intent(getContext(), WebsiteMainActivity.class);
                    // The organization id and name travel to the next screen under the extra keys
                    // "organizationId" and "title".
                    intent.putExtra("organizationId", bean.getId());
                    intent.putExtra("title", bean.getName());
                    getContext().startActivity(intent);
                }
            });

            TextView txtDesc = courceView.findViewById(R.id.txtDesc);
            // An empty address clears the text explicitly, so a recycled row does not keep the
            // previous organization's address.
            if (!TextUtils.isEmpty(organizationBean.getAddress()))
                txtDesc.setText(organizationBean.getAddress());
            else
                txtDesc.setText("");
            TextView txtTitle = courceView.findViewById(R.id.txtTitle);
            ImageView imgCover = courceView.findViewById(R.id.imgCover);
            txtTitle.setText(organizationBean.getName());
            // An empty cover URL skips Glide and sets the placeholder directly. A load error falls
            // back to that same placeholder.
            if (!TextUtils.isEmpty(organizationBean.getCoverImageUrl())) {
                Glide.with(getContext()).load(organizationBean.getCoverImageUrl()).placeholder(R.mipmap.bg_product_list).error(R.mipmap.bg_product_list).into(imgCover);
            } else {
                imgCover.setImageResource(R.mipmap.bg_product_list);
            }
        }
    }
}
