package cn.com.chinatelecom.account.api;

import android.content.Context;

/**
 * Stand-in for China Telecom's account SDK (not served). There is no carrier network here: the
 * pre-login request answers result -1 with no data.
 */
public class CtAuth {

    private static CtAuth sInstance;

    public static synchronized CtAuth getInstance() {
        if (sInstance == null) {
            sInstance = new CtAuth();
        }
        return sInstance;
    }

    /**
     * All arguments are ignored here; the real SDK keeps them for later requests.
     */
    public void init(Context context, String appId, String appSecret, Object traceLogger) {
    }

    public void requestPreCode(CtSetting setting, ResultListener listener) {
        listener.onResult("{\"result\":-1,\"msg\":\"no carrier network\"}");
    }
}
