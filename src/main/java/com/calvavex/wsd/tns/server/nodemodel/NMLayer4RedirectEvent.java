package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Event posted back to the target with the outcome of a layer4 redirect request.
 */

public class NMLayer4RedirectEvent extends CMCommand { 

    public static final int RESULT_ERROR    = 0;
    public static final int RESULT_OK       = 1;

    /**
     * The value an event holds until the element copies the request state into it.
     */
    public static final int STATE_UNKNOWN  = -1;

    public static final int STATE_CACHE_REDIRECT_STATUS_GET   = 1; // get
    public static final int STATE_CACHE_REDIRECT_STATUS_SET   = 2; // set

    int m_result;
    int m_state;
    int m_freeCacheEntries;
    int m_cacheRedirectStatus;
    int m_cacheRowStatus;
    NMLayer4RedirectEventInterface m_targetObj;


    /**
     * Every reading starts as NO_VAL, so the target can tell fields the reply never filled. m_data
     * is inherited from CMCommand.
     */
    public NMLayer4RedirectEvent( CMCommandQueue queue,
                                  NMLayer4RedirectEventInterface targetObj,
                                  Object targetData )
                                  {
        super( queue );
        m_targetObj = targetObj;
        m_data = targetData;
        m_result = RESULT_ERROR;
        m_state = STATE_UNKNOWN;

	// no values known yet

	m_cacheRedirectStatus = NMLayer4RedirectEventInterface.NO_VAL;
	m_freeCacheEntries    = NMLayer4RedirectEventInterface.NO_VAL;
	m_cacheRowStatus      = NMLayer4RedirectEventInterface.NO_VAL;

    } // end constructor
    
    /**
     * Hands this event to the target's handler. The element calls this once the reply has been
     * parsed.
     */
    public void execute() {
        m_targetObj.handleLayer4RedirectEvent(this);

    } // end execute


    /**
     * get the client cache redirect status
     */

    public int getCacheRedirectStatus() {

        return m_cacheRedirectStatus;

    } // end get cache redirect status

    public void setCacheRedirectStatus( int status ) {

        m_cacheRedirectStatus = status;

    } // end set cache redirect status


    /**
     * cache entries free
     */

    public void setFreeCacheEntries( int fce ) {

        m_freeCacheEntries = fce;

    } // end set free cache entries

    public int getFreeCacheEntries() {

        return m_freeCacheEntries;

    } // end get free cache entries

    /**
     * cache row status
     */

    public void setCacheRowStatus( int status ) {

        m_cacheRowStatus = status;

    } // end set cache row status

    public int getCacheRowStatus() {

        return m_cacheRowStatus; 

    } // end get cache row status
    
    public void setResult( int result ) {

        m_result = result;

    } // end set result

    public int getResult() {

        return m_result;

    } // end get result

    public void setState( int state ) {

        m_state = state;

    } // end set state

    public int getState() {

        return m_state;

    } // end get state

} // end class NMLayer4RedirectEvent
