/*
 * Plain holder of a payment result's username and order id; both start null until their setters
 * are called, and the getters return them unchanged.
 */
package com.w58.sdk.listener;

/**
 * Filled by GetDataImpl.parsePayResult.
 */
public class PayResultParam {

    private String username;
    private String orderId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
