package app.audio

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import kotlin.math.roundToInt
import effects.ReverbEffect
import app.audio2.AudioSource
import app.ui.MainActivityTask
import app.worker.WorkerThread
import com.bradatix.txrx.MainActivity
import java.util.concurrent.ArrayBlockingQueue
import kotlin.math.sqrt
import android.media.AudioDeviceCallback
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import app.audio2.UsrpClient
import common.AppGlobals
import effects.EchoEffect
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda

/**
 * Class untuk memproses audio dengan berbagai filter dan efek.
 * Menggunakan thread terpisah untuk pemrosesan dan capture audio secara real time.
 *
 * @param activity MainActivity untuk mengambil AudioManager dari context aplikasi.
 */
class AudioProcessor(activity: MainActivity) {

    // --- Threads dan Flags untuk proses perekaman dan pemrosesan ---
    @Volatile private var captureRunning = false
    private var captureThread: WorkerThread? = null
    @Volatile private var playbackRunning = false
    private var playbackThread: WorkerThread? = null
    private var frameSink: MainActivityTask? = null
    private var levelSink: MainActivityTask? = null
    private var playbackLevelSink: MainActivityTask? = null

    @Volatile @JvmField var muted = false

    /** Memilih batas referensi dan penguatan maksimum saat headset terhubung */
    @Volatile private var headsetConnected = false

    // --- Audio device callback untuk memantau perubahan perangkat audio ---
    private var deviceCallback: android.media.AudioDeviceCallback? = null

    // --- Pengaturan audio ---
    @Volatile private var enabled: Boolean = false
    @Volatile private var bassGainDb: Float = 0f
    @Volatile private var trebleGainDb: Float = 0f
    @Volatile private var pitch: Float = 1f
    @Volatile private var hallLevel: Float = 0f
    @Volatile private var echoLevel: Float = 0f
    @Volatile private var lowCutOn: Boolean = true
    @Volatile private var noiseGatePercent: Int = 0
    @Volatile private var compressorPercent: Int = 0
    @Volatile private var presenceDb: Float = 0f
    @Volatile private var outputTrimPercent: Int = 100

    @Volatile @JvmField var txBoost: Float = 1.5f
    @Volatile @JvmField var rxBoost: Float = 1.5f
    @Volatile private var masterGain: Float = 1.0f

    // --- State filter DC: sampel masuk dan keluaran sebelumnya ---
    @Volatile private var dcPrevInput = 0.0
    @Volatile private var dcPrevOutput = 0.0

    // --- Tahap pemrosesan ---
    private val inputFilter = BiquadFilter()
    private val toneFilter = BiquadFilter()
    private val pitchShifter = AudioSettings()
    private val reverb = ReverbEffect()
    private val echo = EchoEffect()
    private val lowCut = Compressor()
    private val noiseGate = GainProcessor()
    private val compressor = DynamicsProcessor()
    private val presence = DynamicsProcessor(0)

    // --- AutoGain constants ---
    private val targetRms = 6000.0
    private val silenceThreshold = 80.0
    private val minGain = 1.0f
    private val maxGain = 4.0f
    private val gainDown = 0.5f
    private val gainUp = 0.03f
    @Volatile private var smoothedGain = 1.0f

    // --- Penguatan adaptif (headset/normal) ---
    private val playbackTargetRms = 6500.0
    private val headsetTargetRms = 4200.0
    private val playbackSilenceRms = 120.0
    private val minPlaybackGain = 0.5f
    private val maxPlaybackGain = 3.5f
    private val headsetMaxPlaybackGain = 2.0f
    private val playbackGainDown = 0.45f
    private val playbackGainUp = 0.04f
    @Volatile private var playbackGain = 1.0f

    /**
     * The queue holds at most 25 buffers.
     */
    @JvmField val sampleQueue = ArrayBlockingQueue<ByteArray>(25)

    // --- Integrasi Bluetooth/SCO ---
    private val audioManager: android.media.AudioManager =
        activity.applicationContext.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager

