/*
 * Keeps one process-wide command queue, built on the first call and handed to every later caller;
 * synchronization stops two concurrent first calls from each building one.
 */
package com.calvavex.wsd.tns.baseapiprivate.util;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public class BaseApi_Helper {
    
    // Lazily creates the shared command queue
    public static synchronized CMCommandQueue getCommandQueue() {
        if (m_queue == null)
            m_queue = new CMCommandQueue("Base API Command Queue");
        
        return m_queue;
    }
    
    private static CMCommandQueue m_queue = null;
}
