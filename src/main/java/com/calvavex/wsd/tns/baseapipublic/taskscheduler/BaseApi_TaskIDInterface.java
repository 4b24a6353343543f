/*
 * Empty marker type used as an opaque task identifier in scheduler calls.
 */
package com.calvavex.wsd.tns.baseapipublic.taskscheduler;

public interface BaseApi_TaskIDInterface 
{
}
