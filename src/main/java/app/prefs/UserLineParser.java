/*
 * Turns one saved text line into a cache entry; the line is a JSON object holding a cache key k, a
 * timestamp t and the user fields. Each line it restores puts a CacheEntry into the shared
 * lookup's callsignCache and bumps the shared counter. A caller applying it to many lines can
 * therefore read how many were restored.
 */
package app.prefs;

import org.json.JSONObject;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UserLineParser extends Lambda implements Function1 {

    public final long nowMs;

    public final CallsignLookup lookup;

    /**
     * Shared with the caller; it is incremented only after an entry has been stored.
     */
    public final Ref.IntRef counter;

    public UserLineParser(long nowMs, CallsignLookup callsignLookup, Ref.IntRef counter) {
        super(1);
        this.nowMs = nowMs;
        this.lookup = callsignLookup;
        this.counter = counter;
    }

    @Override
    public final Object invoke(Object line) {
        String text = (String) line;
        Intrinsics.checkNotNullParameter(text, "line");
        if (!(text == null || StringsKt.isBlank(text))) {
            try {
                // Malformed JSON, or any other exception, drops just this line.
                JSONObject json = new JSONObject(text);
                // optString gives an empty string for a missing key and optLong gives the default
                // 0, so a line lacking k or t is skipped by the checks below rather than failing.
                String key = json.optString("k");
                long timestamp = json.optLong("t", 0L);
                Intrinsics.checkNotNull(key);
                // Entries older than 30 days are skipped
                if (!(key == null || StringsKt.isBlank(key)) && timestamp > 0) {
                    long now = this.nowMs;
                    // 2592000000 ms is 30 × 86,400,000, thirty days; a timestamp later than nowMs
                    // gives a negative age and is kept.
                    if (now - timestamp <= 2592000000L) {
                        String dmrId = json.optString("dmrId");
                        Intrinsics.checkNotNullExpressionValue(dmrId, "optString(...)");
                        String callsign = json.optString("callsign");
                        Intrinsics.checkNotNullExpressionValue(callsign, "optString(...)");
                        String name = json.optString("nama");
                        Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
                        String firstName = json.optString("firstName");
                        Intrinsics.checkNotNullExpressionValue(firstName, "optString(...)");
                        String lastName = json.optString("lastName");
                        Intrinsics.checkNotNullExpressionValue(lastName, "optString(...)");
                        String district = json.optString("kecamatan");
                        Intrinsics.checkNotNullExpressionValue(district, "optString(...)");
                        String regency = json.optString("kabupaten");
                        Intrinsics.checkNotNullExpressionValue(regency, "optString(...)");
                        String province = json.optString("propinsi");
                        Intrinsics.checkNotNullExpressionValue(province, "optString(...)");
                        String group = json.optString("group");
                        Intrinsics.checkNotNullExpressionValue(group, "optString(...)");
                        // Missing user fields arrive as empty strings, which pass UserInfo's
                        // non-null checks.
                        UserInfo userInfo = new UserInfo(dmrId, callsign, name, firstName, lastName, district, regency, province, group);
                        this.lookup.callsignCache.put(key, new CacheEntry(userInfo, timestamp));
                        this.counter.element++;
                    }
                }
            } catch (Exception unused) {
            }
        }
        return Unit.INSTANCE;
    }
}
