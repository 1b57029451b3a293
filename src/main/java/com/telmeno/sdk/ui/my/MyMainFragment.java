/*
 * Hosts the player center page inside a view-pager based fragment.
 */
package com.telmeno.sdk.ui.my;

import android.os.Bundle;

import com.base.sdk.base.BaseHViewPagerFragment;

/**
 * 玩家中心主页面
 */
public class MyMainFragment extends BaseHViewPagerFragment {

    @Override
    public void initFragment() {
        // No arguments are passed; the Bundle is empty.
        build(MyCenterFragment.class, new Bundle());//玩家中心
    }
}
