/*
 * Pairs with Mutex: condWait releases the lock, sleeps until condSignal, then relocks before
 * returning.
 */
package com.calvavex.wsd.tns.util.thread;

//a class to synchronize threads
public class ConditionVar
{
    Thread owner = null;

    public void condWait(Mutex lock)
    {
        try
        {
            synchronized( this )
            {
                // Unlocking while holding this monitor stops a condSignal from landing before
                // wait.
                lock.unlock();
                wait();
            }
        }
        catch(InterruptedException ie) { }
        finally { lock.lock(); }
    }

    public synchronized void condSignal( )
    {
        notify();
    }
}
