package com.calvavex.wsd.tns.server.taskscheduler;

/**
 * The timer thread.
 */
class TimerThread extends Thread {
	
    /**
     * The timer resolution, in milliseconds. 
     */
    private static int TIMER_RESOLUTION_MILLISECS = 1000;

    /**
     * True if new tasks may still be added to the queue.
     */
    boolean newTasksMayBeScheduled = true;

    /**
     * Our Timer's queue.
     */
    private TaskQueue queue;

	/**
	 * Constructs a TimerThread.
	 */
    TimerThread(TaskQueue queue) {
		this.queue = queue;
	}
	
    /**
     * Whether mainLoop exits or throws, the queue is cleared and no further tasks are accepted.
     */
    public void run() {
        try {
            mainLoop();
        } finally {
            // Someone killed this Thread, behave as if Timer cancelled
            synchronized(queue) {
                newTasksMayBeScheduled = false;
                queue.clear();  // Eliminate obsolete references
            }
        }
    }
    
    /**
     * The main timer loop.
     */
    private void mainLoop() {
        // Interrupts are swallowed and the loop resumes. It ends only when the queue is empty and
        // new tasks are no longer allowed.
        while (true) {
            try {
                TSTimerTask task;
                boolean taskFired;
                synchronized(queue) {
                    // Wait for queue to become non-empty
                    while (queue.isEmpty() && newTasksMayBeScheduled)
                        queue.wait();
                    // The queue can only be empty here once newTasksMayBeScheduled is false, so
                    // the thread ends.
                    if (queue.isEmpty())
                        break; // Queue is empty and will forever remain; die
    
                    // Queue nonempty; look at first evt and do the right thing
                    task = queue.getMin();
                    // The task lock keeps state and nextExecutionTime consistent with concurrent
                    // cancellation.
                    synchronized(task.lock) {
                        if (task.state == 3) { // cancelled
                            queue.removeMin();
                            continue;  // No action required, poll queue again
                        }
                        long currentTime = System.currentTimeMillis();
                        long executionTime = task.nextExecutionTime;
                        if (taskFired = (executionTime <= currentTime)) {
                            if (task.period == 0) { // Non-repeating, remove
                                queue.removeMin();
                                task.state = 2; // executed
                            } else { // Repeating task, reschedule
								// A negative period counts from now, so period -5000 at time 1000
								// gives 6000. A positive period counts from the scheduled time, so
								// runs keep their fixed rate even when one starts late.
								queue.rescheduleMin(
                                  task.period<0 ? currentTime   - task.period
                					            : executionTime + task.period);
                            }
                        }
                    }
                    // Waits at most one resolution interval, so a task may start up to about a
                    // second after it is due.
                    if (!taskFired) // Task hasn't yet fired; wait
                        queue.wait(TIMER_RESOLUTION_MILLISECS);
                }
                // The task runs outside both locks, so a slow task cannot block scheduling or
                // cancellation.
                if (taskFired)  // Task fired; run it, holding no locks
                    task.run();
            } catch(InterruptedException e) {
            }
        }
    }
    
}
