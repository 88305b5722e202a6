package com.zalnera.sdk;

import android.content.Context;

import com.zalnera.dlna.DLNASdkUIReceiver;
import com.zalnera.dlna.DlnaController;

/**
 * Entry of the DLNA part: holds the controller the receiver and handler read, and starts the
 * DLNA service.
 */
public class PPDLNAManager {
	private static final PPDLNAManager manager = new PPDLNAManager();

	private DlnaController dlnaController;

	public static PPDLNAManager getManager() {
		return manager;
	}

	public void init(Context context) {
		// Built once, on the application context; later calls reuse it but start the service
		// again.
		if (dlnaController == null)
			dlnaController = new DlnaController(context.getApplicationContext());
		DLNASdkUIReceiver.startSdkService(context);
	}

	/**
	 * Null until init has run.
	 */
	public DlnaController getDlnaController() {
		return dlnaController;
	}
}
