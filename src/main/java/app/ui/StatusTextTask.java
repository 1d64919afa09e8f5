/*
 * Runnable that applies a text message to the activity, chosen by mode. Mode 0 puts the text in
 * the status line and a toast, then disconnects if the client is no longer running. Mode 1 parses
 * a notice made of a callsign followed by a message. Any other mode sets the status line and plays
 * the roger tone when the text begins with "Tersambung ke". In mode 1 the message part is matched
 * against keyword lists from the activity to tell leave events from join events.
 */
package app.ui;

import android.widget.Toast;

import com.bradatix.txrx.MainActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class StatusTextTask implements Runnable {
    public final MainActivity activity;
    public final int mode;
    public final String text;

    public StatusTextTask(int mode, MainActivity activity, String text) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        String text = this.text;
        switch (this.mode) {
            case 0:
                activity.txtStatus.setText(text);
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                // The session is torn down only when the client has stopped; a running client
                // keeps the connection.
                if (!activity.client.running) {
                    activity.disconnect();
                }
                return;
            case 1: {
                List disconnectKeywords = activity.disconnectKeywords;
                // The first pass decides the event-log entry. A leave keyword sends the callsign
                // to handleCallsignLeft; anything else is logged as an event with the full text.
                activity.showCenterNotice(text);
                // the text starts with a callsign followed by a message
                String payload = StringsKt.trim((CharSequence) text).toString();
                // index is the first whitespace position. If there is none, or it is
                // 0, the whole untrimmed text is used as the callsign.
                int index = -1;
                for (int i = 0; i < payload.length(); i++) {
                    if (CharsKt.isWhitespace(payload.charAt(i))) {
                        index = i;
                        break;
                    }
                }
                String call;
                if (index > 0) {
                    String substring = payload.substring(0, index);
                    call = StringsKt.trim((CharSequence) substring).toString();
                } else {
                    call = text;
                }
                if (!StringsKt.isBlank(call)) {
                    boolean left = false;
                    if (index > 0) {
                        // The words after the first whitespace are lower-cased with Locale.ROOT
                        // and searched case-sensitively for each keyword, so a keyword with
                        // upper-case letters can never match. For "ABC left now", the text checked
                        // is "left now".
                        String lower = payload.substring(index + 1).toLowerCase(Locale.ROOT);
                        if (disconnectKeywords == null || !disconnectKeywords.isEmpty()) {
                            Iterator it = disconnectKeywords.iterator();
                            while (it.hasNext()) {
                                if (StringsKt.contains(lower, (String) it.next(), false)) {
                                    left = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (left) {
                        activity.handleCallsignLeft(call);
                    } else {
                        activity.appendEventLog(call, text);
                    }
                }
                // A second parse of the same text updates user state. Leave keywords forget the
                // user and drop its ticker entry, and join keywords refresh its callsign info.
                // Unlike the first pass, a text with no whitespace does nothing here.
                String payload2 = StringsKt.trim((CharSequence) text).toString();
                int callEnd = -1;
                for (int i = 0; i < payload2.length(); i++) {
                    if (CharsKt.isWhitespace(payload2.charAt(i))) {
                        callEnd = i;
                        break;
                    }
                }
                if (callEnd > 0) {
                    String callsign = payload2.substring(0, callEnd);
                    String lower2 = payload2.substring(callEnd + 1).toLowerCase(Locale.ROOT);
                    boolean disconnected = false;
                    if (disconnectKeywords == null || !disconnectKeywords.isEmpty()) {
                        Iterator it = disconnectKeywords.iterator();
                        while (it.hasNext()) {
                            if (StringsKt.contains(lower2, (String) it.next(), false)) {
                                disconnected = true;
                                break;
                            }
                        }
                    }
                    if (disconnected) {
                        // A leave match returns early, so connect keywords are checked only when
                        // no leave keyword matched.
                        activity.forgetUser(callsign);
                        activity.removeTickerEntry(callsign);
                        return;
                    }
                    List connectKeywords = activity.connectKeywords;
                    if (connectKeywords == null || !connectKeywords.isEmpty()) {
                        Iterator it = connectKeywords.iterator();
                        while (it.hasNext()) {
                            if (StringsKt.contains(lower2, (String) it.next(), false)) {
                                activity.updateCallsignInfo(callsign, "");
                                return;
                            }
                        }
                    }
                }
                return;
            }
            default:
                activity.txtStatus.setText(text);
                // startsWith is case-sensitive here, so only text beginning exactly with
                // "Tersambung ke" plays the tone.
                if (StringsKt.startsWith(text, "Tersambung ke", false)) {
                    activity.playRogerTone();
                }
                return;
        }
    }
}
