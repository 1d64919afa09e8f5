/*
 * Shared label formatters for settings values, each fixed to one mode. The one-argument invoke
 * turns a number into the label text for that mode. The no-argument invoke builds a new list of
 * twelve ThemePreset values on every call, always in the same order.
 */
package app.ui;

import com.bradatix.txrx.R;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Formats settings values for display, chosen by mode, and also supplies the theme preset list.
 * Modes 0, 1 and 3 to 7 give percent labels, 8 gives pitch labels, and 2, 9, 10, 11 and any
 * unlisted mode give signed decibel labels.
 */
public final class SettingsOptionFormatter extends Lambda implements Function1, Function0 {
    /**
     * Each shared instance fixes its mode when created, and the label chosen depends only on that
     * mode number, not on the field name.
     */
    public static final SettingsOptionFormatter micGainFormat = new SettingsOptionFormatter(0);
    public static final SettingsOptionFormatter speakerVolumeFormat = new SettingsOptionFormatter(1);
    public static final SettingsOptionFormatter bassFormat = new SettingsOptionFormatter(2);
    public static final SettingsOptionFormatter compressorFormat = new SettingsOptionFormatter(3);
    public static final SettingsOptionFormatter echoFormat = new SettingsOptionFormatter(4);
    public static final SettingsOptionFormatter hallFormat = new SettingsOptionFormatter(5);
    public static final SettingsOptionFormatter noiseGateFormat = new SettingsOptionFormatter(6);
    public static final SettingsOptionFormatter outputTrimFormat = new SettingsOptionFormatter(7);
    public static final SettingsOptionFormatter pitchFormat = new SettingsOptionFormatter(8);
    public static final SettingsOptionFormatter presenceFormat = new SettingsOptionFormatter(9);
    public static final SettingsOptionFormatter trebleFormat = new SettingsOptionFormatter(10);
    public static final SettingsOptionFormatter gainDbFormatD = new SettingsOptionFormatter(11);
    // Selects the label format used by invoke(Object)
    public final int mode;

    public SettingsOptionFormatter(int mode) {
        // Arity 1 is given to Lambda even though the class also answers the no-argument call.
        super(1);
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        // Each preset holds a name string resource, a font family name, a font colour and an LCD
        // colour as hex strings, and an effect name.
        return CollectionsKt.listOf(new ThemePreset[]{new ThemePreset(R.string.theme_classic_green, "monospace", "#39FF6A", "#101418", "glow"), new ThemePreset(R.string.theme_retro_amber, "monospace", "#FFB300", "#2A1B08", "glow"), new ThemePreset(R.string.theme_neon_cyber, "sans-serif-condensed", "#00E5FF", "#0D0D1A", "pulse"), new ThemePreset(R.string.theme_ice_blue, "sans-serif-light", "#0A2A43", "#DFF4FF", "shadow"), new ThemePreset(R.string.theme_sunset, "sans-serif-medium", "#FFFFFF", "#FF5A3C", "shadow"), new ThemePreset(R.string.theme_vintage_sepia, "serif", "#4A2F1A", "#E8D2A6", "none"), new ThemePreset(R.string.theme_military, "sans-serif-condensed", "#D8E8C8", "#39421F", "outline"), new ThemePreset(R.string.theme_warm_wood, "serif-monospace", "#3A2312", "#C9A15A", "none"), new ThemePreset(R.string.theme_alarm_red, "sans-serif-black", "#FFEE33", "#8A0F0F", "pulse"), new ThemePreset(R.string.theme_galaxy_purple, "cursive", "#7CFFD1", "#241041", "glow"), new ThemePreset(R.string.theme_fresh_mint, "sans-serif-medium", "#0B4D3A", "#B7FFE0", "none"), new ThemePreset(R.string.theme_mono_contrast, "sans-serif", "#000000", "#FFFFFF", "outline")});
    }

    @Override
    public final Object invoke(Object value) {
        // value must be a Number, or the cast throws. Fractions are truncated by intValue(), so 12.9
        // shows as "12%".
        switch (this.mode) {
            case 0:
                return ((Number) value).intValue() + "%";
            case 1:
                return ((Number) value).intValue() + "%";
            case 2:
                // Signed decibel label: positive values get a "+" but zero and negatives do not,
                // so 3 gives "+3 dB", 0 gives "0 dB" and -4 gives "-4 dB".
                int diff = ((Number) value).intValue();
                return (diff > 0 ? "+" : "") + diff + " dB";
            case 3:
                return ((Number) value).intValue() + "%";
            case 4:
                return ((Number) value).intValue() + "%";
            case 5:
                return ((Number) value).intValue() + "%";
            case 6:
                return ((Number) value).intValue() + "%";
            case 7:
                return ((Number) value).intValue() + "%";
            case 8:
                int pos = ((Number) value).intValue();
                // Below 95 gets "(Berat)", above 105 gets "(Tinggi - Donal Bebek)", and 95 to 105
                // inclusive gets "(Normal)". For example, 94 gives "94% (Berat)" and 100 gives
                // "100% (Normal)".
                if (pos < 95) {
                    return pos + "% (Berat)";
                }
                if (pos > 105) {
                    return pos + "% (Tinggi - Donal Bebek)";
                }
                return pos + "% (Normal)";
            case 9:
                int diff2 = ((Number) value).intValue();
                return (diff2 > 0 ? "+" : "") + diff2 + " dB";
            // Example: trebleFormat given 6 returns "+6 dB", the same text mode 2 would give.
            default:
                int diff3 = ((Number) value).intValue();
                return (diff3 > 0 ? "+" : "") + diff3 + " dB";
        }
    }
}
