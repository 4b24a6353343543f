package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.models.sizing.layer4.NMLayer4RedirectionSizingConsts;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValue;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

/**
 * Issues async SNMP gets and sets for layer4 redirection and posts each outcome to the caller as
 * an NMLayer4RedirectEvent.
 */
public class NMLayer4RedirectElement 
    extends NMBaseElement
    implements NMLayer4RedirectInterface, NWSnmpEventInterface, NMLayer4RedirectionSizingConsts {
    
    private NWRequest m_layer4;
    private NMLayer4RedirectEvent m_event;     // event posted back to target
    private NMLayer4RedirectEventInterface m_target;

    /**
     * overrides the setContext in NMBaseElement so that a wildcard context is
     * always used, whatever context is passed in.
     */
    public void setContext( NMContext newContext, String baseDir ) {
        
        // use * as contact
        
        NMContext context = new NMContext( "*" );

        super.setContext( context, baseDir );

    } // end override context setting


    /**
     * Sets the row status of the cache row indexed by cacheIP. The reply arrives later through
     * handleSnmpEvent.
     */
    public void setLayer4RedirectCacheRowStatus( int rowStatus, 
                                                 String cacheIP,
                                                 NMLayer4RedirectEventInterface targetObj,
                                                 Object targetData, 
                                                 CMCommandQueue queue ) {

        NWRequest req;
        NMLayer4RedirectClientData clientData =
	    new NMLayer4RedirectClientData( targetObj, targetData, queue );

        // This tag is how handleSnmpEvent knows this reply belongs to a set request.
        clientData.setState( NMLayer4RedirectEvent.STATE_CACHE_REDIRECT_STATUS_SET );

        req = createRequest();

        // The status is sent as a decimal string, for example 4 becomes "4".
        req.addAttribute( "l4RedirectCacheRowStatus", 0, 
                          cacheIP, String.valueOf( rowStatus ), 0 );

        setDataAsync( req, this, clientData );

    } // end set cache row status
    


    /**
     * get the status of layer4 redirect on a cache machine
     */

    public void getLayer4RedirectStatus( String cacheIP, 
                                         NMLayer4RedirectEventInterface targetObj, 
                                         Object targetData,
                                         CMCommandQueue queue ) {

        NWRequest req;
        NMLayer4RedirectClientData clientData =
	    new NMLayer4RedirectClientData( targetObj, targetData, queue );

        clientData.setState( NMLayer4RedirectEvent.STATE_CACHE_REDIRECT_STATUS_GET );

        req = createRequest();

        // The two row columns are indexed by the cache IP. The free-entries value is a scalar read
        // at index "0".
        req.addAttribute( "l4RedirectCacheRedirectionStatus", 0, cacheIP, null, 0 ); // row getter
        req.addAttribute( "l4RedirectCacheRowStatus" ,        0, cacheIP, null, 0 ); // row getter
        req.addAttribute( "l4RedirectFreeCacheEntries", 0, "0", null, 0 );           // global
        
        getDataAsync( req, this, clientData );

    } // end get redirection status


    /**
     * event.getData() is the client data passed to getDataAsync or setDataAsync. The event starts
     * as an error with unknown state and is filled in from the reply.
     */
    public void handleSnmpEvent(NWSnmpEvent event) {
        
        NMLayer4RedirectClientData data = (NMLayer4RedirectClientData)event.getData();
        NWRequest req = event.getRequest();

        NWValueInfo valInfo = new NWValueInfo();

        NMLayer4RedirectEvent l4RedirEvent = new NMLayer4RedirectEvent( data.getQueue(), 
                                                                        data.getTargetObj(), 
                                                                        data.getTargetData());
        l4RedirEvent.setResult( NMLayer4RedirectEvent.RESULT_ERROR );
        l4RedirEvent.setState( NMLayer4RedirectEvent.STATE_UNKNOWN );

        switch( data.getState() ) {

        case NMLayer4RedirectEvent.STATE_CACHE_REDIRECT_STATUS_GET: {

            // get the caches status on the device

            if( (req.nextValue( "l4RedirectCacheRedirectionStatus", 0, "", valInfo ) ) ) {

                // The result is OK as soon as the status is read, even if the free-entries read
                // below fails.
                l4RedirEvent.setResult( NMLayer4RedirectEvent.RESULT_OK );

                String val = valInfo.getValue();

                if( val != null ) {

                    // Device strings map to the interface codes. Unrecognised text gives
                    // REDIRECT_STATUS_ERROR, and a missing value gives NO_VAL.
                    if( val.equals( DISABLED_NOT_REDIRECTING ) ) {

                        l4RedirEvent.setCacheRedirectStatus( NMLayer4RedirectEventInterface.REDIRECT_STATUS_DISABLED );

                    } // end case -> 1
                    else if( val.equals( ENABLED_REDIRECTING ) ) {

                        l4RedirEvent.setCacheRedirectStatus( NMLayer4RedirectEventInterface.REDIRECT_STATUS_REDIRECTING );

                    } // end case redirecting
                    else if( val.equals( ENABLED_NO_HEALTH_CHECKER ) ) {

                        l4RedirEvent.setCacheRedirectStatus( NMLayer4RedirectEventInterface.REDIRECT_STATUS_ENABLED_NO_HEALTH_CHECKER  );

                    } // end case No health checker
                    else if( val.equals( ENABLED_HEALTH_CHECKING ) ) {

                        l4RedirEvent.setCacheRedirectStatus( NMLayer4RedirectEventInterface.REDIRECT_STATUS_ENABLED_HEALTH_CHECKING  );

                    } // end case health checking
                    else if( val.equals( ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING ) ) {

                        l4RedirEvent.setCacheRedirectStatus( NMLayer4RedirectEventInterface.REDIRECT_STATUS_ENABLED_HEALTH_CHECK_OK_NOT_REDIRECTING );

                    } // end case Enabled but not redirecting
                    else if( val.equals( ENABLED_HEALTH_CHECK_FAILED ) ) {

                        l4RedirEvent.setCacheRedirectStatus( NMLayer4RedirectEventInterface.REDIRECT_STATUS_ENABLED_HEALTH_CHECK_FAILED );

                    } // end case health check failed
                    else {

                        l4RedirEvent.setCacheRedirectStatus( NMLayer4RedirectEventInterface.REDIRECT_STATUS_ERROR );

                    } // end case some else

                } // end case val not null
                else {

                    l4RedirEvent.setCacheRedirectStatus( NMLayer4RedirectEventInterface.NO_VAL );

                } // end case no val

            } // end case redirection status OK
            else {

                l4RedirEvent.setCacheRedirectStatus( NMLayer4RedirectEventInterface.NO_VAL );

            } // end case status not OK

            // get the cache entries free on the device

            if( getValueFromRequest( req, "l4RedirectFreeCacheEntries", "0", valInfo ) ) {

                l4RedirEvent.setResult( NMLayer4RedirectEvent.RESULT_OK );

                String val = valInfo.getValue();

                // A missing or non-numeric value is reported as NO_VAL.
                try {
                    l4RedirEvent.setFreeCacheEntries( Integer.parseInt( val ) );
                }
                catch( NumberFormatException e ) {
                    l4RedirEvent.setFreeCacheEntries( NMLayer4RedirectEventInterface.NO_VAL );
                }

            } // end case found 
            else {

                l4RedirEvent.setFreeCacheEntries( NMLayer4RedirectEventInterface.NO_VAL );

            } // end case nada

            break;

        } // end case get cache redirect settings

        case NMLayer4RedirectEvent.STATE_CACHE_REDIRECT_STATUS_SET: {

	    if( req.nextValue( "l4RedirectCacheRowStatus", 0, "", valInfo ) ) {
            
		// Only result codes 0 and -2 count as success. If no value came back, the result stays
		// RESULT_ERROR.
		if( (valInfo.getResult() == NWValue.NWR_DONE) || (valInfo.getResult() == NWValue.NWR_OK)) {
		    
		    l4RedirEvent.setResult( NMLayer4RedirectEvent.RESULT_OK );
		    
		} 
		else {
		    
		    l4RedirEvent.setResult( NMLayer4RedirectEvent.RESULT_ERROR );
		} 

	    } 

	    break;

	} // end case state change layer4 status

        default:

            l4RedirEvent.execute();
            break;

        } // end switch on state             

        // The request type is copied to the event so the target can tell get replies from set
        // replies.
        l4RedirEvent.setState( data.getState() ); // i.e. copies state back up
        l4RedirEvent.execute();

    } // end handlesnmp event


    /**
     * This does nothing, so replies to requests already issued are still posted.
     */
    public void cancel(NMElementEventInterface clientObj) {

    } // end cancel



} // end class NMLayer4RedirectElement
