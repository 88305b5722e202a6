/*
 * Relays seek-complete events to the view's seekCompleteListener, read at event time so a listener
 * set later still receives them; nothing happens while it is null.
 */
package android.slkmedia.mediaplayer;

class DeprecatedSeekCompleteForwarder implements PlayerProxy.SeekCompleteListener {
   final DeprecatedGLVideoTextureView view;

   DeprecatedSeekCompleteForwarder(DeprecatedGLVideoTextureView view) {
      this.view = view;
   }

   public void onSeekComplete(PlayerProxy player) {
      if(this.view.seekCompleteListener != null) {
         this.view.seekCompleteListener.onSeekComplete();
      }

   }
}
