/*
 * Full text of one message, with its title and create_time timestamp.
 */
package com.telmeno.sdk.bean.my;

import com.google.gson.annotations.SerializedName;

public class MessageDetailsBean {
    public String title;
    /**消息内容（HTML）*/
    public String content;
    @SerializedName("create_time")
    public String createTime;
}
