/*
 * Shows the section title row between search result groups, taking the text from a
 * SearchHeaderBean.
 */
package eher.edu.c.ui.search.item;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.ProductPartBean;

import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;

public class SearchResultHeaderItemView extends ARecycleViewItemView<ProductPartBean> {

    public static final int LAYOUT_RES = R.layout.item_search_header;

    @ViewInject(id = R.id.txtHeaderName)
    TextView txtHeaderName;

    public SearchResultHeaderItemView(Activity context, View itemView) {
        super(context, itemView);
    }


    @Override
    public void onBindData(View view, ProductPartBean searchHeaderBean, int position) {
        // Any other ProductPartBean leaves the text untouched, so a recycled view keeps the title
        // it showed last.
        if (searchHeaderBean instanceof SearchHeaderBean) {
            txtHeaderName.setText(((SearchHeaderBean) searchHeaderBean).getHeaderName());
        }
    }
}
