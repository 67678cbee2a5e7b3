/*
 * Binds the views of a ReplenishActivity to its fields through ButterKnife's Finder and sends
 * clicks on login and send_num to the activity's onclick. The view with id phone is stored in the
 * field account, so that field name and its view id differ. unbind clears all nine fields that
 * bind sets.
 */
package eher.edu.c.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class ReplenishActivity$$ViewBinder<T extends ReplenishActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // top_left gets no listener; the activity hides it in initView rather than handling its
    // clicks.
    view = finder.findRequiredView(source, R.id.top_left, "field 'top_left'");
    target.top_left = finder.castView(view, R.id.top_left, "field 'top_left'");
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    // Debounced so that rapid taps on login run onclick once per handled click.
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'onclick'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.top_layout, "field 'top_layout'");
    target.top_layout = finder.castView(view, R.id.top_layout, "field 'top_layout'");
    view = finder.findRequiredView(source, R.id.activity_replenish, "field 'activity_replenish'");
    target.activity_replenish = finder.castView(view, R.id.activity_replenish, "field 'activity_replenish'");
    // If the phone view is missing, bind fails with a description that names field 'account', not
    // the id.
    view = finder.findRequiredView(source, R.id.phone, "field 'account'");
    target.account = finder.castView(view, R.id.phone, "field 'account'");
    view = finder.findRequiredView(source, R.id.code_edt, "field 'code_edt'");
    target.code_edt = finder.castView(view, R.id.code_edt, "field 'code_edt'");
    view = finder.findRequiredView(source, R.id.send_num, "field 'send_num' and method 'onclick'");
    target.send_num = finder.castView(view, R.id.send_num, "field 'send_num'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.referrer, "field 'referrer'");
    target.referrer = finder.castView(view, R.id.referrer, "field 'referrer'");
  }

  /**
   * Clears each reference set in bind; the target must be bound again before its views are used.
   */
  @Override public void unbind(T target) {
    target.top_left = null;
    target.top_title = null;
    target.login = null;
    target.top_layout = null;
    target.activity_replenish = null;
    target.account = null;
    target.code_edt = null;
    target.send_num = null;
    target.referrer = null;
  }
}
