package app.clock

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import app.audio.NamedThreadFactory
import app.prefs.AppPrefs
import app.ui.MainActivityTask
import com.bradatix.txrx.MainActivity
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object UpdateManager {

    val VERSION_ENDPOINT: String = "https://updates.example/app/version.json"
    val CHECK_INTERVAL_MS: Long = 24L * 60L * 60L * 1000L

    // Single-thread executor backing the update checker (off the main thread)
    @JvmField val executor: ExecutorService =
        Executors.newSingleThreadExecutor(NamedThreadFactory(AtomicInteger(0), "k2pi-update-check"))

    // DOWNLOAD_COMPLETE receiver; null until registerDownloadReceiver() has run
    var receiver: DownloadCompleteReceiver? = null

    // UpdateInfo of the in-flight / pending OTA download
    @Volatile var pendingInfo: UpdateInfo? = null

    // Fetch version.json off the main thread; invokes callback on main only when a newer build exists
    // respects daily gate unless forced; the check time is stored by the background task
    @JvmStatic fun checkForUpdate(context: Context, force: Boolean, callback: (UpdateInfo?) -> Unit) {
        if (VERSION_ENDPOINT.isBlank()) return
        val now = System.currentTimeMillis()
        if (!force && (now - AppPrefs.getPrefs(context).getLong("last_update_check_ms", 0L) < CHECK_INTERVAL_MS)) return
        val currentCode = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (_: Exception) {
            return
        }
        val mainHandler = Handler(Looper.getMainLooper())
        executor.execute(
            UpdateCheckTask(context, now, currentCode, mainHandler, callback)
        )
    }

    // DownloadManager id of the current OTA download; -1 when none
    @Volatile var downloadId: Long = -1L

    // Resume the OTA download saved in prefs: install it if finished, report a failed one,
    // or delete a leftover APK when nothing is pending
    @JvmStatic fun onDownloadStatus(
        context: Context,
        onStart: (Uri) -> Unit,
        onError: (String) -> Unit
    ) {
        val pending = AppPrefs.getOtaDownload(context)
        if (pending == null) {
            // no active download — remove any stale APK left on disk
            try {
                val staleApk = File(context.getExternalFilesDir(null), "k2pi_hp_update.apk")
                if (staleApk.exists()) staleApk.delete()
            } catch (_: Exception) {}
            return
        }

        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().setFilterById(pending.downloadId)
        var cursor: Cursor? = null
        try {
            cursor = dm.query(query)
        } catch (_: Exception) {}
        if (cursor == null || !cursor.moveToFirst()) {
            cursor?.close()
            AppPrefs.clearOtaDownload(context)
            return
        }
        val statusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
        val statusVal = if (statusIdx >= 0) cursor.getInt(statusIdx) else -1
        cursor.close()

        downloadId = pending.downloadId
        pendingInfo = UpdateInfo(pending.versionCode, pending.versionName, pending.url, pending.sha256, pending.notes)

        when (statusVal) {
            DownloadManager.STATUS_SUCCESSFUL -> {
                // Download finished — show install dialog without re-downloading
                installDownloadedUpdate(context.applicationContext, onStart, onError)
            }
            DownloadManager.STATUS_FAILED -> {
                // Download failed — forget it and tell the user
                AppPrefs.clearOtaDownload(context)
                onError("Unduhan gagal, coba lagi (periksa koneksi internet).")
            }
        }
    }

    // Check the finished download, verify its SHA-256 when one is known, and hand the install Uri to onStart
    // every failure is reported to onError as a user-facing message
    fun installDownloadedUpdate(
        context: Context,
        onStart: (Uri) -> Unit,
        onError: (String) -> Unit
    ) {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().setFilterById(downloadId)
        var cursor: Cursor? = null
        try {
            cursor = dm.query(query)
        } catch (_: Exception) {}
        AppPrefs.clearOtaDownload(context)
        if (cursor == null || !cursor.moveToFirst()) {
            cursor?.close()
            onError("Unduhan gagal (tidak ditemukan).")
            return
        }
        val statusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
        val statusCode = if (statusIdx >= 0) cursor.getInt(statusIdx) else -1
        cursor.close()
        if (statusCode != DownloadManager.STATUS_SUCCESSFUL) {
            onError("Unduhan gagal, coba lagi (periksa koneksi internet).")
            return
        }
        // A download that does not match the published SHA-256 is deleted and reported
        fun checksumRefused(file: File): Boolean {
            val expected = pendingInfo?.sha256 ?: ""
            if (expected.isBlank()) return false
            val actual = try { computeSha256(file) } catch (_: Exception) { "" }
            if (actual.equals(expected, ignoreCase = true)) return false
            file.delete()
            onError("Berkas update rusak/tidak cocok (checksum salah). Update dibatalkan demi keamanan - coba unduh ulang.")
            return true
        }
        val info = pendingInfo
        if (info != null && info.versionCode == 72) {
            val uri = run { try { dm.getUriForDownloadedFile(downloadId) } catch (_: Exception) { null } }
            if (uri == null) {
                onError("Berkas hasil unduhan tidak ditemukan.")
                return
            }
            // the public Downloads file that startDownload asked for
            if (checksumRefused(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "K2PI_HP_v" + info.versionName + ".apk"))) return
            onStart(uri)
            return
        }
        val file = File(context.getExternalFilesDir(null), "k2pi_hp_update.apk")
        if (!file.exists()) {
            onError("Berkas hasil unduhan tidak ditemukan.")
            return
        }
        if (checksumRefused(file)) return
        val outUri = try {
            FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                file
            )
        } catch (_: Exception) {
            onError("Gagal menyiapkan berkas utk instalasi.")
            return
        }
        onStart(outUri)
    }

    // Register the DownloadManager.ACTION_DOWNLOAD_COMPLETE receiver; no-op if already registered
    fun registerDownloadReceiver(
        activity: MainActivity,
        onSuccess: MainActivityTask,
        onError: MainActivityTask
    ) {
        if (receiver != null) return
        val r = DownloadCompleteReceiver(onSuccess, onError)
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(r, filter, Context.RECEIVER_EXPORTED)
        } else {
            activity.registerReceiver(r, filter)
        }
        receiver = r
    }

    // Compute SHA-256 of a file as hex, reading it in 8 KiB chunks
    fun computeSha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val buffer = ByteArray(8192)
        FileInputStream(file).use { fis ->
            var read: Int
            while (fis.read(buffer).also { read = it } != -1) {
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    // Enqueue a DownloadManager download for the APK
    // Build Request with title/description/setNotificationVisibility(VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    // versionCode 72 goes to public Downloads, everything else to the app's external files dir; enqueue;
    //   store id + info in prefs so the download can be resumed later
    @JvmStatic fun startDownload(context: Context, info: UpdateInfo) {
        if (info.url.isBlank()) return
        pendingInfo = info
        val toPublicDownloads = info.versionCode == 72
        try {
            val request = DownloadManager.Request(Uri.parse(info.url))
                .setTitle("Update K2PI HP " + info.versionName)
                .setDescription("Mengunduh pembaruan aplikasi...")
                .setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                )
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
            if (toPublicDownloads) {
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "K2PI_HP_v" + info.versionName + ".apk"
                )
            } else {
                val outFile = File(context.getExternalFilesDir(null), "k2pi_hp_update.apk")
                if (outFile.exists()) {
                    outFile.delete()
                }
                request.setDestinationUri(Uri.fromFile(outFile))
            }
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadId = dm.enqueue(request)
            if (downloadId != -1L) {
                AppPrefs.saveOtaInfo(context, downloadId, info.versionCode, info.versionName,
                    info.url, info.sha256, info.notes)
            }
        } catch (_: Exception) {
            downloadId = -1L
        }
    }
}
