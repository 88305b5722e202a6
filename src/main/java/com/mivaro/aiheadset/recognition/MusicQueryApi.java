/*
 * Declares one operation that takes a music query string and a result listener.
 */
package com.mivaro.aiheadset.recognition;

public interface MusicQueryApi {

    void queryMusic(String query, RecognitionResultListener listener);

}
