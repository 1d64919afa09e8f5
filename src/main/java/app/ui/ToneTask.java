/*
 * Runnable that wraps a ToneGenerator, with mode picking the action. Modes 0 and 1 release the
 * generator, and any other mode starts a short beep. Exceptions thrown by the generator are caught
 * and ignored, so a task that runs late on an unusable generator does not crash.
 */
package app.ui;

import android.media.ToneGenerator;

import kotlin.jvm.internal.Intrinsics;

public final class ToneTask implements Runnable {

    public final int mode;

    public final ToneGenerator toneGenerator;

    public ToneTask(ToneGenerator toneGenerator, int mode) {
        this.mode = mode;
        this.toneGenerator = toneGenerator;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ToneGenerator toneGen = toneGenerator;
                // A null generator throws here, before the try block, so that failure is not
                // swallowed.
                Intrinsics.checkNotNullParameter(toneGen, "$toneGen");
                try {
                    // After release the same generator cannot play tones any more.
                    toneGen.release();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 1:
                ToneGenerator toneGen2 = toneGenerator;
                Intrinsics.checkNotNullParameter(toneGen2, "$toneGen");
                try {
                    toneGen2.release();
                    return;
                } catch (Exception e2) {
                    return;
                }
            default:
                ToneGenerator toneGen3 = toneGenerator;
                Intrinsics.checkNotNullParameter(toneGen3, "$toneGen");
                try {
                    // The second argument is the duration, 120 ms.
                    toneGen3.startTone(ToneGenerator.TONE_PROP_BEEP2, 120);
                    return;
                } catch (Exception e3) {
                    return;
                }
        }
    }
}
