package fm.qingting.common.android.device

import android.annotation.SuppressLint
import android.provider.Settings
import android.telephony.TelephonyManager
import fm.qingting.common.android.IdsHolder
import fm.qingting.common.android.AppContext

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
}
