// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment.itemview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the row views of a list for a view type: first the view, then the item view bound to it.
 */
public interface IItemViewCreator<T> {

    View newContentView(LayoutInflater inflater, ViewGroup parent, int viewType);

    IITemView<T> newItemView(View convertView, int viewType);

}
