/*
 * Connects the edit-name screen's views to the activity's fields and sends clicks on three of them
 * to the activity's onclick method. bind looks up each id in the source, casts it into the
 * matching target field and, for clickable views, attaches a listener. unbind nulls the same five
 * fields, so the activity stops holding the views.
 */
package eher.edu.c.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class EditNameActivity$$ViewBinder<T extends eher.edu.c.ui.activity.EditNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, so each of these ids must
    // exist in the inflated layout before bind runs.
    view = finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclick'");
    target.top_left = finder.castView(view, R.id.top_left, "field 'top_left'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread post, so a quick double tap reaches onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    view = finder.findRequiredView(source, R.id.top_right_text, "field 'top_right_text' and method 'onclick'");
    target.top_right_text = finder.castView(view, R.id.top_right_text, "field 'top_right_text'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_r, "field 'top_r' and method 'onclick'");
    target.top_r = finder.castView(view, R.id.top_r, "field 'top_r'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.code_edt, "field 'code_edt'");
    target.code_edt = finder.castView(view, R.id.code_edt, "field 'code_edt'");
  }

  /**
   * After this, every bound field is null, so anything touching them later in the activity would
   * throw.
   */
  @Override public void unbind(T target) {
    target.top_left = null;
    target.top_title = null;
    target.top_right_text = null;
    target.top_r = null;
    target.code_edt = null;
  }
}
