/*
 * A gift the user has already claimed: texts, icon, end time and claim time, with snake_case JSON
 * keys mapped by SerializedName.
 */
package com.telmeno.sdk.bean.gift;

import com.google.gson.annotations.SerializedName;

public class MyGiftItem {
    public String title;
    public String content;
    public String description;
    @SerializedName("end_time")
    public String endTime;
    /**激活码*/
    public String code;
    /**领取时间*/
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("icon_url")
    public String iconUrl;
}
