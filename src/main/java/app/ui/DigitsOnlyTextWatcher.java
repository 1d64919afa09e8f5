/*
 * Filters an edited field down to its digits on every change, caps the text at eight digits and
 * writes it back when it differs. It then passes the result to the activity's callsign lookup.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.bradatix.txrx.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class DigitsOnlyTextWatcher implements TextWatcher {
    public final MainActivity activity;
    // Set while the text is being replaced, so the resulting callback is ignored
    public boolean updating;

    public DigitsOnlyTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        MainActivity mainActivity = this.activity;
        if (this.updating) {
            return;
        }
        if (s == null) {
            return;
        }
        String inputString = s.toString();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < inputString.length(); i++) {
            char c = inputString.charAt(i);
            if (Character.isDigit(c)) {
                buffer.append(c);
            }
        }
        String digitsOnly = buffer.toString();
        Intrinsics.checkNotNullExpressionValue(digitsOnly, "toString(...)");
        // Keep at most 8 digits
        String limitedDigits = StringsKt.take(digitsOnly, 8);
        // Replacing the text fires afterTextChanged again, and updating makes that nested call
        // return at once. For example, typing "12a3" is rewritten to "123" and the lookup runs
        // once with "123".
        if (!limitedDigits.equals(inputString)) {
            this.updating = true;
            s.replace(0, s.length(), limitedDigits);
            this.updating = false;
        }
        // The lookup also runs when the text was already clean and nothing was replaced.
        mainActivity.lookupCallsign(limitedDigits);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
