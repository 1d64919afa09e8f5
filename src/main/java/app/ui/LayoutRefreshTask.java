/*
 * Wraps a call to MainActivity.populateProfiles for one layout and activity as a no-argument
 * function, so the refresh can be handed over and run later.
 */
package app.ui;

import android.widget.LinearLayout;

import com.bradatix.txrx.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LayoutRefreshTask extends Lambda implements Function0 {
    public final LinearLayout layout;
    public final MainActivity activity;
    public final int kind;

    public LayoutRefreshTask(LinearLayout linearLayout, MainActivity mainActivity, int kind) {
        super(0);
        this.kind = kind;
        this.layout = linearLayout;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        // Both branches make the same call, so every kind value ends in the same refresh and
        // returns Unit.
        switch (this.kind) {
            case 0:
                MainActivity.populateProfiles(this.layout, this.activity);
                return Unit.INSTANCE;
            default:
                MainActivity.populateProfiles(this.layout, this.activity);
                return Unit.INSTANCE;
        }
    }
}
