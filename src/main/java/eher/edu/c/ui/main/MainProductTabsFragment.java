/*
 * A home-page fragment that shows product-category tabs under a banner carousel, with a layer of
 * falling petal images. The tab list is not built up front: asyncTabInit reports true and
 * generateTabs returns null. requestData, or a tap on the error image, runs Task. Task fetches the
 * carousel items and the categories in the background and stores the categories as TabItems. On
 * success, onSuccess builds the banner through BannerView and then calls setTabInit, and the
 * parent class builds the tabs through setupTabLayout and newFragment. onStart creates the four
 * petals once, and each later onStart or onPause replays their fall.
 */
package eher.edu.c.ui.main;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eher.edu.c.R;
import eher.edu.c.base.AppContext;
import eher.edu.c.base.Consts;
import eher.edu.c.support.sdk.SDK;
import eher.edu.c.support.sdk.bean.ProductCategoryBean;
import eher.edu.c.support.sdk.bean.ProductCategoryListBean;
import eher.edu.c.ui.main.banner.BannerView;
import eher.edu.c.ui.search.SearchFragment;
import eher.edu.c.utils.TLog;
import eher.edu.c.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.aisen.android.common.utils.SystemUtils;
import org.aisen.android.network.task.TaskException;
import org.aisen.android.support.bean.TabItem;
import org.aisen.android.support.inject.OnClick;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.fragment.ABaseFragment;
import org.aisen.android.ui.fragment.ATabsTabLayoutFragment;

public class MainProductTabsFragment  extends ATabsTabLayoutFragment<TabItem> {

    public static MainProductTabsFragment newInstance() {
        return new MainProductTabsFragment();
    }

    @ViewInject(id = R.id.layBanner)
    View layBanner;
    @ViewInject(id = R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @ViewInject(id = R.id.banner)
    AutoScrollViewPager banner;
    @ViewInject(id = R.id.bannerIndicator)
    LinearLayout bannerIndicator;

    @ViewInject(id = R.id.error_text)
    TextView error_text;
    @ViewInject(id = R.id.error_image)
    ImageView error_image;
    //点赞动画
    @ViewInject(id = R.id.top_match)
    RelativeLayout top_left;
    @ViewInject(id = R.id.searh_line)
    LinearLayout searh_line;

    /**
     * Set from the display metrics in onStart before any petal is added, because addView spaces
     * the petals across screenWidth, and the fall always ends at screenHeight.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected RelativeLayout.LayoutParams layoutParams;
    protected final static int EMOJI_COUNT = 4;
    protected ImageView view;
    /**
     * views and viewsY are parallel lists: entry i is petal i and the Y it started from, and each
     * replay animates from that Y.
     */
    protected List<ImageView> views = new ArrayList<>();
    protected List<Float> viewsY = new ArrayList<>();
    /**
     * Petal drawables, indexed by the position passed to addView.
     */
    private int[] arr = new int[]{R.mipmap.petal_1, R.mipmap.petal_2, R.mipmap.petal_3, R.mipmap.petal_4};

    @Override
    public int inflateContentView() {
        return R.layout.ui_main_stub;
    }

    /**
     * Written by Task in the background and read by setupBanner on success. It stays null when the
     * carousel query returns nothing, and then BannerView builds no pages.
     */
    private List<ProductCategoryBean> mBannerList;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        int width = SystemUtils.getScreenWidth(getActivity());
        // The banner is 48% of the screen width tall; a 1080 px wide screen gives round(518.4) =
        // 518 px.
        this.layBanner.setLayoutParams(
                new CollapsingToolbarLayout.LayoutParams(width, Math.round(width * 0.48f)));
        banner.startAutoScroll(5 * 1000);
        banner.setInterval(3 * 1000);
    }

    @Override
    protected boolean asyncTabInit() {
        return true;
    }

    @Override
    protected ArrayList<TabItem> generateTabs() {
        return null;
    }

    @Override
    protected void setupTabLayout(Bundle savedInstanceSate) {
        super.setupTabLayout(savedInstanceSate);

        // Three or fewer tabs are fixed so they share the width; with more, the mode set by the
        // parent stays.
        if (getTabItems().size() <= 3)
            getTablayout().setTabMode(TabLayout.MODE_FIXED);

        // 标题颜色
        getTablayout().setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#00d2ec"));
    }

    /**
     * Banner 功能已封装在 BannerView 类中
     */
    private void setupBanner() {
        BannerView bannerView = new BannerView();
        bannerView.setup(getActivity(), banner, bannerIndicator, mBannerList);
        // The fragment itself is also registered for the banner's page changes, on top of
        // BannerView's own indicator listener.
        bannerView.addViewPagerListener(this);
    }

    @Override
    protected Fragment newFragment(TabItem tabItem) {
        // The tab's type holds the category id as a string, which is set in Task.
        return MainProductListFragment.newInstance(tabItem.getType());
    }

