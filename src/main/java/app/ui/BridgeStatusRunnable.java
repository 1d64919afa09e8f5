/*
 * Dispatches on kind over four untyped arguments whose meaning depends on that kind. Kind 0 shows
 * a talkgroup's connection status and reports success or failure to the activity. Kind 1 records a
 * user joining or leaving. Any other kind resolves weather data for a list of candidate names:
 * first from a 24-hour cache, otherwise by waiting on a busy task and fetching, then it hands the
 * outcome to a callback. Kinds 0 and 1 reach here from BridgeCallbackAction through the UI handler
 * and do nothing once the activity holds a different bridge session.
 */
package app.ui;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatix.txrx.MainActivity;

import app.audio2.BridgeClient;
import app.audio2.ConnectionState;
import app.audio2.UserNotice;
import globals.AppGlobals;
import app.prefs.TalkgroupConfig;
import app.weather.CacheEntry;
import app.weather.CacheLookup;
import app.weather.CandidateRecord;
import app.weather.WeatherClient;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class BridgeStatusRunnable implements Runnable {
    /**
     * Selects the branch in run() and so fixes which types arg0 to arg3 must have, since each
     * branch casts them unchecked.
     */
    public final int kind;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public BridgeStatusRunnable(Object arg0, Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) arg0;
                BridgeClient client = (BridgeClient) arg1;
                ConnectionState status = (ConnectionState) arg2;
                TalkgroupConfig config = (TalkgroupConfig) arg3;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(client, "$newBridgeClient");
                Intrinsics.checkNotNullParameter(status, "$status");
                Intrinsics.checkNotNullParameter(config, "$config");
                // A reference comparison, so a status from a client that is no longer the active
                // session is ignored and cannot overwrite the current text.
                if (activity.activeSession == client) {
                    String server = config.label;
                    // Switches on the enum ordinal, so reordering the ConnectionState constants
                    // changes which message each state shows. Ordinal 0 or anything above 5 leaves
                    // the text untouched.
                    switch (status.ordinal()) {
                        case 1: {
                            TextView view = activity.txtStatus;
                            // txtStatus is a late-set view, and reading it before assignment
                            // throws the uninitialized-property exception rather than a
                            // NullPointerException.
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                                throw null;
                            }
                            view.setText("Menghubungkan ke " + server + "...");
                            break;
                        }
                        case 2: {
                            TextView view = activity.txtStatus;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                                throw null;
                            }
                            view.setText("Login ke " + server + "...");
                            break;
                        }
                        case 3: {
                            TextView view = activity.txtStatus;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                                throw null;
                            }
                            view.setText("Tersambung ke " + server);
                            // Only this state calls onBridgeConnected, and it does so after the
                            // label is updated.
                            activity.onBridgeConnected();
                            break;
                        }
                        case 4: {
                            TextView view = activity.txtStatus;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                                throw null;
                            }
                            view.setText("Login DITOLAK server " + server);
                            // Duration 1 is Toast.LENGTH_LONG. The rejection message points the
                            // user at the callsign, ID and password fields.
                            Toast.makeText(activity,
                                    "Login DITOLAK server " + server + " - cek Callsign/DMR ID/Password.", 1)
                                    .show();
                            // A rejected login and an unresponsive server both end in
                            // onBridgeFailed, so the activity handles either failure the same way.
                            activity.onBridgeFailed();
                            break;
                        }
                        case 5: {
                            TextView view = activity.txtStatus;
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                                throw null;
                            }
                            view.setText("Server " + server + " tidak merespons");
                            Toast.makeText(activity, "Server " + server + " tidak merespons.", 1).show();
                            activity.onBridgeFailed();
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) arg0;
                BridgeClient client = (BridgeClient) arg1;
                UserNotice notice = (UserNotice) arg2;
                TalkgroupConfig config = (TalkgroupConfig) arg3;
                Intrinsics.checkNotNullParameter(notice, "$notice");
                // Same stale-session guard as kind 0. Notices from a replaced client are dropped.
                if (activity.activeSession == client) {
                    if (notice.isJoin) {
                        activity.addUser(notice.callsign, "");
                    } else {
                        activity.removeUser(notice.callsign);
                        activity.clearUser(notice.callsign);
                    }
                    // For example, a join by callsign X on a talkgroup labelled TG builds "X
                    // bergabung ke TG", and a leave uses "keluar" in its place.
                    String message = new StringBuilder().append(notice.callsign).append(' ')
                            .append(notice.isJoin ? "bergabung" : "keluar")
                            .append(" ke ").append(config.label).toString();
                    activity.appendLog(message);
                    // Both cases write the same message to the log, but only a join shows a
                    // notice. A leave dismisses any notice still shown for that callsign.
                    if (notice.isJoin) {
                        activity.showUserNotice(notice.callsign, message);
                    } else {
                        activity.dismissUserNotice(notice.callsign);
                    }
                }
                return;
            }
            default: {
                // In the weather lookup, arg0 is the ordered candidate list and arg2 is the
                // callback that receives one CandidateRecord or null.
                ArrayList candidates = (ArrayList) arg0;
                WeatherClient client = (WeatherClient) arg1;
                LookupCallback callback = (LookupCallback) arg2;
                Context context = (Context) arg3;
                Intrinsics.checkNotNullParameter(client, "this$0");
                try {
                    int size = candidates.size();
                    int index = 0;
                    boolean fromCache;
                    CandidateRecord cached;
                    // use the cache while every candidate has a fresh entry
                    do {
                        fromCache = true;
                        if (index >= size) {
                            cached = null;
                            break;
                        }
                        String candidate = (String) candidates.get(index);
                        index++;
                        String key = WeatherClient.normalizeKey(candidate);
                        CacheEntry entry = (CacheEntry) client.cache.get(key);
                        CacheLookup lookup;
                        if (entry == null) {
                            lookup = new CacheLookup(false, null);
                        } else if (System.currentTimeMillis() - entry.timestamp > 86400000L) {
                            lookup = new CacheLookup(false, null);
                        } else {
                            lookup = new CacheLookup(true, (CandidateRecord) entry.value);
                        }
                        if (!lookup.hit) {
                            cached = null;
                            fromCache = false;
                            break;
                        }
                        cached = lookup.value;
                    } while (cached == null);
                    // Also reached with cached null when every candidate had a fresh entry holding
                    // null; the callback then gets null with no fetch.
                    if (fromCache) {
                        callback.invoke(cached);
                        return;
                    }
                    // If a global task is set, it is polled every 250 ms until it reports not busy
                    // or 20 s pass. An interrupt ends the wait early, and the fetch still runs.
                    MainActivityTask busyCheck = AppGlobals.activeTask;
                    if (busyCheck != null) {
                        long startTime = System.currentTimeMillis();
                        while ((Boolean) busyCheck.invoke() && System.currentTimeMillis() - startTime < 20000L) {
                            try {
                                Thread.sleep(250L);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                    // Fetching restarts from the first candidate, including ones that had cache
                    // entries. The first non-null result wins and later candidates are not tried;
                    // if every fetch returns null, the callback gets null.
                    int count = candidates.size();
                    CandidateRecord result = null;
                    for (int i = 0; i < count; ) {
                        String candidate = (String) candidates.get(i);
                        i++;
                        result = client.fetch(context, candidate, WeatherClient.normalizeKey(candidate));
                        if (result != null) {
                            break;
                        }
                    }
                    callback.invoke(result);
                    return;
                } catch (Exception e) {
                    callback.invoke(null);
                }
                return;
            }
        }
    }
}
