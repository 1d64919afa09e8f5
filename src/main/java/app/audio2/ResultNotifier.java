/*
 * Reports a final outcome: each code passes one status text to statusListener and then calls
 * finishListener with no arguments, so every outcome ends the test the same way. AudioRecordTask
 * sends 0 when no valid record buffer size exists, 1 when the microphone cannot be opened, 2 on
 * cancellation and 3 on completion. Any code other than 0 to 2 gets the completion text.
 */
package app.audio2;

import callbacks.CallbackLambda;

public final class ResultNotifier implements Runnable {
    public final int code;
    public final CallbackLambda statusListener;
    public final CallbackLambda finishListener;

    public ResultNotifier(CallbackLambda statusListener, CallbackLambda finishListener, int code) {
        this.code = code;
        this.statusListener = statusListener;
        this.finishListener = finishListener;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0:
                this.statusListener.invoke("Perangkat tidak mendukung rekam audio.");
                this.finishListener.invoke();
                return;
            case 1:
                this.statusListener.invoke("Gagal membuka mikrofon.");
                this.finishListener.invoke();
                return;
            case 2:
                this.statusListener.invoke("Tes dibatalkan.");
                this.finishListener.invoke();
                return;
            default:
                this.statusListener.invoke("✅ Selesai.");
                this.finishListener.invoke();
                return;
        }
    }
}
