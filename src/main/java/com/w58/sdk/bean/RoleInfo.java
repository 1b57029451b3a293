package com.w58.sdk.bean;

/**
 * Role data the game reports through updateGameRoleData.
 */
public class RoleInfo extends BaseBean {
    public String serverId;
    public String serverName;
    public String roleName;
    public String roleId;
    /**角色拥有的游戏币数量*/
    public String roleBalance;
    public String vipLevel;
    public String roleLevel;
    /**帮派名称*/
    public String partyName;
    /**角色创建时间（秒）*/
    public String roleCreateTime;
    /**战斗力*/
    public String rolePower;
    /**是否为创建角色*/
    public boolean isCreateRole;
    public String sign;
}
