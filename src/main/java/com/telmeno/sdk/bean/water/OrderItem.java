/*
 * Gson model for one order in a list, mapping keys such as orderid, paytype and gameid onto
 * camelCase fields. amount stays a string, while status and gameId are parsed as ints.
 */
package com.telmeno.sdk.bean.water;

import com.google.gson.annotations.SerializedName;

public class OrderItem {
    @SerializedName("logo_img")
    public String logo;
    @SerializedName("game_name")
    public String gameName;
    /**订单号*/
    @SerializedName("orderid")
    public String orderId;
    /**具体支付类型*/
    @SerializedName("payTypeStr")
    public String payTypeStr;
    @SerializedName("paytype")
    public String payType;
    public String amount;
    public int status;
    /**订单状态*/
    @SerializedName("statusStr")
    public String statusStr;
    @SerializedName("create_time")
    public String createTime;
    /**游戏id*/
    @SerializedName("gameid")
    public int gameId;
}
