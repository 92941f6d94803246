/*
 * Reports whether the active network is connected. No connectivity service or no active network
 * gives false.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @Description: 网络状态
 */
public class NetHelper {

	/** 是否连接到网络 */
	public static boolean HttpTest(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
