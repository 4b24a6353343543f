/*
 * Wraps the communications server in the component factory's wrapper type, which
 * RMONCommunicationsServer.getComponent creates with its CFRef and itself. Each interface method
 * is forwarded to the inherited m_component after a cast, so the wrapped object must implement
 * RMONCommunicationsServerInterface.
 */
package com.calvavex.wsd.tns.server.tools.rmon;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;

public class RMONCommunicationsServerWrapper extends CFComponentWrapper implements RMONCommunicationsServerInterface
    {
    RMONCommunicationsServerWrapper(CFRef ref, CFComponent component)
        {
        super(ref, component);
	}
	
	
	/**
	 * Return a reference to the wrapped object...
	 *
	 * @return    A reference to the wrapped object.
	 */
    public CFComponent getComponent()
        {
        // For a wrapped RMONCommunicationsServer, this returns a newly created wrapper around the
        // same server on each call.
        return m_component.getComponent();
        }


	/**
	 * Shut down the component by closing the server socket.
	 */
    public void shutdown()
        {
        // Closing the server socket makes the server's pending accept throw, which ends its
        // listening thread.
        m_component.shutdown();
	}
	
	
	public int getLocalPort()
	    {
            return ((RMONCommunicationsServerInterface)m_component).getLocalPort();
	}
	
	
	public void startListening()
	    {
            ((RMONCommunicationsServerInterface)m_component).startListening();
	}
	
	
	public int getMaximumClientRequestSize()
	    {
            return ((RMONCommunicationsServerInterface)m_component).getMaximumClientRequestSize();
	}
	
	
	public RMONServicingComponentInterface getServicingComponentForClientRequestIdentifier(byte requestIdentifier)
	    {
            // Returns null when no servicing component matches the identifier.
            return ((RMONCommunicationsServerInterface)m_component).getServicingComponentForClientRequestIdentifier(requestIdentifier);
	}
    }
