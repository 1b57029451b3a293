/*
 * One gift pack of a list: texts, icon and end time, plus eligibility as an int and status as a
 * String, so status is compared as text.
 */
package com.telmeno.sdk.bean.gift;

import com.google.gson.annotations.SerializedName;

public class GiftItem {
    public int id;
    public String title;
    /**礼包内容*/
    public String content;
    /**使用方法*/
    public String description;
    /**领取条件*/
    public String consumeStr;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("icon_url")
    public String iconUrl;
    /**剩余百分比，可为空*/
    public String percent;
    /**1 = 满足领取条件*/
    public int eligibility;
    /**"2" = 已领取*/
    public String status;
}
