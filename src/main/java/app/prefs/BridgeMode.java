package app.prefs;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Protocol used to reach a talkgroup's host. The order of entries is the order of the TG dialog's
 * protocol spinner.
 */
public enum BridgeMode {
    USRP,
    DMRID_BRIDGE;

    public static final EnumEntries<BridgeMode> entries = EnumEntriesKt.enumEntries(values());

    /**
     * Reads a mode back from its stored name. An unknown name gives USRP, the mode rows without a
     * stored name get.
     */
    public static BridgeMode fromName(String name) {
        for (BridgeMode mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return USRP;
    }
}
