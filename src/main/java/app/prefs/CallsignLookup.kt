package app.prefs

import android.content.Context
import app.audio.NamedThreadFactory
import app.clock.NetworkHelper
import org.json.JSONObject
import java.io.BufferedWriter
import java.io.File
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class CallsignLookup {
    /** Cache callsign/ID. Key: "cs:<CALLSIGN>" atau "id:<dmrId>". */
    @JvmField val callsignCache = ConcurrentHashMap<String, CacheEntry>()
    @JvmField val lookupKeys = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()
    /** Thread pool untuk query worker (maksimal 2 thread) */
    @JvmField val queryExecutor: java.util.concurrent.ExecutorService =
        Executors.newFixedThreadPool(2, NamedThreadFactory(AtomicInteger(0), "demoapp-live-query"))

    /** Rate limiting: timestamp request terakhir (global) */
    @Volatile
    private var lastRequestTime: Long = 0L

    /** Lock untuk rate limiting antar request */
    private val rateLimitLock = Any()

    /** Counter penulisan ke cache file, jika >= 200 file cache ditulis ulang */
    private val writeCount = AtomicInteger(0)
    @Volatile
    private var dirty = false
    private val fileLock = Any()

    companion object {
        // Keys are trimmed, and callsigns are uppercased so lookups ignore case.
        @JvmStatic fun cacheKeyForCallsign(callsign: String): String =
            "cs:${callsign.trim().uppercase()}"
        @JvmStatic fun cacheKeyForId(id: String): String =
            "id:${id.trim()}"

        /** Parse respons JSON dari server API menjadi UserInfo. Format: {"found":true,"result":{...}} atau {"success":true,"data":{...}} */
        private fun parseRecord(text: String): UserInfo? {
            return try {
                val root = JSONObject(text)
                // "found" falls back to "success". If both are absent, the record is treated as
                // not found.
                val found = root.optBoolean("found", root.optBoolean("success", false))
                if (!found) return null
                // Normalisasi berbagai format response API
                val data = root.optJSONObject("data") ?: root.optJSONObject("result") ?: root
                val id = data.firstNonEmpty("radio_id", "dmr_id", "RADIO_ID", "id", "ID")
                val cs = data.firstNonEmpty("callsign", "CALLSIGN", "call")
                val firstName = data.firstNonEmpty("first_name", "FIRST_NAME", "nama_depan")
                val rawLastName = data.firstNonEmpty("last_name", "LAST_NAME", "nama_belakang")
                val fullName = data.firstNonEmpty("nama", "name", "NAMA", "full_name").ifBlank {
                    listOf(firstName, rawLastName)
                        .filter(String::isNotBlank)
                        .joinToString(" ")
                }
                // The name is the last name, or the first name when the last name is blank.
                val name = rawLastName.ifBlank { firstName }
                val kecamatan = data.firstNonEmpty("city", "kecamatan", "KECAMATAN")
                val kabupaten = data.firstNonEmpty("state", "kabupaten", "kab_kota", "KABUPATEN")
                val propinsi = data.firstNonEmpty("country", "propinsi", "provinsi", "province", "COUNTRY")
                val group = data.firstNonEmpty("group", "GROUP").ifBlank { "AMATEUR" }
                // A record with neither an ID nor a callsign is discarded.
                if (id.isBlank() && cs.isBlank()) null
                else UserInfo(id, cs, fullName, firstName, name, kecamatan, kabupaten, propinsi, group)
            } catch (_: Exception) {
                null
            }
        }

        /**
         * Ambil nilai string pertama yang tidak kosong dari daftar key.
         * Menangani null, whitespace, dan representasi text "null".
         */
        private fun JSONObject.firstNonEmpty(vararg keys: String): String {
            for (k in keys) {
                if (!has(k) || isNull(k)) continue
                val v = optString(k, "").trim()
                // A literal "null" string, in any case, is treated as empty.
                if (v.isNotEmpty() && !v.equals("null", true)) return v
            }
            return ""
        }
    }

    /**
     * Ambil data callsign dari cache memori.
     * TTL: 30 hari untuk entries sukses, 5 menit untuk entries gagal.
     * @return CacheEntry jika ditemukan dan belum expired, null jika tidak ditemukan atau expired.
     */
    fun getCached(key: String): CacheEntry? {
        val entry = callsignCache[key] ?: return null
        // Successes live 30 days (2,592,000,000 ms) and failures 5 minutes (300,000 ms), so misses
        // are retried soon. Expired entries are removed when read.
        val ttl = if (entry.info != null) 2_592_000_000L else 300_000L
        if (System.currentTimeMillis() - entry.atMs > ttl) {
            callsignCache.remove(key)
            return null
        }
        return entry
    }

    /**
     * Simpan data callsign ke cache memori + file persisten.
     * Jika sukses (info != null): tambahkan ke file jsonl dan tulis ulang file setiap 200 tulisan.
     */
    fun putCached(context: Context, key: String, info: UserInfo?) {
        // Failed lookups are cached in memory only and are never written to the file.
        callsignCache[key] = CacheEntry(info, System.currentTimeMillis())
        if (info != null) {
            try {
                val obj = JSONObject()
                    .put("k", key)
                    .put("t", System.currentTimeMillis())
                    .put("dmrId", info.dmrId)
                    .put("callsign", info.callsign)
                    .put("nama", info.name)
                    .put("firstName", info.firstName)
                    .put("lastName", info.lastName)
                    .put("kecamatan", info.district)
                    .put("kabupaten", info.regency)
                    .put("propinsi", info.province)
                    .put("group", info.group)
                // Append satu baris jsonl (newline-delimited JSON)
                synchronized(fileLock) { File(context.filesDir, "amatir_orari_cache.jsonl").appendText(obj.toString() + "\n") }
                // Every 200th append rewrites the file from memory, which drops duplicate and
                // expired lines that accumulate from appending.
                if (writeCount.incrementAndGet() >= 200) {
                    writeCount.set(0)
                    synchronized(fileLock) { saveCacheFile(context) }
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Tulis ulang file cache persisten dari cache memori (entri gagal dan yang lebih tua dari 30 hari dilewati).
     */
    private fun saveCacheFile(context: Context) {
        try {
            val cutoff = System.currentTimeMillis() - 2_592_000_000L // 30 hari
            val file = File(context.filesDir, "amatir_orari_cache.jsonl")
            // Writing to a temp file and then renaming means a failed write never truncates the
            // existing cache file.
            val tmp = File(context.filesDir, "amatir_orari_cache.jsonl.tmp")
            BufferedWriter(OutputStreamWriter(tmp.outputStream(), Charsets.UTF_8), 8192).use { writer ->
                for ((key, entry) in callsignCache) {
                    val info = entry.info ?: continue // entri gagal tidak ditulis
                    // Entries older than 30 days are left out even if they are still in memory.
                    if (entry.atMs < cutoff) continue
                    val obj = JSONObject()
                        .put("k", key)
                        .put("t", entry.atMs)
                        .put("dmrId", info.dmrId)
                        .put("callsign", info.callsign)
                        .put("nama", info.name)
                        .put("firstName", info.firstName)
                        .put("lastName", info.lastName)
                        .put("kecamatan", info.district)
                        .put("kabupaten", info.regency)
                        .put("propinsi", info.province)
                        .put("group", info.group)
                    writer.write(obj.toString())
                    writer.newLine()
                }
            }
            tmp.renameTo(file)
        } catch (_: Exception) {}
    }

    /**
     * Cari callsign di cache memori berdasarkan DMR ID atau callsign.
     * Urut: cari by ID dulu, kalau tidak ada cari by callsign.
     * @return UserInfo jika ditemukan di cache, null jika tidak ada.
     */
    fun lookupCached(dmrId: String, callsign: String): UserInfo? {
        // A blank ID or "0" counts as no ID. The ID is checked first, and a cached failure for the
        // ID returns null without trying the callsign.
        val id = dmrId.trim().let { if (it.isNotEmpty() && it != "0") it else null }
        if (id != null) {
            val entry = getCached(cacheKeyForId(id))
            if (entry != null) return entry.info
        }
        if (callsign.isNotBlank()) {
            val entry = getCached(cacheKeyForCallsign(callsign))
            if (entry != null) return entry.info
        }
        return null
    }

    /** Query jaringan ke server API.
     * 1. Rate limit: tunggu hingga 350 ms sejak request terakhir
     * 2. HTTP GET ke server
     * 3. Catat statistik data tx/rx ke AppPrefs
     * 4. Parse JSON response
     */
    fun fetchFromNetwork(context: Context, qs: String): UserInfo? {
        // The sleep happens inside the lock, so requests from both pool threads are spaced at
        // least 350 ms apart. For example, if the last request was 100 ms ago, this sleeps 250 ms.
        synchronized(rateLimitLock) {
            val elapsed = System.currentTimeMillis() - lastRequestTime
            val waitMs = 350L - elapsed
            if (waitMs > 0) Thread.sleep(waitMs)
            lastRequestTime = System.currentTimeMillis()
        }
        val url = "http://demoapp.example/source/queryg.php?$qs"
        return (URL(url).openConnection() as HttpURLConnection).let { conn ->
            // Gunakan custom SSLSocketFactory jika HTTPS
            if (conn is javax.net.ssl.HttpsURLConnection) {
                NetworkHelper.getSocketFactory(context)?.let { conn.sslSocketFactory = it }
            }
            // Connect and read each time out after 4 s.
            conn.connectTimeout = 4000
            conn.readTimeout = 4000
            conn.requestMethod = "GET"
            try {
                val code = conn.responseCode
                // Hitung data statistik TX (request ke server)
                AppPrefs.addDataTxBytes(context, url.toByteArray().size.toLong())
                if (code == 200) {
                    val text = conn.inputStream.bufferedReader().use { it.readText() }
                    // Hitung data statistik RX (response dari server)
                    AppPrefs.addDataRxBytes(context, text.toByteArray().size.toLong())
                    parseRecord(text)
                } else null
            } finally {
                // The connection is closed even when reading throws. Exceptions still propagate to
                // the caller.
                conn.disconnect()
            }
        }
    }

}
