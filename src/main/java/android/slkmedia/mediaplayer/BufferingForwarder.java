/*
 * Relays buffering percentages from a PlayerProxy to the backend's playerListener, read at event
 * time; nothing happens while that listener is null.
 */
package android.slkmedia.mediaplayer;

class BufferingForwarder implements PlayerProxy.BufferingUpdateListener {
    final HardwarePlayerBackend backend;

    BufferingForwarder(HardwarePlayerBackend backend) {
      this.backend = backend;
   }

   public void onBufferingUpdate(PlayerProxy player, int percent) {
      if(this.backend.playerListener != null) {
         this.backend.playerListener.onBufferingUpdate(percent);
      }

   }
}
