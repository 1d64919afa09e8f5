/*
 * Runs one of two network jobs on a worker thread, chosen by the constructor used and kept in
 * mode. Mode 0 waits out AppGlobals.activeTask and asks CallsignLookup for a user by DMR id, then
 * by callsign. It writes hits and misses into the lookup's cache and removes requestKey from
 * lookupKeys in finally, which is what a CallsignCacheTask for the same key polls for. Mode 1
 * uploads one QSO through QrzLogbook and posts the outcome to its main handler.
 */
package app.prefs;

import android.content.Context;

import callbacks.CallbackLambda;

import callbacks.CallbackRunnable;

import java.net.URLEncoder;

import globals.AppGlobals;
import app.audio2.LogResult;
import app.audio2.QrzLogbook;
import app.ui.MainActivityAction;
import app.ui.MainActivityTask;
import kotlin.text.StringsKt;

public final class CallsignFetchTask implements Runnable {
    public final String apiKey;
    public final kotlin.jvm.internal.Lambda callback;
    public final String counterpart;
    public final Context context;
    public final String callsign;
    public final Object subject;
    // 0: look up a DMR id or callsign, 1: upload a QSO to QRZ Logbook
    public final int mode;

    /**
     * Mode 0 slots: apiKey carries the DMR id (may be null), callsign the trimmed callsign,
     * counterpart the request key and subject the lookup.
     */
    public CallsignFetchTask(String key, CallsignLookup lookup, Context context, String callsignTrimmed, CallbackLambda callback, String requestKey) {
        this.mode = 0;
        this.apiKey = key;
        this.subject = lookup;
        this.context = context;
        this.callsign = callsignTrimmed;
        this.callback = callback;
        this.counterpart = requestKey;
    }

    /**
     * Mode 1 slots: callsign holds myCall, counterpart theirCall and subject theirName.
     */
    public CallsignFetchTask(Context context, String key, String myCall, String theirCall, String theirName, MainActivityAction callback) {
        this.mode = 1;
        this.context = context;
        this.apiKey = key;
        this.callsign = myCall;
        this.counterpart = theirCall;
        this.subject = theirName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CallsignLookup lookup = (CallsignLookup) subject;
                String dmrId = apiKey;
                String callsignTrimmed = callsign;
                CallbackLambda lookupCallback = (CallbackLambda) this.callback;
                String requestKey = counterpart;
                try {
                    // Wait up to 20 s while the active task reports busy
                    MainActivityTask busyCheck = AppGlobals.activeTask;
                    if (busyCheck != null) {
                        long waitStart = System.currentTimeMillis();
                        while (((Boolean) busyCheck.invoke())
                                .booleanValue() && System.currentTimeMillis() - waitStart < 20000L) {
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                    UserInfo result = null;
                    // The id lookup comes first, and a hit is cached under the id key at once.
                    if (dmrId != null) {
                        result = lookup.fetchFromNetwork(context, "id=" + URLEncoder.encode(dmrId, "UTF-8"));
                        if (result != null) {
                            lookup.putCached(context, CallsignLookup.cacheKeyForId(dmrId), result);
                        }
                    }
                    // The callsign is tried only when there was no id or the id fetch gave
                    // nothing.
                    if ((result == null) && !StringsKt.isBlank(callsignTrimmed)) {
                        result = lookup.fetchFromNetwork(context, "callsign=" + URLEncoder.encode(callsignTrimmed, "UTF-8"));
                    }
                    // Example: an id is given, the id fetch returns null and the callsign fetch
                    // finds the user. The id key is then cached as null here, while the callsign
                    // key below gets the user.
                    if ((dmrId != null) && (result == null)) {
                        lookup.putCached(context, CallsignLookup.cacheKeyForId(dmrId), null);
                    }
                    if (!StringsKt.isBlank(callsignTrimmed)) {
                        // Whatever result stands, including null, is written under the callsign
                        // key, so a miss is cached as well.
                        lookup.putCached(context, CallsignLookup.cacheKeyForCallsign(callsignTrimmed), result);
                    }
                    // Invoked directly on this worker thread, unlike mode 1, which posts its
                    // result.
                    lookupCallback.invoke(result);
                } catch (Exception ex) {
                    // Any failure, including URLEncoder's checked encoding exception, reports
                    // null.
                    lookupCallback.invoke(null);
                } finally {
                    // Removed on every path so a waiting CallsignCacheTask stops polling and reads
                    // the cache.
                    lookup.lookupKeys.remove(requestKey);
                }
                return;
            default:
                Context context = this.context;
                String key = apiKey;
                String myCall = callsign;
                String theirCall = counterpart;
                String theirName = (String) subject;
                MainActivityAction callback = (MainActivityAction) this.callback;
                LogResult result;
                try {
                    result = QrzLogbook.uploadQso(context, key, myCall, theirCall, theirName);
                } catch (Exception ex) {
                    // Upload failures become a failed LogResult whose text appends the exception
                    // message, or a fixed fallback when the message is null.
                    String msg = ex.getMessage();
                    if (msg == null) {
                        msg = "error jaringan";
                    }
                    result = new LogResult(false, null, "Gagal terhubung ke QRZ Logbook: ".concat(msg));
                }
                // Posting to QrzLogbook.mainHandler runs the callback on that handler's thread,
                // for a success or failure result alike.
                QrzLogbook.mainHandler.post(new CallbackRunnable(callback, 3, result));
        }
    }

}
