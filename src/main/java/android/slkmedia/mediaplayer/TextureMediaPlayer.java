/*
 * Adapts PlayerProxy to the MediaPlayerApi2 methods for a player that draws into a SurfaceTexture.
 * setDataSource builds the proxy and registers one forwarder per event type; each reads the
 * listener field when an event arrives, so setListener may come before or after it. The Surface
 * made from the texture is kept here and handed to the proxy when the texture changes and again
 * before each prepareAsync call, so a texture set before setDataSource still reaches the player.
 * IllegalStateException and data-source exceptions from the proxy are printed, not thrown.
 */
package android.slkmedia.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.slkmedia.mediaplayer.nativehandler.NativeCrashListener;
import android.view.Surface;

import java.io.IOException;

/**
 * Wraps a PlayerProxy created by setDataSource and relays its events to one PlayerEventListener. Before
 * setup and after release, every method does nothing and getters return 0 or false.
 */
public class TextureMediaPlayer implements MediaPlayerApi2 {
   /**
    * Null until setDataSource and again after release(); every forwarding method checks it first.
    */
   private PlayerProxy player = null;
   /**
    * Surface built from the last valid SurfaceTexture; released here when the texture is cleared.
    */
   private Surface surface = null;
   /**
    * Package-visible so the forwarders can read it when an event arrives.
    */
   PlayerEventListener listener = null;
   /**
    * Forwarders are created once with this object and registered on each proxy setDataSource
    * builds.
    */
   PlayerProxy.PreparedListener preparedForwarder = new TexturePreparedForwarder(this);
   PlayerProxy.ErrorListener errorForwarder = new TextureErrorForwarder(this);
   PlayerProxy.InfoListener infoForwarder = new TextureInfoForwarder(this);
   PlayerProxy.CompletionListener completionForwarder = new TextureCompletionForwarder(this);
   PlayerProxy.VideoSizeChangedListener videoSizeForwarder = new TextureVideoSizeForwarder(this);
   PlayerProxy.BufferingUpdateListener bufferingForwarder = new TextureBufferingForwarder(this);
   PlayerProxy.SeekCompleteListener seekCompleteForwarder = new TextureSeekCompleteForwarder(this);

   public void reset() {
   }

   public void setPlayRate(float speed) {
      if(this.player != null) {
         this.player.setPlayRate(speed);
      }

   }

   /**
    * The surface is set before preparation starts, so the player has its output target from the
    * beginning.
    */
   public void setDisplayMode(int mode) {
      try {
         if(this.player != null) {
            this.player.setSurface(this.surface);
            this.player.prepareAsyncWithStartPos(mode);
         }
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }

   public void seekTo(int position, boolean pause) {
      try {
         if(this.player != null) {
            this.player.seekTo(position, pause);
         }
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }

   /**
    * Only a non-null texture with positive width and height counts as valid; anything else, such
    * as width 0, first detaches the player from the surface and then releases it, so the player is
    * not left holding a released Surface.
    */
   public void setSurfaceTexture(SurfaceTexture texture, int width, int height) {
      if(texture != null && width > 0 && height > 0) {
         this.surface = new Surface(texture);
         if(this.player != null) {
            this.player.setSurface(this.surface);
         }
      } else {
         if(this.player != null) {
            this.player.setSurface((Surface)null);
         }

         if(this.surface != null) {
            this.surface.release();
            this.surface = null;
         }
      }

   }

   public void setDataSource(PlayerProxy.Config config, String dataSource, NativeCrashListener crashListener, Context context) {
      // Start position 0 goes to PlayerProxy; native players still receive config.startPosition
      // through the config.
      this.player = new PlayerProxy(config, dataSource, crashListener, 0, context);
      // All seven forwarders are registered here, so events reach the listener with no further
      // setup.
      this.player.setScreenOnWhilePlaying(true);
      this.player.setOnPreparedListener(this.preparedForwarder);
      this.player.setOnErrorListener(this.errorForwarder);
      this.player.setOnInfoListener(this.infoForwarder);
      this.player.setOnCompletionListener(this.completionForwarder);
      this.player.setOnVideoSizeChangedListener(this.videoSizeForwarder);
      this.player.setOnBufferingUpdateListener(this.bufferingForwarder);
      this.player.setOnSeekCompleteListener(this.seekCompleteForwarder);
   }

   public void setListener(PlayerEventListener listener) {
      this.listener = listener;
   }

   /**
    * Calls PlayerProxy.setDataSource(path, type), which applies timeout 10000 and option 1000; any
    * of the four exceptions is printed and swallowed.
    */
   public void setOptionInt(String option, int value) {
      if(this.player != null) {
         try {
            this.player.setDataSource(option, value);
         } catch (IllegalStateException e) {
            e.printStackTrace();
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         } catch (SecurityException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Like setOptionInt, but range becomes the timeout while option stays 1000.
    */
   public void setOptionRange(String option, int value, int range) {
      if(this.player != null) {
         try {
            this.player.setDataSourceWithTimeout(option, value, range);
         } catch (IllegalStateException e) {
            e.printStackTrace();
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         } catch (SecurityException e) {
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   public void setLooping(boolean muted) {
      try {
         if(this.player != null) {
            this.player.stop(muted);
         }
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }

   public void pause() {
      try {
         if(this.player != null) {
            this.player.setSurface(this.surface);
            this.player.prepareAsync();
         }
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }

   public void setVideoScaleRate(float rate) {
      if(this.player != null) {
         this.player.setVideoScaleRate(rate);
      }

   }

   public void setVideoRotationMode(int position) {
      try {
         if(this.player != null) {
            this.player.seekTo(position);
         }
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }

   /**
    * The texture and size arguments are ignored; the proxy resizes the Surface already held, which
    * is null if no valid texture was set.
    */
   public void onSurfaceSizeChanged(SurfaceTexture texture, int width, int height) {
      if(this.player != null) {
         this.player.resizeSurface(this.surface);
      }

   }

   public void setMute(boolean muted) {
      if(this.player != null) {
         this.player.setLooping(muted);
      }

   }

   public void start() {
      try {
         if(this.player != null) {
            this.player.start();
         }
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }

   public void setVolume(float volume) {
      if(this.player != null) {
         this.player.setVolume(volume);
      }

   }

   public void setStartPosition(int position) {
      if(this.player != null) {
         this.player.setVideoScalingMode(position);
      }

   }

   public void setVariablePlayRate(boolean start) {
      if(this.player != null) {
         this.player.setVariablePlayRateOn(start);
      }

   }

   public void stop() {
      try {
         if(this.player != null) {
            this.player.pause();
         }
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }
   }

   public void setCacheSize(int position) {
      if(this.player != null) {
         this.player.setVideoRotationMode(position);
      }

   }

   public void release() {
      // After release, setDataSource must be called again before the other methods take effect.
      if(this.player != null) {
         this.player.release();
         this.player = null;
      }

   }

   public int getCurrentPosition() {
      return this.player != null?this.player.getCurrentPosition():0;
   }

   public int getDuration() {
      return this.player != null?this.player.getDuration():0;
   }

   public long getDownLoadSize() {
      return this.player != null?this.player.getDownLoadSize():0L;
   }

   public boolean isPlaying() {
      return this.player != null?this.player.isPlaying():false;
   }

   public void prepareAsync() {
   }
}
