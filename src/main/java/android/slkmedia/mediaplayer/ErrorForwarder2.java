/*
 * Relays player errors with their what and extra codes to the backend's playerListener and always
 * returns true, whether or not a listener is set.
 */
package android.slkmedia.mediaplayer;

class ErrorForwarder2 implements PlayerProxy.ErrorListener {
    final HardwarePlayerBackend backend;

    ErrorForwarder2(HardwarePlayerBackend backend) {
      this.backend = backend;
   }

   public boolean onError(PlayerProxy player, int what, int extra) {
      if(this.backend.playerListener != null) {
         this.backend.playerListener.onError(what, extra);
      }

      return true;
   }
}
