/*
 * Drives the screen's repeating refreshes from one Runnable, where mode picks traffic stats, call
 * duration, the level meter, update-download progress or the clock. Each run does its work and
 * then posts itself back to uiHandler, so one post starts a loop and a second post starts a second
 * loop. The loops for modes 0 and 2 end once connected is false, and mode 3 ends when the update
 * dialog is gone or hidden. Mode 1 and the clock never stop on their own.
 */
package app.ui

import android.app.DownloadManager
import app.clock.DownloadManagerIds
import app.clock.DownloadProgress
import com.bradatix.txrx.MainActivity
import com.bradatix.txrx.R
import app.prefs.BridgeMode

class PeriodicUpdater(val activity: MainActivity, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.updateTrafficStats()
                activity.updateDataUsageText()
                if (activity.connected) activity.uiHandler.postDelayed(this, 1000)
            }
            1 -> {
                activity.updateDurationText()
                activity.uiHandler.postDelayed(this, 1000)
            }
            2 -> {
                // In DMRID bridge mode, bridgePttOn decides the direction and the meter shows
                // bridgeTxLevel or bridgeRxLevel. Otherwise it shows the client's tx/rx levels.
                val transmitting =
                    if (activity.connectionMode == BridgeMode.DMRID_BRIDGE) activity.bridgePttOn else activity.client.transmitting
                val value = if (activity.connectionMode == BridgeMode.DMRID_BRIDGE) {
                    if (transmitting) activity.bridgeTxLevel else activity.bridgeRxLevel
                } else {
                    if (transmitting) activity.client.txLevel else activity.client.rxLevel
                }
                // Levels are scaled to percent, and toInt truncates, so 0.427 shows as 42.
                activity.meterLevel.progress = (value * 100f).toInt()
                activity.meterAntics.setFillFraction(value)
                // meterShowsTx holds the last direction shown. The label and drawable are swapped
                // only when the direction changes, not on every 130 ms tick.
                if (transmitting != activity.meterShowsTx) {
                    activity.meterShowsTx = transmitting
                    activity.txtMeterLabel.text =
                        if (transmitting) activity.getString(R.string.label_mic_level) else activity.getString(
                            R.string.label_speaker_level
                        )
                    activity.meterLevel.progressDrawable =
                        if (transmitting) activity.txMeterDrawable else activity.rxMeterDrawable
                }
                if (activity.connected) activity.uiHandler.postDelayed(this, 130)
            }
            3 -> {
                if (activity.updateDialog != null) {
                    val progress =
                        DownloadManagerIds.downloadId.takeIf { it != -1L }?.let { id ->
                            val downloadManager = activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE) as DownloadManager
                            (try {
                                downloadManager.query(
                                    DownloadManager.Query().setFilterById(id)
                                )
                            } catch (e: Exception) {
                                // A failing query is treated like a missing row, so the dialog
                                // falls back to the indeterminate state.
                                null
                            })?.use { cursor ->
                                if (cursor.moveToFirst()) {
                                    val soFarColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                                    val totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                                    val statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                                    // Missing columns default to 0 bytes, a total of -1 and a
                                    // status of -1; a total of -1 then selects the indeterminate
                                    // branch.
                                    DownloadProgress(
                                        if (soFarColumn >= 0) cursor.getLong(soFarColumn) else 0,
                                        if (totalColumn >= 0) cursor.getLong(totalColumn) else -1,
                                        if (statusColumn >= 0) cursor.getInt(statusColumn) else -1
                                    )
                                } else null
                            }
                        }
                    if (progress != null && progress.totalSize > 0) {
                        // For 3,145,728 of 10,485,760 bytes this gives 30 and the text 30% (3.0 MB
                        // / 10.0 MB); coerceIn keeps the bar within 0 to 100 if bytesSoFar exceeds
                        // the total.
                        val pct = (progress.bytesSoFar * 100 / progress.totalSize).toInt()
                            .coerceIn(0, 100)
                        activity.dialogProgress?.isIndeterminate = false
                        activity.dialogProgress?.progress = pct
                        activity.dialogUpdateText?.text =
                            "$pct% (${"%.1f".format(progress.bytesSoFar / 1024.0 / 1024.0)} MB / ${
                                "%.1f".format(progress.totalSize / 1024.0 / 1024.0)
                            } MB)"
                    } else {
                        // This branch is taken whenever the size is unknown or zero, which also
                        // avoids dividing by zero above.
                        activity.dialogProgress?.isIndeterminate = true
                        activity.dialogUpdateText?.text = "Mengunduh..."
                    }
                    // Once the dialog is dismissed the loop is not rescheduled, and a null
                    // updateDialog skips the whole block.
                    if (activity.updateDialog?.isShowing == true) activity.uiHandler.postDelayed(
                        this,
                        500
                    )
                }
            }
            else -> {
                // The clock is refreshed every second whether or not the activity is connected.
                activity.txtUtcClock.text = activity.getClockText()
                activity.uiHandler.postDelayed(this, 1000)
            }
        }
    }
}
