package app.clock

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.MainActivityTask

/**
 * Receives DownloadManager's completion broadcast. When it is for the OTA download, the finished
 * file is checked and handed on: its Uri to onSuccess, or a message to onError.
 */
class DownloadCompleteReceiver(
    private val onSuccess: MainActivityTask,
    private val onError: MainActivityTask
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        if (id == -1L || id != UpdateManager.downloadId) return
        UpdateManager.installDownloadedUpdate(context.applicationContext, { onSuccess(it) }, { onError(it) })
    }
}
