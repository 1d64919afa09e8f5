/*
 * Plays one beep of an alternating two-tone sequence and schedules the next step on the UI
 * handler. Kind 0 plays a 150 ms beep and posts ToneTask kind 1 after 250 ms. Any other kind plays
 * a 120 ms beep and posts ToneTask kind 0 after 200 ms.
 */
package app.ui;

import android.media.ToneGenerator;

import com.bradatix.txrx.MainActivity;

public final class ToneRunnable implements Runnable {
    public final int kind;
    public final ToneGenerator generator;
    public final MainActivity activity;

    public ToneRunnable(ToneGenerator generator, MainActivity activity, int kind) {
        this.kind = kind;
        this.generator = generator;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MainActivity activity = this.activity;
        ToneGenerator generator = this.generator;
        switch (kind) {
            case 0: {
                try {
                    // A failure to start the tone is ignored so the follow-up is still scheduled.
                    // The 250 ms delay leaves 100 ms of silence after this 150 ms tone.
                    generator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                } catch (Exception e) {
                }
                activity.uiHandler.postDelayed(new ToneTask(generator, 1), 250L);
                return;
            }
            default: {
                try {
                    generator.startTone(ToneGenerator.TONE_PROP_BEEP2, 120);
                } catch (Exception e) {
                }
                // The 200 ms delay leaves 80 ms of silence after the 120 ms tone before the next
                // step.
                activity.uiHandler.postDelayed(new ToneTask(generator, 0), 200L);
                return;
            }
        }
    }
}
