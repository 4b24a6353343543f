package com.calvavex.wsd.tns.server.events;

import com.calvavex.wsd.tns.middleware.events.PortFailedSelfTestEventSource;
import com.calvavex.wsd.tns.middleware.events.SimpleProcessingHints;
import com.calvavex.wsd.tns.server.database.DBChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkMux;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkStates;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.events.middleware.Severity;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Periodic scanner that keeps at most one outstanding failed-self-test event per event signature.
 */
public class NetworkEventLogger implements DBChangeSinkInterface
{
    /**
     * Eager singleton, so loading the class fetches the database and registers the sink.
     */
    private static NetworkEventLogger s_instance = new NetworkEventLogger();

    private DBDatabaseAccessInterface m_db;
    /**
     * Maps event signature string to the Event currently published for it.
     */
    private Hashtable m_outStandingFailedSelfTestEvents = new Hashtable();

    public static NetworkEventLogger getInstance()
    {
        return s_instance;
    }

    private NetworkEventLogger()
    {
    	m_db = SDToolkit.getDB();
    	// Registered as a sink so databaseClosing() can drop tracked events.
    	CFComponentFactory.getComponentFactory().registerSink(this, "DB Change Sink", CRController.getController().getSystemQueue());
    }

    /**
     * Finds network events (current mostly focusing on failed port
     * self tests) and logs any such events into the event server.  If
     * failed port self test events were logged at a previous interval
     * pass (i.e., ports remain still failing the self test), then those
     * events are kept active.  Otherwise if resolved, the outstanding
     * events are closed.
     */
    public void findAndLogNetworkEvents()
    {
		DRNodeInfo[] nodes = getCoreDeviceNodeInfos();
		// A null node list means nothing is scanned and nothing is resolved.
		if(nodes != null) findAndLogPortFailedSelfTestEvents(nodes);
    }
    
    /**
     * Updates this network event logger with a newly logged event.
     * @param event
     */
    public void notifyEventOutstanding(Event event)
    {
		String signatureStr = event.getSource().getEventSignatureString();

		// The first event for a signature wins, and later notifications do not replace it.
		if(!m_outStandingFailedSelfTestEvents.containsKey(signatureStr))
		{
			m_outStandingFailedSelfTestEvents.put(signatureStr, event);
		}
    }
    
    /**
     * Updates this network event logger with a new event that has been resolved.
     * @param event
     */
    public void notifyEventResolved(Event event)
    {
		String signatureStr = event.getSource().getEventSignatureString();
		m_outStandingFailedSelfTestEvents.remove(signatureStr);
    }
    
    
    private DRNodeInfo[] getCoreDeviceNodeInfos()
    {
        DRNodeInfo[] ret = null;

        Vector nodeInfos = m_db.getAllNodeInfos();
        // Returns null rather than an empty array, which callers treat as "skip the scan".
        if(nodeInfos == null) return ret;

        // Put in array
        ret = new DRNodeInfo[nodeInfos.size()];
        nodeInfos.copyInto(ret);

        return ret;
    }


    private DRUnitInfo[] getUnitInfos(DRNodeInfo node)
    {
		return getUnitInfos((DRNodeID)node.getId());
    }
    
	private DRUnitInfo[] getUnitInfos(DRNodeID nodeId)
	{
        Vector units = m_db.getUnitsOnNode(nodeId);
		// A null unit list becomes an empty array so the port loop simply does not run.
		if(units == null) return new DRUnitInfo[0];
		
        DRUnitInfo[] ret = new DRUnitInfo[units.size()];
        for(int i = 0; i < units.size(); i++)
        {
            ret[i] = m_db.getUnit((DRUnitID)units.get(i));
        }
        
        return ret;
	}
	
	private DRPortInfo[] getPortInfos(DRUnitInfo unit)
	{
		return getPortInfos((DRUnitID)unit.getId());
	}
	
	private DRPortInfo[] getPortInfos(DRUnitID unitId)
	{
		Vector ports = m_db.getPortsOnUnit(unitId);
        if(ports == null) return new DRPortInfo[0];
		
		DRPortInfo[] ret = new DRPortInfo[ports.size()];
		 for(int i=0; i< ports.size(); i++)
		 {
		 	ret[i] = getPortInfo((DRPortID)ports.get(i));
		 }
		
		return ret;
	}

	private DRPortInfo getPortInfo(DRPortID portId)
	{
	    if(portId == null) return null;
	    return m_db.getPort(portId);    
	}


	private static class FailedPortInfo
	{
		DRUnitInfo unit;
		DRPortInfo[] ports;		
	}

