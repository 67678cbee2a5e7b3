/*
 * Connects AddCommentActivity to its layout. bind looks up six required views by id, casts each
 * into the matching field of the activity, and gives the back button and the submit text one
 * shared handler. That handler, onclick, tells the two apart by view id. unbind sets the same six
 * fields back to null.
 */
package eher.edu.c.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class AddCommentActivity$$ViewBinder<T extends AddCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id. A renamed
    // id therefore shows up at bind time instead of as a null field later.
    view = finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclick'");
    target.top_left = finder.castView(view, R.id.top_left, "field 'top_left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    // Same listener type and same target method as the back button; onclick's switch on the id
    // decides between finishing and submitting.
    view = finder.findRequiredView(source, R.id.top_right_text, "field 'top_right_text' and method 'onclick'");
    target.top_right_text = finder.castView(view, R.id.top_right_text, "field 'top_right_text'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.activity_add_comment, "field 'activity_add_comment'");
    target.activity_add_comment = finder.castView(view, R.id.activity_add_comment, "field 'activity_add_comment'");
    view = finder.findRequiredView(source, R.id.rList, "field 'rList'");
    target.rList = finder.castView(view, R.id.rList, "field 'rList'");
    view = finder.findRequiredView(source, R.id.edt, "field 'edt'");
    target.edt = finder.castView(view, R.id.edt, "field 'edt'");
  }

  @Override public void unbind(T target) {
    target.top_left = null;
    target.top_title = null;
    target.top_right_text = null;
    target.activity_add_comment = null;
    target.rList = null;
    target.edt = null;
  }
}
