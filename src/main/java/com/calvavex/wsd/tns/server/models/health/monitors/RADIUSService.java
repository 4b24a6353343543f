package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectManager;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This delegate monitors all the RADIUS Server IP monitors
 *
 */
public class RADIUSService implements DependentServiceIfc
{
	/** An internal cache of ping monitors being watched */
	private Hashtable m_monitors = new Hashtable();
	/** access to the resource bundle for translating messages to UI language */
	private ResourceHandler m_rb;

	/**
	 * Default Constructor
	 */
	public RADIUSService()
	{
        try
        {
			// Same bundle as RADIUSServerMonitor. On failure m_rb stays null, and getString
			// dereferences it.
			m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/models/health/monitors/RADIUS");
		}
        catch (MissingResourceException e)
        {
        	Logger l = Logger.getLogger(this.getClass());
            if (l.isEnabledFor(Level.ERROR))
            {
            	l.log(Level.ERROR, "Could not get resources", e);
            }
        }
	}
    
    /**
     * When seeking components, associate each monitor with this service
     * @param monitor the source monitor
     */
    public void initialiseMonitor(RADIUSServerMonitor monitor)
    {
        if (!monitor.isSourceMonitorSet())
        {
            // Ping monitors are matched by address string. If none is cached yet, the link is made
            // later from monitorInitialising, so either monitor may be created first.
            PingMonitor ipMon = getIPMonitor(monitor.getAddress().toString());
            if (ipMon != null)
            {
                monitor.setSourceMonitor(ipMon);
            }
        }
    }
	 /**
     * returns the body of the explanation
     * @param addr the address to explain
     * @return the text of the explanation
     */
    public String getExplanationBody(String addr)
    {
        //builds the explanation
        StringBuffer sb=new StringBuffer();
        //details for each service
        for(int service=0;service<2;service++)
        {
            //for both modes
            for(int mode=0;mode<2;mode++)
            {
                //get the clients
                Vector nodes=SDToolkit.getDB().getRADIUSInfo().getClients(addr,service,mode);
                // Lists that are null are skipped. Each list found adds a line starting with a
                // newline, so the body is empty when the address serves no clients.
                if(nodes != null)
                {
                    //add the explanation
                    sb.append("\n").append(getServiceDetails(nodes,service,mode));
                }
            }
        }
        return sb.toString();
    }
	/**
	 * Called by an IPMonitor after creation to allow the service to store and initialise it.
	 * 
	 * @param monitor The monitor that is being initialised.
	 */
	public void monitorInitialising(PingMonitor monitor)
	{
        // Cached first, so a RADIUS monitor created later can find this ping monitor through
        // initialiseMonitor.
        addIPMonitor(monitor);
        initialiseServerMonitor(monitor);
	}

	/**
	 * Called when new data is available from a monitor.
     * @param monitor the Ping monitor getting data
     * @param data the new data
	 */
	public void newDataAvailable(PingMonitor monitor,AbstractMonitorData data)
	{
        //the mom for this session
        MonitoredObjectManager mom = 
            SDToolkit.getMOM();
        //find the monitored item
        MonitoredObjectIfc mo = 
            mom.getMonitoredObject(monitor.getMonitoredDRItemID());
        // Data is dropped silently if the item or its RADIUS monitor does not exist.
        if(mo != null)
        {
            //get the RADIUS Server Monitor
             RADIUSServerMonitor m = (RADIUSServerMonitor)mo.getMonitor(RADIUSServerMonitor.class);
             if(m!=null)
                 //pass new data on
                 m.newDataAvailable(data);
        }
	}

    /**
     * Returns the explanation for this monitor's health object
     * @param monitor the ping mointor triggering it
     * @param details the monitor health details templates
     * @return a String containing the explanation
     */
    public String getExplanation(PingMonitor monitor, MonitorHealthDetails details)
    {
        String addr = monitor.getAddress().toString();
        //builds the explanation
        StringBuffer sb=new StringBuffer(getExplanationBody(addr));
        // The lead-in is added only when there is body text, so an address with no clients gives
        // an empty string.
        if(sb.length()>0)
            //adds the preamble
            sb.insert(0, getString("IPLeadIn"));
        return sb.toString();
    }

    /**
     * Returns a string describing a set of details for a server on a single port
     * @param nodes all clients on that server
     * @param service the service on that port
     * @param mode the mode of that port
     * @return String describing which clients are affected
     */
        private String getServiceDetails(Vector nodes, int service, int mode)
    {
        //parameters for MessageFormat
        Object[]params=new Object[3];
        //the index of the service
        params[0]=new Integer(service);
        //the mode
        params[1]=new Integer(mode);
        // Clients with no node ID are skipped, but the detail line is still produced, possibly
        // with an empty list. The buffer is sized at about 16 characters per client. MessageFormat
        // renders the buffer through toString.
        DRNodeID id;
        //approx length of each client description
        final int client_length=16;
        //explanation for this service/port
        StringBuffer sb=new StringBuffer(client_length*nodes.size());
        //for each node
        for(int i = 0; i < nodes.size(); i++)
        {
            //get db id
            id=SDToolkit.getDB().getNodeID((DRMacAddress)nodes.get(i));
            if(id != null)
            {
                if(sb.length()>0)
                    sb.append(", ");
                //format a link
                sb.append(MessageFormat.format(getString("LinkFormat"),id.toIDString(),SDToolkit.getMOM().getItemName(id)));
            }
        }
        //all details back into parameter array
        params[2]=sb;
        //return localised explanation
        return MessageFormat.format(getString("ServerDetail"), params);
    }
    /**
     * Convenience method to translate string
     * @param key the key to the value
     * @return the String value found there
     */
    private String getString(String key)
    {
        return m_rb.getString(key);
    }
    /**
     * Get the IPMonitor observing <I>addr</I>
     * @param addr The IPAddress - as a string -  which has been monitored
     * @return null if no monitor found or the monitor itself
     */
    private PingMonitor getIPMonitor(String addr)
    {
        // Returns null until a ping monitor for this address has initialised.
        return (PingMonitor) m_monitors.get(addr);        
    }
    /**
     * Attempts to associate this IPMonitor with this service
     * @param monitor the IPMonitor just created (for the interface with the specificed IP Address)
     */
    private void initialiseServerMonitor(PingMonitor monitor)
    {
        //the mom for this session
        MonitoredObjectManager mom = 
            SDToolkit.getMOM();
        //find the monitored item
        MonitoredObjectIfc mo = 
            mom.getMonitoredObject(monitor.getMonitoredDRItemID());
        if(mo!=null)
        {
            //get the server monitor
            RADIUSServerMonitor m = (RADIUSServerMonitor)mo.getMonitor(RADIUSServerMonitor.class);
            if(m != null)
                //stop new monitor checking
                m.setSourceMonitor(monitor);
        }
    }
    /**
     * Associates the new monitor with this service (based on the address being the same
     * @param monitor the ping type monitor created for ths service
     */
    private void addIPMonitor(PingMonitor monitor)
    {
        // Keyed by address string, so a later monitor for the same address replaces the earlier
        // one.
        m_monitors.put(monitor.getAddress().toString(),monitor);
    }
}
