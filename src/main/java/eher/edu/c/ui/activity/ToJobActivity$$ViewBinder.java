/*
 * Binds ToJobActivity's back area and RecyclerView from the layout, sends back-area clicks to
 * onclik through a debouncing listener, and clears both fields on unbind.
 */
package eher.edu.c.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class ToJobActivity$$ViewBinder<T extends ToJobActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;

        view = (View) finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclik'");
        target.top_left = (LinearLayout) finder.castView(view, R.id.top_left, "field 'top_left'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onclik(view);
            }
        });
        // rList must exist in the layout or findRequiredView fails with the quoted description.
        // initData later sets its layout manager and adapter.
        view = (View) finder.findRequiredView(source, R.id.rList, "field 'rList'");
        target.rList = (RecyclerView) finder.castView(view, R.id.rList, "field 'rList'");
    }

    @Override
    public void unbind(T target) {
        target.top_left = null;
        target.rList = null;
    }

}
