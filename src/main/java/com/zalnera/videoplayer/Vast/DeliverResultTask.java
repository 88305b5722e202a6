/*
 * Passes a monitor URL result to the owning controller's ad callback and then hides the video
 * view's ad image; OwnerCallback posts it through the controller.
 */
package com.zalnera.videoplayer.Vast;

final class DeliverResultTask implements Runnable {
	
	final OwnerCallback parent;
	
	final String result;
	
	DeliverResultTask(OwnerCallback parent, String result) {
		this.parent = parent;
		this.result = result;
	}
	
	@Override
    public final void run() {
        // The callback is optional, but the ad image is hidden even when none is set.
        if (parent.owner.adCallback != null) {

            parent.owner.adCallback.onAdUrlChanged(result);
        }

        parent.owner.videoView.hideAdImage();
    }
}
