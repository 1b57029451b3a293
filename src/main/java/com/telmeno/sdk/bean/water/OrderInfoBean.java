/*
 * Gson model for one order's details, keyed by the JSON names in @SerializedName. It has the same
 * fields as OrderItem plus cpStatusStr, and status comes as an int next to its text in statusStr.
 */
package com.telmeno.sdk.bean.water;

import com.google.gson.annotations.SerializedName;

public class OrderInfoBean {
    @SerializedName("logo_img")
    public String logo;
    @SerializedName("game_name")
    public String gameName;
    /**订单号*/
    @SerializedName("orderid")
    public String orderId;
    @SerializedName("paytype")
    public String payType;
    /**具体支付类型*/
    @SerializedName("payTypeStr")
    public String payTypeStr;
    public String amount;
    public int status;
    /**订单状态*/
    @SerializedName("statusStr")
    public String statusStr;
    @SerializedName("cpStatusStr")
    public String cpStatusStr;
    @SerializedName("create_time")
    public String createTime;
    /**游戏id*/
    @SerializedName("gameid")
    public int gameId;
}
