package com.telmeno.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a list answer.
 */
public class PageBean<T> {
    /**最后一页的页码*/
    @SerializedName("last_page")
    public int lastPage;
    public List<T> data;
}
