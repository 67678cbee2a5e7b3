/*
 * Builds the content in the constructor: a vertical LinearLayout on a rounded, partly transparent
 * dark background, with a spinner above a message TextView. It then installs that layout on a
 * transparent window. Later calls to showText change only the message, so one dialog can show
 * changing text.
 */
package eher.edu.c.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog: a spinner above one line of text. Its views are built in code.
 */
public class ShowMsgDialog extends Dialog {

    /**
     * Created once in the constructor; showText writes to it.
     */
    private TextView txtMsg;

    /**
     * cancelable decides whether back and a touch outside close the dialog.
     */
    public ShowMsgDialog(Context context, boolean cancelable) {
        super(context);
        // Dialog rejects window features requested after content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        // The single flag controls both back-key and outside-touch cancelling.
        setCanceledOnTouchOutside(cancelable);

        int padding = dp(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An ARGB colour: black with an alpha below full, so what lies behind shows through.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(context, 8));
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        txtMsg = new TextView(context);
        txtMsg.setTextColor(Color.WHITE);
        txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtMsg.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(context, 10);
        layout.addView(txtMsg, textParams);

        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            // Without this, the default dialog window background would frame the rounded layout.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Sets the line under the spinner.
     */
    public void showText(String text) {
        txtMsg.setText(text);
    }

    private static int dp(Context context, float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 10 dp at density 1.75
        // is 17.5, plus 0.5 is 18.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
