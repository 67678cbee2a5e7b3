/*
 * Binds the ModificationActivity layout's views to its fields and sends clicks to its onclick
 * method. bind finds each required view by id and casts it to the field's declared type; top_left,
 * look_psd and login also get a debouncing listener that calls target.onclick. top_title, edt_psd,
 * activity_modification and old_psd are only stored. unbind nulls all seven fields. initView reads
 * top_title, so binding must come first.
 */
package eher.edu.c.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class ModificationActivity$$ViewBinder<T extends eher.edu.c.ui.activity.ModificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The failure text for a missing view names both the field and the click method, because this
    // view backs both.
    view = finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclick'");
    target.top_left = finder.castView(view, R.id.top_left, "field 'top_left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    view = finder.findRequiredView(source, R.id.look_psd, "field 'look_psd' and method 'onclick'");
    target.look_psd = finder.castView(view, R.id.look_psd, "field 'look_psd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_psd, "field 'edt_psd'");
    target.edt_psd = finder.castView(view, R.id.edt_psd, "field 'edt_psd'");
    // The root RelativeLayout is bound like any other view, so the layout must give it this id.
    view = finder.findRequiredView(source, R.id.activity_modification, "field 'activity_modification'");
    target.activity_modification = finder.castView(view, R.id.activity_modification, "field 'activity_modification'");
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'onclick'");
    // castView casts to the field's type, which is Button here, so the view with R.id.login in
    // this layout must be a Button.
    target.login = finder.castView(view, R.id.login, "field 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.old_psd, "field 'old_psd'");
    target.old_psd = finder.castView(view, R.id.old_psd, "field 'old_psd'");
  }

  @Override
  public void unbind(T target) {
    // The listeners stay attached to the views; only the activity's field references are dropped.
    target.top_left = null;
    target.top_title = null;
    target.look_psd = null;
    target.edt_psd = null;
    target.activity_modification = null;
    target.login = null;
    target.old_psd = null;
  }
}
