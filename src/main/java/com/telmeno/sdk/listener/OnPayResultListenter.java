package com.telmeno.sdk.listener;

public interface OnPayResultListenter {
    /**code 1, msg = orderId*/
    void onSuccess(int code, String msg);

    /**0 返回取消, -1 取消, -999 失败, 1000 请求失败*/
    void onError(int code, String msg);
}
