/*
 * Pastes clipboard or dragged content into a TextView's editable text, and hands content from an
 * input method back unhandled. Each clip item becomes styled or plain text according to the flags.
 * The first item that yields text replaces the selection, and each later one is appended after a
 * newline at the cursor.
 */
package app.receive;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final class ContentReceiver implements OnReceiveContentListener {
    @Override
    public final ContentInfoCompat onReceiveContent(View view, ContentInfoCompat contentInfoCompat) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + contentInfoCompat);
        }
        // Content from an input method is passed back unhandled
        if (contentInfoCompat.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
            return contentInfoCompat;
        }
        ClipData clipData = contentInfoCompat.getClip();
        int flags = contentInfoCompat.getFlags();
        boolean inserted = false;
        // The view must be a TextView whose text is Editable; any other view makes these casts
        // throw ClassCastException.
        TextView textView = (TextView) view;
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            CharSequence text;
            // With FLAG_CONVERT_TO_PLAIN_TEXT, spans are dropped by turning a Spanned result into
            // a plain String.
            if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
                text = item.coerceToText(context);
                if (text instanceof Spanned) {
                    text = text.toString();
                }
            } else {
                text = item.coerceToStyledText(context);
            }
            if (text != null) {
                if (!inserted) {
                    int selectionStart = Selection.getSelectionStart(editable);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    // Selection ends can be reversed or -1; ends 5 and 2 give 2..5, and -1,-1
                    // gives 0..0.
                    int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                    int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                    // Collapsing to the end first leaves the cursor after the replacement, where
                    // later items are appended.
                    Selection.setSelection(editable, end);
                    editable.replace(start, end, text);
                    inserted = true;
                } else {
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), text);
                }
            }
        }
        // Null reports the whole payload as consumed, even when no item yielded text.
        return null;
    }
}
