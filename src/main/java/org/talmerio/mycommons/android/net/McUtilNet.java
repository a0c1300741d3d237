/*
 * Reports whether a network is usable by asking the system connectivity service, reached through
 * the shared application instance, about the active network.
 */
package org.talmerio.mycommons.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.talmerio.mycommons.android.McApplication;

/**
 * 网络工具类
 * 
 */
public class McUtilNet {
	/**
	 * 网络是否可用
	 */
	public static boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) McApplication
				.getMcAppInstance().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		if (networkInfo != null)
			return networkInfo.isAvailable();
		else
			return false;
	}

}
