/*
 * Relays each monitor URL result to its VastAdController by posting a DeliverResultTask through
 * that controller.
 */
package com.zalnera.videoplayer.Vast;

final class OwnerCallback implements MonitorUrlListener {
	
	final VastAdController owner;
	
	OwnerCallback(VastAdController owner) {
		this.owner = owner;
	}
	
    @Override
    public final void onMonitorUrl(String result) {

        owner.postToVideoView(new DeliverResultTask(this, result));
    }
}
