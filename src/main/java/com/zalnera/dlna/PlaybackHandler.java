/*
 * Runs messages that DLNASdkUIReceiver posts and forwards them to the controller's DmcListener.
 * ON_PLAYSTATECHANGED is a self-rescheduling poll that repeats until its messages are removed or
 * no listener is set. Each run queries volume, mute, position, duration and state, reports
 * position, applies pending seeks and reports volume or mute changes, then reposts itself about a
 * second after it began. The other cases hand on single events. The URL-change case can reset all
 * shared playback state in DLNASdkUIReceiver.
 */
package com.zalnera.dlna;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalnera.sdk.PPDLNAManager;
import com.zalnera.videoplayer.utils.LogUtil;

/**
 * 处理设备的logic
 */
final class PlaybackHandler extends Handler
{
  @Override
  public final void handleMessage(Message msg)
  {
    Message m;
    DmcListener listener;
    switch (msg.what)
    {
      case DLNASdkUIReceiver.ON_DMC_VOLUME_CHANGE:
        listener = PPDLNAManager.getManager().getDlnaController().getDmcListener();
        if (null == listener)
          break;
        listener.onVolumeChanged((String)msg.obj, msg.getData().getLong("volume"));
        break;
      case DLNASdkUIReceiver.ON_DMC_MUTE_CHAHGED:
        listener = PPDLNAManager.getManager().getDlnaController().getDmcListener();
        if (listener == null)
          break;
        listener.onMuteChanged((String)msg.obj, msg.getData().getBoolean("mute"));
        break;
      case DLNASdkUIReceiver.ON_PLAYSTATECHANGED: {
        listener = PPDLNAManager.getManager().getDlnaController().getDmcListener();
        // With no listener, the poll returns before its repost, so polling stops until a new
        // trigger message is sent.
        if (null == listener)
          break;

        // The start time makes polls begin about 1000 ms apart regardless of how long the SDK
        // queries take.
        long startTime = System.currentTimeMillis();
        String uuid = (String)msg.obj;
        long volume = PPDLNAManager.getManager().getDlnaController().getVolume(uuid);
        boolean muted = PPDLNAManager.getManager().getDlnaController().isMute(uuid);
        long position = PPDLNAManager.getManager().getDlnaController().getPosition(uuid);
        long duration = PPDLNAManager.getManager().getDlnaController().getTotalTime(uuid);
        String state = PPDLNAManager.getManager().getDlnaController().getTransportState(uuid);

        // The values are stored only when the duration is positive, so finish detection never
        // compares against a zero total.
        if (duration > 0){
          DLNASdkUIReceiver.currentPosition = position;
          DLNASdkUIReceiver.totalTime = duration;
        }
        if (null == state) {
          state = "";
        }
        listener.onPositionChanged(uuid, (int)position, (int)duration);

        Log.e(DLNASdkUIReceiver.TAG,
            "ON_PLAYSTATECHANGED  156 ,seekPosition:" + DLNASdkUIReceiver.mSeekPosition
                + ",mSeekForChangeFt:" + DLNASdkUIReceiver.mSeekForChangeFt
                + ",mHistoryPosition:" + DLNASdkUIReceiver.mHistoryPosition
                + ",duration:" + duration + ",position:" + position
                + ",state:" + state);
        if (state.equals("PLAYING") || state.equals("PAUSED_PLAYBACK")) {
          // The position restore fires once playback has just begun (position 1 to 4) with
          // mSeekForChangeFt set and positive history and duration. All three values are then
          // cleared so the restore happens only once.
          if (position > 0 && position < 5) {
            if (DLNASdkUIReceiver.mSeekForChangeFt) {
              if (DLNASdkUIReceiver.mHistoryPosition > 0 && duration > 0) {
                Log.e(DLNASdkUIReceiver.TAG, "seek for changeFt");
                long seekTarget = PPDLNAManager.getManager().getDlnaController().seekTarget;
                PPDLNAManager.getManager().getDlnaController().seekTo(uuid, DLNASdkUIReceiver.mHistoryPosition,
                    seekTarget);
                PPDLNAManager.getManager().getDlnaController().seekTarget = 0;
                DLNASdkUIReceiver.mHistoryPosition = 0;
                DLNASdkUIReceiver.mSeekForChangeFt = false;
              }
            }
          }

          // A seek deferred by DLNASdkUIReceiver.seekTo is applied on the first playing or paused
          // poll with a known duration. It is then cleared to -1.
          if (DLNASdkUIReceiver.mSeekPosition > 0 && duration > 0) {
            PPDLNAManager.getManager().getDlnaController()
                .seekTo(uuid, DLNASdkUIReceiver.mSeekPosition, duration);
            DLNASdkUIReceiver.mSeekPosition = -1;
          }
        }

        // The values are compared with the last ones reported, starting from 0 and false. This
        // means an unchanged volume or mute never reaches the listener twice.
        if (DLNASdkUIReceiver.volume != volume) {
          DLNASdkUIReceiver.volume = volume;
          listener.onVolumeChanged(uuid, DLNASdkUIReceiver.volume);
        }
        if (DLNASdkUIReceiver.mute != muted) {
          DLNASdkUIReceiver.mute = muted;
          listener.onMuteChanged(uuid, DLNASdkUIReceiver.mute);
        }

        // For example, if the queries took 300 ms, the next poll is in 700 ms. If they took over
        // 1000 ms, the next poll is immediate.
        long time = 1000 - (System.currentTimeMillis() - startTime);
        if (time < 0) {
          time = 0;
        }
        m = DLNASdkUIReceiver.handler.obtainMessage(DLNASdkUIReceiver.ON_PLAYSTATECHANGED);
        m.obj = uuid;
        sendMessageDelayed(m, time);
        break;
      }
      case DLNASdkUIReceiver.ON_DMC_SET_URL: {
        // urlSetPending is set before the listener check, so it becomes true even when no listener
        // is registered.
        DLNASdkUIReceiver.urlSetPending = true;
        listener = PPDLNAManager.getManager().getDlnaController().getDmcListener();
        if (listener == null)
          break;
        String uuid = (String)msg.obj;
        int error = msg.arg1;
        LogUtil.logError("DLNASdkUIReceiver ON_DMC_SET_URL error=" + error);
        // On success, this device becomes currentUuid and the service records it with its current
        // transport state.
        if (error == 0){
          DLNASdkUIReceiver.currentUuid = uuid;
          DLNASdkService.updateLastConnectedDate(uuid, DLNASdkService.getSdk().GetTransportState(uuid));
        }
        listener.onUrlSetResult(uuid, error);
        PPDLNAManager.getManager().getDlnaController().urlSet = true;
        break;
      }
      case DLNASdkUIReceiver.ON_DMC_CAPS_CHANGE: {
        listener = PPDLNAManager.getManager().getDlnaController().getDmcListener();
        if (null == listener)
          break;
        listener.onCapsChanged((String)msg.obj, msg.getData()
            .getString("caps"));
        break;
      }
      case DLNASdkUIReceiver.ON_DMC_PLAYURL_CHANGE: {
        listener = PPDLNAManager.getManager().getDlnaController().getDmcListener();
        if (null == listener)
          break;
        String uuid = (String)msg.obj;
        String Uri = msg.getData().getString("uri");
        // A URL change for the current device during a pending URL set, with a URI that differs
        // from lastUri, resets all playback state. An error is then reported before the URL change
        // is passed on.
        if (DLNASdkUIReceiver.urlSetPending && !Uri.equals(DLNASdkUIReceiver.lastUri)
            && uuid.equals(DLNASdkUIReceiver.currentUuid)) {
          DLNASdkUIReceiver.resetState();
          listener.onError(uuid, 2,
              70101/* ERROR_SET_URL_FAILED */, 0);
        }
        listener.onUrlChanged(uuid, Uri);

        LogUtil.logError("DLNASdkUIReceiver ON_DMC_PLAYURL_CHANGED uri="
            + Uri);
        break;
      }
    }
  }
}
