package app.audio;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread prefix-n, n counting up from 1, so a pool's workers show in thread
 * dumps. The threads are daemons and do not keep the process alive.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger counter;
    public final String prefix;

    public NamedThreadFactory(AtomicInteger counter, String prefix) {
        this.counter = counter;
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, prefix + "-" + counter.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
