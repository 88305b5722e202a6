package android.slkmedia.mediaplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Contract shared by the player implementations; PlayerProxy also implements it and forwards each
 * call to the one it wraps.
 */
public interface MediaPlayerApi {
   long getDownLoadSize();

   void setVolume(float volume);

   void setStartPosition(int position) throws IllegalStateException;

   void setOption(int category, boolean enabled) throws IllegalStateException;

   void setVideoSurface(Surface surface);

   void setDisplayHolder(SurfaceHolder holder);

   /**
    * PlayerProxy fills timeout with 10000 and option with 1000 when its shorter overloads are
    * used.
    */
   void setDataSourceWithOptions(String path, int type, int timeout, int option) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;

   void setMuted(boolean muted) throws IllegalStateException;

   void writeFrame(byte[] frame, int offset, int length, int height, int pitch);

   void setSpeed(float speed);

   void setSeekPosition(int position);

   void setLoopingEnabled(boolean enabled);

   void setPlaybackRate(float rate);

   void setScreenKeepOn(boolean keepOn) throws IllegalStateException;

   int getCurrentPosition();

   int getDuration();

   boolean isPlaying() throws IllegalStateException;

   void pause() throws IllegalStateException;

   void prepareAsync() throws IllegalStateException;

   /**
    * PlayerProxy drops its reference after this call, so each implementation receives it at most
    * once per proxy.
    */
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
