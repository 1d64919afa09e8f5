package app.clock

/**
 * Metadata of a published build, read from version.json.
 */
class UpdateInfo(
    @JvmField val versionCode: Int,
    @JvmField val versionName: String,
    @JvmField val url: String,
    @JvmField val sha256: String,
    @JvmField val notes: String
)