	/** private method to find failed port self tests.  Logs an event for each node that has failing ports.  Resolves events when ports are no longer failed. */
	private void findAndLogPortFailedSelfTestEvents(DRNodeInfo[] nodes)
	{
	  	// One event per node, however many of its units and ports fail.
	  	for(int nodeIndex = 0; nodeIndex < nodes.length; nodeIndex++)
	  	{
	    	DRNodeInfo node = nodes[nodeIndex];
	    	
	    	// Get all units under the current node
	    	DRUnitInfo[] units = getUnitInfos(node);
	    	Vector unitsWithFailedPorts = new Vector();
	    	
	    	// Walk through the units checking if there is one with a failed port
	    	for(int unitIndex = 0; unitIndex < units.length; unitIndex++)
	    	{
	    		DRUnitInfo unit = units[unitIndex];
	    		
	    		DRPortInfo[] ports = getPortInfos(unit);
	    		
	    		Vector failedPorts = new Vector();
	    		
	    		// Walk through ports for a unit checking for failures
	    		for(int portIndex = 0; portIndex < ports.length; portIndex++)
	    		{
	    			DRPortInfo port = ports[portIndex];
	    			
	    			// link state 2 marks a failed port
	    			if(port != null && port.getLinkState() == DRLinkStates.UNKNOWN_PORT_SELF_TEST_FAILED)
	    			{
	    				failedPorts.add(port);
	    			}
	    		}
	    		
	    		// Only units with at least one failed port are reported in the node's event.
	    		if(failedPorts.size() != 0)
	    		{
	    			FailedPortInfo failedPortInfo = new FailedPortInfo();
	    			failedPortInfo.unit = unit;
	    			failedPortInfo.ports = (DRPortInfo[]) failedPorts.toArray(new DRPortInfo[0]);
	    			unitsWithFailedPorts.add(failedPortInfo);
	    		}
	    	}
	    	
	    	if(unitsWithFailedPorts.size() != 0)
	    	{
	    		// There are some failed ports that exist on the node
	    		// Therefore, for the purpose of generating this type for event, the node is up but not healthy.
	    		
	    		// So, insert an event.
	    		FailedPortInfo[] portInfo = (FailedPortInfo[]) unitsWithFailedPorts.toArray(new FailedPortInfo[0]);
	    		logPortFailedSelfTestEvent(node, portInfo);    			
	    	}
	    	else
	    	{
	    		// There are no FAILED ports, so this node is at least not failing with regards to this particular failed port self test metric
	    		
	    		// Therefore, resolve any outstanding events on this node...
	    		resolveFailedSelfTestEvent(node);
	    	}
	    }		 
	}
	
	/** private method to log a port failed self test event */
	private void logPortFailedSelfTestEvent(DRNodeInfo node, FailedPortInfo[] failedPortInfo)
	{
		EventService service  = EventServerToolkit.getEventService();
		PortFailedSelfTestEventSource src = new PortFailedSelfTestEventSource();
		src.construct(node);
		
		for(int i = 0; i < failedPortInfo.length; i++)
		{
			src.addFailedPorts(failedPortInfo[i].unit, failedPortInfo[i].ports);
		}		
		
		// Processing Hints - carry the client health explain text
		SimpleProcessingHints hints = new SimpleProcessingHints(src.getClientHealthExplainer().getExplainText());
		
		// If the source is being ignored, nothing is published or updated, and any outstanding
		// event for it stays as it was.
		Event event = new Event(src.getEventDescription(),Severity.EVENT, src, false);

		if(!src.isEventBeingIgnored())
		{   
			// A new signature is published and tracked. A known one keeps its existing event and
			// only swaps in the current port list, so one event stays active while the node keeps
			// failing.
			Event outstandingEvent = (Event) m_outStandingFailedSelfTestEvents.get(src.getEventSignatureString());
			if(outstandingEvent == null)
			{
				service.publishEvent(event, hints);
				m_outStandingFailedSelfTestEvents.put(src.getEventSignatureString(), event);
			}
			else
			{
				// Update the outstanding event with the current source
				outstandingEvent.setEventSource(src);
				service.updateEvent(outstandingEvent); 
			}
		}
	}
	
	/** private method to resolve a port failed self test event */
	private void resolveFailedSelfTestEvent(DRNodeInfo node)
	{
		EventService service = EventServerToolkit.getEventService();
		
		// Every tracked event whose item equals this node's id is resolved and dropped from
		// tracking.
		Enumeration e = m_outStandingFailedSelfTestEvents.elements();
		while(e.hasMoreElements())
		{
			Event event = (Event) e.nextElement();
			// The cast requires every tracked event to carry a PortFailedSelfTestEventSource,
			// including those passed to notifyEventOutstanding().
			PortFailedSelfTestEventSource src = (PortFailedSelfTestEventSource) event.getSource();
			if(src.getEventItem().equals(node.getId()))
			{
				event.setResolvedTime(new Date());
				service.resolveEvent(event);
				m_outStandingFailedSelfTestEvents.remove(src.getEventSignatureString());
			}
		}
		
	}

	/** For DB Change Sink - do nothing */
	public void databaseOpened(DBChangeSinkMux mux, boolean created, int resultCode, String filename) {}

	/** For DB Change Sink - do nothing */
	public void databaseSaved(DBChangeSinkMux mux, int resultCode) {}

	/** For DB Change Sink - do nothing */
	public void databaseNameChanged(DBChangeSinkMux mux, String oldFilename, String newFilename) {}

	/** For DB Change Sink - clear internal event tracking hash */
	public void databaseClosing(DBChangeSinkMux mux, DBDatabaseAccessInterface db)
	{
		// With tracking empty, the next scan publishes fresh events for nodes that are still
		// failing.
		m_outStandingFailedSelfTestEvents.clear();
	} 

}
