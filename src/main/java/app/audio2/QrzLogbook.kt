/*
 * Uploads one QSO to the QRZ Logbook web API and turns its reply into a LogResult. uploadQso
 * stamps the current UTC date and time, builds an ADIF record with fixed DMR repeater fields,
 * form-encodes it with the API key and POSTs it. It then hands the reply body to parseResponse,
 * which maps the RESULT field to success or an error message. Sent and received byte counts go to
 * AppPrefs counters, and the call blocks on the network.
 */
package app.audio2

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.audio.NamedThreadFactory
import app.clock.NetworkHelper
import app.prefs.AppPrefs
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection

object QrzLogbook {

    /**
     * One worker thread, so tasks submitted here run one at a time in submission order.
     */
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor(
        NamedThreadFactory(AtomicInteger(0), "rigapp-qrz-logbook")
    )
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    // kirim QSO ke QRZ Logbook secara sinkron, dipakai dari background thread
    // fkey = API Key logbook QRZ
    @JvmStatic fun uploadQso(
        context: Context,
        fkey: String,
        stationCallsign: String,
        contactCallsign: String,
        name: String
    ): LogResult {
        // Date and time are both read from this single Calendar snapshot, so they always describe
        // the same instant; MONTH is zero-based, hence the +1.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val qsoDate = String.format(
            Locale.US, "%04d%02d%02d",
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)
        )
        // HHmmss on a 24-hour clock, e.g. 14:05:09 UTC becomes "140509".
        val timeOn = String.format(
            Locale.US, "%02d%02d%02d",
            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)
        )

        // field dasar ADIF-ish (satuan <tag:panjang>isi)
        val adifSb = StringBuilder()
        adifSb.append("<band:4>70cm")
        adifSb.append("<mode:12>DIGITALVOICE")
        adifSb.append("<submode:3>DMR")
        adifSb.append("<prop_mode:3>RPT")
        adifSb.append("<rst_sent:2>59")
        adifSb.append("<rst_rcvd:2>59")
        // Each variable field carries its own length, e.g. a six-character callsign gives
        // "<call:6>" before it; the fixed tags above have hand-written lengths that must change
        // with their text.
        adifSb.append("<call:").append(contactCallsign.length).append(">").append(contactCallsign)
        adifSb.append("<station_callsign:").append(stationCallsign.length).append(">").append(stationCallsign)
        adifSb.append("<qso_date:").append(qsoDate.length).append(">").append(qsoDate)
        adifSb.append("<time_on:").append(timeOn.length).append(">").append(timeOn)
        if (!name.isBlank()) {
            adifSb.append("<name:").append(name.length).append(">").append(name)
        }
        adifSb.append("<eor>")

        // Both values are URL-encoded, so the '<', '>' and any '&' or '=' inside the ADIF are not
        // read as form separators.
        val bodyString = "KEY=" + URLEncoder.encode(fkey, "UTF-8") +
                "&ACTION=INSERT" +
                "&ADIF=" + URLEncoder.encode(adifSb.toString(), "UTF-8")

        val url = URL("https://logbook.qrz.com/api")
        val connection = url.openConnection() as HttpURLConnection
        // NetworkHelper's socket factory is installed only for HTTPS and only when non-null;
        // otherwise the platform default stays.
        if (connection is HttpsURLConnection) {
            val socketFactory = NetworkHelper.getSocketFactory(context)
            if (socketFactory != null) {
                connection.sslSocketFactory = socketFactory
            }
        }
        connection.connectTimeout = 10000
        connection.readTimeout = 10000
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")

        // There is no catch: I/O failures such as timeouts propagate to the caller, while finally
        // still disconnects.
        try {
            OutputStreamWriter(connection.outputStream, Charsets.UTF_8).use { writer ->
                writer.write(bodyString)
            }
            AppPrefs.addDataTxBytes(context, bodyString.toByteArray(Charsets.UTF_8).size.toLong())

            val status = connection.responseCode
            // A non-2xx reply reads the error stream, which may be null; the body then counts as
            // empty.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val json = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            AppPrefs.addDataRxBytes(context, json.toByteArray(Charsets.UTF_8).size.toLong())

            // A non-2xx status with a non-blank body still goes through parseResponse, so the
            // message comes from its fields rather than the status.
            if (status !in 200..299 && json.isBlank()) {
                return LogResult(false, null, "QRZ Logbook tidak merespons (HTTP $status)")
            }
            return parseResponse(json)
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Splits on '&', then at the first '=', upper-casing keys; pairs with no '=' or an empty key
     * are dropped, a later duplicate overwrites an earlier one, and a value that fails to decode
     * is kept raw. E.g. "RESULT=OK&LOGID=123" yields success with log id "123".
     */
    fun parseResponse(json: String): LogResult {
        // respons berbentuk pasangan "KEY=VALUE" dipisah "&", ada yang nilainya URL-encoded
        val fields = HashMap<String, String>()
        for (pair in json.split("&")) {
            val eq = pair.indexOf('=', 0)
            if (eq > 0) {
                val key = pair.substring(0, eq).trim().uppercase(Locale.US)
                val rawValue = pair.substring(eq + 1).trim()
                val value = try {
                    URLDecoder.decode(rawValue, "UTF-8")
                } catch (_: Exception) {
                    rawValue
                }
                fields[key] = value
            }
        }

        val result = fields["RESULT"]
        // The nullable equals is false for a missing RESULT, so checks fall through in order: OK,
        // AUTH, FAIL, any other value, then none.
        if (result.equals("OK", ignoreCase = true)) {
            val logId = fields["LOGID"]
            val msg = if (logId != null) "QSO berhasil dicatat (LOGID $logId)" else "QSO berhasil dicatat"
            return LogResult(true, logId, msg)
        }
        if (result.equals("AUTH", ignoreCase = true)) {
            return LogResult(false, null, "QRZ menolak (AUTH) - API Key salah, atau akun QRZ tidak berlangganan Logbook Data")
        }
        if (result.equals("FAIL", ignoreCase = true)) {
            val reason = fields["REASON"] ?: "QRZ Logbook menolak permintaan (FAIL)"
            return LogResult(false, null, reason)
        }
        if (result != null) {
            // An unknown RESULT without REASON shows the whole raw reply as the reason.
            val reason = fields["REASON"] ?: json
            return LogResult(false, null, "QRZ Logbook: $result - $reason")
        }
        return LogResult(false, null, "Respons QRZ Logbook tidak dikenali")
    }
}
