/*
 * Relays info events to the backend's playerListener and always returns true; codes 5003 and 5005
 * first switch recording off through setRecording(false, 0, 0).
 */
package android.slkmedia.mediaplayer;

class InfoForwarder2 implements PlayerProxy.InfoListener {
    final HardwarePlayerBackend backend;

    InfoForwarder2(HardwarePlayerBackend backend) {
      this.backend = backend;
   }

   public boolean onInfo(PlayerProxy player, int what, int extra) {
      if(what == 5003 || what == 5005) {
         this.backend.setRecording(false, 0, 0);
      }

      if(this.backend.playerListener != null) {
         this.backend.playerListener.onInfo(what, extra);
      }

      return true;
   }
}
