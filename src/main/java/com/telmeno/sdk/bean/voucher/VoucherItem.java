/*
 * Describes one voucher definition parsed by Gson, carrying the counts grantNum, useNum,
 * receiveNum and receive alongside its money, limits and times. Annotated fields take their
 * snake_case JSON keys, while the rest, such as id, name, state, money, day and code, use their
 * own names. It shares many keys with MyVoucherItem but reads is_examine and adds is_show and
 * percentage.
 */
package com.telmeno.sdk.bean.voucher;

import com.google.gson.annotations.SerializedName;

public class VoucherItem {
    public int id;
    /**优惠券标题*/
    public String name;
    /**优惠券类型*/
    @SerializedName("type_id")
    public int typeId;
    /**起始时间*/
    @SerializedName("start_time")
    public String startTime;
    /**结束时间*/
    @SerializedName("end_time")
    public String endTime;
    /**优惠券面额*/
    public int money;
    /**限额金额*/
    @SerializedName("min_money")
    public int minMoney;
    /**优惠券内容*/
    public String content;
    /**优惠券生成数量*/
    @SerializedName("grant_num")
    public int grantNum;
    @SerializedName("create_time")
    public String createTime;
    /**是否已审核*/
    @SerializedName("is_examine")
    public int isExamine;
    /**优惠券的状态*/
    public int state;
    /**兑换码数量*/
    @SerializedName("use_num")
    public int useNum;
    /**已兑换的优惠券数量*/
    @SerializedName("receive_num")
    public int receiveNum;
    @SerializedName("game_id")
    public String gameId;
    @SerializedName("game_name")
    public String gameName;
    /**已领取的优惠券数量*/
    public int receive;
    /**优惠券可使用的时间天数*/
    public int day;
    @SerializedName("member_id")
    public int memberId;
    /**是否玩家展示*/
    @SerializedName("is_show")
    public int isShow;
    /**分成比例*/
    @SerializedName("percentage")
    public int percentage;
    /**
     * Like createTime and the other times, this is kept as the string the server sends, with no
     * parsing.
     */
    @SerializedName("update_time")
    public String updateTime;
    /**审核通过后的可用开始时间*/
    @SerializedName("coupon_start_time")
    public String couponStartTime;
    /**审核通过后的可用结束时间*/
    @SerializedName("coupon_end_time")
    public String couponEndTime;
    public String code;
}
