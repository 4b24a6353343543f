/*
 * Sends one IP-interface creation request to every sub-interface and merges their answers into a
 * single event for the client. createIPInterface records the client in m_requests and gives each
 * sub-interface a callback bound to a new AggregatedResponses counter. processResponse counts the
 * answers down, keeps an error and a component index, and sends the single result when the count
 * reaches zero. cancel removes a client from m_requests, which suppresses that final event.
 * getIPRoutingInterfacesCapability reports the lowest capability among the sub-interfaces.
 */
package com.calvavex.wsd.tns.server.models.ipinterface.aggregates;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIPRoutingInterfacesCapability;
import com.calvavex.wsd.tns.server.nodemodel.NMAggregateElement;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMElementEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMCreateIPInterfaceData;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationInterface;

import java.util.Enumeration;
import java.util.Vector;

public class AggregateIpInterfaceConfiguration extends NMAggregateElement implements NMIPInterfaceConfigurationInterface
{

	/**
	 * Clients with a pending aggregated request; it also serves as the lock shared by
	 * createIPInterface, cancel and the final delivery.
	 */
	private Vector	m_requests = new Vector();

	/**
	 * Constructor for AggregateIpInterfaceConfiguration
	 */
	public AggregateIpInterfaceConfiguration()
	{
		super( "com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationInterface" );
	}


	/**
	 * The client is registered before forwarding, so that answers given during forwarding can
	 * still find it in m_requests.
	 */
	public void createIPInterface( NMCreateIPInterfaceData ipInterfaceData, NMConfigurationEventInterface client, CMCommandQueue responseThread )
	{
		synchronized ( m_requests )
		{
			m_requests.addElement( client );

			// A separate counter is made for each call, so requests from different clients are
			// tallied apart.
			final	AggregatedResponses	aggResp = new AggregatedResponses();

			// With no sub-interfaces nothing would ever respond, so the client is answered at once.
			if ( aggResp.getOutstandingResponses() == 0 )
			{
				m_requests.removeElement( client );
				new NMIPInterfaceConfigurationEvent( aggResp.getCompoundComponentIndex(), client, responseThread ).execute();
				return;
			}

			Enumeration			e = getSubIfs();

			while( e.hasMoreElements() )
			{
				NMIPInterfaceConfigurationInterface	ifc = (NMIPInterfaceConfigurationInterface)e.nextElement();

				ifc.createIPInterface( ipInterfaceData, new NMConfigurationEventInterface()
				{
					public void handleConfigurationEvent( NMConfigurationEvent event )
					{
						processResponse( event, aggResp, client, responseThread );
					}
				}, responseThread );
			}
		}
	}

	/**
	 * Returns the lowest capability by compareTo across the non-null sub-interfaces, or null when
	 * there are none. Example: sub-interfaces reporting X and Y with Y.compareTo(X) < 0 give Y.
	 */
	public DRIPRoutingInterfacesCapability getIPRoutingInterfacesCapability()
	{
		DRIPRoutingInterfacesCapability	capability = null;
		Enumeration enumIf = getSubIfs();

		while( enumIf.hasMoreElements() )
		{
			NMIPInterfaceConfigurationInterface subIfc = (NMIPInterfaceConfigurationInterface) enumIf.nextElement();
			if ( subIfc != null ) {
				DRIPRoutingInterfacesCapability subIfcCapability = subIfc.getIPRoutingInterfacesCapability();
				if ( capability == null || subIfcCapability.compareTo( capability ) < 0 ) capability = subIfcCapability;
        	}
		}
		return capability;
	}

	public void cancel( NMElementEventInterface targetObj )
	{
		synchronized ( m_requests )
		{
			// Removes every occurrence by identity; stepping i back after a removal re-checks the
			// element that moved into that slot, so [a, a, b] becomes [b].
			for ( int i = 0; i < m_requests.size(); i++ ) {
				if ( m_requests.elementAt(i) == targetObj ) {
					m_requests.removeElementAt( i-- );
				}
			}
		}
	}

	/**
	 * Runs once for each sub-interface answer, under the lock of that request's counter.
	 */
	private void processResponse( NMConfigurationEvent event, AggregatedResponses aggResp, NMConfigurationEventInterface client, CMCommandQueue queue )
	{
		synchronized ( aggResp )
		{
			aggResp.decOutstandingResponses();

			// A later failure overwrites an earlier error code and a success never clears it, so
			// the final event carries the last error reported.
			if( event.wasConfigurationSuccessful() == false )
			{
				aggResp.setConfigurationError( event.getConfigurationError() );
			}

			if( event instanceof NMIPInterfaceConfigurationEvent )
			{
				// -1 means the sub-interface named no component; the last index other than -1 that
				// arrives is kept.
				int compoundComponentIndex = ((NMIPInterfaceConfigurationEvent)event).getCompoundComponentOnWhichIPInterfaceWasCreated();

				if(compoundComponentIndex != -1)
					aggResp.setCompoundComponentIndex( compoundComponentIndex );
			}

			if ( aggResp.getOutstandingResponses() == 0 )
			{
				synchronized ( m_requests )
				{
					NMIPInterfaceConfigurationEvent newEvent = new NMIPInterfaceConfigurationEvent(aggResp.getCompoundComponentIndex(), client, queue);

					if( aggResp.wasSuccessful() == false )
						newEvent.setConfigurationError( aggResp.getConfigurationError() );

					// A single event is sent when the count reaches zero. It carries an error if
					// any sub-interface failed, and is sent only if the client is still in m_requests.
					if ( m_requests.removeElement( client ) )
						newEvent.execute();
				}
			}
		}
	}

	/**
	 * Tally for one aggregated request; its total is the number of sub-interfaces when it is
	 * built, and an error code of 0 means no failure.
	 */
	private class AggregatedResponses
	{
		private int	m_outstandingResponses;
		private int	m_configurationError;
		/**
		 * Stays -1 until a sub-interface reports the component on which it created the interface.
		 */
		private int m_compoundComponentIndex = -1;

		public int getCompoundComponentIndex()
		{
			return m_compoundComponentIndex;
		}

		public void setCompoundComponentIndex(int compoundComponentIndex)
		{
			m_compoundComponentIndex = compoundComponentIndex;
		}

		AggregatedResponses()
		{
			int		numInterfaces = 0;
			Enumeration		e = getSubIfs();

			while( e.hasMoreElements() )
			{
				numInterfaces++;
				e.nextElement();
			}

			m_outstandingResponses = numInterfaces;

			m_configurationError = 0;
		}

		int getOutstandingResponses()
		{
			return m_outstandingResponses;
		}

		void decOutstandingResponses()
		{
			m_outstandingResponses--;
		}

		boolean wasSuccessful()
		{
			return ( m_configurationError == 0 );
		}

		void setConfigurationError( int error )
		{
			m_configurationError = error;
		}

		int getConfigurationError()
		{
			return m_configurationError;
		}
	}

}
