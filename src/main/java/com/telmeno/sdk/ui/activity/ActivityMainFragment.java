/*
 * Hands ActivityCenterFragment and an empty argument Bundle to the base pager's build method.
 */
package com.telmeno.sdk.ui.activity;

import android.os.Bundle;

import com.base.sdk.base.BaseHViewPagerFragment;

public class ActivityMainFragment extends BaseHViewPagerFragment{
    @Override
    public void initFragment() {
        build(ActivityCenterFragment.class, new Bundle());
    }
}
