/*
 * Entry with name, path and size, ordered by size from largest to smallest, with zero sizes placed
 * after all non-zero ones.
 */
package com.zalnera.dlna;

import android.util.Log;

public class SortableEntry implements Comparable {
	public String name = null;
	public String path = null;
	public long size = 0;

	private EntryExtra extra = new EntryExtra();

	public int compareCount(SortableEntry another) {
		Log.e("sort_debug", "another=" + another.size + ",this=" + this.size
				+ ",another-this=" + (int) (another.size - this.size));
		// For example, this size 0 against another's 5 gives 1, so the zero-size entry sorts
		// later.
		if (size == 0 && another.size != 0)
			return 1;
		else if (size != 0 && another.size == 0)
			return -1;
		else {
			// For example, this size 10 against another's 20 gives 1, so the larger entry sorts
			// first. Equal sizes return 0.
			if (another.size > size)
				return 1;
			else if (another.size < size)
				return -1;
			else if (another.size < size)
				return 0;
			else
				return (int) (another.size - size);
		}
	}

	@Override
	public int compareTo(Object another) {
		SortableEntry e = (SortableEntry) another;
		int ret;

		ret = compareCount(e);

		return ret;
	}
}
