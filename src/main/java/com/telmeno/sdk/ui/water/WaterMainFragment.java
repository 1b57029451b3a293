/*
 * Its only setup hands WaterCenterFragment.class and an empty Bundle to the base class's build
 * method.
 */
package com.telmeno.sdk.ui.water;

import android.os.Bundle;

import com.base.sdk.base.BaseHViewPagerFragment;

public class WaterMainFragment extends BaseHViewPagerFragment {
    @Override
    public void initFragment() {
        build(WaterCenterFragment.class,new Bundle());
    }
}
