package com.telmeno.sdk.bean.my;

/**
 * A customer-service question and its answer.
 */
public class IssueItem {
    public String title;
    public String content;
}
