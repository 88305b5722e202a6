package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.support.annotation.WorkerThread;

import org.json.JSONObject;

/**
 * ppi util
 */
public class PpiUtil {
    private static final String PPI_URL = "http://way.ixraren.com/public/ppi";

    private static String myPPI;

    /**
     * Get ppi, the result is cached after the first successful query
     * @param context， use to get mac address
     * @param appPlatform，not used
     * @param appId，源APP的id
     * @param appSubPlatform，作为appver参数传递
     * @return ppi
     */
    @WorkerThread
    public static String getPpi(Context context, String appPlatform, String appId, String appSubPlatform){
        // The cache is only filled when the response carries a usable "ppi", so a failed or empty
        // reply leaves it null and the next call queries again.
        if(myPPI == null) {
            LogUtils.debug("Get PPI.");
            // mac address
            String mac_address = NetworkUtils.getDeviceMac(context).replaceAll(":", "") ;
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(PPI_URL);
            stringBuffer.append("?appplt=").append("atv");
            stringBuffer.append("&appid=");
            stringBuffer.append(appId);
            stringBuffer.append("&appver=").append(appSubPlatform).append("&deviceid=").append(mac_address);

            try {
                String result = HttpUtil.queryUrl(stringBuffer.toString());
                JSONObject jsonObject = new JSONObject(result);
                // A missing "ppi" key makes get() throw and lands in the catch, and a JSON null
                // turns into the text "null", which the next check refuses.
                String ppi = jsonObject.get("ppi").toString();
                if(ppi != null && !ppi.isEmpty() && !"null".equalsIgnoreCase(ppi))
                    myPPI = ppi;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null until one query has succeeded, so callers must handle a null result.
        return myPPI;
    }


}
