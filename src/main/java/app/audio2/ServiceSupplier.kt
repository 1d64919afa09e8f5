/*
 * Either supplies the system AudioManager or runs a UsrpClient's audio reception and then clears
 * its state, depending on kind.
 */
package app.audio2

import android.content.Context
import android.media.AudioManager
import kotlin.jvm.internal.Lambda

// kind 0: ambil AudioManager; selain itu: jalankan penerimaan audio lalu bersihkan state
class ServiceSupplier(val owner: UsrpClient, val kind: Int) : Lambda<Any?>(0), () -> Any? {
    /**
     * For any non-zero kind, the audio route is reset and running set to false whether
     * runConnection returns or throws; reset failures are swallowed. If showing the error toast
     * itself throws, that cleanup runs first and the toast's error is rethrown instead of the
     * original.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> owner.context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            else -> {
                try {
                    owner.runConnection()
                } catch (t: Throwable) {
                    try {
                        owner.statusLog.showToastOnMain(
                            "Kesalahan tak terduga saat menerima audio: ${t.javaClass.simpleName}: ${t.message ?: "-"}"
                        )
                    } catch (t2: Throwable) {
                        try {
                            owner.resetAudioRoute()
                        } catch (e: Exception) {
                        }
                        owner.running = false
                        throw t2
                    }
                }
                try {
                    owner.resetAudioRoute()
                } catch (e: Exception) {
                }
                owner.running = false
                Unit
            }
        }
    }
}
