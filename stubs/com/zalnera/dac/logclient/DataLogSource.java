package com.zalnera.dac.logclient;

/**
 * Stand-in for the log client's sources (the log client is not in the tree): each source is a
 * path on the log server.
 */
public enum DataLogSource {
	AndroidApp("1.html");

	public final String path;

	DataLogSource(String path) {
		this.path = path;
	}
}
