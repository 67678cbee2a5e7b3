// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;

/**
 * RecyclerView paging list with pull to refresh: pulling the layout's SwipeRefreshLayout (id name
 * "swipeRefreshLayout", else the first one in it) calls requestData(RefreshMode.refresh); the
 * spinner stops when the page task ends.
 */
public abstract class ARecycleViewSwipeRefreshFragment<T, Ts, Header> extends ARecycleViewFragment<T, Ts, Header> {

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        swipeRefreshLayout = ViewFinder.find(getContentView(), SwipeRefreshLayout.class, "swipeRefreshLayout");
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestData(RefreshMode.refresh);
                }
            });
        }
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    protected void onRefreshFinished(RefreshMode mode) {
        super.onRefreshFinished(mode);
        if (swipeRefreshLayout != null && mode != RefreshMode.update)
            swipeRefreshLayout.setRefreshing(false);
    }

}
