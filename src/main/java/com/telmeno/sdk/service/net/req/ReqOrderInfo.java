/*
 * Four strings, with orderId naming one order. orderInfo answers with an OrderInfoBean, and
 * cancelOrder with untyped data.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * Used by orderInfo and cancelOrder.
 */
public class ReqOrderInfo extends BaseRequset {
    public String username;
    public String token;
    public String type;
    public String orderId;
}
