package com.telmeno.sdk.entity;

/**
 * A filter choice of the list pickers (display name and the type value sent to the server).
 */
public class PayTypeItem {
    public String name;
    public String type;

    public PayTypeItem(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
