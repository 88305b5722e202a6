/*
 * Nests callback interfaces: CallBack reports success or failure, MessageCallBack adds begin, and
 * UploadCallBack adds progressing.
 */
package com.mivaro.smarthome.commonlib.mvpmodel;


public interface IBaseModel {

    interface CallBack<T> {
        void success(T response);

        void fail(Object resonse);
    }

    /**
     * Extends the raw CallBack type, so inherited success and fail take Object rather than T.
     */
    interface MessageCallBack<T> extends CallBack {
        void begin(T t);
    }

    interface UploadCallBack<T> extends MessageCallBack {
        void progressing(T progress);

    }
}
