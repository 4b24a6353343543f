/*
 * Coordinates package work with a task scheduler so that new work starts only when no scheduled
 * task is executing, or after the user settles the conflict. Each coordinating method suspends the
 * scheduler and blocks until schedulingSuspended fires. It then requests task info, blocks until
 * handleScheduledTasks delivers the list, scans it for an executing task and resumes the
 * scheduler. Control is granted by queuing a placeholder task whose startTask callback hands back
 * its task ID, which is stored per owner so releaseControl can report it completed. Three lock
 * objects pair each blocking step with its callback, and the instance monitor serializes
 * coordination sequences.
 */
package com.calvavex.wsd.tns.baseapiprivate.util.coordination;

import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList;
import com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_ScheduledTaskInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskIDInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskInfoInterface;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerClientAdapter;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerFactory;
import com.calvavex.wsd.tns.baseapipublic.taskscheduler.BaseApi_TaskSchedulerInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_CoordinationClientInterface;
import com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Vector;
import java.util.WeakHashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BaseApi_PackageCoordination extends BaseApi_TaskSchedulerClientAdapter
                                         implements BaseApi_PackageCoordinationInterface {
    // Logger
    private static Logger s_logger = Logger.getLogger(BaseApi_PackageCoordination.class.getName());

    /**
     * Lower bound, in milliseconds, on how long cancelCurrentTask lasts, counted from just before
     * it asks for the cancel.
     */
    private static int MINIMUM_CANCEL_WAIT_TIME = 2000;

    // resource bundle to hold text for messages
    private static ResourceHandler s_rb;

    /**
     * Owner window for the task-in-progress, wait and message dialogs.
     */
    private JFrame m_parent;
    
    /**
     * Maps each owner (a task, or any id object) to the scheduler ID of its placeholder task. Weak
     * keys let an entry disappear once the owner is no longer referenced elsewhere.
     */
    private WeakHashMap m_ownerIdMap;
    private BaseApi_TaskSchedulerInterface m_tsi;

    // used in the call-back of BaseApi_TaskSchedulerClient when the taskinfo requested is returned
    private BaseApi_TaskInfoInterface[] m_taskList;
    /**
     * Written by DummyScheduledTask.startTask and read after the wait on m_resumeAndRunTaskLock.
     * It is cleared to null before each run so an older ID is not stored again.
     */
    private BaseApi_TaskIDInterface m_taskId;
    /**
     * Executing tasks found by the latest call to the three-argument getControl; null until that
     * method has run once.
     */
    private Vector m_conflictingTasks;
    
    // Used as locks when the corresponding method is suspended waiting for a particular call-back
    private Object m_suspendSchedulerLock = new Object();
    private Object m_getTaskListLock = new Object();
    private Object m_resumeAndRunTaskLock = new Object();
    



    public BaseApi_PackageCoordination(JFrame parent) {
        m_parent = parent;
        m_ownerIdMap = new WeakHashMap();
        // Registers this instance as the scheduler's client; every coordinating method depends on
        // the callbacks that follow from this registration.
        m_tsi = BaseApi_TaskSchedulerFactory.getTaskSchedulerInterface(this);
    }

    /**
     * Wraps the task in a DummyCoordinationClient. Returns true when the task was handed to the
     * scheduler (no conflict, or the user chose to schedule it or to cancel the running task), and
     * false when the user declined or the selection was unrecognised.
     */
    public synchronized boolean runTask(String taskName, BaseApi_ScheduledTaskInterface task, Object cbData,
                                        BaseApi_TaskCompatibilityList compatibilityList,
                                        String taskInProgressTitle, HelpUtility taskInProgressHelp, 
                                        String taskInProgressHelpSection, String taskInProgressHelpTopic) {
        DummyCoordinationClient dummyClient = new DummyCoordinationClient(taskName, task, cbData, compatibilityList);
        runTask(dummyClient, taskName, taskInProgressTitle, taskInProgressHelp, taskInProgressHelpSection, taskInProgressHelpTopic);
        return dummyClient.getResult();
    }


    /**
     * The client gets exactly one call, either runTask or taskCancelled, and the scheduler is
     * resumed on every path that reaches the end.
     */
    public synchronized void runTask(BaseApi_CoordinationClientInterface client, String taskName, String taskInProgressTitle, 
                                     HelpUtility taskInProgressHelp, String taskInProgressHelpSection, String taskInProgressHelpTopic) {
        String conflictingTaskName = null;
        // Suspend the task scheduler and wait for the call-back to indicate
        // that suspension is complete. Only then is it okay to query for the
        // taskinfo.
        try {
            synchronized(m_suspendSchedulerLock) {
                // The suspend request is made while holding the lock, so a callback from another
                // thread must wait until wait() releases it and cannot notify too early. The
                // instance monitor stays held during the wait, so the callbacks must not
                // synchronize on this object.
                m_tsi.suspendScheduler();
                m_suspendSchedulerLock.wait();
            }
            synchronized(m_getTaskListLock) {
                // Cleared first so the list scanned below can only be one delivered by
                // handleScheduledTasks after this request.
                m_taskList = null;
                m_tsi.startTaskInfo();
                m_getTaskListLock.wait();
            }                             
        }
        catch (InterruptedException iex) {
        }
        // Task-info updates are needed only for this one snapshot, so they are switched off before
        // the list is examined.
        m_tsi.stopTaskInfo();
        
        boolean bTaskInProgress = false;
        int selection;
        
        // Search through the task list to find the first task which is executing (state 3).  
        for ( int i = 0; i < m_taskList.length; ++i ) {
            BaseApi_TaskInfoInterface currTask = m_taskList[i];
            if ( currTask.getState() == BaseApi_TaskInfoInterface.TASK_EXECUTING) {
                conflictingTaskName = currTask.getName();
                bTaskInProgress = true;
                break;
            }
        }

        // Now put up the TaskInProgress dialog if needed
        if ( !bTaskInProgress ) {
            // The client queues its task while the scheduler is still suspended; resuming
            // afterwards lets the scheduler start it.
            client.runTask();
            m_tsi.resumeScheduler();
        }
        else {
            // The true argument fills the dialog's bSchedulingAllowed parameter, and only this
            // method handles SCHEDULE_NEW_OPTION; getControl passes false.
            BaseApi_TaskInProgressDlg dialog = new BaseApi_TaskInProgressDlg(m_parent, taskInProgressTitle, conflictingTaskName, taskName, true, 
                                                                             taskInProgressHelp, taskInProgressHelpSection, taskInProgressHelpTopic);
            // Shown directly on the calling thread, whereas getControl routes the dialog through
            // the Swing event thread; the selection is read after show returns.
            dialog.show();
            selection = dialog.getSelection();
            switch ( selection ) {
            case BaseApi_TaskInProgressDlg.CANCEL_NEW_OPTION:
                client.taskCancelled();
                break;
            // The new task is queued without stopping the executing one.
            case BaseApi_TaskInProgressDlg.SCHEDULE_NEW_OPTION:
                client.runTask();
                break;
            case BaseApi_TaskInProgressDlg.CANCEL_CURRENT_OPTION:
                {
                    String waitMessage = getString("IDS_WAIT_MESSAGE");
                    String[] args = {conflictingTaskName};
                    waitMessage = MessageFormat.format(waitMessage, args);
                    // Could use ShowMessageText Dialog here. Better still use CMResourceBundle so that can be
                    // updated from outside source.
                    WaitDlg waitDlg = new WaitDlg(m_parent, m_parent, waitMessage);
                    // The wait dialog, whose {0} is filled with the running task's name, is
                    // started before the cancel so it stays visible while cancelCurrentTask
                    // blocks.
                    waitDlg.startDialog();
                    // Blocks until a delivered task list shows nothing executing and at least
                    // MINIMUM_CANCEL_WAIT_TIME has passed.
                    cancelCurrentTask();
                    BaseApi_PackageCoordination.CancelCompleteHandler ccHandler = new BaseApi_PackageCoordination.CancelCompleteHandler();
                    // Waits until the wait dialog reports it has finished before the client's task
                    // is queued.
                    ccHandler.doBlockingStopDialog(waitDlg);
                    client.runTask();
                }
                break;
            default:
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "runTask: Unrecognised selection for task in progress dialog");
                client.taskCancelled();
                break;
            }
            
            // Every conflict branch, the cancel branches included, ends here, so the scheduler is
            // resumed after the dialog whatever was chosen.
            m_tsi.resumeScheduler();
        }
    }
    
    /**
     * Grants the caller control without scheduling its real work: a placeholder task is queued and
     * its ID is stored against task for releaseControl. Returns true when control was granted,
     * either directly or after cancelling the running task, and false when the user declined.
     */
    public synchronized boolean getControl(final String taskName, final BaseApi_TaskInterface task,
                                          final BaseApi_TaskCompatibilityList compatibilityList,
                                          String taskInProgressTitle, HelpUtility taskInProgressHelp, 
                                          String taskInProgressHelpSection, String taskInProgressHelpTopic) {
        String conflictingTaskName = null;
        // Suspend the task scheduler and wait for the call-back to indicate
        // that suspension is complete. Only then is it okay to query for the
        // taskinfo.
        try {
            synchronized(m_suspendSchedulerLock) {
                m_tsi.suspendScheduler();
                m_suspendSchedulerLock.wait();
            }
            synchronized(m_getTaskListLock) {
                m_taskList = null;
                m_tsi.startTaskInfo();
                m_getTaskListLock.wait();
            }                             
        }
        catch (InterruptedException iex) {
        }
        m_tsi.stopTaskInfo();
        
        boolean bTaskInProgress = false;
        int selection;
        
        // Search through the task list to find the first task which is executing (state 3).  
        for ( int i = 0; i < m_taskList.length; ++i ) {
            BaseApi_TaskInfoInterface currTask = m_taskList[i];
            if ( currTask.getState() == BaseApi_TaskInfoInterface.TASK_EXECUTING) {
                conflictingTaskName = currTask.getName();
                bTaskInProgress = true;
                break;
            }
        }

        boolean bRetVal;
        // Now put up the TaskInProgress dialog if needed
        if ( !bTaskInProgress ) {
            try {
                // The order is queue while suspended, then resume, then wait. The placeholder's
                // startTask callback stores the ID and wakes this thread, and holding the lock
                // before runTask keeps that notification from arriving before the wait starts.
                synchronized ( m_resumeAndRunTaskLock ) {
                    m_taskId = null;
                    m_tsi.runTask(taskName, new DummyScheduledTask(task), null, compatibilityList);
                    m_tsi.resumeScheduler();        
                    m_resumeAndRunTaskLock.wait();
                    // Stored under the caller's task object, which is the key that
                    // releaseControl(BaseApi_TaskInterface) looks up.
                    m_ownerIdMap.put(task, m_taskId);
                }
            }
            catch ( InterruptedException iex ) {
                // Should really retry here
            }
            bRetVal = true;
        }
        else {
            final BaseApi_TaskInProgressDlg dialog = new BaseApi_TaskInProgressDlg(m_parent, taskInProgressTitle, conflictingTaskName, taskName, false,
                                                                                  taskInProgressHelp, taskInProgressHelpSection, taskInProgressHelpTopic);
            try {
                // invokeAndWait blocks this thread until the dialog has been shown on the event
                // dispatch thread. It throws an Error when called on that thread, so this method
                // must be called from another thread.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        dialog.show();
                    }
                });
            }
            catch ( InterruptedException ie ) {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Interrupted", ie);
            }
            catch ( InvocationTargetException ite ) {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "InvocationTargetException", ite);
            }
            selection = dialog.getSelection();
            switch ( selection ) {
                // Cancelling the running task grants control to the new one, but only after the
                // cancel completes and the wait dialog has finished.
                case BaseApi_TaskInProgressDlg.CANCEL_CURRENT_OPTION:
                    {
                        String waitMessage = getString("IDS_WAIT_MESSAGE");
                        String[] args = {conflictingTaskName};
                        waitMessage = MessageFormat.format(waitMessage, args);
                        // Could use ShowMessageText Dialog here. Better still use CMResourceBundle so that can be
                        // updated from outside source.
                        WaitDlg waitDlg = new WaitDlg(m_parent, m_parent, waitMessage);
                        waitDlg.startDialog();
                        cancelCurrentTask();
                        BaseApi_PackageCoordination.CancelCompleteHandler ccHandler = new BaseApi_PackageCoordination.CancelCompleteHandler();
                        ccHandler.doBlockingStopDialog(waitDlg);
                        try {
                            synchronized ( m_resumeAndRunTaskLock ) {
                                m_taskId = null;
                                m_tsi.runTask(taskName, new DummyScheduledTask(task), null, compatibilityList);
                                // Same queue, resume and wait sequence as the no-conflict path;
                                // this is the first resume since the suspension at the start.
                                m_tsi.resumeScheduler();        
                                m_resumeAndRunTaskLock.wait();
                                m_ownerIdMap.put(task, m_taskId);
                            }
                        }
                        catch ( InterruptedException iex ) {
                            // Should really retry here
                        }
                        bRetVal = true;
                    }
                    break;
                // Declining leaves the running task alone, but the scheduler is still resumed,
                // since nothing else undoes the suspension made at the start.
                case BaseApi_TaskInProgressDlg.CANCEL_NEW_OPTION:
                    m_tsi.resumeScheduler();
                    bRetVal = false;
                    break;
                default:
                    if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "runTask: Unrecognised selection for task in progress dialog");
                    m_tsi.resumeScheduler();
                    bRetVal = false;
                    break;
            }
            
        }
        return bRetVal;
    }
    
    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface#getControlAndCancelNewTaskIfConflict(java.lang.String, com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface, com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskCompatibilityList)
     */
    public synchronized String getControlAndCancelNewTaskIfConflict(String taskName, final BaseApi_TaskInterface task,
                                                       final BaseApi_TaskCompatibilityList compatibilityList) {
        // Variant with no dialog: returns null when control was granted and the placeholder is
        // running, otherwise the name of the first executing task found.
        String conflictingTaskName = null;
        // Suspend the task scheduler and wait for the call-back to indicate
        // that suspension is complete. Only then is it okay to query for the
        // taskinfo.
        try {
            synchronized(m_suspendSchedulerLock) {
                m_tsi.suspendScheduler();
                m_suspendSchedulerLock.wait();
            }
            synchronized(m_getTaskListLock) {
                m_taskList = null;
                m_tsi.startTaskInfo();
                m_getTaskListLock.wait();
            }                             
        }
        catch (InterruptedException iex) {
        }
        m_tsi.stopTaskInfo();
        
        boolean bTaskInProgress = false;
        
        // Search through the task list to find the first task which is executing (state 3).  
        for ( int i = 0; i < m_taskList.length; ++i ) {
            BaseApi_TaskInfoInterface currTask = m_taskList[i];
            if ( currTask.getState() == BaseApi_TaskInfoInterface.TASK_EXECUTING) {
                conflictingTaskName = currTask.getName();
                bTaskInProgress = true;
                break;
            }
        }

        // Only run the new task if nothing else is executing
        if ( !bTaskInProgress ) {
            try {
                synchronized ( m_resumeAndRunTaskLock ) {
                    m_taskId = null;
                    m_tsi.runTask(taskName, new DummyScheduledTask(task), null, compatibilityList);
                    m_tsi.resumeScheduler();        
                    m_resumeAndRunTaskLock.wait();
                    m_ownerIdMap.put(task, m_taskId);
                }
            }
            catch ( InterruptedException iex ) {
                // Should really retry here
            }
        }
        else {
            // Nothing was queued on conflict, so resuming is the only step needed.
            m_tsi.resumeScheduler();
        }
        return conflictingTaskName;
    }
    
    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_PackageCoordinationInterface#releaseControl(com.calvavex.wsd.tns.baseapipublic.task.BaseApi_TaskInterface)
     */
    public boolean releaseControl(BaseApi_TaskInterface task) {
        // Returns true only when the task has a stored ID. The factory, not the scheduler handle,
        // is told that the placeholder completed.
        boolean retVal = false;
        // Look in hash table for taskid to task mapping
        BaseApi_TaskIDInterface taskId = (BaseApi_TaskIDInterface)m_ownerIdMap.get(task);
        if ( taskId != null ) {
            BaseApi_TaskSchedulerFactory.taskCompleted(taskId);
            retVal = true;
        }
        return retVal;
    }
    
    /**
     * Cancels whatever is executing and blocks until a delivered task list holds no executing
     * task, then pads the total time up to MINIMUM_CANCEL_WAIT_TIME.
     */
    private void cancelCurrentTask() {
        m_taskList = null;
        boolean bTaskInProgress = true;
        int timeRemaining;
        long starttime = System.currentTimeMillis();
        synchronized ( m_getTaskListLock ) {
            // Updates are started before the cancel request, under the lock, so the list that
            // reflects the cancellation cannot be delivered and notified before the loop begins
            // waiting.
            m_tsi.startTaskInfo();
            BaseApi_TaskSchedulerFactory.cancelExecutingTask();
            // Now wait to receive the taskinfo from the scheduler.  If there is still a task in progress,
            // wait for the next set of tasks.
            do {
                try {
                    m_getTaskListLock.wait();
                }
                catch (InterruptedException iex) {
                }
                // A wake-up without a new list leaves bTaskInProgress true, so the loop waits
                // again.
                if ( m_taskList != null ) {
                    bTaskInProgress = false;
                    // Now search the task list to see if there is another task which is executing.  
                    for ( int i = 0; i < m_taskList.length; ++i ) {
                        BaseApi_TaskInfoInterface currTask = m_taskList[i];
                        if ( currTask.getState() == BaseApi_TaskInfoInterface.TASK_EXECUTING) {
                            bTaskInProgress = true;
                            break;
                        }
                    }
                    // Reset after each check so the next pass only acts on a newly delivered list.
                    m_taskList = null;
                }
            } while ( bTaskInProgress );
        }

        // Elapsed time covers the whole wait loop. For example, 500 ms elapsed gives 2000 - 500 =
        // 1500 ms of sleep, while 2500 ms elapsed gives -500 and skips the sleep.
        timeRemaining = MINIMUM_CANCEL_WAIT_TIME - (int)(System.currentTimeMillis() - starttime);
        if ( timeRemaining > 0 ) {
            // Make sure at least the minimum cancel wait time has elapsed
            try {
                Thread.sleep(timeRemaining);
            }
            catch (InterruptedException iex) {
            }
        }
        // Updates stop only after the padding, so lists may still arrive during the sleep and
        // overwrite m_taskList.
        m_tsi.stopTaskInfo();
    }
    
    /**
     * Scheduler callback; it takes only the lock object, not this instance's monitor, which the
     * suspending method keeps holding while it waits.
     */
    public void schedulingSuspended() {
        // Wake up the method waiting on m_suspendSchedulerLock to let it know
        // that the scheduler has indeed been suspended. 
        synchronized(m_suspendSchedulerLock) {
            m_suspendSchedulerLock.notifyAll();
        }
    }

    /**
     * Stores the list before notifying so the waiting method sees it on waking; each delivery
     * overwrites the previous list.
     */
    public void handleScheduledTasks(BaseApi_TaskInfoInterface[] tasks) {
        // Wake up the method waiting on m_getTaskListLock.
        synchronized(m_getTaskListLock) {
            m_taskList = tasks;
            m_getTaskListLock.notifyAll();
        }
    }
    
    /**
     * Passing null makes the three-argument form build its message from IDS_LABEL_MESSAGE.
     */
    public synchronized boolean getControl(Object id, String taskName) {
        return getControl(id, taskName, null);
    }

    
    /**
     * Same as getControl(Object id, String taskName), except you can specify your own 
     * error message, which will be displayed if there is conflict.
     */
    public synchronized boolean getControl(Object id, String taskName, String errorMessage) {
        // Here the key stored for releaseControl is the caller's id, and the registered task is a
        // no-op with the default compatibility list. A conflict produces an information message
        // rather than a choice.
        String conflictingTaskName = null;
        // Suspend the task scheduler and wait for the call-back to indicate
        // that suspension is complete. Only then is it okay to query for the
        // taskinfo.
        try {
            synchronized(m_suspendSchedulerLock) {
                m_tsi.suspendScheduler();
                m_suspendSchedulerLock.wait();
            }
            synchronized(m_getTaskListLock) {
                m_taskList = null;
                m_tsi.startTaskInfo();
                m_getTaskListLock.wait();
            }                             
        }
        catch (InterruptedException iex) {
        }
        m_tsi.stopTaskInfo();
        
        boolean bTaskInProgress = false;
        
        // Collect all executing tasks (state 3); the last one found is reported as conflicting.  
        m_conflictingTasks = new Vector();
        for ( int i = 0; i < m_taskList.length; ++i ) {
            BaseApi_TaskInfoInterface currTask = m_taskList[i];
            if ( currTask.getState() == BaseApi_TaskInfoInterface.TASK_EXECUTING) {
                conflictingTaskName = currTask.getName();
                m_conflictingTasks.add(currTask);
                bTaskInProgress = true;
            }
        }

        boolean bRetVal;
        if ( !bTaskInProgress ) {
            // Its cancelTask does nothing, so a scheduler cancel of this placeholder does not
            // reach the caller's work.
            BaseApi_TaskInterface dummyTask = new BaseApi_TaskInterface() {
                public void cancelTask() {
                }
            };

            try {
                synchronized ( m_resumeAndRunTaskLock ) {
                    m_taskId = null;
                    m_tsi.runTask(taskName, new DummyScheduledTask(dummyTask), null, BaseApi_TaskCompatibilityList.DEFAULT_LIST);
                    m_tsi.resumeScheduler();        
                    m_resumeAndRunTaskLock.wait();
                    m_ownerIdMap.put(id, m_taskId);
                }
            }
            catch ( InterruptedException iex ) {
                // Should really retry here
            }
            bRetVal = true;
        }
        else {
            // Resumed before the message is built, so the scheduler is not held while the user
            // reads it.
            m_tsi.resumeScheduler();
            String message;
            // Use the default message if none was specified
            if ( errorMessage == null || errorMessage.equals("") ) {
                message = getString("IDS_LABEL_MESSAGE");
                String[] args = {taskName, conflictingTaskName};
                message = MessageFormat.format(message, args);
            } else {
                // Otherwise use the error message that was specified
                message = errorMessage;
            }
            final String errMsg = message;
            // invokeLater queues the message on the event thread and returns at once, so this
            // method returns false without waiting for the user.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    OptionPane.showMessageDialog(m_parent, errMsg, JOptionPane.INFORMATION_MESSAGE);
                }
            });
            bRetVal = false;
        }
        return bRetVal;
    }

    /**
     * Returns the field itself, so each later three-argument getControl call replaces it, and
     * callers share the same object.
     */
    public Vector getConflictingTasks() {
        return m_conflictingTasks;
    }

    /**
     * Same lookup as the task overload over the one shared map, so it also matches a task object
     * passed to the other getControl.
     */
    public boolean releaseControl(Object id) {
        boolean retVal = false;
        // Look in hash table for taskid to task mapping
        BaseApi_TaskIDInterface taskId = (BaseApi_TaskIDInterface)m_ownerIdMap.get(id);
        if ( taskId != null ) {
            BaseApi_TaskSchedulerFactory.taskCompleted(taskId);
            retVal = true;
        }
        return retVal;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // Private methods and helpers
    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    private static String getString(String key) {
        // On a missing key the error is logged and this empty default is returned, so
        // MessageFormat then formats an empty pattern.
        String msg = "";
        try {
            // The bundle is loaded on first use and kept for all instances.
            if ( s_rb == null ) {
                s_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/baseapiprivate/util/coordination/PackageCoordination");
            }
            msg = s_rb.getString(key);
        }
        catch (MissingResourceException e) {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Missing resource for: " + key, e);
        }
        return msg;
    }

    /**
     * class for tracking when WaitDlg has finished.
     */
    public class CancelCompleteHandler implements WaitDlgHandler {
        
        /* (non-Javadoc)
         * @see com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler#handleWaitFinished()
         */
        public synchronized void handleWaitFinished() {
            notifyAll();
        }
        
        public synchronized void doBlockingStopDialog(WaitDlg waitDlg) {
            // The handler passes itself to stopDialog. Both methods synchronize on the handler, so
            // a finish reported from another thread cannot notify before wait() releases the
            // monitor.
            waitDlg.stopDialog(this);
            try {
                wait();
            } catch (InterruptedException iex) {

            }
        }
    }
    
    /**
     * Adapts the task-based runTask overload to the client interface: runTask queues the task on
     * the scheduler and records true, while taskCancelled records false.
     */
    public class DummyCoordinationClient implements BaseApi_CoordinationClientInterface {

        private String m_taskName;
        private BaseApi_ScheduledTaskInterface m_task;
        private Object m_cbData;
        private BaseApi_TaskCompatibilityList m_compatibilityList;
        /**
         * Stays false until runTask is called.
         */
        private boolean m_retVal;
        
        public DummyCoordinationClient(String taskName, BaseApi_ScheduledTaskInterface task, Object cbData, BaseApi_TaskCompatibilityList compatibilityList) {
            m_taskName = taskName;
            m_task = task;
            m_cbData = cbData;
            m_compatibilityList = compatibilityList;
        }
        
        /* (non-Javadoc)
         * @see com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_CoordinationClientInterface#taskCancelled()
         */
        public void taskCancelled() {
            m_retVal = false;
        }
        
        /* (non-Javadoc)
         * @see com.calvavex.wsd.tns.baseapipublic.util.coordination.BaseApi_CoordinationClientInterface#runTask()
         */
        public void runTask() {
            m_tsi.runTask(m_taskName, m_task, m_cbData, m_compatibilityList);
            m_retVal = true;
        }
        
        public boolean getResult() {
            return m_retVal;
        }
    }

    /**
     * Placeholder scheduled task. Starting it only hands its ID to the thread waiting on
     * m_resumeAndRunTaskLock and ignores the data argument; cancelling it forwards to the wrapped
     * task.
     */
    public class DummyScheduledTask implements BaseApi_ScheduledTaskInterface {
        private BaseApi_TaskInterface m_task;

        public DummyScheduledTask(BaseApi_TaskInterface task) {
            m_task = task;
        }

        public void startTask(BaseApi_TaskIDInterface id, Object data) {
            synchronized ( m_resumeAndRunTaskLock ) {
                m_taskId = id;
                m_resumeAndRunTaskLock.notifyAll();
            }
        }
        public void cancelTask() {
            m_task.cancelTask();
        }
    }
}
