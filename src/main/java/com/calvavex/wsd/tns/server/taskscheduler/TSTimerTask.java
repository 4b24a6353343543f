package com.calvavex.wsd.tns.server.taskscheduler;

/**
 * A task that a TSTimer runs once at a given time, or repeatedly with a period. The
 * TimerThread reads and changes its state and times while holding its lock.
 */
public abstract class TSTimerTask implements Runnable {

    /**
     * Guards state, nextExecutionTime and period.
     */
    final Object lock = new Object();

    /**
     * 0 = not yet scheduled, 1 = scheduled, 2 = executed (non-repeating), 3 = cancelled.
     */
    int state = 0;

    /**
     * The time of the next run, in milliseconds since the epoch.
     */
    long nextExecutionTime;

    /**
     * 0 for a single run; positive for fixed-rate repeats; negative for fixed-delay repeats.
     */
    long period = 0;

    protected TSTimerTask() {
    }

    /**
     * The action run by the timer thread.
     */
    public abstract void run();

    /**
     * Stops the task from running again.
     * @return true if this prevented a scheduled run.
     */
    public boolean cancel() {
        synchronized(lock) {
            boolean result = (state == 1);
            state = 3;
            return result;
        }
    }
}
