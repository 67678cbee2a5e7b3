/*
 * Wires ReferralActivity's views to the layout. bind finds each id in source and casts it into the
 * matching field of the target. It hooks the back view, the text button and the top_r container to
 * the target's onclick, and gives code_edt no listener. unbind nulls all five fields.
 */
package eher.edu.c.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class ReferralActivity$$ViewBinder<T extends ReferralActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is missing, so the layout
    // must declare every id listed here.
    view = finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclick'");
    target.top_left = finder.castView(view, R.id.top_left, "field 'top_left'");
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
    // top_r gets the same handler as top_right_text, so tapping either view submits. Debouncing
    // drops a repeat click that arrives before the next frame.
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

  @Override public void unbind(T target) {
    target.top_left = null;
    target.top_title = null;
    target.top_right_text = null;
    target.top_r = null;
    target.code_edt = null;
  }
}
