package com.telmeno.sdk.bean.gift;

/**
 * WeChat welfare: QR image, text and link. is_open 1 shows the welfare page.
 */
public class GiftWxBean {
    public String image;
    public String content;
    public String url;
    public int is_open;
}
