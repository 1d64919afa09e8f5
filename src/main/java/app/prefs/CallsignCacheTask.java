/*
 * Runs one of two background jobs on a worker thread. The constructor used picks the job and
 * stores it in mode, and run casts the shared Object slots back to that constructor's types. Mode
 * 0 polls CallsignLookup.lookupKeys until requestKey leaves it or about 5 s pass, then hands the
 * callback whatever lookupCached returns, so it waits on a fetch another task has in flight. Mode
 * 1 waits out AppGlobals.activeTask and tries candidate places until one yields a weather
 * snapshot. It then caches and reports that snapshot, and finally removes requestKey from the
 * client's pending keys.
 */
package app.prefs;

import android.content.Context;

import callbacks.CallbackLambda;

import java.util.ArrayList;

import app.ui.MainActivityTask;
import app.ui.PreviewResultHandler;
import app.weather.CacheEntry;
import app.weather.CandidateRecord;
import app.weather.WeatherClient;
import app.weather.CallsignResult;
import globals.AppGlobals;

public final class CallsignCacheTask implements Runnable {
    /**
     * Holds a CallbackLambda in mode 0 and a PreviewResultHandler in mode 1; it is typed as the
     * common Lambda so either fits.
     */
    public final kotlin.jvm.internal.Lambda callback;
    public final Object subject;
    /**
     * In mode 0 this is the key whose presence in lookup.lookupKeys marks a fetch still running.
     * In mode 1 it is the key the weather cache entry is stored under and the one removed from
     * pendingKeys at the end.
     */
    public final String requestKey;
    public final Object source;
    public final Object detail;
    // 0: wait for a running callsign lookup and return the cached result, 1: load weather for the first resolvable place
    public final int mode;

    /**
     * Mode 0 slots: subject is the lookup, source the DMR id and detail the trimmed callsign, and
     * both strings are later passed to lookupCached.
     */
    public CallsignCacheTask(CallsignLookup subject, String requestKey, CallbackLambda callback, String source,
            String detail) {
        this.mode = 0;
        this.subject = subject;
        this.requestKey = requestKey;
        this.callback = callback;
        this.source = source;
        this.detail = detail;
    }

    /**
     * Mode 1 slots: subject is the ordered list of raw place strings, source the client and detail
     * the Context.
     */
    public CallsignCacheTask(ArrayList subject, WeatherClient source, Context detail, String requestKey,
            PreviewResultHandler callback) {
        this.mode = 1;
        this.subject = subject;
        this.source = source;
        this.detail = detail;
        this.requestKey = requestKey;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                CallsignLookup lookup = (CallsignLookup) subject;
                CallbackLambda lookupCallback = (CallbackLambda) callback;
                String dmrId = (String) source;
                String callsignTrimmed = (String) detail;
                try {
                    // Wait up to 5 s while a lookup for the same key is still in progress
                    long elapsed = 0L;
                    // Elapsed counts sleeps, not wall time, so at most 50 naps of 100 ms run
                    // before the cache is read anyway.
                    while (lookup.lookupKeys.contains(requestKey) && elapsed < 5000L) {
                        Thread.sleep(100);
                        elapsed += 100;
                    }
                    lookupCallback.invoke(lookup.lookupCached(dmrId, callsignTrimmed));
                    return;
                } catch (InterruptedException e) {
                    // The InterruptedException leaves run unchanged and the callback is not
                    // invoked.
                    throw sneakyThrow(e);
                }
            default:
                ArrayList<String> candidates = (ArrayList<String>) subject;
                WeatherClient weatherClient = (WeatherClient) source;
                Context context = (Context) detail;
                String latestRequestKey = requestKey;
                PreviewResultHandler callback = (PreviewResultHandler) this.callback;

                CallsignResult currentSnapshot = null;
                try {
                    // Wait up to 20 s while the active task reports busy
                    MainActivityTask busyCheck = AppGlobals.activeTask;
                    if (busyCheck != null) {
                        long waitStart = System.currentTimeMillis();
                        while (((Boolean) busyCheck.invoke()).booleanValue()
                                && System.currentTimeMillis() - waitStart < 20000L) {
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                // An interrupt only ends the wait early; the candidate loop still
                                // runs.
                                break;
                            }
                        }
                    }
                    // Set on the first candidate that resolves, so the second busy wait runs once,
                    // just before the first weather fetch, not before each one.
                    boolean delayed = false;
                    for (String rawCallsign : candidates) {
                        // A null record means this place could not be resolved, and the loop moves
                        // on to the next raw string.
                        CandidateRecord candidate = weatherClient.fetch(context, rawCallsign, WeatherClient.normalizeKey(rawCallsign));
                        if (candidate == null) {
                            continue;
                        }
                        if (!delayed) {
                            delayed = true;
                            MainActivityTask busyCheckAgain = AppGlobals.activeTask;
                            if (busyCheckAgain != null) {
                                long waitStart2 = System.currentTimeMillis();
                                while (((Boolean) busyCheckAgain.invoke())
                                        .booleanValue() && System.currentTimeMillis() - waitStart2 < 20000L) {
                                    try {
                                        Thread.sleep(250);
                                    } catch (InterruptedException e2) {
                                        break;
                                    }
                                }
                            }
                        }
                        currentSnapshot = weatherClient.fetchWeather(context, candidate);
                        if (currentSnapshot != null) {
                            break;
                        }
                    }
                    // Stored even when no candidate produced a snapshot, so a null result is
                    // cached with the current time too.
                    weatherClient.getWeatherCache().put(latestRequestKey, new CacheEntry(System.currentTimeMillis(), currentSnapshot));
                    callback.invoke(currentSnapshot);
                } catch (Exception ex) {
                    callback.invoke(null);
                } finally {
                    weatherClient.getPendingKeys().remove(latestRequestKey);
                }
        }
    }

    // Rethrows a checked exception unchanged from run()
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
