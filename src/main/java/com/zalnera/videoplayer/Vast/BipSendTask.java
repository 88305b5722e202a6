/*
 * Sends one ad log entry as an HTTP GET to a URL built from the given log, retrying until a 2xx
 * status comes back.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;

import com.zalnera.videoplayer.model.BaseModel;
import com.zalnera.videoplayer.utils.HttpUtil;
import com.zalnera.videoplayer.utils.LogUtil;

final class BipSendTask implements Runnable {

    final BaseBipLog bipLog;

    final Context context;

    BipSendTask(BaseBipLog bipLog, Context context) {
        this.bipLog = bipLog;
        this.context = context;
    }

	@Override
    public final void run() {
    	
        // The URL is built once, so every retry sends the same query.
        final String url = bipLog.buildQueryUrl();

        BaseModel result = null;
        // Up to three attempts are made: a null result or a status outside 200–299 is logged and
        // triggers the next try, and after the third failure nothing more is done.
        for (int index = 0; index < 3; index++) {
            result = HttpUtil.httpGet(
                    context, url, null, 0, false, null, true, null, null, 0,
                    false, false);

            if (result != null && result.getErrorCode() >= 200 && result.getErrorCode() < 300) {
                break;
            }

            LogUtil.logError("adlog: send ad bip load fails, bip log url : " + url);
        }
    }
}
