package com.calvavex.wsd.tnsext.client.wizardcommon;

/**
 * A listener interface to notify clients when a wizard task is completed
 */
public interface WCTaskListenerInterface {

    /**
     * Notifies this task listener that the specific wizard task is completed.
     *
     * @param task the task that completed.
     */
    public void taskCompleted(WCProgressDlg task);
    
}
