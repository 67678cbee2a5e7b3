/*
 * Binds the WebSiteActivity layout's views to the activity's fields by resource id and sends
 * clicks on top_left and right_image to the activity's onclik method. bind must run after the
 * layout is set, because each lookup is required and fails when the layout lacks that id. unbind
 * nulls the same five fields so the activity no longer holds the views.
 */
package eher.edu.c.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;
import eher.edu.c.widget.TinyWebView;

public class WebSiteActivity$$ViewBinder<T extends WebSiteActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each lookup names the field, and also the method when one
   * is wired, for the error raised if that view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (TinyWebView) finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rl_content'");
    target.rl_content = (RelativeLayout) finder.castView(view, R.id.rl_content, "field 'rl_content'");
    view = finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclik'");
    target.top_left = (LinearLayout) finder.castView(view, R.id.top_left, "field 'top_left'");
    // Both clickable views share target.onclik, which tells them apart by view id; the debouncing
    // wrapper drops a repeat click that arrives before it re-enables itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclik(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = (TextView) finder.castView(view, R.id.top_title, "field 'top_title'");
    view = finder.findRequiredView(source, R.id.right_image, "field 'right_image' and method 'onclik'");
    target.right_image = (ImageView) finder.castView(view, R.id.right_image, "field 'right_image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclik(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.rl_content = null;
    target.top_left = null;
    target.top_title = null;
    target.right_image = null;
  }
}
