/*
 * Tracks the active network and tells listeners when it changes. When the object is first used, it
 * reads the current NetworkInfo and registers a receiver for connectivity broadcasts on the app
 * context. On each broadcast it rereads the active network. If the value differs from the stored
 * one, it stores it and calls every listener with it.
 */
package fm.qingting.common.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import fm.qingting.common.android.IdsHolder
import fm.qingting.common.android.AppContext
import fm.qingting.common.listener.ListenerSet

object NetworkMonitor : ListenerSet<(NetworkInfo?) -> Unit>() {
    private val connectivityManager: ConnectivityManager = IdsHolder.getConnectivityManager(AppContext)
    private val activeNetworkInfo: NetworkInfo?
    get() = connectivityManager.activeNetworkInfo

    @Volatile
    var networkInfo: NetworkInfo? = activeNetworkInfo
        private set

    init {
        AppContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val old = NetworkMonitor.networkInfo
                val new = activeNetworkInfo
                if (old == new) return
                networkInfo = new
                // Listeners may receive null when no network is active.
                lockEach { it(new) }
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

}
