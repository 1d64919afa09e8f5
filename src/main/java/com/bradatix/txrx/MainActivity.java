/*
 * Runs the app's only screen: it turns saved preferences into public fields, builds and wires the
 * controls, and drives one radio link at a time, either a UsrpClient receive thread or a
 * BridgeClient with its own socket and threads. onCreate sets things up in a fixed order: views
 * are bound first, then a client is made, settings are loaded onto the views and the client, the
 * generated controls are built, and the listeners are attached. Link and lookup threads call back
 * through methods that post to uiHandler, so fields such as rxActive, txStartMs and the on-air
 * views change on the main thread. connect, togglePtt, stopPtt and disconnect share connected,
 * client, activeSession and bridgeAudio. The theme keeps a working copy for the preview and a
 * saved copy for the live display.
 */
package com.bradatix.txrx;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bradatix.txrx.service.RadioForegroundService;
import com.bradatix.txrx.ui.DxPathView;
import com.bradatix.txrx.ui.MeterAnticsView;
import com.bradatix.txrx.ui.TgActivityTickerView;
import com.bradatix.txrx.ui.WavingFlagView;
import com.bradatix.txrx.ui.WeatherLcdView;

import app.audio.AudioProcessor;
import app.audio2.AudioSource;
import app.audio2.BridgeClient;
import app.audio2.BridgeTask;
import app.audio2.ConnectionState;
import app.audio2.RecordingJob;
import app.audio2.ServiceSupplier;
import app.audio2.UsrpClient;
import app.clock.ClockDisplayMode;
import app.clock.UpdateInfo;
import app.clock.UpdateManager;
import app.options.LabeledValue;
import app.prefs.AppPrefs;
import app.prefs.BackgroundTask;
import app.prefs.BridgeMode;
import app.prefs.CallsignCacheTask;
import app.prefs.InfoPanelMode;
import app.prefs.MixerPreset;
import app.prefs.RegionMap;
import app.prefs.RegionOffsets;
import app.prefs.SavedIdentity;
import app.prefs.TalkgroupConfig;
import app.prefs.TalkgroupPresets;
import app.prefs.UserInfo;
import app.prefs.UserLineParser;
import app.prefs.UserLookup;
import app.prefs.UserProfile;
import app.prefs.VisibilityMode;
import app.ui.ActivityTask;
import app.ui.BridgeCallbackAction;
import app.ui.BridgeStatusRunnable;
import app.ui.CallsignResultHandler;
import app.ui.ClearFieldClickListener;
import app.ui.ClickActionListener;
import app.ui.ClickHandler;
import app.ui.ColorPickListener;
import app.ui.DialogActionListener;
import app.ui.DialogDismissHandler;
import app.ui.DigitInputFilter;
import app.ui.DigitsOnlyTextWatcher;
import app.ui.DismissDialogClickListener;
import app.ui.EditTextTouchListener;
import app.ui.GeocodeResultHandler;
import app.ui.GlobalFocusListener;
import app.ui.HoldTouchListener;
import app.ui.IdentityResultHandler;
import app.ui.InputNormalizer;
import app.ui.KeyNavigationListener;
import app.ui.LayoutChangeListener;
import app.ui.LocationUpdateListener;
import app.ui.MainActionTask;
import app.ui.MainActivityAction;
import app.ui.MainActivityTask;
import app.ui.MainButtonListener;
import app.ui.OnAirHistoryEntry;
import app.ui.OnAirStateUpdater;
import app.ui.OnlineUserEntry;
import app.ui.OtaInstallClickListener;
import app.ui.PeriodicUpdater;
import app.ui.PhotoPickCallback;
import app.ui.PreviewResultHandler;
import app.ui.ProfileClickHandler;
import app.ui.ProfileSaveClickListener;
import app.ui.ProgressLabelListener;
import app.ui.PttTouchListener;
import app.ui.ReflectorEntry;
import app.ui.RoundedOutlineProvider;
import app.ui.SettingsOptionFormatter;
import app.ui.SettingsSeekBarListener;
import app.ui.ShadowGlowUpdater;
import app.ui.SlotClickListener;
import app.ui.SpinnerSelectionListener;
import app.ui.StatusTextTask;
import app.ui.StatusUpdateContinuation;
import app.ui.ThemePreset;
import app.ui.ToneRunnable;
import app.ui.TxStateUpdater;
import app.ui.metrics.Direction;
import app.ui.metrics.DxState;
import app.ui.metrics.LcdState;
import app.ui.metrics.UiScale;
import app.weather.CacheEntry;
import app.weather.CallsignResult;
import app.weather.WeatherClient;

import kotlin.Pair;
import kotlin.concurrent.ThreadsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The one screen of the app: four pages (main, settings, TG editor, display theme) in one layout,
 * the reflector/bridge link, PTT, the on-air box and every listener the app.ui classes offer.
 * The fields are public because the listener and task classes read and write them directly.
 */
public final class MainActivity extends AppCompatActivity {

    /** Choices of the TX time-out (TOT) in seconds, cycled by MainButtonListener 5. */
    public static final int[] durationOptions = {60, 120, 180};

    /** Colours of the swatch rows on the display page (12 per row, MainActionTask reads 0..11). */
    private static final String[] SWATCH_COLORS = {"#FFFFFF", "#000000", "#FF3B30", "#FF9800", "#FFEB3B", "#39FF6A",
            "#00E5FF", "#2196F3", "#9C27B0", "#FF4081", "#795548", "#9E9E9E"};

    /** HUD effects offered by the effect buttons; the tag is the stored name (pref hud_effect). */
    private static final String[] EFFECTS = {"none", "glow", "pulse", "shadow", "outline"};

    // --- Pages and their views (ids in activity_main.xml equal the field names) ---
    public LinearLayout llPage1, llPage2, llPage3, llPage4;
    /**
     * Page the TG editor goes back to; openTgEditor sets it from its returnPage argument.
     */
    public LinearLayout backTargetLayout;
    /**
     * Both stay null until a status dialog assigns them; refreshReflectorLog and
     * refreshHistoryView do nothing while they are null, so entries are kept and drawn later.
     */
    public LinearLayout reflectorLogLayout, historyLayout;
    public TextView txtStatus, txtUtcClock, txtCenterNotice, txtMeterLabel;
    public TextView txtOnAirLabel, txtOnAirBadge, txtOnAirCallsign, txtOnAirLotw, identityText, fontSizeValueText;
    /**
     * viewNavCursor is shown only while a seek bar is in key-adjust mode (onKeyDown).
     */
    public View groupOnAirDetail, dotRx, dotTx, viewNavCursor;
    /**
     * applyOnAirStyle gives it rxMeterDrawable at first; txMeterDrawable and rxMeterDrawable are
     * kept so the red and green drawables can be swapped.
     */
    public ProgressBar meterLevel;
    public MeterAnticsView meterAntics;
    public WeatherLcdView weatherLcd;
    public DxPathView dxPathView;
    public WavingFlagView flagOnAir;
    public ImageView imgLcdBgPhoto, imgDisplayPreviewPhoto;
    public ImageButton btnPowerShutdown, btnMuteAudio;
    public Button btnConnect, btnOpenSettings, btnPtt, btnQrzLogQso;
    public Button btnBackToMain, btnEditUser, btnAddTg, btnEditTg, btnSaveUser;
    public Button btnScaleNormal, btnScaleSmall, btnScaleSmallest, btnClockModeUtc, btnClockModeLocal, btnClockModeOther;
    public Button btnMixerMini, btnToggleTxAudioMode, btnToggleRogerBeep, btnToggleMeterAntics;
    public Button btnSavePttKeyCode, btnTestPttKey, btnToggleHwPtt, btnTotSeconds, btnToggleDtx, btnCheckUpdate;
    public Button btnTogglePttVisible, btnTogglePttHoldMode, btnUpdateDbK2pi, btnOpenDisplayPage, btnAboutUs, btnSaveConfig;
    public Button btnTgEditBack, btnTgEditSave, btnTgEditClearSlot, btnTgEditDelete, btnDisplayBack, btnDisplaySave;
    public EditText editCallsign, editPassword, editDmrId, editPttKeyCode, editQrzLogbookApiKey;
    public EditText editTgEditNumber, editTgEditLabel, editTgEditHost, editTgEditPort;
    public Spinner spinnerTg, channelSpinner, spinnerRogerBeep, spinnerTgEditProtocol, spinnerFontFamily, spinnerCallsignFont;
    public SeekBar seekMicGain, seekSpeakerGain, seekRogerBeepVolume;
    public SeekBar seekFontSize, seekFontColor, seekBgColor, seekCallsignColor, seekCallsignSize, seekWeatherTempColor;
    public SeekBar seekDataUsageColor, seekDataUsageSize, seekDxTextColor, seekDxGridColor, seekDxTextSize, seekLcdBrightness;
    public SeekBar seekPttColorNormal, seekPttColorPressed, seekLcdColorIntensity, seekLcdBgPhotoIntensity;
    /** The seek bar being adjusted with the keys; null when none. */
    public SeekBar keyAdjustSeekBar;
    /**
     * One button per slot in slot order: index i holds slot i + 1, which updateSlotButtons relies
     * on when it labels them.
     */
    public final ArrayList<View> slotButtons = new ArrayList<>();
    /**
     * Filled once by buildDisplayControls, one card per theme preset.
     */
    public final ArrayList<View> themePresetCards = new ArrayList<>();
    /**
     * Five buttons, tagged with the names in EFFECTS; refreshDisplayPreview marks the one whose
     * tag equals hudEffect.
     */
    public final List<View> effectButtons = new ArrayList<>();
    /**
     * Each swatch list holds 12 buttons in SWATCH_COLORS order, tagged with their hex string.
     */
    public final List<Button> fontColorSwatches = new ArrayList<>();
    public final List<Button> lcdColorSwatches = new ArrayList<>();
    public final List<Button> pttColorNormalSwatches = new ArrayList<>();
    public final List<Button> pttColorPressedSwatches = new ArrayList<>();

    // Views only this class touches.
    private TextView txtOnAirName, txtOnAirInfo, txtDataUsage, txtDuration, txtOnlineUsers, txtDbStatus, txtTgEditTitle;
    private TextView txtPreviewHud, txtPreviewCallsign, txtPreviewTemp, txtPreviewData, txtPreviewDx, txtPreviewGrid;
    private TextView txtPreviewPttNormal, txtPreviewPttPressed;
    private Button btnActiveProfile, btnFlagModeFlag, btnFlagModePhoto, btnFlagAnimMode, btnDxPathOn, btnDxPathOff;
    private View boxOnAir, previewBox;
    private LinearLayout slotContainer;
    private ScrollView rootScroll;
    private TgActivityTickerView tickerView;

    // --- Update dialog ---
    public AlertDialog updateDialog;
    /**
     * showUpdateDialog sets these fields together; PeriodicUpdater 3 and stopDownloadProgress read
     * them, and the null checks there cover the time before the first dialog.
     */
    public ProgressBar dialogProgress;
    public TextView dialogUpdateText;
    public View dialogUpdateIcon;
    /**
     * Kept so stopDownloadProgress can remove exactly the runnable that was posted.
     */
    public Runnable downloadProgressTask;

    // --- Animations and meter drawables ---
    public Animator callsignPulseAnimator;
    /**
     * On-air border animation; stopBorderAnimation cancels it, drops it from animatorList and
     * nulls it.
     */
    public ValueAnimator pulseAnimator;
    /**
     * Every running animator should be listed here, because onDestroy cancels what this list
     * holds; startLotwBadgeAnimation adds its animator, and the stop methods remove theirs.
     */
    public List<Animator> animatorList = new ArrayList<>();
    /**
     * Created on the first applyOnAirStyle call; stopBorderAnimation checks for null because
     * resetToStandby may run before that.
     */
    public GradientDrawable boxOnAirBackground;
    /** Meter progress drawable while transmitting (red). */
    public Drawable txMeterDrawable;
    /** Meter progress drawable while receiving (green). */
    public Drawable rxMeterDrawable;

    /** Photo pickers: own photo (PhotoPickCallback 1) and LCD background (PhotoPickCallback 0). */
    public ActivityResultLauncher<String> profilePhotoLauncher, lcdPhotoLauncher;

    // --- Link state ---
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by a fresh UsrpClient on each USRP connect; in bridge mode it still holds the gain
     * values that connectBridge copies and the mute flag.
     */
    public UsrpClient client;
    /**
     * Non-null only while a bridge link is open; disconnect releases it and sets it back to null.
     */
    public AudioProcessor bridgeAudio;
    /**
     * The current bridge. Delayed tasks and error handlers compare against it by identity, so
     * callbacks from an earlier, closed bridge do nothing once it has been cleared or replaced.
     */
    public BridgeClient activeSession;
    public BridgeMode connectionMode = BridgeMode.USRP;
    public AudioSource audioSource = AudioSource.MIC;
    /**
     * Set at the start of connect, before the link is actually up, and cleared at the start of
     * disconnect.
     */
    public boolean connected;
    /** PTT is latched on (set by togglePtt, cleared by stopPtt). */
    public boolean pttLatched;
    /**
     * volatile so reads from other threads see the latest value; it is written only inside the
     * runnable that setRxActive posts.
     */
    public volatile boolean rxActive;
    /** Bridge PTT is on. */
    public volatile boolean bridgePttOn;
    /**
     * Levels set from the bridge audio path; volatile for the same cross-thread reads.
     */
    public volatile float bridgeTxLevel, bridgeRxLevel;
    public boolean meterShowsTx;
    /**
     * Each talker lookup in onIncomingTalker takes the next value and hands it to
     * StatusUpdateContinuation together with the talker.
     */
    public final AtomicLong requestCounter = new AtomicLong();
    /**
     * resetToStandby clears it when no talker is shown any more.
     */
    public Lambda redisplayTalker;
    /** The RX hang timer of the bridge path (MainActionTask 7 re-arms it). */
    public final Runnable rxHangTask = new MainActionTask(this, 5);
    /**
     * Defaults to 180 s (the last choice) until loadSettings reads tot_seconds.
     */
    public int totSeconds = durationOptions[2];
    public boolean pttHoldMode = true;
    public boolean hwPttEnabled, awaitingPttKey;
    /**
     * Only F1 until loadSettings loads the saved list; onKeyDown and onKeyUp test membership.
     */
    public Set<Integer> pttKeyCodes = Collections.singleton(KeyEvent.KEYCODE_F1);
    /** Mode "Hemat Data" (DTX) is on. */
    public boolean dtxEnabled;
    /** The on-screen PTT is hidden. */
    public boolean pttOnscreenHidden;
    /**
     * Key sets for navigation: select toggles key-adjust on a seek bar, left and right move it by
     * one step.
     */
    public Set<Integer> upKeys = AppPrefs.upKeyCodes, downKeys = AppPrefs.downKeyCodes;
    public Set<Integer> leftKeys = AppPrefs.leftKeyCodes, rightKeys = AppPrefs.rightKeyCodes;
    public Set<Integer> selectKeys = AppPrefs.selectKeyCodes;

    // --- Talkgroups, slots, identity ---
    public List<TalkgroupConfig> tgList = new ArrayList<>();
    public List<UserProfile> profileItems = new ArrayList<>();
    /**
     * Set by openTgEditor; editingSlot stays null when the editor was not opened from a slot.
     */
    public String editingTgId;
    public Integer editingSlot;
    /**
     * MainButtonListener 24 keeps the stored TG values instead of reading the form when this is set;
     * the editor here always edits (a preset's host is changed as a user would), so it stays false.
     */
    public boolean editingDefaultTg;
    /**
     * Default of 17 until loadSettings reads the saved count; rebuildSlotButtons makes this many
     * buttons.
     */
    public int slotCount = 17;
    /** User data fields are open for editing. */
    public boolean userFieldsEditable;
    /** Skip the next profile-spinner callback (set before a programmatic selection). */
    public boolean skipProfileSelection;
    /**
     * openTgEditor does not touch it; lookupCallsign increments it and passes the new value to
     * IdentityResultHandler with each own-ID lookup.
     */
    public long identityLookupId;
    /**
     * Text after "Database ..." in txtDbStatus; updateDbStatus shows it.
     */
    public String dbStatusText = "";

    // --- On air, logs and lists ---
    public final LinkedHashMap<String, OnlineUserEntry> onlineUsers = new LinkedHashMap<>();
    /**
     * Keyed like onlineUsers. showOnAir removes and re-puts an entry, which moves it to the end,
     * so the last entry is the most recent talker.
     */
    public final LinkedHashMap<String, OnAirHistoryEntry> onAirHistory = new LinkedHashMap<>();
    /**
     * Same remove-and-put order as onAirHistory; each entry also counts how often its callsign was
     * reported.
     */
    public final LinkedHashMap<String, ReflectorEntry> reflectorLogEntries = new LinkedHashMap<>();
    public final List<String> disconnectKeywords = Arrays.asList("keluar", "disconnect", "left", "leave", "logout", "offline", "terputus");
    public final List<String> connectKeywords = Arrays.asList("masuk", "bergabung", "join", "connect", "login", "online");
    /**
     * HH:mm stamp of history entries; it is used only from code that runs on the main thread.
     */
    public final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Time of the last connect; addUser passes it to CallsignResultHandler with each name lookup.
     */
    public long lastConnectTime;
    /**
     * Incremented per talker in requestTalkerPlace; GeocodeResultHandler gets the value current at
     * request time.
     */
    public long dxRequestId;
    /**
     * Incremented per weather request; the handlers get the value current at request time.
     */
    public int weatherRequestId;
    /**
     * True from requestWeather until the weather time ends; refreshOnlineUsers moves the panel on
     * once it is false.
     */
    public boolean isWeatherVisible;
    /**
     * Set from the talker's DMR ID in onIncomingTalker, replaced from the lookup data in
     * showOnAir, and emptied by resetToStandby.
     */
    public String onAirDmrId = "";
    public String onAirName = "";
    /** Own position: latitude (from LocationUpdateListener or the saved own_lat) and longitude. */
    public Double ownLatitude, ownLongitude;

