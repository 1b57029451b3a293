/*
 * Payment request fields passed to W58SDKImpl.pay. Each is a public String that starts as "", not
 * null, so unset fields are empty.
 */
package com.w58.sdk.listener;

public class PayParam {

    public String roleId = "";
    public String roleName = "";
    public String roleLevel = "";
    //    money用于记录需要充值金额
    public String money = "";
    public String serverid = "";
    public String productName = "";
    public String productDesc = "";
    public String attach = "";
    public String serverName = "";
}
