/*
 * Answer to claiming a gift, holding the activation code.
 */
package com.telmeno.sdk.bean.gift;

public class GiftReceiveBean {
    /**激活码*/
    public String code;
}
