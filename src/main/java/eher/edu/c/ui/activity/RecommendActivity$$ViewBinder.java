/*
 * Connects RecommendActivity's header views and list to the layout. bind looks up each id in
 * source, stores the cast view in the target's matching field, and sends clicks on the back and
 * confirm views to the target's onclik. unbind clears those fields again.
 */
package eher.edu.c.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class RecommendActivity$$ViewBinder<T extends RecommendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain every id used here.
    view = finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclik'");
    target.top_left = finder.castView(view, R.id.top_left, "field 'top_left'");
    // The debouncing listener ignores a repeat click until the next frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclik(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    view = finder.findRequiredView(source, R.id.top_right_text, "field 'top_right_text' and method 'onclik'");
    target.top_right_text = finder.castView(view, R.id.top_right_text, "field 'top_right_text'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclik(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rList, "field 'rList'");
    target.rList = finder.castView(view, R.id.rList, "field 'rList'");
  }

  @Override public void unbind(T target) {
    target.top_left = null;
    target.top_title = null;
    target.top_right_text = null;
    target.rList = null;
  }
}
