/*
 * Hosts the voucher page stack, starting it with VoucherCenterFragment and an empty argument
 * bundle.
 */
package com.telmeno.sdk.ui.voucher;

import android.os.Bundle;

import com.base.sdk.base.BaseHViewPagerFragment;

public class VoucherMainFragment extends BaseHViewPagerFragment {

    @Override
    public void initFragment() {
        build(VoucherCenterFragment.class, new Bundle());
    }
}
