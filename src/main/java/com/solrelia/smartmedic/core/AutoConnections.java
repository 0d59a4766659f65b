/*
 * Tracks Wi-Fi and mobile connectivity through the platform ConnectivityManager and can switch
 * Wi-Fi on or off through WifiManager. checkNetworkConnection is the main check: it accepts a
 * connected Wi-Fi first, calls connectWifi(true) when wifiAutoEnable is set, and otherwise falls
 * back to the mobile network's state. Along the way it stores the latest NetworkInfo objects and
 * the availability and connection flags in public fields. connectionReady is only stored and
 * returned through its accessors.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dalleria.mvaccine.crypto.KeyBlock;
import com.dalleria.mvaccine.crypto.MultiPrecisionInt;

public final class AutoConnections {
	public boolean wifiAutoEnable;
	public boolean connectionReady;
	public boolean wifiScanPending;
	public boolean wifiEnabledByApp;
	public boolean wifiAvailable, wifiConnected;
	public boolean mobileAvailable, mobileConnected;
	public NetworkInfo wifiNetworkInfo;
	public NetworkInfo mobileNetworkInfo;
	public TelephonyManager telephonyManager;
	public WifiManager wifiManager;
	public ConnectivityManager connectivityManager;
	public ConfigDao configDao;
	
	/**
	 * Each manager is looked up by a name returned from an unscramble call, and each cast must
	 * match the service that name returns or a ClassCastException is thrown here.
	 */
	public AutoConnections (Context context)
	{
		telephonyManager = (TelephonyManager) context.getSystemService(MultiPrecisionInt.unscramble(""));
		wifiManager = (WifiManager) context.getSystemService(KeyBlock.unscramble(""));
		connectivityManager = (ConnectivityManager) context.getSystemService(MultiPrecisionInt.unscramble(""));
	}
	
	public boolean isWifiAutoEnable() {
		return wifiAutoEnable;
	}

	public void setWifiAutoEnable(boolean wifiAutoEnable) {
		this.wifiAutoEnable = wifiAutoEnable;
	}

	public boolean isConnectionReady() {
		return connectionReady;
	}

	/**
	 * Refreshes both NetworkInfo fields and returns true if either network reports connected. The
	 * mobile entry is null-checked because a device with no mobile network has none, in which case
	 * only Wi-Fi decides.
	 */
	public boolean isAnyNetworkConnected() {
		wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if((wifiNetworkInfo.isConnected() || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()))) return true;
		if((wifiNetworkInfo.isConnected() || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()))) return true;
		return false;
	}
	
	/**
	 * With param true, an already enabled radio returns the connection state read on entry.
	 * Otherwise an enable is requested and the result comes from the pre-request snapshot, so it
	 * is usually false and the caller has to check again later. With param false, Wi-Fi is
	 * switched off if it is on, and the method returns true.
	 */
	public boolean connectWifi(boolean param) {
		boolean result = true;
		ConnectivityManager connMgr = connectivityManager;
		final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Both flags are captured before any toggle and kept in the public fields for other
		// readers.
		wifiAvailable = wifi.isAvailable();
		wifiConnected = wifi.isConnected();

		if(param == true) {
			if(wifiManager.isWifiEnabled() == true) {
				result = wifiConnected;
			} else {
				wifiManager.setWifiEnabled(true);
				if(wifiAvailable == true && wifi.isConnectedOrConnecting()) {
					if(wifi.isConnected()) {
						result = true;
					} else {
						result = false;
					}
				} else {
					result = false;
				}
			}
		} else {
			if(wifiManager.isWifiEnabled() == true) {
				wifiManager.setWifiEnabled(false);
			}
		}
		return result;
	}

	public void setConnectionReady(boolean connectionReady) {
		this.connectionReady = connectionReady;
	}
	
	/**
	 * Example: Wi-Fi is off, wifiAutoEnable is true and mobile is connected. connectWifi returns
	 * false, the mobile branch runs, and the method returns true.
	 */
	public boolean checkNetworkConnection() {
		boolean result = false;
		final ConnectivityManager connMgr = connectivityManager;
		wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobileNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifiAvailable = wifiNetworkInfo.isAvailable();
		wifiConnected = wifiNetworkInfo.isConnected();
		if(wifiConnected == true) {
			result = true;
		} else {
			if (Constants.debug) {KeyBlock.unscramble(""); MultiPrecisionInt.unscramble(""); KeyBlock.unscramble("");          }
			if (wifiAutoEnable) {
				try {
					// Any exception from connectWifi is printed and leaves result false, so the
					// mobile fallback below still runs.
					result = connectWifi(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result == false) {
				// When there is no mobile NetworkInfo, mobileConnected and mobileAvailable keep
				// whatever an earlier call left in them.
				if(mobileNetworkInfo != null) {
					mobileConnected = mobileNetworkInfo.isConnected();
					mobileAvailable = mobileNetworkInfo.isAvailable();
				}
				if (Constants.debug) {MultiPrecisionInt.unscramble(""); KeyBlock.unscramble("");             }
				if(mobileConnected == true) {
					result = true;
				}
			}
		}
		return result;
	}				
}
