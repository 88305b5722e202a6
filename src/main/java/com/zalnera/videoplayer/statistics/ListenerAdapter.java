/*
 * A buffering-update listener that only keeps a DacHelper reference; it adds no methods.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.videoplayer.MediaPlayerListeners;

final class ListenerAdapter implements MediaPlayerListeners.BufferingUpdateListener
{
	final DacHelper owner;

	ListenerAdapter(DacHelper helper)
	{
		super();
		owner = helper;
	}
}
