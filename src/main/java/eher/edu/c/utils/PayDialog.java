package eher.edu.c.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A dialog showing the given layout with the given theme. getView returns the inflated layout so
 * the caller can find and wire its views.
 */
public class PayDialog extends Dialog {

    private View view;

    public PayDialog(Context context, int theme, int layoutRes) {
        super(context, theme);
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(view);
    }

    public View getView() {
        return view;
    }
}