    /**
     * Filter DC (high-pass) pada PCM 16-bit little endian.
     * Mengembalikan salinan buffer yang sudah difilter beserta nilai RMS-nya.
     */
    private fun removeDcOffset(input: ByteArray): Pair<ByteArray, Double> {
        // Empty input is returned as the same array, not a copy, with RMS 0.
        if (input.isEmpty()) {
            return Pair(input, 0.0)
        }
        val out = input.copyOf()
        var i = 0
        var sumSquares = 0.0
        var count = 0
        // With an odd length, the trailing byte is copied unchanged and left out of the RMS.
        while (i + 1 < out.size) {
            // The low byte is masked with 0xff so it is not sign-extended, and toShort keeps the
            // signed 16-bit range. For example, bytes 0x34, 0x12 give 4660, and 0xFF, 0xFF give
            // -1.
            val sample = ((out[i + 1].toInt() shl 8) or (out[i].toInt() and 0xff)).toShort().toDouble()
            val diff = sample - dcPrevInput
            // This is a one-pole high-pass, y = x - prevX + 0.995 * prevY, so a constant input
            // decays to zero. The state persists between calls, so consecutive buffers must come
            // from one stream and arrive in order.
            val filtered = dcPrevOutput * 0.995 + diff
            dcPrevInput = sample
            dcPrevOutput = filtered
            // Clamped to the 16-bit range before splitting into bytes, so loud peaks saturate
            // instead of wrapping to the opposite sign.
            val clamped = filtered.roundToInt().coerceIn(-32768, 32767)
            out[i] = (clamped and 0xff).toByte()
            out[i + 1] = ((clamped shr 8) and 0xff).toByte()
            val value = clamped.toDouble()
            sumSquares += value * value
            count++
            i += 2
        }
        // The RMS is taken over the filtered, clamped samples. For example, samples 3 and -4 give
        // sqrt(12.5), about 3.54.
        val rms = if (count == 0) 0.0 else sqrt(sumSquares / count)
        return Pair(out, rms)
    }

    /** Penguatan adaptif: naik perlahan saat level rendah, turun cepat saat level melewati target. */
    private fun updatePlaybackGain(level: Double): Float {
        val headset = headsetConnected
        val reference = if (headset) headsetTargetRms else playbackTargetRms
        val upperLimit = if (headset) headsetMaxPlaybackGain else maxPlaybackGain
        if (level < playbackSilenceRms) {
            val current = playbackGain
            // Below playbackSilenceRms the gain drifts toward 1.0 at playbackGainUp. For example,
            // 3.0 becomes 3.0 + (1 - 3) * 0.04 = 2.92. Only the returned value is clamped on this
            // path; the stored value is not.
            playbackGain = (1.0f - playbackGain) * playbackGainUp + current
            return playbackGain.coerceIn(minPlaybackGain, upperLimit)
        }
        // The target is reference / level. For example, at level 2000 it is 6500 / 2000 = 3.25 in
        // normal mode, while with a headset it is 2.1, clamped to 2.0.
        val target = (reference / level).toFloat().coerceIn(minPlaybackGain, upperLimit)
        // A falling gain moves at 0.45 per call and a rising gain at 0.04, so loud input is pulled
        // down quickly and quiet input recovers slowly.
        val rate = if (target < playbackGain) playbackGainDown else playbackGainUp
        val current = playbackGain
        playbackGain = (target - playbackGain) * rate + current
        playbackGain = playbackGain.coerceIn(minPlaybackGain, upperLimit)
        return playbackGain
    }

    /** AutoGain: menghaluskan penguatan menuju targetRms / level dalam batas minGain..maxGain. */
    private fun updateAutoGain(level: Double): Float {
        // Quiet input below silenceThreshold eases the gain back toward 1.0 at gainUp. The stored
        // value is not clamped here.
        if (level < silenceThreshold) {
            val current = smoothedGain
            smoothedGain = (1.0f - smoothedGain) * gainUp + current
            return smoothedGain.coerceIn(minGain, maxGain)
        }
        // For example, at level 1000 the target is 6000 / 1000 = 6, clamped to 4. The gain then
        // falls by half the gap per call and rises by 3% of it.
        val target = (targetRms / level).toFloat().coerceIn(minGain, maxGain)
        val rate = if (target < smoothedGain) gainDown else gainUp
        val current = smoothedGain
        smoothedGain = (target - smoothedGain) * rate + current
        smoothedGain = smoothedGain.coerceIn(minGain, maxGain)
        return smoothedGain
    }

