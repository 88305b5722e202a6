/*
 * Signals a full music table, naming the maximum count in its message.
 */
package com.mivaro.aiheadset.collection;

public class MusicCollectionFullException extends IllegalStateException {

	public MusicCollectionFullException(int maxCount) {
		super("Music collections has already reached to " + maxCount);
	}

}
