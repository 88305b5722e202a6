/*
 * Maps the device's subscriber ID to one of four carrier codes by prefix, and caches the result in
 * a static field. It also maps a carrier code back to its name constant.
 */
package fm.qingting.qtsdk;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商相关util
 *
 *
 */

public class CarrierUtil {
    //运营商类型
    public static final int CARRIER_CMCC = 1;
    public static final int CARRIER_CU = 2;
    public static final int CARRIER_CT = 3;
    public static final int CARRIER_OTHER = 4;

    //运营商名字
    public static final String CARRIER_NAME_CMCC = "";
    public static final String CARRIER_NAME_CU = "";
    public static final String CARRIER_NAME_CT = "";
    public static final String CARRIER_NAME_OTHER = "";

    /**
     * -1 means not yet computed, and any other value is returned at once on later calls.
     */
    private static int carrierType = -1;

    public static int getCarrierType(Context c) {
        // A null context returns OTHER without caching, so a later call with a context still
        // queries the device.
        if (c == null) {
            return CARRIER_OTHER;
        }
        if (carrierType != -1) {
            return carrierType;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) c
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // An exception here, for example a SecurityException when the phone-state permission
            // is missing, reaches the catch. That path returns OTHER without caching, so the next
            // call retries.
            String IMSI = telephonyManager.getSubscriberId();
            // A missing ID is cached as OTHER.
            if (IMSI == null) {
                carrierType = CARRIER_OTHER;
                return carrierType;
            } else if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46004")
                    || IMSI.startsWith("46007") || IMSI.startsWith("46008")) {
                carrierType = CARRIER_CMCC;
                return carrierType;
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006") || IMSI.startsWith("46009")) {
                carrierType = CARRIER_CU;
                return carrierType;
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011")) {
                carrierType = CARRIER_CT;
                return carrierType;
            }
            // An ID matching none of the listed prefixes is cached as OTHER.
            carrierType = CARRIER_OTHER;
        } catch (Exception e) {
            return CARRIER_OTHER;
        }
        return carrierType;
    }

    public static String getCarrierName(int carrierType) {
        switch (carrierType) {
            case CARRIER_CMCC:
                return CARRIER_NAME_CMCC;
            case CARRIER_CU:
                return CARRIER_NAME_CU;
            case CARRIER_CT:
                return CARRIER_NAME_CT;
            case CARRIER_OTHER:
                return CARRIER_NAME_OTHER;
            // Unknown codes, including -1, get the same name as CARRIER_OTHER.
            default:
                return CARRIER_NAME_OTHER;
        }
    }
}
