package app.worker;

import h1.Action;
import i1.FunctionObject;

public final class WorkerThread extends Thread {
        public final FunctionObject task;

        public WorkerThread(Action task) {
            // Throws ClassCastException unless the given Action is also a FunctionObject.
            this.task = (FunctionObject) task;
        }

        @Override
        public final void run() {
            ((Action) this.task).invoke();
        }
    }
