/*
 * Serves a ViewPager from a list of fragments set by setItems; getCount and getItem read that
 * list, and page titles come from a second list matched by position.
 */
package com.base.sdk.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over a fixed list of fragments (and optional titles). Only the shown page is
 * resumed.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mItems = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    public FragmentViewPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setItems(List<Fragment> items, List<String> titles) {
        // The given lists are kept as they are, not copied; a null list becomes an empty one, so
        // getCount then returns 0.
        mItems = items != null ? items : new ArrayList<Fragment>();
        mTitles = titles != null ? titles : new ArrayList<String>();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be fewer than items: with three items and two titles, position 2 gets a null
        // title.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
