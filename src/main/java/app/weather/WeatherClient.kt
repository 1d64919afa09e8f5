/*
 * Looks up a place name's coordinates with the Open-Meteo geocoding API and its current weather
 * with the forecast API. fetch caches each geocoding answer under a caller-given key, and
 * fetchWeather takes the resulting CandidateRecord to build a CallsignResult. Both pass through
 * throttle, which spaces requests at least 400 ms apart across all threads, and both add their
 * traffic to AppPrefs counters. Network and parse failures inside a request return null.
 */
package app.weather

import android.content.Context
import app.audio.NamedThreadFactory
import app.clock.NetworkHelper
import app.prefs.AppPrefs
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection

class WeatherClient {

    /**
     * Geocoding answers by key with their fetch time; a null value records a place that was not
     * found.
     */
    @JvmField val cache = ConcurrentHashMap<String, CacheEntry<CandidateRecord?>>()
    val weatherCache = ConcurrentHashMap<String, CacheEntry<CallsignResult?>>()
    val fetchExecutor: ExecutorService = Executors.newFixedThreadPool(
        1,
        NamedThreadFactory(AtomicInteger(0), "rigapp-weather")
    )
    val pendingKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val throttleLock = Any()
    @Volatile var lastRequestTime = 0L

    // kode feature perairan (selat, teluk, laut, karang, dsb.) yang di-skip
    // saat memilih hasil geocoding
    val seaFeatureCodes = setOf(
        "STRT", "BAY", "BGHT", "CHN", "CHNM", "CHNN", "COVE",
        "FJD", "FJDS", "GULF", "LGN", "LGNS", "OCN", "SD",
        "SEA", "SHOL", "RF", "RFC", "ANCH", "STRTGATE",
        "SOUND", "BAYS"
    )

    /**
     * No cache lookup here, so each call is a throttled request. A non-200 status, a missing
     * temperature or any exception after opening gives null; weather_code defaults to 0 and is_day
     * to day. openGetConnection runs before the try, so an error while opening propagates.
     */
    fun fetchWeather(context: Context, candidate: CandidateRecord): CallsignResult? {
        throttle()

        val urlString = "https://api.open-meteo.com/v1/forecast" +
                "?latitude=" + candidate.latitude +
                "&longitude=" + candidate.longitude +
                "&current=temperature_2m,weather_code,is_day" +
                "&timezone=auto"

        val connection = openGetConnection(context, urlString)
        try {
            val status = connection.responseCode
            // Only the URL length is counted as sent.
            AppPrefs.addDataTxBytes(context, urlString.toByteArray(Charsets.UTF_8).size.toLong())
            if (status != HttpURLConnection.HTTP_OK) return null

            val stream = connection.inputStream
            val json = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            AppPrefs.addDataRxBytes(context, json.toByteArray(Charsets.UTF_8).size.toLong())

            val current: JSONObject = JSONObject(json).optJSONObject("current") ?: return null
            val temperature = current.optDouble("temperature_2m", Double.NaN)
            if (temperature.isNaN()) return null

            val weatherCode = current.optInt("weather_code", 0)
            val isDay = current.optInt("is_day", 1) == 1

            return CallsignResult(candidate.name, temperature, weatherCode, isDay)
        } catch (e: Exception) {
            return null
        } finally {
            connection.disconnect()
        }
    }

    /**
     * stem is what gets searched, key only names the cache slot. A cache hit returns before
     * throttle, so hits never wait.
     */
    fun fetch(context: Context, stem: String, key: String): CandidateRecord? {
        val hit = cache[key]
        // Entries are reused for up to 24 h (86,400,000 ms). A place not found is cached too, so
        // it is not asked for again for a day; a network error is not cached.
        if (hit != null && System.currentTimeMillis() - hit.timestamp <= 86400000) {
            return hit.value
        }

        throttle()

        val urlString = "https://geocoding-api.open-meteo.com/v1/search" +
                "?name=" + URLEncoder.encode(stem, "UTF-8") +
                "&count=5" +
                "&language=id" +
                "&format=json"

        val connection = openGetConnection(context, urlString)
        var result: CandidateRecord? = null
        try {
            val status = connection.responseCode
            AppPrefs.addDataTxBytes(context, urlString.toByteArray(Charsets.UTF_8).size.toLong())
            // A non-200 status throws nothing, so result stays null and is cached like a place not
            // found.
            if (status == HttpURLConnection.HTTP_OK) {
                val stream = connection.inputStream
                val json = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                AppPrefs.addDataRxBytes(context, json.toByteArray(Charsets.UTF_8).size.toLong())

                val results = JSONObject(json).optJSONArray("results")
                if (results != null && results.length() != 0) {
                    var selected: JSONObject? = null
                    // Takes the first of up to five hits that is not water; a missing feature_code
                    // becomes "" and is accepted. If every hit is water, the null result is
                    // cached.
                    for (idx in 0 until results.length()) {
                        val obj = results.getJSONObject(idx)
                        val code = obj.optString("feature_code", "").uppercase(Locale.ROOT)
                        if (!seaFeatureCodes.contains(code)) {
                            selected = obj
                            break
                        }
                    }
                    val obj = selected
                    if (obj != null) {
                        val lat = obj.optDouble("latitude", Double.NaN)
                        val lon = obj.optDouble("longitude", Double.NaN)
                        // A hit lacking either coordinate is also cached as not found; the name
                        // falls back to stem.
                        if (!lat.isNaN() && !lon.isNaN()) {
                            result = CandidateRecord(lat, lon, obj.optString("name", stem))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // gagal jaringan/parsing: null, tidak di-cache, dicoba lagi di permintaan berikutnya
            return null
        } finally {
            connection.disconnect()
        }

        // Reached only when no exception was thrown.
        cache[key] = CacheEntry(System.currentTimeMillis(), result)
        return result
    }

    // blok sampai minimal 400ms sejak request terakhir
    fun throttle() {
        // The sleep happens inside the lock, so concurrent callers queue; e.g. a last request 150
        // ms ago means sleeping 250 ms. With lastRequestTime at 0 the first call never waits.
        synchronized(throttleLock) {
            val elapsed = System.currentTimeMillis() - lastRequestTime
            val wait = 400L - elapsed
            if (wait > 0) Thread.sleep(wait)
            lastRequestTime = System.currentTimeMillis()
        }
    }

    companion object {
        /**
         * Locale.ROOT keeps lower-casing independent of the device language, e.g. "  Abc " becomes
         * "abc".
         */
        @JvmStatic fun normalizeKey(callsign: String): String {
            return callsign.trim().lowercase(Locale.ROOT)
        }

        /**
         * Returns an unconnected GET with 5 s connect and read timeouts that the caller must
         * disconnect; HTTPS gets NetworkHelper's socket factory when non-null.
         */
        fun openGetConnection(context: Context, url: String): HttpURLConnection {
            val connection = URL(url).openConnection() as HttpURLConnection
            if (connection is HttpsURLConnection) {
                val factory = NetworkHelper.getSocketFactory(context)
                if (factory != null) {
                    connection.sslSocketFactory = factory
                }
            }
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.requestMethod = "GET"
            return connection
        }
    }
}
