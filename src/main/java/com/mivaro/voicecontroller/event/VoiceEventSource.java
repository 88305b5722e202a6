/*
 * Abstract base that keeps a listener list and fans events out to it, while subclasses implement
 * start, stop and isAvailable. Subclasses call the protected notify methods, and each one calls
 * the matching callback on every registered listener in registration order, on the caller's
 * thread.
 */
package com.mivaro.voicecontroller.event;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 类说明：语音事件源基类，事件源主要负责语音转写与分发的过程
 *
 */
public abstract class VoiceEventSource {

  /**
   * Because the list is copy-on-write, each notify loop walks a snapshot. A listener added or
   * removed during a callback causes no ConcurrentModificationException and takes effect from the
   * next notification.
   */
  private List<VoiceEventListener> listeners = new CopyOnWriteArrayList<>();

  public void clearListeners() {
    listeners.clear();
  }

  /**
   * 开始语音转写或语音事件分发，调用该接口后，事件源允许异步执行，适合在UI线程中执行
   *
   * @return true表示事件源初始化成功并开始执行，false表示事件源初始化失败或不可用。
   */
  public abstract boolean start();

  /**
   * 结束语音转写或语音事件分发
   *
   * @return true表示事件源成功结束了执行，false表示事件源已经是停止状态或者不可用
   */
  public abstract boolean stop();

  /**
   * 判断事件源是否可用
   *
   * @return true可用，false不可用
   */
  public abstract boolean isAvailable();

  /**
   * 注册一个事件监听器
   *
   * @param listener 事件监听器实例
   */
  public void addListener(@NonNull VoiceEventListener listener) {
    // Registering an equal listener twice is ignored, so each listener gets one call per event.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * 取消注册一个事件监听器
   *
   * @param listener 事件监听器实例
   */
  public void removeListener(@NonNull VoiceEventListener listener) {
    // Removing a listener that was never added does nothing.
    listeners.remove(listener);
  }

  /**
   * 通知监听器事件源以及开始执行语音转写或语音事件分发。
   */
  protected void notifyStarted() {
    // VoiceEventListener marks onStart, onStop and onError @UiThread, so these notify methods are
    // to be called on the UI thread.
    for (VoiceEventListener l : listeners) {
      l.onStart();
    }
  }

  /**
   * 通知监听器事件语音转写或语义分析以及结束
   */
  protected void notifyStopped() {
    for (VoiceEventListener l : listeners) {
      l.onStop();
    }
  }

  /**
   * 通知监听器事件源执行过程中发生错误
   */
  protected void notifyError(int code, String message) {
    for (VoiceEventListener l : listeners) {
      l.onError(code, message);
    }
  }

  /**
   * 将一段包含语音或语义信息数据通知给监听器
   *
   * @param data 包含语音或语义信息的数据
   */
  @WorkerThread
  protected void notifyAudioData(byte[] data, int length) {
    // The same array is passed to every listener in turn, so a listener that changes it affects
    // those after it. An exception thrown by one listener stops the loop before the rest are
    // called.
    for (VoiceEventListener l : listeners) {
      l.onAudioData(data, length);
    }
  }
}