   //onclick 方法
     @OnClick({R.id.error_image,R.id.searh_line})
     void onclick(View v) {
         switch (v.getId()) {
             case R.id.error_image:
                 new Task().execute();
                 break;
             case R.id.searh_line:
                 SearchFragment.launch(getActivity());
                 break;
             default:
                 break;
         }
     }
    @Override
    public void requestData() {
        new Task().execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        TLog.log("onStart");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Keeps the petal layer drawn above its sibling views before the animations start.
        top_left.bringToFront();

        // Four petals, one per entry in arr, added on the first start only; later starts replay
        // them. A position past 3 would overflow arr.
        for( int i =views.size() ; i< EMOJI_COUNT ; i ++ ){
            addView(i);
        }

        for( int i =0 ; i< EMOJI_COUNT ; i ++ ){
            // Each petal falls from its stored start Y to the screen height, over a random 6000 to
            // 8999 ms, so the petals drift apart.
            ObjectAnimator translation = ObjectAnimator.ofFloat(views.get(i), "translationY", viewsY.get(i), screenHeight ).setDuration( new Random().nextInt(3000) + 6000 );
            if (translation.isRunning()) {
                translation.cancel();
            }
            translation.start();
        }


    }
    @Override
    public void onPause() {
        super.onPause();
        TLog.log("onPause");

        // Pausing replays the same fall as onStart.
        top_left.bringToFront();

        for( int i =0 ; i< EMOJI_COUNT ; i ++ ){
            ObjectAnimator translation = ObjectAnimator.ofFloat(views.get(i), "translationY", viewsY.get(i), screenHeight ).setDuration( new Random().nextInt(3000) + 6000 );
            if (translation.isRunning()) {
                translation.cancel();
            }
            translation.start();
        }


    }

    /**
     * Loads the carousel and the category tabs. A missing carousel is tolerated, but a missing or
     * empty category list fails the whole task.
     */
    class Task extends ABaseFragment.ABaseTask<Void, Void, Boolean> {

        public Task() {
            super("Task");
        }

        @Override
        public Boolean workInBackground(Void... params) throws TaskException {

            // banner内容
            ProductCategoryListBean carouselInfos = SDK.newInstance().queryCarouselProductList(AppContext.getEmployeeId());
            if (carouselInfos != null && carouselInfos.getResult() != null) {
                mBannerList = carouselInfos.getResult();
            }

            // 获取tab内容
            ProductCategoryListBean list = SDK.newInstance()
                                    .queryBTopProductCategory(Consts.ProductCategoryType.HomePage);

            // A null or empty category list becomes a resultIllegal TaskException, which is routed
            // to onFailure.
            if (list == null || list.getResult() == null || list.getResult().size() <= 0)
                throw new TaskException(TaskException.TaskError.resultIllegal + "");

            ArrayList<TabItem> items = new ArrayList<>();
            for (int index = 0; index < list.getResult().size(); index++) {
                ProductCategoryBean category = list.getResult().get(index);
                // The id is turned into a string because the tab's type is later passed to
                // MainProductListFragment.newInstance.
                TabItem item = new TabItem(category.getId() + "", category.getName());
                items.add(item);
            }

            setTabItems(items);

            return true;
        }

        @Override
        protected void onSuccess(Boolean aBoolean) {
            super.onSuccess(aBoolean);

            // banner
            setupBanner();

            // 父类初始化
            setTabInit(null);
        }

        @Override
        protected void onFailure(TaskException exception) {
            super.onFailure(exception);

           // Shows the message between dashes, e.g. "--timeout--".
           error_text.setText("--"+exception.getMessage()+"--");

            // The image is swapped only for the "noneNetwork" code; other errors keep the current
            // image.
            if("noneNetwork".equals(exception.getCode())){
                error_image.setImageResource(R.mipmap.no_net);
            }

        }
    }


    /**
     * Expects a position from 0 to 3, which is also the index into arr.
     */
    public void addView(int position){
       view = new ImageView(getActivity());
        view.setMinimumWidth(60); //定义长宽
        view.setMinimumHeight(60);
        view.setImageResource(arr[position]);
        layoutParams = new RelativeLayout.LayoutParams(200,200);
        // Inserting at index 0 puts each petal behind the layer's existing children.
        top_left.addView(view, 0, layoutParams);
        // nextInt(440) + 90 gives 90 to 529, so the petal starts 90 to 529 px above the top.
        view.setY(-(new Random().nextInt(440) + 90)); //随机
        // Integer math spreads the petals evenly: on a 1080 px screen, 1080/5 = 216, so X is 166,
        // 382, 598 and 814.
        view.setX(  screenWidth/(EMOJI_COUNT+1)*(position+1) -50 );

        views.add(view);

        viewsY.add(view.getY());
    }

}
