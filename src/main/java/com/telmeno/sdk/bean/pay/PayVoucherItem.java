package com.telmeno.sdk.bean.pay;

import com.google.gson.annotations.SerializedName;

/**
 * A voucher usable for this payment. Same JSON keys as VoucherItem.
 */
public class PayVoucherItem {
    public int id;
    public String name;
    /**优惠券面额*/
    public int money;
    /**限额金额，0 = 无门槛*/
    @SerializedName("min_money")
    public int minMoney;
    @SerializedName("game_name")
    public String gameName;
    @SerializedName("end_time")
    public String endTime;
}
