package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.client.dialogs.properties.tree.TreeFolderInfo;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortAggregationForPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetPortEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLogicalLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A factory used to create instances of PropertiesTabbedPane
 *
 */
public class PropertiesTabbedPaneFactory implements PropertiesPaneInterface, ServerEventHandler
{
	/**
	 * Supplies the server session for the link checks and is handed to every pane this factory
	 * creates.
	 */
	private CustomPropertiesInterface m_cpi;
    private static Logger s_logger = Logger.getLogger(com.calvavex.wsd.tns.client.dialogs.properties.panels.PropertiesTabbedPaneFactory.class.getName());
    /**
     * Hold the latest server reply set by handleServerEvent. Each is cleared before a request and
     * read after wait(), always under this object's monitor.
     */
    private DatabaseGetPortAggregationForPortEvent m_event;
    private DatabaseGetPortEvent m_portEvent;
	
	/** 
	 * @param cpi
	 */
	public PropertiesTabbedPaneFactory(CustomPropertiesInterface cpi) 
	{
	    m_cpi=cpi;
	}
	
	/** 
	 * Constructs the tabbed panes required for the selected items supplied
	 * @param selection
	 */
	public Vector createTabbedPanes(DRItemInfo[] selection) 
	{
	    // construct list of tabs type required
	    Vector tabbedPanes = new Vector();

	    // One pane is built per returned type, and tab order follows array order.
	    int[] tabbedPaneTypes = getTabbedPaneTypesForSelection(selection);

	    for (int i=0; i<tabbedPaneTypes.length; i++) {
	    	PropertiesTabbedPane tabbedPane = new PropertiesTabbedPane(m_cpi, tabbedPaneTypes[i]);
	    	tabbedPanes.add(tabbedPane);
	    }

	    return tabbedPanes;
	}
	
	/**
	 * Maps the selection to the pane type codes to build. A node (1) expands to seven types in the
	 * fixed order 1, 2, 4, 3, 5, 14, 13, and any other type gives one entry. An unresolved
	 * selection (-1) gives an empty array, so createTabbedPanes returns an empty Vector.
	 */
	private int[] getTabbedPaneTypesForSelection(DRItemInfo[] selection) 
	{

		// get the type of tabbed pane required
		Vector requiredTypes = new Vector();
		int    type = getTabbedPaneTypeFor(selection);

		switch (type) {
		case -1: {
			// TODO: i dont think this should happen - selected object is
			// not handled by any tabbed pane
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,"Can't find tabbed pane type required");
			}
			break;
		}
		// node
		case 1:
			
			// requiredTypes is always empty here, so the whole node group is always added.
			Integer intObj = new Integer(1);
			if (! requiredTypes.contains(intObj)) {
				// add node panel even if not selected
				requiredTypes.add(intObj);
				// add sub node items
				requiredTypes.add (new Integer (2));
				requiredTypes.add (new Integer (4));
				requiredTypes.add (new Integer (3));
				requiredTypes.add (new Integer (5));
				requiredTypes.addElement(new Integer(14));
				requiredTypes.addElement(new Integer(13));
			}

