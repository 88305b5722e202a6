/*
 * Abstract base that stores one listener per player event kind, each replaced by its own setter.
 * The seven listener interfaces declare no methods here, so they serve only as the field types. A
 * later setter call overwrites the earlier listener, and passing null clears it.
 */
package com.zalnera.videoplayer;

public abstract class MediaPlayerListeners {
	public interface SeekCompleteListener {

	}

	public interface SizeChangedListener {

	}

	public interface PreparedListener {

	}

	public interface InfoListener {

	}

	public interface ErrorListener {

	}

	public interface CompletionListener {

	}

	public interface BufferingUpdateListener {

	}

	public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}

	public void setOnCompletionListener(CompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	public void setOnInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	public void setOnPreparedListener(PreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnSeekCompleteListener(SeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setOnSizeChangedListener(SizeChangedListener listener) {
		sizeChangedListener = listener;
	}

	/**
	 * Each field holds at most one listener; there is no list of subscribers, so setting a second
	 * one drops the first.
	 */
	private PreparedListener preparedListener;
	private ErrorListener errorListener;
	private InfoListener infoListener;
	private BufferingUpdateListener bufferingUpdateListener;
	private CompletionListener completionListener;
	private SeekCompleteListener seekCompleteListener;
	private SizeChangedListener sizeChangedListener;

}
