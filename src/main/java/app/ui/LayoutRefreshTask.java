package app.ui;

import android.widget.LinearLayout;

import com.bradatix.txrx.MainActivity;

import callbacks.NoArgCallback;
import results.TaskResult;
import runtime.LambdaBase;

/**
 * Refreshes the profile list in the given layout.
 */
public final class LayoutRefreshTask extends LambdaBase implements NoArgCallback {
    public final LinearLayout layout;
    public final MainActivity activity;
    public final int kind;

    public LayoutRefreshTask(LinearLayout linearLayout, MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.layout = linearLayout;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        // Both kinds currently make the same call, so kind does not change behaviour.
        switch (this.kind) {
            case 0:
                MainActivity.populateProfiles(this.layout, this.activity);
                return TaskResult.INSTANCE;
            default:
                MainActivity.populateProfiles(this.layout, this.activity);
                return TaskResult.INSTANCE;
        }
    }
}
