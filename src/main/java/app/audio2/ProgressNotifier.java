/*
 * Turns a progress code into one status line for the listener. Code 0 is the recording message, 1
 * the playback message, and any other code the text for failing to open the speaker.
 */
package app.audio2;

import callbacks.CallbackLambda;

public final class ProgressNotifier implements Runnable {
    public final int code;
    public final CallbackLambda listener;

    public ProgressNotifier(CallbackLambda listener, int code) {
        this.code = code;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 0: {
                // The 5 is written as a literal; it agrees with the recorder's 250 frames of 20
                // ms.
                String text = new StringBuilder().append("\uD83C\uDF99 Merekam ").append(5).append("s...").toString();
                this.listener.invoke(text);
                return;
            }
            case 1: {
                this.listener.invoke("🔊 Memutar hasil...");
                return;
            }
            default:
                this.listener.invoke("Gagal membuka speaker utk memutar ulang.");
                return;
        }
    }
}
