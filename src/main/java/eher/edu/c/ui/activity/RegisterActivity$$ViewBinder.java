/*
 * Wires the views of a RegisterActivity into its fields through ButterKnife's Finder, and sends
 * clicks on login, send_num, top_left and look_psd to the activity's onclick method. bind looks up
 * each required view by id, casts it to the field's type and stores it on the target. For the four
 * clickable views it also installs a DebouncingOnClickListener. unbind clears the same eleven
 * fields, so the activity stops holding the views. bind must run after the layout exists and
 * before the activity reads any of these fields.
 */
package eher.edu.c.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is not in the bound layout, so
    // every view bound here must exist in activity_register's layout.
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'onclick'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    // The debouncing listener ignores a click that arrives while the previous click is still being
    // handled, so a quick double tap runs onclick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onclick(p0);
        }
      });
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
    view = finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclick'");
    target.top_left = finder.castView(view, R.id.top_left, "field 'top_left'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onclick(p0);
        }
      });
    // top_title and the later fields get no listener; the activity only reads or styles them.
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    view = finder.findRequiredView(source, R.id.look_psd, "field 'look_psd' and method 'onclick'");
    target.look_psd = finder.castView(view, R.id.look_psd, "field 'look_psd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onclick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edt_psd, "field 'edt_psd'");
    target.edt_psd = finder.castView(view, R.id.edt_psd, "field 'edt_psd'");
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.code_edt, "field 'code_edt'");
    target.code_edt = finder.castView(view, R.id.code_edt, "field 'code_edt'");
    view = finder.findRequiredView(source, R.id.nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.referrer_number, "field 'referrer_number'");
    target.referrer_number = finder.castView(view, R.id.referrer_number, "field 'referrer_number'");
    view = finder.findRequiredView(source, R.id.activity_register, "field 'activity_register'");
    target.activity_register = finder.castView(view, R.id.activity_register, "field 'activity_register'");
  }

  /**
   * Nulls every field that bind set; bind must run again before the activity touches these views.
   */
  @Override public void unbind(T target) {
    target.login = null;
    target.send_num = null;
    target.top_left = null;
    target.top_title = null;
    target.look_psd = null;
    target.edt_psd = null;
    target.account = null;
    target.code_edt = null;
    target.nickname = null;
    target.referrer_number = null;
    target.activity_register = null;
  }
}
