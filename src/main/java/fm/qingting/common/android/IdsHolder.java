package fm.qingting.common.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class IdsHolder {

    public static TelephonyManager getTelephonyManager(Context context) {
        // getSystemService can return null where a device lacks the service.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
