package fm.qingting.common.android.device

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.telephony.TelephonyManager
import fm.qingting.common.android.IdsHolder
import fm.qingting.common.android.AppContext
import java.util.UUID

@SuppressLint("HardwareIds")
object DeviceInfo2 {
    /**
     * Set up when the object is first touched, so AppContext must already be assigned.
     */
    private val telephonyManager: TelephonyManager = IdsHolder.getTelephonyManager(AppContext)
    /**
     * Read once on first access. A null result and the known shared bad value both give an empty
     * string.
     */
    val androidId by lazy {
        val ret = Settings.Secure.getString(AppContext.contentResolver, Settings.Secure.ANDROID_ID)

        // this is a known id error
        if ("9774d56d682e549c".equals(ret, ignoreCase = true))
            ""
        else ret ?: ""
    }

    /**
     * The ANDROID_ID, or an id made once and kept in the app's preferences where it is empty.
     */
    @JvmStatic
    fun getDeviceId(): String {
        if (androidId.isNotEmpty()) return androidId
        val prefs = AppContext.getSharedPreferences("qtsdk_device", Context.MODE_PRIVATE)
        return prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
    }

    /**
     * The name of the active network: names[0] for Wi-Fi, names[1..3] for 2G/3G/4G mobile data,
     * "" when there is none or it is of another kind.
     */
    @JvmStatic
    fun getNetworkType(names: Array<String>): String {
        val info = IdsHolder.getConnectivityManager(AppContext).activeNetworkInfo
        if (info == null || !info.isConnected) return ""
        if (info.type == ConnectivityManager.TYPE_WIFI) return names[0]
        if (info.type != ConnectivityManager.TYPE_MOBILE) return ""
        return when (telephonyManager.networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT -> names[1]
            TelephonyManager.NETWORK_TYPE_LTE -> names[3]
            else -> names[2]
        }
    }
}
