package app.ui;

import com.bradatix.txrx.K2piApplication;

/**
 * Hands an uncaught exception to the application's crash handler, ignoring
 * any failure there, and then passes it on to the previous handler.
 */
public final class UncaughtExceptionRelay
        implements Thread.UncaughtExceptionHandler {
    public final K2piApplication app;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public UncaughtExceptionRelay(K2piApplication app, Thread.UncaughtExceptionHandler defaultHandler) {
        this.app = app;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        // Any failure in the application's handler is swallowed, so the previous handler still
        // runs.
        try {
            app.writeCrashLog(thread, exception);
        } catch (Throwable ignored) {
        }
        // With no previous handler, the exception goes no further.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
