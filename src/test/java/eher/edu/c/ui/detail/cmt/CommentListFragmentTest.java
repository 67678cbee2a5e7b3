/*
 * Checks that the comment list, comment form, tip and tip history fragments open inside
 * ContainerActivity and show their content. A comment is added through the SDK for product 101
 * before the list opens. open builds the ContainerActivity from the Intent the previous screen
 * started and checks which fragment sits in fragmentContainer.
 */
package eher.edu.c.ui.detail.cmt;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.detail.tip.TipFragment;
import eher.edu.c.ui.detail.tip.TipHistoryListFragment;

import org.aisen.android.ui.activity.container.FragmentArgs;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import eher.edu.c.ui.detail.DetailActivityTest;

import static eher.edu.c.ui.detail.DetailActivityTest.next;
import static eher.edu.c.ui.detail.DetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentListFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /** The ContainerActivity the screen started; it must show a fragment of the class. */
    static Activity open(Activity from, Class<?> fragment) {
        Activity a = Robolectric.buildActivity(ContainerActivity.class, next(from)).setup().get();
        assertTrue(fragment.isInstance(a.getFragmentManager().findFragmentById(R.id.fragmentContainer)));
        return a;
    }

    @Test
    public void commentAndTipFragmentsOpenThroughContainerAndShowTheirContent() throws Exception {
        DetailActivityTest.login("13800000001");
        // Added before launching, so the first loaded row holds this comment.
        SDK.newInstance().AddComment("101", "第三期什么时候出？");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ContainerActivity.launch(from, CommentListFragment.class,
                new FragmentArgs().add("product", SDK.newInstance().queryBProductDetail("", "101")));
        Activity list = open(from, CommentListFragment.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycleview);
        ApiServerRule.await(() -> rows.getChildCount() > 0);
        assertEquals("第三期什么时候出？", text(rows.getChildAt(0), R.id.txtContent));
        // btnRelease opens the comment form, which is checked only for having its recycleview.
        list.findViewById(R.id.btnRelease).performClick();
        assertTrue(open(list, CommentCreateFragment.class).findViewById(R.id.recycleview) != null);

        // TipFragment is launched from the same plain activity; its history button opens the tip
        // history list.
        TipFragment.launch(from);
        Activity tip = open(from, TipFragment.class);
        tip.findViewById(R.id.btnTipHistory).performClick();
        assertTrue(open(tip, TipHistoryListFragment.class).findViewById(R.id.recycleview) != null);
    }
}
