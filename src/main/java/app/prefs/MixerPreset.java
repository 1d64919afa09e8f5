/*
 * Holds one set of audio tuning values as an immutable value. Two presets are equal, hash alike
 * and print alike exactly when all ten fields match. equals and hashCode walk the fields in
 * declaration order, so the two stay consistent: equal presets always produce equal hashes.
 */
package app.prefs;

/**
 * A snapshot of audio tuning values (percentages + dB values).
 */
public final class MixerPreset {
    public final float bassDb;
    public final float trebleDb;
    public final int pitchPercent;
    public final int hallPercent;
    public final int echoPercent;
    public final boolean hpfEnabled;
    public final int noiseGatePercent;
    public final int compressorPercent;
    public final float presenceDb;
    public final int outputTrimPercent;

    public MixerPreset(float bassDb, float trebleDb, int pitchPercent, int hallPercent, int echoPercent,
                       boolean hpfEnabled, int noiseGatePercent, int compressorPercent, float presenceDb,
                       int outputTrimPercent) {
        this.bassDb = bassDb;
        this.trebleDb = trebleDb;
        this.pitchPercent = pitchPercent;
        this.hallPercent = hallPercent;
        this.echoPercent = echoPercent;
        this.hpfEnabled = hpfEnabled;
        this.noiseGatePercent = noiseGatePercent;
        this.compressorPercent = compressorPercent;
        this.presenceDb = presenceDb;
        this.outputTrimPercent = outputTrimPercent;
    }

    /**
     * Checks run in field order and stop at the first difference, so most unequal presets are
     * rejected after a few comparisons.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MixerPreset)) {
            return false;
        }
        MixerPreset other = (MixerPreset) o;
        // Float fields use Float.compare rather than ==, so NaN equals NaN and 0.0f differs from
        // -0.0f. This matches the bit-based hashing below; with == a NaN preset would never equal
        // itself.
        if (Float.compare(bassDb, other.bassDb) != 0) {
            return false;
        }
        if (Float.compare(trebleDb, other.trebleDb) != 0) {
            return false;
        }
        if (pitchPercent != other.pitchPercent) {
            return false;
        }
        if (hallPercent != other.hallPercent) {
            return false;
        }
        if (echoPercent != other.echoPercent) {
            return false;
        }
        if (hpfEnabled != other.hpfEnabled) {
            return false;
        }
        if (noiseGatePercent != other.noiseGatePercent) {
            return false;
        }
        if (compressorPercent != other.compressorPercent) {
            return false;
        }
        if (Float.compare(presenceDb, other.presenceDb) != 0) {
            return false;
        }
        return outputTrimPercent == other.outputTrimPercent;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold: each step multiplies the running value by 31 and adds the
        // next field's hash. Floats contribute their raw bits, and the flag contributes 1231 or
        // 1237, the codes Boolean.hashCode uses. Int overflow wraps silently, which is harmless
        // here.
        int result = Float.floatToIntBits(bassDb) * 31;
        int partial = (((((((Float.floatToIntBits(trebleDb) + result) * 31 + pitchPercent) * 31 + hallPercent)
                * 31 + echoPercent) * 31 + (hpfEnabled ? 1231 : 1237)) * 31 + noiseGatePercent)
                * 31 + compressorPercent) * 31;
        // presenceDb joins the fold before the final multiply, and outputTrimPercent is added last
        // without one.
        return (Float.floatToIntBits(presenceDb) + partial) * 31 + outputTrimPercent;
    }

    @Override
    public final String toString() {
        // Prints every field as name=value in declaration order; floats use Float.toString, so a
        // bassDb of 3 prints as 3.0.
        return "MixerPreset(bassDb=" + bassDb + ", trebleDb=" + trebleDb + ", pitchPercent=" + pitchPercent
                + ", hallPercent=" + hallPercent + ", echoPercent=" + echoPercent + ", hpfEnabled=" + hpfEnabled
                + ", noiseGatePercent=" + noiseGatePercent + ", compressorPercent=" + compressorPercent
                + ", presenceDb=" + presenceDb + ", outputTrimPercent=" + outputTrimPercent + ")";
    }
}
