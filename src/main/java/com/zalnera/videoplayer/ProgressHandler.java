/*
 * Handler that, on message 1, reports position and duration to the status listener and a play
 * status to the media SDK, then queues message 1 again one second later. The loop keeps running
 * until message 1 is removed from this handler.
 */
package com.zalnera.videoplayer;

import android.os.Handler;
import android.os.Message;

import com.zalnera.sdk.MediaSDK;

final class ProgressHandler extends Handler
{
  final PPTVVideoView videoView;
  
  ProgressHandler(PPTVVideoView view)
  {
    videoView = view;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    if (message.what == 1)
    {
      // Integer division truncates, so 65999 becomes 65.
      int position = videoView.getCurrentPosition() / 1000;
      int duration = videoView.getDuration() / 1000;
      if (videoView.statusListener != null)
      {
        videoView.statusListener.onProgressUpdate(position, duration);
      }
      // Clearing pending 1 messages first keeps a single tick queued, so extra sends do not
      // multiply the loop.
      removeMessages(1);
      Message nextMessage = videoView.messageHandler.obtainMessage(1);
      String playId;
      int playStatus;
      // while buffering (701) a status of 0 is reported
      if (videoView.playState != 701)
      {
        playId = videoView.videoViewManager.remark;
        playStatus = videoView.videoViewManager.playStatus;
      }
      else
      {
        playId = videoView.videoViewManager.remark;
        playStatus = 0;
      }
      MediaSDK.setPlayStatus(playId, playStatus);
      // Re-arms the tick one second later.
      sendMessageDelayed(nextMessage, 1000L);
    }
  }
}
