/*
 * Drives the shopping-cart screen end to end under Robolectric against the test API server that
 * the rule provides. Items go into the cart either from detail screens or straight through the
 * ShoppingCart singleton. The cart list is opened in a ContainerActivity, and the tests read its
 * row views and the singleton's list. Each test logs in first, because the cart is kept per user.
 * The @After hook tears down every opened screen, so no screen or login carries over to the next
 * test.
 */
package eher.edu.c.ui.shopping;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import eher.edu.c.ApiServerRule;
import eher.edu.c.R;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.shoppingcart.ShoppingCart;
import eher.edu.c.support.shoppingcart.ShoppingCartBean;
import eher.edu.c.support.shoppingcart.ShoppingCartDividerBean;
import eher.edu.c.ui.container.ContainerActivity;
import eher.edu.c.ui.detail.DetailActivity;
import eher.edu.c.ui.detail.DetailActivityTest;
import eher.edu.com.b.wxapi.WXPayEntryActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static eher.edu.c.ui.detail.DetailActivityTest.next;
import static eher.edu.c.ui.detail.DetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartFragmentTest {

    /**
     * The third test edits this rule's store directly, so product data can be changed before the
     * app fetches it.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @After
    public void close() {
        // Screens opened through WXPayEntryActivityTest.open are destroyed here along with the
        // detail screens, and the user is logged out, so the next test starts with no screens and
        // no login.
        WXPayEntryActivityTest.closeAll();
    }

    /**
     * Idling the main looper after the click runs whatever the handler posted, so the assertion on
     * the next line sees the result.
     */
    private static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cartFromDetailGroupsSelectsCountsAndDeletes() throws Exception {
        DetailActivityTest.login("13800000001");
        DetailActivity video = DetailActivityTest.open("102", 0, true);
        click(video.findViewById(R.id.btnAddShoppingCart));
        assertEquals("已添加到购物车", ShadowToast.getTextOfLatestToast());
        // Adding the same video a second time is refused with a toast instead of raising a
        // quantity.
        click(video.findViewById(R.id.btnAddShoppingCart));
        assertEquals("购物车已存在该视频", ShadowToast.getTextOfLatestToast());
        DetailActivity product = DetailActivityTest.open("113", 2, true);
        click(product.findViewById(R.id.btnAddShoppingCart));
        click(product.findViewById(R.id.btnAddShoppingCart));
        // The badge counts distinct entries (one video and one product), not quantities: the
        // product sits in the cart once with quantity 2, as its row shows below.
        assertEquals("2", text(product, R.id.txtShoppingCount));

        click(product.findViewById(R.id.btnShoppingCart));
        // Opening the cart through WXPayEntryActivityTest.open registers it, so closeAll destroys
        // it after the test.
        Activity cart = WXPayEntryActivityTest.open(ContainerActivity.class, next(product));
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recycleview);
        // The list fills asynchronously; four rows means two group headers and two items.
        ApiServerRule.await(() -> list.getChildCount() == 4);
        // the newest row's group comes first
        assertEquals("产品", text(list.getChildAt(0), R.id.txtGroup));
        View row = list.getChildAt(1);
        assertEquals("精油护理礼盒", text(row, R.id.txtTitle));
        assertEquals("2", text(row, R.id.txtCount));
        assertEquals("视频", text(list.getChildAt(2), R.id.txtGroup));
        assertEquals("皮肤管理实战：敏感肌护理全流程", text(list.getChildAt(3), R.id.txtTitle));
        assertEquals("497.00", text(cart, R.id.txtPriceAll));
        // The count is the number of selected entries (2), not units (that would be 3).
        assertEquals("结算(2)", text(cart, R.id.btnBuy));
        // Header rows reuse the checkboxAll id, so the footer's select-all is found through the
        // parent of the total instead.
        View all = ((View) cart.findViewById(R.id.txtPriceAll).getParent()).findViewById(R.id.checkboxAll);
        assertTrue(all.isSelected());

        click(list.getChildAt(1).findViewById(R.id.btnMinus));
        assertEquals("1", text(list.getChildAt(1), R.id.txtCount));
        // The quantity floor is 1, so the minus button disables itself at 1.
        assertFalse(list.getChildAt(1).findViewById(R.id.btnMinus).isEnabled());
        assertEquals("298.00", text(cart, R.id.txtPriceAll));
        click(list.getChildAt(1).findViewById(R.id.btnAdd));
        assertEquals("2", text(list.getChildAt(1), R.id.txtCount));
        // Unchecking the only video leaves 2 × 199 = 398.00, and it also clears both the video
        // header checkbox and the footer select-all.
        click(list.getChildAt(3).findViewById(R.id.checkbox));
        assertEquals("398.00", text(cart, R.id.txtPriceAll));
        assertEquals("结算(1)", text(cart, R.id.btnBuy));
        assertFalse(all.isSelected());
        assertFalse(list.getChildAt(2).findViewById(R.id.checkboxAll).isSelected());
        // The product header's checkbox deselects its whole group, which brings the total to 0.00.
        // Buying with nothing selected only shows a toast.
        click(list.getChildAt(0).findViewById(R.id.checkboxAll));
        assertEquals("0.00", text(cart, R.id.txtPriceAll));
        click(cart.findViewById(R.id.btnBuy));
        assertEquals("购物车为空", ShadowToast.getTextOfLatestToast());
        click(list.getChildAt(2).findViewById(R.id.checkboxAll));
        assertEquals("99.00", text(cart, R.id.txtPriceAll));
        click(all);
        assertEquals("497.00", text(cart, R.id.txtPriceAll));
        click(all);
        assertEquals("结算(0)", text(cart, R.id.btnBuy));

        // swipe the product row left to show its delete button
        View swipe = list.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        float y = swipe.getHeight() / 2f, x = swipe.getWidth() - 10;
        // Synthetic swipe, all events stamped at time t: down 10 px from the right edge, two moves
        // to 300 px left of it, then up.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, x}, {MotionEvent.ACTION_MOVE, x - 100}, {MotionEvent.ACTION_MOVE, x - 300}, {MotionEvent.ACTION_UP, x - 300}})
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        // The extra second lets the row's scroll settle, so that scrollX equals the width of the
        // revealed delete button.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(swipe.findViewById(R.id.btnDel).getWidth(), swipe.getScrollX());
        click(swipe.findViewById(R.id.btnDel));
        // Deleting the product removes both its row and its now-empty group header, and the detail
        // screen's badge drops to 1.
        ApiServerRule.await(() -> list.getChildCount() == 2);
        assertEquals("视频", text(list.getChildAt(0), R.id.txtGroup));
        assertEquals("1", text(product, R.id.txtShoppingCount));
    }

    /**
     * Flattens the singleton's list into one comparable string: dividers appear as their names and
     * items as their ids.
     */
    private static String rows() {
        List<String> rows = new ArrayList<>();
        for (ShoppingCartBean b : ShoppingCart.getInstance().getList())
            rows.add(b instanceof ShoppingCartDividerBean ? ((ShoppingCartDividerBean) b).getDividerName() : b.getId());
        return rows.toString();
    }

    @Test
    public void coursewareJoinsTheVideoGroupAndEachEmployeeHasOwnCart() throws Exception {
        DetailActivityTest.login("13800000001");
        ShoppingCart.getInstance().productAdd(SDK.newInstance().queryBProductDetail("1001", "102"), true);
        ShoppingCart.getInstance().productAdd(SDK.newInstance().queryBProductDetail("1001", "136"), true);
        ShoppingCart.getInstance().productAdd(SDK.newInstance().queryBProductDetail("1001", "104"), true);
        // Groups and items are both newest first: 104 was added last, so the product group leads,
        // and 136 comes before 102 in the video group.
        assertEquals("[产品, 104, 视频, 136, 102]", rows());
        Application app = RuntimeEnvironment.getApplication();
        DetailActivityTest.login("13800000002");
        // Rerunning setup after switching users reloads the cart for that user. The second user
        // sees nothing, and switching back restores the first user's list.
        ShoppingCart.setup(app); // as the app starts with this user saved
        assertEquals("[]", rows());
        DetailActivityTest.login("13800000001");
        ShoppingCart.setup(app);
        assertEquals("[产品, 104, 视频, 136, 102]", rows());

        // a removed product stays out when the next add reloads the cart from the database
        ShoppingCart.getInstance().productRemove(SDK.newInstance().queryBProductDetail("1001", "136"));
        ShoppingCart.getInstance().productAdd(SDK.newInstance().queryBProductDetail("1001", "113"), true);
        // 136 stays gone after the add, and the new 113 goes to the top of the product group.
        assertEquals("[产品, 113, 104, 视频, 102]", rows());
    }

    @Test
    public void aRowReusedForAnItemAtItsOwnPriceShowsNoOriginalPrice() throws Exception {
        DetailActivityTest.login("13800000001");
        // Product 113 is changed in the store before it is fetched, so the cart receives it with
        // this discountedPrice.
        api.store().products().get("113").discountedPrice = 259;
        ShoppingCart.getInstance().productAdd(SDK.newInstance().queryBProductDetail("1001", "113"), true);
        ShoppingCart.getInstance().productAdd(SDK.newInstance().queryBProductDetail("1001", "104"), true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShoppingCartFragment.launch(from);
        RecyclerView list = (RecyclerView) WXPayEntryActivityTest.open(ContainerActivity.class, next(from)).findViewById(R.id.recycleview);
        ApiServerRule.await(() -> list.getChildCount() == 3);
        // Row 1 is 104, the newest product, and it shows an original price.
        View row = list.getChildAt(1);
        assertEquals("原价：399.00", text(row, R.id.txtDiscountedPrice));
        click(row.findViewById(R.id.btnDel));
        ApiServerRule.await(() -> list.getChildCount() == 2);
        // The same View is now bound to 113, so an original-price text left over from 104 would
        // show up here unless the binding clears it.
        assertEquals("精油护理礼盒", text(row, R.id.txtTitle));
        assertEquals("", text(row, R.id.txtDiscountedPrice));
    }
}
