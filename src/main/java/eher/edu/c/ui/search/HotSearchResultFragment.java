/*
 * Shows a titled product list for one category inside ContainerActivity. The data loading comes
 * from MainProductListFragment unchanged; this class swaps in a layout with a title bar, uses the
 * same product row for every item, and fills the title from the launch arguments. The back button
 * finishes the hosting activity.
 */
package eher.edu.c.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.main.MainProductListFragment;
import eher.edu.c.ui.search.item.SearchResultProductItemView;

import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

public class HotSearchResultFragment extends MainProductListFragment{

    @ViewInject(id = R.id.top_title)
    TextView txtTopTitle;

    /**
     * Both values travel in the fragment arguments; categoryName is read back in layoutInit for
     * the title, while categoryId is not read anywhere in this class.
     */
    public static void launch(Activity from, String categoryName, String categoryId) {
        FragmentArgs args = new FragmentArgs();
        args.add("categoryId", categoryId);
        args.add("categoryName", categoryName);

        ContainerActivity.launch(from, HotSearchResultFragment.class, args);
    }

    @Override
    public int inflateContentView() {
        return R.layout.ui_recycle_withtitle;
    }

    @Override
    public IItemViewCreator<ProductPartBean> configItemViewCreator() {
        // The item type argument is ignored, so every row, whatever its type, gets the product
        // layout and a SearchResultProductItemView.
        return new IItemViewCreator<ProductPartBean>() {

            @Override
            public View newContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
                return layoutInflater.inflate(R.layout.item_detail_product, viewGroup, false);
            }

            @Override
            public IITemView<ProductPartBean> newItemView(View view, int i) {
                return new SearchResultProductItemView(getActivity(), view);
            }
        };
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        // If the fragment was started without a categoryName argument, getString returns null and
        // the title shows as empty.
        txtTopTitle.setText(getArguments().getString("categoryName"));
    }

    @OnClick(R.id.back)
    void onBack(View view) {
        // Finishes the whole container activity, not just this fragment.
        getActivity().finish();
    }
}
