/*
 * Binds the LoginActivity layout's views to the activity's fields and sends their clicks to its
 * onClick. bind finds each required view by id in source and casts it into the matching target
 * field. Six of the eight views also get a DebouncingOnClickListener that forwards the click to
 * target.onClick; account and password are only stored as fields. unbind sets all eight fields
 * back to null. LoginActivity.initView reads login and account right away, so bind has to have run
 * before then.
 */
package eher.edu.c.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class LoginActivity$$ViewBinder<T extends eher.edu.c.ui.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup, so each setOnClickListener call below applies to
    // the view found just before it.
    View view;
    // findRequiredView fails if R.id.login is not in the inflated layout, and the quoted text
    // names the field and method in that error. castView then casts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    // The debouncing listener filters out rapid repeated clicks. LoginActivity's user_photo tap
    // counter only sees the clicks that pass this filter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = finder.castView(view, R.id.register, "field 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.qq_L, "field 'qq_L' and method 'onClick'");
    target.qq_L = finder.castView(view, R.id.qq_L, "field 'qq_L'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wechat, "field 'wechat' and method 'onClick'");
    target.wechat = finder.castView(view, R.id.wechat, "field 'wechat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // account and password get no click listener here; LoginActivity.addEdtChange attaches text
    // watchers to them instead.
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.forget, "field 'forget' and method 'onClick'");
    target.forget = finder.castView(view, R.id.forget, "field 'forget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_photo, "field 'user_photo' and method 'onClick'");
    target.user_photo = finder.castView(view, R.id.user_photo, "field 'user_photo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay on the views.
    target.login = null;
    target.register = null;
    target.qq_L = null;
    target.wechat = null;
    target.account = null;
    target.password = null;
    target.forget = null;
    target.user_photo = null;
  }
}
