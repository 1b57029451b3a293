/*
 * Holds one voucher record as Gson builds it from JSON: each @SerializedName ties a snake_case key
 * to a field, and unannotated fields such as name, state, money and id match keys of the same
 * name. There is no logic, times stay as raw strings, and a key missing from the JSON leaves its
 * field at the Java default of 0 or null.
 */
package com.telmeno.sdk.bean.voucher;

import com.google.gson.annotations.SerializedName;

public class MyVoucherItem {
    @SerializedName("coupon_id")
    public int coupon_id;
    @SerializedName("member_id")
    public int memberId;
    /**游戏id*/
    @SerializedName("game_id")
    public String gameId;
    @SerializedName("game_name")
    public String gameName;
    public String name;
    /**优惠券类型*/
    @SerializedName("type_id")
    public int typeId;
    /**优惠券的状态*/
    public int state;
    /**可用金额*/
    public int money;
    /**随机码*/
    public String code;
    /**限定金额*/
    @SerializedName("min_money")
    public int minMoney;
    /**优惠券内容*/
    public String content;
    /**可用起始时间*/
    @SerializedName("start_time")
    public String startTime;
    /**可用结束时间*/
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("use_time")
    public String useTime;
    /**优惠券状态*/
    @SerializedName("coupon_state")
    public int couponState;
    /**备注*/
    public String remarks;
    @SerializedName("is_use")
    public String isUse;
    @SerializedName("coupon_start_time")
    public String couponStartTime;
    @SerializedName("coupon_end_time")
    public String couponEndTime;
    public int id;
    /**是否已审核*/
    @SerializedName("examine")
    public int isExamine;
    @SerializedName("update_time")
    public String updateTime;
}
