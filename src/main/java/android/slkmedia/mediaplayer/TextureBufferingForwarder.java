/*
 * Relays buffering percentages to the TextureMediaPlayer's listener, read at event time, and does
 * nothing while that listener is null.
 */
package android.slkmedia.mediaplayer;

class TextureBufferingForwarder implements PlayerProxy.BufferingUpdateListener {
   final TextureMediaPlayer player;

   TextureBufferingForwarder(TextureMediaPlayer player) {
      this.player = player;
   }

   public void onBufferingUpdate(PlayerProxy proxy, int percent) {
      if(this.player.listener != null) {
         this.player.listener.onBufferingUpdate(percent);
      }

   }
}
