/*
 * Sets up this pager fragment by passing PayCenterFragment and an empty Bundle to the base class's
 * build method.
 */
package com.telmeno.sdk.ui.pay;

import android.os.Bundle;

import com.base.sdk.base.BaseHViewPagerFragment;

public class PayMainFragment extends BaseHViewPagerFragment {
    @Override
    public void initFragment() {
        build(PayCenterFragment.class,new Bundle());
    }
}
