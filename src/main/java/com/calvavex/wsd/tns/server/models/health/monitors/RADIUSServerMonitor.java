package com.calvavex.wsd.tns.server.models.health.monitors;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.objects.HealthEventGenerator;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class monitors the health of a device running Radius Services
 */
public class RADIUSServerMonitor extends PingDependentMonitor
{
    private static Logger s_logger = Logger.getLogger(RADIUSServerMonitor.class);
    /** handy reference to the Database access object */
    private static final DBDatabaseAccessInterface s_db = (DBDatabaseAccessInterface) CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    /** Resource bundle for translating UI messages */
    private static ResourceHandler s_rb = null;
    
	/** The resource bundle from which the labels are drawn */
	private static final String BUNDLE_NAME = "com/calvavex/wsd/tns/server/models/health/monitors/RADIUS";
    
    /**
     * If the bundle is missing, the error is logged and s_rb stays null. provideHealthDetails and
     * checkClientsForBackup read strings from it.
     */
    static
    {
        try
        {
            s_rb =    ResourceHandler.getResourceHandler(BUNDLE_NAME);
        }
        catch (MissingResourceException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Missing resources", e);
            }
        }
    }

    public boolean isValidParentForMonitor(MonitoredObjectIfc parent)
    {
        boolean ret = false;
        // Only the node's first IP address is checked. A node with no address there is never a
        // valid parent.
        DRIpAddress addr = parent.getNodeInfo().getIpAddressAt(0);
        if (addr != null)
        {
            ret = s_db.getRADIUSInfo().isServer(addr.toString());
        }
        return ret;
    }

	public RADIUSServerMonitor()
	{
		m_generator = new HealthEventGenerator(this, Severity.EVENT, "", true);

        registerEventGenerator(m_generator);
    }

	public void monitorStartSources()
    {
        if (!isSourceMonitorSet())
        {
            // The source monitor is attached only once. If no ping monitor exists yet for the
            // address, RADIUSService attaches it when that ping monitor initialises.
            getRADIUSService().initialiseMonitor(this);
        }
        
        setState(STATE_WORKING);

    }
	
	protected class RADIUSServerMonitorData extends AbstractMonitorData
	{
		public RADIUSServerMonitorData(ClientHealthObjectIfc cho)
		{
			this.setClientHealthObjectIfc(cho);
		}
	}

	/**
	 *   Create a concrete instance of MonitorData
	 */
	public AbstractMonitorData monitorNewMonitorData()
	{
		return new RADIUSServerMonitorData(this);
	}
	
	public AbstractMonitorData monitorGetMonitorData()
	{
		// A new data object is returned on every call, so nothing is carried between calls.
		return new RADIUSServerMonitorData(this);
	}

    /**
     * @return the name of the resource bundle
     */
    protected String getResourceBundleName()
    {
        return BUNDLE_NAME;
    }

    /**
     * @return Returns the s_rb.
     */
    protected ResourceBundle getResourceBundle()
    {
        return s_rb;
    }

    /**
     * The affected items may be null when no served client maps to a node.
     */
    protected Event createEvent(MonitorHealthDetails eventDetails, HealthEventGenerator h, boolean resolved, boolean ignoreHistoricalData)
    {
        //add the affected items which are legitimate and part of the WAN
        return createEvent(eventDetails, h, resolved, ignoreHistoricalData, getAffectedItems());
    }

    /**
     * Finds the DRMac(WAN) entities which the server supports
     * 
     * @return Collection<DRNodeID>
     */
    private Collection getAffectedItems()
    {
        //holds all clients which are part i.e. also WAN
        ArrayList ret = new ArrayList();
        //addr we are checking
        String addr = m_nodeInfo.getIpAddressAt(0).toString();
        //the node IDs 
        DRNodeID id;
        //the MACs
        DRMacAddress mac;
        //all clients servered by this ip-address
        Vector v;
        // Covers both services and both modes, four lookups in all. A node served in several of
        // them is added once. MACs with no node ID are skipped.
        for (int service = 0; service < 2; service++)
        {
            for (int mode = 0; mode < 2; mode++)
            {
                v =  s_db.getRADIUSInfo().getClients(addr, service, mode);
                if (v != null)
                {
                    //for each MAC address
                    for (Iterator i = v.iterator(); i.hasNext();)
                    {
                        mac = (DRMacAddress) i.next();
                        //if this is part of the WAN/is already there
                        if ((id = s_db.getNodeID(mac)) != null && !ret.contains(id))
                        {
                            //store it
                            ret.add(id);
                        }
                    }
                }
            }
        }
        // Returns null rather than an empty list when no clients qualify.
        return (ret.size() == 0 ? null : ret);
    }

    protected void provideHealthDetails(MonitorHealthDetails details)
    {
        super.provideHealthDetails(details);
        //set the title and description we will display when server is down
        details.setTitleResource("title.down");
        details.setDescriptionResource("title.down");
        //Explanation
        StringBuffer sb = new StringBuffer(64);
        //use the Server lead in rather than default (Dependent services)
        sb.append(s_rb.getString("ServerLeadIn"));
        sb.append("\n");
        String addr = getAddress().toString();
        //append explanatory details
        sb.append(getRADIUSService().getExplanationBody(addr));
        //recommend adding a server
        addClientRecommendations(sb,addr);
        details.setExplanationText(sb.toString());
        
    }

    /**
     * Generates the recommendations for clients whose only service is this one
     * @param sb the explanation
     * @param addr the radius service server
     */
    private void addClientRecommendations(StringBuffer sb, String addr)
    {
        //for each service
        Vector clients;
        // Only mode 0 clients are checked, those using this server as primary. For each, getServer
        // with mode 1 is asked for a backup.
        for (int service = 0; service < 2; service++)
        {
            //get the primary clients
            clients=s_db.getRADIUSInfo().getClients(addr, service, 0);
            if(clients != null)
            {
                //see if they have backups and if not report against them
                checkClientsForBackup(sb,clients,service);
            }
        }
    }

    /**
     * Checks for backups, if none then reports against the client
     * @param sb the text buffer with information
     * @param clients the clients using the server as a primary (btw)
     * @param service whether using the auth or acct service
     */
    private void checkClientsForBackup(StringBuffer sb, Vector clients, int service)
    {
        //caches the object used
        DRRADIUSInfo info = s_db.getRADIUSInfo();
        //flagges if this preamble has appeared or not
        boolean found=false;
        //the MAC address of the client
        DRMacAddress mac;
        //the NODE ID of the client
        DRNodeID id;
        //the position of the client in the collection
        int i;
        //for each client
        for(i=0;i<clients.size();i++)
        {
            //get the mac
            mac=(DRMacAddress)clients.get(i);
            //if no backup and is accessible i.e. in the WAN
            if(info.getServer(mac,service,1)==null
                    && (id=s_db.getNodeID(mac))!=null)
            {
                // found is local to one service, so the no_backup preamble appears at most once
                // per service, and up to twice in all. Later clients of the same service are comma
                // separated.
                if(found) //not first
                    sb.append(", ");
                else
                {//first use of preamble
                    found=true;
                    sb.append('\n');
                    //service name resource keys start with one (store values)
                    Integer s=new Integer(service==0?1:2);
                    //get localised text for this
                    sb.append(MessageFormat.format(s_rb.getString("no_backup"),s));
                }
                //format name of device
                sb.append(MessageFormat.format(s_rb.getString("LinkFormat"), id.toIDString(), SDToolkit.getMOM().getItemName(id)));
            }
        }
    }
    /**
     * Convenience method to get the parent RADIUSService
     * 
     * @return the RADIUS dependent service
     */
    private RADIUSService getRADIUSService()
    {
        //the component factory
        CFComponentFactory cf=CFComponentFactory.getComponentFactory();
        //the dependent service manager for this session
        DependentServiceManagerInterface dsm =(DependentServiceManagerInterface)cf.getComponent("com.calvavex.wsd.tns.server.models.health.monitors.DependentServiceManager",false);
        // The manager is looked up on every call. The cast requires the service at that index to
        // be a RADIUSService.
        return (RADIUSService)dsm.getService(DependentServiceManagerInterface.RADIUS);
    }
}
