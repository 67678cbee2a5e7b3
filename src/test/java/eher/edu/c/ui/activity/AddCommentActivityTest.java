/*
 * Walks the comment flow from a detail page. The comments tab's WebView calls addComment through
 * the JS bridge, which opens AddCommentActivity for a result. The editor refuses empty text, takes
 * photos through a choice dialog or onActivityResult, and posts the comment to the test server,
 * whose store is then queried directly. When the editor returns OK, the detail page reloads the
 * comments url. DetailActivityTest supplies login, open and bridge, and closeAll runs after each
 * test.
 */
package eher.edu.c.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.ui.detail.DetailActivity;
import eher.edu.c.ui.detail.DetailActivityTest;
import eher.edu.c.ui.detail.WebCmtsFragment;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCommentActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @After
    public void close() {
        DetailActivityTest.closeAll();
    }

    /** A picked photo: content the resolver serves for the uri. */
    Intent photo(Activity a, String uri, String file) {
        // Registers the bytes of a stored file as the content behind the uri, so the activity's
        // resolver can read it like a picked image.
        shadowOf(a.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(api.store().files().get(file).bytes));
        return new Intent().setData(Uri.parse(uri));
    }

    @Test
    public void commentsPageOpensEditorThatRefusesEmptyTextTakesImagesAndPostsTheComment() throws Exception {
        DetailActivityTest.login("13800000001");
        DetailActivity d = DetailActivityTest.open("102", 0, true);
        d.findViewById(R.id.tab02).performClick();
        ShadowLooper.idleMainLooper();
        View page = null;
        // Searches the container's child fragments for the WebCmtsFragment to reach its WebView.
        // page stays null if none is present.
        for (Fragment f : d.getFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager().getFragments())
            if (f instanceof WebCmtsFragment)
                page = f.getView().findViewById(R.id.web);
        String comments = "/comment?employeeId=1001&bProductElementId=102";
        assertTrue(shadowOf((WebView) page).getLastLoadedUrl().endsWith(comments));
        DetailActivityTest.bridge(page, "addComment", "{\"bProductElementId\":\"102\"}");
        // The bridge call must start the editor for a result; the same intent later delivers the
        // OK result back to the detail page.
        IntentForResult editor = shadowOf(d).getNextStartedActivityForResult();

        AddCommentActivity a = Robolectric.buildActivity(AddCommentActivity.class, editor.intent).setup().get();
        a.findViewById(R.id.top_right_text).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        RecyclerView images = (RecyclerView) a.findViewById(R.id.rList);
        // The first item of the image list opens the source choice, and dialog item 1 leads to an
        // ACTION_PICK request.
        images.getChildAt(0).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Two photos are delivered, this one through the result mechanism and the next by calling
        // onActivityResult with request code 1. The list then holds 3 items.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, photo(a, "content://media/1", "cover-102.png"));
        a.onActivityResult(1, Activity.RESULT_OK, photo(a, "content://media/2", "cover-101.png"));
        assertEquals(3, images.getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.edt)).setText("讲得很清楚");
        // Without running the looper first, the click after setting the text would not be taken.
        ShadowLooper.idleMainLooper(); // ButterKnife takes clicks again once the looper has run
        a.findViewById(R.id.top_right_text).performClick();
        // Waits until the success dialog shows, which happens only after the server has answered
        // the post.
        ApiServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        JSONObject q = new JSONObject();
        q.put("bProductId", "102");
        // The store's comment list for product 102 must hold the posted text as its first entry.
        JSONObject listed = (JSONObject) api.store().listComments(q).data;
        assertEquals("讲得很清楚", listed.getJSONArray("result").getJSONObject(0).getString("content"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        ((WebView) page).loadUrl("about:blank");
        shadowOf(d).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertTrue(shadowOf((WebView) page).getLastLoadedUrl().endsWith(comments));
    }
}
