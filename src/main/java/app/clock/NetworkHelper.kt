package app.clock

import android.content.Context
import com.bradatix.txrx.R
import javax.net.ssl.SSLSocketFactory

object NetworkHelper {

    // cached reusable SSLSocketFactory | thread-safe via volatile | set on the first successful build
    // volatile SSLSocketFactory | null if not yet initialized | safe for concurrent reads after publish
    @Volatile
    var cachedSocketFactory: SSLSocketFactory? = null

    // 16-point compass direction labels (Indonesian abbreviations), clockwise starting at north (U)
    @JvmField val COMPASS_POINTS = arrayOf(
        "U", "UTL", "TL", "TLT", "T", "TGT", "TG", "TGS",
        "S", "SBD", "BD", "BDB", "B", "BLB", "BL", "BLU"
    )

    // build an SSLSocketFactory from system CAs + bundled ISRG Root X1 | cached after first success | null on failure
    fun getSocketFactory(context: Context): SSLSocketFactory? {
        cachedSocketFactory?.let { return it }

        return try {
            // System trust manager
            val tmf = javax.net.ssl.TrustManagerFactory.getInstance(
                javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm()
            )
            tmf.init(null as java.security.KeyStore?)
            val systemTm = tmf.trustManagers.filterIsInstance<javax.net.ssl.X509TrustManager>().firstOrNull()
                ?: return null

            // Custom trust manager with bundled ISRG Root X1
            val cf = java.security.cert.CertificateFactory.getInstance("X.509")
            val rootCa = context.resources.openRawResource(R.raw.isrg_root_x1).use {
                cf.generateCertificate(it) as java.security.cert.X509Certificate
            }
            val ks = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType())
            ks.load(null, null)
            ks.setCertificateEntry("isrg_root_x1", rootCa)
            val ctm = javax.net.ssl.TrustManagerFactory.getInstance(
                javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm()
            )
            ctm.init(ks)
            val customTm = ctm.trustManagers.filterIsInstance<javax.net.ssl.X509TrustManager>().firstOrNull()
                ?: return null

            val combinedTm = CombinedTrustManager(systemTm, customTm)
            val ctx = javax.net.ssl.SSLContext.getInstance("TLS")
            ctx.init(null, arrayOf<javax.net.ssl.TrustManager>(combinedTm), null)
            ctx.socketFactory.also { cachedSocketFactory = it }
        } catch (_: Exception) {
            null
        }
    }

    // Convert decimal degrees to a 6-character Maidenhead grid locator (field, square, subsquare)
    // args: lat in decimal degrees, lon in decimal degrees (-180 to +180)
    // return: 6-character gridlocator, e.g. "OJ32ab"
    @JvmStatic fun toGridLocator(latitudeDeg: Double, longitudeDeg: Double): String {
        val lon = (longitudeDeg + 180.0).coerceAtMost(359.999999)
        val lat = (latitudeDeg + 90.0).coerceAtMost(179.999999)
        val f1 = (lon / 20.0).toInt().coerceIn(0, 17)
        val f2 = (lat / 10.0).toInt().coerceIn(0, 17)
        val fr1 = lon - f1 * 20.0
        val fr2 = lat - f2 * 10.0
        val nx = (fr1 / 2.0).toInt().coerceIn(0, 9)
        val ny = (fr2 / 1.0).toInt().coerceIn(0, 9)
        val s5 = (((fr1 - nx * 2.0) / (2.0 / 24.0)).toInt()).coerceIn(0, 23)
        val s6 = (((fr2 - ny * 1.0) / (1.0 / 24.0)).toInt()).coerceIn(0, 23)
        return buildString {
            append(('A' + f1))
            append(('A' + f2))
            append(nx)
            append(ny)
            append(('a' + s5))
            append(('a' + s6))
        }
    }
}
