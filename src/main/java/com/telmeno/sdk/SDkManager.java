/*
 * Facade singleton through which a game calls the SDK. initApplication reads optional base URLs
 * from assets into Constants and starts the application-wide helpers. The init, login, pay, exit,
 * role info, verified-info lookup, floating-view and logout calls are each forwarded to one
 * ISDKManagerPresenter. Whichever of those methods runs first fetches the presenter from
 * PresenterManager under the key "SDKManagerPresenter", and later calls reuse it. recycle hands
 * cleanup to the presenter and drops the singleton, so the next getInstance starts with no
 * presenter.
 */
package com.telmeno.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bytedance.hume.readapk.HumeSDK;
import com.telmeno.sdk.download.DownloadControl;
import com.telmeno.sdk.listener.OnExitListener;
import com.telmeno.sdk.listener.OnLoginListener;
import com.telmeno.sdk.listener.OnLogoutListener;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.telmeno.sdk.mvp.Iface.ISDKManagerPresenter;
import com.telmeno.sdk.mvp.presenter.SDKManagerPresenter;
import com.telmeno.sdk.util.Constants;
import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.listener.OnUploadCallback;
import com.w58.sdk.listener.OnVerifiedInfoCallback;
import com.w58.sdk.utils.FileUtil;
import com.w58.sdk.utils.MLog;

public class SDkManager {
	private ISDKManagerPresenter mManagerPresenter;
	private static SDkManager instance;
	
	private SDkManager(){}
	/**
	 * Synchronized so that concurrent first calls build only one instance; a call off the main
	 * looper only logs a message and still returns the instance.
	 */
	public static synchronized SDkManager getInstance(){
		MgLog.msg("实例化");
		if(Looper.myLooper() != Looper.getMainLooper()){
			MgLog.msg("实例化失败,未在主线程调用");
		}
		if(instance == null)
			instance = new SDkManager();
		return instance;
	}
	
	/**
	 * 
	 * @description 在Application里面全局初始化一次
	 */
	public void initApplication(Context application){
		// An asset value replaces API_BASE_URL only when it is non-empty; otherwise the value
		// already held in Constants stays, and the two page URLs below are built from it.
		if (!FileUtil.assetFileName(application, "apiBaseUrl").isEmpty()) Constants.API_BASE_URL = FileUtil.assetFileName(application, "apiBaseUrl");
		// 页面地址随设置的 API_BASE_URL 一起更新
		Constants.WEB_REALNAME = Constants.API_BASE_URL + "/v1.user_center_auth/identity?token=";
		Constants.WEB_USER = Constants.API_BASE_URL + "/v1.user_center_auth/index?token=";
		// Same rule as the API URL: an empty asset result leaves DINGTALK_BASE_URL unchanged.
		if (!FileUtil.assetFileName(application, "dingTalkBaseUrl").isEmpty()) Constants.DINGTALK_BASE_URL = FileUtil.assetFileName(application, "dingTalkBaseUrl");
		// OAID, log upload and download control are each initialised with the context passed in;
		// nothing else in this class initialises them.
		OaidManager.getInstance().initOaid(application);
		LogUpload.getInstance().init(application);
		DownloadControl.getImpl().init(application);
	}
	
	/**
	 * 初始化SDK
	 * @param activity
	 */
	public void init(Context activity){
		
		// The null check lets any entry method be the first one called; the presenter found here
		// is kept in the field and reused by every later call on this instance.
		if(mManagerPresenter == null)
			mManagerPresenter = (ISDKManagerPresenter) PresenterManager.getInstance(activity).getPresenter("SDKManagerPresenter");
		mManagerPresenter.init(activity);
		// Logs the channel value returned for this context at error level, after the presenter's
		// init has run.
		MLog.msg(MLog.E,"HumeSDK hsChannel :" + HumeSDK.getChannel(activity));
	}
	
	/**
	 * 显示切换账号窗口
	 * @param activity
	 * @param loginListener
	 */
	public void showLogin(final Context activity, OnLoginListener loginListener){
		if(mManagerPresenter == null)
			mManagerPresenter = (ISDKManagerPresenter) PresenterManager.getInstance(activity).getPresenter("SDKManagerPresenter");
		//初始化埋点
		AppLogManager.getInstance().init((Activity) activity);
		mManagerPresenter.showLogin(activity,loginListener);
	}
	
