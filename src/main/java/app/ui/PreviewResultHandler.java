/*
 * Receives a CallsignResult through a one-argument Kotlin function and posts an ActivityTask,
 * carrying the result and the stored slot, to the activity's uiHandler instead of acting on it in
 * the caller's thread.
 */
package app.ui;

import app.weather.CallsignResult;
import com.bradatix.txrx.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PreviewResultHandler extends Lambda implements Function1 {
    public final MainActivity activity;
    public final int slot;

    public PreviewResultHandler(MainActivity mainActivity, int slot) {
        super(1);
        this.slot = slot;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument that is not a CallsignResult throws ClassCastException here.
        CallsignResult callsignResult = (CallsignResult) obj;
        MainActivity mainActivity = this.activity;
        mainActivity.uiHandler.post(new ActivityTask(this.slot, mainActivity, callsignResult));
        return Unit.INSTANCE;
    }
}
