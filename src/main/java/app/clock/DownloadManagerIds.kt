package app.clock

/**
 * DownloadManager ids of the app's own downloads.
 */
object DownloadManagerIds {
    // The OTA download in progress; -1 when there is none.
    val downloadId: Long
        get() = UpdateManager.downloadId
}
