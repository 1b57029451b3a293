package com.telmeno.sdk.bean.pay;

import com.google.gson.annotations.SerializedName;

/**
 * A platform coin record. Same JSON keys as OrderItem where the fields match.
 */
public class PayDetailsItem {
    @SerializedName("game_name")
    public String gameName;
    @SerializedName("create_time")
    public String createTime;
    /**金额，支出带 "-"*/
    public String amount;
    @SerializedName("orderid")
    public String orderId;
    /**类型文字*/
    public String typeStr;
    @SerializedName("logo_img")
    public String logo;
}
