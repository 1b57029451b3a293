/*
 * Wraps UserInfo, an unread-message count and the bind flag; isBindMobile is true only when that
 * flag is 1.
 */
package com.telmeno.sdk.bean.my;

import com.google.gson.annotations.SerializedName;
import com.telmeno.sdk.entity.UserInfo;

public class UserInfoBean {
    public UserInfo userInfo;
    /**未读系统消息数*/
    public int systemMessageCount;
    /**1 = 必须绑定手机*/
    @SerializedName("isBindMobile")
    public int bindMobile;

    public boolean isBindMobile() {
        return bindMobile == 1;
    }
}
