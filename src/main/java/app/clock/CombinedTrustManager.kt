package app.clock

import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Trusts a chain that either the system CAs or the bundled ISRG Root X1 accept; the system is
 * asked first.
 */
class CombinedTrustManager(
    private val system: X509TrustManager,
    private val custom: X509TrustManager
) : X509TrustManager {
    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
        try {
            system.checkClientTrusted(chain, authType)
        } catch (e: CertificateException) {
            custom.checkClientTrusted(chain, authType)
        }
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
        try {
            system.checkServerTrusted(chain, authType)
        } catch (e: CertificateException) {
            custom.checkServerTrusted(chain, authType)
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = system.acceptedIssuers + custom.acceptedIssuers
}
