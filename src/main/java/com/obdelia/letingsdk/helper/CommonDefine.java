/*
 * Groups the shared enums, callback interfaces and request holder that pass between the SDK entry
 * point, the auth client and the HTTP layer.
 */
package com.obdelia.letingsdk.helper;

public class CommonDefine {
    public enum PLAY_STATE {
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_PAUSE,
        STATE_STOP
    };

    public enum STATE_FEEDBACK {
        STATE_PLAY_COMPLETE,
        STATE_PLAY_IMCOMPLETE
    };

    /**
     * @param isComplete  是否播完，false，未播完； true，播完
     */
    public interface FeedbackListener {
        void onFeedback(Boolean isComplete);
    }

    public interface StateCallback {
        /**
         * errorCode accompanies state, and its values are not defined here.
         */
        void onState(String playId, HTTP_STATE state, int errorCode);
    }

    public enum HTTP_STATE {
        STATE_SUCCESS,
        STATE_ERROR
    };

    /**
     * Mutable request holder; requestId is filled in by RequestManager.enqueueGet, which numbers
     * requests 1 to 1000 and then wraps.
     */
    public static class RequestParams {
        public int requestId;
        public boolean cacheable;
        public String headers;
        public String params;
        public String url;
        public String body;
        public StateCallback callback;
    };

    public interface HttpCallback {
        void onResult(RequestParams request, HTTP_STATE state);
    };
}
