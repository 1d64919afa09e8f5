package app.ui;

import android.widget.TextView;

import com.bradatix.txrx.MainActivity;
import com.bradatix.txrx.R;

import app.core.AppGlobals;
import app.prefs.UserInfo;
import app.prefs.UserLookup;
import app.util.ListUtils;
import textsearch.StringUtils2;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Runs on the UI handler to show the identity lookup result.
 */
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
        if (this.sessionId != this.activity.backoffTime) {
            return;
        }
        // identityText must be set before any result arrives, or this throws.
        TextView textView = this.activity.identityText;
        if (textView == null) {
            i1.d_2.h("txtIdentity");
            throw null;
        }
        MainActivity mainActivity = this.activity;
        UserInfo userInfo = this.identity;
        int geoResultCode = this.regionCode;
        String infoText;
        // The result has up to three lines: callsign, name, and region parts. Blank values are
        // skipped.
        if (userInfo != null) {
            String callsign = userInfo.callsign;
            String name = userInfo.name;
            String district = userInfo.district;
            String province = userInfo.province;
            ArrayList lines = new ArrayList();
            if (!StringUtils2.isBlank(callsign)) {
                lines.add(callsign);
            }
            if (!StringUtils2.isBlank(name)) {
                lines.add(name);
            }
            // Code 91 shows province parts. Every other code shows district parts.
            Iterable<String> iterable = geoResultCode == 91 ? AppGlobals.splitParts(province) : AppGlobals.splitParts(district);
            ArrayList activeLines = new ArrayList();
            for (String element : iterable) {
                if (!StringUtils2.isBlank(element)) {
                    activeLines.add(element);
                }
            }
            // If every part is blank, the region line is left out entirely.
            if (!activeLines.isEmpty()) {
                lines.add(ListUtils.join(activeLines, " - ", null, 62));
            }
            // Root locale keeps the upper-casing independent of the device language. For example,
            // callsign "ab1", name "x" and parts "p", "", "q" give "AB1\nX\nP - Q".
            String joinedText = ListUtils.join(lines, "\n", null, 62);
            Locale locale = Locale.ROOT;
            String upperCase = joinedText.toUpperCase(locale);
            i1.d_2.d(upperCase, "toUpperCase(...)");
            infoText = upperCase;
        } else if (UserLookup.restrictedIds.contains(geoResultCode)) {
            infoText = mainActivity.getString(R.string.identity_empty_intl);
        } else {
            infoText = mainActivity.getString(R.string.identity_empty);
        }
        textView.setText(infoText);
    }
}
