/*
 * Checks the home tab of MainActivity. With an unreachable host the first load shows the failure
 * layout, and tapping its image after pointing the host at the test server reloads the tabs and
 * the banner. The test then selects the third tab, waits for a first page of 20 products and
 * scrolls to the footer to load page 2. Last, it checks that a row and the banner's first page
 * both open DetailActivity. AppInfo's host is global, so it is set before the activity is built
 * and switched before the retry.
 */
package eher.edu.c.ui.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.MainActivityTest;
import eher.edu.c.R;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.ui.detail.DetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static eher.edu.c.ApiServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainProductTabsFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void homeShowsBannerTabsAndPagedListsAndOpensDetail() throws Exception {
        MainActivityTest.login("13800000001");
        AppInfo.setHost("http://127.0.0.1:1/api"); // nothing answers: the first load fails
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is attached during setup under the tag pFragment, so no tab click is
        // needed.
        final MainProductTabsFragment home = (MainProductTabsFragment) main.getFragmentManager().findFragmentByTag("pFragment");
        final View failed = home.findViewById(R.id.layoutLoadFailed);
        // await polls until the failed request's outcome reaches the view.
        await(() -> failed.getVisibility() == View.VISIBLE);

        AppInfo.setHost(api.server().apiUrl());
        // The retry reads AppInfo's host again, which now points at the test server.
        home.findViewById(R.id.error_image).performClick();
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        await(() -> tabs.getTabCount() == 3);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals("经营管理", tabs.getTabAt(2).getText().toString());
        ViewPager banner = (ViewPager) home.findViewById(R.id.banner);
        assertFalse(banner.getAdapter().getCount() == 0);

        tabs.getTabAt(2).select();
        // The current fragment is read right after select, so it is the third tab's list.
        final MainProductListFragment list = (MainProductListFragment) home.getCurrentFragment();
        await(() -> list.getAdapterItems().size() == 20);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycleview);
        rv.scrollToPosition(20); // the footer comes into view and loads page 2
        // 23 rows means page 2 brought three more; the footer is hidden once loading ends.
        await(() -> list.getAdapterItems().size() == 23 && !list.isFooterShown());

        rv.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // After layout, position 0 is bound, so its name text must match the adapter's first item.
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(list.getAdapterItems().get(0).getName(),
                ((TextView) first.findViewById(R.id.txtName)).getText().toString());
        first.performClick();
        Intent row = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), row.getComponent().getClassName());
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, row).setup().get();
        assertFalse(d.isFinishing());
        // The banner's first page is also a product link.
        banner.getChildAt(0).performClick();
        assertEquals(DetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
