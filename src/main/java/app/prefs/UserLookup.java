/*
 * Holds the shared UserDatabase and CallsignLookup and answers lookups through a two-argument
 * callback. For talkgroups outside onlineLookupTalkgroups the answer is synchronous: a database
 * hit is passed with false, and otherwise the cached result is passed, with true only when one was
 * found. For the online talkgroups, a database miss goes through a single-argument adapter. It is
 * answered either from the cache at once or by a task on the lookup's queryExecutor, and
 * lookupKeys keeps two fetches from starting for the same key.
 */
package app.prefs;

import android.content.Context;

import callbacks.CallbackLambda;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Resolves a DMR ID or callsign to a UserInfo. It tries the local database first, then the
 * callsign cache, and on the online-lookup talkgroups it falls back to a background fetch.
 */
public abstract class UserLookup {

    // Talkgroups for which a missing local entry is looked up asynchronously
    public static final Set onlineLookupTalkgroups = SetsKt.setOf(new Integer[]{91, 510});

    public static final UserDatabase database = new UserDatabase();

    public static final CallsignLookup lookup = new CallsignLookup();

    public static void lookupUser(Context context, int tgNumber, String dmrId, String callsign, Function2 callback) {
        Intrinsics.checkNotNullParameter(dmrId, "dmrId");
        Intrinsics.checkNotNullParameter(callsign, "callsign");
        boolean asyncMode = onlineLookupTalkgroups.contains(tgNumber);
        CallsignLookup callsignLookup = lookup;
        UserDatabase userDatabase = database;
        // The database search tries the DMR ID first and tries the callsign only when the callsign
        // is not blank.
        if (!asyncMode) {
            UserInfo localInfo = userDatabase.findByDmrId(dmrId);
            if (localInfo == null) {
                String callsignOrNull = !(callsign == null || StringsKt.isBlank(callsign)) ? callsign : null;
                if (callsignOrNull != null) {
                    localInfo = userDatabase.findByCallsign(callsignOrNull);
                }
            }
            if (localInfo != null) {
                callback.invoke(localInfo, Boolean.FALSE);
                return;
            }
            UserInfo cachedInfo = callsignLookup.lookupCached(dmrId, callsign);
            // The second argument is true only when the answer came from the cache; a miss passes
            // null with false.
            callback.invoke(cachedInfo, Boolean.valueOf(cachedInfo != null));
            return;
        }
        UserInfo localMatch = userDatabase.findByDmrId(dmrId);
        if (localMatch == null) {
            String callsignOrNull = !(callsign == null || StringsKt.isBlank(callsign)) ? callsign : null;
            if (callsignOrNull != null) {
                localMatch = userDatabase.findByCallsign(callsignOrNull);
            }
        }
        if (localMatch != null) {
            callback.invoke(localMatch, Boolean.FALSE);
            return;
        }
        CallbackLambda taskAdapter = new CallbackLambda(callback);
        Executor executor = callsignLookup.queryExecutor;
        String trimmedId = StringsKt.trim(dmrId).toString();
        // An ID that is blank or exactly "0" after trimming counts as absent; for example " 0 "
        // trims to "0" and is dropped.
        if (trimmedId.length() <= 0 || trimmedId.equals("0")) {
            trimmedId = null;
        }
        String trimmedCallsign = StringsKt.trim(callsign).toString();
        // With neither a usable ID nor a non-blank callsign, nothing is queued and the adapter
        // receives null directly.
        if (trimmedId != null || !(trimmedCallsign == null || StringsKt.isBlank(trimmedCallsign))) {
            if (trimmedId != null) {
                CacheEntry cachedById = callsignLookup.getCached(CallsignLookup.cacheKeyForId(trimmedId));
                if (cachedById != null) {
                    taskAdapter.invoke(cachedById.info);
                    return;
                }
            }
            if (!(trimmedCallsign == null || StringsKt.isBlank(trimmedCallsign))) {
                CacheEntry cachedByCallsign = callsignLookup.getCached(CallsignLookup.cacheKeyForCallsign(trimmedCallsign));
                if (cachedByCallsign != null) {
                    taskAdapter.invoke(cachedByCallsign.info);
                    return;
                }
            }
            String cacheKey;
            // The in-flight key prefers the ID form and falls back to the callsign form when there
            // is no usable ID.
            if (trimmedId == null || (cacheKey = CallsignLookup.cacheKeyForId(trimmedId)) == null) {
                cacheKey = CallsignLookup.cacheKeyForCallsign(trimmedCallsign);
            }
            // A lookup for this key is already running: wait for its cached result
            if (!callsignLookup.lookupKeys.add(cacheKey)) {
                executor.execute(new CallsignCacheTask(callsignLookup, cacheKey, taskAdapter, dmrId, trimmedCallsign));
                return;
            }
            // The first caller for a key adds it to lookupKeys and runs the fetch task, which
            // receives that key together with the trimmed ID and callsign.
            executor.execute(new CallsignFetchTask(trimmedId, callsignLookup, context, trimmedCallsign, taskAdapter, cacheKey));
            return;
        }
        taskAdapter.invoke(null);
    }
}
