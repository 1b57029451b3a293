package com.telmeno.sdk.bean;

/**
 * Start-up notice. content is HTML.
 */
public class NotifyBean {
    public String title;
    public String content;
}
