/*
 * Runs on UpdateManager's background executor: it stores the check time in prefs, fetches and
 * parses the version JSON, and posts the callback to the main thread only for a strictly newer
 * versionCode. The time is written before the request, so a failed fetch still counts toward the
 * daily gate.
 */
package app.clock

import android.content.Context
import android.os.Handler
import app.prefs.AppPrefs
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

class UpdateCheckTask(
    private val context: Context,
    private val now: Long,
    private val currentVersionCode: Int,
    private val mainHandler: Handler,
    private val callback: (UpdateInfo) -> Unit
) : Runnable {

    override fun run() {
        // Record check time so the daily gate is honored
        AppPrefs.getPrefs(context)
            .edit()
            .putLong("last_update_check_ms", now)
            .apply()

        val info = try {
            val url = URL(UpdateManager.VERSION_ENDPOINT)
            val conn = url.openConnection() as HttpURLConnection
            if (conn is HttpsURLConnection) {
                // If no socket factory could be built, the connection keeps its default one.
                NetworkHelper.getSocketFactory(context)?.let { conn.sslSocketFactory = it }
            }
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.requestMethod = "GET"
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val j = JSONObject(body)
            // A missing versionCode becomes -1, which fails the newer-than check for any current
            // code of -1 or more.
            UpdateInfo(
                versionCode = j.optInt("versionCode", -1),
                versionName = j.optString("versionName", "?"),
                url = j.optString("downloadUrl", ""),
                sha256 = j.optString("sha256", ""),
                notes = j.optString("notes", "")
            )
        } catch (_: Exception) {
            // Timeouts, HTTP errors or malformed JSON give null, so no callback is posted.
            null
        }

        // Only surface an update prompt when the published build is strictly newer
        if (info != null && info.versionCode > currentVersionCode) {
            mainHandler.post { callback(info) }
        }
    }
}
