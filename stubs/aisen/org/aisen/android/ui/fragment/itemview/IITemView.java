// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment.itemview;

import android.view.View;

/**
 * One row of a list: bound once to its view (onBindView), then to each item shown in it.
 */
public interface IITemView<T> {

    void onBindView(View convertView);

    void onBindData(View convertView, T data, int position);

    View getConvertView();

    int itemPosition();

    void reset(int size, int position);

}
