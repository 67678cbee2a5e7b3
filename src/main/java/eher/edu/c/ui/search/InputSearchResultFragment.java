/*
 * Runs a free-text search and shows the hits as one list split into sections by header rows:
 * courseware, products, videos, then training organizations. queryList fetches a page from the
 * SDK, sorts products into buckets by productType and puts a SearchHeaderBean before each
 * non-empty bucket. The item view creator then picks a layout and view class for each row from its
 * item type, and onItemClick uses the same bean classes to decide where a tap goes. Header and
 * organization beans share the ProductPartBean list with products, so a single adapter holds every
 * row.
 */
package eher.edu.c.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import eher.edu.c.R;
import eher.edu.c.base.AppContext;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.support.sdk.bean.ProductPartListBean;
import eher.edu.c.support.sdk.bean.search.SearchResult;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.detail.DetailTabsFragment;
import eher.edu.c.ui.fragment.WebsiteMainActivity;
import eher.edu.c.ui.main.MainProductListFragment;
import eher.edu.c.ui.search.item.SearchHeaderBean;
import eher.edu.c.ui.search.item.SearchOrganizationBean;
import eher.edu.c.ui.search.item.SearchResultHeaderItemView;
import eher.edu.c.ui.search.item.SearchResultOrganizationItemView;
import eher.edu.c.ui.search.item.SearchResultProductItemView;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.APagingFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

public class InputSearchResultFragment extends MainProductListFragment{

    @ViewInject(id = R.id.top_title)
    TextView txtTopTitle;

    public static void launch(Activity from, String query) {
        FragmentArgs args = new FragmentArgs();
        // The query is the only argument; layoutInit shows it as the title and queryList sends it
        // to the server.
        args.add("query", query);

        ContainerActivity.launch(from, InputSearchResultFragment.class, args);
    }

    @Override
    public int inflateContentView() {
        return R.layout.ui_recycle_withtitle;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        txtTopTitle.setText(getArguments().getString("query"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the item count are ignored before indexing into the list.
        if (position < getAdapterItems().size()){
            ProductPartBean productPartBean = getAdapterItems().get(position);
            // Header rows are only labels, so tapping one does nothing.
            if (!(productPartBean instanceof SearchHeaderBean)){
                // Organizations open WebsiteMainActivity with their name as the title; every other
                // row opens the detail tabs using its id and productType.
                if (productPartBean instanceof SearchOrganizationBean){
                    Intent intent = new Intent(getActivity(), WebsiteMainActivity.class);
                    intent.putExtra("organizationId", productPartBean.getId());
                    intent.putExtra("title", productPartBean.getName());
                    getActivity().startActivity(intent);
                }else {
                    DetailTabsFragment.launch(getActivity(), getAdapterItems().get(position).getId(), getAdapterItems().get(position).getProductType());
                }
            }
        }
    }

    @Override
    public IItemViewCreator<ProductPartBean> configItemViewCreator() {
        return new IItemViewCreator<ProductPartBean>() {
            @Override
            public View newContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, int itemType) {
                // The header type and the organization type get their own layouts, and any other
                // type falls back to the product row; newItemView below must use the same mapping
                // so each view class gets the layout it expects.
                return itemType == SearchHeaderBean.ITEM_TYPE ? layoutInflater.inflate(R.layout.item_search_header, viewGroup, false) :
                       (itemType == SearchOrganizationBean.ITEM_TYPE ? layoutInflater.inflate(R.layout.item_detail_organization, viewGroup, false) :
                                          layoutInflater.inflate(R.layout.item_detail_product, viewGroup, false));
            }

            @Override
            public IITemView<ProductPartBean> newItemView(View view, int itemType) {
                return itemType == SearchHeaderBean.ITEM_TYPE ? new SearchResultHeaderItemView(getActivity(), view) :
                       (itemType == SearchOrganizationBean.ITEM_TYPE ? new SearchResultOrganizationItemView(getActivity(), view) :
                                          new SearchResultProductItemView(getActivity(), view));
            }
        };
    }

    @Override
    protected void setupRefreshConfig(APagingFragment.RefreshConfig config) {
        super.setupRefreshConfig(config);
        // Turns off the load-more footer that the parent's refresh config would otherwise enable.
        config.footerMoreEnable = false;
    }

    @OnClick(R.id.back)
    void onBack(View view) {
        getActivity().finish();
    }

    /**
     * Worked example: products with types 0, 1, 2, 1 plus one organization give the rows 课件
     * header, type 1, type 1, 产品 header, type 2, 视频 header, type 0, 培训机构 header, organization.
     * Products of any other type are dropped.
     */
    @Override
    protected ProductPartListBean queryList(int page) throws TaskException {
        SearchResult searchResult = SDK.newInstance().search(AppContext.getEmployeeId(), getArguments().getString("query"), page);
        // A null response becomes a TaskException, so the load fails instead of being shown as an
        // empty list.
        if (searchResult == null)
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());


        ProductPartListBean productPartListBean = new ProductPartListBean();
        // Starting from an empty list means a search with no products and no organizations returns
        // an empty page rather than null.
        productPartListBean.setResult(new ArrayList<ProductPartBean>());
        if (searchResult.getProducts() != null && searchResult.getProducts().size() > 0){
            List<ProductPartBean> kList = new ArrayList<>();
            List<ProductPartBean> pList = new ArrayList<>();
            List<ProductPartBean> vList = new ArrayList<>();
            // Within each bucket, products keep the order the server sent them in.
            for (int i = 0; i < searchResult.getProducts().size(); i++){
                ProductPartBean pb = searchResult.getProducts().get(i);
                if (pb.getProductType() == 0){
                    vList.add(pb);
                }else if (pb.getProductType() == 1){
                    kList.add(pb);
                }else if (pb.getProductType() == 2){
                    pList.add(pb);
                }
            }


            // Groups are added in the fixed order type 1, type 2, type 0, whatever order the
            // response used.
            if (kList.size() > 0){
                SearchHeaderBean searchHeaderBean = new SearchHeaderBean();
                searchHeaderBean.setHeaderName("课件");
                productPartListBean.getResult().add(searchHeaderBean);
                productPartListBean.getResult().addAll(kList);
            }

            if (pList.size() > 0){
                SearchHeaderBean searchHeaderBean = new SearchHeaderBean();
                searchHeaderBean.setHeaderName("产品");
                productPartListBean.getResult().add(searchHeaderBean);
                productPartListBean.getResult().addAll(pList);
            }

            if (vList.size() > 0){
                SearchHeaderBean searchHeaderBean = new SearchHeaderBean();
                searchHeaderBean.setHeaderName("视频");
                productPartListBean.getResult().add(searchHeaderBean);
                productPartListBean.getResult().addAll(vList);
            }
        }

        // Headers are created on every call, so each page that is returned carries its own section
        // headers.
        if (searchResult.getOrganizations() != null && searchResult.getOrganizations().size() > 0){
            SearchHeaderBean searchHeaderBean = new SearchHeaderBean();
            searchHeaderBean.setHeaderName("培训机构");
            productPartListBean.getResult().add(searchHeaderBean);
            productPartListBean.getResult().addAll(searchResult.getOrganizations());
        }

        return productPartListBean;
    }
}
