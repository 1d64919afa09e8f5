/*
 * Bundles many small callbacks into one class: kind selects what the no-argument invoke, the
 * one-argument invoke or onResult does, so each kind must be paired with its matching entry point.
 * The tasks update activity fields, post follow-up runnables, send encoded audio over the active
 * session and compare palette buttons with current colors.
 */
package app.ui

import android.animation.Animator
import android.graphics.Color
import android.net.Uri
import android.widget.Button
import android.widget.Toast
import app.audio2.ConnectionState
import app.clock.UpdateInfo
import com.bradatix.txrx.MainActivity
import com.bradatix.txrx.protocol.OpusCodec
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Lambda

class MainActivityTask(val activity: MainActivity, val kind: Int) : Lambda<Any?>(1), () -> Any?, (Any?) -> Any? {
    /**
     * Kind 0 returns the AudioManager, 1 and 5 post follow-up work and return Unit, and any other
     * kind returns true while receiving, while bridge PTT is on or while the client is
     * transmitting.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager
        1 -> {
            activity.uiHandler.post(MainActionTask(activity, 6)); Unit
        }

        5 -> {
            activity.uiHandler.post(MainActionTask(activity, 8)); Unit
        }

        else -> activity.rxActive || activity.bridgePttOn || activity.client.transmitting
    }

    override fun invoke(value: Any?): Any? = when (kind) {
        2 -> {
            val pcm = value as ByteArray
            val bridge = activity.activeSession
            // Audio is dropped unless a session exists and is REGISTERED; a null encode result
            // also drops the frame without using up a sequence number.
            if (bridge != null && bridge.state == ConnectionState.REGISTERED) {
                val encoded = OpusCodec.INSTANCE.encode(pcm)
                if (encoded != null) {
                    val sequence = bridge.sequence.incrementAndGet()
                    // Packet: type byte 1, low byte of the sequence number, Opus payload
                    val stream = ByteArrayOutputStream()
                    stream.write(1)
                    // Only the low eight bits are sent, so sequence 257 goes out as 1 and the
                    // value wraps every 256 packets.
                    stream.write(sequence and 0xff)
                    stream.write(encoded)
                    bridge.send(stream.toByteArray())
                }
            }
            Unit
        }

        3 -> {
            activity.bridgeTxLevel = (value as Number).toFloat(); Unit
        }

        4 -> {
            activity.bridgeRxLevel = (value as Number).toFloat(); Unit
        }

        8, 11, 13 -> {
            val uri = value as Uri
            MainActivity.onUpdateDownloaded(activity, uri)
            Unit
        }

        9, 12, 14 -> {
            val msg = value as String
            activity.stopDownloadProgress()
            activity.updateDialog?.dismiss()
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
            Unit
        }

        15, 16 -> {
            val info = value as UpdateInfo
            MainActivity.onUpdateInfo(activity, info)
            Unit
        }

        18 -> {
            activity.seekMicGain.progress = (value as Number).toInt(); Unit
        }

        19 -> {
            activity.seekSpeakerGain.progress = (value as Number).toInt(); Unit
        }

        20 -> {
            val animator = value as Animator?
            activity.callsignPulseAnimator?.cancel()
            activity.callsignPulseAnimator = animator
            Unit
        }

        21 -> {
            val button = value as Button
            // Kinds 21 to 23 and the fallback return true when the button's tag color equals the
            // current setting; for example, tag "#FFFFFF" matches a fontColor of Color.WHITE.
            Color.parseColor(button.tag as String) == activity.fontColor
        }

        22 -> {
            val button = value as Button
            Color.parseColor(button.tag as String) == activity.hudBgColor
        }

        23 -> {
            val button = value as Button
            Color.parseColor(button.tag as String) == activity.pttNormalColorValue
        }

        else -> {
            val button = value as Button
            Color.parseColor(button.tag as String) == activity.pttPressedColorValue
        }
    }

    /**
     * Results are posted to uiHandler instead of being handled inline; kind 7 and every kind other
     * than 6 use DatabaseUpdateTask, differing only in its last argument.
     */
    fun onResult(ok: Boolean, id: Int, message: String) {
        when (kind) {
            7 -> activity.uiHandler.post(DatabaseUpdateTask(activity, ok, id, message, 0))
            6 -> activity.uiHandler.post(DmrDataRunnable(ok, activity, id))
            else -> activity.uiHandler.post(DatabaseUpdateTask(activity, ok, id, message, 1))
        }
    }
}
