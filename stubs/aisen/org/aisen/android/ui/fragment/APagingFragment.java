// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.paging.IPaging;
import org.aisen.android.ui.fragment.adapter.IPagingAdapter;
import org.aisen.android.ui.fragment.itemview.IITemView;
import org.aisen.android.ui.fragment.itemview.IItemViewCreator;

/**
 * A list that loads page by page. requestData(RefreshMode) starts an APagingTask: reset and
 * refresh replace the items with the first page, update appends the next page. A footer row
 * ("more") loads the next page when it comes into view, as long as newPaging() gives a paging,
 * RefreshConfig.footerMoreEnable is on and the last page did not end the paging (an empty page, or
 * a result whose isEndPaging() is true).
 *
 * @param <T>      item
 * @param <Ts>     one page as the server returns it
 * @param <Header> unused header data
 * @param <V>      the list view
 */
public abstract class APagingFragment<T, Ts, Header, V extends View> extends ABaseFragment
        implements AdapterView.OnItemClickListener {

    public enum RefreshMode {
        reset, update, refresh
    }

    public static class RefreshConfig implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Shows the load-more footer row. */
        public boolean footerMoreEnable = true;

        /** False once the last page has been loaded. */
        public boolean canLoadMore = true;

    }

    private final ArrayList<T> adapterItems = new ArrayList<>();
    private RefreshConfig refreshConfig;
    private IPaging<T, Ts> paging;
    private APagingTask<?, ?, ?> pagingTask;
    private boolean loadMoreFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshConfig = new RefreshConfig();
        setupRefreshConfig(refreshConfig);
    }

    protected void setupRefreshConfig(RefreshConfig config) {
    }

    public RefreshConfig getRefreshConfig() {
        if (refreshConfig == null)
            refreshConfig = new RefreshConfig();
        return refreshConfig;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        View failed = getLoadFailedView();
        if (failed != null && !failed.hasOnClickListeners()) {
            failed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData(RefreshMode.reset);
                }
            });
        }
    }

    /**
     * First load of a new view: the first page, unless items are already held.
     */
    @Override
    public void requestData() {
        if (adapterItems.isEmpty())
            requestData(RefreshMode.reset);
    }

    public abstract void requestData(RefreshMode mode);

    public abstract IItemViewCreator<T> configItemViewCreator();

    /**
     * The footer row; null for none. The default is a text row built in code.
     */
    protected IItemViewCreator<T> configFooterViewCreator() {
        return new IItemViewCreator<T>() {
            @Override
            public View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                TextView view = new TextView(inflater.getContext());
                int pad = Math.round(12 * inflater.getContext().getResources().getDisplayMetrics().density);
                view.setPadding(pad, pad, pad, pad);
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return view;
            }

            @Override
            public IITemView<T> newItemView(View convertView, int viewType) {
                return new FooterItemView(convertView);
            }
        };
    }

    /**
     * The paging kept between pages; null (the default) means the list has a single page.
     */
    protected IPaging<T, Ts> newPaging() {
        return null;
    }

    public List<T> getAdapterItems() {
        return adapterItems;
    }

    public abstract IPagingAdapter<T> getAdapter();

    public abstract V getRefreshView();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Whether the list currently shows the load-more footer.
     */
    public boolean isFooterShown() {
        RefreshConfig config = getRefreshConfig();
        return config.footerMoreEnable && config.canLoadMore && paging != null && !adapterItems.isEmpty();
    }

    public boolean isLoadingMore() {
        return pagingTask != null && pagingTask.mode == RefreshMode.update;
    }

    public boolean isLoadMoreFailed() {
        return loadMoreFailed;
    }

    /**
     * Requests the next page when one may be loaded and no page task is running.
     */
    public void loadMore() {
        if (pagingTask == null && isFooterShown()) {
            loadMoreFailed = false;
            requestData(RefreshMode.update);
        }
    }

    /**
     * Called when the footer row is shown: loads the next page, except after a failed one (the
     * footer is then tapped to retry).
     */
    public void onFooterShown() {
        if (!loadMoreFailed)
            loadMore();
    }

    protected void notifyItemsChanged() {
        IPagingAdapter<T> adapter = getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Called when a page task ends, to stop a refresh indicator.
     */
    protected void onRefreshFinished(RefreshMode mode) {
    }

    // ---- view states ----

    @Override
    boolean isContentEmpty() {
        return adapterItems.isEmpty();
    }

    @Override
    void onTaskPrepare(ABaseTask<?, ?, ?> task) {
        if (task instanceof APagingTask && ((APagingTask<?, ?, ?>) task).mode == RefreshMode.update) {
            notifyItemsChanged();
            return;
        }
        super.onTaskPrepare(task);
    }

    @Override
    void onTaskSuccess(ABaseTask<?, ?, ?> task, Object result) {
        if (task instanceof APagingTask) {
            setViewVisible(getLoadingView(), false);
            setViewVisible(getLoadFailedView(), false);
            setViewVisible(getEmptyView(), adapterItems.isEmpty());
        } else {
            super.onTaskSuccess(task, result);
        }
    }

    @Override
    void onTaskFailure(ABaseTask<?, ?, ?> task, TaskException exception) {
        if (task instanceof APagingTask && ((APagingTask<?, ?, ?>) task).mode == RefreshMode.update) {
            loadMoreFailed = true;
            if (exception != null)
                showMessage(exception.getMessage());
            return;
        }
        setViewVisible(getLoadingView(), false);
        if (adapterItems.isEmpty() && getLoadFailedView() != null) {
            setViewVisible(getEmptyView(), false);
            setViewVisible(getLoadFailedView(), true);
        } else if (exception != null) {
            showMessage(exception.getMessage());
        }
    }

    @Override
    void onTaskFinished(ABaseTask<?, ?, ?> task) {
        super.onTaskFinished(task);
        if (task instanceof APagingTask && pagingTask == task) {
            pagingTask = null;
            onRefreshFinished(((APagingTask<?, ?, ?>) task).mode);
            notifyItemsChanged();
        }
    }

    private static boolean isEndPaging(Object result) {
        if (result == null)
            return true;
        try {
            Method method = result.getClass().getMethod("isEndPaging");
            Object value = method.invoke(result);
            return value instanceof Boolean && (Boolean) value;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads one page. workInBackground gets the paging's previous / next page for update (null
     * for reset and refresh); parseResult turns the result into items.
     */
    public abstract class APagingTask<Params, Progress, Result> extends ABaseTask<Params, Progress, Result> {

        protected final RefreshMode mode;

        public APagingTask(RefreshMode mode) {
            super("PagingTask");
            this.mode = mode == null ? RefreshMode.reset : mode;
            pagingTask = this;
        }

        @Override
        public final Result workInBackground(Params... params) throws TaskException {
            String previousPage = null;
            String nextPage = null;
            IPaging<T, Ts> current = paging;
            if (mode == RefreshMode.update && current != null) {
                previousPage = current.getPreviousPage();
                nextPage = current.getNextPage();
            }
            return workInBackground(mode, previousPage, nextPage, params);
        }

        protected abstract Result workInBackground(RefreshMode mode, String previousPage, String nextPage,
                                                   Params... params) throws TaskException;

        protected abstract List<T> parseResult(Result result);

        @Override
        @SuppressWarnings("unchecked")
        protected void onSuccess(Result result) {
            if (isCancelled())
                return;
            List<T> items = result == null ? null : parseResult(result);
            if (items == null)
                items = new ArrayList<>();
            if (mode != RefreshMode.update) {
                adapterItems.clear();
                paging = newPaging();
            }
            adapterItems.addAll(items);
            if (paging != null) {
                T first = items.isEmpty() ? null : items.get(0);
                T last = items.isEmpty() ? null : items.get(items.size() - 1);
                paging.processData((Ts) result, first, last);
            }
            getRefreshConfig().canLoadMore = !items.isEmpty() && !isEndPaging(result);
            loadMoreFailed = false;
            notifyItemsChanged();
            super.onSuccess(result);
        }

    }

    /**
     * The default footer: a text row showing the load-more state; tapping it loads the next page.
     */
    class FooterItemView implements IITemView<T> {

        private final View convertView;
        private int position;

        FooterItemView(View convertView) {
            this.convertView = convertView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        }

        @Override
        public void onBindView(View convertView) {
        }

        @Override
        public void onBindData(View convertView, T data, int position) {
            if (convertView instanceof TextView) {
                String text = isLoadingMore() ? "正在加载..." : (loadMoreFailed ? "加载失败，点击重试" : "加载更多");
                ((TextView) convertView).setText(text);
            }
        }

        @Override
        public View getConvertView() {
            return convertView;
        }

        @Override
        public int itemPosition() {
            return position;
        }

        @Override
        public void reset(int size, int position) {
            this.position = position;
        }

    }

}
