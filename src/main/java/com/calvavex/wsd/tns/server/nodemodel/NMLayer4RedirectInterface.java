/*
 * Requests layer4 redirect data for a cache address without waiting for it; the outcome arrives
 * later as an NMLayer4RedirectEvent, whose execute calls the target's handleLayer4RedirectEvent
 * and carries the caller's data back unchanged.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

public interface NMLayer4RedirectInterface extends NMInterface {
    
    String NAME = "com.calvavex.wsd.tns.server.nodemodel.NMLayer4RedirectInterface";
    
    /**
     * These are compared with equals against the returned redirection status, and each maps to the
     * matching REDIRECT_STATUS code; any other string gives REDIRECT_STATUS_ERROR.
     */
    String DISABLED_NOT_REDIRECTING             = "disabledNotRedirecting";
    String ENABLED_NO_HEALTH_CHECKER            = "enabledNoHealthChecker";
    String ENABLED_HEALTH_CHECKING              = "enabledHealthChecking";
    String ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING = "enabledHealthCheckOKNotRedirecting";
    String ENABLED_HEALTH_CHECK_FAILED          = "enabledHealthCheckFailed";
    String ENABLED_REDIRECTING                  = "enabledRedirecting";

    /**
     * Sets l4RedirectCacheRowStatus for the row indexed by cacheIP, sending rowStatus as a string;
     * the event's result is OK only if the reply reports NWR_DONE or NWR_OK.
     */
    void setLayer4RedirectCacheRowStatus( int rowStatus, 
                                          String cacheIP, 
                                          NMLayer4RedirectEventInterface targetObj, 
                                          Object targetData,
                                          CMCommandQueue queue );

     /**
     * get the status of layer4 redirect on a cache machine
     */

    void getLayer4RedirectStatus( String ip, 
                                  NMLayer4RedirectEventInterface targetObj, 
                                  Object data, 
                                  CMCommandQueue queue );

} // end interface NMLayer4RedirectInterface
