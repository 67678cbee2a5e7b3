/*
 * Builds the banner carousel on a ViewPager supplied by the caller, using one ImageView per
 * product tagged with its bean and a row of dot indicators. With more than three items the adapter
 * reports Integer.MAX_VALUE pages and wraps positions with modulo, and the pager starts far into
 * that range so the user can swipe both ways. Tapping a page opens the product's detail screen.
 * setup must run before addViewPagerListener, because mViewPager is null until then.
 */
package eher.edu.c.ui.main.banner;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import eher.edu.c.R;
import eher.edu.c.support.sdk.bean.ProductCategoryBean;
import eher.edu.c.ui.detail.DetailTabsFragment;

import java.util.ArrayList;
import java.util.List;

import org.aisen.android.common.utils.Utils;

/**
 * 名称：banner控制器
 */

public class BannerView  implements View.OnClickListener {

    private ViewPager mViewPager;
    private LinearLayout mBannerIndicator;
    private List<ProductCategoryBean> mBannerList;
    private Activity mContext;

    public void setup(Activity context, ViewPager viewPager, LinearLayout bannerIndicator, List<ProductCategoryBean> list) {
        mContext = context;
        mBannerList = list;
        mViewPager = viewPager;
        mBannerIndicator = bannerIndicator;
        setupViewPager();
    }

    public void addViewPagerListener(ViewPager.OnPageChangeListener listener){
        mViewPager.addOnPageChangeListener(listener);
    }
    /** ViewPager 显示 */
    private void setupViewPager(){
        // With no items, nothing is changed: there is no adapter, no listener, and the old dots
        // are kept.
        if (mBannerList == null || mBannerList.size() == 0)
            return;

        BannerAdapter adapter = new BannerAdapter();
        for (int index = 0; index < mBannerList.size(); index++) {
            ProductCategoryBean bean = mBannerList.get(index);
            ImageView image = new ImageView(mContext);
            image.setOnClickListener(this);
            // The bean travels on the view under this key, and both onClick and instantiateItem
            // read it back.
            image.setTag(R.id.banner_image, bean);
            adapter.addView(index, image);
        }

        // bannerIndicator
        mBannerIndicator.removeAllViews();
        for (int index = 0; index < mBannerList.size(); index++) {
            ImageView view = new ImageView(mContext);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.banner_dot));
            view.setSelected(index == 0);
            // Each dot is 14 dp wide and 8 dp tall.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(mContext , 14), Utils.dip2px(mContext , 8));
            mBannerIndicator.addView(view, layoutParams);
        }
        mViewPager.setAdapter(adapter);
        // indicator 联动
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                for (int i = 0; i < mBannerIndicator.getChildCount(); i++) {
                    View v = mBannerIndicator.getChildAt(i);
                    // Maps the virtual page onto a real item; with 5 items, page 50003 lights dot
                    // 3.
                    v.setSelected((i == (index % mBannerList.size())));
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // With 5 items this starts at page 50000, and 50000 % 5 = 0 shows the first item with room
        // to swipe backwards. Three or fewer items use the real count, so there is no offset.
        if (mBannerList.size() > 3)
            mViewPager.setCurrentItem(mBannerList.size() * 10000);
    }

    @Override
    public void onClick(View v) {
        ProductCategoryBean bean = (ProductCategoryBean) v.getTag(R.id.banner_image);
        if (bean != null) {
            DetailTabsFragment.launch(mContext, bean.getId(), bean.getProductType());
        }

    }

    class BannerAdapter extends PagerAdapter {

        private List<View> views;

        @Override
        public int getCount() {
            // Three or fewer views give the real count; more give an effectively endless count.
            return views == null ? 0 : views.size() <= 3 ? views.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (views != null && views.size() > 0) {
                // Folds the virtual position onto a real view, e.g. 50007 % 5 = 2.
                position = position % views.size();
            }
            // A view can still be attached from another virtual position. Android throws if a
            // child that already has a parent is added again, so it is detached first.
            ViewParent vp = views.get(position).getParent();
            if (vp != null){
                ViewGroup parent = (ViewGroup)vp;
                parent.removeView(views.get(position));
            }


            ImageView image = (ImageView) views.get(position);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ProductCategoryBean bean = (ProductCategoryBean) image.getTag(R.id.banner_image);
            // The cover is loaded again with Glide on every instantiation, with the same image as
            // placeholder and on error.
            Glide.with(mContext).load(bean.getCoverImageUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.bg_product_list)
                    .error(R.mipmap.bg_product_list)
                    .into(image);

            container.addView(views.get(position));
            return views.get(position);
        }

        /**
         * setupViewPager calls this with ascending indices, so each insert appends.
         */
        public void addView(int index, View view) {
            if (views == null)
                views = new ArrayList<>();

            views.add(index, view);
        }
    }
}
