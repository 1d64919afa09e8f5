package app.ui;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time, oldest first.
 */
public final class FileModifiedComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // A missing or unreadable file reports 0, so it sorts before all others.
        Long lastModified = ((File) obj).lastModified();
        Long lastModified2 = ((File) obj2).lastModified();
        if (lastModified == lastModified2) {
            return 0;
        }
        return lastModified.compareTo(lastModified2);
    }
}
