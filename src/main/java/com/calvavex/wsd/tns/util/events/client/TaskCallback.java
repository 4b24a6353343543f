package com.calvavex.wsd.tns.util.events.client;

/**
 * Callback used by UI Actions.
 *
 */
public interface TaskCallback {
    /** This callback gets invoked when the task ends. */
    public void taskComplete(Object results, Exception problem);
}
