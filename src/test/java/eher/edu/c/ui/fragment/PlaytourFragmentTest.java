/*
 * Checks the tip-amount screen that PlaytourFragment.launch opens in a ContainerActivity. A fixed
 * amount, or a custom amount typed into a dialog, brings up the payment popup, and a choice in
 * that popup closes it. The back button finishes the screen. The helpers come from the detail and
 * WeChat pay tests, and closeAll runs after each test to tear down what open built.
 */
package eher.edu.c.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import eher.edu.c.R;
import eher.edu.c.ui.container.ContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static eher.edu.c.ui.detail.DetailActivityTest.next;
import static eher.edu.c.ui.detail.DetailActivityTest.text;
import static eher.edu.com.b.wxapi.WXPayEntryActivityTest.closeAll;
import static eher.edu.com.b.wxapi.WXPayEntryActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaytourFragmentTest {

    @After
    public void close() {
        closeAll();
    }

    /**
     * Only the newest popup window is tracked, so each check reads the one that was just shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void amountsOpenThePaymentPopupWhoseChoicesCloseIt() {
        // The bare Activity serves only as the launcher; next reads the intent it started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PlaytourFragment.launch(from);
        Activity a = open(ContainerActivity.class, next(from));
        assertEquals("打赏金额", text(a, R.id.top_title));
        a.findViewById(R.id.ten).performClick();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.weichat).performClick();
        // Choosing WeChat here only shows a toast and dismisses the popup.
        assertEquals("微信", ShadowToast.getTextOfLatestToast());
        assertFalse(popup().isShowing());

        a.findViewById(R.id.custom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt)).setText("6");
        dialog.findViewById(R.id.btn).performClick();
        // Idling runs whatever the confirm left queued, so the popup is showing before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(popup().isShowing());
        // The top-left button closes the screen, which Robolectric reports as finishing.
        a.findViewById(R.id.top_left).performClick();
        assertTrue(a.isFinishing());
    }
}
