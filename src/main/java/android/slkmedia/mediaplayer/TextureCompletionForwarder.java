/*
 * Tells the TextureMediaPlayer's listener that playback completed, if a listener is set; the proxy
 * argument is dropped.
 */
package android.slkmedia.mediaplayer;

class TextureCompletionForwarder implements PlayerProxy.CompletionListener {
   final TextureMediaPlayer player;

   TextureCompletionForwarder(TextureMediaPlayer player) {
      this.player = player;
   }

   public void onCompletion(PlayerProxy proxy) {
      if(this.player.listener != null) {
         this.player.listener.onCompletion();
      }

   }
}