	/**
	 * 显示支付界面
	 * @param activity
	 * @param payListener
	 */
	public void showPay(final Context activity, double payPrice, final String roleid, final String rolename,
						final String rolelevel, final String serverid, final String servername, final String productDesc,
								final String attach, OnPayResultListenter payListener){
		if(mManagerPresenter == null)
			mManagerPresenter = (ISDKManagerPresenter) PresenterManager.getInstance(activity).getPresenter("SDKManagerPresenter");
		
		mManagerPresenter.showPay(activity, payPrice, roleid,rolename,rolelevel,serverid,productDesc, attach,servername, payListener);
	}
	
	/**
	 * 关闭界面
	 * @param activity
	 */
	public void exit(Context activity, OnExitListener exitListener){
		if(mManagerPresenter == null)
			mManagerPresenter = (ISDKManagerPresenter) PresenterManager.getInstance(activity).getPresenter("SDKManagerPresenter");
		mManagerPresenter.exit(activity, exitListener);
	}

	/**
	 * 设置游戏角色信息
	 * @param activity
	 */
	public void setGameRoleInfo(final Context activity, final String serverID, final String serverName,
								final String gameRoleName, final String gameRoleID, final String gameRoleBalance,
								final String vipLevel, final String gameRoleLevel, final String partyName,
								final String roleCreateTime, final boolean createRole, OnUploadCallback uploadCallback){
		if(mManagerPresenter == null)
			mManagerPresenter = (ISDKManagerPresenter) PresenterManager.getInstance(activity).getPresenter("SDKManagerPresenter");
		
		mManagerPresenter.setGameRoleInfo(activity, serverID,serverName,gameRoleName,gameRoleID,gameRoleBalance,vipLevel,gameRoleLevel,partyName,roleCreateTime,createRole, uploadCallback);
	}

	/**
	 * 
	 * @description 设置注销回调(停留在游戏画面，登出的回调)
	 * @param logoutListener
	 */
	public void setUserLogoutListener(OnLogoutListener logoutListener) {
		// No Context is available here, so a presenter is constructed directly instead of through
		// PresenterManager; later calls then reuse that object because the field is no longer
		// null.
		if(mManagerPresenter == null)
			mManagerPresenter = new SDKManagerPresenter();
		mManagerPresenter.setUserLogoutListener(logoutListener);
	}

	/**
	 * 获取认证信息用于（防沉迷）
	 * @param activity
	 * @param callback
	 */
	public void getVerifiedInfo(final Context activity, OnVerifiedInfoCallback callback) {
		if(mManagerPresenter == null)
			mManagerPresenter = (ISDKManagerPresenter) PresenterManager.getInstance(activity).getPresenter("SDKManagerPresenter");

		mManagerPresenter.queryVerifiedInfo(activity,callback);
	}
	
	/**
	 * 
	 * @description 回收对象
	 */
	public void recycle(Context activity){
		
		mManagerPresenter.recycle(activity);
		// Clearing the static reference makes the next getInstance create a new manager whose
		// presenter field is null again.
		instance = null;
		
	}

	/**
	 * 显示浮标
	 */
	public void showFloatView(Context activity){
		// Does nothing when no presenter has been obtained yet.
		if(mManagerPresenter != null)
			mManagerPresenter.showFloatView(activity);
	}
	
	/**
	 * 隐藏浮标
	 */
	public void hideFloatView(){
		mManagerPresenter.hideFloatView();	
	}

	/**
	 * 移除浮标
	 */
	public void removeFloatView(){
		mManagerPresenter.removeFloatView();
	}
	
	
	
	public void initFloatView(Context activity){
		if(mManagerPresenter != null)
			mManagerPresenter.initFloatView(activity);
	}
	
	/**
	 * 注销，直接调用注销接口
	 */
	public void logout(Context context){

		if(mManagerPresenter == null)
			mManagerPresenter = (ISDKManagerPresenter) PresenterManager.getInstance(context).getPresenter("SDKManagerPresenter");

		mManagerPresenter.logout(context);
	}
}
