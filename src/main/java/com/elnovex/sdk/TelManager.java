package com.elnovex.sdk;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class TelManager {

	Context context;
	TelephonyManager tm;

	public TelManager(Context context) {
		this.context = context;
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * A null or empty device id takes the ANDROID_ID branch. A null or empty ANDROID_ID becomes
	 * the current time in milliseconds, which changes between calls.
	 */
	public String getDeviceId() {
		String id = "";
		// 获取用户编号
		if (tm.getDeviceId() != null && !"".equals(tm.getDeviceId())) {
			id = tm.getDeviceId();
			if (id == null || id.length() == 0) {
				id = String.valueOf(System.currentTimeMillis());
			}
		} else {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (id == null || id.length() == 0) {
				id = String.valueOf(System.currentTimeMillis());
			}
		}

		// 获取用户编号
		return id;
	}


	public String getSubscriberId() {
		String id = "";
		id = tm.getSubscriberId();

		// 获取用户编号
		return id;
	}
}
