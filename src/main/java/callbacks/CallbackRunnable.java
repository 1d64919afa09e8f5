package callbacks;

import com.bradatix.txrx.MainActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Delivers a result on the thread of the Handler it is posted to. Kind 1 hands the place names
 * found for the own position (ReverseGeocodeTask) to the activity. Kind 3 hands a QRZ LogResult to
 * its callback (CallsignFetchTask).
 */
public final class CallbackRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public CallbackRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                // The list may be empty when the lookup found nothing or failed.
                ((MainActivity) this.target).onOwnPlaceNames((List<String>) this.arg);
                return;
            default:
                ((Function1) this.target).invoke(this.arg);
                return;
        }
    }
}