    // --- Display settings ---
    public UiScale uiScale = UiScale.NORMAL;
    public InfoPanelMode lcdTopMode = InfoPanelMode.ANTICS;
    public VisibilityMode flagAnimMode = VisibilityMode.AKTIF;
    public String flagDisplayMode = "FLAG";
    public Bitmap lcdBgBitmap;
    // Working theme values (edited on the display page) and the saved ones (ClickHandler 3 and 9).
    public float fontSize, baseTextSize, callsignTextSize, savedCallsignTextSize, dataUsageTextSize, dataMeterTextSize, dxPathScale, dxSizeScale;
    /**
     * Working and saved pairs: displayFontName and displayFont, hudEffect and savedHudEffect,
     * callsignFontName and savedCallsignFontName.
     */
    public String displayFontName, displayFont, hudEffect, savedHudEffect, callsignFontName, savedCallsignFontName;
    /**
     * Working and saved pairs: fontColor and savedFontColor, hudBgColor and savedHudBgColor,
     * draftCallsignColor (preview) and callsignColor (live).
     */
    public int fontColor, savedFontColor, hudBgColor, savedHudBgColor, draftCallsignColor, callsignColor;
    /**
     * Working and saved pairs: draftWeatherTempColor and weatherTempColor, dataUsageColor and
     * dataUsageMeterColor, dxPathTextColor and dxTextColor.
     */
    public int draftWeatherTempColor, weatherTempColor, dataUsageColor, dataUsageMeterColor, dxPathTextColor, dxTextColor;
    /**
     * Working and saved pairs: dxPathGridColor and dxGridColor, lcdBrightness and
     * savedLcdBrightness, pttNormalColorValue (preview) and pttNormalColor (read by
     * updatePttBackground).
     */
    public int dxPathGridColor, dxGridColor, lcdBrightness, savedLcdBrightness, pttNormalColorValue, pttNormalColor;
    /**
     * Working and saved pairs: pttPressedColorValue and pttPressedColor, bgColorPercent and
     * savedBgColorPercent, bgPhotoPercent and savedBgPhotoPercent; the percents are alpha values
     * from 0 to 100.
     */
    public int pttPressedColorValue, pttPressedColor, bgColorPercent, savedBgColorPercent, bgPhotoPercent, savedBgPhotoPercent;
    /**
     * Whether the background photo is shown, in the preview and on the live box.
     */
    public boolean lcdBgPhotoOn, savedLcdBgPhotoOn;

    // --- Private state ---
    private ClockDisplayMode clockDisplayMode = ClockDisplayMode.UTC;
    /**
     * When false, requestTalkerPlace skips the DX lookup and refreshOnlineUsers does not switch
     * the panel to DXPATH.
     */
    private boolean dxPathOn = true;
    /**
     * TX state as last posted through setTxActive; updateDxPathDirection reads it.
     */
    private boolean txOnAir;
    /**
     * A start time of 0 means no over is running; updateDurationText shows TX before RX.
     * connectedAtMs is the start of the link.
     */
    private long rxStartMs, txStartMs, connectedAtMs;
    /**
     * Byte counts of the current link that have already been added to the stored totals; connect
     * resets them to 0 for the new link's counters.
     */
    private long seenRxBytes, seenTxBytes;
    /**
     * Talker's UTC offset in hours from offsetOf; null means unknown, and the OTHER_PARTY clock
     * then shows UTC.
     */
    private Double otherPartyOffsetHours;
    /**
     * Callsign whose notice is on screen, or null for a plain notice; dismissUserNotice hides the
     * notice only when it matches.
     */
    private String noticeCallsign;
    /**
     * Status lines, oldest first, capped at 200 by appendLog.
     */
    private final ArrayList<String> historyLines = new ArrayList<>();
    /**
     * Callsign keys currently counted by the ticker; being a set, a callsign is counted once.
     */
    private final LinkedHashSet<String> tickerEntries = new LinkedHashSet<>();
    private final WeatherClient weatherClient = new WeatherClient();
    /**
     * The same task objects are removed before each re-post, so a new post restarts the delay
     * instead of adding a second timer.
     */
    private final MainActionTask totTask = new MainActionTask(this, 4);
    private final MainActionTask hideNoticeTask = new MainActionTask(this, 1);
    private final MainActionTask weatherEndTask = new MainActionTask(this, 3);
    /**
     * One stored instance, so scheduleRefresh can remove the exact runnable it posted earlier.
     */
    private final Runnable refreshUsersTask = this::refreshOnlineUsers;
    /**
     * Posted on connect after any earlier copy has been removed, so at most one traffic and one
     * meter updater run per link.
     */
    private final PeriodicUpdater trafficUpdater = new PeriodicUpdater(this, 0);
    private final PeriodicUpdater meterUpdater = new PeriodicUpdater(this, 2);
    /**
     * Non-null once updates have been requested; startLocationUpdates then returns early and
     * onDestroy removes it.
     */
    private LocationUpdateListener locationListener;
    private ValueAnimator lotwAnimator;

    /**
     * The order of the calls below matters: later steps read fields and views that earlier steps
     * fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both launchers are registered during onCreate, as AndroidX requires registration before
        // the activity is started; PhotoPickCallback 0 handles the LCD background photo, 1 the
        // profile photo.
        lcdPhotoLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new PhotoPickCallback(this, 0));
        profilePhotoLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new PhotoPickCallback(this, 1));
        // Every later step reads the view fields, so binding comes first.
        bindViews();
        // A client exists from the start so updateButtonTexts and connectBridge can read its gain,
        // tone and mute fields before any USRP link is opened.
        client = new UsrpClient(this, this);
        globals.AppGlobals.activeTask = new MainActivityTask(this, 10);
        // loadSettings writes into views (key code field, seek bars, photos), so it needs
        // bindViews; applyClientSettings reads dtxEnabled and audioSource, which loadSettings
        // sets.
        loadSettings();
        applyClientSettings(client);
        // Reads displayFontName and callsignFontName from loadSettings to preselect the font
        // spinners.
        buildDisplayControls();
        // The seek bars already hold their saved progress when their listeners are attached here.
        wireListeners();

        // Fills tgList and selects the last used TG (or position 0); the slot buttons and the
        // profile load below both depend on it.
        populateTgSpinner(AppPrefs.getLastTgIdentity(this));
        rebuildSlotButtons();
        loadSelectedProfile();
        // Creates boxOnAirBackground and the meter drawables on this first call, which later steps
        // such as stopBorderAnimation use.
        applyOnAirStyle();
        updatePttBackground();
        updateFlagDisplay();
        updateFlagModeButtons();
        // persist is false because the mode was just read from the preferences.
        setLcdTopMode(lcdTopMode, false);
        setClockDisplayMode(clockDisplayMode);
        applyUiScale(uiScale, false);
        // Applies the saved brightness; a negative value keeps the system brightness.
        setScreenBrightness(savedLcdBrightness);
        updateButtonTexts();
        // resetToStandby leaves the on-air box on the STANDBY label, with no talker, border
        // animation or badge.
        resetToStandby();
        refreshOnlineUsers();
        // Both dots start grey (inactive); the hex colour is the one used when active.
        styleIndicatorDot(dotRx, false, "#00FF41");
        styleIndicatorDot(dotTx, false, "#FF0000");
        updatePttEnabled();
        updateDataUsageText();
        txtStatus.setText("Siap - pilih TG lalu tekan SAMBUNG");

        // User database: the bundled copy first, then the cache or a download (MainActivityTask 6 and 7).
        dbStatusText = "memuat...";
        updateDbStatus();
        // The bundled database is loaded on its own thread; MainActivityTask 6 is the callback
        // given to BackgroundTask for when it finishes.
        new Thread(() -> new BackgroundTask(getApplicationContext(), UserLookup.database, new MainActivityTask(this, 6), 0).invoke(), "user-db-bundled").start();
        // Cached or downloaded copy, with MainActivityTask 7 as the callback; false is passed as
        // the second argument.
        UserLookup.database.load(getApplicationContext(), false, new MainActivityTask(this, 7));
        // The station look-ups CallsignLookup saved (one JSON line each) are read back (UserLineParser).
        File lookupCache = new File(getFilesDir(), "amatir_orari_cache.jsonl");
        if (lookupCache.exists()) {
            // Each line of the cache file goes to UserLineParser with one timestamp taken now and
            // a shared counter; the thread keeps the file read off the main thread.
            new Thread(() -> FilesKt.forEachLine(lookupCache, Charsets.UTF_8,
                    new UserLineParser(System.currentTimeMillis(), UserLookup.lookup, new Ref.IntRef())), "lookup-cache-load").start();
        }
        // MainActivityTask 11 and 12 are the two callbacks of the download receiver, which
        // onDestroy unregisters.
        UpdateManager.INSTANCE.registerDownloadReceiver(this, new MainActivityTask(this, 11), new MainActivityTask(this, 12));
        // Update check with false as the second argument; MainActivityTask 16 receives the result.
        UpdateManager.checkForUpdate(this, false, (Function1) new MainActivityTask(this, 16));

        // These tasks are posted rather than run, so they first run on the main thread after
        // onCreate has returned.
        uiHandler.post(new PeriodicUpdater(this, 1));
        uiHandler.post(new PeriodicUpdater(this, 4));
        // MainActionTask 0 calls resizeFlag; if the box has not been laid out yet the size is 0
        // and nothing happens, and LayoutChangeListener 0 handles later layouts.
        uiHandler.post(new MainActionTask(this, 0));
        // May ask for permissions instead; onRequestPermissionsResult starts the updates once one
        // is granted.
        startLocationUpdates();
        // The main page is shown last; showPage also posts the focus move.
        showPage(llPage1);
    }

    /**
     * Back from the "install unknown apps" setting (OtaInstallClickListener 0): a download that waited
     * for that permission starts now. A finished download is checked (MainActivityTask 13/14).
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = AppPrefs.getPrefs(this);
        // Below Android O there is no per-app install permission, so a waiting download continues
        // at once; from O on it waits until canRequestPackageInstalls is true.
        if (prefs.contains("ota_awaiting_perm_version_code")
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls())) {
            // The update info saved before leaving for the settings screen is read back; a missing
            // version code reads as -1 and missing strings as "?" or empty.
            UpdateInfo info = new UpdateInfo(prefs.getInt("ota_awaiting_perm_version_code", -1),
                    prefs.getString("ota_awaiting_perm_version_name", "?"), prefs.getString("ota_awaiting_perm_url", ""),
                    prefs.getString("ota_awaiting_perm_sha256", ""), prefs.getString("ota_awaiting_perm_notes", ""));
            // Cleared before the download starts, so the next onResume does not start it a second
            // time.
            AppPrefs.clearOtaAwaitingPerm(this);
            UpdateManager.startDownload(this, info);
            showUpdateSyncing();
            showUpdateDialog(info);
        } else {
            // With nothing waiting, the state of an earlier download is checked; MainActivityTask
            // 13 and 14 handle the two outcomes.
            UpdateManager.onDownloadStatus(this, (Function1) new MainActivityTask(this, 13), (Function1) new MainActivityTask(this, 14));
        }
    }

    @Override
    protected void onDestroy() {
        // disconnect also stops PTT, the service and the bridge audio, so it runs before the
        // handler is cleared.
        if (connected) disconnect();
        // A null token removes every pending callback and message, including the periodic updaters
        // and the TOT, notice and weather timers.
        uiHandler.removeCallbacksAndMessages(null);
        // The loop goes over a copy, so any removal from animatorList while an animator is
        // cancelled does not disturb it.
        for (Animator animator : new ArrayList<>(animatorList)) animator.cancel();
        // MainActivityTask 20 given null ends the callsign pulse, the same call applyOnAirStyle
        // makes when the pulse effect is switched off.
        new MainActivityTask(this, 20).invoke(null);
        if (locationListener != null) {
            // A failure to remove the location listener is ignored, so onDestroy still reaches the
            // receiver cleanup and super.onDestroy.
            try {
                ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
            } catch (Exception ignored) {
            }
        }
        // The download receiver goes with this activity; the next one registers its own.
        if (UpdateManager.INSTANCE.getReceiver() != null) {
            try {
                unregisterReceiver(UpdateManager.INSTANCE.getReceiver());
            } catch (Exception ignored) {
            }
            // Cleared so that onDestroy does not try to unregister the same receiver again and the
            // next activity starts with no receiver.
            UpdateManager.INSTANCE.setReceiver(null);
        }
        super.onDestroy();
    }

    /**
     * Every id must exist in activity_main.xml with a matching view type; a missing id leaves the
     * field null and the first use then throws.
     */
    private void bindViews() {
        llPage1 = findViewById(R.id.llPage1);
        llPage2 = findViewById(R.id.llPage2);
        llPage3 = findViewById(R.id.llPage3);
        llPage4 = findViewById(R.id.llPage4);
        rootScroll = findViewById(R.id.rootScroll);
        txtStatus = findViewById(R.id.txtStatus);
        txtUtcClock = findViewById(R.id.txtUtcClock);
        txtCenterNotice = findViewById(R.id.txtCenterNotice);
        txtMeterLabel = findViewById(R.id.txtMeterLabel);
        txtOnAirLabel = findViewById(R.id.txtOnAirLabel);
        txtOnAirBadge = findViewById(R.id.txtOnAirBadge);
        txtOnAirCallsign = findViewById(R.id.txtOnAirCallsign);
        txtOnAirLotw = findViewById(R.id.txtOnAirLotw);
        txtOnAirName = findViewById(R.id.txtOnAirName);
        txtOnAirInfo = findViewById(R.id.txtOnAirInfo);
        txtDataUsage = findViewById(R.id.txtDataUsage);
        txtDuration = findViewById(R.id.txtDuration);
        txtOnlineUsers = findViewById(R.id.txtOnlineUsers);
        identityText = findViewById(R.id.identityText);
        groupOnAirDetail = findViewById(R.id.groupOnAirDetail);
        dotRx = findViewById(R.id.dotRx);
        dotTx = findViewById(R.id.dotTx);
        viewNavCursor = findViewById(R.id.viewNavCursor);
        meterLevel = findViewById(R.id.meterLevel);
        meterAntics = findViewById(R.id.meterAntics);
        weatherLcd = findViewById(R.id.weatherLcd);
        dxPathView = findViewById(R.id.dxPathView);
        tickerView = findViewById(R.id.tickerView);
        flagOnAir = findViewById(R.id.flagOnAir);
        boxOnAir = findViewById(R.id.boxOnAir);
        imgLcdBgPhoto = findViewById(R.id.imgLcdBgPhoto);
        slotContainer = findViewById(R.id.slotContainer);
        btnPowerShutdown = findViewById(R.id.btnPowerShutdown);
        btnMuteAudio = findViewById(R.id.btnMuteAudio);
        btnConnect = findViewById(R.id.btnConnect);
        btnOpenSettings = findViewById(R.id.btnOpenSettings);
        btnPtt = findViewById(R.id.btnPtt);
        btnQrzLogQso = findViewById(R.id.btnQrzLogQso);
        // Settings page.
        btnBackToMain = findViewById(R.id.btnBackToMain);
        btnEditUser = findViewById(R.id.btnEditUser);
        spinnerTg = findViewById(R.id.spinnerTg);
        btnAddTg = findViewById(R.id.btnAddTg);
        btnEditTg = findViewById(R.id.btnEditTg);
        btnActiveProfile = findViewById(R.id.btnActiveProfile);
        channelSpinner = findViewById(R.id.channelSpinner);
        editCallsign = findViewById(R.id.editCallsign);
        editPassword = findViewById(R.id.editPassword);
        editDmrId = findViewById(R.id.editDmrId);
        btnSaveUser = findViewById(R.id.btnSaveUser);
        btnScaleNormal = findViewById(R.id.btnScaleNormal);
        btnScaleSmall = findViewById(R.id.btnScaleSmall);
        btnScaleSmallest = findViewById(R.id.btnScaleSmallest);
        btnClockModeUtc = findViewById(R.id.btnClockModeUtc);
        btnClockModeLocal = findViewById(R.id.btnClockModeLocal);
        btnClockModeOther = findViewById(R.id.btnClockModeOther);
        btnMixerMini = findViewById(R.id.btnMixerMini);
        seekMicGain = findViewById(R.id.seekMicGain);
        seekSpeakerGain = findViewById(R.id.seekSpeakerGain);
        btnToggleTxAudioMode = findViewById(R.id.btnToggleTxAudioMode);
        btnToggleRogerBeep = findViewById(R.id.btnToggleRogerBeep);
        spinnerRogerBeep = findViewById(R.id.spinnerRogerBeep);
        seekRogerBeepVolume = findViewById(R.id.seekRogerBeepVolume);
        btnToggleMeterAntics = findViewById(R.id.btnToggleMeterAntics);
        btnDxPathOn = findViewById(R.id.btnDxPathOn);
        btnDxPathOff = findViewById(R.id.btnDxPathOff);
        editPttKeyCode = findViewById(R.id.editPttKeyCode);
        btnSavePttKeyCode = findViewById(R.id.btnSavePttKeyCode);
        btnTestPttKey = findViewById(R.id.btnTestPttKey);
        btnToggleHwPtt = findViewById(R.id.btnToggleHwPtt);
        btnTotSeconds = findViewById(R.id.btnTotSeconds);
        btnToggleDtx = findViewById(R.id.btnToggleDtx);
        btnCheckUpdate = findViewById(R.id.btnCheckUpdate);
        btnTogglePttVisible = findViewById(R.id.btnTogglePttVisible);
        btnTogglePttHoldMode = findViewById(R.id.btnTogglePttHoldMode);
        txtDbStatus = findViewById(R.id.txtDbStatus);
        btnUpdateDbK2pi = findViewById(R.id.btnUpdateDbK2pi);
        editQrzLogbookApiKey = findViewById(R.id.editQrzLogbookApiKey);
        btnOpenDisplayPage = findViewById(R.id.btnOpenDisplayPage);
        btnAboutUs = findViewById(R.id.btnAboutUs);
        btnSaveConfig = findViewById(R.id.btnSaveConfig);
        // TG editor page.
        btnTgEditBack = findViewById(R.id.btnTgEditBack);
        txtTgEditTitle = findViewById(R.id.txtTgEditTitle);
        editTgEditNumber = findViewById(R.id.editTgEditNumber);
        editTgEditLabel = findViewById(R.id.editTgEditLabel);
        spinnerTgEditProtocol = findViewById(R.id.spinnerTgEditProtocol);
        editTgEditHost = findViewById(R.id.editTgEditHost);
        editTgEditPort = findViewById(R.id.editTgEditPort);
        btnTgEditSave = findViewById(R.id.btnTgEditSave);
        btnTgEditClearSlot = findViewById(R.id.btnTgEditClearSlot);
        btnTgEditDelete = findViewById(R.id.btnTgEditDelete);
        // Display page.
        btnDisplayBack = findViewById(R.id.btnDisplayBack);
        previewBox = findViewById(R.id.previewBox);
        imgDisplayPreviewPhoto = findViewById(R.id.imgDisplayPreviewPhoto);
        txtPreviewHud = findViewById(R.id.txtPreviewHud);
        txtPreviewCallsign = findViewById(R.id.txtPreviewCallsign);
        txtPreviewTemp = findViewById(R.id.txtPreviewTemp);
        txtPreviewData = findViewById(R.id.txtPreviewData);
        txtPreviewDx = findViewById(R.id.txtPreviewDx);
        txtPreviewGrid = findViewById(R.id.txtPreviewGrid);
        txtPreviewPttNormal = findViewById(R.id.txtPreviewPttNormal);
        txtPreviewPttPressed = findViewById(R.id.txtPreviewPttPressed);
        seekFontSize = findViewById(R.id.seekFontSize);
        fontSizeValueText = findViewById(R.id.fontSizeValueText);
        spinnerFontFamily = findViewById(R.id.spinnerFontFamily);
        seekFontColor = findViewById(R.id.seekFontColor);
        seekBgColor = findViewById(R.id.seekBgColor);
        spinnerCallsignFont = findViewById(R.id.spinnerCallsignFont);
        seekCallsignColor = findViewById(R.id.seekCallsignColor);
        seekCallsignSize = findViewById(R.id.seekCallsignSize);
        seekWeatherTempColor = findViewById(R.id.seekWeatherTempColor);
        seekDataUsageColor = findViewById(R.id.seekDataUsageColor);
        seekDataUsageSize = findViewById(R.id.seekDataUsageSize);
        seekDxTextColor = findViewById(R.id.seekDxTextColor);
        seekDxGridColor = findViewById(R.id.seekDxGridColor);
        seekDxTextSize = findViewById(R.id.seekDxTextSize);
        seekLcdBrightness = findViewById(R.id.seekLcdBrightness);
        seekPttColorNormal = findViewById(R.id.seekPttColorNormal);
        seekPttColorPressed = findViewById(R.id.seekPttColorPressed);
        seekLcdColorIntensity = findViewById(R.id.seekLcdColorIntensity);
        seekLcdBgPhotoIntensity = findViewById(R.id.seekLcdBgPhotoIntensity);
        btnFlagModeFlag = findViewById(R.id.btnFlagModeFlag);
        btnFlagModePhoto = findViewById(R.id.btnFlagModePhoto);
        btnFlagAnimMode = findViewById(R.id.btnFlagAnimMode);
        btnDisplaySave = findViewById(R.id.btnDisplaySave);
    }

