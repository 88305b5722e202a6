/*
 * Fixed list of the three scale type codes 0, 1 and 2, filled at construction, which also keeps
 * the video view it was created for.
 */
package com.zalnera.videoplayer;

import java.util.ArrayList;

final class ScaleTypeList extends ArrayList<Integer> {
	final PPTVVideoView videoView;

	ScaleTypeList(PPTVVideoView vv) {
		super();
		videoView = vv;
		add(Integer.valueOf(0));
		add(Integer.valueOf(1));
		add(Integer.valueOf(2));
	}

	private static final long serialVersionUID = 1L;
}
