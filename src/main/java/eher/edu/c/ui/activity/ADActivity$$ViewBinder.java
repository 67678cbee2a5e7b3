/*
 * Wires ADActivity to its layout: bind finds the background image and the countdown text by id,
 * stores them in the activity's fields and sends clicks on the text to onclik; unbind clears both
 * fields.
 */
package eher.edu.c.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class ADActivity$$ViewBinder<T extends ADActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bg_btn, "field 'bg_btn'");
    target.bg_btn = finder.castView(view, R.id.bg_btn, "field 'bg_btn'");
    view = finder.findRequiredView(source, R.id.text, "field 'text' and method 'onclik'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
    // The debouncing listener filters out rapid repeat taps, so a quick double tap on the skip
    // text does not run onclik twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclik(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.bg_btn = null;
    target.text = null;
  }
}
