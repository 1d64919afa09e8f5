/*
 * Holds the two ints read from offsets 0 and 4 of a type-5 payload, which are passed to
 * callerListener; equality and the hash use both values.
 */
package app.audio2;

public final class CallerInfo {
    public final int src;
    public final int dst;

    public CallerInfo(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }

    @Override public boolean equals(Object o) { if (this == o) return true; if (!(o instanceof CallerInfo)) return false; CallerInfo that = (CallerInfo) o; return src == that.src && dst == that.dst; }
    @Override public int hashCode() { int result = src; result = 31 * result + dst; return result; }
    @Override public String toString() { return "CallerInfo(src=" + src + ", dst=" + dst + ")"; }
}
