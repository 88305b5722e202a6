/*
 * Relays error codes to the TextureMediaPlayer's listener and always returns true, whether or not
 * a listener is set.
 */
package android.slkmedia.mediaplayer;

class TextureErrorForwarder implements PlayerProxy.ErrorListener {
   final TextureMediaPlayer player;

   TextureErrorForwarder(TextureMediaPlayer player) {
      this.player = player;
   }

   public boolean onError(PlayerProxy proxy, int what, int extra) {
      if(this.player.listener != null) {
         this.player.listener.onError(what, extra);
      }

      return true;
   }
}
