/*
 * Connects the forgot-password screen's views to the activity's fields and routes clicks on four
 * of them to the activity's single onclick method. bind resolves each id in the source, stores the
 * cast view on the target and wires listeners. unbind clears the same nine fields.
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

public class ForgetPsdActivity$$ViewBinder<T extends eher.edu.c.ui.activity.ForgetPsdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView call throws if its id is missing, so the layout must contain all nine
    // ids.
    view = finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclick'");
    target.top_left = finder.castView(view, R.id.top_left, "field 'top_left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
    target.top_title = finder.castView(view, R.id.top_title, "field 'top_title'");
    // send_num is a TextView but gets a click listener; TimerCount later disables it to block
    // repeat requests.
    view = finder.findRequiredView(source, R.id.send_num, "field 'send_num' and method 'onclick'");
    target.send_num = finder.castView(view, R.id.send_num, "field 'send_num'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // look_psd toggles password visibility, so its clicks also go to onclick.
    view = finder.findRequiredView(source, R.id.look_psd, "field 'look_psd' and method 'onclick'");
    target.look_psd = finder.castView(view, R.id.look_psd, "field 'look_psd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // edt_psd and the remaining input fields get no listener; the activity only reads their text.
    view = finder.findRequiredView(source, R.id.edt_psd, "field 'edt_psd'");
    target.edt_psd = finder.castView(view, R.id.edt_psd, "field 'edt_psd'");
    // The login button submits the reset; onclick tells it apart from the other three views by id.
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'onclick'");
    target.login = finder.castView(view, R.id.login, "field 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.account, "field 'account'");
    target.account = finder.castView(view, R.id.account, "field 'account'");
    view = finder.findRequiredView(source, R.id.code_edt, "field 'code_edt'");
    target.code_edt = finder.castView(view, R.id.code_edt, "field 'code_edt'");
    // The root layout is bound but receives no listener here.
    view = finder.findRequiredView(source, R.id.activity_forget_psd, "field 'activity_forget_psd'");
    target.activity_forget_psd = finder.castView(view, R.id.activity_forget_psd, "field 'activity_forget_psd'");
  }

  /**
   * Nulls every field bound above, in the same order as bind.
   */
  @Override public void unbind(T target) {
    target.top_left = null;
    target.top_title = null;
    target.send_num = null;
    target.look_psd = null;
    target.edt_psd = null;
    target.login = null;
    target.account = null;
    target.code_edt = null;
    target.activity_forget_psd = null;
  }
}
