/*
 * Every field is a string, so roleBalance and the levels travel as text. rolelevel and viplevel
 * are lower-case, unlike the other camel-case names.
 */
package com.telmeno.sdk.service.net.req;

import com.telmeno.sdk.entity.BaseRequset;

/**
 * Used by addRoleInfo and updateRoleInfo.
 */
public class ReqRole extends BaseRequset {
    public String serverId;
    public String serverName;
    public String roleName;
    public String roleId;
    public String roleBalance;
    public String rolelevel;
    public String viplevel;
    public String partyName;
    public String imeil;
    public String token;
    public String username;
}