    /** Reads the saved settings through AppPrefs into the fields. */
    private void loadSettings() {
        // Read by key for the values that have no AppPrefs getter: TOT, flag modes and photo bias.
        SharedPreferences prefs = AppPrefs.getPrefs(this);
        pttHoldMode = AppPrefs.isPttHoldMode(this);
        pttOnscreenHidden = AppPrefs.isPttOnscreenHidden(this);
        hwPttEnabled = AppPrefs.isHwPttEnabled(this);
        pttKeyCodes = AppPrefs.getPttKeycodes(this);
        dtxEnabled = AppPrefs.isDtxExperimentalEnabled(this);
        audioSource = AppPrefs.getTxAudioMode(this);
        // The stored TOT is not checked against durationOptions; with nothing stored it is 180.
        totSeconds = prefs.getInt("tot_seconds", durationOptions[2]);
        slotCount = AppPrefs.getTgSlotCount(this);
        uiScale = AppPrefs.getUiScale(this);
        clockDisplayMode = AppPrefs.getClockDisplayMode(this);
        lcdTopMode = AppPrefs.getLcdTopMode(this);
        dxPathOn = AppPrefs.isDxpathEnabled(this);
        flagDisplayMode = prefs.getString("flag_display_mode", "FLAG");
        try {
            // valueOf throws IllegalArgumentException for an unknown stored name, and the catch
            // falls back to AKTIF.
            flagAnimMode = VisibilityMode.valueOf(prefs.getString("flag_anim_mode", "AKTIF"));
        } catch (IllegalArgumentException e) {
            flagAnimMode = VisibilityMode.AKTIF;
        }
        // Null when no position has been saved; the DX path then waits for a location fix.
        Pair own = AppPrefs.getOwnLocation(this);
        if (own != null) {
            ownLatitude = (Double) own.getFirst();
            ownLongitude = (Double) own.getSecond();
        }
        String qrzKey = AppPrefs.getQrzLogbookApiKey(this);
        // A missing key shows an empty field instead of the text "null".
        editQrzLogbookApiKey.setText(qrzKey != null ? qrzKey : "");
        // The key codes are joined with commas; with the default set this is "131", the code of
        // F1.
        editPttKeyCode.setText(TextUtils.join(",", pttKeyCodes));

        // Saved theme; the working copy starts equal to it.
        fontSize = baseTextSize = AppPrefs.getHudFontSize(this);
        displayFontName = displayFont = AppPrefs.getHudFontFamily(this);
        fontColor = savedFontColor = AppPrefs.getHudFontColor(this, 0xFF39FF6A);
        hudBgColor = savedHudBgColor = AppPrefs.getHudBgColor(this, 0xFF101418);
        hudEffect = savedHudEffect = AppPrefs.getHudEffect(this);
        callsignFontName = savedCallsignFontName = AppPrefs.getCallsignFontFamily(this);
        draftCallsignColor = callsignColor = AppPrefs.getCallsignFontColor(this, 0xFFFFFFFF);
        callsignTextSize = savedCallsignTextSize = AppPrefs.getCallsignFontSize(this);
        draftWeatherTempColor = weatherTempColor = AppPrefs.getWeatherTempColor(this, WeatherLcdView.DEFAULT_TEMP_TEXT_COLOR);
        dataUsageColor = dataUsageMeterColor = AppPrefs.getDataUsageColor(this, 0xFFB0B0B0);
        dataUsageTextSize = dataMeterTextSize = AppPrefs.getDataUsageSize(this);
        dxPathTextColor = dxTextColor = AppPrefs.getDxpathTextColor(this);
        dxPathGridColor = dxGridColor = AppPrefs.getDxpathGridColor(this);
        dxPathScale = dxSizeScale = AppPrefs.getDxpathTextSizeScale(this);
        lcdBrightness = savedLcdBrightness = AppPrefs.getLcdBrightnessPercent(this);
        Integer normal = AppPrefs.getPttColorNormal(this);
        // A null getter result means no colour was stored, and the fixed default is used for both
        // copies.
        pttNormalColorValue = pttNormalColor = normal != null ? normal : 0xFF2E7D32;
        Integer pressed = AppPrefs.getPttColorPressed(this);
        pttPressedColorValue = pttPressedColor = pressed != null ? pressed : 0xFFC62828;
        lcdBgPhotoOn = savedLcdBgPhotoOn = AppPrefs.isLcdBgPhotoEnabled(this);
        bgColorPercent = savedBgColorPercent = AppPrefs.getLcdColorAlphaPercent(this);
        bgPhotoPercent = savedBgPhotoPercent = AppPrefs.getLcdBgPhotoAlphaPercent(this);

        // The LCD photo picked earlier is stored under this fixed name; decodeFile returns null
        // for an unreadable file, which the photo visibility checks cover.
        File bg = new File(getFilesDir(), "lcd_bg_photo.jpg");
        if (bg.exists()) {
            lcdBgBitmap = BitmapFactory.decodeFile(bg.getAbsolutePath());
            imgLcdBgPhoto.setImageBitmap(lcdBgBitmap);
            imgDisplayPreviewPhoto.setImageBitmap(lcdBgBitmap);
        }
        File photo = getProfilePhotoFile();
        if (photo.exists()) flagOnAir.setCustomPhoto(BitmapFactory.decodeFile(photo.getAbsolutePath()));
        // Photo mode needs both the PHOTO setting and an existing photo file, so PHOTO without a
        // photo still shows the flag.
        flagOnAir.setPhotoMode("PHOTO".equals(flagDisplayMode) && photo.exists());
        int photoBias = prefs.getInt("photo_vertical_bias_percent", 15);
        // Percent to fraction: the default 15 gives a bias of 0.15.
        flagOnAir.setPhotoVerticalBias(photoBias / 100f);
        ((SeekBar) findViewById(R.id.seekPhotoBias)).setProgress(photoBias);

        // These progress values are set before wireListeners attaches SettingsSeekBarListener, so
        // loading them does not trigger the listeners.
        seekMicGain.setProgress(AppPrefs.getMicGainPercent(this));
        seekSpeakerGain.setProgress(AppPrefs.getSpeakerGainPercent(this));
        seekRogerBeepVolume.setProgress(AppPrefs.getRogerBeepVolumePercent(this));
        // GONE rather than INVISIBLE, so a hidden PTT takes no space in the layout.
        btnPtt.setVisibility(pttOnscreenHidden ? View.GONE : View.VISIBLE);
    }

    /** Puts the saved audio settings on a UsrpClient (the one made at start and each new link). */
    private void applyClientSettings(UsrpClient c) {
        SharedPreferences prefs = AppPrefs.getPrefs(this);
        // Percent to factor, clamped: mic 0..5, speaker 0..3, roger beep volume 0..1. For example
        // a mic gain of 250 gives 2.5, and 600 is capped at 5.
        c.txBoost = Math.max(0f, Math.min(5f, AppPrefs.getMicGainPercent(this) / 100f));
        c.rxBoost = Math.max(0f, Math.min(3f, AppPrefs.getSpeakerGainPercent(this) / 100f));
        c.outputGain = Math.max(0f, Math.min(1f, AppPrefs.getRogerBeepVolumePercent(this) / 100f));
        // Tone type and on/off switch of the roger beep; updateButtonTexts shows tonesEnabled.
        c.toneType = AppPrefs.getRogerBeepType(this);
        c.tonesEnabled = AppPrefs.isRogerBeepEnabled(this);
        c.dtxEnabled = dtxEnabled;
        c.micMode = audioSource;
        // The mixer keys and defaults here match the ones connectBridge passes to AudioProcessor;
        // if one list changes, the other must change too or the two link types sound different.
        c.configureAudio(prefs.getBoolean("mixer_mini_enabled", false), prefs.getFloat("mixer_mini_bass_db", 0f),
                prefs.getFloat("mixer_mini_treble_db", 0f), prefs.getInt("mixer_mini_pitch_percent", 100),
                prefs.getInt("mixer_mini_hall_percent", 0), prefs.getInt("mixer_mini_echo_percent", 0),
                prefs.getBoolean("mixer_mini_hpf_enabled", true), prefs.getInt("mixer_mini_noise_gate_percent", 0),
                prefs.getInt("mixer_mini_compressor_percent", 0), prefs.getFloat("mixer_mini_presence_db", 0f),
                prefs.getInt("mixer_mini_output_trim_percent", 100));
    }

    /** Builds the generated parts of the display page: theme presets, swatch rows, effect buttons, spinners. */
    private void buildDisplayControls() {
        // Pixels per dp, used to size the generated buttons.
        float d = getResources().getDisplayMetrics().density;
        LinearLayout presets = findViewById(R.id.themePresetContainer);
        // This call returns the list of ThemePreset objects; each becomes a card drawn in its own
        // colours and font.
        for (Object item : (List<?>) SettingsOptionFormatter.micGainFormat.invoke()) {
            ThemePreset preset = (ThemePreset) item;
            Button card = new Button(this);
            card.setText(preset.nameRes);
            card.setAllCaps(false);
            card.setTextColor(Color.parseColor(preset.fontColor));
            card.setBackgroundColor(Color.parseColor(preset.lcdColor));
            card.setTypeface(Typeface.create(preset.fontFamily, Typeface.BOLD));
            // ClickActionListener mode 2 receives the card's preset.
            card.setOnClickListener(new ClickActionListener(this, preset, 2));
            presets.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            themePresetCards.add(card);
        }
        // The ColorPickListener mode says which value a button sets: 0 font colour, 1 LCD colour,
        // 3 PTT normal, 4 PTT pressed; mode 2 is used for the effect buttons below.
        addSwatches(R.id.fontSwatchRow, fontColorSwatches, 0, d);
        addSwatches(R.id.lcdSwatchRow, lcdColorSwatches, 1, d);
        addSwatches(R.id.pttNormalSwatchRow, pttColorNormalSwatches, 3, d);
        addSwatches(R.id.pttPressedSwatchRow, pttColorPressedSwatches, 4, d);
        LinearLayout effects = findViewById(R.id.effectRow);
        for (String effect : EFFECTS) {
            Button b = new Button(this);
            b.setText(effect.toUpperCase(Locale.ROOT));
            // The lower-case tag is the stored effect name that styleText and
            // refreshDisplayPreview compare against; the text shown is upper case.
            b.setTag(effect);
            b.setOnClickListener(new ColorPickListener(this, b, 2));
            effects.addView(b);
            effectButtons.add(b);
        }
        ArrayList<String> fonts = new ArrayList<>();
        // Both spinners share one label list, so a spinner position indexes fontOptions directly.
        List<LabeledValue> fontOptions = buildFontOptions();
        for (LabeledValue option : fontOptions) fonts.add(option.label);
        spinnerFontFamily.setAdapter(spinnerAdapter(fonts));
        spinnerCallsignFont.setAdapter(spinnerAdapter(fonts));
        for (int i = 0; i < fonts.size(); i++) {
            // A stored font not found in the list leaves the spinner at position 0.
            if (fontOptions.get(i).value.equals(displayFontName)) spinnerFontFamily.setSelection(i);
            if (fontOptions.get(i).value.equals(callsignFontName)) spinnerCallsignFont.setSelection(i);
        }
        ArrayList<String> modes = new ArrayList<>();
        // Spinner positions follow BridgeMode ordinal order, which openTgEditor relies on when it
        // selects config.protocol.ordinal().
        for (BridgeMode mode : BridgeMode.values()) modes.add(mode.name());
        spinnerTgEditProtocol.setAdapter(spinnerAdapter(modes));
        spinnerRogerBeep.setAdapter(spinnerAdapter(Arrays.asList("0 - Tanpa nada", "1 - Beep", "2 - Dua nada naik", "3 - Naik",
                "4 - Turun", "5 - Getar", "6 - Sapuan", "7 - Dua nada turun")));
        // Roger beep types 0..7 match the eight labels; a stored value outside that range is
        // clamped.
        spinnerRogerBeep.setSelection(Math.max(0, Math.min(7, AppPrefs.getRogerBeepType(this))));
    }

