package app.ui;

import app.weather.CallsignResult;
import com.bradatix.txrx.MainActivity;

import callbacks.ResultCallback;
import results.TaskResult;
import runtime.LambdaBase;

/**
 * Receives a CallsignResult and posts it to the activity's UI handler together with the slot it
 * was created for.
 */
public final class PreviewResultHandler extends LambdaBase implements ResultCallback {
    public final MainActivity activity;
    public final int slot;

    public PreviewResultHandler(MainActivity mainActivity, int slot) {
        this.slot = slot;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        CallsignResult callsignResult = (CallsignResult) obj;
        MainActivity mainActivity = this.activity;
        // Posting moves the ActivityTask onto the handler's thread.
        mainActivity.uiHandler.post(new ActivityTask(this.slot, mainActivity, callsignResult));
        return TaskResult.INSTANCE;
    }
}
