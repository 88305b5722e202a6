/*
 * Carries the arguments of one send to a worker thread; run() passes them to
 * DacReporter.sendRequest, with the session string as the last argument.
 */
package com.zalnera.videoplayer.statistics;

import com.zalnera.dac.logclient.DataLogSource;

final class DacSendTask
	implements Runnable
{
	final DacReporter owner;
	final StatsBase stats;
	final DataLogSource source;
	final String extra;

	DacSendTask(DacReporter reporter, StatsBase base,
			DataLogSource _source, String _extra)
	{
		super();
		owner = reporter;
		stats = base;
		source = _source;
		extra = _extra;
	}

	@Override
	public final void run()
	{
		DacReporter.sendRequest(stats, source, extra);
	}
}
