// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.aisen.android.support.inject.InjectUtility;
import org.aisen.android.ui.fragment.itemview.IITemView;

/**
 * Row of a RecyclerView list. @ViewInject fields and @OnClick methods of the subclass are bound
 * to the row view when it is constructed.
 */
public abstract class ARecycleViewItemView<T> extends RecyclerView.ViewHolder implements IITemView<T> {

    private final Activity context;
    private final View convertView;
    private int size;
    private int position;

    public ARecycleViewItemView(Activity context, View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
        InjectUtility.initInjectedView(context, this, itemView);
    }

    @Override
    public void onBindView(View convertView) {
    }

    @Override
    public abstract void onBindData(View convertView, T data, int position);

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
        this.size = size;
        this.position = position;
    }

    public Activity getContext() {
        return context;
    }

}
