/*
 * Passes completion events on to the backend's playerListener, if one is set, without the
 * PlayerProxy argument.
 */
package android.slkmedia.mediaplayer;

class CompletionForwarder2 implements PlayerProxy.CompletionListener {
    final HardwarePlayerBackend backend;

    CompletionForwarder2(HardwarePlayerBackend backend) {
      this.backend = backend;
   }

   public void onCompletion(PlayerProxy player) {
      if(this.backend.playerListener != null) {
         this.backend.playerListener.onCompletion();
      }

   }
}