    /** Apakah perangkat audio Bluetooth (SCO/A2DP) terhubung */
    fun isBluetoothConnected(): Boolean {
        // From API 23 the device list also detects SCO. On older versions only the A2DP flag is
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            for (info in devices) {
                if (info.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || info.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    return true
                }
            }
            return false
        }
        return audioManager.isBluetoothA2dpOn
    }

    /** Apakah headset/headphone kabel atau headset USB terhubung */
    fun isWiredHeadsetConnected(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            for (info in devices) {
                if (info.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                    info.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    info.type == AudioDeviceInfo.TYPE_USB_HEADSET
                ) {
                    return true
                }
            }
            return false
        }
        return audioManager.isWiredHeadsetOn
    }

    /** Volume stream musik sebagai pecahan 0..1 (1 jika tidak dapat dibaca) */
    fun getMediaVolumeFraction(): Float {
        return try {
            val streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // A zero maximum would divide by zero, and any read error also yields 1.0, so the
            // result never falls to 0 from a failed read.
            if (streamMaxVolume <= 0) {
                1.0f
            } else {
                (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / streamMaxVolume).coerceIn(0.0f, 1.0f)
            }
        } catch (e: Exception) {
            1.0f
        }
    }

    /** Terapkan pengaturan audio; semua nilai dibatasi ke rentang yang valid */
    fun applySettings(
        enabled: Boolean,
        bassDb: Float,
        trebleDb: Float,
        pitchPercent: Int,
        hallPercent: Int,
        echoPercent: Int,
        lowCutOn: Boolean,
        noiseGatePercent: Int,
        compressorPercent: Int,
        presence: Float,
        outputTrimPercent: Int,
    ) {
        this.enabled = enabled
        bassGainDb = bassDb.coerceIn(-12.0f, 12.0f)
        trebleGainDb = trebleDb.coerceIn(-12.0f, 12.0f)
        // pitch itself is not clamped. Only the shifter's copy is limited, so 200% gives
        // pitch 2.0 but ratio 1.8.
        pitch = pitchPercent / 100.0f
        pitchShifter.ratio = pitch.coerceIn(0.6f, 1.8f)
        hallLevel = (hallPercent / 100.0f).coerceIn(0.0f, 1.0f)
        echoLevel = (echoPercent / 100.0f).coerceIn(0.0f, 1.0f)
        this.lowCutOn = lowCutOn
        this.noiseGatePercent = noiseGatePercent.coerceIn(0, 100)
        this.compressorPercent = compressorPercent.coerceIn(0, 100)
        presenceDb = presence.coerceIn(-12.0f, 12.0f)
        // The output trim is limited to 50..150 percent.
        this.outputTrimPercent = outputTrimPercent.coerceIn(50, 150)
    }

    /** Fungsi untuk menghentikan pemrosesan audio */
    fun stopRecording() {
        // The flag is cleared before the interrupt so the thread sees false when it wakes.
        captureRunning = false
        captureThread?.interrupt()
        captureThread = null
        levelSink?.invoke(0f)
    }

    /** Fungsi untuk melepaskan semua resources audio */
    fun release() {
        // The flag is cleared before the interrupt, and the queue is emptied so no captured
        // buffers remain after release.
        playbackRunning = false
        playbackThread?.interrupt()
        playbackThread = null
        sampleQueue.clear()
        playbackLevelSink?.invoke(0f)
        // Exceptions from unregistering are swallowed so the callback reference is still cleared.
        try {
            deviceCallback?.let { audioManager.unregisterAudioDeviceCallback(it) }
        } catch (_: Exception) {
        }
        deviceCallback = null
    }

    /** Mode audio yang sedang digunakan */
    @Volatile @JvmField var mode: AudioSource = AudioSource.PHONE

    /**
     * Mulai merekam: PCM 8 kHz mono dalam frame 320 byte (20 ms) lewat rantai efek ke
     * [frameSink], dan level frame (0..1) ke [levelSink].
     */
    fun startRecording(frameSink: MainActivityTask, levelSink: MainActivityTask) {
        if (captureRunning) return
        this.frameSink = frameSink
        this.levelSink = levelSink
        captureRunning = true
        captureThread = WorkerThread(object : Lambda<Unit>(0), () -> Unit {
            override fun invoke() = captureLoop()
        }).apply { name = "k2pi-bridge-capture"; start() }
    }

    private fun updateHeadsetConnected() {
        headsetConnected = isBluetoothConnected() || isWiredHeadsetConnected()
    }

    /** Mulai memutar antrean [sampleQueue] ke speaker; level tiap frame (0..1) ke [levelSink]. */
    fun startPlayback(levelSink: MainActivityTask) {
        if (playbackRunning) return
        playbackLevelSink = levelSink
        masterGain = getMediaVolumeFraction()
        updateHeadsetConnected()
        if (deviceCallback == null) {
            val callback = object : AudioDeviceCallback() {
                override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) = updateHeadsetConnected()

                override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) = updateHeadsetConnected()
            }
            try {
                audioManager.registerAudioDeviceCallback(callback, null)
                deviceCallback = callback
            } catch (_: Exception) {
            }
        }
        playbackRunning = true
        playbackThread = WorkerThread(object : Lambda<Unit>(0), () -> Unit {
            override fun invoke() = playbackLoop()
        }).apply { name = "k2pi-bridge-playback"; start() }
    }

    /** Loop perekaman; berhenti saat captureRunning dimatikan atau mikrofon tidak merespons. */
    private fun captureLoop() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO)
        } catch (_: Throwable) {
        }
        val minBuf = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val phone = mode == AudioSource.PHONE
        val bluetooth = isBluetoothConnected()
        // PHONE memakai sumber voice-communication, selain itu mic biasa; sumber lain jadi cadangan.
        val primary = if (phone) MediaRecorder.AudioSource.VOICE_COMMUNICATION else MediaRecorder.AudioSource.MIC
        val fallback = if (phone) MediaRecorder.AudioSource.MIC else MediaRecorder.AudioSource.VOICE_COMMUNICATION
        val recorder = if (minBuf <= 0) null else UsrpClient.openRecorder(minBuf, primary) ?: UsrpClient.openRecorder(minBuf, fallback)
        if (recorder == null) {
            captureRunning = false
            return
        }
        // Mic headset Bluetooth butuh mode komunikasi dan jalur SCO.
        try {
            if (phone || bluetooth) audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            if (bluetooth) {
                audioManager.startBluetoothSco()
                audioManager.isBluetoothScoOn = true
            }
        } catch (_: Exception) {
        }
        val buffer = ByteArray(320)
        try {
            recorder.startRecording()
            var failedReads = 0
            while (captureRunning) {
                val read = recorder.read(buffer, 0, buffer.size)
                if (read <= 0) {
                    if (++failedReads > 100) break
                    Thread.sleep(5)
                    continue
                }
                failedReads = 0
                val pcm = buffer.copyOf(read).copyOf(buffer.size)
                inputFilter.filter(pcm)
                // AutoGain hanya untuk mode PHONE tanpa Bluetooth, seperti jalur USRP.
                val gain = if (phone && !bluetooth) txBoost * updateAutoGain(UsrpClient.rmsLevel(pcm) * 9000.0) else txBoost
                AppGlobals.scale(pcm, gain)
                if (enabled) {
                    if (lowCutOn) lowCut.filter(pcm)
                    noiseGate.process(pcm, noiseGatePercent)
                    toneFilter.tone(pcm, bassGainDb, trebleGainDb)
                    presence.apply(pcm, presenceDb)
                    compressor.applyLevel(pcm, compressorPercent)
                    if (Math.abs(pitch - 1.0f) >= 0.01f) pitchShifter.apply(pcm)
                    reverb.applyReverb(pcm, hallLevel)
                    EchoEffect.apply(echo, pcm, echoLevel)
                    if (outputTrimPercent != 100) AppGlobals.applyTrim(pcm, outputTrimPercent)
                }
                levelSink?.invoke(UsrpClient.rmsLevel(pcm))
                frameSink?.invoke(pcm)
            }
        } catch (_: Exception) {
        } finally {
            try {
                recorder.stop()
            } catch (_: Exception) {
            }
            try {
                recorder.release()
            } catch (_: Exception) {
            }
            try {
                if (bluetooth) {
                    audioManager.stopBluetoothSco()
                    audioManager.isBluetoothScoOn = false
                }
                audioManager.mode = AudioManager.MODE_NORMAL
            } catch (_: Exception) {
            }
        }
    }

    /** Loop pemutaran: DC filter, penguatan adaptif, gain speaker dan volume media, lalu AudioTrack. */
    private fun playbackLoop() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO)
        } catch (_: Throwable) {
        }
        val minBuf = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val track = try {
            AudioTrack(
                AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuf, 2560), AudioTrack.MODE_STREAM
            )
        } catch (_: Exception) {
            playbackRunning = false
            return
        }
        try {
            track.play()
            while (playbackRunning) {
                val frame = sampleQueue.poll(100, TimeUnit.MILLISECONDS)
                if (frame == null) {
                    playbackLevelSink?.invoke(0f)
                    continue
                }
                val (pcm, level) = removeDcOffset(frame)
                AppGlobals.scale(pcm, updatePlaybackGain(level) * rxBoost * masterGain * (if (muted) 0f else 1f))
                playbackLevelSink?.invoke(UsrpClient.rmsLevel(pcm))
                track.write(pcm, 0, pcm.size)
            }
        } catch (_: Exception) {
        } finally {
            try {
                track.stop()
            } catch (_: Exception) {
            }
            try {
                track.release()
            } catch (_: Exception) {
            }
        }
    }
}
