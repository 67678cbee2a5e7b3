/*
 * Lists the comments of one product in a recycler view. newInstance puts the product into the
 * arguments as a Serializable, and onViewCreated reads it into mProduct. requestData starts a Task
 * that fetches that product's comments on a background thread and hands the list inside the
 * response to the base class. Each row is made by the creator from configItemViewCreator and
 * filled by CommentItemView. The release button opens CommentCreateFragment.
 */
package eher.edu.c.ui.detail.cmt;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eher.edu.c.R;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.CommentBean;
import eher.edu.c.support.sdk.bean.CommentListBean;
import eher.edu.c.support.sdk.bean.ProductBean;

import java.io.Serializable;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ARecycleViewFragment;
import org.aisen.android.ui.fragment.adapter.ARecycleViewItemView;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

public class CommentListFragment extends ARecycleViewFragment<CommentBean, CommentListBean, Serializable> {

    public static CommentListFragment newInstance(ProductBean product) {
        Bundle args = new Bundle();
        args.putSerializable("product", product);

        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int inflateContentView() {
        return R.layout.ui_comments;
    }

    @Override
    protected void setupRefreshConfig(RefreshConfig config) {
        super.setupRefreshConfig(config);
    }

    /**
     * Opens the comment-creation screen in a new ContainerActivity; no product is passed to it.
     */
    @OnClick(R.id.btnRelease)
    void launchCmtCreate(View view) {
        CommentCreateFragment.launch(getActivity());
    }

    // 产品
    private ProductBean mProduct;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Task reads this field's id for every request, so the fetched comments always belong to
        // the product given to newInstance.
        mProduct = (ProductBean) getArguments().getSerializable("product");
    }

    @Override
    public IItemViewCreator<CommentBean> configItemViewCreator() {
        // Every row uses the same layout and item view class; viewType is not consulted.
        return new IItemViewCreator<CommentBean>() {

            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return inflater.inflate(CommentItemView.LAYOUT_RES, parent, false);
            }

            @Override
            public IITemView<CommentBean> newItemView(View itemView, int viewType) {
                return new CommentItemView(getActivity(), itemView);
            }
        };
    }

    @Override
    public void requestData(RefreshMode refreshMode) {
        // Only update is passed through as is; every other refresh mode is turned into reset
        // before the task runs.
        new Task(refreshMode == RefreshMode.update ? RefreshMode.update : RefreshMode.reset).execute();
    }

    class Task extends APagingTask<Void, Void, CommentListBean> {

        public Task(RefreshMode mode) {
            super(mode);
        }

        /**
         * The previous and next page markers are ignored, so each call sends the same query, keyed
         * only by the product id.
         */
        @Override
        protected CommentListBean workInBackground(RefreshMode refreshMode, String previousPage, String nextPage, Void... p) throws TaskException {
            return SDK.newInstance().queryComment(mProduct.getId());
        }

        /**
         * The rows shown are the list held inside the response wrapper.
         */
        @Override
        protected List<CommentBean> parseResult(CommentListBean result) {
            return result.getResult();
        }

    }

    class CommentItemView extends ARecycleViewItemView<CommentBean> {

        public static final int LAYOUT_RES = R.layout.item_comment;

        @ViewInject(id = R.id.imgAvatar)
        ImageView imgAvatar;

        @ViewInject(id = R.id.txtName)
        TextView txtName;

        @ViewInject(id = R.id.txtDate)
        TextView txtDate;

        @ViewInject(id = R.id.likeCount)
        TextView txtLike;

        @ViewInject(id = R.id.btnLike)
        View btnLike;

        @ViewInject(id = R.id.txtContent)
        TextView txtContent;

        public CommentItemView(Activity context, View itemView) {
            super(context, itemView);
        }

        /**
         * Name and content are copied as given. Concatenating with an empty string turns the like
         * count into a String; an int passed straight to setText would be read as a string
         * resource id.
         */
        @Override
        public void onBindData(View convertView, CommentBean data, int position) {
            txtName.setText(data.getEmployeeName());

            txtContent.setText(data.getContent());

            txtLike.setText(data.getLikeCount() + "");
        }

    }

}
