/*
 * Lets one thread hold the lock at a time; other callers block in lock until unlock clears the
 * owner.
 */
package com.calvavex.wsd.tns.util.thread;

//a simple non-reentrant mutual exclusion lock
public class Mutex
{
    Thread owner = null;

    public synchronized void lock( )
    {
        while( owner != null )
        {
            try { wait(); }
            catch(InterruptedException ie) { }
        }
        owner = Thread.currentThread();
    }

    public synchronized void unlock( )
    {
        owner = null;
        notify();
    }

}
