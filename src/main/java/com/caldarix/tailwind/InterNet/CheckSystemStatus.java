/*
 * Answers whether location providers and a network connection are available, querying the
 * LocationManager and ConnectivityManager system services on every call rather than caching.
 * Location counts as enabled when either the GPS or the network provider is on.
 */
package com.caldarix.tailwind.InterNet;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;

public class CheckSystemStatus {

	// 判断GPS是否打开
	public static final boolean gpsIsOpen(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		return isOpen;
	}

	// 判断当前系统是否开启了网络定位功能
	public static final boolean netLocationIsOpen(Context context) {

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean isOpen = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		return isOpen;
	}

	// 是否允许获取定位
	private static final boolean isLocationEnable(Context context) {
		return (gpsIsOpen(context) || netLocationIsOpen(context));
	}

	// 判断手机是否开启了移动流量或 WiFi
	public static final boolean interNetIsOpen(Context context) { // 是否有网络
		boolean netState = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo returns null and the result stays false;
		// otherwise the result is that network's isAvailable flag.
		if (connectivityManager.getActiveNetworkInfo() != null) {
			netState = connectivityManager.getActiveNetworkInfo().isAvailable();
		}

		return netState;
	}


}
