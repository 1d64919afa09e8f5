/*
 * Shows the result of an identity lookup in the activity's identity TextView. It ignores itself if
 * the activity has moved on to a newer lookup id. For a found user it joins callsign, name and one
 * region line with newlines, in upper case. Otherwise it shows one of two empty-result strings,
 * chosen by whether the region code is in UserLookup's online lookup set.
 */
package app.ui;

import android.widget.TextView;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;

import kotlin.collections.CollectionsKt;
import app.prefs.UserInfo;
import app.prefs.UserLookup;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class IdentityTextUpdater implements Runnable {
    public final long sessionId;

    public final UserInfo identity;

    public final int regionCode;

    public final MainActivity activity;

    public IdentityTextUpdater(long sessionId, MainActivity activity, UserInfo identity, boolean restricted, int regionCode) {
        this.sessionId = sessionId;
        this.activity = activity;
        this.identity = identity;
        this.regionCode = regionCode;
    }

    @Override
    public final void run() {
        // A newer lookup has started; drop this stale result
        if (this.sessionId != this.activity.identityLookupId) {
            return;
        }
        TextView textView = this.activity.identityText;
        // The identityText view must be set before any lookup result arrives, or the
        // uninitialized-property exception is thrown.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtIdentity");
            throw null;
        }
        MainActivity mainActivity = this.activity;
        UserInfo userInfo = this.identity;
        int regionCode = this.regionCode;
        String infoText;
        if (userInfo != null) {
            String callsign = userInfo.callsign;
            String name = userInfo.name;
            String district = userInfo.district;
            String province = userInfo.province;
            ArrayList lines = new ArrayList();
            // Blank parts are skipped, so a user with only a callsign gives a single line.
            if (!StringsKt.isBlank(callsign)) {
                lines.add(callsign);
            }
            if (!StringsKt.isBlank(name)) {
                lines.add(name);
            }
            // Region code 91 shows the province and any other code shows the district. The
            // one-element list is filtered for blanks, then joined with " - ".
            Iterable<String> iterable = regionCode == 91 ? CollectionsKt.listOf(province) : CollectionsKt.listOf(district);
            ArrayList activeLines = new ArrayList();
            for (String element : iterable) {
                if (!StringsKt.isBlank(element)) {
                    activeLines.add(element);
                }
            }
            if (!activeLines.isEmpty()) {
                lines.add(CollectionsKt.joinToString(activeLines, " - ", "", "", -1, "...", null));
            }
            String joinedText = CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", null);
            Locale locale = Locale.ROOT;
            // Locale.ROOT keeps the upper-casing the same on any device language. Example:
            // callsign "ab1cd", name "Ana" and district "North" give "AB1CD\nANA\nNORTH".
            String upperCase = joinedText.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            infoText = upperCase;
        } else if (UserLookup.onlineLookupTalkgroups.contains(regionCode)) {
            infoText = mainActivity.getString(R.string.identity_empty_intl);
        } else {
            infoText = mainActivity.getString(R.string.identity_empty);
        }
        textView.setText(infoText);
    }
}
