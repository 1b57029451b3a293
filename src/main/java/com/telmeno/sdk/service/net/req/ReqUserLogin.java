/*
 * Body of login: username, password and imeil. The answer is a UserEntity.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

public class ReqUserLogin extends BaseRequset {
    public String username;
    public String password;
    public String imeil;
}
