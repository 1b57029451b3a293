/*
 * Feeds a ViewPager2 the fragments from a list the caller supplies, in list order.
 */
package com.telmeno.sdk.ui.gift;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 adapter over a fixed list of child pages of the given fragment.
 */
public class FragmentAdapter extends FragmentStateAdapter {
    /**
     * Kept by reference, so later changes to the caller's list change what the pager sees.
     */
    private final List<Fragment> mFragments;

    public FragmentAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance itself; a position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }
}
