/*
 * Restricts text entering a field through Android's InputFilter contract by rebuilding the
 * incoming source from only its allowed characters.
 */
package app.ui;

import android.text.InputFilter;
import android.text.Spanned;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 keeps digits only; any other mode also keeps commas.
 * Returning null accepts the input unchanged.
 */
public final class DigitInputFilter implements InputFilter {

    public final int filterMode;

    public DigitInputFilter(int mode) {
        this.filterMode = mode;
    }

    @Override
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        switch (filterMode) {
            case 0:
                // A null source makes checkNotNull throw instead of being treated as empty.
                Intrinsics.checkNotNull(charSequence);
                // The whole source is scanned and kept characters are copied in order; for
                // example, "12a3" becomes "123", which then replaces the inserted text.
                StringBuilder sb = new StringBuilder();
                int length = charSequence.length();
                for (int index = 0; index < length; index++) {
                    char c = charSequence.charAt(index);
                    if (Character.isDigit(c)) {
                        sb.append(c);
                    }
                }
                // Equal lengths mean nothing was dropped, so null is returned and the input is
                // accepted as typed.
                if (sb.length() != charSequence.length()) {
                    return sb;
                }
                break; // null
            default:
                Intrinsics.checkNotNull(charSequence);
                StringBuilder sb2 = new StringBuilder();
                int length2 = charSequence.length();
                for (int index2 = 0; index2 < length2; index2++) {
                    char c2 = charSequence.charAt(index2);
                    // With commas allowed, "1,2;3" becomes "1,23".
                    if (Character.isDigit(c2) || c2 == ',') {
                        sb2.append(c2);
                    }
                }
                if (sb2.length() != charSequence.length()) {
                    return sb2;
                }
                break; // null
        }
        return null;
    }
}
