/*
 * SeekBar listener that shows a labelled value and reports changes the user makes. Each progress
 * change adds offset to the raw progress and sets labelView to "prefix: formatted value". It
 * passes the value to progressListener only when the user moved the bar, so a setProgress call
 * from code updates the label without calling back.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProgressLabelListener implements SeekBar.OnSeekBarChangeListener {
    public final int offset;

    public final TextView labelView;

    public final String labelPrefix;

    public final Lambda formatter;

    /**
     * May be null, in which case moves by the user only update the label.
     */
    public final Function1 progressListener;

    public ProgressLabelListener(int offset, TextView labelView, String labelPrefix, Function1 formatter, Function1 progressListener) {
        this.offset = offset;
        this.labelView = labelView;
        this.labelPrefix = labelPrefix;
        // The formatter must also be a Lambda, or construction fails on this cast.
        this.formatter = (Lambda) formatter;
        this.progressListener = progressListener;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar starts at zero, so the offset restores the real value
        int realValue = progress + this.offset;
        // Example: offset -12, progress 15, prefix "Bass" and a signed dB formatter give "Bass: +3
        // dB".
        String text = this.labelPrefix + ": " + (String) ((Function1) this.formatter).invoke(realValue);
        this.labelView.setText(text);
        if (fromUser) {
            Function1 resultCallback = this.progressListener;
            if (resultCallback != null) {
                resultCallback.invoke(realValue);
            }
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