			break;		
		default: {
			intObj = new Integer(type);
			if (! requiredTypes.contains(intObj)) {
				requiredTypes.add(intObj);
			}
			break;
		}
		}

		int[] types = new int[requiredTypes.size()];
		for (int i=0; i<types.length; i++) {
			types[i] = ((Integer)requiredTypes.elementAt(i)).intValue();
		}
		
		return types;
	}
	
	/**
	 * Returns the first pane whose type matches, or null when none does.
	 */
	private PropertiesTabbedPane findTabbedPane(Vector tabbedPanes, int type) {

		PropertiesTabbedPane             currTabbedPane;

		for(int i = 0; i < tabbedPanes.size() ; i++)
		{
			currTabbedPane = (PropertiesTabbedPane) tabbedPanes.elementAt(i);
			if(currTabbedPane.getType() == type)
			{
				return currTabbedPane;
			}
		}

		// failed to find pane
		return null;

	}


	/**
	 * Gets the type of the property tab panels to be displayed
	 * In case of multiple item selection with differing types, the mixed
	 * types value is returned (except for a mix of aggregated and plain links).
	 *
	 * @param items
	 * @return type of property panels to display
	 */
    private int getTabbedPaneTypeFor(DRItemInfo[] items)
    {
		// -1 means no type found yet, so an empty array returns -1.
		int tabbedPaneType = -1;

		for(int i = 0; i < items.length ; i++)
		{ 

			int currentType;

		    if (items[i] instanceof DRNodeInfo)
		    {
		    	// Ghost nodes get their own type 15, which is not expanded into the node
		    	// sub-panes.
		    	if (((DRNodeInfo)items[i]).isGhostNode())
		    	{
		    		currentType = 15;
				}
			    else
			    {
			       	currentType = 1;
			    }
		    } 
		    else if (items[i] instanceof DRUnitInfo)
		    {
				currentType = 2;
		    }
		    else if (items[i] instanceof DRPortInfo)
		    {
		    	if (!DRIfTypeFamily.isIfTypeInWANFamily(((DRPortInfo)items[i]).getIfType()))
		    	{
		    		currentType = 4;
		    	}
				else
				{
				    // WAN port
				    currentType = 5;
				}
		    }
		    else if (items[i] instanceof DRPortAggregationInfo)
		    {
				currentType = 3;
		    }
		    else if (items[i] instanceof DRCloudInfo)
		    {
				currentType = 7;
		    }
		    else if (items[i] instanceof DRSubmapInfo)
		    {
		    	if (((DRSubmapInfo)items[i]).getMultinet() != null)
		    	{
					currentType = 9;
		    	}
		    	else
		    	{
                    currentType = 8;
		    	}
		    }
		    else if (items[i] instanceof DRLinkInfo)
		    {
		        // Aggregation is tested before WAN, so an aggregated WAN link gets 11. Each test
		        // can make up to two blocking server requests, so one link may cost four round
		        // trips.
		        if (isAggregatedLink((DRLinkInfo) items[i]))
		        {
		            currentType = 11;
		        }        
		    	else if (isWANLink((DRLinkInfo) items[i]))
		    	{
		    	    currentType = 6;
		    	}
		    	else
		    	{
                    currentType = 10;
		    	}

		    }
		    else if (items[i] instanceof DRLogicalLinkInfo)
		    {
			    currentType = 12;
		    }
		    else if(items[i] instanceof DRVPNInfo)
		    {
                currentType = 13;
		    }
		    else if(items[i] instanceof TreeFolderInfo)
		    { 
                currentType = 14;
		    }
		    else
		    {
				// An unhandled item only resets the type when it comes first: [unknown, node]
				// gives 1, but [node, unknown] gives 16.
				currentType = -1;
			    if (s_logger.isEnabledFor(Level.ERROR))
			    {
			    	s_logger.log(Level.ERROR,"Can't handle item " + items[i]);
			    }
		    }
		    
            // The first resolved item sets the type, and every later item must match it.
            if (tabbedPaneType == -1)
			{
				tabbedPaneType = currentType;
				continue;
			}
			else if (tabbedPaneType != currentType)
			{
			    // if we have selected both aggregated and non aggregated links - set link properties
                if (((tabbedPaneType == 11) || (tabbedPaneType == 10))
                    && ((currentType == 11) || (currentType == 10)))
                {
                    tabbedPaneType = 10;
                }
			    else 
		    	{
					// mixed types selected
					return 16;
				}
			}
		}
		return tabbedPaneType;
    }
    
    // is the specified link a wan link ?
    private boolean isWANLink(DRLinkInfo link)
    {
        boolean isWANLink = false;

    	DRPortID port1 = link.getConnection1().getPortID();
    	DRPortID port2 = link.getConnection2().getPortID();
    	
        ServerSession       server = m_cpi.getServer();
        DatabaseInterface   dsi = (DatabaseInterface) server.getServerCmdObj(
        				"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

        if(dsi != null)
        {
	            try
	            {
	            	// wait() needs this monitor and releases it while waiting, so
	            	// handleServerEvent can enter the same monitor and call notify().
	            	synchronized (this)
	                {
						// get port info for port1
						if (port1 != null)
						{
							// Cleared so that a reply left from an earlier request is never read.
							m_portEvent = null;
							dsi.getPort(port1, this);
							wait();
							DRPortInfo portInfo = m_portEvent.getInfo();
							if (portInfo != null)
								if (DRIfTypeFamily.isIfTypeInWANFamily(portInfo.getIfType()))
								{
									isWANLink = true;
								}
						}
						// get port info for port 2
						if (! isWANLink)
						{
							if (port2 != null)
							{
								m_portEvent = null;
								dsi.getPort(port2, this);
								wait();
								DRPortInfo portInfo = m_portEvent.getInfo();
								if (portInfo != null)
									if (DRIfTypeFamily.isIfTypeInWANFamily(portInfo.getIfType()))
									{
										isWANLink = true;
									}
							}
						}
	                }
	            }
	            catch(InterruptedException ie)
	            {
	                if (s_logger.isEnabledFor(Level.ERROR))
	                {
	                    s_logger.log(Level.ERROR, "Interrupted", ie);
	                }
	            }
	            catch(ServerException se)
	            {
	                if (s_logger.isEnabledFor(Level.ERROR))
	                {
	                    s_logger.log(Level.ERROR, "Cant determine whether this is a want link: Server exception", se);
	                }
	            }
        }
        return isWANLink;
    }
    
	// is this an aggregated link ?
	private boolean isAggregatedLink(DRLinkInfo link)
	{

	// TODO: peform this check in a single request rather than checking for connection1 then
	// possibly performing request for connection2.
	// Would need a new command to get aggregate port for link maybe ??.
	
		boolean isAggregatedLink = false;
	    DRPortID port1 = link.getConnection1().getPortID();
	    DRPortID port2 = link.getConnection2().getPortID();
	    
	    ServerSession       server = m_cpi.getServer();
	    DatabaseInterface   dsi = (DatabaseInterface) server.getServerCmdObj(
	    				"com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
	
	    if(dsi != null) 
	    {
	    		
		    try 
		    {
		    	synchronized (this)
		        {
			    	// get port info for port1
			    	if (port1 != null)
			    	{
			    		m_event = null;
				    	dsi.getPortAggregationForPort(port1, this);
				        wait();
				        if (m_event.getPortAggregation() != null)
				        {
				            isAggregatedLink = true;
				        }
					}
			    	// get port info for port 2
			    	if (!isAggregatedLink)
			    	{
				    	if (port2 != null)
				    	{
			    			m_event = null;
					    	dsi.getPortAggregationForPort(port2, this);
					        wait();
					        if (m_event.getPortAggregation() != null)
					        {
					            isAggregatedLink = true;
					        }
				    	}
			    	}
		    	}
		    } 
		    catch (InterruptedException ie) 
		    {
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "Interrupted", ie);
				}
		    }
		    catch (ServerException se)
		    {
		        if (s_logger.isEnabledFor(Level.ERROR))
		        {
		            s_logger.log(Level.ERROR, "Can't get the device type for this port's parent node", se);
		        }
		    }
	    }
	    return isAggregatedLink;
	}
    
	/**
	 * Return tabbed pane with the type required if it exists.
	 */
	public PropertiesTabbedPane getTabbedPaneFor(Vector tabbedPanes,
	                                             DRItemInfo[] items)
	{
	    // Recomputes the type from scratch, so a link selection sends its server requests again.
	    int tabbedPaneType = getTabbedPaneTypeFor(items);
	    return findTabbedPane(tabbedPanes, tabbedPaneType);
	}

	/**
	 * Handle Server response to a get port or port aggregation request
	 */
	public void handleServerEvent(ServerEvent e) 
	{

		// Runs on the thread delivering the reply. It stores the reply and wakes the single thread
		// waiting on this object.
		if (e instanceof DatabaseGetPortAggregationForPortEvent)

		{
			synchronized (this) {
				m_event = (DatabaseGetPortAggregationForPortEvent) e;
				notify();
			}
		}
		else if (e instanceof DatabaseGetPortEvent)
		{
			synchronized (this)
			{
				m_portEvent = (DatabaseGetPortEvent) e;
				notify();
			}
		}
		else
 {
            // not interested
			if (s_logger.isEnabledFor(Level.ERROR))
			{				
				// Other events only get logged, and no waiting thread is woken.
				s_logger.log(Level.ERROR, "Unexpected event type " + e);
			}
		}
	}
}
