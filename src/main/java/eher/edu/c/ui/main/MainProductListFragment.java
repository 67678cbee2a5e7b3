/*
 * The swipe-refresh list base class calls requestData with a refresh mode, and each call runs a
 * new Task. Task works out the page number from the next-page value it is given and fetches that
 * page through queryList. It marks the page as the last when the page holds fewer than PAGE_SIZE
 * rows, and parseResult hands the rows on to the base class. Each row is drawn by a
 * ProductPartItemView, and the footer comes from Utils. A tap on a product row opens
 * DetailTabsFragment with the product's id and type.
 */
package eher.edu.c.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import eher.edu.c.R;
import eher.edu.c.base.AppContext;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.support.sdk.bean.ProductPartListBean;
import eher.edu.c.ui.detail.DetailTabsFragment;
import eher.edu.c.ui.main.item.ProductPartItemView;
import eher.edu.c.utils.Utils;

import java.io.Serializable;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.paging.IPaging;
import org.aisen.android.support.paging.PageIndexPaging;
import org.aisen.android.ui.fragment.ARecycleViewSwipeRefreshFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

/**
 * The products of one category (the "categoryId" argument), loaded page by page with pull to
 * refresh, one ProductPartItemView row each. A tap opens the product's detail screen.
 * Subclasses change the rows and may load the pages elsewhere by overriding queryList.
 */
public class MainProductListFragment extends ARecycleViewSwipeRefreshFragment<ProductPartBean, ProductPartListBean, Serializable> {

    /**
     * Rows the server returns for a full page (the limit queryBProductList sends).
     */
    private static final int PAGE_SIZE = 20;

    /**
     * This is where categoryId is stored; queryList reads it back from the arguments on every page
     * load.
     */
    public static MainProductListFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);

        MainProductListFragment fragment = new MainProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int inflateContentView() {
        return R.layout.ui_main_product_list;
    }

    @Override
    public IItemViewCreator<ProductPartBean> configItemViewCreator() {
        return new IItemViewCreator<ProductPartBean>() {

            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                // parent is passed so the row's layout params are resolved against the list.
                // attachToRoot is false because the list adds the row itself.
                return inflater.inflate(ProductPartItemView.LAYOUT_RES, parent, false);
            }

            @Override
            public IITemView<ProductPartBean> newItemView(View convertView, int viewType) {
                return new ProductPartItemView(getActivity(), convertView);
            }
        };
    }

    @Override
    protected IItemViewCreator<ProductPartBean> configFooterViewCreator() {
        return Utils.configFooterViewCreator(getActivity(), this);
    }

    @Override
    protected IPaging<ProductPartBean, ProductPartListBean> newPaging() {
        // workInBackground reads the next-page value it receives with Integer.parseInt, so the
        // page numbers must reach it as numeric strings.
        return new PageIndexPaging<ProductPartBean, ProductPartListBean>();
    }

    @Override
    public void requestData(RefreshMode mode) {
        // Each refresh and each load-more starts its own Task with the mode the base class passes
        // in.
        new Task(mode).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Positions beyond the product rows, such as the footer, have no product, so a tap on them
        // opens nothing.
        if (position < getAdapterItems().size()) {
            ProductPartBean product = getAdapterItems().get(position);
            DetailTabsFragment.launch(getActivity(), product.getId(), product.getProductType());
        }
    }

    /**
     * Loads one page (1 for the first) of the list.
     */
    protected ProductPartListBean queryList(int page) throws TaskException {
        // Every page request carries the employee id and the categoryId argument; page is 1-based.
        return SDK.newInstance().queryBProductList(AppContext.getEmployeeId(), getArguments().getString("categoryId"), page);
    }

    class Task extends APagingTask<Void, Void, ProductPartListBean> {

        public Task(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected ProductPartListBean workInBackground(RefreshMode mode, String previousPage, String nextPage, Void... p) throws TaskException {
            // Page 1 unless this is an update with a known next page.
            int page = 1;
            // Example: a refresh always asks for page 1. An update whose nextPage is "3" asks for
            // page 3. An update with an empty nextPage falls back to page 1.
            if (mode == RefreshMode.update && !TextUtils.isEmpty(nextPage)) {
                page = Integer.parseInt(nextPage);
            }
            ProductPartListBean result = queryList(page);
            // Example with PAGE_SIZE 20: a page of 20 rows is not the end, so more can load; 7
            // rows or 0 rows end the paging. A null result, or a result with no list, leaves the
            // end flag unset.
            if (result != null && result.getResult() != null) {
                // A page shorter than a full one is the last.
                result.setEndPaging(result.getResult().size() < PAGE_SIZE);
            }
            return result;
        }

        @Override
        protected List<ProductPartBean> parseResult(ProductPartListBean result) {
            // Only the list part of the response goes to the base class.
            return result.getResult();
        }

    }

}
