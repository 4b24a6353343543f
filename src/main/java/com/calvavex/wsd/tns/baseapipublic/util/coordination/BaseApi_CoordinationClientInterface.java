package com.calvavex.wsd.tns.baseapipublic.util.coordination;

/**
 * Callback for a coordinated task: told when it may run and when it was cancelled.
 */
public interface BaseApi_CoordinationClientInterface
{
  /**
   *
   * Invoked when exclusive functionality can be run.
   */
  public abstract void runTask();
  
  /**
   *
   * Invoked when a task canceled indication has been received.
   */
  public abstract void taskCancelled();
}
