package com.calvavex.wsd.tns.server.tools.rmon;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;

/**
 * The RMONCommunicationsServerInterface serves to allow other objects
 * on the server side to retrieve an RMON servicing component for a
 * particular request.
 *
 */
public interface RMONCommunicationsServerInterface extends CFComponent
    {
    /**
     * Key used to fetch the server from the component factory.
     */
    public static final String NAME = "com.calvavex.wsd.tns.server.tools.rmon.RMONCommunicationsServer";
    
    int getLocalPort();
    
    void startListening();
    
    /**
     * Largest request size over all servicing components; each connection sizes its read buffer to
     * this value.
     */
    int getMaximumClientRequestSize();
        
    /**
     * This function accepts identifier for the servicing component, and
     * returns a reference to the servicing component whose ID matches
     * the identifier, or null if no component exists with the caller supplied
     * identifier.
     *
     * @param clientRequestIdentifier   The caller supplied identifier
     * for the compoent requested.
     *
     * @return          A reference to the caller requested servicing compoent,
     * or null if there is no servicing components registered matching the
     * identifier passed in.
     */
    RMONServicingComponentInterface getServicingComponentForClientRequestIdentifier(byte clientRequestIdentifier);
    }
