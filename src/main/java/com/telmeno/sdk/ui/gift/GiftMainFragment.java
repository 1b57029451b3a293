/*
 * Hosts GiftCenterPartFragment through the base build call, passing an empty Bundle.
 */
package com.telmeno.sdk.ui.gift;

import android.os.Bundle;

import com.base.sdk.base.BaseHViewPagerFragment;

public class GiftMainFragment extends BaseHViewPagerFragment {

    @Override
    public void initFragment() {
        build(GiftCenterPartFragment.class, new Bundle());
    }

}
