package app.audio2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * TX audio mode, saved by name under tx_audio_mode. PHONE records from the voice-communication
 * source with auto gain; MIC ("MULTIMEDIA") records from the plain microphone.
 */
public enum AudioSource {
    PHONE,
    MIC;

    public static final List<AudioSource> ENTRIES = Collections.unmodifiableList(Arrays.asList(values()));
}
