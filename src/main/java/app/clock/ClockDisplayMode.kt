package app.clock

/**
 * Time shown by the clock: UTC, the phone's local time, or the other party's local time.
 */
enum class ClockDisplayMode {
    UTC,
    LOCAL,
    OTHER_PARTY;

    companion object {
        @JvmField
        val ENTRIES: List<ClockDisplayMode> = entries
    }
}
