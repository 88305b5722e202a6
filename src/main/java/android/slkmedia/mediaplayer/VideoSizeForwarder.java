/*
 * Reports a video size change to the backend's playerListener, records the new frame size under
 * the backend lock, then enables rendering.
 */
package android.slkmedia.mediaplayer;

class VideoSizeForwarder implements PlayerProxy.VideoSizeChangedListener {
    final HardwarePlayerBackend backend;

    VideoSizeForwarder(HardwarePlayerBackend backend) {
      this.backend = backend;
   }

   public void onVideoSizeChanged(PlayerProxy player, int width, int height) {
      if(this.backend.playerListener != null) {
         this.backend.playerListener.onVideoSizeChanged(width, height);
      }
      // RenderLoop draws while holding this lock, so width and height change together between
      // frames, never during one.
      this.backend.lock.lock();
      this.backend.frameWidth = width;
      this.backend.frameHeight = height;
      this.backend.lock.unlock();
      this.backend.mediaPlayer.enableRender(true);

   }
}