    /**
     * Adds one button per SWATCH_COLORS entry: 40 dp squares with 2 dp margins, so at a density of
     * 2 each is 80 px with 4 px margins.
     */
    private void addSwatches(int rowId, List<Button> list, int mode, float d) {
        LinearLayout row = findViewById(rowId);
        for (String hex : SWATCH_COLORS) {
            Button b = new Button(this);
            b.setTag(hex);
            b.setBackgroundColor(Color.parseColor(hex));
            b.setOnClickListener(new ColorPickListener(this, b, mode));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (40 * d), (int) (40 * d));
            lp.setMargins((int) (2 * d), (int) (2 * d), (int) (2 * d), (int) (2 * d));
            row.addView(b, lp);
            list.add(b);
        }
    }

    /**
     * All spinners use the same item and drop-down layouts.
     */
    private ArrayAdapter<String> spinnerAdapter(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        return adapter;
    }

    /** Joins every control to its listener with the codes the listener classes define. */
    private void wireListeners() {
        // Each pair is {view id, ClickHandler mode}; the mode picks the action inside
        // ClickHandler, so a number must not change without changing ClickHandler too.
        int[][] clicks = {
                {R.id.btnLcdBgColor, 0}, {R.id.btnLcdBgPhoto, 1}, {R.id.btnPickLcdBgPhoto, 2}, {R.id.btnOpenDisplayPage, 3},
                {R.id.btnFlagModeFlag, 4}, {R.id.btnFlagModePhoto, 5}, {R.id.btnPickProfilePhoto, 6}, {R.id.btnFlagAnimMode, 7},
                {R.id.btnDisplayBack, 8}, {R.id.btnDisplaySave, 9}, {R.id.btnClearCallsign, 10}, {R.id.btnClearPassword, 11},
                {R.id.btnClearDmrId, 12}, {R.id.btnQrzLookup, 13}, {R.id.btnOpenSettings, 14}, {R.id.btnQrzLogQso, 15},
                {R.id.btnActiveProfile, 16}, {R.id.btnRecheckUpdate, 17}, {R.id.btnSaveQrzKey, 18}, {R.id.btnMixerMini, 19},
                {R.id.btnToggleTxAudioMode, 20}, {R.id.btnToggleRogerBeep, 21}, {R.id.btnToggleMeterAntics, 22},
                {R.id.btnConnect, 23}, {R.id.btnStatus, 24}, {R.id.btnManageProfiles, 25}, {R.id.btnSaveUser, 26},
                {R.id.btnEditUser, 27}, {R.id.btnAddTg, 28}, {R.id.btnEditTg, 29}};
        // findViewById must find every id in the table, otherwise this loop throws.
        for (int[] click : clicks) findViewById(click[0]).setOnClickListener(new ClickHandler(this, click[1]));
        // Same scheme for MainButtonListener: each pair is {view id, mode}.
        int[][] buttons = {
                {R.id.btnScaleNormal, 0}, {R.id.btnScaleSmall, 1}, {R.id.btnScaleSmallest, 2}, {R.id.btnSavePttKeyCode, 3},
                {R.id.btnBackToMain, 4}, {R.id.btnTotSeconds, 5}, {R.id.btnTestPttKey, 6}, {R.id.btnToggleHwPtt, 7},
                {R.id.btnToggleDtx, 8}, {R.id.btnCheckUpdate, 9}, {R.id.btnPowerShutdown, 10}, {R.id.btnMuteAudio, 11},
                {R.id.btnSaveConfig, 12}, {R.id.btnAboutUs, 13}, {R.id.btnUpdateDbK2pi, 14}, {R.id.btnTgEditBack, 15},
                {R.id.btnResetDataUsage, 16}, {R.id.btnTogglePttVisible, 17}, {R.id.btnTogglePttHoldMode, 18},
                {R.id.btnClockModeUtc, 19}, {R.id.btnClockModeLocal, 20}, {R.id.btnClockModeOther, 21},
                {R.id.btnDxPathOn, 22}, {R.id.btnDxPathOff, 23}, {R.id.btnTgEditSave, 24}, {R.id.btnTgEditClearSlot, 25},
                {R.id.btnTgEditDelete, 26}};
        for (int[] button : buttons) findViewById(button[0]).setOnClickListener(new MainButtonListener(this, button[1]));
        // DialogActionListener action 3 (battery optimisation) and action 5 (uninstall) run only
        // after the user confirms.
        findViewById(R.id.btnBatteryOpt).setOnClickListener(v -> confirm("Optimasi Baterai",
                "Kecualikan aplikasi ini dari optimasi baterai supaya sambungan tidak diputus saat layar mati?", 3));
        findViewById(R.id.btnUninstall).setOnClickListener(v -> confirm("Hapus Aplikasi",
                "Buka dialog hapus aplikasi ini?", 5));

        // Array index = SettingsSeekBarListener mode, so inserting a bar in the middle shifts the
        // modes of all bars after it; the photo-bias bar is last (mode 19).
        SeekBar[] seeks = {seekFontSize, seekFontColor, seekBgColor, seekPttColorNormal, seekPttColorPressed, seekCallsignColor,
                seekCallsignSize, seekWeatherTempColor, seekDataUsageColor, seekDataUsageSize, seekDxTextColor, seekDxGridColor,
                seekDxTextSize, seekLcdBrightness, seekMicGain, seekSpeakerGain, seekRogerBeepVolume, seekLcdColorIntensity,
                seekLcdBgPhotoIntensity, findViewById(R.id.seekPhotoBias)};
        for (int mode = 0; mode < seeks.length; mode++) seeks[mode].setOnSeekBarChangeListener(new SettingsSeekBarListener(this, mode));
        // Same rule: index = SpinnerSelectionListener kind, with 3 for the TG spinner and 4 for
        // the profile spinner.
        Spinner[] spinners = {spinnerFontFamily, spinnerCallsignFont, spinnerRogerBeep, spinnerTg, channelSpinner};
        for (int kind = 0; kind < spinners.length; kind++) spinners[kind].setOnItemSelectedListener(new SpinnerSelectionListener(this, kind));

        btnPtt.setOnTouchListener(new PttTouchListener(this));
        // InputNormalizer 0 for the callsign field; the profile dialog uses 1 for its DMR ID
        // field.
        editCallsign.addTextChangedListener(new InputNormalizer(0));
        editDmrId.addTextChangedListener(new DigitsOnlyTextWatcher(this));
        // DigitInputFilter 0 for the numeric TG and port fields, 1 for the PTT key code field.
        editTgEditNumber.setFilters(new InputFilter[]{new DigitInputFilter(0)});
        editTgEditPort.setFilters(new InputFilter[]{new DigitInputFilter(0)});
        editPttKeyCode.setFilters(new InputFilter[]{new DigitInputFilter(1)});
        EditText[] edits = {editCallsign, editPassword, editDmrId, editPttKeyCode, editQrzLogbookApiKey, editTgEditNumber,
                editTgEditLabel, editTgEditHost, editTgEditPort};
        for (EditText edit : edits) edit.setOnTouchListener(new EditTextTouchListener(edit, this));
        // One global focus listener watches focus changes across the whole window.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new GlobalFocusListener(this));
        // LayoutChangeListener 0 resizes the flag when the LCD box changes size, and 1 updates the
        // slot widths when the slot row does.
        boxOnAir.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));
        findViewById(R.id.slotScroll).addOnLayoutChangeListener(new LayoutChangeListener(this, 1));
        float d = getResources().getDisplayMetrics().density;
        // The outline radius matches the 10 dp background corner radius, so the clip follows the
        // rounded box.
        boxOnAir.setOutlineProvider(new RoundedOutlineProvider(10 * d));
        boxOnAir.setClipToOutline(true);
    }

    /**
     * A confirmation dialog: the positive button runs DialogActionListener with the given action,
     * and a null negative listener just closes it.
     */
    private void confirm(String title, String message, int action) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton("Lanjut", new DialogActionListener(this, action))
                .setNegativeButton(R.string.btn_dialog_cancel, null).create();
        // Every dialog gets the key navigation listener, so it can be used with hardware keys.
        attachKeyListener(dialog);
        dialog.show();
    }

    /**
     * Reads client.tonesEnabled and client.rxMuted, so the client must already have had
     * applyClientSettings.
     */
    private void updateButtonTexts() {
        btnToggleRogerBeep.setText(getString(client.tonesEnabled ? R.string.btn_roger_beep_on : R.string.btn_roger_beep_off));
        btnToggleHwPtt.setText(getString(hwPttEnabled ? R.string.btn_hw_ptt_on : R.string.btn_hw_ptt_off));
        btnTogglePttHoldMode.setText(getString(pttHoldMode ? R.string.btn_ptt_mode_hold : R.string.btn_ptt_mode_toggle));
        btnTogglePttVisible.setText(getString(pttOnscreenHidden ? R.string.btn_ptt_onscreen_hidden : R.string.btn_ptt_onscreen_shown));
        updateTotSecondsText();
        updateDtxButton();
        updateTxAudioModeText();
        updateMuteIcon(client.rxMuted);
        setDxPathButtons();
    }

    // ------------------------------------------------------------------ pages and navigation

    /** Shows one page, hides the others and moves the focus to the page's first control (MainActionTask 2). */
    public void showPage(LinearLayout page) {
        // Exactly one of the four pages stays visible; page may be any of them.
        LinearLayout[] pages = {llPage1, llPage2, llPage3, llPage4};
        for (LinearLayout p : pages) p.setVisibility(p == page ? View.VISIBLE : View.GONE);
        // Each page opens scrolled to the top.
        rootScroll.scrollTo(0, 0);
        // Posted, so the focus moves after the visibility change has taken effect.
        uiHandler.post(new MainActionTask(this, 2));
    }

    /**
     * Used for every dialog the activity builds.
     */
    public void attachKeyListener(AlertDialog dialog) {
        dialog.setOnKeyListener(new KeyNavigationListener(this, dialog));
    }

    /**
     * The checks run in priority order. A pending key capture takes any key first, then hardware
     * PTT keys, then seek-bar key-adjust, then Back on an inner page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (awaitingPttKey) {
            awaitingPttKey = false;
            // The captured code only fills the field; it is used once the save button
            // (MainButtonListener 3) stores it.
            editPttKeyCode.setText(String.valueOf(keyCode));
            btnTestPttKey.setText("TES TOMBOL PTT");
            Toast.makeText(this, "Kode tombol ini: " + keyCode + " - tekan SIMPAN KODE untuk memakainya.", Toast.LENGTH_LONG).show();
            return true;
        }
        if (hwPttEnabled && pttKeyCodes.contains(keyCode)) {
            // Only the first key-down starts PTT (MainActivityTask 5); auto-repeats while the key
            // is held are consumed and ignored, and key-up ends it through MainActivityTask 1.
            if (event.getRepeatCount() == 0) new MainActivityTask(this, 5).invoke();
            return true;
        }
        View focus = getCurrentFocus();
        if (focus instanceof SeekBar && (selectKeys.contains(keyCode))) {
            // Select on a seek bar toggles its key-adjust mode; any focus change ends it.
            keyAdjustSeekBar = keyAdjustSeekBar == focus ? null : (SeekBar) focus;
            viewNavCursor.setVisibility(keyAdjustSeekBar != null ? View.VISIBLE : View.GONE);
            return true;
        }
        // The focus test ends the mode as soon as another view is focused; left lowers the bar by
        // one and right raises it by one.
        if (keyAdjustSeekBar != null && keyAdjustSeekBar == focus && (leftKeys.contains(keyCode) || rightKeys.contains(keyCode))) {
            keyAdjustSeekBar.incrementProgressBy(leftKeys.contains(keyCode) ? -1 : 1);
            return true;
        }
        // On the main page Back falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && llPage1.getVisibility() != View.VISIBLE) {
            // Back leaves a page through its own back button (ClickHandler 8, MainButtonListener 15 or 4).
            Button back = llPage4.getVisibility() == View.VISIBLE ? btnDisplayBack
                    : llPage3.getVisibility() == View.VISIBLE ? btnTgEditBack : btnBackToMain;
            back.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing a hardware PTT key ends the press through MainActivityTask 1.
        if (hwPttEnabled && pttKeyCodes.contains(keyCode)) {
            new MainActivityTask(this, 1).invoke();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Resizes the on-air flag to a third of the LCD box height, 3:2 (MainActionTask 0, LayoutChangeListener 0). */
    public static void resizeFlag(MainActivity activity) {
        // The flag sits inside the box: capped by the box's width, so a taller box cannot grow it without end.
        int h = Math.min(activity.boxOnAir.getHeight() / 3, activity.boxOnAir.getWidth() / 6);
        // A box with no size yet gives 0, so the call does nothing until layout. Worked example: a
        // 900 x 300 px box gives min(100, 150) = 100 px height and 150 px width.
        if (h <= 0) return;
        ViewGroup.LayoutParams lp = activity.flagOnAir.getLayoutParams();
        // Skipping an unchanged height matters because setLayoutParams requests a new layout,
        // which fires LayoutChangeListener 0 again; without this check the two could keep each
        // other running.
        if (lp.height == h) return;
        lp.height = h;
        lp.width = h * 3 / 2;
        activity.flagOnAir.setLayoutParams(lp);
    }

    /** Splits the slot row's width over four buttons (LayoutChangeListener 1). */
    public void updateSlotWidths() {
        // A quarter of the scroll width, so four slots fit side by side; for example 1080 px gives
        // 270 px per button.
        int w = findViewById(R.id.slotScroll).getWidth() / 4;
        if (w <= 0) return;
        for (View b : slotButtons) {
            ViewGroup.LayoutParams lp = b.getLayoutParams();
            // Only buttons whose width changes get new params, which avoids extra layout passes
            // when this runs from a layout listener.
            if (lp.width != w) {
                lp.width = w;
                b.setLayoutParams(lp);
            }
        }
    }

    /**
     * With persist false the scale is applied for this session only.
     */
    public void applyUiScale(UiScale scale, boolean persist) {
        uiScale = scale;
        if (persist) AppPrefs.getPrefs(this).edit().putString("ui_scale", scale.name()).apply();
        // Texts inside the LCD boxes are skipped here, so applyOnAirStyle and
        // refreshDisplayPreview are called below to size those by the new scale.
        scaleTexts(findViewById(R.id.rootFrame), scale.scale);
        select(btnScaleNormal, scale == UiScale.NORMAL);
        select(btnScaleSmall, scale == UiScale.SMALL);
        select(btnScaleSmallest, scale == UiScale.SMALLEST);
        applyOnAirStyle();
        refreshDisplayPreview();
    }

    /** Scales every text from its first-seen size; the LCD boxes size their own texts. */
    private void scaleTexts(View view, float factor) {
        // Returning before the recursion also skips every child of the two boxes.
        if (view == boxOnAir || view == previewBox) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The first-seen size is stored in a tag keyed by R.id.rootFrame, so scaling does not
            // compound: a 30 px text set to 0.8 becomes 24 px, and set back to 1.0 it returns to
            // 30 px, not 24.
            Object base = text.getTag(R.id.rootFrame);
            if (!(base instanceof Float)) {
                // getTextSize returns pixels, which is why the new size is set with
                // COMPLEX_UNIT_PX.
                base = text.getTextSize();
                text.setTag(R.id.rootFrame, base);
            }
            // Views added later (dialogs, generated rows) have no stored size until a later
            // applyUiScale reaches them.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) base * factor);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) scaleTexts(group.getChildAt(i), factor);
        }
    }

    // ------------------------------------------------------------------ talkgroups and slots

    /** The full TG list: the presets (with their overrides) followed by the custom TGs. */
    public List<TalkgroupConfig> loadTgList() {
        // Overrides are keyed by the preset number: an id "preset:3" becomes key 3.
        Map<?, ?> overrides = AppPrefs.getTgOverrides(this);
        ArrayList<TalkgroupConfig> list = new ArrayList<>();
        for (Object item : TalkgroupPresets.presets) {
            TalkgroupConfig preset = (TalkgroupConfig) item;
            Integer key = StringsKt.toIntOrNull(StringsKt.removePrefix(preset.id, "preset:"));
            Object override = overrides.get(key);
            // An override takes its preset's place, so the preset positions in the list do not
            // change when a preset is edited.
            list.add(override instanceof TalkgroupConfig ? (TalkgroupConfig) override : preset);
        }
        // Custom TGs come after all presets, in the order AppPrefs returns them.
        for (Object item : AppPrefs.getCustomTgList(this)) list.add((TalkgroupConfig) item);
        return list;
    }

    /** Reloads the TG list into spinnerTg and selects the TG with the given id (or the first). */
    public void populateTgSpinner(String selectId) {
        // tgList is replaced before the adapter, so list and spinner positions match again.
        tgList = loadTgList();
        ArrayList<String> labels = new ArrayList<>();
        int selected = 0;
        for (int i = 0; i < tgList.size(); i++) {
            labels.add(tgList.get(i).label);
            // When several TGs share the id the last one wins; with no match position 0 is
            // selected.
            if (tgList.get(i).id.equals(selectId)) selected = i;
        }
        spinnerTg.setAdapter(spinnerAdapter(labels));
        spinnerTg.setSelection(selected);
    }

    public TalkgroupConfig getSelectedTg() {
        // A position of -1 (nothing selected) or one past the list end falls back to the first TG,
        // and to the first preset when the list is empty.
        int pos = spinnerTg.getSelectedItemPosition();
        if (pos >= 0 && pos < tgList.size()) return tgList.get(pos);
        return tgList.isEmpty() ? (TalkgroupConfig) TalkgroupPresets.presets.get(0) : tgList.get(0);
    }

    /** The TG id saved for a slot (1-based), or null. */
    public String getSlotTgId(int slot) {
        // slotNumberKey builds the per-slot key; null means the slot was never assigned.
        return AppPrefs.getPrefs(this).getString(AppPrefs.slotNumberKey(slot), null);
    }

    public void assignSlot(int slot, String tgId) {
        // Saves the slot and relabels all slot buttons at once.
        AppPrefs.setTgSlotNumber(slot, this, tgId);
        updateSlotButtons();
    }

    /** Makes slotCount slot buttons: tap = SlotClickListener, hold 3 s = HoldTouchListener (TG editor). */
    public void rebuildSlotButtons() {
        // Old buttons and list entries are dropped first, so the list indices again equal slot -
        // 1.
        slotContainer.removeAllViews();
        slotButtons.clear();
        for (int slot = 1; slot <= slotCount; slot++) {
            Button b = new Button(this);
            b.setAllCaps(false);
            b.setOnClickListener(new SlotClickListener(this, slot));
            // Each button has its own flag, shared only by its touch listener and its ActivityTask
            // (mode 1).
            Ref.BooleanRef held = new Ref.BooleanRef();
            b.setOnTouchListener(new HoldTouchListener(held, this, new ActivityTask(held, this, slot, 1)));
            slotContainer.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            slotButtons.add(b);
        }
        // Labels need tgList, and widths need the scroll width; when that is still 0 the layout
        // listener sets them later.
        updateSlotButtons();
        updateSlotWidths();
    }

    /** Labels the slot buttons with their TG and marks the selected one. */
    public void updateSlotButtons() {
        // The selected TG is looked up once for the whole loop.
        String selectedId = getSelectedTg().id;
        for (int i = 0; i < slotButtons.size(); i++) {
            int slot = i + 1;
            String id = getSlotTgId(slot);
            // An unassigned slot shows the preset with the same position: slot 1 uses preset 0. A
            // slot beyond the preset count shows "-".
            if (id == null && slot <= TalkgroupPresets.presets.size()) id = ((TalkgroupConfig) TalkgroupPresets.presets.get(slot - 1)).id;
            String label = "-";
            for (TalkgroupConfig tg : tgList) {
                // The label uses the TG number, not the TG name; an id no longer in tgList leaves
                // "-".
                if (tg.id.equals(id)) label = "TG " + tg.tgNumber;
            }
            Button b = (Button) slotButtons.get(i);
            // Three-digit slot number over the label: slot 7 holding TG 91 shows "007" above "TG
            // 91".
            b.setText(String.format(Locale.US, "%03d\n%s", slot, label));
            // Every slot holding the selected TG's id is marked, so one TG in two slots marks
            // both.
            select(b, id != null && id.equals(selectedId));
        }
    }

    /** Opens the TG editor (page 3) for a TG id or a new TG, remembering the slot and the page to return to. */
    public void openTgEditor(Integer slot, String tgId, LinearLayout returnPage) {
        // These fields tell the editor's save, clear and delete buttons which TG and slot they act
        // on, and where Back returns to.
        editingSlot = slot;
        editingTgId = tgId;
        backTargetLayout = returnPage;
        TalkgroupConfig config = null;
        for (TalkgroupConfig tg : tgList) {
            // When several TGs share the id, the last one found is edited.
            if (tg.id.equals(tgId)) config = tg;
        }
        if (config != null) {
            String prefix = "TG " + config.tgNumber + " - ";
            editTgEditNumber.setText(String.valueOf(config.tgNumber));
            // MainButtonListener 24 builds the label as "TG n" plus " - " and the typed name, if any.
            editTgEditLabel.setText(config.label.startsWith(prefix) ? config.label.substring(prefix.length())
                    : config.label.equals("TG " + config.tgNumber) ? "" : config.label);
            editTgEditHost.setText(config.hostname);
            // A port of 0 or less is shown as an empty field.
            editTgEditPort.setText(config.txPort > 0 ? String.valueOf(config.txPort) : "");
            spinnerTgEditProtocol.setSelection(config.protocol.ordinal());
        } else {
            editTgEditNumber.setText("");
            editTgEditLabel.setText("");
            editTgEditHost.setText("");
            editTgEditPort.setText("");
            spinnerTgEditProtocol.setSelection(BridgeMode.USRP.ordinal());
        }
        // For example "EDIT TG 91 (slot 007)", or "TG BARU" for a new TG opened without a slot.
        txtTgEditTitle.setText((config != null ? "EDIT " + config.label : "TG BARU") + (slot != null ? String.format(Locale.US, " (slot %03d)", slot) : ""));
        btnTgEditClearSlot.setVisibility(slot != null ? View.VISIBLE : View.GONE);
        // Only custom TGs can be deleted: defaults and ids beginning with "preset:" cannot.
        btnTgEditDelete.setEnabled(config != null && !config.isDefault && !config.id.startsWith("preset:"));
        showPage(llPage3);
    }

    // ------------------------------------------------------------------ identity and profiles

    /** Loads the selected TG's identity (its profile, else its saved data) into the user fields. */
    public void loadSelectedProfile() {
        // Fills the profile spinner and the user fields for the selected TG; a profile linked to
        // the TG wins over the identity saved for it.
        TalkgroupConfig tg = getSelectedTg();
        SavedIdentity saved = AppPrefs.getTgProfile(this, tg.id);
        String activeId = AppPrefs.getTgProfileId(this, tg.id);
        profileItems = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Position 0 is the "no profile" entry, so profile i sits at spinner position i + 1;
        // profileItems.size() right after the add gives exactly that.
        names.add("(tanpa profil)");
        int position = 0;
        UserProfile active = null;
        for (Object item : AppPrefs.getUserProfiles(this)) {
            UserProfile profile = (UserProfile) item;
            profileItems.add(profile);
            names.add(profile.profileName + " - " + profile.callsign);
            if (profile.id.equals(activeId)) {
                position = profileItems.size();
                active = profile;
            }
        }
        channelSpinner.setAdapter(spinnerAdapter(names));
        if (position != 0) {
            // Set just before the programmatic selection so SpinnerSelectionListener can ignore
            // the callback it causes; it is set only when a selection is actually made.
            skipProfileSelection = true;
            channelSpinner.setSelection(position);
        }
        if (active != null) {
            editCallsign.setText(active.callsign);
            editPassword.setText(active.password);
            editDmrId.setText(active.dmrId);
        } else {
            editCallsign.setText(saved != null ? saved.callsign : "");
            editPassword.setText(saved != null ? saved.password : "");
            editDmrId.setText(saved != null ? saved.dmrId : "");
        }
        // With no saved identity the fields are open, so a TG that has never been set up can be
        // filled in right away.
        boolean editable = userFieldsEditable || saved == null;
        editCallsign.setEnabled(editable);
        editPassword.setEnabled(editable);
        editDmrId.setEnabled(editable);
        channelSpinner.setEnabled(editable);
        btnSaveUser.setEnabled(editable);
        // Setting editDmrId already ran the look-up (DigitsOnlyTextWatcher).
        btnActiveProfile.setText("PROFIL AKTIF: " + (active != null ? active.callsign : "-"));
        updateSlotButtons();
    }

    public void updateActiveProfileLabel() {
        // Shown on the button without reloading the spinner or the fields; "-" when no profile
        // matches.
        String activeId = AppPrefs.getTgProfileId(this, getSelectedTg().id);
        String label = "-";
        for (Object item : AppPrefs.getUserProfiles(this)) {
            if (((UserProfile) item).id.equals(activeId)) label = ((UserProfile) item).callsign;
        }
        btnActiveProfile.setText("PROFIL AKTIF: " + label);
    }

    /** Looks up the own DMR ID; IdentityTextUpdater shows "CALL / NAME / REGION" in identityText. */
    public void lookupCallsign(String dmrId) {
        // Each lookup gets a new id, so IdentityResultHandler can tell results of an older lookup
        // from the current one; the TG number at request time goes with it.
        identityLookupId++;
        int tgNumber = getSelectedTg().tgNumber;
        UserLookup.lookupUser(this, tgNumber, dmrId, editCallsign.getText().toString(), new IdentityResultHandler(this, identityLookupId, tgNumber));
    }

    /** Fills a profile list (dialog_manage_profiles) with one row per profile: edit and delete buttons. */
    public static void populateProfiles(LinearLayout list, MainActivity activity) {
        // The list is rebuilt from scratch on each call, so it can be called again after an edit
        // or delete.
        list.removeAllViews();
        for (Object item : AppPrefs.getUserProfiles(activity)) {
            UserProfile profile = (UserProfile) item;
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView text = new TextView(activity);
            text.setText(profile.profileName + "\n" + profile.callsign + " / " + profile.dmrId);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Button edit = new Button(activity);
            edit.setText("EDIT");
            // ProfileClickHandler mode 0 edits and mode 1 deletes; it gets the list so it can
            // refill it.
            edit.setOnClickListener(new ProfileClickHandler(activity, profile, list, 0));
            row.addView(edit);
            Button delete = new Button(activity);
            delete.setText("HAPUS");
            delete.setOnClickListener(new ProfileClickHandler(activity, profile, list, 1));
            row.addView(delete);
            list.addView(row);
        }
        // Runs when no profile was added, so an empty list shows a hint instead of nothing.
        if (list.getChildCount() == 0) {
            TextView empty = new TextView(activity);
            empty.setText("Belum ada profil.");
            list.addView(empty);
        }
    }

    /** Dialog to add (profile null) or edit a profile; ProfileSaveClickListener saves it and calls onSaved. */
    public void showEditProfileDialog(UserProfile profile, Function0 onSaved) {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad, pad, pad);
        // The last argument is the ClearFieldClickListener mode: 0 name, 1 callsign, 2 password, 3
        // DMR ID.
        EditText name = profileField(form, "Nama profil", profile != null ? profile.profileName : "", 0);
        EditText callsign = profileField(form, "Callsign", profile != null ? profile.callsign : "", 1);
        EditText password = profileField(form, "Password", profile != null ? profile.password : "", 2);
        EditText dmrId = profileField(form, "DMR ID", profile != null ? profile.dmrId : "", 3);
        // Callsign and DMR ID are normalised as they are typed (InputNormalizer 0 and 1).
        callsign.addTextChangedListener(new InputNormalizer(0));
        dmrId.addTextChangedListener(new InputNormalizer(1));
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(profile == null ? "Profil Baru" : "Edit Profil")
                .setView(form).setPositiveButton("Simpan", null).setNegativeButton(R.string.btn_dialog_cancel, null).create();
        attachKeyListener(dialog);
        dialog.show();
        // Set after show so a failed check keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new ProfileSaveClickListener(name, this, profile, callsign, password, dmrId, dialog, onSaved));
    }

    /**
     * One row: a single-line field and a "✕" button that clears it with the given mode.
     */
    private EditText profileField(LinearLayout form, String hint, String value, int mode) {
        LinearLayout row = new LinearLayout(this);
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setText(value);
        field.setSingleLine(true);
        field.setOnTouchListener(new EditTextTouchListener(field, this));
        row.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button clear = new Button(this);
        clear.setText("✕");
        clear.setOnClickListener(new ClearFieldClickListener(field, mode));
        row.addView(clear);
        form.addView(row);
        return field;
    }

    // ------------------------------------------------------------------ connect / disconnect

    /** Opens the link to the selected TG: USRP through UsrpClient, DMRID_BRIDGE through BridgeClient. */
    public void connect() {
        // A second connect while connected does nothing; disconnect must run first.
        if (connected) return;
        TalkgroupConfig tg = getSelectedTg();
        // The callsign is trimmed and upper-cased; the DMR ID becomes null when it is not a number
        // and is then sent as 0.
        String callsign = key(editCallsign.getText().toString());
        String password = StringsKt.trim(editPassword.getText().toString()).toString();
        Integer dmrId = StringsKt.toIntOrNull(StringsKt.trim(editDmrId.getText().toString()).toString());
        // connected becomes true before the link is up, so the connect button can close a link
        // that is still starting.
        connected = true;
        connectionMode = tg.protocol;
        connectedAtMs = System.currentTimeMillis();
        lastConnectTime = connectedAtMs;
        seenRxBytes = 0;
        seenTxBytes = 0;
        // The TG id is saved at once, so the next start selects this TG.
        AppPrefs.getPrefs(this).edit().putString("last_tg_number", tg.id).apply();
        appendLog("Menyambung ke " + tg.label);
        if (connectionMode == BridgeMode.DMRID_BRIDGE) {
            connectBridge(tg, dmrId != null ? dmrId : 0, password);
        } else {
            // A fresh client per link: the old receive thread cannot clear the new one's flags.
            UsrpClient old = client;
            client = new UsrpClient(this, this);
            applyClientSettings(client);
            // The mute state carries over to the new client.
            client.rxMuted = old.rxMuted;
            // where and when the old link stopped, for runConnection's quick rejoin
            client.lastHost = old.lastHost;
            client.lastPort = old.lastPort;
            client.lastConnectMs = old.lastConnectMs;
            client.target = tg;
            client.callsign = callsign;
            client.password = password;
            client.sourceId = dmrId != null ? dmrId : 0;
            // The new link's reconnect time starts from this connect.
            client.reconnectAtMs = connectedAtMs;
            // running is set before the thread starts, so the receive loop does not see false and
            // stop at once.
            client.running = true;
            // A local copy, so the thread keeps this link even after a later connect replaces the
            // client field.
            UsrpClient link = client;
            // ServiceSupplier mode 1 runs the link on the "usrp-rx" thread.
            new Thread(() -> new ServiceSupplier(link, 1).invoke(), "usrp-rx").start();
        }
        try {
            // Keeps the process in the foreground while linked; disconnect stops the service. A
            // failure to start it is ignored.
            ContextCompat.startForegroundService(this, new Intent(this, RadioForegroundService.class));
        } catch (Exception ignored) {
        }
        btnConnect.setText("PUTUSKAN");
        updatePttEnabled();
        // Removing before posting keeps one copy of each updater running across reconnects.
        uiHandler.removeCallbacks(trafficUpdater);
        uiHandler.removeCallbacks(meterUpdater);
        uiHandler.post(trafficUpdater);
        uiHandler.post(meterUpdater);
    }

    private void connectBridge(TalkgroupConfig tg, int dmrId, String password) {
        // A new AudioProcessor for each bridge link, released in disconnect; its mixer values come
        // from the same keys and defaults as applyClientSettings.
        bridgeAudio = new AudioProcessor(this);
        SharedPreferences prefs = AppPrefs.getPrefs(this);
        bridgeAudio.applySettings(prefs.getBoolean("mixer_mini_enabled", false), prefs.getFloat("mixer_mini_bass_db", 0f),
                prefs.getFloat("mixer_mini_treble_db", 0f), prefs.getInt("mixer_mini_pitch_percent", 100),
                prefs.getInt("mixer_mini_hall_percent", 0), prefs.getInt("mixer_mini_echo_percent", 0),
                prefs.getBoolean("mixer_mini_hpf_enabled", true), prefs.getInt("mixer_mini_noise_gate_percent", 0),
                prefs.getInt("mixer_mini_compressor_percent", 0), prefs.getFloat("mixer_mini_presence_db", 0f),
                prefs.getInt("mixer_mini_output_trim_percent", 100));
        // The gains are taken from the client, which already holds them clamped.
        bridgeAudio.txBoost = client.txBoost;
        bridgeAudio.rxBoost = client.rxBoost;
        bridgeAudio.muted = client.rxMuted;
        bridgeAudio.mode = audioSource;
        BridgeClient bridge = new BridgeClient(tg.hostname, tg.txPort, dmrId, password);
        // The listener modes say which event each one handles: 1 for callers, 0, 1 and 2 for
        // status, user notices and reconnects.
        bridge.audioListener = new MainActivityAction(bridgeAudio, this);
        bridge.callerListener = new MainActivityAction(this, bridge, 1);
        bridge.statusListener = new BridgeCallbackAction(this, bridge, tg, 0);
        bridge.userNoticeListener = new BridgeCallbackAction(this, bridge, tg, 1);
        bridge.reconnectListener = new BridgeCallbackAction(this, bridge, tg, 2);
        // activeSession is set before the setup thread starts, so the identity checks inside it
        // see this bridge.
        activeSession = bridge;
        // Playback starts before the socket exists; MainActivityTask 4 is handed to startPlayback.
        bridgeAudio.startPlayback(new MainActivityTask(this, 4));
        // Socket setup and the name lookup happen on their own thread, because network calls are
        // not allowed on the main thread.
        new Thread(() -> {
            try {
                DatagramSocket socket = new DatagramSocket();
                // With a 1 s timeout each blocking receive returns at least once a second.
                socket.setSoTimeout(1000);
                bridge.socket = socket;
                bridge.serverAddress = InetAddress.getByName(tg.hostname);
                // running is set before the receive and watchdog threads start, so their loops do
                // not end at once.
                bridge.running = true;
                bridge.setState(ConnectionState.CONNECTING);
                bridge.sendConnectRequest();
                // Arguments: start now, not a daemon, no class loader, the thread name, and -1 for
                // the default priority; BridgeTask 1 receives, BridgeTask 0 is the watchdog.
                bridge.rxThread = ThreadsKt.thread(true, false, null, "bridge-rx", -1, new BridgeTask(bridge, 1));
                bridge.watchdogThread = ThreadsKt.thread(true, false, null, "bridge-watchdog", -1, new BridgeTask(bridge, 0));
                // The rx thread retries the connect request with back-off; a server silent for as long as the
                // watchdog allows a registered link is given up on: NO_REPLY ("Server ... tidak merespons").
                uiHandler.postDelayed(() -> {
                    if (activeSession == bridge && (bridge.state == ConnectionState.CONNECTING
                            || bridge.state == ConnectionState.LOGIN_PENDING)) bridge.setState(ConnectionState.NO_REPLY);
                }, bridge.idleTimeoutMillis);
            } catch (Exception e) {
                // A setup failure is handled on the main thread, and only if this bridge is still
                // the active one; a newer link stays untouched.
                uiHandler.post(() -> {
                    if (activeSession != bridge) return;
                    Toast.makeText(this, "Gagal menyiapkan koneksi ke " + tg.label + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                    disconnect();
                });
            }
        }, "bridge-connect").start();
    }

    public void onBridgeConnected() {
        // Called once the bridge is up: logs it, plays the roger tone, and enables PTT.
        appendLog("Tersambung ke " + getSelectedTg().label);
        playRogerTone();
        updatePttEnabled();
    }

    /** Login refused or no reply: the link is closed, the reason stays in the status line. */
    public void onBridgeFailed() {
        // disconnect overwrites the status with "Terputus.", so the reason is saved first and
        // restored afterwards.
        CharSequence reason = txtStatus.getText();
        disconnect();
        txtStatus.setText(reason);
    }

    /** Closes the link of either kind, stops PTT, the service and the on-air display. */
    public void disconnect() {
        // PTT is stopped first, so the TX thread and the bridge unkey still have a link to work
        // with.
        if (pttLatched || bridgePttOn) stopPtt();
        boolean was = connected;
        connected = false;
        // The last bytes are counted while activeSession still points to the bridge; after it is
        // cleared below, updateTrafficStats could no longer reach its counters.
        updateTrafficStats();
        updateDataUsageText();
        // The USRP receive is stopped in both modes, since the client always exists.
        client.stopReceive();
        BridgeClient bridge = activeSession;
        // The field is cleared before the bridge is closed, so callbacks from this bridge see
        // activeSession != bridge and do nothing.
        activeSession = null;
        if (bridge != null) bridge.disconnect();
        if (bridgeAudio != null) bridgeAudio.release();
        bridgeAudio = null;
        // A pending RX hang timer of the bridge path would otherwise run after the link is gone.
        uiHandler.removeCallbacks(rxHangTask);
        stopService(new Intent(this, RadioForegroundService.class));
        btnConnect.setText("SAMBUNG");
        // The "Terputus." message appears only when a link was actually open.
        if (was) {
            txtStatus.setText("Terputus.");
            appendLog("Terputus.");
        }
        // Both indicators are switched off through the posted paths, so any over that was running
        // still gets its duration recorded.
        setRxActive(false);
        setTxActive(false);
        onlineUsers.clear();
        tickerEntries.clear();
        updateTickerCount();
        refreshOnlineUsers();
        resetToStandby();
        updatePttEnabled();
    }

    // ------------------------------------------------------------------ PTT

    /** Starts TX, or in toggle mode stops it when it is on. */
    public void togglePtt() {
        // A second press while latched ends TX: this gives the toggle behaviour.
        if (pttLatched) {
            stopPtt();
            return;
        }
        if (!connected) {
            Toast.makeText(this, "Belum tersambung - tekan SAMBUNG dulu.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (connectionMode == BridgeMode.DMRID_BRIDGE) {
            BridgeClient bridge = activeSession;
            // Bridge TX needs a registered session and live audio; otherwise the press is ignored
            // without a message.
            if (bridge == null || bridge.state != ConnectionState.REGISTERED || bridgeAudio == null) return;
            pttLatched = true;
            bridgePttOn = true;
            bridge.fastMode = true;
            // BridgeTask 3 keys up on its own thread; MainActivityTask 2 and 3 are the callbacks
            // of the recording.
            ThreadsKt.thread(true, false, null, "bridge-key", -1, new BridgeTask(bridge, 3));
            bridgeAudio.startRecording(new MainActivityTask(this, 2), new MainActivityTask(this, 3));
            setTxActive(true);
        } else {
            // USRP TX needs an open socket and address, and no TX already running; otherwise the
            // press is ignored.
            if (client.transmitting || client.socket == null || client.address == null) return;
            pttLatched = true;
            client.transmitting = true;
            // RecordingJob sends on "usrp-tx"; the thread is kept in client.txThread.
            client.txThread = ThreadsKt.thread(true, false, null, "usrp-tx", -1, new RecordingJob(client, client.socket, client.address, client.target));
        }
        uiHandler.removeCallbacks(totTask);
        // TOT timer: 180 s gives 180,000 ms. It is removed first, so each new TX starts a full
        // period; stopPtt removes it.
        uiHandler.postDelayed(totTask, totSeconds * 1000L);
        updatePttBackground();
    }

    public void stopPtt() {
        // Safe to call when nothing is on: every step checks its own state, and stopTransmit runs
        // in both modes.
        pttLatched = false;
        uiHandler.removeCallbacks(totTask);
        if (bridgePttOn) {
            bridgePttOn = false;
            if (bridgeAudio != null) bridgeAudio.stopRecording();
            BridgeClient bridge = activeSession;
            if (bridge != null) {
                bridge.fastMode = false;
                // BridgeTask 2 unkeys on its own thread.
                ThreadsKt.thread(true, false, null, "bridge-unkey", -1, new BridgeTask(bridge, 2));
            }
            setTxActive(false);
        }
        client.stopTransmit();
        updatePttBackground();
    }

    public void updatePttEnabled() {
        // While receiving, PTT is disabled unless TX is already latched, so a user who is
        // transmitting can still release it.
        btnPtt.setEnabled(connected && (!rxActive || pttLatched));
        btnPtt.setAlpha(btnPtt.isEnabled() ? 1f : 0.5f);
    }

    public void updatePttBackground() {
        // A new drawable on each call: 24 dp corners, and the pressed colour while latched.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(24 * getResources().getDisplayMetrics().density);
        shape.setColor(pttLatched ? pttPressedColor : pttNormalColor);
        btnPtt.setBackground(shape);
        btnPtt.setText(pttLatched ? "TX ..." : "PTT");
    }

    // ------------------------------------------------------------------ status from the link threads

    public void showToastOnMain(String text) {
        // Safe from any thread: the log line and the status text are posted in that order.
        // StatusTextTask mode 0 here, mode 2 in showStatusOnUi.
        uiHandler.post(() -> appendLog(text));
        uiHandler.post(new StatusTextTask(0, this, text));
    }

    public void showStatusOnUi(String text) {
        uiHandler.post(() -> appendLog(text));
        uiHandler.post(new StatusTextTask(2, this, text));
    }

    /** RX indicator (OnAirStateUpdater); the duration of a finished over goes into the history. */
    public void setRxActive(boolean on) {
        // Callable from link threads; everything runs in the posted block on the main thread.
        uiHandler.post(() -> {
            // A repeated state does nothing, so a second "on" does not reset the start time.
            if (on == rxActive) return;
            long now = System.currentTimeMillis();
            // Duration is reported only when an over ends: started at 10,000 ms and ended at
            // 14,500 ms gives 4 s. Turning on passes null.
            Integer seconds = !on && rxStartMs > 0 ? (int) ((now - rxStartMs) / 1000) : null;
            rxStartMs = on ? now : 0;
            rxActive = on;
            new OnAirStateUpdater(this, on, seconds).run();
        });
    }

    /** TX indicator (TxStateUpdater); the duration of a finished over goes into the history. */
    public void setTxActive(boolean on) {
        // Unlike RX there is no early return: on after on keeps the first start time, and
        // TxStateUpdater still runs with the previous state.
        uiHandler.post(() -> {
            boolean was = txOnAir;
            long now = System.currentTimeMillis();
            // A duration is reported only on a change from on to off with a known start.
            Integer seconds = was && !on && txStartMs > 0 ? (int) ((now - txStartMs) / 1000) : null;
            if (on && !was) txStartMs = now;
            if (!on) txStartMs = 0;
            txOnAir = on;
            new TxStateUpdater(this, on, seconds, was).run();
        });
    }

    /** A talker from the reflector (USRP metadata): look up the DMR ID, or show a bare callsign. */
    public void onIncomingTalker(int dmrId, String label) {
        // The whole body runs on the main thread, so the TG number and the request id match the UI
        // state at that moment.
        uiHandler.post(() -> {
            int tgNumber = getSelectedTg().tgNumber;
            // ID 0 with a name: no lookup, the bare callsign is shown through ActivityTask 0. ID 0
            // with no name still goes to the lookup as "0".
            if (dmrId == 0 && label != null && !StringsKt.isBlank(label)) {
                uiHandler.post(new ActivityTask(label, this, tgNumber, 0));
                return;
            }
            long id = requestCounter.incrementAndGet();
            // onAirDmrId is set before the lookup starts; showOnAir may replace it with the
            // lookup's value.
            onAirDmrId = String.valueOf(dmrId);
            String callsign = label != null ? label : "";
            UserLookup.lookupUser(this, tgNumber, onAirDmrId, callsign,
                    new StatusUpdateContinuation(this, id, callsign, 0, tgNumber));
        });
    }

    /** Caller of the bridge (CallerInfo): the same look-up as a USRP talker. */
    public void handleIncomingCall(int dmrId, String name) {
        // Bridge callers take the same path as USRP talkers.
        onIncomingTalker(dmrId, name);
    }

    /** Shows the talker in the on-air box, adds it to the history and asks for its weather and DX path. */
    public static void showOnAir(MainActivity activity, int slot, String slotLabel, String callsign, String name, UserInfo info) {
        // Static: every field is reached through the activity. The callsign is trimmed and
        // upper-cased; a blank one shows "-".
        String call = key(callsign);
        String province = info != null ? info.province : "";
        activity.txtOnAirLabel.setVisibility(View.GONE);
        activity.groupOnAirDetail.setVisibility(View.VISIBLE);
        activity.txtOnAirCallsign.setText(StringsKt.isBlank(call) ? "-" : call);
        activity.txtOnAirName.setText(name);
        // Worked example: slotLabel "91", district "A", regency blank, province "B" gives "TG 91 -
        // A - B"; an empty slotLabel starts the line with the first place. The line is shown in
        // upper case.
        StringBuilder line = new StringBuilder(StringsKt.isBlank(slotLabel) ? "" : "TG " + slotLabel);
        if (info != null) {
            for (String part : new String[]{info.district, info.regency, info.province}) {
                if (part != null && !StringsKt.isBlank(part)) line.append(line.length() > 0 ? " - " : "").append(part);
            }
            activity.onAirDmrId = info.dmrId;
        }
        activity.txtOnAirInfo.setText(line.toString().toUpperCase(Locale.ROOT));
        activity.onAirName = name;
        // The flag takes the province field's value as its country name.
        activity.flagOnAir.setCountry(province != null ? province : "");
        // The badge is reset for each talker and comes back only when "lotw" appears in the group
        // field (case ignored).
        activity.stopLotwBadge();
        if (info != null && StringsKt.contains(info.group, "lotw", true)) activity.startLotwBadgeAnimation();
        activity.updateQrzLogQsoVisibility(activity.getSelectedTg().tgNumber, call);
        if (!StringsKt.isBlank(call)) {
            long now = System.currentTimeMillis();
            // Remove-then-put moves the callsign to the newest position and keeps its earlier RX
            // and TX durations.
            OnAirHistoryEntry old = activity.onAirHistory.remove(call);
            activity.onAirHistory.put(call, new OnAirHistoryEntry(call, name, province != null ? province : "",
                    activity.timeFormat.format(new Date(now)), now, old != null ? old.rxDurationSec : null, old != null ? old.txDurationSec : null));
            activity.refreshOnlineUsers();
        }
        // Computed here so the talker clock is right as soon as the talker is shown.
        activity.otherPartyOffsetHours = offsetOf(info);
        activity.requestTalkerPlace(call, info);
    }

    /** Shows a callsign that came without any look-up data (ActivityTask 0, MainActivityAction 4). */
    public void showOnAirCallsign(String callsign) {
        // Slot 0 and the TG number as the label, with no name or lookup data.
        showOnAir(this, 0, String.valueOf(getSelectedTg().tgNumber), callsign, "", null);
    }

    /** Back to STANDBY: no talker shown. */
    public void resetToStandby() {
        // Clearing redisplayTalker drops any stored talker together with the shown one.
        redisplayTalker = null;
        txtOnAirLabel.setVisibility(View.VISIBLE);
        groupOnAirDetail.setVisibility(View.GONE);
        txtOnAirBadge.setVisibility(View.GONE);
        stopLotwBadge();
        txtOnAirCallsign.setText("-");
        onAirDmrId = "";
        otherPartyOffsetHours = null;
        dxPathView.reset();
        stopBorderAnimation();
        updateQrzLogQsoVisibility(getSelectedTg().tgNumber, "");
        // The panel is switched only when it shows a talker-bound view; ANTICS and TICKER stay as
        // they are.
        if (lcdTopMode == InfoPanelMode.WEATHER || lcdTopMode == InfoPanelMode.DXPATH) {
            isWeatherVisible = false;
            setLcdTopMode(AppPrefs.getLcdTopMode(this), false);
        }
    }

    /** UTC offset (hours) of the talker's place: the country table, then the Indonesian province zones. */
    private static Double offsetOf(UserInfo info) {
        // Returns null when nothing matches, and the caller's clock then shows UTC.
        if (info == null) return null;
        // The province field is tried as a country name first.
        String country = info.province != null ? RegionOffsets.normalizeKey(info.province) : "";
        Object code = RegionOffsets.countryCodesByName.get(country);
        // Countries split over several zones get a region table; any other country gets null and
        // skips the next loop.
        Map<?, ?> states = "US".equals(code) ? RegionOffsets.usStateOffsets : "AU".equals(code) ? RegionOffsets.australianStateOffsets
                : "CA".equals(code) ? RegionOffsets.canadianProvinceOffsets : "RU".equals(code) ? RegionOffsets.russianRegionOffsets
                : "BR".equals(code) ? RegionOffsets.brazilianStateOffsets
                : "MX".equals(code) ? RegionOffsets.mexicanStateOffsets : null;
        // A country over several zones: its state (or, in Russia, its city) decides.
        for (String place : new String[]{info.regency, info.district}) {
            Object hours = states != null && place != null ? states.get(RegionOffsets.normalizeKey(place)) : null;
            if (hours instanceof Number) return ((Number) hours).doubleValue();
        }
        // Single-zone countries are looked up next.
        Object hours = RegionOffsets.countryOffsets.get(country);
        if (hours instanceof Number) return ((Number) hours).doubleValue();
        // Last, the names are matched to a province, regency first, and the province's zone gives
        // the hours.
        String[] places = {info.regency, info.district, info.province};
        for (int i = 0; i < places.length; i++) {
            String place = places[i];
            if (place == null || StringsKt.isBlank(place)) continue;
            String province = RegionMap.findProvinceAlias(place);
            // The last field may hold a country: only exact names, no substring match.
            if (province == null && i < 2) province = RegionMap.findProvince(place);
            Object zone = province != null ? RegionMap.provinceTimezones.get(RegionMap.normalizeKabupaten(province)) : null;
            // The zone entry is a Pair whose second part is the offset in hours.
            if (zone != null) return ((Number) ((Pair<?, ?>) zone).getSecond()).doubleValue();
        }
        return null;
    }

    /** Weather (CallsignCacheTask 1) and DX path (BridgeStatusRunnable 2) of the talker's place names. */
    private void requestTalkerPlace(String callsign, UserInfo info) {
        // Distinct, non-blank names in the order district, regency, province.
        ArrayList<String> places = new ArrayList<>();
        if (info != null) {
            for (String part : new String[]{info.district, info.regency, info.province}) {
                if (part != null && !StringsKt.isBlank(part) && !places.contains(part)) places.add(part);
            }
        }
        // Incremented even when the DX path is off, so a geocode result from an earlier talker is
        // outdated anyway.
        dxRequestId++;
        if (dxPathOn) {
            if (ownLatitude == null || ownLongitude == null) {
                // Without a position, the view tells apart a missing permission from a missing
                // fix.
                if (hasLocationPermission()) dxPathView.showNoData();
                else dxPathView.showNoPermission();
            } else if (places.isEmpty()) {
                dxPathView.showNoData();
            } else {
                dxPathView.state = DxState.SEARCHING;
                dxPathView.invalidate();
                // The geocode runs on the weather executor (BridgeStatusRunnable 2);
                // GeocodeResultHandler gets the request id and the own position at request time.
                weatherClient.getFetchExecutor().execute(new BridgeStatusRunnable(places, weatherClient,
                        new GeocodeResultHandler(this, dxRequestId, ownLatitude, ownLongitude, callsign), getApplicationContext(), 2));
            }
        }
        // Weather is requested for every talker, also when the DX path is off.
        requestWeather(places);
    }

    /**
     * Shows the weather panel for a while (MainActionTask 3 ends it) and asks WeatherClient for the
     * weather of the first place found; ActivityTask 2 shows it, or the error state.
     */
    private void requestWeather(ArrayList<String> places) {
        // The new id makes an answer to an earlier request outdated.
        weatherRequestId++;
        isWeatherVisible = true;
        // The panel switches without saving, so the stored mode stays for later.
        setLcdTopMode(InfoPanelMode.WEATHER, false);
        uiHandler.removeCallbacks(weatherEndTask);
        // The 15 s timer is restarted for each request; MainActionTask 3 ends the weather time.
        uiHandler.postDelayed(weatherEndTask, 15_000L);
        if (places.isEmpty()) {
            // No place names: ActivityTask 2 runs at once with a null result, which shows the
            // error state.
            new ActivityTask(weatherRequestId, this, null).run();
            return;
        }
        // The cache key is the joined names normalised by WeatherClient, for example names A and B
        // give the key of "A|B".
        String key = WeatherClient.normalizeKey(TextUtils.join("|", places));
        CacheEntry<CallsignResult> cached = weatherClient.getWeatherCache().get(key);
        // A cache hit counts only if it holds a value and is under 30 minutes old (1,800,000 ms).
        if (cached != null && cached.value != null && System.currentTimeMillis() - cached.timestamp < 30 * 60_000L) {
            new ActivityTask(weatherRequestId, this, cached.value).run();
            return;
        }
        weatherLcd.state = LcdState.LOADING;
        weatherLcd.invalidate();
        // The key is marked pending before the fetch is queued.
        weatherClient.getPendingKeys().add(key);
        weatherClient.getFetchExecutor().execute(new CallsignCacheTask(places, weatherClient, getApplicationContext(), key,
                new PreviewResultHandler(this, weatherRequestId)));
    }

    /** Place names of the own position (ReverseGeocodeTask, when transmitting starts): show the own weather. */
    public void onOwnPlaceNames(List<String> places) {
        // An empty list changes nothing; otherwise the names are copied into an ArrayList for
        // requestWeather.
        if (!places.isEmpty()) requestWeather(new ArrayList<>(places));
    }

    public void updateQrzLogQsoVisibility(int tgNumber, String onAirCallsign) {
        // Shown only with a saved API key and a real callsign: not blank, and not "-".
        boolean show = AppPrefs.getQrzLogbookApiKey(this) != null && onAirCallsign != null
                && !StringsKt.isBlank(onAirCallsign) && !"-".equals(onAirCallsign.trim());
        btnQrzLogQso.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Marks the chosen one of a group of buttons (the others are dimmed). */
    private static void select(View view, boolean chosen) {
        // Unselected buttons are dimmed to 55 % alpha.
        view.setSelected(chosen);
        view.setAlpha(chosen ? 1f : 0.55f);
    }

    public void styleIndicatorDot(View view, boolean active, String activeHex) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // Inactive dots are dark grey; active ones take the colour passed in.
        dot.setColor(active ? Color.parseColor(activeHex) : 0xFF444444);
        view.setBackground(dot);
    }

    public void stopBorderAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            animatorList.remove(pulseAnimator);
            pulseAnimator = null;
        }
        if (boxOnAirBackground != null) {
            // The border goes back to 1.5 dp in the idle colour.
            boxOnAirBackground.setStroke((int) (getResources().getDisplayMetrics().density * 1.5f),
                    ContextCompat.getColor(this, R.color.on_air_border_idle));
        }
    }

    /** Shows the LoTW badge with a pulsing glow (ShadowGlowUpdater). */
    public void startLotwBadgeAnimation() {
        // Any earlier badge animator is stopped first, so at most one runs.
        stopLotwBadge();
        txtOnAirLotw.setVisibility(View.VISIBLE);
        // Glow from 0 to 1 and back over 1.5 s, repeated without end; it is listed in animatorList
        // so onDestroy can cancel it.
        lotwAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        lotwAnimator.setDuration(1500L);
        lotwAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lotwAnimator.addUpdateListener(new ShadowGlowUpdater(this, 10 * getResources().getDisplayMetrics().density, 0xFFFFD700));
        animatorList.add(lotwAnimator);
        lotwAnimator.start();
    }

    private void stopLotwBadge() {
        txtOnAirLotw.setVisibility(View.GONE);
        if (lotwAnimator != null) {
            lotwAnimator.cancel();
            animatorList.remove(lotwAnimator);
            lotwAnimator = null;
        }
    }

    public void updateDxPathDirection() {
        // TX takes precedence: while both flags are set the arrow points to the other station.
        dxPathView.setDirection(txOnAir ? Direction.TO_OTHER : rxActive ? Direction.TO_OWN : Direction.NONE);
    }

    public void playRogerTone() {
        try {
            // Creating a ToneGenerator can throw when the audio system refuses it; the tone is
            // then skipped. It uses the notification stream at volume 80 of 100.
            uiHandler.post(new ToneRunnable(new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80), this, 0));
        } catch (Exception ignored) {
        }
    }

    // ------------------------------------------------------------------ notices, users, logs

    public void showCenterNotice(String text) {
        // A plain notice clears noticeCallsign, so dismissUserNotice cannot hide it.
        noticeCallsign = null;
        txtCenterNotice.setText(text);
        txtCenterNotice.setVisibility(View.VISIBLE);
        uiHandler.removeCallbacks(hideNoticeTask);
        // Each notice restarts the 4 s hide timer.
        uiHandler.postDelayed(hideNoticeTask, 4000L);
    }

    public void showUserNotice(String callsign, String message) {
        showCenterNotice(message);
        // Set after showCenterNotice, because that call clears it.
        noticeCallsign = callsign;
    }

    public void dismissUserNotice(String callsign) {
        // Only the notice of this callsign is hidden; a newer notice stays up.
        if (callsign.equals(noticeCallsign)) {
            uiHandler.removeCallbacks(hideNoticeTask);
            txtCenterNotice.setVisibility(View.GONE);
        }
    }

    private static String key(String callsign) {
        // Map key of a callsign: "  ab1cd " becomes "AB1CD".
        return StringsKt.trim(callsign).toString().toUpperCase(Locale.ROOT);
    }

    /** Adds an online user and looks up its name (CallsignResultHandler → CallsignCacheUpdater). */
    public void addUser(String callsign, String name) {
        String key = key(callsign);
        // Blank callsigns are ignored.
        if (StringsKt.isBlank(key)) return;
        if (!onlineUsers.containsKey(key)) {
            // A new user gets one name lookup; a user already listed keeps its entry and triggers
            // no new lookup.
            onlineUsers.put(key, new OnlineUserEntry("", key, name));
            UserLookup.lookupUser(this, getSelectedTg().tgNumber, "", key, new CallsignResultHandler(this, lastConnectTime, key, key));
        }
        // Debounced: many adds close together cause one refresh.
        scheduleRefresh();
    }

    public void removeUser(String callsign) {
        onlineUsers.remove(key(callsign));
        scheduleRefresh();
    }

    public void clearUser(String callsign) {
        removeTickerEntry(callsign);
    }

    public void updateCallsignInfo(String callsign, String info) {
        addUser(callsign, "");
    }

    public void forgetUser(String callsign) {
        removeUser(callsign);
    }

    public void handleCallsignLeft(String callsign) {
        appendEventLog(callsign, callsign + " keluar");
    }

    public void scheduleRefresh() {
        uiHandler.removeCallbacks(refreshUsersTask);
        // A call within 300 ms of the previous one pushes the refresh back, so bursts end in a
        // single redraw.
        uiHandler.postDelayed(refreshUsersTask, 300L);
    }

    /**
     * The online users and the latest stations on air. After the weather time the panel goes on to
     * the DX path of the station shown (when enabled) or back to the saved mode.
     */
    public void refreshOnlineUsers() {
        // Once the weather time is over, the panel goes to the DX path when a talker is shown and
        // the DX path is on, otherwise back to the saved mode.
        if (!isWeatherVisible && lcdTopMode == InfoPanelMode.WEATHER) {
            boolean onAir = groupOnAirDetail.getVisibility() == View.VISIBLE;
            setLcdTopMode(dxPathOn && onAir ? InfoPanelMode.DXPATH : AppPrefs.getLcdTopMode(this), false);
        }
        StringBuilder text = new StringBuilder();
        if (!onlineUsers.isEmpty()) {
            // For example "ONLINE (2): AB1CD (Budi) EF2GH".
            text.append("ONLINE (").append(onlineUsers.size()).append("):");
            for (OnlineUserEntry user : onlineUsers.values()) {
                text.append(' ').append(user.callsign);
                if (user.name != null && !StringsKt.isBlank(user.name)) text.append(" (").append(user.name).append(')');
            }
            text.append('\n');
        }
        List<OnAirHistoryEntry> history = new ArrayList<>(onAirHistory.values());
        // Newest first, at most 10 entries, each with its time, name and any RX and TX durations.
        Collections.reverse(history);
        for (int i = 0; i < history.size() && i < 10; i++) {
            OnAirHistoryEntry entry = history.get(i);
            text.append(entry.timeStr).append("  ").append(entry.callsign);
            if (entry.name != null && !StringsKt.isBlank(entry.name)) text.append(" (").append(entry.name).append(')');
            if (entry.rxDurationSec != null) text.append("  RX ").append(entry.rxDurationSec).append("s");
            if (entry.txDurationSec != null) text.append("  TX ").append(entry.txDurationSec).append("s");
            text.append('\n');
        }
        // trim removes the last newline; with no users and no history a placeholder is shown.
        txtOnlineUsers.setText(text.length() == 0 ? "Belum ada aktivitas." : text.toString().trim());
    }

    public void addTickerEntry(String callsign, String location, String province) {
        String key = key(callsign);
        if (StringsKt.isBlank(key)) return;
        // The set keeps each callsign once; the count shown is the set size.
        tickerEntries.add(key);
        updateTickerCount();
    }

    public void removeTickerEntry(String callsign) {
        tickerEntries.remove(key(callsign));
        updateTickerCount();
    }

    public void updateTickerCount() {
        tickerView.setActiveCount(tickerEntries.size());
    }

    /** A status line for the status history (status dialog). */
    public void appendLog(String message) {
        // A new formatter per call; at more than 200 lines the oldest is dropped.
        historyLines.add("[" + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + "] " + message);
        if (historyLines.size() > 200) historyLines.remove(0);
        refreshHistoryView();
    }

    public void appendLog(String callsign, String name) {
        appendLog(callsign + (name == null || StringsKt.isBlank(name) ? "" : " (" + name + ")") + " on air");
    }

    /** A reflector notice about a station (status dialog, reflector log), counted per callsign. */
    public void appendEventLog(String callsign, String line) {
        String key = key(callsign);
        // Remove-then-put moves the callsign to the newest position and raises its count by one.
        ReflectorEntry old = reflectorLogEntries.remove(key);
        reflectorLogEntries.put(key, new ReflectorEntry(old != null ? old.sessionCount + 1 : 1,
                "[" + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + "] " + line));
        refreshReflectorLog();
    }

    public void refreshReflectorLog() {
        // Newest first; a count above 1 adds "(3x)" and so on; an empty log shows a hint.
        if (reflectorLogLayout == null) return;
        reflectorLogLayout.removeAllViews();
        List<ReflectorEntry> entries = new ArrayList<>(reflectorLogEntries.values());
        Collections.reverse(entries);
        for (ReflectorEntry entry : entries) addLine(reflectorLogLayout, entry.displayLine + (entry.sessionCount > 1 ? "  (" + entry.sessionCount + "x)" : ""));
        if (entries.isEmpty()) addLine(reflectorLogLayout, "Belum ada laporan dari reflector.");
    }

    public void refreshHistoryView() {
        if (historyLayout == null) return;
        historyLayout.removeAllViews();
        // Newest line first.
        for (int i = historyLines.size() - 1; i >= 0; i--) addLine(historyLayout, historyLines.get(i));
    }

    private void addLine(LinearLayout list, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        // 11 sp scaled by the UI scale, so the log lines follow applyUiScale.
        line.setTextSize(11f * uiScale.scale);
        list.addView(line);
    }

    // ------------------------------------------------------------------ display theme

    /** Font choices of both font spinners, in a fixed order (value = font family). */
    public List<LabeledValue> buildFontOptions() {
        // A new list on each call, always in the same order, which both font spinners use for
        // their positions.
        return Arrays.asList(new LabeledValue("Monospace", "monospace"), new LabeledValue("Sans", "sans-serif"),
                new LabeledValue("Sans Condensed", "sans-serif-condensed"), new LabeledValue("Sans Light", "sans-serif-light"),
                new LabeledValue("Sans Medium", "sans-serif-medium"), new LabeledValue("Sans Black", "sans-serif-black"),
                new LabeledValue("Serif", "serif"), new LabeledValue("Serif Monospace", "serif-monospace"),
                new LabeledValue("Cursive", "cursive"), new LabeledValue("Casual", "casual"));
    }

    /** Slider progress (0..360) of a colour: its hue. */
    public static int hueOf(int color) {
        // Only the hue is kept: pure blue gives 240, while white, black and greys all give 0.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return Math.round(hsv[0]);
    }

    /** Colour of a hue slider's progress (0..360). */
    public static int hueToColor(MainActivity activity, int progress) {
        // Full saturation and brightness; progress 360 wraps to 0, the same colour as 0.
        return Color.HSVToColor(new float[]{progress % 360, 1f, 1f});
    }

    private static int withAlpha(int color, int percent) {
        // Percent clamped to 0..100 and scaled to an alpha byte: 50 gives 127 (0x7F), 0 gives full
        // transparency; the RGB part is kept.
        return (Math.max(0, Math.min(100, percent)) * 255 / 100) << 24 | (color & 0xFFFFFF);
    }

    private void styleText(TextView text, String family, int color, float sizeSp, String effect) {
        text.setTypeface(Typeface.create(family, Typeface.BOLD));
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp * uiScale.scale);
        // The effect name chooses the shadow; "pulse", "none" and unknown names get no shadow, and
        // the pulse itself is the animator in applyOnAirStyle.
        switch (effect) {
            case "glow":
                text.setShadowLayer(12f, 0f, 0f, color);
                break;
            case "shadow":
                text.setShadowLayer(4f, 3f, 3f, 0xCC000000);
                break;
            case "outline":
                text.setShadowLayer(2f, 0f, 0f, 0xFF000000);
                break;
            default:
                text.setShadowLayer(0f, 0f, 0f, 0);
        }
    }

    /** Applies the saved theme to the main page's LCD box, PTT colours, weather and DX path views. */
    public void applyOnAirStyle() {
        // The first call creates the box background and both meter drawables and gives the meter
        // the RX one; later calls only restyle.
        if (boxOnAirBackground == null) {
            boxOnAirBackground = new GradientDrawable();
            boxOnAirBackground.setCornerRadius(10 * getResources().getDisplayMetrics().density);
            boxOnAir.setBackground(boxOnAirBackground);
            stopBorderAnimation();
            txMeterDrawable = new ClipDrawable(new ColorDrawable(0xFFFF3B30), Gravity.START, ClipDrawable.HORIZONTAL);
            rxMeterDrawable = new ClipDrawable(new ColorDrawable(0xFF00FF41), Gravity.START, ClipDrawable.HORIZONTAL);
            meterLevel.setProgressDrawable(rxMeterDrawable);
        }
        // Saved colour with the saved alpha percent.
        boxOnAirBackground.setColor(withAlpha(savedHudBgColor, savedBgColorPercent));
        imgLcdBgPhoto.setVisibility(savedLcdBgPhotoOn && lcdBgBitmap != null ? View.VISIBLE : View.GONE);
        imgLcdBgPhoto.setAlpha(savedBgPhotoPercent / 100f);
        for (TextView hud : new TextView[]{txtOnAirLabel, txtOnAirName, txtOnAirInfo, txtOnAirBadge, txtMeterLabel, txtDuration}) {
            // The STANDBY label uses the full base size, the other HUD texts 60 % of it: 20 sp
            // gives 12 sp.
            styleText(hud, displayFont, savedFontColor, hud == txtOnAirLabel ? baseTextSize : baseTextSize * 0.6f, savedHudEffect);
        }
        styleText(txtOnAirCallsign, savedCallsignFontName, callsignColor, savedCallsignTextSize, savedHudEffect);
        styleText(txtDataUsage, displayFont, dataUsageMeterColor, dataMeterTextSize, "none");
        // The pulse dims the callsign from 1 to 0.35 and back over 1.4 s, repeated; it is handed
        // to MainActivityTask 20 before it starts.
        if ("pulse".equals(savedHudEffect)) {
            ValueAnimator pulse = ValueAnimator.ofFloat(1f, 0.35f, 1f);
            pulse.setDuration(1400L);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.addUpdateListener(a -> txtOnAirCallsign.setAlpha((Float) a.getAnimatedValue()));
            new MainActivityTask(this, 20).invoke(pulse);
            pulse.start();
        } else if (callsignPulseAnimator != null) {
            new MainActivityTask(this, 20).invoke(null);
            txtOnAirCallsign.setAlpha(1f);
        }
        weatherLcd.setTempTextColor(weatherTempColor);
        dxPathView.setTextColor(dxTextColor);
        dxPathView.setGridColor(dxGridColor);
        dxPathView.setSizeScale(dxSizeScale);
    }

    /** Shows the working theme on the display page's preview and marks the chosen swatches. */
    public void refreshDisplayPreview() {
        // The preview gets a new background from the working values each time.
        GradientDrawable box = new GradientDrawable();
        box.setCornerRadius(10 * getResources().getDisplayMetrics().density);
        box.setColor(withAlpha(hudBgColor, bgColorPercent));
        previewBox.setBackground(box);
        imgDisplayPreviewPhoto.setVisibility(lcdBgPhotoOn && lcdBgBitmap != null ? View.VISIBLE : View.GONE);
        imgDisplayPreviewPhoto.setAlpha(bgPhotoPercent / 100f);
        styleText(txtPreviewHud, displayFontName, fontColor, fontSize, hudEffect);
        styleText(txtPreviewCallsign, callsignFontName, draftCallsignColor, callsignTextSize, hudEffect);
        styleText(txtPreviewTemp, displayFontName, draftWeatherTempColor, fontSize, "none");
        styleText(txtPreviewData, displayFontName, dataUsageColor, dataUsageTextSize, "none");
        // The DX preview texts are 12 sp times the working scale: 1.5 gives 18 sp, then times the
        // UI scale in styleText.
        styleText(txtPreviewDx, "sans-serif", dxPathTextColor, 12f * dxPathScale, "none");
        styleText(txtPreviewGrid, "monospace", dxPathGridColor, 12f * dxPathScale, "none");
        txtPreviewPttNormal.setBackgroundColor(pttNormalColorValue);
        txtPreviewPttPressed.setBackgroundColor(pttPressedColorValue);
        // The size is shown cut to whole sp: 18.7 shows "18sp".
        fontSizeValueText.setText(((int) fontSize) + "sp");
        // Tasks 21 to 24 follow the order of rows: a task that returns TRUE for a swatch marks it
        // with a check.
        MainActivityTask[] marks = {new MainActivityTask(this, 21), new MainActivityTask(this, 22),
                new MainActivityTask(this, 23), new MainActivityTask(this, 24)};
        List<List<Button>> rows = Arrays.asList(fontColorSwatches, lcdColorSwatches, pttColorNormalSwatches, pttColorPressedSwatches);
        for (int r = 0; r < rows.size(); r++) {
            for (Button b : rows.get(r)) b.setText(Boolean.TRUE.equals(marks[r].invoke(b)) ? "✓" : "");
        }
        for (View b : effectButtons) select(b, b.getTag().equals(hudEffect));
    }

    /** Window brightness in percent; -1 (or below 0) follows the system. */
    public void setScreenBrightness(int percent) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Percent clamped to 1..100 and divided by 100, so 0 becomes 1 % rather than a dark
        // screen; any negative value gives control back to the system.
        lp.screenBrightness = percent < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.max(1, Math.min(100, percent)) / 100f;
        getWindow().setAttributes(lp);
    }

    public File getProfilePhotoFile() {
        // Fixed file for the own photo; loadSettings and the flag's photo mode read it.
        return new File(getFilesDir(), "profile_photo.jpg");
    }

    public static Bitmap scaleBitmapToMax(Bitmap bitmap, int maxSide) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // A bitmap already within the limit is returned as it is.
        if (w <= maxSide && h <= maxSide) return bitmap;
        // Worked example: 4000 x 3000 with a limit of 1024 gives f = 0.256 and 1024 x 768; each
        // side stays at least 1 px.
        float f = maxSide / (float) Math.max(w, h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * f)), Math.max(1, Math.round(h * f)), true);
    }

    /** Turns a picked photo upright by its EXIF orientation. */
    public Bitmap rotateBitmapByExif(Uri uri, Bitmap bitmap) {
        int degrees = 0;
        // try-with-resources closes the stream; a read failure counts as no rotation.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in != null) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three rotations are handled; mirrored orientations count as 0.
                degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            }
        } catch (Exception ignored) {
        }
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new rotated bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void updateFlagModeButtons() {
        select(btnFlagModeFlag, "FLAG".equals(flagDisplayMode));
        select(btnFlagModePhoto, "PHOTO".equals(flagDisplayMode));
    }

    /** Flag animation: AKTIF waves, STATIS is still, SEMBUNYIKAN hides the flag. */
    public void updateFlagDisplay() {
        // AKTIF waves, STATIS shows the flag still, SEMBUNYIKAN hides it.
        flagOnAir.setVisibility(flagAnimMode == VisibilityMode.SEMBUNYIKAN ? View.GONE : View.VISIBLE);
        flagOnAir.setWaveAnimationEnabled(flagAnimMode == VisibilityMode.AKTIF);
        btnFlagAnimMode.setText("ANIMASI BENDERA: " + flagAnimMode.name());
    }

    /** The LCD's top panel: meter cartoons, weather, TG activity ticker or DX path. */
    public void setLcdTopMode(InfoPanelMode mode, boolean persist) {
        // Exactly one of the four panel views is enabled for the mode.
        lcdTopMode = mode;
        if (persist) AppPrefs.getPrefs(this).edit().putString("lcd_top_mode", mode.name()).apply();
        meterAntics.setAnticsEnabled(mode == InfoPanelMode.ANTICS);
        weatherLcd.setWeatherModeEnabled(mode == InfoPanelMode.WEATHER);
        tickerView.setTickerModeEnabled(mode == InfoPanelMode.TICKER);
        dxPathView.setDxModeEnabled(mode == InfoPanelMode.DXPATH);
        if (mode == InfoPanelMode.TICKER) updateTickerCount();
        if (mode == InfoPanelMode.DXPATH && !hasLocationPermission()) dxPathView.showNoPermission();
        // The button shows the saved mode, not a temporary weather or DX view.
        InfoPanelMode saved = persist ? mode : AppPrefs.getLcdTopMode(this);
        btnToggleMeterAntics.setText("PANEL LCD: " + saved.name());
    }

    public void setDxPathEnabled(boolean enabled) {
        // Saved at once; a DX panel on screen goes back to the saved mode when the DX path is
        // switched off.
        dxPathOn = enabled;
        AppPrefs.getPrefs(this).edit().putBoolean("dxpath_enabled", enabled).apply();
        if (!enabled && lcdTopMode == InfoPanelMode.DXPATH) setLcdTopMode(AppPrefs.getLcdTopMode(this), false);
        setDxPathButtons();
    }

    private void setDxPathButtons() {
        select(btnDxPathOn, dxPathOn);
        select(btnDxPathOff, !dxPathOn);
    }

    // ------------------------------------------------------------------ clock, data, durations

    public void setClockDisplayMode(ClockDisplayMode mode) {
        // The mode is saved on every call, including the one in onCreate, and the clock redraws at
        // once.
        clockDisplayMode = mode;
        AppPrefs.getPrefs(this).edit().putString("clock_display_mode", mode.name()).apply();
        select(btnClockModeUtc, mode == ClockDisplayMode.UTC);
        select(btnClockModeLocal, mode == ClockDisplayMode.LOCAL);
        select(btnClockModeOther, mode == ClockDisplayMode.OTHER_PARTY);
        txtUtcClock.setText(getClockText());
    }

    /** UTC, the phone's local time, or the talker's local time (UTC when the talker's zone is unknown). */
    public CharSequence getClockText() {
        // A new formatter per call. LOCAL uses the phone's zone; the other modes format in UTC.
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        if (clockDisplayMode == ClockDisplayMode.LOCAL) return "LOKAL " + format.format(now);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Double offset = otherPartyOffsetHours;
        // OTHER_PARTY without a known offset falls through to plain UTC.
        if (clockDisplayMode == ClockDisplayMode.OTHER_PARTY && offset != null) {
            // Worked example: offset 5.5 gives a shift of 19,800,000 ms and 330 minutes, shown as
            // "UTC+5:30"; offset -3 gives "UTC-3".
            long shift = Math.round(offset * 3600_000.0);
            String sign = offset >= 0 ? "+" : "-";
            long minutes = Math.round(Math.abs(offset) * 60);
            String zone = minutes % 60 == 0 ? String.valueOf(minutes / 60) : String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
            return "LAWAN " + format.format(new Date(now.getTime() + shift)) + " (UTC" + sign + zone + ")";
        }
        return "UTC " + format.format(now);
    }

    /** Adds the link's new byte counts to the data usage (PeriodicUpdater 0). */
    public void updateTrafficStats() {
        // Link counters are cumulative, so only the growth since the last call is added: seen
        // 1000, now 1500 adds 500 bytes.
        long rx = 0, tx = 0;
        BridgeClient bridge = activeSession;
        if (bridge != null) {
            rx = bridge.rxBytes.get();
            tx = bridge.txBytes.get();
        } else if (connectionMode == BridgeMode.USRP) {
            rx = client.rxBytes.get();
            tx = client.txBytes.get();
        }
        // A counter below the seen value (a new link) adds nothing and just becomes the new base.
        if (rx > seenRxBytes) AppPrefs.addDataRxBytes(this, rx - seenRxBytes);
        if (tx > seenTxBytes) AppPrefs.addDataTxBytes(this, tx - seenTxBytes);
        seenRxBytes = rx;
        seenTxBytes = tx;
    }

    public void updateDataUsageText() {
        // The daily totals are reset first when the day has changed, then both directions are
        // summed.
        AppPrefs.resetDailyDataIfNeeded(this);
        SharedPreferences prefs = AppPrefs.getPrefs(this);
        long daily = prefs.getLong("daily_data_rx_bytes", 0L) + prefs.getLong("daily_data_tx_bytes", 0L);
        long total = prefs.getLong("total_data_rx_bytes", 0L) + prefs.getLong("total_data_tx_bytes", 0L);
        txtDataUsage.setText("DATA HARI INI " + bytesText(daily) + " | TOTAL " + bytesText(total));
    }

    private static String bytesText(long bytes) {
        // Binary units: 1536 gives "1.5 KB", 3,145,728 gives "3.00 MB".
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        return String.format(Locale.US, "%.2f MB", bytes / 1024.0 / 1024.0);
    }

    /** Link duration and the current over (PeriodicUpdater 1). */
    public void updateDurationText() {
        long now = System.currentTimeMillis();
        // The current over is added after the link time, TX before RX.
        String text = connected ? "SAMBUNG " + duration(now - connectedAtMs) : "TIDAK TERSAMBUNG";
        if (txStartMs > 0) text += " | TX " + duration(now - txStartMs);
        else if (rxStartMs > 0) text += " | RX " + duration(now - rxStartMs);
        txtDuration.setText(text);
    }

    private static String duration(long ms) {
        // 3,725,000 ms gives "01:02:05"; hours go above 24 without wrapping.
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    // ------------------------------------------------------------------ settings texts and saving

    public void updateTotSecondsText() {
        btnTotSeconds.setText("TOT: " + totSeconds + " DETIK");
    }

    public void updateDtxButton() {
        btnToggleDtx.setText(dtxEnabled ? "HEMAT DATA: ON" : "HEMAT DATA: OFF");
    }

    public void updateMuteIcon(boolean muted) {
        // System icons for muted and unmuted.
        btnMuteAudio.setImageResource(muted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
    }

    public void updateTxAudioModeText() {
        btnToggleTxAudioMode.setText(audioSource == AudioSource.PHONE ? "MODE AUDIO: PHONE" : "MODE AUDIO: MULTIMEDIA");
    }

    public void updateDbStatus() {
        txtDbStatus.setText("Database K2PI: " + dbStatusText);
    }

    /** Saves the gain sliders, roger beep, TOT and the selected TG. */
    public void saveGainSettings() {
        // Only these values are saved here; apply writes them in the background.
        AppPrefs.getPrefs(this).edit()
                .putInt("mic_gain_percent", seekMicGain.getProgress())
                .putInt("speaker_gain_percent", seekSpeakerGain.getProgress())
                .putInt("roger_beep_volume_percent", seekRogerBeepVolume.getProgress())
                .putInt("roger_beep_type", spinnerRogerBeep.getSelectedItemPosition())
                .putInt("tot_seconds", totSeconds)
                .putString("last_tg_number", getSelectedTg().id)
                .apply();
    }

    public String getAppVersion() {
        try {
            // "?" when the name is missing or the package cannot be found.
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name != null ? name : "?";
        } catch (PackageManager.NameNotFoundException e) {
            return "?";
        }
    }

    /** Slider row of the audio mixer: "label: value" above a SeekBar holding value - min. */
    public static SeekBar addSliderRow(MainActivity activity, LinearLayout parent, int rowSpacingPx, String label, int min, int max,
                                       int initial, SettingsOptionFormatter formatter, Function1 onChange) {
        // The bar holds value - min: with min -12, max 12 and initial 3, the bar's max is 24 and
        // its progress 15. The initial value is clamped first.
        TextView text = new TextView(activity);
        text.setPadding(0, rowSpacingPx, 0, 0);
        parent.addView(text);
        SeekBar seek = new SeekBar(activity);
        seek.setMax(max - min);
        // The listener is called once by hand with fromUser false, so the label shows the start
        // value before any change.
        ProgressLabelListener listener = new ProgressLabelListener(min, text, label, formatter, onChange);
        seek.setProgress(Math.max(min, Math.min(max, initial)) - min);
        seek.setOnSeekBarChangeListener(listener);
        listener.onProgressChanged(seek, seek.getProgress(), false);
        parent.addView(seek);
        return seek;
    }

    /** Moves the mixer controls to a preset (PresetClickListener); the save button stores them. */
    public static void applyMixerPreset(Switch enabled, Switch hpf, SeekBar bass, SeekBar treble, SeekBar presence, SeekBar pitch,
                                     SeekBar hall, SeekBar echo, SeekBar noiseGate, SeekBar compressor, SeekBar outputTrim,
                                     MixerPreset preset, boolean enableEffects) {
        enabled.setChecked(enableEffects);
        hpf.setChecked(preset.hpfEnabled);
        // The offsets are the slider minimums (progress = value - min, as addSliderRow stores it):
        // bass -3 dB gives 9, pitch 100 % gives 40, output trim 100 % gives 50.
        bass.setProgress(Math.round(preset.bassDb) + 12);
        treble.setProgress(Math.round(preset.trebleDb) + 12);
        presence.setProgress(Math.round(preset.presenceDb) + 12);
        pitch.setProgress(preset.pitchPercent - 60);
        hall.setProgress(preset.hallPercent);
        echo.setProgress(preset.echoPercent);
        noiseGate.setProgress(preset.noiseGatePercent);
        compressor.setProgress(preset.compressorPercent);
        outputTrim.setProgress(preset.outputTrimPercent - 50);
    }

    // ------------------------------------------------------------------ links, about, update

    public static void openLink(MainActivity activity, String url) {
        try {
            // Without an app for the link, startActivity throws and a toast is shown instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(activity, "Tidak bisa membuka link (browser tidak ditemukan)", Toast.LENGTH_SHORT).show();
        }
    }

    public static void composeEmail(MainActivity activity, String address) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
        } catch (Exception e) {
            Toast.makeText(activity, "Tidak bisa membuka aplikasi email", Toast.LENGTH_SHORT).show();
        }
    }

    /** A newer version exists (MainActivityTask 15/16): offer to download it. */
    public static void onUpdateInfo(MainActivity activity, UpdateInfo info) {
        // No dialog is shown for a finishing or destroyed activity, since showing it there would
        // fail.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Update tersedia: versi " + info.versionName)
                .setMessage(info.notes).setPositiveButton("Unduh & Pasang", new OtaInstallClickListener(activity, info, 0))
                .setNegativeButton(R.string.btn_dialog_cancel, null).create();
        activity.attachKeyListener(dialog);
        dialog.show();
    }

    public void showUpdateSyncing() {
        txtStatus.setText("Mengunduh update aplikasi...");
        appendLog("Mengunduh update aplikasi...");
    }

    /** Download progress dialog; PeriodicUpdater 3 fills it, DialogDismissHandler 1 clears it. */
    public void showUpdateDialog(UpdateInfo info) {
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        TextView icon = new TextView(this);
        icon.setText("⬇");
        icon.setTextSize(28f);
        icon.setGravity(Gravity.CENTER);
        view.addView(icon);
        // Indeterminate until PeriodicUpdater 3 has a percentage, on a scale of 0 to 100.
        ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        progress.setIndeterminate(true);
        view.addView(progress);
        TextView text = new TextView(this);
        text.setText("Mengunduh...");
        view.addView(text);
        Button recheck = new Button(this);
        recheck.setText("PERIKSA ULANG");
        recheck.setOnClickListener(new ClickHandler(this, 17));
        view.addView(recheck);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Update versi " + info.versionName).setView(view)
                .setNegativeButton("Tutup", new DismissDialogClickListener()).create();
        // DialogDismissHandler 1 runs on every dismissal, whether from the close button, Back or
        // code.
        dialog.setOnDismissListener(new DialogDismissHandler(this, 1));
        updateDialog = dialog;
        dialogProgress = progress;
        dialogUpdateText = text;
        dialogUpdateIcon = icon;
        downloadProgressTask = new PeriodicUpdater(this, 3);
        attachKeyListener(dialog);
        dialog.show();
        // The first progress update is posted after the dialog is shown.
        uiHandler.post(downloadProgressTask);
    }

    public void stopDownloadProgress() {
        // Stops the updates and freezes the bar; each field may still be null when no dialog was
        // shown.
        if (downloadProgressTask != null) uiHandler.removeCallbacks(downloadProgressTask);
        if (dialogProgress != null) dialogProgress.setIndeterminate(false);
        if (dialogUpdateIcon != null) dialogUpdateIcon.clearAnimation();
    }

    /** The APK is downloaded and checked (MainActivityTask 8/11/13): ask to install it (MainActivityAction 2). */
    public static void onUpdateDownloaded(MainActivity activity, Uri uri) {
        // Progress stops before the dialog closes, so the updater does not touch a closed dialog.
        activity.stopDownloadProgress();
        if (activity.updateDialog != null) activity.updateDialog.dismiss();
        UpdateInfo info = UpdateManager.INSTANCE.getPendingInfo();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Update siap dipasang")
                .setMessage("Pasang versi " + (info != null ? info.versionName : "baru") + " sekarang?")
                .setPositiveButton("Pasang", (d, w) -> UpdateManager.executor.execute(() -> new MainActivityAction(activity, uri, 2).invoke()));
        // For version code 72 the second button is "Nanti" with OtaInstallClickListener mode 1 and
        // a file name built from the version name; other versions get a plain cancel.
        if (info != null && info.versionCode == 72) {
            builder.setNegativeButton("Nanti", new OtaInstallClickListener(activity, "K2PI_HP_v" + info.versionName + ".apk", 1));
        } else {
            builder.setNegativeButton(R.string.btn_dialog_cancel, null);
        }
        AlertDialog dialog = builder.create();
        activity.attachKeyListener(dialog);
        dialog.show();
    }

    // ------------------------------------------------------------------ location

    private boolean hasLocationPermission() {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Own position for the DX path: LocationUpdateListener → saveOwnLocation. */
    private void startLocationUpdates() {
        if (!hasLocationPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Location and microphone are asked for together; below Android M they are granted
                // at install, so nothing is asked.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO}, 1);
            }
            return;
        }
        // Updates are requested once per activity.
        if (locationListener != null) return;
        try {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationListener = new LocationUpdateListener(this);
            // The network provider comes first, then GPS; a last known position is saved at once
            // so the DX path has a position before the first update.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!manager.getAllProviders().contains(provider)) continue;
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) saveOwnLocation(last);
                // Updates every 60 s or 100 m at most, per provider; errors such as a revoked
                // permission are ignored.
                manager.requestLocationUpdates(provider, 60_000L, 100f, locationListener);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result retries when location is now allowed, whatever the request code.
        if (hasLocationPermission()) startLocationUpdates();
    }

    public void saveOwnLocation(Location location) {
        // The fields keep full doubles; the stored floats hold fewer digits and are what the next
        // start reads back.
        ownLatitude = location.getLatitude();
        ownLongitude = location.getLongitude();
        AppPrefs.getPrefs(this).edit().putFloat("own_lat", (float) location.getLatitude())
                .putFloat("own_lon", (float) location.getLongitude()).apply();
    }
}
