/*
 * One account in UserListEntity's list: its id and username, both strings.
 */
package com.telmeno.sdk.bean.account;

public class UserNumberEntity {
    public String id;
    public String username;
}
