package com.telmeno.sdk.bean.pay;

/**
 * Order answer. payStatus 1 = already settled. Only the param of the chosen method is filled.
 */
public class PayEntity {
    public String orderId;
    public int payStatus;
    public PayParam alipayParam;
    public PayParam wxpayh5;
    /**mwebUrl holds HTML here*/
    public PayParam smParam;
    public PayParam xzzfsmfParam;
    public PayParam ybzfbh5Param;
    public PayParam ybwxxcxParam;
    public PayParam ybzfbsmParam;
    public PayParam xxzfwxParam;
    public PayParam wxsmParam;
    public PayParam kdsmParam;
    public PayParam xjZFParam;
    public PayParam xdh5Param;
    public PayParam youyiwxh5Param;
    public PayParam qzlwxh5Param;
    public PayParam qzlwxqrParam;
    public PayParam qzlalih5Param;
    public PayParam qzlaliqrParam;

    /**
     * Where to go to pay: a URL (or HTML for smParam), and the referer the page wants.
     */
    public static class PayParam {
        public String mwebUrl;
        public String referer;
    }
}
