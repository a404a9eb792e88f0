/*
 * Orders File objects by last-modified time, oldest first, so a download task can find its oldest
 * cached voice file.
 */
package com.qihoo360.antilostwatch.manager;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {

	final VoiceDownloadTask task;

	FileModifiedComparator(VoiceDownloadTask task) {
		this.task = task;
	}

	public int compareModified(File f1, File f2) {
		// Only the sign of the long difference is returned, so nothing is narrowed to int; times
		// 5000 and 3000 give 1.
		long diff = f1.lastModified() - f2.lastModified();
		if (diff > 0)
			return 1;
		else if (diff == 0)
			return 0;
		else
			return -1;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareModified(((File) o1), ((File) o2));
	}
}
