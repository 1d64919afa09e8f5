/*
 * Creates a Handler on the given looper by API level: from P on it calls the static createAsync
 * reflectively, and before P it reflectively calls the three-argument constructor with async set
 * to true, falling back to a plain Handler.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Abstraksi untuk pembuatan [Handler] yang menangani perbedaan API level.
 * Menyediakan fallback jika konstruktor async tidak tersedia.
 */
object HandlerFactory {

    // Cache untuk Choreographer
    @Volatile private var cachedChoreographer: Choreographer? = null

    @JvmStatic
    fun createMainHandler(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // No catch on this branch, so any reflection exception reaches the caller.
            Handler::class
                .java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                Handler::class
                    .java
                    .getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                    .newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Reached only on NoSuchMethodException; this handler is not asynchronous.
                Handler(looper)
            }
        }
    }

}
