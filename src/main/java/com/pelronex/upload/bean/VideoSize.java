package com.pelronex.upload.bean;

/**
 * Mutable pair of pixel dimensions with public fields.
 */
public class VideoSize {
	public int height;
	public int width;
	
	/**
	 * Height comes first, so swapped arguments give a transposed size.
	 */
	public VideoSize(int height, int width) {
		this.height = height;
		this.width = width;
	}
}
