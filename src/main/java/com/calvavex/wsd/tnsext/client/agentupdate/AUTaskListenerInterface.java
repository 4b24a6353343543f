/*
 * Single-method callback for being told that a task has completed.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

public interface AUTaskListenerInterface {
    public void taskCompleted();
}
