package xm.sms.service.sort;

import java.io.File;
import java.util.Comparator;

/**
 * Newest first: the file with the larger lastModified comes first.
 */
public class SortModifiedDate implements Comparator<File> {

	@Override
	public int compare(File f1, File f2) {
		return Long.compare(f2.lastModified(), f1.lastModified());
	}
}
