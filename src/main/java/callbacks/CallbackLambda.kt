/*
 * Serves as one callback object whose behavior depends on kind, with target holding whatever that
 * kind needs. The zero-argument call either resets a button or waits briefly on a thread. The
 * one-argument call collects animators, matches button tags, sets text, forwards a user lookup,
 * normalizes a key or renders a value. The two-argument call searches text for the earliest of
 * several strings. Each kind casts target to its own type, so a kind paired with the wrong target
 * fails with ClassCastException.
 */
package callbacks

import android.animation.Animator
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.prefs.UserInfo
import app.weather.WeatherClient
import java.util.ArrayList

class CallbackLambda(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : kotlin.jvm.internal.Lambda<Any?>(0), Function0<Any?>, Function1<Any?, Any?>, Function2<Any?, Any?, Any?> {

    /**
     * Wraps a two-argument callback as kind 6, which later receives a nullable user and whether
     * one was found.
     */
    constructor(callback: Function2<*, *, *>) : this(6, callback)

    override fun invoke(): Any? {
        when (kind) {
            // Kind 5 expects a Button and enables it again with its fixed label.
            5 -> {
                val button = target as Button
                button.isEnabled = true
                button.text = "\ud83c\udfa4 Tes 5 Detik"
                return Unit
            }
            else -> {
                // Other kinds (7) wait up to one second for the target thread. Any exception,
                // including interruption, is ignored.
                try {
                    (target as Thread).join(1000L)
                } catch (e: Exception) {
                }
                return Unit
            }
        }
    }

    // Finds the first of the given strings at or after the start index; returns its index and length.
    override fun invoke(text: Any?, start: Any?): Any? {
        val sequence = text as CharSequence
        val startIndex = (start as Number).toInt()
        @Suppress("UNCHECKED_CAST")
        val strings = target as List<String>
        val found: Pair<Int, String>?
        if (strings.size == 1) {
            val string = strings.single()
            val index = sequence.indexOf(string, startIndex, false)
            found = if (index >= 0) Pair(index, string) else null
        } else {
            // The range includes sequence.length, so an empty string can still match at the very
            // end, and a negative start is clamped to 0. Example: strings ["ab", "b"], text "cab",
            // start 0: index 0 fails, and at index 1 "ab" is tried first and matches, giving (1,
            // 2). At any index, list order decides which string wins.
            val indices = startIndex.coerceAtLeast(0)..sequence.length
            found = if (sequence is String) {
                indices.firstNotNullOfOrNull { index ->
                    strings.firstOrNull { it.regionMatches(0, sequence, index, it.length, false) }
                        ?.let { Pair(index, it) }
                }
            } else {
                indices.firstNotNullOfOrNull { index ->
                    strings.firstOrNull { it.regionMatches(0, sequence, index, it.length, false) }
                        ?.let { Pair(index, it) }
                }
            }
        }
        if (found != null) {
            // The result carries the match length, not the string.
            return Pair(found.first, found.second.length)
        }
        return null
    }

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            2 -> {
                // Null animators are skipped, so the list only ever gains non-null entries.
                val animator = arg as Animator?
                if (animator != null) {
                    @Suppress("UNCHECKED_CAST")
                    (target as ArrayList<Animator>).add(animator)
                }
                return Unit
            }
            3 -> {
                val view: View = arg as Button
                val tag = view.tag
                // A tag that is not a String counts as null, so a null target matches buttons that
                // have no string tag.
                return (if (tag is String) tag else null) == target as String?
            }
            4 -> {
                val msg = arg as String
                (target as TextView).text = msg
                return Unit
            }
            6 -> {
                val user = arg as UserInfo?
                @Suppress("UNCHECKED_CAST")
                (target as Function2<Any?, Boolean, Any?>).invoke(user, user != null)
                return Unit
            }
            8 -> {
                val text = arg as String
                target as WeatherClient
                // The cast only checks target's type, and normalizeKey is called on WeatherClient
                // itself rather than through target.
                return WeatherClient.normalizeKey(text)
            }
            else -> return if (arg === target) "(this Collection)" else arg.toString()
        }
    }
}
