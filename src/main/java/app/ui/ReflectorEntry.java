/*
 * Value holder that pairs a display line with a session count. Equality, hashing and the text form
 * are all built from both fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class ReflectorEntry {
    public final int sessionCount;

    public final String displayLine;

    /**
     * A null displayLine throws here, so equals and hashCode can use it without null checks.
     */
    public ReflectorEntry(int sessionCount, String displayLine) {
        Intrinsics.checkNotNullParameter(displayLine, "displayLine");
        this.displayLine = displayLine;
        this.sessionCount = sessionCount;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReflectorEntry)) {
            return false;
        }
        ReflectorEntry reflectorEntry = (ReflectorEntry) obj;
        if (!Intrinsics.areEqual(displayLine, reflectorEntry.displayLine)) {
            return false;
        }
        return sessionCount == reflectorEntry.sessionCount;
    }

    public final int hashCode() {
        // Entries that are equal share both line and count, so they always get the same hash.
        return (displayLine.hashCode() * 31) + sessionCount;
    }

    public final String toString() {
        return "ReflectorEntry(displayLine=" + displayLine + ", sessionCount=" + sessionCount + ")";
    }
}
