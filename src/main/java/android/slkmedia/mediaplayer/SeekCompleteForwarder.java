/*
 * Relays seek-complete events to the backend's playerListener when one is set; the PlayerProxy
 * argument is not passed on.
 */
package android.slkmedia.mediaplayer;

class SeekCompleteForwarder implements PlayerProxy.SeekCompleteListener {
    final HardwarePlayerBackend backend;

    SeekCompleteForwarder(HardwarePlayerBackend backend) {
      this.backend = backend;
   }

   public void onSeekComplete(PlayerProxy player) {
      if(this.backend.playerListener != null) {
         this.backend.playerListener.onSeekComplete();
      }

   }
}
