/*
 * Turns a request bean into an encrypted payload. Its fields, sorted by key in a TreeMap, are
 * joined as key=value pairs, the app key from the manifest meta-data is appended, and the
 * lowercased string is MD5-hashed into a sign. The sign is written back onto the bean when it is
 * one of six known types. The bean's JSON then goes through AESUtil.encrypt with its static
 * settings, while decrypt passes data straight to AESUtil.decrypt.
 */
package com.w58.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmeno.sdk.util.MgLog;
import com.w58.sdk.bean.BaseBean;
import com.w58.sdk.bean.CheckMd5Bean;
import com.w58.sdk.bean.LoginBean;
import com.w58.sdk.bean.LoginSpecialBean;
import com.w58.sdk.bean.OtderBean;
import com.w58.sdk.bean.PayBean;
import com.w58.sdk.bean.RoleInfo;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class EncryptInterceptor {

	String signKey = "sign";

	/**
	 * Replaced on each encrypt call whenever the app has a meta-data bundle.
	 */
	String appkey = "YOUR_APP_KEY";

	public byte[] decrypt(byte[] data) throws Exception {
		return AESUtil.decrypt(data);
	}

	public byte[] encrypt(Context context, BaseBean bean) throws Exception {

		TreeMap<String, String> params = bean.toTreeMap();

		// 包信息
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		Bundle metaData = appInfo.metaData;

		if (metaData != null) {
			// 58WANJH_APPKEY wins; 58WAN_APPKEY is read only when the first is missing or empty,
			// and appkey takes the fallback's value even if that is empty too.
			String metaAppkey = metaData.getString("58WANJH_APPKEY");
			if (TextUtils.isEmpty(metaAppkey)) {
				metaAppkey = metaData.getString("58WAN_APPKEY");
			}
			appkey = metaAppkey;
		}

		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		StringBuilder sb = new StringBuilder();// 字符串拼接

		sb.delete(0, sb.length());

		MgLog.msg("string =" + sb.toString());

		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			sb.append(entry.getKey());
			sb.append("=");
			// Pairs are joined with no separator and null values become empty, so {b=2, a=1} with
			// app key K gives "a=1b=2K", lowercased to "a=1b=2k" before hashing.
			sb.append(entry.getValue() == null ? "" : entry.getValue());
		}

		// Sent before the app key is appended, so the debug message carries only the parameters.
		MLog.debug(context, sb.toString());
		sb.append(appkey);

		String sign = MD5Util.MD5(sb.toString().toLowerCase());

		MgLog.msg("sign md5 value =" + sign);

		// Beans of any other type get no sign but are still encrypted.
		if (bean instanceof LoginSpecialBean){
			((LoginSpecialBean) bean).sign = sign;
		}else if (bean instanceof LoginBean){
			((LoginBean) bean).sign = sign;
		}else if (bean instanceof PayBean){
			((PayBean) bean).sign = sign;
		}else if (bean instanceof RoleInfo){
			((RoleInfo) bean).sign = sign;
		}else if (bean instanceof OtderBean){
			((OtderBean) bean).sign = sign;
		}else if (bean instanceof CheckMd5Bean){
			((CheckMd5Bean) bean).sign = sign;
		}
		return AESUtil.encrypt(bean.toJson().getBytes(StandardCharsets.UTF_8));
	}
}
