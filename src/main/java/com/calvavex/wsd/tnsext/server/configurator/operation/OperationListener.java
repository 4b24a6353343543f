/*
 * Lifecycle callbacks; FeatureOperation uses the completion and cancellation calls to wake its
 * execute loop while it waits on child operations.
 */
package com.calvavex.wsd.tnsext.server.configurator.operation;

/**
 *
 * <p>Title: OperationListener.java</p>
 * <p>Description:</p>
 */
public interface OperationListener
{
    void operationStarted(OperationEvent e);

    void operationProgress(OperationEvent e);

    void operationCompleted(OperationEvent e);
    void operationCancelled(OperationEvent e);
}
