/*
 * Common contract for every player implementation, so PlayerProxy can hold any of them behind one
 * field and forward calls unchanged. Most methods follow a media player lifecycle of setting a
 * data source, preparing, starting, pausing, seeking and releasing, plus listener registration.
 * The other members add preparation from a start position, seeking with a mode flag, surface
 * resizing, play rate, rotation, scaling and frame recording. Methods declared with
 * IllegalStateException may throw it when an implementation rejects the call in its current state.
 */
package android.slkmedia.mediaplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface MediaPlayerApi {
   long getDownLoadSize();

   void setVolume(float volume);

   void prepareAsyncWithStartPos(int position) throws IllegalStateException;

   void seekTo(int msec, boolean seekMethod) throws IllegalStateException;

   void resizeSurface(Surface surface);

   void resizeSurface(SurfaceHolder holder);

   /**
    * timeout and option are not interpreted by PlayerProxy; its two-argument setDataSource fills
    * them with 10000 and 1000.
    */
   void setDataSource(String path, int type, int timeout, int option) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

   void stop(boolean blackDisplay) throws IllegalStateException;

   void recordInputVideoFrame(byte[] data, int width, int height, int timeout, int channel);

   void setVideoScaleRate(float rate);

   void setVideoRotationMode(int mode);

   void setVariablePlayRateOn(boolean enabled);

   void setPlayRate(float rate);

   void enableRender(boolean enable) throws IllegalStateException;

   int getCurrentPosition();

   int getDuration();

   boolean isPlaying() throws IllegalStateException;

   void pause() throws IllegalStateException;

   void prepareAsync() throws IllegalStateException;

   void release();

   void seekTo(int msec) throws IllegalStateException;

   void setDisplay(SurfaceHolder sh);

   void setLooping(boolean looping);

   void setOnBufferingUpdateListener(PlayerProxy.BufferingUpdateListener listener);

   void setOnCompletionListener(PlayerProxy.CompletionListener listener);

   void setOnErrorListener(PlayerProxy.ErrorListener listener);

   void setOnInfoListener(PlayerProxy.InfoListener listener);

   void setOnPreparedListener(PlayerProxy.PreparedListener listener);

   void setOnSeekCompleteListener(PlayerProxy.SeekCompleteListener listener);

   void setOnTimedTextListener(PlayerProxy.TimedTextListener listener);

   void setOnVideoSizeChangedListener(PlayerProxy.VideoSizeChangedListener listener);

   void setScreenOnWhilePlaying(boolean screenOn);

   void setSurface(Surface surface);

   void setVideoScalingMode(int mode);

   void start() throws IllegalStateException;
}
