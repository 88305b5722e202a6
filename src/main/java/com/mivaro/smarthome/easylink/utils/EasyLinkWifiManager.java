/*
 * Wraps Android's WifiManager to read the current Wi-Fi connection and to join a network by SSID,
 * either open or WPA-PSK. The instance from getInstance holds the WifiManager and a WifiInfo read
 * once at construction, and the SSID and IP getters use that WifiInfo. isSameSSID instead reads
 * fresh connection info. connectAp joins an open network through connectingApWiFi, which polls
 * until the SSID matches and DHCP gives an address or the timeout passes, then calls the callback
 * on the same thread.
 */
package com.mivaro.smarthome.easylink.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class EasyLinkWifiManager {
	
	private static final String TAG = "EasyLinkWifiManager"; 
	private WifiManager mWifiManager = null;
	private WifiInfo mWifiInfo = null; 
	private Context mContext = null;
    private static EasyLinkWifiManager instance;
    private static final int BUILD_VERSION_JELLYBEAN = 17;
	
	/**
	 * Only the first call's context is kept, and later calls get the same instance whatever
	 * context they pass.
	 */
	public static EasyLinkWifiManager getInstance(Context context){
		if (instance == null) {
			synchronized (EasyLinkWifiManager.class) {
				if (instance == null) {
					instance = new EasyLinkWifiManager(context);
				}
			}
		}
		return instance;
	}
	
	public EasyLinkWifiManager(Context context){
        this.mContext = context;
        this.mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // The WifiInfo is read once here, and the BSSID, SSID and current-IP getters return values
        // from this object.
        this.mWifiInfo = mWifiManager.getConnectionInfo();
	}
	
	public String getBaseSSID(){
		return mWifiInfo.getBSSID();
	}
	
	public String getCurrentSSID() {
		return removeSSIDQuotes(mWifiInfo.getSSID());
	}

	public boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
    public String getCurrentIpAddressConnected() {
        // The int holds the first octet in its low byte, so octets are taken from the low byte
        // upward. For example, 0x0101A8C0 gives 192.168.1.1.
        int ipAddress = mWifiInfo.getIpAddress();
        String ipString = String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff)).toString();
        return ipString;
    }
    
    public int getCurrentIpAddressConnectedInt() {
        return mWifiInfo.getIpAddress();
    }
	
    public String getGatewayIpAddress() {
        DhcpInfo info = mWifiManager.getDhcpInfo();
        // The DHCP gateway uses the same low-byte-first order.
        int ipAddress = info.gateway;
        String ipString = String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff)).toString();
        return ipString;
    }
    
	public static String removeSSIDQuotes(String ssid){
		// From API level 17, Android reports SSIDs that decode as UTF-8 wrapped in double quotes,
		// so the quotes are stripped: "\"HomeNet\"" becomes HomeNet. Unquoted names, and all names
		// on earlier levels, pass through unchanged.
		if (Build.VERSION.SDK_INT >= BUILD_VERSION_JELLYBEAN) {
			if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
				return ssid.substring(1, ssid.length() - 1);
			}
		}	
		return ssid;
	}

	public boolean setWifiEnabled(boolean enabled) {
		return mWifiManager.setWifiEnabled(enabled);
	}
	
	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}
 
	public void startConnectWiFi(String ssid) {
	 
		// A saved open network (key management NONE) with the same quoted SSID is reused rather
		// than adding a duplicate configuration.
		List<WifiConfiguration> configedNetworks = mWifiManager.getConfiguredNetworks();
		if (configedNetworks != null) {
			for (WifiConfiguration existingConfig : configedNetworks) {
				if (existingConfig.SSID != null && existingConfig.SSID.equals(appendEscapeChar(ssid)) && existingConfig.allowedKeyManagement != null && existingConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
					// When the manufacturer is exactly "Xiaomi", the disconnect and reconnect are
					// skipped and only enableNetwork runs.
					if (!Build.MANUFACTURER.equals("Xiaomi")) {
						Log.d(TAG, "disconnect wifi");
						mWifiManager.disconnect();
					}
					// Passing true disables every other saved network, so the device moves to this
					// one.
					mWifiManager.enableNetwork(existingConfig.networkId, true);
					if (!Build.MANUFACTURER.equals("Xiaomi")) {
						Log.d(TAG, "reconnect wifi");
						mWifiManager.reconnect();
					}
					Log.d(TAG, "Connecting to " + ssid + " from old configuration, network_id=" + existingConfig.networkId);
					return;
				}
			}
		}
		
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = appendEscapeChar(ssid);
		
		// Default to support open authentication.
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		// Each bit set is cleared before setting, so only OPEN auth and no key management remain.
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		config.priority = 100;
		config.status = WifiConfiguration.Status.ENABLED;
		// A negative id means addNetwork failed, and then nothing is enabled and only a log line
		// is written.
		int id = mWifiManager.addNetwork(config);
		if (id >= 0) {
			if (!Build.MANUFACTURER.equals("Xiaomi")) {
				Log.d(TAG, "disconnect wifi");
				mWifiManager.disconnect();
			}
			mWifiManager.enableNetwork(id, true);
			mWifiManager.saveConfiguration();
			if (!Build.MANUFACTURER.equals("Xiaomi")) {
				Log.d(TAG, "reconnect wifi");
				mWifiManager.reconnect();
			}
			Log.d(TAG, "Connecting to " + ssid + " from new configuration, network_id=" + id);
		} else {
			Log.d(TAG, "Failed to create new configuration ssid = " + ssid);
		}
	}
	

	public void startConnectWiFi(String ssid, String pass) {

		List<WifiConfiguration> configedNetworks = mWifiManager.getConfiguredNetworks();
		if (configedNetworks != null) {
			for (WifiConfiguration existingConfig : configedNetworks) {
				
				// Only a saved configuration already using WPA-PSK matches. Its key is replaced,
				// and it is enabled and saved without the disconnect and reconnect of the
				// open-network path.
				if (existingConfig.SSID != null && existingConfig.SSID.equals(appendEscapeChar(ssid)) &&
						existingConfig.allowedKeyManagement != null && 
						existingConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
					Log.d(TAG, "Connecting to " + ssid + " from old configuration, network_id=" + existingConfig.networkId);
					// A quoted preSharedKey is read as an ASCII passphrase; an unquoted value
					// would be taken as a 64-digit hex key.
					existingConfig.preSharedKey = appendEscapeChar(pass);
					mWifiManager.updateNetwork(existingConfig);
					mWifiManager.enableNetwork(existingConfig.networkId, true);
					mWifiManager.saveConfiguration();
					return;
				}
			}
		}
		
		// Set configuration.
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = appendEscapeChar(ssid);
		config.preSharedKey = appendEscapeChar(pass);
		
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		// Both TKIP and CCMP are allowed, for pairwise and group ciphers, so WPA networks using
		// either cipher can be joined.
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		config.priority = 100;
		config.status = WifiConfiguration.Status.ENABLED;
		
		int id = mWifiManager.addNetwork(config);
		if (id >= 0) {
			Log.d(TAG, "Connecting to " + ssid + " from new configuration, network_id=" + id);
			mWifiManager.enableNetwork(id, true);
			mWifiManager.saveConfiguration();
		} else {
			Log.d(TAG, "Failed to create new configuration ssid = " + ssid);
		}
	}
 
	private String appendEscapeChar(String ssid) {
		// Named SSIDs are stored and reported in quotes, so comparisons use the quoted form, for
		// example HomeNet becomes "\"HomeNet\"".
		return "\"" + ssid + "\"";
	}
	
	public boolean isSameSSID(String ssid) {
		// Reading the connection afresh on each call lets the polling loop follow the live
		// connection.
		WifiInfo currentInfo = mWifiManager.getConnectionInfo();
		if (currentInfo != null && currentInfo.getSSID() != null) {
			return currentInfo.getSSID().equals(appendEscapeChar(ssid));
		} else {
			return false;
		}
	}
	
	public boolean connectingApWiFi(String ssid, int timesout) {
		Log.d(TAG, "Connecting to Open Wi-Fi network, ssid=" + ssid);
		startConnectWiFi(ssid);
		long start = System.currentTimeMillis();
		// Blocks the calling thread for up to timesout milliseconds, checking about every 100 ms.
		// For example, 30000 allows roughly 300 checks.
		while ((System.currentTimeMillis() - start) < timesout) {
			// Joined means the SSID matches and DHCP has given a non-zero address. A matching SSID
			// without an address keeps waiting.
			if (isSameSSID(ssid) && mWifiManager.getDhcpInfo() != null && mWifiManager.getDhcpInfo().ipAddress != 0) {
				Log.d(TAG, "Connected to Open network, ssid=" + ssid);
				return true;
			}
			// While associated with another network, the connect is issued again; a join in
			// progress is left to finish.
			if (mWifiManager.getConnectionInfo() != null
					&& mWifiManager.getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED
					&& !isSameSSID(ssid)) {
				startConnectWiFi(ssid);
			}
			try {
				// An interrupt is only printed, and polling goes on until the deadline.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "Connecting to Open network timeout, ssid=" + ssid);
		return false;
	}
	
	public void connectAp(final String ap, final int timesout, final ConnectApWifiCallBack connectApWifiCallBack) {
		// The wait runs on the caller's thread and the callback is invoked there afterwards, so
		// the callback must not be null.
		boolean resul = connectingApWiFi(ap, timesout);
		if (resul) {
			connectApWifiCallBack.success();
		} else {
			connectApWifiCallBack.fail();
		}
	}
	
	
	

}
