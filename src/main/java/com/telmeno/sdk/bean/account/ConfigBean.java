package com.telmeno.sdk.bean.account;

import com.google.gson.annotations.SerializedName;

/**
 * Login page switches. A switch is on when its value is 1.
 */
public class ConfigBean {
    @SerializedName("is_open_qq_login")
    public int openQqLogin;
    @SerializedName("is_open_wx_login")
    public int openWxLogin;
    /**微信 appid*/
    public String wx_apppid;

    public boolean isOpenQqLogin() {
        return openQqLogin == 1;
    }

    public boolean isOpenWxLogin() {
        return openWxLogin == 1;
    }
}
