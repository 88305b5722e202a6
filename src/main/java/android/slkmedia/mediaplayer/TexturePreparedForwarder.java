/*
 * Tells the TextureMediaPlayer's listener that preparation finished, if one is set; the proxy
 * argument is not passed on.
 */
package android.slkmedia.mediaplayer;

class TexturePreparedForwarder implements PlayerProxy.PreparedListener {
   final TextureMediaPlayer player;

   TexturePreparedForwarder(TextureMediaPlayer player) {
      this.player = player;
   }

   public void onPrepared(PlayerProxy proxy) {
      if(this.player.listener != null) {
         this.player.listener.onPrepared();
      }

   }
}
