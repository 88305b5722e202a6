/*
 * Orders File objects by last-modified time ascending, so older files sort first; non-File
 * arguments fail the cast.
 */
package com.mivaro.statistics.files;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
	@Override
	public final int compare(Object obj1, Object obj2) {
		File dir1 = (File) obj1;
		File dir2 = (File) obj2;
		if(dir1.lastModified()<dir2.lastModified()){
			return -1;
		}else if(dir1.lastModified()==dir2.lastModified()){
			return 0;
		}else{
			return 1;
		}
	}
}
