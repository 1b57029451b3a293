/*
 * Details of one activity; typeName and createTime are read from the snake_case keys type_name and
 * create_time.
 */
package com.telmeno.sdk.bean.activity;

import com.google.gson.annotations.SerializedName;

public class ActivityDetail {
    /**活动内容（HTML）*/
    public String content;
    @SerializedName("type_name")
    public String typeName;
    /**创建时间（unix 秒）*/
    @SerializedName("create_time")
    public String createTime;
}
