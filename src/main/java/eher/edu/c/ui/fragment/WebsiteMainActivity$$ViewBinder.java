/*
 * Connects the activity's fields to views in its inflated layout and detaches them again. bind
 * looks up each required id through the finder and casts the view into the matching field of the
 * target. It attaches a debouncing click listener to back and right that forwards to the target's
 * onclik. unbind nulls the same nine fields.
 */
package eher.edu.c.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class WebsiteMainActivity$$ViewBinder<T extends WebsiteMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed to findRequiredView is used in the error raised when the id is
   * absent from the layout. castView checks the view against the field's declared type, so a
   * mismatch fails during binding rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rl_content'");
    target.rl_content = finder.castView(view, R.id.rl_content, "field 'rl_content'");
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onclik'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // Back and right share onclik, which tells them apart by view id. The debouncing listener
    // drops rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclik(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onclik'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclik(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.top_re, "field 'top_re'");
    target.top_re = finder.castView(view, R.id.top_re, "field 'top_re'");
    view = finder.findRequiredView(source, R.id.image_back, "field 'image_back'");
    target.image_back = finder.castView(view, R.id.image_back, "field 'image_back'");
    view = finder.findRequiredView(source, R.id.image_right, "field 'image_right'");
    target.image_right = finder.castView(view, R.id.image_right, "field 'image_right'");
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  /**
   * Clearing the fields releases the activity's references to its views. The click listeners set
   * in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.rl_content = null;
    target.back = null;
    target.right = null;
    target.webView = null;
    target.top_re = null;
    target.image_back = null;
    target.image_right = null;
    target.top_title = null;
    target.progress = null;
  }
}
