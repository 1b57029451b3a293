/*
 * One row of the message list: id, title and creation time.
 */
package com.telmeno.sdk.bean.my;

import com.google.gson.annotations.SerializedName;

public class MessageItem {
    public String id;
    public String title;
    @SerializedName("create_time")
    public String createTime;
}
