// Stand-in for org.aisen.android, written from this app's callers.
package org.aisen.android.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;

import org.aisen.android.support.bean.TabItem;

/**
 * ATabsFragment with a design TabLayout (id name "tabLayout", else the first TabLayout in the
 * layout) tied to the ViewPager; its tab titles are the tab items' titles.
 */
public abstract class ATabsTabLayoutFragment<T extends TabItem> extends ATabsFragment<T> {

    private TabLayout tabLayout;

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        tabLayout = null;
        super.layoutInit(inflater, savedInstanceState);
    }

    @Override
    protected void setTabInit(Bundle savedInstanceState) {
        super.setTabInit(savedInstanceState);
        setupTabLayout(savedInstanceState);
    }

    protected void setupTabLayout(Bundle savedInstanceState) {
        if (getTablayout() != null && getViewPager() != null)
            getTablayout().setupWithViewPager(getViewPager());
    }

    public TabLayout getTablayout() {
        if (tabLayout == null)
            tabLayout = ViewFinder.find(getContentView(), TabLayout.class, "tabLayout", "tabs");
        return tabLayout;
    }

}
