package app.prefs;

import kotlin.collections.CollectionsKt;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Lambdas that join talkgroup config fields into {@code \u0001}-separated rows;
 * {@link #variant} selects which lambda an instance runs.
 */
public final class ConfigRowEncoder extends Lambda implements Function1 {
    /** Encodes a map entry: its int key followed by the config's fields. */
    public static final ConfigRowEncoder ENTRY_ENCODER = new ConfigRowEncoder(0);
    /** Encodes a config on its own, starting with its id. */
    public static final ConfigRowEncoder CONFIG_ENCODER = new ConfigRowEncoder(1);
    /** Same as {@link #ENTRY_ENCODER}. */
    public static final ConfigRowEncoder ENTRY_ENCODER_ALT = new ConfigRowEncoder(2);
    /** Ignores its number argument and returns {@link Unit}. */
    public static final ConfigRowEncoder DEFAULT_ENCODER = new ConfigRowEncoder(3);
    public final int variant;

    public ConfigRowEncoder(int variant) {
        super(1);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object o) {
        switch (variant) {
            case 0:
                {
                    Map.Entry entry = (Map.Entry) o;
                    Intrinsics.checkNotNullParameter(entry, "<name for destructuring parameter 0>");
                    int key = ((Number) entry.getKey()).intValue();
                    TalkgroupConfig cfg = (TalkgroupConfig) entry.getValue();
                    return CollectionsKt.joinToString(CollectionsKt.listOf(new String[]{
                            String.valueOf(key), cfg.label, String.valueOf(cfg.tgNumber),
                            cfg.hostname, String.valueOf(cfg.txPort), String.valueOf(cfg.rxPort),
                            cfg.protocol.name(), cfg.isDefault ? "1" : "0"
                    }), "\u0001", "", "", -1, "...", null);
                }
            case 1:
                {
                    TalkgroupConfig cfg = (TalkgroupConfig) o;
                    Intrinsics.checkNotNullParameter(cfg, "cfg");
                    return CollectionsKt.joinToString(CollectionsKt.listOf(new String[]{
                            cfg.id, cfg.label, String.valueOf(cfg.tgNumber), cfg.hostname,
                            String.valueOf(cfg.txPort), String.valueOf(cfg.rxPort),
                            cfg.protocol.name(), cfg.isDefault ? "1" : "0"
                    }), "\u0001", "", "", -1, "...", null);
                }
            case 2:
                {
                    Map.Entry entry = (Map.Entry) o;
                    Intrinsics.checkNotNullParameter(entry, "<name for destructuring parameter 0>");
                    int key = ((Number) entry.getKey()).intValue();
                    TalkgroupConfig cfg = (TalkgroupConfig) entry.getValue();
                    return CollectionsKt.joinToString(CollectionsKt.listOf(new String[]{
                            String.valueOf(key), cfg.label, String.valueOf(cfg.tgNumber),
                            cfg.hostname, String.valueOf(cfg.txPort), String.valueOf(cfg.rxPort),
                            cfg.protocol.name(), cfg.isDefault ? "1" : "0"
                    }), "\u0001", "", "", -1, "...", null);
                }
            default:
                {
                    ((Number) o).intValue();
                    return Unit.INSTANCE;
                }
        }
    }
}
