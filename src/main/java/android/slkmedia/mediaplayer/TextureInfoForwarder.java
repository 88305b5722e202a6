/*
 * Relays info codes to the TextureMediaPlayer's listener and always returns true, even when no
 * listener is set to receive them.
 */
package android.slkmedia.mediaplayer;

class TextureInfoForwarder implements PlayerProxy.InfoListener {
   final TextureMediaPlayer player;

   TextureInfoForwarder(TextureMediaPlayer player) {
      this.player = player;
   }

   public boolean onInfo(PlayerProxy proxy, int what, int extra) {
      if(this.player.listener != null) {
         this.player.listener.onInfo(what, extra);
      }

      return true;
   }
}
