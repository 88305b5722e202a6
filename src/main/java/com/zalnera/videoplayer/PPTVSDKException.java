/*
 * Checked exception for the SDK whose four constructors pass a message and cause through to
 * Exception.
 */
package com.zalnera.videoplayer;

public class PPTVSDKException extends Exception {

	private static final long serialVersionUID = 6606571318569965728L;

	public PPTVSDKException() {

	}

	public PPTVSDKException(String msg) {

		super(msg);
	}

	public PPTVSDKException(String msg, Throwable tr) {

		super(msg, tr);
	}

	public PPTVSDKException(Throwable tr) {

		super(tr);
	}

}
