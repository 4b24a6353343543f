package com.calvavex.wsd.tns.baseapiprivate.startup;

import com.calvavex.wsd.tns.baseapipublic.startup.BaseApi_StartupCallbackInterface;

//============================================================================
/**
*   StartupCBHandler
*/
//============================================================================
class StartupCBHandler
                    implements BaseApi_StartupCallbackInterface {

    //========================================================================
    //    < BaseApi_StartupCallbackInterface Methods >
    //========================================================================
    //---------------------------------------------------------------------
    /**
    *   Implementation of BaseApi_StartupCallbackInterface.startupComplete()
    *
    * @param result an arbitrary object, whose type must be known
    *           a priori to the caller of this method and the client
    *           implementing this callback.
    */
    public void startupComplete(Object result) {
        // Dummy method here
    }

}
