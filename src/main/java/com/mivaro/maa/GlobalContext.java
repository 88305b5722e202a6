/*
 * Holds process-wide state for the HTTP/HTTPS optimizer: the on/off flags, the config key, the
 * application context and a shared OkHttp client with its URL factory. setContext must run first.
 * It records the flags and, if either is on, stores the key, rebuilds the observer and, once per
 * process, keeps the application context and initializes HttpOptimizer. Resume, Pause and
 * networkChange return early when both flags are off and swallow any exception. networkChange
 * tracks the last network identity, so probe threads restart only when that identity changes.
 */
package com.mivaro.maa;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.mivaro.maa.http.HttpOptimizer;
import com.mivaro.maa.squareup.okhttp.OkHttpClient;
import com.mivaro.maa.squareup.okhttp.OkUrlFactory;
import com.mivaro.maa.utils.HookUtils;

import java.net.URL;

public class GlobalContext {

    public static boolean IsHttpFastest = false;
    public static boolean IsHttpsFastest = false;
	private static String MAAKey = null;
	
    
	public static String curValidConnectType;
	/**
	 * Created at class load and shared by every caller; the URL factory wraps this same client.
	 */
	public static OkHttpClient snMaaOkHttpClient=new OkHttpClient();
	public static OkUrlFactory snMaaOkUrlFactory=new OkUrlFactory(snMaaOkHttpClient);

	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	private static com.mivaro.maa.b.a_2 mScreenObserver;

	/**
	 * A null mContext throws before the flags are assigned, and the exception is swallowed,
	 * leaving the earlier state in place. Otherwise the flags are set even when both are false,
	 * which turns the later lifecycle methods into no-ops.
	 */
	public static void setContext(Context mContext, boolean filterMAA, boolean filterMAAurl, boolean isHttpOn, boolean isHttpsOn,String key)

    {

        try {

            Context mAppContext = mContext.getApplicationContext();

            IsHttpFastest = isHttpOn;

            IsHttpsFastest = isHttpsOn;

            if (!IsHttpFastest && !IsHttpsFastest) {

                return;

            }
            // These two steps run on every call with a flag on, even after the context is set, so
            // a later call can replace the key that updateMAAConfig uses.
            MAAKey = key;

            mScreenObserver = new com.mivaro.maa.b.a_2(mAppContext);

            mScreenObserver.a();



            // Double-checked lock, so only the first call that reaches this point stores the
            // context and runs the one-time initialization.
            if (sContext == null) {

                synchronized (GlobalContext.class) {

                    if (sContext == null && sContext != mAppContext) {

                        sContext = mAppContext;

                        com.mivaro.maa.a.a_2.a(filterMAA);

                        // With an empty key the context is still stored but HttpOptimizer is never
                        // initialized. Because sContext is now set, a later call that does have a
                        // key will not initialize it either.
                        if (!TextUtils.isEmpty(key)) {
                            HttpOptimizer.initLibrary(filterMAAurl, sContext);
						    HttpOptimizer.getMAAConfig(isHttpOn, isHttpsOn, key, sContext);
					    }
                    }

                }

            }
        } catch (Exception e) {

        }

    }

    /**
     * Refetches config only after setContext has stored both a context and a non-empty key.
     */
    public static void updateMAAConfig() {
        if(getContext() != null && !TextUtils.isEmpty(MAAKey)){
       
                HttpOptimizer.getMAAConfig(IsHttpFastest, IsHttpsFastest, MAAKey, getContext());
            
        }
    
	}

	public static void Resume() {

        com.mivaro.maa.a.a_2.c("maa", "MAA Resume");

        try {

            if (!IsHttpFastest && !IsHttpsFastest) {

                return;

            }



            // Resume refreshes config between the two observer calls. If mScreenObserver was never
            // built, the NullPointerException is swallowed and nothing refreshes.
            mScreenObserver.a();

            updateMAAConfig();

            mScreenObserver.c();

        } catch (Exception e) {

        }

    }

