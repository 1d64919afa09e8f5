package app.prefs

import android.content.Context
import app.clock.NetworkHelper
import app.ui.MainActivityTask
import app.ui.MainActivityAction
import kotlin.concurrent.thread
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.HttpsURLConnection

class UserDatabase {
    @JvmField val byDmrId = ConcurrentHashMap<String, UserInfo>()
    private val byCallsign = ConcurrentHashMap<String, UserInfo>()
    @JvmField val cacheFileName = "k2pi_user_db_cache.csv"
    @JvmField @Volatile var loading = false

    // Schedules the database load; while a load is running, only the wait task is scheduled.
    fun load(context: Context, forceLatest: Boolean, task: MainActivityTask) {
        if (loading) {
            thread(name = "user-db-load-wait") { MainActivityAction(this@UserDatabase, task).invoke() }
            return
        }
        loading = true
        thread(name = "user-db-load") { DatabaseDownloadTask(context, this@UserDatabase, forceLatest, task).invoke() }
    }

    fun findByCallsign(callsign: String): UserInfo? {
        val key = callsign.trim().uppercase()
        return byCallsign[key]
    }

    fun findByDmrId(dmrId: String): UserInfo? {
        val key = dmrId.trim()
        return byDmrId[key]
    }

    fun parseRecords(raw: String): Int {
        // Parses CSV text into the maps; returns the number of users stored.
        synchronized(this@UserDatabase) {
            var cnt = 0
            val lines = raw.split("\r\n", "\n", "\r")
            var headerSkipped = false
            // Set when the first row starts with a "No" column; that column is then dropped from every row
            var skipNumberColumn = false
            for (line in lines) {
                val trimmed = line.trim()
                if (trimmed.isEmpty())
                    continue
                // CSV with quoted fields: split on commas outside quotes
                val fields = mutableListOf<String>()
                val sb = StringBuilder()
                var inQuotes = false
                for (ch in trimmed) {
                    when {
                        // Quote characters are dropped, not kept; a doubled quote toggles twice
                        // and leaves nothing.
                        ch == '"' -> inQuotes = !inQuotes
                        ch == ',' && !inQuotes -> {
                            fields.add(sb.toString())
                            sb.setLength(0)
                        }
                        else -> sb.append(ch)
                    }
                }
                fields.add(sb.toString())
                // Lines without a comma outside quotes are skipped.
                if (fields.size < 2)
                    continue
                // Trim whitespace and trailing semicolons from fields
                val cleaned = fields.mapTo(mutableListOf<String>()) { it.trim().trimEnd(';').trim() }.let { fields ->
                    if (!headerSkipped) {
                        // Only the first row with two or more fields is checked for a header.
                        if (fields[0].trim() == "No")
                            skipNumberColumn = true
                        headerSkipped = true
                    }
                    if (skipNumberColumn && fields.size > 1)
                        return@let fields.drop(1)
                    fields
                }
                val id = cleaned[0].trim()
                if (id.isEmpty())
                    continue
                // Skip rows whose ID is not numeric, e.g. header rows.
                if (!id[0].isDigit())
                    continue
                val cs = cleaned.getOrNull(1)?.trim() ?: ""  // CALLSIGN
                // Rows with at least 8 fields, counted after any "No" column is dropped, have
                // separate first and last names: id, callsign, first, last, state, country, extra,
                // group. Shorter rows have only one name column, at index 2.
                val wideRow = cleaned.size >= 8
                val fn = if (wideRow) cleaned.getOrNull(2)?.trim()?.cleanName() ?: "" else ""  // first name (wide rows only)
                var ln = cleaned.getOrNull(if (wideRow) 3 else 2)?.trim()?.cleanName() ?: ""  // last name, brackets removed
                // Built before the last-name fallback below, so a first name is never doubled in
                // the full name.
                val full = listOf(fn, ln).filter { it.isNotEmpty() }.joinToString(" ")  // first and last name joined
                // Only matters for wide rows; in short rows fn is always empty.
                if (ln.isBlank()) ln = fn
                val st = cleaned.getOrNull(if (wideRow) 4 else 3)?.trim() ?: ""
                val co = cleaned.getOrNull(if (wideRow) 5 else 4)?.trim() ?: ""
                val ce = cleaned.getOrNull(if (wideRow) 6 else 5)?.trim() ?: ""
                var gr = cleaned.getOrNull(if (wideRow) 7 else 6)?.trim() ?: ""  // GROUP
                if (gr.isBlank()) gr = "AMATEUR"
                // A reload keeps an earlier LotW group for the same DMR ID, or else the same
                // callsign, unless the new row already names one. This way a fresh CSV doesn't
                // drop that marking.
                if (!gr.contains("lotw", ignoreCase = true)) {  // keep an existing LotW group for this user
                    val prev = byDmrId[id]?.group ?: (if (cs.isNotEmpty()) byCallsign[cs.uppercase()]?.group else null)
                    if (prev != null && prev.contains("lotw", ignoreCase = true))
                        gr = prev
                }
                val ui = UserInfo(id, cs, full, fn, ln, st, co, ce, gr)
                // Use DMR ID as primary key
                byDmrId[id] = ui
                // Also store by callsign (uppercase)
                if (cs.isNotEmpty())
                    byCallsign[cs.uppercase()] = ui
                cnt++
            }
            return cnt
        }
    }

    companion object {
        /**
         * Strips bracketed parts and an optional hyphen before them, e.g. "Anna - [note]" becomes
         * "Anna".
         */
        private fun String.cleanName(): String = replace(Regex("""\s*-?\s*\[[^\]]*\]"""), "").trim().trim('-').trim()

        /**
         * Download raw CSV text via HTTP(S).
         *
         * @param url remote URL (https or http)
         * @return raw CSV text (UTF-8)
         */
        @JvmStatic fun download(db: UserDatabase, url: String, context: Context): String {
            val connection = URL(url).openConnection() as HttpURLConnection
            if (connection is HttpsURLConnection) {
                NetworkHelper.getSocketFactory(context)?.let { connection.sslSocketFactory = it }
            }
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.requestMethod = "GET"
            connection.setRequestProperty("Accept-Encoding", "gzip")  // request gzip

            try {
                // Any status but 200 throws; the connection is still closed in finally.
                val code = connection.responseCode
                if (code != HttpURLConnection.HTTP_OK) {
                    throw IOException("HTTP $code")
                }

                // Tx counts only the URL length.
                AppPrefs.addDataTxBytes(context, url.toByteArray().size.toLong())
                // Decompression is done here only when the server reports gzip. The Rx count above
                // is the compressed size.
                val gzip = connection.contentEncoding?.equals("gzip", ignoreCase = true) == true
                val raw = connection.inputStream.use { it.readBytes() }
                AppPrefs.addDataRxBytes(context, raw.size.toLong())
                val bytes = if (gzip) {
                    java.util.zip.GZIPInputStream(raw.inputStream()).use { it.readBytes() }
                } else {
                    raw
                }
                return String(bytes, Charsets.UTF_8)
            } finally {
                connection.disconnect()
            }
        }
    }
}
