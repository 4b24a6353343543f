/*
 * Adapts a BaseApi_StatusProgressProviderInterface client to the GUI's StatusProgressProvider
 * type, so the status bar can pass restore and cancel requests back to the extension that supplied
 * the client. BaseApi_StatusProgressListener wraps its provider in one of these when constructed
 * and passes that same wrapper to every CommandFrame status-progress call it makes.
 */
package com.calvavex.wsd.tns.baseapiprivate.statusprogress;

import com.calvavex.wsd.tns.baseapipublic.statusprogress.BaseApi_StatusProgressProviderInterface;
import com.calvavex.wsd.tns.client.map.gui.StatusProgressProvider;

//============================================================================
/**
*   BaseApi_StatusProgressProviderCallbackHandler
*/
//============================================================================
public class BaseApi_StatusProgressProviderCallbackHandler
                implements StatusProgressProvider {

    //========================================================================
    //    < Instance Variables >
    //========================================================================
    private BaseApi_StatusProgressProviderInterface m_client;

    //========================================================================
    //    < Construction >
    //========================================================================
    public BaseApi_StatusProgressProviderCallbackHandler(BaseApi_StatusProgressProviderInterface client) {
        // The client is stored without a null check, so a null client only fails later, when
        // restore or cancel is called.
        m_client = client;
    }

    //========================================================================
    //    < StatusProgressProvider Implementation >
    //========================================================================

    //------------------------------------------------------------------------
    /**
    *   Forwards the restore request to the client.
    */    	
    public void restore()
    {
        // Pure delegation with no state of its own; anything the client throws reaches the caller.
        m_client.restore();
    }
    
    //------------------------------------------------------------------------
    /**
    *   Forwards the cancel request to the client.
    */    
    public void cancel()
    {
        // Delegates the same way as restore.
        m_client.cancel();
    }

}
