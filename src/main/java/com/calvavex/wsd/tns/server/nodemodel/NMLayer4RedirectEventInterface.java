/*
 * Declares redirect status codes, value markers and row states, plus the callback for
 * NMLayer4RedirectEvent: NMLayer4RedirectElement fills the event from the SNMP reply, and the
 * event's execute passes it to handleLayer4RedirectEvent on the target.
 */
package com.calvavex.wsd.tns.server.nodemodel;

public interface NMLayer4RedirectEventInterface extends NMElementEventInterface {
    
    // redirect status
    
    int REDIRECT_STATUS_ERROR                                  = 0;
    int REDIRECT_STATUS_DISABLED                               = 1;
    int REDIRECT_STATUS_ENABLED_NO_HEALTH_CHECKER              = 2;
    int REDIRECT_STATUS_ENABLED_HEALTH_CHECKING                = 3;
    int REDIRECT_STATUS_ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING = 4;
    int REDIRECT_STATUS_ENABLED_HEALTH_CHECK_FAILED            = 5;
    int REDIRECT_STATUS_REDIRECTING                            = 6;

    int UNKNOWN_VAL                                            = -1;
    /**
     * The event starts its status, free entries and row status at NO_VAL, and the element sets
     * NO_VAL when a reply value is missing or not a number.
     */
    int NO_VAL                                                 = -2;

    // generic row states
    int CREATE_AND_GO                                       = 4;
    int ACTIVE                                              = 1;

    void handleLayer4RedirectEvent( NMLayer4RedirectEvent event );
    
} // end interface NMLayer4RedirectEventInterface
