package com.mivaro.voicecontroller.event;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

/**
 * 类说明：语音事件监听器
 *
 */
public interface VoiceEventListener {

  /**
   * 语音事件源响应此方法告知语音事件源以及开始执行
   */
  @UiThread
  void onStart();

  /**
   * 语音事件源响应此方法告知语音事件源已经停止
   */
  @UiThread
  void onStop();

  /**
   * 语音事件源响应此方法告知语音事件源发生错误
   */
  @UiThread
  void onError(int code, String message);

  /**
   * 语音事件源响应此方法获得转写后的包含语义信息的音频数据。
   *
   * @param data 包含语义信息的音频数据
   */
  @WorkerThread
  void onAudioData(@NonNull byte[] data, int length);
}
