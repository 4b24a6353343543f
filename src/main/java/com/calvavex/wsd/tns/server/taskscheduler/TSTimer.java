package com.calvavex.wsd.tns.server.taskscheduler;

import java.util.Date;

/**
 * Runs TSTimerTasks at given times on a single background TimerThread.
 */
public class TSTimer {

    private TaskQueue m_queue = new TaskQueue();

    private TimerThread m_thread = new TimerThread(m_queue);

    /**
     * Starts the timer thread as a daemon, so it does not keep the program running.
     */
    public TSTimer() {
        m_thread.setName("TSTimer");
        m_thread.setDaemon(true);
        m_thread.start();
    }

    /**
     * Runs the task once at the given time, or at once if the time has passed.
     */
    public void schedule(TSTimerTask task, Date time) {
        synchronized(m_queue) {
            if (!m_thread.newTasksMayBeScheduled) {
                throw new IllegalStateException("Timer already cancelled.");
            }
            synchronized(task.lock) {
                if (task.state != 0) {
                    throw new IllegalStateException("Task already scheduled or cancelled");
                }
                task.nextExecutionTime = time.getTime();
                task.period = 0;
                task.state = 1;
            }
            m_queue.add(task);
            if (m_queue.getMin() == task) {
                m_queue.notify();
            }
        }
    }
}
