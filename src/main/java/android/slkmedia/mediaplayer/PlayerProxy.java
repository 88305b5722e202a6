/*
 * Picks one MediaPlayerApi implementation at construction and forwards every call to it, so
 * callers keep one type whatever backend plays the media. Unless playerType is 2 the constructor
 * uses WrappedMediaPlayer; with 2 it loads native libraries and builds PrivateMediaPlayer or
 * SLKMediaPlayer, falling back to WrappedMediaPlayer if loading fails. Each forwarding method
 * checks the held player for null, so after release() calls do nothing and getters return 0 or
 * false. Listener setters keep their own copy of each listener as well as passing it down.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.slkmedia.mediaplayer.codec.CodecSupport;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class PlayerProxy implements MediaPlayerApi {
   private BufferingUpdateListener bufferingListener;
   private CompletionListener completionListener;
   private InfoListener infoListener;
   private ErrorListener errorListener;
   private TimedTextListener timedTextListener;
   /**
    * Set in every constructor branch; null only after release().
    */
   private MediaPlayerApi player = null;
   private PreparedListener preparedListener;
   private SeekCompleteListener seekCompleteListener;
   private VideoSizeChangedListener videoSizeListener;

   /**
    * startPosition goes to the native players separately from config.startPosition, and
    * WrappedMediaPlayer receives neither; the constructor may clear config.useHardwareDecoder on
    * the caller's Config object.
    */
   public PlayerProxy(Config config, String dataSource, NativeCrashListener listener, int startPosition, Context context) {
      String[] decoders = null;
      // Decoder names are looked up only when hardware decoding is requested and a Context is
      // given; otherwise decoders stays null.
      if(config.useHardwareDecoder && context != null) {
         decoders = CodecSupport.getDecoderNames(context);
      }
      String hardwareDecoder = null;
      // Only the first reported decoder is used; a null or empty list leaves hardwareDecoder null.
      if(decoders != null && decoders.length > 0) {
         hardwareDecoder = decoders[0];
      }

      // Clearing the flag whenever no decoder name was found keeps the native player from getting
      // the flag without a name; for example, useHardwareDecoder true with a null context gives
      // decoders null, hardwareDecoder null, and the flag becomes false.
      if(hardwareDecoder == null) {
         config.useHardwareDecoder = false;
      }

      // Config defaults playerType to 2, so the native path is taken unless the caller changes it;
      // any other value selects WrappedMediaPlayer.
      if(config.playerType != 2) {
         WrappedMediaPlayer playerProxy = new WrappedMediaPlayer(this);
         this.player = playerProxy;
      } else {
         try {
            if(config.usePrivatePlayer) {
               // Libraries load before the player is built, so a missing library raises
               // UnsatisfiedLinkError here and no native player object is created.
               PrivateMediaPlayer.loadLibraries(dataSource, listener, config.muted);
               // Both native player constructors take the same arguments in the same order; keep
               // the two calls in step when changing either.
               PrivateMediaPlayer playerProxy = new PrivateMediaPlayer(this, startPosition, config.videoScalingMode, config.startPosition, config.dataSource, config.autoPlay, config.cachePath, config.useHardwareDecoder, hardwareDecoder);
               this.player = playerProxy;
            } else {
               SLKMediaPlayer.loadLibraries(dataSource, listener, config.muted);
               SLKMediaPlayer playerProxy = new SLKMediaPlayer(this, startPosition, config.videoScalingMode, config.startPosition, config.dataSource, config.autoPlay, config.cachePath, config.useHardwareDecoder, hardwareDecoder);
               this.player = playerProxy;
            }
         } catch (UnsatisfiedLinkError e) {
            // The native libraries are not on this device: the platform MediaPlayer stands in.
            this.player = new WrappedMediaPlayer(this);
         }
      }
   }

   public long getDownLoadSize() {
      if(this.player != null) {
         return this.player.getDownLoadSize();
      } else {
         return 0;
      }
   }

   public void setVolume(float volume) {
      if(this.player != null) {
         this.player.setVolume(volume);
      }

   }

   public void prepareAsyncWithStartPos(int position) throws IllegalStateException {
      if(this.player != null) {
         this.player.prepareAsyncWithStartPos(position);
      }

   }

   public void seekTo(int msec, boolean seekMethod) throws IllegalStateException {
      if(this.player != null) {
         this.player.seekTo(msec, seekMethod);
      }

   }

   public void resizeSurface(Surface surface) {
      if(this.player != null) {
         this.player.resizeSurface(surface);
      }

   }

   public void resizeSurface(SurfaceHolder holder) {
      if(this.player != null) {
         this.player.resizeSurface(holder);
      }

   }

   /**
    * Uses timeout 10000 and option 1000; setDataSourceWithTimeout keeps option 1000 but takes the
    * timeout from the caller.
    */
   public void setDataSource(String path, int type) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
      if(this.player != null) {
         this.player.setDataSource(path, type, 10000, 1000);
      }

   }

   public void setDataSourceWithTimeout(String path, int type, int timeout) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
      if(this.player != null) {
         this.player.setDataSource(path, type, timeout, 1000);
      }

   }

   public void setDataSource(String path, int type, int timeout, int option) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException {
      if(this.player != null) {
         this.player.setDataSource(path, type, timeout, option);
      }

   }

   public void stop(boolean blackDisplay) throws IllegalStateException {
      if(this.player != null) {
         this.player.stop(blackDisplay);
      }

   }

   public void recordInputVideoFrame(byte[] data, int width, int height, int timeout, int channel) {
      if(this.player != null) {
         this.player.recordInputVideoFrame(data, width, height, timeout, channel);
      }

   }

   public void setVideoScaleRate(float rate) {
      if(this.player != null) {
         this.player.setVideoScaleRate(rate);
      }

   }

   public void setPlayRate(float rate) {
      if(this.player != null) {
         this.player.setPlayRate(rate);
      }

   }

   public void setVideoRotationMode(int mode) {
      if(this.player != null) {
         this.player.setVideoRotationMode(mode);
      }

   }

   public void setVariablePlayRateOn(boolean enabled) {
      if(this.player != null) {
         this.player.setVariablePlayRateOn(enabled);
      }

   }

   public void enableRender(boolean enable) {
      if(this.player != null) {
         this.player.enableRender(enable);
      }

   }

   public int getCurrentPosition() {
      if(this.player != null) {
         return this.player.getCurrentPosition();
      } else {
         return 0;
      }
   }

   public int getDuration() {
      if(this.player != null) {
         return this.player.getDuration();
      } else {
         return 0;
      }
   }

   public boolean isPlaying() throws IllegalStateException {
      if(this.player != null) {
         return this.player.isPlaying();
      } else {
         return false;
      }
   }

   public void pause() throws IllegalStateException {
      if(this.player != null) {
         this.player.pause();
      }

   }

   public void prepareAsync() throws IllegalStateException {
      if(this.player != null) {
         this.player.prepareAsync();
      }

   }

   /**
    * Dropping the reference makes a second release() do nothing, and no method here builds a new
    * player, so this proxy stays inert afterwards.
    */
   public void release() {
      if(this.player != null) {
         this.player.release();
         this.player = null;
      }

   }

   public void seekTo(int msec) throws IllegalStateException {
      if(this.player != null) {
         this.player.seekTo(msec);
      }

   }

   public void setDisplay(SurfaceHolder sh) {
      if(this.player != null) {
         this.player.setDisplay(sh);
      }

   }

   public void setLooping(boolean looping) {
      if(this.player != null) {
         this.player.setLooping(looping);
      }

   }

   /**
    * Each listener setter stores the listener and, while a player is held, registers it there;
    * after release() only the stored field changes.
    */
   public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
      this.bufferingListener = listener;
      if(this.player != null) {
         this.player.setOnBufferingUpdateListener(this.bufferingListener);
      }

   }

   public void setOnCompletionListener(CompletionListener listener) {
      this.completionListener = listener;
      if(this.player != null) {
         this.player.setOnCompletionListener(this.completionListener);
      }

   }

   public void setOnErrorListener(ErrorListener listener) {
      this.errorListener = listener;
      if(this.player != null) {
         this.player.setOnErrorListener(this.errorListener);
      }

   }

   public void setOnInfoListener(InfoListener listener) {
      this.infoListener = listener;
      if(this.player != null) {
         this.player.setOnInfoListener(this.infoListener);
      }

   }

   public void setOnPreparedListener(PreparedListener listener) {
      this.preparedListener = listener;
      if(this.player != null) {
         this.player.setOnPreparedListener(this.preparedListener);
      }

   }

   public void setOnSeekCompleteListener(SeekCompleteListener listener) {
      this.seekCompleteListener = listener;
      if(this.player != null) {
         this.player.setOnSeekCompleteListener(this.seekCompleteListener);
      }

   }

   public void setOnTimedTextListener(TimedTextListener listener) {
      this.timedTextListener = listener;
      if(this.player != null) {
         this.player.setOnTimedTextListener(this.timedTextListener);
      }

   }

   public void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
      this.videoSizeListener = listener;
      if(this.player != null) {
         this.player.setOnVideoSizeChangedListener(this.videoSizeListener);
      }

   }

   public void setScreenOnWhilePlaying(boolean screenOn) {
      if(this.player != null) {
         this.player.setScreenOnWhilePlaying(screenOn);
      }

   }

   public void setSurface(Surface surface) {
      if(this.player != null) {
         this.player.setSurface(surface);
      }

   }

   public void setVideoScalingMode(int mode) {
      if(this.player != null) {
         this.player.setVideoScalingMode(mode);
      }

   }

   public void start() throws IllegalStateException {
      if(this.player != null) {
         this.player.start();
      }

   }

   /**
    * Construction options: playerType 2 selects a native player, usePrivatePlayer chooses which
    * one, muted goes to library loading, and most other fields are passed to the native player's
    * constructor.
    */
   public static class Config {
      public int playerType = 2;
      public int startPosition = 0;
      public int videoScalingMode = 1;
      public int decodeMode;
      public String dataSource = null;
      public boolean muted = false;
      public boolean autoPlay = true;
      public boolean usePrivatePlayer = false;
      public String cachePath = null;
      public boolean useHardwareDecoder = false;
   }

   public interface TimedTextListener {
   }

   public interface BufferingUpdateListener {
      void onBufferingUpdate(PlayerProxy player, int percent);
   }

   public interface VideoSizeChangedListener {
      void onVideoSizeChanged(PlayerProxy player, int width, int height);
   }

   /**
    * PlayerMessageHandler ignores the returned value; the forwarders in this package always return
    * true.
    */
   public interface ErrorListener {
      boolean onError(PlayerProxy player, int what, int extra);
   }

   public interface SeekCompleteListener {
      void onSeekComplete(PlayerProxy player);
   }

   public interface PreparedListener {
      void onPrepared(PlayerProxy player);
   }

   public interface CompletionListener {
      void onCompletion(PlayerProxy player);
   }

   /**
    * PlayerMessageHandler ignores the returned value; the forwarders in this package always return
    * true.
    */
   public interface InfoListener {
      boolean onInfo(PlayerProxy player, int what, int extra);
   }
}
