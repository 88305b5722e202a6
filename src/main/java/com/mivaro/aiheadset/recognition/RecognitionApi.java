package com.mivaro.aiheadset.recognition;

import com.mivaro.aiheadset.vui.bean.VUIMsg;

import java.util.LinkedList;

public interface RecognitionApi {

    /**
     * start Recognition
     */
    void startRecognition();

    /**
     * add listener
     *
     * @param listener UI callback
     */
    void addListener(RecognitionUiListener listener);

    /**
     * remove listener
     */
    void removeListener(RecognitionUiListener listener);

    /**
     * postPlayback is passed to the service as showResult.
     */
    void recognizeText(String query, boolean postPlayback);

    /**
     * cancel Recognition
     */
    void cancelRecognition();

    /**
     * Validate whether is Recoginizing;
     */
    boolean isRecognizing();

    /**
     * Returns the live history cache, oldest first, up to 100 messages.
     */
    LinkedList<VUIMsg> getMessageHistory();
}
