/*
 * Connects RevampIdActivity's package-visible view fields to the views found in its layout, and
 * routes clicks on the back area and the right-hand text to the activity's onclick handler. unbind
 * clears the same four fields so the activity no longer holds the views.
 */
package eher.edu.c.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import eher.edu.c.R;

public class RevampIdActivity$$ViewBinder<T extends RevampIdActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;


        // findRequiredView fails with the quoted description if the id is absent from the inflated
        // layout, so every id bound here must exist in the layout the activity uses.
        view = (View) finder.findRequiredView(source, R.id.top_left, "field 'top_left' and method 'onclick'");
        target.top_left = (LinearLayout) finder.castView(view, R.id.top_left, "field 'top_left'");
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a double tap on back or save reaches onclick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onclick(view);
            }
        });



        view = (View) finder.findRequiredView(source, R.id.top_title, "field 'top_title'");
        target.top_title = (TextView) finder.castView(view, R.id.top_title, "field 'top_title'");

        view = (View) finder.findRequiredView(source, R.id.top_right_text, "field 'top_right_text' and method 'onclick'");
        target.top_right_text = (TextView) finder.castView(view, R.id.top_right_text, "field 'top_right_text'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onclick(view);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.code_edt, "field 'code_edt'");
        target.code_edt = (EditText) finder.castView(view, R.id.code_edt, "field 'code_edt'");
    }

    @Override
    public void unbind(T target) {
        target.top_left = null;
        target.top_title = null;
        target.top_right_text = null;
        target.code_edt=null;
    }

}
