/*
 * Connects AmendActivity to its layout. bind stores the title, back button, nickname text and
 * avatar in the activity's fields. It also routes clicks on the back button, the avatar row and
 * the nickname row to the activity's onclick. The two rows get listeners but no field, so unbind
 * clears only the four stored views.
 */
package eher.edu.c.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class AmendActivity$$ViewBinder<T extends AmendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    view = finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclick'");
    target.top_left = finder.castView(view, R.id.top_left, "field 'top_left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nickname_t, "field 'nickname_t'");
    target.nickname_t = finder.castView(view, R.id.nickname_t, "field 'nickname_t'");
    view = finder.findRequiredView(source, R.id.user_photo, "field 'user_photo'");
    target.user_photo = finder.castView(view, R.id.user_photo, "field 'user_photo'");
    // No castView here: the view is kept only long enough to receive its listener.
    view = finder.findRequiredView(source, R.id.shop_line, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The nickname row shares onclick, which opens the name editor for this id.
    view = finder.findRequiredView(source, R.id.nickname, "method 'onclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.top_title = null;
    target.top_left = null;
    target.nickname_t = null;
    target.user_photo = null;
  }
}
