/*
 * TextWatcher that rewrites a field's text after each edit. Mode 0 upper-cases the whole text. Any
 * other mode keeps only digits and cuts them to 8 characters. The updating flag guards each
 * rewrite, because Editable.replace fires this watcher again and the nested call must not rewrite
 * a second time. The before and on-change callbacks do nothing in any mode.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.text.StringsKt;

import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class InputNormalizer implements TextWatcher {
    /**
     * True only while this watcher is calling replace on the Editable.
     */
    public boolean updating;

    public final int mode;

    public InputNormalizer(int mode) {
        this.mode = mode;
    }

    private final void placeholderA(int start, int before, int count, CharSequence s) {
    }

    private final void placeholderB(int start, int before, int count, CharSequence s) {
    }

    private final void placeholderC(int start, int before, int count, CharSequence s) {
    }

    private final void placeholderD(int start, int before, int count, CharSequence s) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                // Force upper case; the flag stops the replace from re-triggering this watcher
                if (!updating && editable != null) {
                    String original = editable.toString();
                    // Locale.US gives the same upper-casing whatever the device language is.
                    String uppercase = original.toUpperCase(Locale.US);
                    Intrinsics.checkNotNullExpressionValue(uppercase, "toUpperCase(...)");
                    // Replacing only when the text differs avoids a needless edit when the input
                    // is already upper case.
                    if (!uppercase.equals(original)) {
                        updating = true;
                        editable.replace(0, editable.length(), uppercase);
                        updating = false;
                        return;
                    }
                    return;
                }
                return;
            default:
                // Keep digits only, at most 8 of them
                if (!updating && editable != null) {
                    String original2 = editable.toString();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < original2.length(); i++) {
                        char c2 = original2.charAt(i);
                        // Character.isDigit also accepts non-ASCII decimal digits, which are kept
                        // as typed.
                        if (Character.isDigit(c2)) {
                            sb.append(c2);
                        }
                    }
                    String digitsOnly = sb.toString();
                    Intrinsics.checkNotNullExpressionValue(digitsOnly, "toString(...)");
                    // Example: "12a34-567890" becomes "1234567890", and take(8) cuts it to
                    // "12345678", which then replaces the whole text.
                    String truncated = StringsKt.take(digitsOnly, 8);
                    if (!truncated.equals(original2)) {
                        updating = true;
                        editable.replace(0, editable.length(), truncated);
                        updating = false;
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            default:
                return;
        }
    }
}
