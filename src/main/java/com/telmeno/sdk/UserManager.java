/*
 * Keeps the current account's session in the private SharedPreferences file "wl": token, main and
 * sub usernames, offline time and auto-login flag. Remembered credentials are stored through
 * UserLoginInfoDao, and an in-memory login flag sits alongside a cached user list and user info.
 * saveToken is the login path: it writes the session, records the user id with AppLogManager,
 * saves the encoded password and sets the flag. logout clears the flag and the token and resets
 * the QQ login and user id, while the usernames, offline time and auto-login choice stay in
 * preferences.
 */
package com.telmeno.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmeno.sdk.bean.account.UserEntity;
import com.telmeno.sdk.bean.account.UserListEntity;
import com.telmeno.sdk.bean.my.UserInfoBean;
import com.telmeno.sdk.service.db.impl.UserLoginInfoDao;
import com.telmeno.sdk.util.DesUtil;
import com.telmeno.sdk.util.MgLog;

import java.util.List;

public class UserManager {
	private static UserManager mUserManager;

	private static final String KEY = "wl";
	private static final String KEY_TOKEN = "wl_token";
	private static final String KEY_USERNAME = "wl_username";
	private static final String KEY_OFFLINETIME = "wl_offlinetime";
	private static final String KEY_SUB_USERNAME = "wl_sub_username";
	private static final String KEY_USERINFO = "wl_userinfo";
	private static final String KEY_ISAUTO = "wl_isAuto_login";
	
	private UserListEntity entity;
	private UserInfoBean userInfo;
	private boolean isLogin = false;//是否已经登录

	public static UserManager getInstance() {
		if (mUserManager == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (UserManager.class) {
				if (mUserManager == null) {
					mUserManager = new UserManager();
				}
			}
		}
		return mUserManager;
	}

	// 保存用户信息
	private void saveUser(Context context, String username, String password) {
		try {
			// The password reaches the DAO after being encoded by DesUtil with the hex form of its
			// key value.
			password=DesUtil.encode(DesUtil.toHex(DesUtil.keyValue), password);
		} catch (Exception e) {
			e.printStackTrace();
		}

		UserLoginInfoDao.getInstance(context).saveUserLoginInfo(username,password);
	}

	//清除保存的token
	public void cleanToken(Context context){
		SharedPreferences sp = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
		// Removes only the token; apply writes in the background, and later reads in this process
		// already see it gone.
		sp.edit().remove(KEY_TOKEN).apply();
	}
	
	//获取游客列表用户
	public List<UserEntity>  getLoginUserList(Context context){
		return  UserLoginInfoDao.getInstance(context).getUserLoginInfo();
	}
	
	//删除游客账号
	public void deleteQuickUser(Context context,String name){
		UserLoginInfoDao.getInstance(context).deleteUserLoginByName(name);
	}

	/**
	 * 只有登录成功了，才会保存token
	 * 
	 * @return
	 */
	public String getToken(Context context) {

		SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// Logs only whether a token exists, not the token itself; an absent token reads as an
		// empty string.
		MgLog.msg("getToken manager has token ="+!sp.getString(KEY_TOKEN, "").isEmpty());
		MgLog.msg("getToken manager get name ="+sp.getString(KEY_USERNAME, ""));
		return sp.getString(KEY_TOKEN, "");
	}
	
	//获取离线时间
	public long getKeyOfflinetime(Context context){
		SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		MgLog.msg("getToken manager get name ="+sp.getLong(KEY_OFFLINETIME, 0));
		// Returns 0 when no offline time has been saved.
		return sp.getLong(KEY_OFFLINETIME, 0);
	}

	/**
	 * 主号
	 * @param context
	 * @return
	 */
	public String getUsername(Context context){
		return getUsername(context,false);
	}

	/**
	 * @param context
	 * @param isSub 是否是获取密保子账号
	 * @return
	 * 设置为true，获取密保子账号
	 * 默认为false，获取主账号
	 */
	public String getUsername(Context context, boolean isSub) {
		SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		if(isSub) {
			return sp.getString(KEY_SUB_USERNAME, "");
		}else{
			return sp.getString(KEY_USERNAME, "");
		}
	}
	
	/**
	 * 保存是否自动登录的选项
	 * @param context
	 * @param isAutoLogin
	 */
	public void saveAutoLogin(Context context, boolean isAutoLogin) {
		context.getSharedPreferences(KEY,Context.MODE_PRIVATE).edit()
				.putBoolean(KEY_ISAUTO, isAutoLogin)
				.apply();

		// Saving the auto-login choice also marks the in-memory session as logged in.
		isLogin = true;
	}
	
	/**
	 * 判断该选项是否为自动登录选项
	 * @param context
	 * @return	boolean
	 */
	public boolean isAutoLogin(Context context){
		
		SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_ISAUTO, false);
	}
	
	public void saveToken(Context context,boolean isYouke, String token, String username, String password,String subName, long offlinetime) {
		AppLogManager.getInstance().setUserId(username);

		SharedPreferences sp = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// All four values go through one editor and one apply, so they are committed together.
		editor.putString(KEY_TOKEN, token);
		editor.putString(KEY_USERNAME, username);
		editor.putLong(KEY_OFFLINETIME, offlinetime);
		editor.putString(KEY_SUB_USERNAME,subName);
		editor.apply();
		
		// These reads return the new values right away because apply updates the in-memory
		// preferences before its disk write.
		MgLog.msg("saveToken manager has token ="+!sp.getString(KEY_TOKEN, "").isEmpty());
		MgLog.msg("saveToken manager get name ="+sp.getString(KEY_USERNAME, ""));
		MgLog.msg("saveToken manager get sub_name ="+sp.getString(KEY_SUB_USERNAME, ""));

		//是否保存账号密码
		if(!isYouke){
			saveUser(context, username, password);
		}else if(!UserLoginInfoDao.getInstance(context).findUserLoginInfoByName(username)){//重复账号不保存密码
			saveUser(context, username, password);
		}

		isLogin = true;
	}

	public UserListEntity getUserList() {
		return entity;
	}

	public void setUserList(UserListEntity entity) {
		this.entity = entity;
	}


	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Lives only in memory, so it is false in a new process even when a token is still saved.
	 */
	public boolean isLogin() {
		return isLogin;
	}

	public void login() {
		this.isLogin = true;
	}

	public void logout(Context context) {
		MgLog.msg("调用了logout");
		this.isLogin = false;
		cleanToken(context);
		//注销QQ登录
		LoginQqManager.getInstance().logout(context);
		//rid置空
		AppLogManager.getInstance().setUserId(null);
	}
}
