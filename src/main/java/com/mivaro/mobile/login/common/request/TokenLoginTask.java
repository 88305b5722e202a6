package com.mivaro.mobile.login.common.request;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.service.ebuy.service.user.task.PhoneLoginTask;

/**
 * Logs in (and registers) with the access token of a checked SMS code: ebuy-service's
 * PhoneLoginTask, its outcome told to a Listener.
 */
public class TokenLoginTask extends PhoneLoginTask {

    public interface Listener {
        void onLoginSuccess();

        void onLoginFailure(FailedNetResult result);

        void onCheckFailure(FailedNetResult result);

        void onNetError();
    }

    /**
     * Null until setListener. onNetErrorResponse checks for that, but the success and failure
     * callbacks exist only once setListener has installed them.
     */
    private Listener listener;

    public TokenLoginTask(Context context, String accessToken, String phoneNumber) {
        super(context, accessToken);
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
        // Maps the parent's three outcomes: autoPhoneLoginSucess to onLoginSuccess, phoneLoginFail
        // to onLoginFailure, autoPhoneLoginFail to onCheckFailure.
        setAutoPhoneLoginListener(new AutoPhoneLoginListener() {
            @Override
            public void autoPhoneLoginSucess() {
                listener.onLoginSuccess();
            }

            @Override
            public void phoneLoginFail(FailedNetResult result) {
                listener.onLoginFailure(result);
            }

            @Override
            public void autoPhoneLoginFail(FailedNetResult result) {
                listener.onCheckFailure(result);
            }
        });
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        if (listener != null) {
            // The listener hears of the error before the parent handles it, and the parent's
            // result is still returned.
            listener.onNetError();
        }
        return super.onNetErrorResponse(error);
    }
}
