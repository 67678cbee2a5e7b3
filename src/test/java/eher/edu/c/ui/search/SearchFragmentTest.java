/*
 * Checks search from the main screen's search button. Blank input is refused, and typed text opens
 * InputSearchResultFragment with sectioned rows whose products and organizations open their own
 * screens. The query is added to the history shown on return, the hot categories and school areas
 * open their result pages, and SearchHistoryManager keeps the ten newest distinct entries. Each
 * launch is read back through next, which consumes the started intent, and open builds the
 * ContainerActivity that intent points to. Results come from ApiServerRule's server and are waited
 * for with await.
 */
package eher.edu.c.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eher.edu.c.ApiServerRule;
import eher.edu.c.MainActivity;
import eher.edu.c.R;
import eher.edu.c.base.Consts;
import eher.edu.c.bean.AppInfo;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.ProductPartBean;
import eher.edu.c.support.search.SearchHistoryManager;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.detail.DetailActivity;
import eher.edu.c.ui.fragment.WebsiteMainActivity;
import eher.edu.c.ui.search.item.SearchHeaderBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Asserts the target class and consumes the intent, so launches are checked in the order they
     * happened.
     */
    static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static ContainerActivity open(Activity from) {
        return Robolectric.buildActivity(ContainerActivity.class, next(from, ContainerActivity.class)).setup().get();
    }

    /**
     * Containers attach their content under the fixed tag ContainerFragment, and callers cast it
     * to the type they expect.
     */
    static Object fragment(Activity a) {
        return a.getFragmentManager().findFragmentByTag("ContainerFragment");
    }

    /** Rows as the list shows them: a header's name, else the product's or organization's id. */
    static List<String> rows(List<ProductPartBean> items) {
        List<String> rows = new ArrayList<>();
        for (ProductPartBean b : items)
            rows.add(b instanceof SearchHeaderBean ? ((SearchHeaderBean) b).getHeaderName() : b.getId());
        return rows;
    }

    ActivityController<ContainerActivity> openSearch() throws Exception {
        AppInfo.login(SDK.newInstance().login("13800000001", "123456", "", Consts.LoginType.phone));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.searh_line).performClick();
        // Returns the controller rather than the activity, so the test can later drive pause and
        // resume.
        return Robolectric.buildActivity(ContainerActivity.class, next(main, ContainerActivity.class)).setup();
    }

    @Test
    public void typedSearchShowsSectionsOpensRowsAndIsKeptInHistory() throws Exception {
        ActivityController<ContainerActivity> controller = openSearch();
        ContainerActivity search = controller.get();
        EditText edit = search.findViewById(R.id.editSearch);
        // Whitespace counts as empty: a toast shows and nothing is started.
        edit.setText("  ");
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // The padding is trimmed, so the title and the history both show 学.
        edit.setText(" 学 ");
        search.findViewById(R.id.btnSearch).performClick();
        ContainerActivity result = open(search);
        InputSearchResultFragment f = (InputSearchResultFragment) fragment(result);
        ApiServerRule.await(() -> f.getAdapterItems().size() == 5);
        assertEquals("学", ((TextView) result.findViewById(R.id.top_title)).getText().toString());
        // Five rows: the 课件 header with product 106, then the 培训机构 header with organizations 1 and
        // 3.
        assertEquals("[课件, 106, 培训机构, 1, 3]", rows(f.getAdapterItems()).toString());
        RecyclerView list = result.findViewById(R.id.recycleview);
        // Child 1 is product 106 and opens DetailActivity, child 3 is organization 1 and opens its
        // site, and child 0 is a header that opens nothing.
        list.getChildAt(1).performClick();
        assertEquals("106", next(result, DetailActivity.class).getStringExtra("productID"));
        list.getChildAt(3).performClick();
        assertEquals("1", next(result, WebsiteMainActivity.class).getStringExtra("organizationId"));
        list.getChildAt(0).performClick();
        assertNull(shadowOf(result).getNextStartedActivity());

        // Pausing and resuming redraws the history from SearchHistoryManager.
        controller.pause().resume();
        LinearLayout history = search.findViewById(R.id.layHistory);
        assertEquals("学", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(0).performClick();
        assertTrue(fragment(open(search)) instanceof InputSearchResultFragment);
        controller.pause().resume();
        // Searching 学 again from the history does not add a second entry.
        assertEquals(1, history.getChildCount());
        search.findViewById(R.id.txtClearHistory).performClick();
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void hotCategoryAndSchoolListOpenTheirPages() throws Exception {
        ContainerActivity search = openSearch().get();
        GridView grid = search.findViewById(R.id.gridHot);
        LinearLayout schools = search.findViewById(R.id.laySchools);
        ApiServerRule.await(() -> grid.getChildCount() == 3 && schools.getChildCount() == 3);
        // Taps position 2 of the hot grid, whose result page is titled 经营管理.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ContainerActivity hot = open(search);
        HotSearchResultFragment h = (HotSearchResultFragment) fragment(hot);
        ApiServerRule.await(() -> h.getAdapterItems().size() == 20);
        assertEquals("经营管理", ((TextView) hot.findViewById(R.id.top_title)).getText().toString());

        assertEquals("朝阳区", ((TextView) schools.getChildAt(0)).getText().toString());
        schools.getChildAt(0).performClick();
        ContainerActivity list = open(search);
        WebView web = list.findViewById(R.id.web);
        // The first area button carries its place code into the school-list address, along with
        // employeeId 1001.
        assertEquals(api.server().apiUrl() + "/dlbedu/#/school-list?employeeId=1001&placeCode=110105",
                shadowOf(web).getLastLoadedUrl());
        ((SchoolSearchResultFragment.ExamDetail) shadowOf(web).getJavascriptInterface("NativeBridge"))
                .mWebsite("{\"organizationId\":\"3\",\"organizationName\":\"星光\"}");
        assertEquals("3", next(list, WebsiteMainActivity.class).getStringExtra("organizationId"));
    }

    @Test
    public void sectionsFollowTypeOrderAndHistoryKeepsTenNewestOnce() {
        // The container is built without setup; it only serves as the starting point for launch.
        ContainerActivity result = Robolectric.buildActivity(ContainerActivity.class, new Intent()).get();
        InputSearchResultFragment.launch(result, "护理");
        InputSearchResultFragment f = (InputSearchResultFragment) fragment(open(result));
        ApiServerRule.await(() -> f.getAdapterItems().size() == 6);
        // Sections follow the type order, 产品 then 视频, with each header followed by its ids.
        assertEquals("[产品, 104, 113, 视频, 102, 1211]", rows(f.getAdapterItems()).toString());

        SearchHistoryManager history = SearchHistoryManager.getInstance();
        // Adds eleven entries, a to k, which is one more than the history keeps.
        for (char c = 'a'; c <= 'k'; c++)
            history.add(String.valueOf(c));
        // " c " is trimmed to c, which moves to the front instead of appearing twice, and the
        // blank entry is not stored.
        history.add(" c ");
        history.add(" ");
        StringBuilder texts = new StringBuilder();
        for (Object bean : history.getHistory().list)
            texts.append(((eher.edu.c.support.sdk.bean.search.SearchTextBean) bean).text);
        // Newest first: c, then k down to b, while a, the oldest, has dropped out.
        assertEquals("ckjihgfedb", texts.toString());
    }
}