    public static void Pause() {

        com.mivaro.maa.a.a_2.c("maa", "MAA Pause");

        try {

            if (!IsHttpFastest && !IsHttpsFastest) {

                return;

            }

            mScreenObserver.b();

        } catch (Exception e) {

        }

    }
	
	/**
	 * Network identity from the previous networkChange call. It starts empty, so the first
	 * non-empty identity counts as a change.
	 */
	public static String lastValidConnectType = "";

    
    public static void networkChange(String curConnectType) {
        try {
            if (!IsHttpFastest && !IsHttpsFastest) {

                return;

            }
            
            // A null curConnectType throws here, and the whole call is skipped without updating
            // lastValidConnectType.
            String ConnectType = new String(curConnectType);
            

            HookUtils.b(ConnectType);

            String iNetMark = com.mivaro.maa.utils.a_2.a_3.a;

            // For this connection type the SSID replaces iNetMark, so two networks of that type
            // with different SSIDs count as different identities. A missing WifiManager or
            // WifiInfo leaves the mark empty.
            if (ConnectType.equals(com.mivaro.maa.utils.a_2.a_3.e)) {
                WifiManager wifiManager = (WifiManager) sContext

                        .getSystemService(Context.WIFI_SERVICE);

                if (wifiManager == null) {

                    iNetMark = "";

                } else {

                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    if (wifiInfo != null) {

                        iNetMark = wifiInfo.getSSID(); // 兼容未联网情况
                    } else {
                        iNetMark = "";
                    }
                   
                }
            }
            // An empty mark falls back to the raw type. For example, with no WifiInfo, iNetMark is
            // "" and curValidConnectType equals ConnectType.
            curValidConnectType=(TextUtils.isEmpty(iNetMark) ? ConnectType : iNetMark);
            com.mivaro.maa.a.a_2.c("HookUtils", "lastValidConnectType ="+lastValidConnectType+"  ValidConnectType="+curValidConnectType);
           

            // No identity stops both probe threads; a first or changed identity restarts them; an
            // unchanged identity does nothing.
            if(TextUtils.isEmpty(curValidConnectType))
            {
               HttpOptimizer.closeHttpsCheckThread();
               HttpOptimizer.closeCheckThread();
            
            }
            else  if(TextUtils.isEmpty(lastValidConnectType)||!lastValidConnectType.equals(curValidConnectType))
            {
                // The NetExchange thread starts only with HTTP on and MAA_STATUS not CLOSE, but
                // the probe threads restart in either case.
                if (IsHttpFastest&&!MAAGlobal.MAA_STATUS.equals(MAAGlobal.maa_status.CLOSE)) { // start thread for execute
                    String sHttpDNSUrl = com.mivaro.maa.utils.a_2.a(sContext);
                                                  
                    Thread netExchangethread = new Thread(new a_2(ConnectType,sHttpDNSUrl));
                    netExchangethread.setName("NetExchange");
                    netExchangethread.start();
                }
                HttpOptimizer.startCheckThread();// 重新开启探测线程
                HttpOptimizer.startHttpsCheckThread();
            }
            // Recorded even when empty, so regaining the same network after losing it counts as a
            // change.
            lastValidConnectType = curValidConnectType;
        
        } catch (Exception e) {

        }
        
    }

	/**
	 * Returns false when connection.l() is true; otherwise decides from connection.a() and
	 * connection.b(), passed as URL and host.
	 */
	public static boolean isUseHttpsMaa(com.mivaro.maa.squareup.okhttp.a_2 connection) {
		if (connection.l()) {
			return false;
		} else {
			return isUseHttpsMaa(connection.a(), connection.b());
		}
	}

	/**
	 * Checks the full URL string as well as the host against the whitelist.
	 */
	public static boolean isUseHttpsMaa(URL url) {

		return isUseHttpsMaa(url.toString(), url.getHost());
	}

	public static boolean isUseHttpsMaa(String url, String host) {

		// True when the host or the full URL is whitelisted, or whenever HTTPS filtering is off;
		// in that case every URL qualifies.
		return MAAGlobal.whiteListHttps.contains(host) || MAAGlobal.whiteListHttps.contains(url) || !MAAGlobal.isMAAFilterHttps;
	}
	
}
