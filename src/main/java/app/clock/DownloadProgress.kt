package app.clock

/**
 * One DownloadManager progress reading: bytes so far, total size (-1 if unknown) and status.
 */
class DownloadProgress(val bytesSoFar: Long, val totalSize: Long, val status: Int)
