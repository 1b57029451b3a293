package com.base.sdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of FloatActivity's pager: a stack of child pages. initFragment puts the first page
 * with build() (before this fragment is attached); goForword pushes a page over the current one
 * and goBack pops it.
 */
public abstract class BaseHViewPagerFragment extends Fragment {

    /**
     * The page stack, first page at index 0, shown page last.
     */
    public List<Fragment> mFragments = new ArrayList<>();
    private final int mContainerId = View.generateViewId();
    /**
     * Whether the stack has been handed to the child fragment manager.
     */
    private boolean mPagesAdded;

    public abstract void initFragment();

    /**
     * Creates the page cls (public no-argument constructor) with args and puts it on the stack.
     */
    public void build(Class<? extends Fragment> cls, Bundle args) {
        Fragment fragment;
        try {
            fragment = cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + cls.getName(), e);
        }
        fragment.setArguments(args);
        mFragments.add(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(mContainerId);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pages stay in the child fragment manager when this view is rebuilt.
        if (mPagesAdded) {
            return;
        }
        mPagesAdded = true;
        // A host that only instantiates this fragment (ToCustomFragmentActivity) never built the stack.
        if (mFragments.isEmpty()) {
            initFragment();
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            ft.add(mContainerId, fragment);
            if (i < mFragments.size() - 1) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The child fragment manager goes with this instance.
        mPagesAdded = false;
    }

    /**
     * Shows fragment over the current page.
     */
    public void goForword(Fragment fragment) {
        Fragment top = mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
        mFragments.add(fragment);
        if (!mPagesAdded || !isAdded()) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (top != null) {
            ft.hide(top);
        }
        ft.add(mContainerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Removes the shown page and shows the one under it; the first page stays.
     */
    public void goBack() {
        if (mFragments.size() <= 1) {
            return;
        }
        Fragment top = mFragments.remove(mFragments.size() - 1);
        Fragment under = mFragments.get(mFragments.size() - 1);
        if (!mPagesAdded || !isAdded()) {
            return;
        }
        getChildFragmentManager().beginTransaction().remove(top).show(under).commitAllowingStateLoss();
    }

    /**
     * Passed on to the shown page.
     */
    public void firstLoadData() {
        Fragment top = mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
        if (top instanceof BaseFirstFragment) {
            ((BaseFirstFragment) top).firstLoadData();
        }
    }

    /**
     * Passed on to the shown page.
     */
    public void closePageFragment() {
        Fragment top = mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
        if (top instanceof BaseFirstFragment) {
            ((BaseFirstFragment) top).closePageFragment();
        }
    }
}
