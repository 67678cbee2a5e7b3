// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment.adapter;

import java.util.List;

/**
 * Adapter of a paging list: the items it shows and a way to redraw them.
 */
public interface IPagingAdapter<T> {

    List<T> getDatas();

    void notifyDataSetChanged();

}
