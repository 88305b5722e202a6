/*
 * Tells the TextureMediaPlayer's listener that a seek finished, if one is set; the proxy argument
 * is not passed on.
 */
package android.slkmedia.mediaplayer;

class TextureSeekCompleteForwarder implements PlayerProxy.SeekCompleteListener {
   final TextureMediaPlayer player;

   TextureSeekCompleteForwarder(TextureMediaPlayer player) {
      this.player = player;
   }

   public void onSeekComplete(PlayerProxy proxy) {
      if(this.player.listener != null) {
         this.player.listener.onSeekComplete();
      }

   }
}
