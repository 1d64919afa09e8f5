package antics;

import android.view.View;

import com.bradatix.txrx.ui.MeterAnticsView;

import kotlin.random.Random;

/** The app's Runnables, by kind. Kind 9 is the cartoon scheduler of a MeterAnticsView. */
public final class AnticsTicker implements Runnable {
    public final int kind;
    public final Object target;

    public AnticsTicker(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                MeterAnticsView view = (MeterAnticsView) target;
                // Disabled or detached: stop ticking until setAnticsEnabled or attach posts again.
                if (!view.anticsEnabled || !view.attached) return;
                long now = System.currentTimeMillis();
                if (!view.animating) {
                    if (now >= view.nextAnticMillis) {
                        MicMode[] types = MicMode.values();
                        view.anticsType = types[Random.Default.nextInt(types.length)];
                        view.durationMillis = Math.max(view.durationMillis, view.minDurationMillis);
                        view.startTimeMillis = now;
                        view.animating = true;
                        view.setVisibility(View.VISIBLE);
                        view.invalidate();
                    }
                } else if (now - view.startTimeMillis >= view.durationMillis) {
                    // The antic is over: hide and wait minDelayMillis..maxDelayMillis for the next.
                    view.animating = false;
                    view.setVisibility(View.INVISIBLE);
                    view.nextAnticMillis = now + Random.Default.nextLong(view.minDelayMillis, view.maxDelayMillis);
                } else {
                    view.invalidate();
                }
                view.postDelayed(this, view.stepMillis);
                return;
            }
            default:
                return;
        }
    }
}
