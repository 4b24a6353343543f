package com.calvavex.wsd.tns.baseapipublic.task;

// Base task interface 
public interface BaseApi_TaskInterface
{
    /**
     * Requests cancellation; the implementer decides what happens to work already under way.
     */
    public void cancelTask();
}
