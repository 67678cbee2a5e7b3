package eher.edu.c.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static eher.edu.c.ui.detail.DetailActivityTest.login;
import static eher.edu.c.ui.detail.DetailActivityTest.open;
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

    @Test
    public void commentsPageOpensEditorThatRefusesEmptyTextTakesImagesAndPostsTheComment() throws Exception {
        login("13800000001");
        DetailActivity d = open("102", 0, true);
        d.findViewById(R.id.tab02).performClick();
        ShadowLooper.idleMainLooper();
        WebView page = null;
        for (Fragment f : d.getFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager().getFragments())
            if (f instanceof WebCmtsFragment)
                page = (WebView) f.getView().findViewById(R.id.web);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/comment?employeeId=1001&bProductElementId=102"));
        Object bridge = shadowOf(page).getJavascriptInterface("NativeBridge");
        bridge.getClass().getMethod("addComment", String.class).invoke(bridge, "{\"bProductElementId\":\"102\"}");
        ShadowActivity.IntentForResult editor = shadowOf(d).getNextStartedActivityForResult();

        AddCommentActivity a = Robolectric.buildActivity(AddCommentActivity.class, editor.intent).setup().get();
        a.findViewById(R.id.top_right_text).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        RecyclerView images = (RecyclerView) a.findViewById(R.id.rList);
        images.getChildAt(0).findViewById(R.id.line).performClick();
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/1");
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(api.store().files().get("cover-102.png").bytes));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Uri shot = Uri.parse("content://media/external/images/media/2");
        shadowOf(a.getContentResolver()).registerInputStream(shot, new ByteArrayInputStream(api.store().files().get("cover-101.png").bytes));
        a.onActivityResult(1, Activity.RESULT_OK, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setData(shot));
        ShadowLooper.idleMainLooper();
        assertEquals(3, images.getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.edt)).setText("讲得很清楚");
        a.findViewById(R.id.top_right_text).performClick();
        ApiServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        JSONObject q = new JSONObject();
        q.put("bProductId", "102");
        JSONObject listed = (JSONObject) api.store().listComments(q).data;
        assertEquals("讲得很清楚", listed.getJSONArray("result").getJSONObject(0).getString("content"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        page.loadUrl("about:blank");
        shadowOf(d).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/comment?employeeId=1001&bProductElementId=102"));
    }
}
