/*
 * Answers two questions about the active network from ConnectivityManager: whether it is
 * connected, and whether it is wifi. With no active network, both answers are negative.
 */
package com.evvirix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类注释 (网络状态)
 */
public class IsNetWorkUtil {
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * "wifi" when on wifi, else "".
	 */
	public static String getWIFIType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Only the network type is checked, so wifi that is still connecting also returns "wifi".
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "";
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
