/*
 * Checks the activation-code screen for a logged-in user. A code is typed, the top-right text is
 * tapped, and the outcome appears as a dialog or a toast. A code is accepted once, and the same
 * code in other letter case is then refused as already used.
 */
package eher.edu.c.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputKeyActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private InputKeyActivity key;

    @Before
    public void openFromMeTab() throws Exception {
        // Logs user 1001 in through the SDK directly so the screen opens as it would from the me
        // tab.
        AppInfo.login(SDK.newInstance().login("13800000001", "123456", "", Consts.LoginType.phone));
        key = Robolectric.buildActivity(InputKeyActivity.class).setup().get();
    }

    /**
     * Types a code, taps submit and drains the main looper, so any toast from local validation is
     * already shown on return.
     */
    private void submit(InputKeyActivity key, String code) {
        ((EditText) key.findViewById(R.id.code_edt)).setText(code);
        key.findViewById(R.id.top_right_text).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void activationCodeIsAcceptedOnceAndTheSuccessDialogCloses() {
        submit(key, "EHERCLASS");
        ApiServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("激活成功!", shadowOf(dialog).getMessage().toString());
        // Tapping the dialog's positive button is what finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(key.isFinishing());

        // A fresh screen, because the first one has finished; the lowercase code still counts as
        // the used one.
        submit(Robolectric.buildActivity(InputKeyActivity.class).setup().get(), "eherclass");
        ApiServerRule.await(() -> "您已使用过该激活码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyAndUnknownCodesAreRefused() {
        submit(key, "");
        // Read straight after submit with no wait, so an empty code is refused before any server
        // reply; the unknown code below needs the await.
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        submit(key, "NOSUCHCODE");
        ApiServerRule.await(() -> "激活码不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
