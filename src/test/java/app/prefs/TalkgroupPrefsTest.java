package app.prefs;

import static org.junit.Assert.*;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The storage the TG editor rests on: the custom TG rows (\u0001 fields, \u0002 rows), their old forms, and the preset overrides. */
@RunWith(RobolectricTestRunner.class)
public class TalkgroupPrefsTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    void store(String key, String value) {
        AppPrefs.getPrefs(ctx).edit().putString(key, value).commit();
    }

    String stored(String key) {
        return AppPrefs.getPrefs(ctx).getString(key, null);
    }

    @Test
    public void customRowsAreWrittenIdFirstAndReadBack() {
        TalkgroupConfig a = new TalkgroupConfig("custom:a", "TG 7 - A", 7, "127.0.0.1", 62007, 62008, BridgeMode.DMRID_BRIDGE, false);
        TalkgroupConfig b = new TalkgroupConfig("custom:b", "TG 8", 8, "host.example", 62009, 62009, BridgeMode.USRP, true);
        ArrayList<TalkgroupConfig> list = new ArrayList<>(List.of(a, b));
        AppPrefs.saveCustomTgList(ctx, list);
        assertEquals("custom:a\u0001TG 7 - A\u00017\u0001127.0.0.1\u000162007\u000162008\u0001DMRID_BRIDGE\u00010\u0002"
                + "custom:b\u0001TG 8\u00018\u0001host.example\u000162009\u000162009\u0001USRP\u00011", stored("custom_tg_list"));
        assertEquals(list, AppPrefs.getCustomTgList(ctx));

        // The same number, host (any case) and port is not added twice.
        TalkgroupConfig again = new TalkgroupConfig("custom:c", "TG 8 - B", 8, "HOST.example", 62009, 62009, BridgeMode.USRP, false);
        assertEquals(b.id, AppPrefs.ensureCustomTg(ctx, again).id);
        assertEquals(2, AppPrefs.getCustomTgList(ctx).size());
    }

    @Test
    public void oldRowsAreReadAndResavedInTheCurrentForm() {
        store("custom_tg_list", "TG 5 - LAMA\u00015\u0001127.0.0.1\u000162005\u0001x\u0002"
                + "custom:six\u0001TG 6\u00016\u0001127.0.0.1\u000162006\u000162016\u0002"
                + "broken\u0001x\u0001127.0.0.1\u000162000\u00011");
        List<?> list = AppPrefs.getCustomTgList(ctx);
        assertEquals(2, list.size());
        TalkgroupConfig five = (TalkgroupConfig) list.get(0);
        assertTrue(five.id.startsWith("custom:"));
        assertEquals(5, five.tgNumber);
        assertEquals(62005, five.rxPort);
        assertEquals(BridgeMode.USRP, five.protocol);
        assertFalse(five.isDefault);
        assertEquals(new TalkgroupConfig("custom:six", "TG 6", 6, "127.0.0.1", 62006, 62016, BridgeMode.USRP, false), list.get(1));
        // The new id is kept: the list was saved again with 8 fields a row.
        assertEquals(five.id, ((TalkgroupConfig) AppPrefs.getCustomTgList(ctx).get(0)).id);
        assertTrue(stored("custom_tg_list").startsWith(five.id + "\u0001TG 5 - LAMA\u00015\u0001127.0.0.1\u000162005\u000162005\u0001USRP\u00010"));
    }

    @Test
    public void overridesAreKeyedByPresetNumberAndShortRowsTakeDefaults() {
        store("tg_overrides", "555\u0001TG 555 - X\u0001556\u0001127.0.0.1\u000162555\u0002"
                + "200\u0001TG 200\u0001200\u0001127.0.0.1\u000162200\u000162201\u0001DMRID_BRIDGE\u00010\u0002"
                + "999\u0001TG 999\u0001nine\u0001127.0.0.1\u000162999");
        Map<?, ?> map = AppPrefs.getTgOverrides(ctx);
        assertEquals(2, map.size());
        assertEquals(new TalkgroupConfig("preset:555", "TG 555 - X", 556, "127.0.0.1", 62555, 62555, BridgeMode.USRP, true), map.get(555));
        assertEquals(new TalkgroupConfig("preset:200", "TG 200", 200, "127.0.0.1", 62200, 62201, BridgeMode.DMRID_BRIDGE, false), map.get(200));
    }
}
