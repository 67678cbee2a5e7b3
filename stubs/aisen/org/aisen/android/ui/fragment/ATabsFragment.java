// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import java.util.ArrayList;

import org.aisen.android.support.bean.TabItem;
import org.aisen.android.ui.fragment.adapter.FragmentPagerAdapter;

/**
 * Tabs over the layout's ViewPager (id name "viewPager", else the first ViewPager in it). Each
 * tab's page is newFragment(tab), hosted in the child fragment manager. Tabs are set up in
 * layoutInit, or, when asyncTabInit() is true, when the subclass calls setTabInit. The tab items
 * are those given to setTabItems, else generateTabs().
 */
public abstract class ATabsFragment<T extends TabItem> extends ABaseFragment implements ViewPager.OnPageChangeListener {

    private static final String STATE_CURRENT = "org.aisen.android.tabs.current";

    private ViewPager viewPager;
    private ArrayList<T> tabItems;
    private TabsAdapter adapter;
    private int currentPosition;

    protected abstract ArrayList<T> generateTabs();

    protected abstract Fragment newFragment(T tabItem);

    /**
     * True when the tabs are known only later; the subclass then calls setTabInit itself.
     */
    protected boolean asyncTabInit() {
        return false;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        viewPager = ViewFinder.find(getContentView(), ViewPager.class, "viewPager", "viewpager", "pager");
        adapter = null;
        if (savedInstanceState != null)
            currentPosition = savedInstanceState.getInt(STATE_CURRENT, 0);
        if (!asyncTabInit())
            setTabInit(savedInstanceState);
    }

    protected void setTabInit(Bundle savedInstanceState) {
        if (tabItems == null)
            tabItems = generateTabs();
        if (tabItems == null)
            tabItems = new ArrayList<>();
        setupViewPager(savedInstanceState);
    }

    protected void setupViewPager(Bundle savedInstanceState) {
        if (viewPager == null)
            return;
        if (adapter == null) {
            adapter = new TabsAdapter();
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (currentPosition > 0 && currentPosition < tabItems.size())
            viewPager.setCurrentItem(currentPosition, false);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public ArrayList<T> getTabItems() {
        return tabItems;
    }

    public void setTabItems(ArrayList<T> tabItems) {
        this.tabItems = tabItems;
    }

    public Fragment getCurrentFragment() {
        return adapter == null ? null : adapter.getPrimaryItem();
    }

    /**
     * Offers the back press to the shown page first.
     */
    @Override
    public boolean onBackClick() {
        Fragment current = getCurrentFragment();
        if (current instanceof ABaseFragment && ((ABaseFragment) current).onBackClick())
            return true;
        return super.onBackClick();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT, currentPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return newFragment(tabItems.get(position));
        }

        @Override
        public int getCount() {
            return tabItems == null ? 0 : tabItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).getTitle();
        }

    }

}
