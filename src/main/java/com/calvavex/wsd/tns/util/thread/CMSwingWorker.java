package com.calvavex.wsd.tns.util.thread;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import javax.swing.SwingUtilities;

/**
 * This command abstract
 * allows you to setup your thread daemon in a TNS production like way (by adding their
 * command to the daemon) and then running it sometime later, in the manner of a SwingWorker.
 *
 */
public abstract class CMSwingWorker extends CMCommand {

    //THE SHARED COMMAND QUEUE ALL WORKERS RUN ON
    private static CMCommandQueue s_workerQueue = new CMCommandQueue("CMSwingWorker");

    //CLASS FIELDS
    private boolean m_finishOnAWT = true;
    private Object m_value;

    public CMSwingWorker() {
        // Every worker passes the same static queue to CMCommand, so all workers share that one
        // queue and do not get a queue each.
        super(s_workerQueue);
    }

     /**
     * Compute the value to be returned by the <code>get</code> method.
     */
    public abstract Object construct();
    
    /**
     * Called on the event dispatching thread (not on the worker thread)
     * after the <code>construct</code> method has returned.
     */
    public void finished() {
    }

    /**
     * Return the value created by the <code>construct</code> method.  
     * Returns null if the <code>construct</code> method has not yet completed.
     * 
     * @return the value created by the <code>construct</code> method
     */
    public Object get() {
        return m_value;
    }

    /**
     * Queue this command so that the <code>construct</code> method is called
     * on the worker queue.
     */
    public void startWorking() {
        execute();
    }

    //IMPLEMENTATION
    public void runCommand() {
        // The result is stored before finished() is posted, so finished() can rely on get()
        // returning this value.
        m_value = construct();
        // When finish-on-AWT is false, this class never calls finished().
        if (m_finishOnAWT) {
            SwingUtilities.invokeLater(new DoFinishedRunnable());
        }
    }

    //ACCESSORS
    public boolean getFinishOnAWT() {
        return m_finishOnAWT;
    }
    public void setFinishOnAWT(boolean finishOnAWT) {
        m_finishOnAWT = finishOnAWT;
    }

    //RUNNABLE
    private class DoFinishedRunnable implements Runnable {
        public void run() {
            finished();
        }
    }
}
