/*
 * Attaches SchoolSearchActivity's web view, its container, the back area and the title view from
 * the layout, and sends back-area clicks to onclik. unbind clears all four fields.
 */
package eher.edu.c.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;
import eher.edu.c.widget.TinyWebView;

public class SchoolSearchActivity$$ViewBinder<T extends SchoolSearchActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;

        view = (View) finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = (TinyWebView) finder.castView(view, R.id.webView, "field 'webView'");

        // rl_content is bound so onDestroy can detach the web view from it before destroying it.
        view = (View) finder.findRequiredView(source, R.id.rl_content, "field 'rl_content'");
        target.rl_content = (RelativeLayout) finder.castView(view, R.id.rl_content, "field 'rl_content'");


        // Only top_left gets a listener. The debouncing listener ignores a repeat click that
        // arrives before the earlier one is processed, so one tap finishes the activity once.
        view = (View) finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclik'");
        target.top_left = (LinearLayout) finder.castView(view, R.id.top_left, "field 'top_left'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onclik(view);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
        target.top_title = (TextView) finder.castView(view, R.id.top_title, "field 'top_title'");



    }

    @Override
    public void unbind(T target) {
        target.webView = null;
        target.rl_content = null;
        target.top_left = null;
        target.top_title = null;
    }

}
