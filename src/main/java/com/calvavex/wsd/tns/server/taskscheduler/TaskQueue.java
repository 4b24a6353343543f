package com.calvavex.wsd.tns.server.taskscheduler;

import java.util.Vector;

/**
 * The queue of a TSTimer: its tasks ordered by nextExecutionTime, earliest first. The callers
 * synchronize on the queue.
 */
class TaskQueue {

    private Vector m_tasks = new Vector();

    /**
     * Adds a task in time order, after the tasks due at the same time.
     */
    void add(TSTimerTask task) {
        int i = 0;
        while (i < m_tasks.size()
               && ((TSTimerTask) m_tasks.elementAt(i)).nextExecutionTime <= task.nextExecutionTime) {
            i++;
        }
        m_tasks.insertElementAt(task, i);
    }

    /**
     * @return the task due first; the queue must not be empty.
     */
    TSTimerTask getMin() {
        return (TSTimerTask) m_tasks.firstElement();
    }

    void removeMin() {
        m_tasks.removeElementAt(0);
    }

    /**
     * Gives the first task a new time and moves it to its place.
     */
    void rescheduleMin(long newTime) {
        TSTimerTask task = getMin();
        removeMin();
        task.nextExecutionTime = newTime;
        add(task);
    }

    boolean isEmpty() {
        return m_tasks.isEmpty();
    }

    void clear() {
        m_tasks.removeAllElements();
    }
}
