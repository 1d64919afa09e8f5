package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.Pair;

import com.bradatix.txrx.MainActivity;

import app.audio2.AudioSource;
import app.clock.ClockDisplayMode;
import app.ui.metrics.UiScale;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import kotlin.ranges.RangesKt;

import kotlin.collections.SetsKt;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;



import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Centralized SharedPreferences access for app settings, talkgroup slots,
 * per-TG credentials, custom talkgroups and user profiles.
 */
public abstract class AppPrefs {
    // Single-key sets for the D-pad directions.
    public static final Set upKeyCodes = SetsKt.setOf(KeyEvent.KEYCODE_DPAD_UP);
    public static final Set downKeyCodes = SetsKt.setOf(KeyEvent.KEYCODE_DPAD_DOWN);
    public static final Set leftKeyCodes = SetsKt.setOf(KeyEvent.KEYCODE_DPAD_LEFT);
    public static final Set rightKeyCodes = SetsKt.setOf(KeyEvent.KEYCODE_DPAD_RIGHT);
    public static final Set selectKeyCodes;

    static {
        selectKeyCodes = SetsKt.setOf(new Integer[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER});
    }

    @NonNull
    public static SharedPreferences getPrefs(@NonNull Context ctx) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences("xq7zz_prefs", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sp, "getSharedPreferences(...)");
        return sp;
    }

    // Passwords and API keys live in a separate preferences file.
    @NonNull
    public static SharedPreferences getSecurePrefs(@NonNull Context ctx) {
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences("xq7zz_secure_prefs", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sp, "getSharedPreferences(...)");
        return sp;
    }

    public static void setTgSlotNumber(int slot, @NonNull MainActivity activity, @NonNull String tgId) {
        Intrinsics.checkNotNullParameter(tgId, "tgId");
        getPrefs(activity).edit().putString(slotNumberKey(slot), tgId).apply();
    }

    public static void removeTgSlot(@NonNull Context context, int slot) {
        Intrinsics.checkNotNullParameter(context, "context");
        getPrefs(context).edit().remove(slotNumberKey(slot)).apply();
    }

    public static String slotNumberKey(int slot) {
        return "tg_slot_" + slot + "_number";
    }

    public static void saveTgCredentials(@NonNull Context context, @NonNull String tgId, @NonNull String callsign, @NonNull String password, @NonNull String dmrId) {
        Intrinsics.checkNotNullParameter(tgId, "tgId");
        Intrinsics.checkNotNullParameter(callsign, "callsign");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(dmrId, "dmrId");
        getPrefs(context).edit()
            .putString("tg_" + tgId + "_callsign", callsign)
            .putString("tg_" + tgId + "_dmrid", dmrId)
            .apply();

        // Password goes to the secure prefs file.
        getSecurePrefs(context).edit().putString(passwordKey(tgId), password).apply();
    }

    public static String passwordKey(String tgId) {
        return "tg_" + tgId + "_password";
    }

    public static void setTgProfileId(@NonNull Context context, @NonNull String tgId, @Nullable String profileId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tgId, "tgId");
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if (profileId == null || StringsKt.isBlank(profileId)) {
            editor.remove(profileIdKey(tgId));
        } else {
            editor.putString(profileIdKey(tgId), profileId);
        }
        editor.apply();
    }

    public static boolean isPttOnscreenHidden(@NonNull MainActivity activity) {
        return getPrefs(activity).getBoolean("ptt_onscreen_hidden", false);
    }

    @Nullable
    public static Integer getPttColorNormal(@NonNull MainActivity activity) {
        if (!getPrefs(activity).contains("ptt_color_normal")) return null;
        return getPrefs(activity).getInt("ptt_color_normal", 0);
    }

    @Nullable
    public static Integer getPttColorPressed(@NonNull MainActivity activity) {
        if (!getPrefs(activity).contains("ptt_color_pressed")) return null;
        return getPrefs(activity).getInt("ptt_color_pressed", 0);
    }

    public static void setFlagDisplayMode(@NonNull Context context, @NonNull String mode) {
        getPrefs(context).edit().putString("flag_display_mode", mode).apply();
    }

    public static boolean isHwPttEnabled(@NonNull MainActivity activity) {
        return getPrefs(activity).getBoolean("hw_ptt_enabled", false);
    }

    /**
     * Parses the comma-separated PTT key codes; falls back to the F1 key
     * when none are stored or none parse.
     */
    @NonNull
    public static Set getPttKeycodes(@NonNull MainActivity activity) {
        String raw = getPrefs(activity).getString("ptt_keycodes", "");
        Iterable parts = StringsKt.split(raw != null ? raw : "", new String[]{","}, false, 0);
        ArrayList codes = new ArrayList<>();
        for (String part : (Iterable<String>) parts) {
            Integer code = StringsKt.toIntOrNull(StringsKt.trim(part).toString());
            if (code != null) {
                codes.add(code);
            }
        }
        Set set = CollectionsKt.toSet(codes);
        return set.isEmpty() ? SetsKt.setOf(Integer.valueOf(KeyEvent.KEYCODE_F1)) : set;
    }

    public static boolean isRogerBeepEnabled(@NonNull MainActivity activity) {
        return getPrefs(activity).getBoolean("roger_beep_enabled", true);
    }

    public static int getRogerBeepType(@NonNull MainActivity activity) {
        return getPrefs(activity).getInt("roger_beep_type", 0);
    }

    public static int getRogerBeepVolumePercent(@NonNull MainActivity activity) {
        return getPrefs(activity).getInt("roger_beep_volume_percent", 2);
    }

    public static boolean isDxpathEnabled(@NonNull MainActivity activity) {
        return getPrefs(activity).getBoolean("dxpath_enabled", true);
    }

    public static int getDxpathGridColor(@NonNull MainActivity activity) {
        return getPrefs(activity).getInt("dxpath_grid_color", -16711871);
    }

    public static int getDxpathTextColor(@NonNull MainActivity activity) {
        return getPrefs(activity).getInt("dxpath_text_color", Color.BLACK);
    }

    public static float getDxpathTextSizeScale(@NonNull MainActivity activity) {
        return getPrefs(activity).getFloat("dxpath_text_size_scale", 1.0f);
    }

    public static int getMicGainPercent(@NonNull MainActivity activity) {
        return getPrefs(activity).getInt("mic_gain_percent", 150);
    }

    public static int getSpeakerGainPercent(@NonNull MainActivity activity) {
        return getPrefs(activity).getInt("speaker_gain_percent", 150);
    }

    public static boolean isPttHoldMode(@NonNull MainActivity activity) {
        return getPrefs(activity).getBoolean("ptt_hold_mode", true);
    }

    public static void saveCustomTgList(@NonNull Context context, @NonNull ArrayList list) {
        String data = CollectionsKt.joinToString(list, "\u0002", "", "", -1, "...", ConfigRowEncoder.CONFIG_ENCODER);
        getPrefs(context).edit().putString("custom_tg_list", data).apply();
    }

    public static void addDataTxBytes(@NonNull Context context, long bytes) {
        if (bytes <= 0) return;
        resetDailyDataIfNeeded(context);
        long total = getPrefs(context).getLong("total_data_tx_bytes", 0L);
        long daily = getPrefs(context).getLong("daily_data_tx_bytes", 0L);
        getPrefs(context).edit()
            .putLong("total_data_tx_bytes", total + bytes)
            .putLong("daily_data_tx_bytes", daily + bytes)
            .apply();
    }

    public static void addDataRxBytes(@NonNull Context context, long bytes) {
        if (bytes <= 0) return;
        resetDailyDataIfNeeded(context);
        long total = getPrefs(context).getLong("total_data_rx_bytes", 0L);
        long daily = getPrefs(context).getLong("daily_data_rx_bytes", 0L);
        getPrefs(context).edit()
            .putLong("total_data_rx_bytes", total + bytes)
            .putLong("daily_data_rx_bytes", daily + bytes)
            .apply();
    }

    /**
     * If the stored bucket date is not today, store today's date and
     * reset the daily rx/tx counters to zero.
     */
    public static void resetDailyDataIfNeeded(Context context) {
        String today = todayDateKey();
        String bucketDate = getPrefs(context).getString("daily_data_bucket_date", null);
        if (!Intrinsics.areEqual(bucketDate, today)) {
            getPrefs(context).edit()
                .putString("daily_data_bucket_date", today)
                .putLong("daily_data_rx_bytes", 0L)
                .putLong("daily_data_tx_bytes", 0L)
                .apply();
        }
    }

    public static String todayDateKey() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH);
    }

    public static void saveOtaInfo(@NonNull Context context, long downloadId, int versionCode, @NonNull String versionName,
                                   @NonNull String url, @NonNull String sha256, @NonNull String notes) {
        getPrefs(context).edit()
            .putLong("ota_download_id", downloadId)
            .putInt("ota_info_version_code", versionCode)
            .putString("ota_info_version_name", versionName)
            .putString("ota_info_url", url)
            .putString("ota_info_sha256", sha256)
            .putString("ota_info_notes", notes)
            .apply();
    }

    public static void clearOtaDownload(@NonNull Context context) {
        getPrefs(context).edit()
            .remove("ota_download_id")
            .remove("ota_info_version_code")
            .remove("ota_info_version_name")
            .remove("ota_info_url")
            .remove("ota_info_sha256")
            .remove("ota_info_notes")
            .apply();
    }

    /**
     * Returns the stored OTA download's metadata, or {@code null} if
     * no download id is stored.
     */
    @Nullable
    public static OtaPendingDownload getOtaDownload(@NonNull Context context) {
        SharedPreferences sp = getPrefs(context);
        long downloadId = sp.getLong("ota_download_id", -1L);
        if (downloadId == -1) return null;
        int versionCode = sp.getInt("ota_info_version_code", -1);
        String storedVersionName = sp.getString("ota_info_version_name", "?");
        String versionName = storedVersionName != null ? storedVersionName : "?";
        String storedUrl = sp.getString("ota_info_url", "");
        String url = storedUrl != null ? storedUrl : "";
        String storedSha256 = sp.getString("ota_info_sha256", "");
        String sha256 = storedSha256 != null ? storedSha256 : "";
        String storedNotes = sp.getString("ota_info_notes", "");
        String notes = storedNotes != null ? storedNotes : "";
        return new OtaPendingDownload(downloadId, versionCode, versionName, url, sha256, notes);
    }

    public static void clearOtaAwaitingPerm(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        getPrefs(context).edit()
            .remove("ota_awaiting_perm_version_code")
            .remove("ota_awaiting_perm_version_name")
            .remove("ota_awaiting_perm_url")
            .remove("ota_awaiting_perm_sha256")
            .remove("ota_awaiting_perm_notes")
            .apply();
    }

    // Cancelling the install-permission dialog (back key or outside touch) drops the pending
    // request, the same as its Cancel button.
    public static void handleDialogCancel(@NonNull MainActivity activity) {
        clearOtaAwaitingPerm(activity);
    }

    @Nullable
    public static SavedIdentity getTgProfile(@NonNull Context context, @NonNull String tgId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tgId, "tgId");
        String passwordKeyName = passwordKey(tgId);
        SharedPreferences sp = getPrefs(context);
        // Move a password still kept in the plain prefs file into the secure one.
        String legacy = sp.getString(passwordKeyName, null);
        if (legacy != null) {
            getSecurePrefs(context).edit().putString(passwordKeyName, legacy).apply();
            sp.edit().remove(passwordKeyName).apply();
        }
        SharedPreferences prefs = getPrefs(context);
        String callsign = prefs.getString("tg_" + tgId + "_callsign", "");
        String safeCallsign = callsign != null ? callsign : "";
        String pw = getSecurePrefs(context).getString(passwordKey(tgId), "");
        String safePw = pw != null ? pw : "";
        String dmrId = prefs.getString("tg_" + tgId + "_dmrid", "");
        String safeDmr = dmrId != null ? dmrId : "";
        SavedIdentity profile = new SavedIdentity(safeCallsign, safePw, safeDmr);
        if (StringsKt.isBlank(safeCallsign) && StringsKt.isBlank(safePw) && StringsKt.isBlank(safeDmr)) {
            return null;
        }
        return profile;
    }

    public static String profileIdKey(String tgId) {
        return "tg_" + tgId + "_profile_id";
    }

    @Nullable
    public static String getTgProfileId(@NonNull Context context, @NonNull String tgId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tgId, "tgId");
        return getPrefs(context).getString(profileIdKey(tgId), null);
    }

    @Nullable
    public static String getQrzLogbookApiKey(@NonNull Context context) {
        String value = getSecurePrefs(context).getString("qrz_logbook_api_key", null);
        if (value == null || StringsKt.isBlank(value)) return null;
        return value;
    }

    @NonNull
    public static List getUserProfiles(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String json = getPrefs(context).getString("user_profiles_list", null);
        if (json == null) {
            String uuid = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
            UserProfile defaultProfile = new UserProfile(uuid, "XQ7ZZ", "PC00CA", "pc00ca", "2000000");
            saveUserProfiles(context, CollectionsKt.listOf(defaultProfile));
            return CollectionsKt.listOf(defaultProfile);
        }
        try {
            JSONArray arr = new JSONArray(json);
            IntRange indices = RangesKt.until(0, arr.length());
            ArrayList profiles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
            IntIterator it = indices.iterator();
            while (it.hasNext()) {
                JSONObject obj = arr.getJSONObject(it.nextInt());
                String id = obj.getString("id");
                Intrinsics.checkNotNull(id);
                String profileName = obj.optString("profileName", "");
                Intrinsics.checkNotNullExpressionValue(profileName, "optString(...)");
                String callsign = obj.optString("callsign", "");
                Intrinsics.checkNotNullExpressionValue(callsign, "optString(...)");
                String pw = getSecurePrefs(context).getString("profile_" + id + "_password", "");
                String safePw = pw != null ? pw : "";
                String dmrId = obj.optString("dmrId", "");
                Intrinsics.checkNotNullExpressionValue(dmrId, "optString(...)");
                UserProfile userProfile = new UserProfile(id, profileName, callsign, safePw, dmrId);
                profiles.add(userProfile);
            }
            return profiles;
        } catch (JSONException e) {
            return CollectionsKt.emptyList();
        }
    }

    public static void saveUserProfiles(@NonNull Context context, @NonNull List profiles) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            JSONArray arr = new JSONArray();
            SharedPreferences.Editor securePrefs = getSecurePrefs(context).edit();
            for (UserProfile p : (List<UserProfile>) profiles) {
                JSONObject obj = new JSONObject();
                obj.put("id", p.id);
                obj.put("profileName", p.profileName);
                obj.put("callsign", p.callsign);
                obj.put("dmrId", p.dmrId);
                arr.put(obj);
                securePrefs.putString("profile_" + p.id + "_password", p.password);
            }
            securePrefs.apply();
            getPrefs(context).edit().putString("user_profiles_list", arr.toString()).apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int getCallsignFontColor(@NonNull MainActivity activity, int defaultColor) {
        return getPrefs(activity).getInt("callsign_font_color", defaultColor);
    }

    public static float getCallsignFontSize(@NonNull MainActivity activity) {
        return getPrefs(activity).getFloat("callsign_font_size_sp", 56.0f);
    }

    @NonNull
    public static String getCallsignFontFamily(@NonNull MainActivity activity) {
        String family = getPrefs(activity).getString("callsign_font_family", "monospace");
        return family != null ? family : "monospace";
    }

    @NonNull
    public static UiScale getUiScale(@NonNull MainActivity activity) {
        Object found;
        String raw = getPrefs(activity).getString("ui_scale", "NORMAL");
        Iterator it = UiScale.ENTRIES.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            UiScale candidate = (UiScale) found;
            if (Intrinsics.areEqual(candidate.name(), raw)) {
                break;
            }
        }
        UiScale uiScale = (UiScale) found;
        return uiScale != null ? uiScale : UiScale.NORMAL;
    }

    public static int getLcdBgPhotoAlphaPercent(@NonNull MainActivity activity) {
        return getPrefs(activity).getInt("lcd_bg_photo_alpha_percent", 55);
    }

    public static int getLcdBrightnessPercent(@NonNull MainActivity activity) {
        return getPrefs(activity).getInt("lcd_brightness_percent", -1);
    }

    public static int getLcdColorAlphaPercent(@NonNull MainActivity activity) {
        return getPrefs(activity).getInt("lcd_color_alpha_percent", 100);
    }

    public static int getDataUsageColor(@NonNull MainActivity activity, int defaultColor) {
        return getPrefs(activity).getInt("data_usage_color", defaultColor);
    }

    public static float getDataUsageSize(@NonNull MainActivity activity) {
        return getPrefs(activity).getFloat("data_usage_size_sp", 15.0f);
    }

    public static int getHudBgColor(@NonNull MainActivity activity, int defaultColor) {
        return getPrefs(activity).getInt("hud_bg_color", defaultColor);
    }

    public static int getHudFontColor(@NonNull MainActivity activity, int defaultColor) {
        return getPrefs(activity).getInt("hud_font_color", defaultColor);
    }

    public static float getHudFontSize(@NonNull MainActivity activity) {
        return getPrefs(activity).getFloat("hud_font_size_sp", 22.0f);
    }

    @NonNull
    public static String getHudFontFamily(@NonNull MainActivity activity) {
        String family = getPrefs(activity).getString("hud_font_family", "monospace");
        return family != null ? family : "monospace";
    }

    @NonNull
    public static String getHudEffect(@NonNull MainActivity activity) {
        String effect = getPrefs(activity).getString("hud_effect", "none");
        return effect != null ? effect : "none";
    }

    public static int getWeatherTempColor(@NonNull MainActivity activity, int defaultColor) {
        return getPrefs(activity).getInt("weather_temp_color", defaultColor);
    }

    @NonNull
    public static AudioSource getTxAudioMode(@NonNull MainActivity activity) {
        AudioSource source;
        Object found;
        String raw = getPrefs(activity).getString("tx_audio_mode", "MIC");
        Iterator it = AudioSource.ENTRIES.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            AudioSource candidate = (AudioSource) found;
            if (Intrinsics.areEqual(candidate.name(), raw)) {
                break;
            }
        }
        AudioSource audioSource = (AudioSource) found;
        if (audioSource == null) {
            source = AudioSource.PHONE;
        } else {
            source = audioSource;
        }
        return source;
    }

    public static boolean isDtxExperimentalEnabled(@NonNull MainActivity activity) {
        return getPrefs(activity).getBoolean("dtx_experimental_enabled", false);
    }

    @NonNull
    public static ClockDisplayMode getClockDisplayMode(@NonNull MainActivity activity) {
        ClockDisplayMode mode;
        Object found;
        String raw = getPrefs(activity).getString("clock_display_mode", "OTHER_PARTY");
        Iterator it = ClockDisplayMode.ENTRIES.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            ClockDisplayMode candidate = (ClockDisplayMode) found;
            if (Intrinsics.areEqual(candidate.name(), raw)) {
                break;
            }
        }
        ClockDisplayMode clockDisplayMode = (ClockDisplayMode) found;
        if (clockDisplayMode == null) {
            mode = ClockDisplayMode.UTC;
        } else {
            mode = clockDisplayMode;
        }
        return mode;
    }

    public static boolean isLcdBgPhotoEnabled(@NonNull MainActivity activity) {
        return getPrefs(activity).getBoolean("lcd_bg_photo_enabled", false);
    }

    @NonNull
    public static InfoPanelMode getLcdTopMode(@NonNull MainActivity activity) {
        SharedPreferences sp = getPrefs(activity);
        String stored = sp.getString("lcd_top_mode", null);
        InfoPanelMode value = InfoPanelMode.ANTICS;
        if (stored != null) {
            try {
                return InfoPanelMode.valueOf(stored);
            } catch (IllegalArgumentException e) {
                return value;
            }
        }
        // Older versions stored only a boolean flag for this mode.
        boolean legacyEnabled = sp.contains("meter_antics_enabled") && getPrefs(activity).getBoolean("meter_antics_enabled", true);
        if (legacyEnabled) {
            return value;
        }
        return InfoPanelMode.OFF;
    }

    @Nullable
    public static Pair getOwnLocation(@NonNull MainActivity activity) {
        SharedPreferences sp = getPrefs(activity);
        if (sp.contains("own_lat") && sp.contains("own_lon")) {
            double lat = sp.getFloat("own_lat", 0.0f);
            double lon = sp.getFloat("own_lon", 0.0f);
            return new Pair(Double.valueOf(lat), Double.valueOf(lon));
        }
        return null;
    }

    @Nullable
    public static String getLastTgIdentity(@NonNull MainActivity activity) {
        SharedPreferences sp = getPrefs(activity);
        if (!sp.contains("last_tg_number")) {
            return null;
        }
        try {
            return sp.getString("last_tg_number", null);
        } catch (ClassCastException e) {
            // Older versions stored the number as an int.
            int legacy = sp.getInt("last_tg_number", -1);
            if (legacy == -1) {
                return null;
            }
            return "legacy:" + legacy;
        }
    }

    public static int getTgSlotCount(@NonNull MainActivity activity) {
        return getPrefs(activity).getInt("tg_slot_count", 17);
    }

    @NonNull
    public static TalkgroupConfig ensureCustomTg(@NonNull Context context, @NonNull TalkgroupConfig config) {
        List existing;
        Object found;
        Intrinsics.checkNotNullParameter(config, "config");
        existing = getCustomTgList(context);
        Iterator it = existing.iterator();
        while (true) {
            if (!it.hasNext()) {
                found = null;
                break;
            }
            found = it.next();
            TalkgroupConfig candidate = (TalkgroupConfig) found;
            if (candidate.tgNumber == config.tgNumber && StringsKt.equals(candidate.hostname, config.hostname, true) && candidate.txPort == config.txPort) {
                break;
            }
        }
        TalkgroupConfig match = (TalkgroupConfig) found;
        if (match != null) {
            return match;
        }
        saveCustomTgList(context, new ArrayList<>(CollectionsKt.plus(existing, config)));
        return config;
    }

    @NonNull
    public static Map getTgOverrides(@NonNull Context context) {
        String data = "";
        String stored = getPrefs(context).getString("tg_overrides", "");
        if (stored != null) {
            data = stored;
        }
        if (StringsKt.isBlank(data)) {
            return MapsKt.emptyMap();
        }
        Iterable lines = StringsKt.split(data, new String[]{"\u0002"}, false, 0);
        ArrayList entries = new ArrayList<>();
        for (String line : (Iterable<String>) lines) {
            List parts = StringsKt.split(line, new String[]{"\u0001"}, false, 0);
            String keyText = (String) CollectionsKt.getOrNull(parts, 0);
            Pair entry = null;
            if (keyText != null) {
                Integer key = StringsKt.toIntOrNull(keyText);
                if (key != null) {
                    int presetNumber = key;
                    String tgNumberText = (String) CollectionsKt.getOrNull(parts, 2);
                    if (tgNumberText != null) {
                        Integer parsedTgNumber = StringsKt.toIntOrNull(tgNumberText);
                        if (parsedTgNumber != null) {
                            int tgNumber = parsedTgNumber;
                            String txPortText = (String) CollectionsKt.getOrNull(parts, 4);
                            if (txPortText != null) {
                                Integer parsedTxPort = StringsKt.toIntOrNull(txPortText);
                                if (parsedTxPort != null) {
                                    int txPort = parsedTxPort;
                                    String rxPortText = (String) CollectionsKt.getOrNull(parts, 5);
                                    Integer parsedRxPort;
                                    int rxPort;
                                    if (rxPortText != null && (parsedRxPort = StringsKt.toIntOrNull(rxPortText)) != null) {
                                        rxPort = parsedRxPort;
                                    } else {
                                        rxPort = txPort;
                                    }
                                    BridgeMode bridgeMode;
                                    if (parts.size() >= 7) {
                                        String modeText = (String) parts.get(6);
                                        bridgeMode = BridgeMode.fromName(modeText);
                                    } else {
                                        bridgeMode = BridgeMode.USRP;
                                    }
                                    boolean isDefault = parts.size() >= 8 ? Intrinsics.areEqual(parts.get(7), "1") : true;
                                    TalkgroupConfig talkgroupConfig = new TalkgroupConfig("preset:" + presetNumber, (String) parts.get(1), tgNumber,
                                            (String) parts.get(3), txPort, rxPort, bridgeMode, isDefault);
                                    entry = new Pair(key, talkgroupConfig);
                                }
                            }
                        }
                    }
                }
            }
            if (entry != null) {
                entries.add(entry);
            }
        }
        return MapsKt.toMap(entries);
    }

    /**
     * Reads the custom talkgroup list. Rows in the old 5-field format get a
     * fresh id and the list is saved back in the current format.
     */
    @NonNull
    public static List getCustomTgList(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences sp = getPrefs(context);
        String data = "";
        String stored = sp.getString("custom_tg_list", "");
        if (stored != null) {
            data = stored;
        }
        if (StringsKt.isBlank(data)) {
            return CollectionsKt.emptyList();
        }
        Iterable lines = StringsKt.split(data, new String[]{"\u0002"}, false, 0);
        ArrayList configs = new ArrayList<>();
        boolean needsMigration = false;
        for (String line : (Iterable<String>) lines) {
            List parts = StringsKt.split(line, new String[]{"\u0001"}, false, 0);
            TalkgroupConfig talkgroupConfig = null;
            switch (parts.size()) {
                case 5: {
                    Integer parsedTgNumber = StringsKt.toIntOrNull((String) parts.get(1));
                    if (parsedTgNumber != null) {
                        int tgNumber = parsedTgNumber;
                        Integer parsedTxPort = StringsKt.toIntOrNull((String) parts.get(3));
                        if (parsedTxPort != null) {
                            int txPort = parsedTxPort;
                            Integer parsedRxPort = StringsKt.toIntOrNull((String) parts.get(4));
                            int rxPort = parsedRxPort != null ? parsedRxPort.intValue() : txPort;
                            String id = "custom:" + UUID.randomUUID();
                            String name = (String) parts.get(0);
                            String hostname = (String) parts.get(2);
                            // 192: bridge mode and default flag take their defaults
                            talkgroupConfig = new TalkgroupConfig(id, name, tgNumber, hostname, txPort, rxPort, 192);
                            needsMigration = true;
                        }
                    }
                    break;
                }
                case 6: {
                    Integer parsedTgNumber = StringsKt.toIntOrNull((String) parts.get(2));
                    if (parsedTgNumber != null) {
                        int tgNumber = parsedTgNumber;
                        Integer parsedTxPort = StringsKt.toIntOrNull((String) parts.get(4));
                        if (parsedTxPort != null) {
                            int txPort = parsedTxPort;
                            Integer parsedRxPort = StringsKt.toIntOrNull((String) parts.get(5));
                            int rxPort = parsedRxPort != null ? parsedRxPort.intValue() : txPort;
                            String id = (String) parts.get(0);
                            String name = (String) parts.get(1);
                            String hostname = (String) parts.get(3);
                            talkgroupConfig = new TalkgroupConfig(id, name, tgNumber, hostname, txPort, rxPort, 192);
                        }
                    }
                    break;
                }
                case 8: {
                    Integer parsedTgNumber = StringsKt.toIntOrNull((String) parts.get(2));
                    if (parsedTgNumber != null) {
                        int tgNumber = parsedTgNumber;
                        Integer parsedTxPort = StringsKt.toIntOrNull((String) parts.get(4));
                        if (parsedTxPort != null) {
                            int txPort = parsedTxPort;
                            Integer parsedRxPort = StringsKt.toIntOrNull((String) parts.get(5));
                            int rxPort = parsedRxPort != null ? parsedRxPort.intValue() : txPort;
                            String id = (String) parts.get(0);
                            String name = (String) parts.get(1);
                            String hostname = (String) parts.get(3);
                            String modeText = (String) parts.get(6);
                            BridgeMode bridgeMode = BridgeMode.fromName(modeText);
                            boolean isDefault = Intrinsics.areEqual(parts.get(7), "1");
                            talkgroupConfig = new TalkgroupConfig(id, name, tgNumber, hostname, txPort, rxPort, bridgeMode, isDefault);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            if (talkgroupConfig != null) {
                configs.add(talkgroupConfig);
            }
        }
        if (needsMigration) {
            saveCustomTgList(context, configs);
        }
        return configs;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
