/*
 * Rebuilds PPTVPlayerItem objects from a Parcel for its CREATOR, calling the package constructor
 * whose byte is ignored.
 */
package com.zalnera.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayerItemCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel p) {
		return new PPTVPlayerItem(p, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PPTVPlayerItem[size];
	}
}
