/*
 * Relays prepared events to the backend's playerListener, dropping the PlayerProxy argument;
 * nothing happens while no listener is set.
 */
package android.slkmedia.mediaplayer;

class PreparedForwarder2 implements PlayerProxy.PreparedListener {
    final HardwarePlayerBackend backend;

    PreparedForwarder2(HardwarePlayerBackend backend) {
      this.backend = backend;
   }

   public void onPrepared(PlayerProxy player) {
      if(this.backend.playerListener != null) {
         this.backend.playerListener.onPrepared();
      }

   }
}
