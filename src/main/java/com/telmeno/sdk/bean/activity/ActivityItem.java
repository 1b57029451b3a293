/*
 * One row of an activity list; create_time maps to createTime.
 */
package com.telmeno.sdk.bean.activity;

import com.google.gson.annotations.SerializedName;

public class ActivityItem {
    public int id;
    public String title;
    @SerializedName("create_time")
    public String createTime;
}
