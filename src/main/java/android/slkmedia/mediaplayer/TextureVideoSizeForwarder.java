/*
 * Relays new video width and height to the TextureMediaPlayer's listener, read at event time, and
 * does nothing while no listener is set.
 */
package android.slkmedia.mediaplayer;

class TextureVideoSizeForwarder implements PlayerProxy.VideoSizeChangedListener {
   final TextureMediaPlayer player;

   TextureVideoSizeForwarder(TextureMediaPlayer player) {
      this.player = player;
   }

   public void onVideoSizeChanged(PlayerProxy proxy, int width, int height) {
      if(this.player.listener != null) {
         this.player.listener.onVideoSizeChanged(width, height);
      }

   }
}
