/*
 * Holds the auth token, its expiry and a log id, which are persisted through PrefsStore and
 * reloaded from it. saveResponse parses an auth response and stores its values, and isValid
 * reloads the stored values and compares the expiry with the current time in seconds.
 */
package com.obdelia.letingsdk.helper.token;

import android.text.TextUtils;

import com.obdelia.letingsdk.helper.LogUtil;
import com.obdelia.letingsdk.helper.PrefsStore;

import org.json.JSONObject;

public class AuthToken {
    public String token = "";
    public long expiredAt = 0;
    public String logId = "";

    public AuthToken() {}

    public void saveResponse(String response) {
        try {
            JSONObject resObject;
            LogUtil.infoWithTag("obdelia", "auth:" + (response == null ? 0 : response.length()));
            resObject = new JSONObject(response);

            // The reset comes after the JSON parse, so text that is not JSON leaves the old
            // values, while a non-"200" code stores empty values.
            logId = "";
            token = "";
            expiredAt = 0;

            String code = resObject.optString("code");
            if (code.equals("200")) {
                logId = resObject.optString("log_id");
                JSONObject data = resObject.optJSONObject("data");
                // A response without a "data" object throws here after logId is set, so nothing is
                // persisted for that response.
                token = data.optString("token");
                expiredAt = data.optLong("expired_at");;
            }

            PrefsStore.getInstance().putString2(PrefsStore.KEY_LOG_ID, logId);
            PrefsStore.getInstance().putString2(PrefsStore.KEY_TOKEN, token);
            PrefsStore.getInstance().putLong2(PrefsStore.KEY_EXPIRE, expiredAt);
            LogUtil.info("save mToken:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // check if valid: token valid and save in sp.
    public boolean isValid() {
        logId = PrefsStore.getInstance().getString(PrefsStore.KEY_LOG_ID);
        LogUtil.info("mLog_ID:" + logId);
        // An empty stored log id is enough to count the token as invalid, without reading the
        // token or the expiry.
        if (TextUtils.isEmpty(logId)) {
            return false;
        }

        // check expire time.
        token = PrefsStore.getInstance().getString(PrefsStore.KEY_TOKEN);
        expiredAt = PrefsStore.getInstance().getLong(PrefsStore.KEY_EXPIRE);
        long timeNow = System.currentTimeMillis() / 1000;

        long expire = expiredAt - timeNow;
        LogUtil.info("expire:" + expire + " mExpireTime:" + expiredAt + " systemTime:" + timeNow);
        // expiredAt is compared in seconds, so expiredAt 1000 at time 1000 gives 0 and is valid,
        // while time 1001 gives -1 and is invalid.
        boolean r = ((expire >= 0));

        return r;
    }

    public String getToken() {
        return token;
    }

    public void clearToken()
    {
        // Only the copy in memory is blanked; the stored token stays, and the next isValid call
        // loads it again.
        token = "";
    }
}
