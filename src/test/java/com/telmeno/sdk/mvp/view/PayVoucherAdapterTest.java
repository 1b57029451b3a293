package com.telmeno.sdk.mvp.view;

import android.view.View;
import android.widget.FrameLayout;

import com.telmeno.sdk.SdkTestCase;
import com.telmeno.sdk.bean.pay.PayVoucherItem;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The pay screen's voucher rows (PayVoucherAdapter) as a list reuses them. */
public class PayVoucherAdapterTest extends SdkTestCase {

    /** Find 14: a row that showed the check mark, reused for a voucher above the order amount, shows none. */
    @Test
    public void aReusedRowShowsNoCheckMarkForAVoucherAboveTheOrder() {
        PayVoucherAdapter adapter = new PayVoucherAdapter(List.of(voucher(0), voucher(50)), 10, (item, index, checked) -> { });
        PayVoucherAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(host()), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.voucherCheckedView.getVisibility());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.INVISIBLE, row.voucherCheckedView.getVisibility());
    }

    private static PayVoucherItem voucher(int minMoney) {
        PayVoucherItem v = new PayVoucherItem();
        v.name = "代金券";
        v.money = 5;
        v.minMoney = minMoney;
        return v;
    }
}
