/*
 * Shows a titled list of products associated with a category. launch packs the product type and
 * category id into FragmentArgs for ContainerActivity, and onCreate reads both back. layoutInit
 * picks the title from the type, and requestData runs a Task that queries the SDK with the app id,
 * the category id and the type. Rows are created by viewType: types 0 and 1 get MoreCourceItemView
 * and all others get MoreProductItemView, and both inflate the same item layout. The top back
 * control finishes the hosting activity.
 */
package eher.edu.c.ui.detail.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eher.edu.c.R;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.support.sdk.bean.ProductPartListBean;
import eher.edu.c.ui.container.ContainerActivity;

import java.io.Serializable;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.aisen.android.ui.fragment.ARecycleViewFragment;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

public class DetailMoreListFragment extends
        ARecycleViewFragment<ProductPartBean, ProductPartListBean, Serializable> {

    /**
     * Product types travel as strings in the arguments; layoutInit compares the stored type
     * against TYPE_COURCE to choose the title.
     */
    public static final String TYPE_COURCE = "0";
    public static final String TYPE_PRODUCT = "1";

    public static void launch(Activity from, String productType, String associateCategoryId) {
        FragmentArgs args = new FragmentArgs();
        args.add("productType", productType);
        // Appending "" turns the id into a String for the arguments; a null id becomes the text
        // "null".
        args.add("associateCategoryId", associateCategoryId + "");

        ContainerActivity.launch(from, DetailMoreListFragment.class, args);
    }

    @ViewInject(id = R.id.top_title)
    TextView topTitle;

    @OnClick(R.id.top_back)
    void onBack(View sender) {
        // Finishing the activity closes the whole container screen that launch opened.
        getActivity().finish();
    }

    private String productType;
    private String associateCategoryId;

    @Override
    public int inflateContentView() {
        return R.layout.ui_recycle_withtitle;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);

        // 更多内容
        if (TYPE_COURCE.equals(productType)) {
            topTitle.setText("更多课程");
        } else {
            // Reached for TYPE_PRODUCT and for any other value, including null.
            topTitle.setText("更多产品");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        productType = getArguments().getString("productType");
        associateCategoryId = getArguments().getString("associateCategoryId");
    }

    @Override
    public IItemViewCreator<ProductPartBean> configItemViewCreator() {
        return new IItemViewCreator<ProductPartBean>() {

            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                // Types 0 and 1 and all other types inflate the same layout resource, since both
                // item classes declare item_more_product; only the class that binds the row
                // differs.
                switch (viewType) {
                    case 0:
                    case 1:
                        return inflater.inflate(MoreCourceItemView.LAYOUT_RES, parent, false);

                    default:
                        return inflater.inflate(MoreProductItemView.LAYOUT_RES, parent, false);
                }
            }

            @Override
            public IITemView<ProductPartBean> newItemView(View itemView, int viewType) {
                switch (viewType) {
                    case 0:
                    case 1:
                        return new MoreCourceItemView(getActivity(), itemView);

                    default:
                        return new MoreProductItemView(getActivity(), itemView);
                }
            }
        };
    }

    @Override
    public void requestData(RefreshMode refreshMode) {
        // Any refresh mode other than update is turned into reset before the task runs.
        new Task(refreshMode == RefreshMode.update ? RefreshMode.update : RefreshMode.reset).execute();
    }

    class Task extends APagingTask<Void, Void, ProductPartListBean> {

        public Task(RefreshMode mode) {
            super(mode);
        }

        @Override
        protected ProductPartListBean workInBackground(RefreshMode refreshMode, String previousPage, String nextPage, Void... p) throws TaskException {
            return SDK.newInstance().queryAssociatedProduct(AppInfo.getId(), associateCategoryId, productType);
        }

        @Override
        protected List<ProductPartBean> parseResult(ProductPartListBean result) {
            return result.getResult();
        }

    }

}
