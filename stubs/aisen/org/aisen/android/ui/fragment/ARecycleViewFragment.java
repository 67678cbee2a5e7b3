// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import org.aisen.android.ui.fragment.adapter.BasicRecycleViewAdapter;

/**
 * Paging list on a RecyclerView: the layout's RecyclerView (id name "recycleview", else the first
 * RecyclerView in it) gets a vertical LinearLayoutManager unless it has one, and an adapter over
 * getAdapterItems().
 */
public abstract class ARecycleViewFragment<T, Ts, Header> extends APagingFragment<T, Ts, Header, RecyclerView> {

    private RecyclerView recyclerView;
    private BasicRecycleViewAdapter<T> adapter;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        recyclerView = ViewFinder.find(getContentView(), RecyclerView.class, "recycleview", "recyclerView");
        adapter = new BasicRecycleViewAdapter<>(this, getAdapterItems(), configItemViewCreator(), configFooterViewCreator());
        if (recyclerView != null) {
            if (recyclerView.getLayoutManager() == null)
                recyclerView.setLayoutManager(configLayoutManager());
            recyclerView.setAdapter(adapter);
        }
    }

    protected RecyclerView.LayoutManager configLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public BasicRecycleViewAdapter<T> getAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView getRefreshView() {
        return recyclerView;
    }

}
