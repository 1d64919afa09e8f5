/*
 * Builds a fixed list of three built-in talkgroups, all DMRID_BRIDGE on one host and all flagged
 * as defaults, with both ports equal to 51000 plus the talkgroup number.
 */
package app.prefs;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class TalkgroupPresets {

    public static final List presets;

    static {
        presets = CollectionsKt.listOf(new TalkgroupConfig[]{new TalkgroupConfig("preset:555", "TG 555 - MERPATI NASIONAL", 555, "203.0.113.10", 51555, 51555, BridgeMode.DMRID_BRIDGE, true), new TalkgroupConfig("preset:200", "TG 200 - KENARI NUSANTARA", 200, "203.0.113.10", 51200, 51200, BridgeMode.DMRID_BRIDGE, true), new TalkgroupConfig("preset:999", "TG 999 - SIDGAB NASIONAL", 999, "203.0.113.10", 51999, 51999, BridgeMode.DMRID_BRIDGE, true)});
    }
}
