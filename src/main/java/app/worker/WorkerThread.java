package app.worker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WorkerThread extends Thread {
        public final Lambda task;

        public WorkerThread(Function0 task) {
            // Throws ClassCastException unless the given Function0 is also a Lambda.
            this.task = (Lambda) task;
        }

        @Override
        public final void run() {
            ((Function0) this.task).invoke();
        }
    }
