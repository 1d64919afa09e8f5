/*
 * Sorts File objects by lastModified timestamp; both arguments are cast to File, so any other
 * element type throws ClassCastException during sorting.
 */
package app.ui;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time, oldest first.
 */
public final class FileModifiedComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Long firstModified = ((File) first).lastModified();
        Long secondModified = ((File) second).lastModified();
        if (firstModified == secondModified) {
            return 0;
        }
        return firstModified.compareTo(secondModified);
    }
}
