package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANProtocolConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.tools.reporter.columns.DeviceAndPorts;
import com.calvavex.wsd.tns.server.tools.vlan.VLANProtocolInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A set of useful tool functions that are used by the reporting functionality
 * to format many of the strings that are used.
 */
public class DRTools
{
	// Class used for logging.
    private static Logger s_logger = Logger.getLogger(DRTools.class);
	
	private static DBDatabaseAccessInterface s_db;
	private static DTDeviceTypesInterface s_dt;
	private static ResourceHandler s_rb;

	/**
	 * The database, device types and resources are looked up once, at class load, and shared by
	 * every method. A missing resource file is only logged. s_rb then stays null, and getString
	 * returns "".
	 */
	static
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();

		s_db = (DBDatabaseAccessInterface)cf.getComponent(
			"com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
		s_dt = (DTDeviceTypesInterface)cf.getComponent(
			"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
		try
		{
			s_rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.Reporter");
		}
		catch (MissingResourceException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
					"Missing properties file for DRTools", e);
			}
		}
	}
	
    /**
     * Get a db reference
     * @return The database.
     */
    public static DBDatabaseAccessInterface getDb()
    {
        return s_db;
    }

	/**
	 * Formats a string function that describes the link
	 * @param linkId ID of the link to describe
	 * @return The name of the link.
	 */
	public static String getLinkDescription( final DRLinkID linkId)
	{
		DRLinkInfo li = s_db.getLink( linkId);
		final Object params[] =
		{
			getDisplayName( li.getConnection1().getMapItemID()),
			getDisplayName( li.getConnection2().getMapItemID())
		};
		// This reads s_rb directly rather than through getString, so it needs the resource handler
		// to have loaded.
		return MessageFormat.format( s_rb.getString( "IDS_link_fmt"), params);
	}

	/**
	 * Formats a string function that describes the vpn link
	 * @param vpnId ID of the link to describe
	 * @return The name of the link.
	 */
	public static String getVPNDescription( final DRVPNID vpnId)
	{
		DRVPNInfo vi = s_db.getVPN( vpnId);
		final Object params[] =
		{
            getDisplayName( vi.getNode1ID()),
			getDisplayName( vi.getNode2ID())
		};
		return MessageFormat.format( s_rb.getString( "IDS_link_fmt"), params);
	}

	/**
	 * Helper function to get a connection description.
	 * @param con The connection info.
	 * @return A connection description.
	 */
	public static String getConnectionDescr(DRConnectionInfo con)
	{		
		return getConnectionDescr( con, s_db);
	}
	
	/**
	 * Helper function to get a connection description.
	 * @param dap A "device and ports" object.
	 * @return A connection description.
	 */
	public static String getConnectionDescr(DeviceAndPorts dap)
	{
		return getConnectionDescr( dap.m_device, dap.m_ports);
	}
	
	/**
	 * Helper function to get a connection description.
	 * @param mi The map item on the connection.
	 * @param port The port on the map item on the connection, if any.
	 * @return A connection description.
	 */
	public static String getConnectionDescr( final DRMapItemInfo mi,
		final DRPortInfo port)
	{
		// A null port becomes a one-element array holding null, which is described as "no
		// connection".
		return getConnectionDescr( mi, new DRPortInfo[] {port});
	}
	
	/**
	 * Helper function to get a connection description.
	 * @param con The connection info.
	 * @param db The database used to look up the map item.
	 * @return A connection description.
	 */
	public static String getConnectionDescr( DRConnectionInfo con, 
		final DBDatabaseAccessInterface db)
	{
		DRMapItemInfo mi = db.getMapItem( con.getMapItemID());
		DRPortInfo[] ports = DRTools.getPortsOnConnection(con.getMapItemID(), con.getPortID());
		
		return getConnectionDescr( mi, ports);
	}
	
	/**
	 * Helper function to get a connection description.
	 * @param mi The map item on the connection.
	 * @param ports The ports on the map item in the connection (possibly empty).
	 * @return A connection description.
	 */
	public static String getConnectionDescr( final DRMapItemInfo mi,
		final DRPortInfo[] ports)
	{
       // Port details are shown only for nodes with more than one port. This call also refreshes
       // the node's units as a side effect. With a non-null but empty ports array on such a node,
       // the text ends in the unknown string in brackets.
       boolean displayPortInfo = ports != null && mi instanceof DRNodeInfo
            && DRTools.getNumberOfPortsOnNode( (DRNodeInfo)mi) > 1;
		return getConnectionDescr( mi, ports, displayPortInfo);
	}
	
	/**
	 * Helper function to get a connection description.
	 * @param mi The map item on the connection.
	 * @param ports The ports on the map item in the connection (possibly empty).
	 * @param displayPortInfo Wheather port information should be displayed if
	 * it exists
	 * @return A connection description.
	 */
	public static String getConnectionDescr( final DRMapItemInfo mi,
		final DRPortInfo[] ports, final boolean displayPortInfo)
	{
        String s;
        s = getName( mi);
        if ( displayPortInfo)
		    s = s + " (" + getPortDescr( ports) + ")";
        return s;
	}
	
	/**
	 * Get the display name for the map item ID.
	 * @param id The map item id to query.
	 * @return The display name of the item. In the case of Unknown
	 * map items the unknown string will be returned.
	 */
	public static String getDisplayName( final DRMapItemID id)
	{
        return getName( s_db.getMapItem( id));
	}
	
	/**
	 * Get the display name for the item represented by the ID.
	 * @param id The item id to query.
	 * @return The display name of the item. In the case of Unknown
	 * items the unknown string will be returned.
	 */
	public static String getName( final DRItemID id)
	{
        String ret = null;
    	// The casts rely on type 2 IDs being DRLinkID instances and type 9 IDs being DRVPNID
    	// instances. Any other ID that is not a map item ID is logged and shown as the unknown
    	// string.
    	switch ( id.getType())
    	{
    	case 2: // link
            ret = getLinkDescription( (DRLinkID)id);
            break;
    	case 9: // vpn
            ret = getVPNDescription( (DRVPNID)id);
            break;
    	default:
            if ( id instanceof DRMapItemID)
            {
                ret = getDisplayName( (DRMapItemID)id);
            }
            else
            {
                if ( s_logger.isEnabledFor( Level.ERROR))
                {
                    s_logger.error( "Could not determine name for " +
                        id.toIDString());
                }
                ret = getString( "IDS_Unknown");
            }
            break;
        }
        return ret;
	}
	
	/**
	 * Get the display name for the map item.
	 * @param mi The map item to get the display name for, may be null.
	 * @return The display name, or the unknown string if mi is null.
	 */
	public static String getName( DRMapItemInfo mi)
	{
		String s;
		if ( mi == null)
		{
			s = getString( "IDS_Unknown");
		}
		else
		{
			s = mi.getDisplayName();
			// A node with an empty display name is shown by its first MAC address instead. Other
			// map item types keep the empty name.
			if ( s.length() == 0 && mi instanceof DRNodeInfo)
				s += ((DRNodeInfo)mi).getMacAddressAt( 0).toString();
		}
		
		return s;
	}
	
    /**
      * getDeviceType
      * Helper function to get the device type for a node.
      * @param node The node that we want the device type of.
      * @return The device type as a string, Unknown Device Type supplied
      * if the device type is unknown.
      */
     public static String getDeviceType(final DRNodeInfo node)
     {
        return getDeviceType( node, false);
     }

    /**
     * getDeviceType
     * Helper function to get the device type for a node.
     * @param node The node that we want the device type of.
     * @param removeSubbrand whether to remove the sub brand string
     * @return The device type as a string, Unknown Device Type supplied
     * if the device type is unknown.
     */
    public static String getDeviceType(final DRNodeInfo node,
        final boolean removeSubbrand)
    {
        String s = s_dt.getDeviceType( node.getSysObjectID()).
            getName( removeSubbrand);
        // An empty device type name falls back to the unknown string.
        if ( s.length() == 0)
            s = getString( "IDS_Unknown");
        return s;
    }
    
    /**
     * getUnitType
     * Helper function to get the unit type.  The return value can vary depending
     * on how many units there are and if there is a unit type available.
     *
     * @param unit The unit to find the type for.  Can not be null.
     * @param node The node that the unit belongs to.  Can not be null.
     * @param numUnits How many units there are in total on the device that
     * the unit belongs to.
     * @return The device/unit type as a string.
     *
     * INVARIANT (unit != null && node != null)
     */
    public static String getUnitType( DRUnitInfo unit, DRNodeInfo node,int numUnits)
    {
        return getUnitType( unit, node, numUnits, false);
    }

    /**
     * getUnitType
     * Helper function to get the unit type.  The return value can vary depending
     * on how many units there are and if there is a unit type available.
     *
     * @param unit The unit to find the type for.  Can not be null.
     * @param node The node that the unit belongs to.  Can not be null.
     * @param numUnits How many units there are in total on the device that
     * the unit belongs to.
     * @param removeSubbrand whether to remove the sub brand string of the device
     * type.
     * @return The device/unit type as a string.
     *
     * INVARIANT (unit != null && node != null)
     */
    public static String getUnitType( final DRUnitInfo unit,
        final DRNodeInfo node, final int numUnits, final boolean removeSubbrand)
    {
        String s = null;
        // Results: with one unit and no unit type, the device type alone. With any other count and
        // no unit type, "<device type> <unknown>". With a unit type lacking context, "<device
        // type> <unit type>". With a unit type that has context, the unit type alone. A numUnits
        // of 0 follows the several-units path.
        if ( unit.getType() != null && unit.getType().length() > 0)
        {
            s = unit.getType( removeSubbrand);
        }
        
        // Add suffix if necessary and default to device-type if no unit type.
        if ( numUnits == 1 && s == null)
            s = getDeviceType( node, removeSubbrand);
        else if ( s == null)
            s = getDeviceType( node, removeSubbrand) + " " + getString("IDS_Unknown");
        else if ( !unit.typeHasContext())
            s = getDeviceType( node, removeSubbrand) + " " + s;
        return s;
    }

    /**
     * Get the subnets that contains this port
     * @param node The node the port resides on
     * @param port The port to find in the subnet.
     * @return The Ip Address info or null if it is not in a subnet or
     * is in an unknown or unauthorised subnet
     */
    public static DRIpAddressInfo getSubnet( DRNodeInfo node, DRPortInfo port)
    {
        DRIpAddressInfo ret = null;
        int ifIndex = port.getIfIndex();
        Vector v = node.getIpAddresses();
        for ( int i = 0; i < v.size(); i++)
        {
            if ( ((DRIpAddressInfo) v.get( i)).getIf() == ifIndex)
            {
                DRIpAddressInfo ipInfo = (DRIpAddressInfo) v.get( i);
                // Matching entries with no device netmask are skipped. The first match that has a
                // netmask wins.
                if ( ipInfo.getDeviceNetMask() != null)
                {
                    ret = ipInfo;
                    break;
                }
            }
        }        
        return ret;
    }
		
	/**
	 * Print out all the links between all nodes.
	 * (For debugging and in-situ testing only)
	 */
	public static void dumpAllLinks()
	{
		List l = s_db.getLinks();
		for (int i = 0; i < l.size(); i++)
		{
			DRLinkInfo link = s_db.getLink((DRLinkID)l.get(i));
			if (s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, getConnectionDescr(link.getConnection1()) +
						" <-> " + getConnectionDescr(link.getConnection2()));
			}
		}
	}
	
	/**
	 * Helper function to get a string describing the port elements in the specified array.
	 * @param ports The ports to describe.
	 * @return The port description.
	 */
	public static String getPortDescr( DRPortInfo[] ports)
	{
		StringBuffer sb = new StringBuffer();
	
		// A null or empty array gives the unknown string. Otherwise the port descriptions are
		// joined with ", ", and a null entry is shown as "no connection".
		if ( ports == null || ports.length == 0)
			sb.append( DRTools.getString( "IDS_Unknown"));
		else
			for ( int i=0; i < ports.length; i++)
			{
				sb.append( getUnitPortString( ports[i]));
				if ( i < ports.length - 1)
					sb.append( ", ");
			}
		
		return sb.toString();
	}

	/**
	 * Summerise an array of port ids
	 * @param portIds The port ids
	 * @return the port description.
	 */
	public static String[] getPortsSummary( DRPortID[] portIds)
	{
		int numPorts = (portIds != null) ? portIds.length : 0;	
		DRPortInfo[] portInfos = new DRPortInfo[numPorts];
		int missingPortInfoCount = 0;
		for ( int i=0; i < numPorts; i++)
		{
			// Unknown port IDs are dropped, and the remaining ports keep their order. For example,
			// five IDs with two missing give an array of three. A null array is treated as empty.
			DRPortInfo portInfo = getDb().getPort( portIds[ i]);

			if ( portInfo != null)
			{
				portInfos[ i] = portInfo;
			}
			else
			{
				missingPortInfoCount++;
			}
		}
		if ( missingPortInfoCount > 0)
		{
			DRPortInfo[] oldPortInfo = portInfos;
			portInfos = new DRPortInfo[numPorts - missingPortInfoCount];
			
			int newInfoCount = 0;
			for ( int i = 0; i < oldPortInfo.length; i++)
			{
				if ( oldPortInfo[ i] != null)
				{
					portInfos[ newInfoCount] = oldPortInfo[ i];
					newInfoCount++;
				}
			}
		}

		return getPortsSummary( portInfos );
	}

	/**
	 * Helper function to get a string describing the port elements in the specified array.
	 * @param ports The ports to describe, may be null.
	 * @return The port description.
	 */
	public static String[] getPortsSummary( DRPortInfo[] ports)
	{
		return PortSummarizer.getPortSummary( ports);
	}
		
	/**
	 * Returns false for a null port, a port with no ID, or a port whose node cannot be found.
	 */
	private static boolean isPortOnChassis( DRPortInfo port)
	{
		boolean isChassis = false;
		if ( port != null && port.getId() != null)
		{
			DRNodeInfo nodeInfo = getDb().getNodeOfPort( (DRPortID)port.getId());
			if ( nodeInfo != null)
			{
				DTDeviceTypeInfo dti = s_dt.getDeviceType( nodeInfo.getSysObjectID());
				isChassis = dti.getIsChassis() == 0;
			}
		}
		return isChassis;
	}
	

	/**
	 * getUnitPortString
	 * Helper function to get the port string for a port.  If the port info
	 * is missing the "no connection" string is returned.
	 *
	 * @param port The port info.
	 * @return The port string.
	 */
	private static String getUnitPortString( DRPortInfo port)
	{
		// isPortOnChassis accepts null, so it can run before the null check.
		boolean isChassis = isPortOnChassis( port);
		String ret;
		if ( port == null)
			ret = getString( "IDS_no_connection"); 
		else
			ret = port.getPortDescription( isChassis, false, false);
		return ret;
	}
		
	public static DRPortInfo getPortInfo( DRConnectionInfo connection)
	{
		return getPortInfo( connection, s_db);
	}
	
	public static DRPortInfo getPortInfo( DRConnectionInfo connection, 
		DBDatabaseAccessInterface db)
	{
		DRPortInfo portInfo = null;
		
		DRPortID portId = connection.getPortID();
		if ( portId != null)
		{
			portInfo = db.getPort( portId);
		}

		return portInfo;		
	}
	
	/**
	 * getPortsOnConnection
	 * Get a handle to the specific ports that are on the connection.
	 *
	 * @param mapId The map item id.
	 * @param portId The port id.
	 *
	 * @return The ports on the connection.  If the portId is null or the
	 * port cannot be found then an empty array is returned.
	 */
	public static DRPortInfo[] getPortsOnConnection( DRMapItemID mapId, DRPortID portId)
	{
		return getPortsOnConnection( mapId, portId, s_db);
	}
	
	/**
	 * getPortsOnConnection
	 * Get a handle to the specific ports that are on the connection.
	 *
	 * @param mapId The map item id.
	 * @param portId The port id.
	 * @param db A reference to the data architecture.
	 * @return The ports on the connection.  If the portId is null or the
	 * port cannot be found then an empty array is returned.
	 */
	public static DRPortInfo[] getPortsOnConnection( DRMapItemID mapId, 
		DRPortID portId, DBDatabaseAccessInterface db)
	{
		Vector ports = new Vector( 0);
		DRPortInfo[] ret;
		if ( portId != null)
		{
			DRPortInfo portInfo = db.getPort( portId);
			if ( portInfo != null)
			{
				ports.addElement( portInfo);
				// A trunk ID of 0 or more means the port is aggregated. The other ports of that
				// trunk, on every unit of the node, are then added after it. The connection's own
				// port is always first, and the node info's units are replaced as a side effect.
				if ( portInfo.getTrunkID() >= 0)
				{
					DRMapItemInfo mapInfo = db.getMapItem( mapId);
					
					// Ignore if a map its not a node.
					if ( mapInfo instanceof DRNodeInfo)
					{
						DRNodeInfo nodeInfo = (DRNodeInfo)mapInfo;
						// The units are reloaded from the database before use, so the trunk search
						// sees the current units.
						nodeInfo.setUnits( db.getUnitsOnNode((DRNodeID) nodeInfo.getId()));
						Vector units = nodeInfo.getUnits();
						if ( units != null)
						{
							addUnitsToPorts( portInfo, units, ports, db);
						}
					}
				}
			}
		}
		ret = new DRPortInfo[ports.size()];
		ports.copyInto( ret);
		return ret;
	}
	
	/**
	 * Gets all the ports on all the units of a node.
	 * @param nodeId The node to query.
	 * @return Vector of port infos, possibly empty.
	 */
	public static Vector getPortsOnNode( DRNodeID nodeId)
	{
		return getPortsOnNode( nodeId, s_db);
	}
	
	/**
	 * Gets all the ports on all the units of a node.
	 * @param nodeId The node to query.
	 * @param db A reference to the data architecture.
	 * @return Vector of port infos, possibly empty.
	 */
	public static Vector getPortsOnNode( DRNodeID nodeId, DBDatabaseAccessInterface db)
	{
		Vector ret = new Vector();
		Vector units = db.getUnitsOnNode( nodeId);
		if ( units != null)
		{
			for ( int i = 0; i < units.size(); i++)
			{
				Vector ports = db.getPortsOnUnit( (DRUnitID)units.elementAt( i));
				if ( ports != null)
				{
					for ( int k = 0; k < ports.size(); k++)
						ret.addElement( db.getPort( (DRPortID)ports.elementAt( k)));
				}
			}
		}
		return ret;
	}
	
	/**
	 * Counts the ports on all the units of a node.  The units of the node
	 * are refreshed as a side effect.
	 * @param node The node to query.
	 * @return The number of ports.
	 */
	public static int getNumberOfPortsOnNode( DRNodeInfo node)
	{
		return getNumberOfPortsOnNode( node, s_db);
	}
	
	/**
	 * Counts the ports on all the units of a node.  The units of the node
	 * are refreshed as a side effect.
	 * @param node The node to query.
	 * @param db A reference to the data architecture.
	 * @return The number of ports.
	 */
	public static int getNumberOfPortsOnNode( DRNodeInfo node, DBDatabaseAccessInterface db)
	{
		int ret = 0;
		Vector units = db.getUnitsOnNode( (DRNodeID)node.getId());
		node.setUnits( units);
		if ( units != null)
		{
			for ( int i = 0; i < units.size(); i++)
			{
				Vector v = db.getPortsOnUnit( (DRUnitID)units.elementAt( i));
				// A unit with no port list counts as zero ports.
				ret += v == null ? 0 : v.size();
			}
		}
		return ret;
	}
	
	/**
	 * Gets an HTML description of a VLAN.
	 * @param vlan The VLAN configuration.
	 * @param includeL3 Whether to include the layer 3 details.
	 * @return The description.
	 */
	public static String getVLANDescr( DRVLANConfiguration vlan, boolean includeL3)
	{
		// The unit is looked up only when the VLAN names one. Otherwise null is passed and the
		// unit line is left out.
		return getVLANDescr( vlan, includeL3,
			vlan.getUnit() == null ? null : getDb().getUnit( vlan.getUnit()));
	}
	
	/**
	 * Gets an HTML description of a VLAN.
	 * @param vlan The VLAN configuration.
	 * @param includeL3 Whether to include the layer 3 details.
	 * @param unit The unit the VLAN is on, may be null.
	 * @return The description.
	 */
	public static String getVLANDescr( DRVLANConfiguration vlan, boolean includeL3, DRUnitInfo unit)
	{
		StringBuffer sb = new StringBuffer();
		// The <BR> makes the line break in the HTML. The platform line separator only splits the
		// generated source into lines.
		String sep = System.getProperty( "line.separator");
		if ( unit != null)
		{
			sb.append( MessageFormat.format( getString( "IDS_VLANUnit_Format"),
				new Integer( unit.getUnitNum()), unit.getType()));
			sb.append( "<BR>");
			sb.append( sep);
		}
		sb.append( MessageFormat.format( getString( "IDS_VLANID_Format"),
			String.valueOf( vlan.getDot1QVLANID().intValue())));
		if ( includeL3)
		{
			DRVLANProtocolConfiguration[] prots = vlan.getProtocolInfo();
			if ( prots != null && prots.length > 0)
			{
				sb.append( "<BR>").append( getString( "IDS_Layer3Details"));
				for ( int i = 0; i < prots.length; i++)
				{
					sb.append( "<BR>");
					sb.append( sep);
					sb.append( getVLANProtocolDescription( prots[ i]));
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Gets a description of a VLAN protocol configuration.  Only protocol
	 * type 1 gets the subnet appended.
	 * @param prot The protocol configuration.
	 * @return The description.
	 */
	public static String getVLANProtocolDescription( DRVLANProtocolConfiguration prot)
	{
		if ( prot.getType() != 1)
			return VLANProtocolInfo.getProtocolName( prot.getType());
		
		StringBuffer sb = new StringBuffer( VLANProtocolInfo.getProtocolName( prot.getType()));
		sb.append( ": ");
		if ( prot.getIPAddressInfo() == null)
			sb.append( getString( "IDS_Unknown"));
		else
			sb.append( prot.getIPSubnetInfo());
		return sb.toString();
	}
	
	/**
	 * Creates a VALUE element containing the printable VLAN name.
	 * @param doc The document to create the element in.
	 * @param vlanName The VLAN name.
	 * @return The new element.
	 */
	public static Element getVLANNameCell( Document doc, String vlanName)
	{
		char[] name = vlanName.toCharArray();
		processVLANName( name);
		Element val = doc.createElement( "VALUE");
		setText( val, new String( name));
		return val;
	}
	
	/**
	 * Gets the printable form of a VLAN name.
	 * @param vlanName The VLAN name.
	 * @return The name with control characters replaced.
	 */
	public static String getVLANName( String vlanName)
	{
		char[] name = vlanName.toCharArray();
		processVLANName( name);
		return new String( name);
	}
	
	/**
	 * Finds the configuration of a VLAN on a node.
	 * @param nodeId The node to search.
	 * @param vlanId The VLAN to find.
	 * @return The VLAN configuration, or null if not found.
	 */
	public static DRVLANConfiguration getConfiguredVLAN( DRNodeID nodeId, DRDot1QVLANID vlanId)
	{
		if ( nodeId != null && vlanId != null)
		{
			DRNodeInfo node = getDb().getNodeInfo( nodeId);
			if ( node != null)
			{
				Vector vlans = node.getConfiguredVLANs();
				if ( vlans != null)
				{
					for ( int i = 0; i < vlans.size(); i++)
					{
						DRVLANConfiguration vi = (DRVLANConfiguration)vlans.get( i);
						// The first configuration with an equal VLAN ID is returned. A null
						// argument, an unknown node or no VLAN list all give null.
						if ( vi.getDot1QVLANID().equals( vlanId))
							return vi;
					}
				}
			}
		}
		return null;
	}
	
	// Replaces control characters with '?'.
	private static void processVLANName( char[] name)
	{
		for ( int i = 0; i < name.length; i++)
		{
			// Characters below space, code 0 to 31, become '?'. All other characters, including
			// DEL, are kept. The array is a copy, so the caller's string is untouched.
			if ( name[ i] < ' ')
				name[ i] = '?';
		}
	}
	
	/**
	 * Appends the string to the buffer with &amp;, &lt; and &gt; escaped.
	 * @param sb The buffer to append to.
	 * @param s The string to escape.
	 * @return The buffer.
	 */
	public static StringBuffer escapeForHTML( StringBuffer sb, String s)
	{
		// Only &, < and > are replaced. Quotes pass through unchanged.
		char[] c = s.toCharArray();
		for ( int i = 0; i < c.length; i++)
		{
			switch ( c[ i])
			{
			case '&':
				sb.append( "&amp;");
				break;
			case '<':
				sb.append( "&lt;");
				break;
			case '>':
				sb.append( "&gt;");
				break;
			default:
				sb.append( c[ i]);
				break;
			}
		}
		return sb;
	}
	
	/**
	 * Escapes &amp;, &lt; and &gt; in the string.
	 * @param s The string to escape.
	 * @return The escaped string.
	 */
	public static String escapeForHTML( String s)
	{
		return escapeForHTML( new StringBuffer( s.length()), s).toString();
	}
	
	/**
	 * Converts a duplex mode to a display string.
	 * @param mode The duplex mode.
	 * @return The display string.
	 */
	public static String duplexToString( int mode)
	{
		// Only 0 and 1 are known. Any other mode is shown as Unknown.
		switch ( mode)
		{
		case 0:
			return getString( "IDS_Half_Duplex");
		case 1:
			return getString( "IDS_Full_Duplex");
		default:
			return getString( "IDS_Unknown");
		}
	}
	
	/**
	 * Converts a resilience mode to a display string.
	 * @param mode The resilience mode.
	 * @return The display string.
	 */
	public static String resilienceToString( int mode)
	{
		String s;
		// Codes 1 to 4 are main-port states and 101 to 104 standby-port states. Every other value,
		// including 0's neighbours such as 5 or 100, maps to Unknown except 0 itself, which means
		// not enabled.
		switch ( mode)
		{
		case 0:
			s = getString( "IDS_Not_enabled");
			break;
		case 1:
			s = getString( "IDS_Main_port_invalid");
			break;
		case 2:
			s = getString( "IDS_Main_port_failed");
			break;
		case 3:
			s = getString( "IDS_Main_port_OK");
			break;
		case 4:
			s = getString( "IDS_Main_port_active");
			break;
		case 101:
			s = getString( "IDS_Standby_port_invalid");
			break;
		case 102:
			s = getString( "IDS_Standby_port_failed");
			break;
		case 103:
			s = getString( "IDS_Standby_port_OK");
			break;
		case 104:
			s = getString( "IDS_Standby_port_active");
			break;
		default:
			s = getString( "IDS_Unknown");
			break;
		}
		return s;
	}
	
	// Adds the other ports on the units that share the trunk of portInfo.
	private static void addUnitsToPorts( DRPortInfo portInfo, Vector units, Vector ports,
		DBDatabaseAccessInterface db)
	{
		for ( int c = 0; c < units.size(); c++)
		{
			DRUnitInfo ui = db.getUnit( (DRUnitID)units.elementAt( c));
			if ( ui == null)
			{
				if ( s_logger.isEnabledFor( Level.DEBUG))
				{
					s_logger.log( Level.DEBUG, "addUnitsToPorts = unit id " +
						units.elementAt( c) + " gave null unitinfo");
				}
			}
			else
			{
				Vector newPorts = db.getPortsOnUnit( (DRUnitID)ui.getId());
				if ( newPorts != null)
				{
					for ( int d = 0; d < newPorts.size(); d++)
					{
						DRPortInfo pi = db.getPort( (DRPortID)newPorts.elementAt( d));
						// The port's own ID is excluded so that it is not listed twice. Ports are
						// matched on trunk ID alone.
						if ( pi.getTrunkID() == portInfo.getTrunkID()
							&& !portInfo.getId().equals( pi.getId()))
						{
							ports.addElement( pi);
						}
					}
				}
			}
		}
	}
	
	/**
     * Gets a named resource string from the local resource handler.
     * @param key The key for the string.
     * @return The resource string, or "" if there is no resource handler.
	 */
	public static String getString( final String key)
	{
        return s_rb == null ? "" : s_rb.getString( key);
	}
	
	/**
	 * Converts the DRConnectionInfo to a DeviceAndPorts structure
	 * @param c Connection to convert.
	 * @return Converted structure.
	 */
	public static DeviceAndPorts connectionToDAP( DRConnectionInfo c)
	{
		final DRMapItemInfo mi;
		// A null map item ID gives a null map item, which getName shows as the unknown string.
		if ( c.getMapItemID() == null)
			mi = null;
		else
			mi = s_db.getMapItem( c.getMapItemID());
		
		final DRPortInfo[] ports;
		// A missing port ID gives null ports, not the empty array getPortsOnConnection returns.
		// getConnectionDescr therefore shows no port details for it.
		if ( c.getPortID() == null)
			ports = null;
		else
			ports = DRTools.getPortsOnConnection( c.getMapItemID(), c.getPortID());
		
		return new DeviceAndPorts( mi, ports);
	}
	
	/**
	 * Returns true if the link is entierly within a discovered first level subnet.
	 * @param undisco HashSet containing all first level subnets that have not been discovered.
	 * @param link Link to test.
	 * @return True iff the link is just discovered subnets.
	 */
	public static boolean linksToDiscovered( final HashSet undisco, final DRLinkInfo link)
	{
		boolean disco;
		DRMapItemID[] mid = new DRMapItemID[] {
			link.getConnection1().getMapItemID(),
			link.getConnection2().getMapItemID()
		};
		// Both ends must be in discovered subnets. The loop stops at the first end that is not.
		for ( int i = 0; i < 2; i++)
		{
			disco = isInDiscoveredSubnet( undisco, mid[ i]);
			if ( !disco)
				return false;
		}
		return true;
	}
	
	/**
	 * Returns true if the map item is not in an undiscovered first level subnet.
	 * @param undisco HashSet containing all first level subnets that have not been discovered.
	 * @param mid Map item ID to check.
	 * @return True iff the map item is not in the undiscovered subnets.
	 */
	public static boolean isInDiscoveredSubnet( final HashSet undisco, final DRMapItemID mid)
	{
		// Only map items of type 5 are checked. Such an item is excluded only when it belongs to
		// exactly one submap and that submap is in undisco. Items in no submap, or in several,
		// count as discovered.
		if ( mid.getType() == 5)
		{
			Vector v = s_db.getSubmapMembership( mid);
			if ( v != null && v.size() == 1)
			{
				if ( undisco.contains( v.get( 0)))
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Gets a collection of all the first level subnet IDs that have not been discovered.
	 * @return Collection of subnet map IDs.
	 */
	public static HashSet getUndiscoveredSubmapIDs()
	{
		HashSet undisco = new HashSet();
		Vector v = s_db.getSubmaps();
		DRSubmapInfo si;
		
		for ( int i = 0; i < v.size(); i++)
		{
			si = (DRSubmapInfo)v.get( i);
			if ( si.getMultinet() != null)
			{
				DRMultinetInfo net = s_db.getMultinet( si.getMultinet());
				// Only submaps whose multinet holds exactly one subnet are treated as first-level.
				// The submap ID is collected rather than the subnet ID, because that is what
				// isInDiscoveredSubnet finds through getSubmapMembership.
				if ( net != null && net.getSubnets() != null && net.getSubnets().size() == 1)
				{
					DRSubnetInfo subnet = (DRSubnetInfo)net.getSubnets().get( 0);
					if ( !subnet.isDiscovered())
						undisco.add( si.getId());
				}
			}
		}
		
		return undisco;
	}
	
	/**
	 * Gets the text content of the first element with the specified tag name.
	 * @param element The element to earch within.
	 * @param tag The element tag to search for.
	 * @return The text content, or "" if none was found.
	 */
	public static String getElementText( Element element, String tag)
	{
		String ret = "";
		
		// item(0) is null when no element has the tag. getText then yields "", so a missing
		// element and an empty one look the same.
		try { ret = getText( element.getElementsByTagName( tag).item( 0));}
		catch ( NullPointerException e) {}
		
		return ret;
	}
	
	/**
	 * Gets the text content of the specified tag element.
	 * @param node The element to get the text for.
	 * @return The text content of the element, or "".
	 */
	public static String getText( Node node)
	{
		String ret = "";
		
		// A NullPointerException here means the node is null or has no children, and "" is
		// returned. If the first child is an element rather than text, DOM reports a null node
		// value, and that null is returned.
		try { ret = node.getFirstChild().getNodeValue();}
		catch ( NullPointerException e) {}
		
		return ret;
	}
	
	/**
	 * Gets the first Element with this tag contained within the parent element.
	 * @param element The element to search within.
	 * @param tag The tag to search for.
	 * @return The first element found, or null.
	 */
	public static Element getElement( Element element, String tag)
	{
		Element ret = null;
		
		// Returns null when no element has the tag. Exceptions are logged only at debug level.
		try { ret = (Element)element.getElementsByTagName( tag).item( 0);}
		catch ( Exception e)
		{ 
			String msg = "getElement(): Element: " + element + " Tag: " + tag;
			if ( s_logger.isEnabledFor( Level.DEBUG))
	    		s_logger.log( Level.DEBUG, msg, e);
		}
		
		return ret;
	}
	
	/**
	 * Sets the element to contain a text node with the given text.
	 * All children are removed.
	 * @param element The element to set the text value for.
	 * @param text The text to insert into a text node as a child of element.
	 */
	public static void setText( Element element, String text)
	{
		// Children are removed from the end, because the NodeList is live. Removing from the front
		// would shift the remaining items and skip every other node.
		NodeList list = element.getChildNodes();
		
		// delete the old nodes
		for ( int i=list.getLength() - 1; i >= 0; i--)
			element.removeChild( list.item( i));
			
		// add the text node
		element.appendChild( element.getOwnerDocument().createTextNode( text));
	}
	
	/**
	 * Removes all nodes with teh specified tag element name.
	 * @param element The parent to the nodes to remove.
	 * @param tag The tag used to search for the nodes.
	 */
	public static void removeNodes( Element element, String tag)
	{
		// getElementsByTagName matches descendants at any depth, but removeChild on this element
		// accepts only its direct children. DOM throws for a deeper match, so every match must be
		// a direct child. The backwards loop is needed because the list is live.
		NodeList list = element.getElementsByTagName( tag);
		
		// delete the old nodes
		for ( int i=list.getLength() - 1; i >= 0; i--)
			element.removeChild( list.item( i));
	}
	
	/**
	 * Creates and returns a new empty DOM XML document.
	 * @return Empty document, or null if an error occured.
	 */
	public static Document getNewDocument()
	{
		Document d = null;
		
		try
		{
			// Returns null on failure, so callers must check before building on the document.
			d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch ( Exception e) 
    	{
    		if ( s_logger.isEnabledFor( Level.DEBUG))
    			s_logger.log( Level.DEBUG, "getNewDocument() exception", e);
		}
		return d;
	}
	
	/**
	 * Dynamically constructs a report component based on the report
	 * DOM node element, or returns null if an error occured.
	 * @param node The DOM node describing the component.
	 * @return The report component, or null.
	 */
	public static ReportComponent getReportComponent( Node node)
	{
		ReportComponent comp = null;
		String nodeName = node.getNodeName();		
		
		// Non-element nodes, such as text and comments, and unrecognised tag names all give null.
		// Callers can therefore pass every child node and skip the nulls.
		if ( node instanceof Element)
		{
			Element el = (Element)node;
			if ( nodeName.equals( "COMP"))
			{
				// Construct the component
				String name = ((Element)node).getAttribute( "class");
				
				try
				{
					// The "class" attribute must name a class that implements ReportComponent and
					// has a public constructor taking one Element. Any failure, such as a missing
					// class, a wrong constructor or a failed cast, is logged, and null is
					// returned.
					Constructor cons = Class.forName( name).getConstructor(
						new Class[] { Element.class});
		            	comp = (ReportComponent) cons.newInstance( new Object[] { el});
				}
				catch ( Exception e)
				{
		            if ( s_logger.isEnabledFor( Level.ERROR))
		            {
		            	s_logger.log( Level.ERROR,
		            		"Error constructing report component " + name, e);
		            }
				}
			}
			else if ( nodeName.equals( "COMPOUND_TABLE"))
			{
				comp = new CompoundTableInfo( el);
			}
			else if ( nodeName.equals( "TABLE"))
			{
				comp = new SimpleTableInfo( el);
			}
			else if ( nodeName.equals( "TABLE_TOTAL"))
			{
				comp = new TableTotalComponent( el);
			}
			else if ( nodeName.equals( "DYNAMIC_TEXT"))
			{
				comp = new DynamicTextComponent( el);
			}
			else if ( nodeName.equals( "TEXT"))
			{
				comp = new FixedTextComponent( el);
			}
			else if ( nodeName.equals( "REPEAT"))
			{
				comp = new RepeatComponent( el);
			}
		}
		
		return comp;
	}
	
	/**
	 * Takes a DOM report component (Element) and returns the ID
	 * iff it contains a suitable dynamic attribute.
	 * @param node DOM element to search for ID.
	 * @return ID of node iff node is dynamic, or else null.
	 */
	public static String getDynamicId( Element node)
	{
		// A missing attribute reads as "" in DOM, so it gives null. The "yes" check ignores case.
		if ( node.getAttribute( "dynamic").equalsIgnoreCase( "yes"))
			return node.getAttribute( "id");
		else
			return null;
	}
	
	/**
	 * Class to help summerise port information as text.
	 */
	private static class PortSummarizer
	{
		
		// where to stick the values
		private static final int NUMBER = 0;
		private static final int IF_INDEX = 1;
		// the number of types of this report
		private static final int TYPES = 2;
		
		// the lead in word for each of the value types 
		private static final String [] LEAD_IN = { DRTools.getString( "IDS_Ports"), DRTools.getString( "IDS_IfIndex")};
		
		public static String[] getPortSummary( DRPortInfo[] ports)
		{
			
			// find out what sort of device the port belongs to
			boolean isChassis = false;
			if ( ports != null && ports.length > 0)
			{
				// The Slot-or-Unit label for the whole summary is decided from the first port
				// alone. The ports are expected to come from a single node.
				isChassis = isPortOnChassis( ports[ 0]);
			}
			
			// This map to hold arrays of port values for each unit we find.
			// Maps Unit Number * Lists of values for both numbered and unnumbered ports.
			Map unitToPortValues = new TreeMap();

			// This holds aggregated ports.
			ArrayList aggs = new ArrayList();
			
			DRPortAggregationInfo.PortAggregationComparator cmp = new DRPortAggregationInfo.PortAggregationComparator();
			
			for ( int p=0; ports != null && p < ports.length; p++)
			{
				DRPortInfo port = ports[ p];
				
				// A trunk ID of -1 marks a port that is not aggregated. Every other port is
				// reported once through its aggregate and never appears in the unit's port lists.
				if ( port.getTrunkID() != -1)
				{
					// yes, it is an aggregate
					DRPortAggregationInfo agg = new DRPortAggregationInfo( port.getTrunkID(), port.getTrunkNumber());
					// Add to the vector of aggregates at the correct pos.
					int i;
					for ( i=0; i < aggs.size(); i++)
					{
						// A new aggregate that compares equal to one already held is dropped.
						// Otherwise it is inserted before the first entry it compares greater
						// than, so aggs stays in descending comparator order.
						int cmpResult = cmp.compare( agg, aggs.get( i));
						if ( cmpResult == 0)
							break;
						if ( cmpResult < 0)
							continue;
						aggs.add( i, agg);
						break;
					}					
					if ( i>= aggs.size())
						aggs.add( agg);
					continue;
				}
				
				// get the pointers to the lists for this unit.
				Integer u = new Integer( port.getUnitNum());
				List[] portValues = (List[]) unitToPortValues.get( u);
				if ( portValues == null)
				{
					portValues = new List[ TYPES];
					for ( int i=0; i < TYPES; i++)
						portValues[ i] = new ArrayList();
					unitToPortValues.put( u, portValues);
				}
				
				// work out where to store the port number/ifIndex
				int storeVal;
				int type;
				// A negative port number means the port has no number, so it is listed under its
				// ifIndex instead. One unit can therefore produce two lists, joined by ';'. For
				// example: "<unit label> 2: <ports label> 1-3; <ifIndex label> 100".
				if ( port.getPortNum() < 0)
				{
					storeVal = port.getIfIndex();
					type = IF_INDEX;
				}			
				else
				{
					storeVal = port.getPortNum();
					type = NUMBER;
				}
				
				portValues[ type].add( new Integer( storeVal));
			}
			
			// pull out the values...						
			String values[] = new String[ unitToPortValues.size() + aggs.size()];
			int index = 0;
			
			// Add the aggregates.
			for ( Iterator it = aggs.iterator(); it.hasNext();)
			{
				DRPortAggregationInfo agg = (DRPortAggregationInfo)it.next();
				values[ index++] = agg.getDescription();
			}
				
			// Create the port lists for each unit.
			for ( Iterator it = unitToPortValues.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry me = (Map.Entry)it.next();
				int last;
				StringBuffer sb = getStartOfUnitDescription( isChassis, me.getKey().toString());
				
				boolean addedData = false;
				List[] portValues = (List[])me.getValue();
				for ( int i=0; i < TYPES; i++)
				{			
					List currentValues = portValues[ i];
					Collections.sort( currentValues);
					if ( currentValues.size() > 0)
					{
						boolean inRange = false;
						
						Collections.sort( currentValues);
						
						if ( addedData)
							sb.append( ';');
						addedData = true;
							
						sb.append( ' ').append( LEAD_IN[ i]).append( ' ');
						int v = 0;
						// Consecutive values are collapsed into ranges. For example, sorted values
						// 1, 2, 3, 5, 7, 8 give "1-3, 5, 7-8". A range's end is written only when
						// the run breaks or the list ends. A repeated value is not consecutive, so
						// 4, 4 prints as "4, 4".
						last = ((Integer)currentValues.get( v)).intValue();
						sb.append( last); 					
						// Collapse consecutive values into ranges.
						for ( v=1; v< currentValues.size(); v++)
						{
							int next = ((Integer)currentValues.get( v)).intValue();
							
							if ( next == last + 1)
							{							
								if (!inRange)
								{
									sb.append( '-');
									inRange = true;
								}
								last = next;
							}
							else
							{
								if ( inRange)
								{
									inRange = false;
									sb.append( last);
								}
								sb.append( ',').append( ' ');
								sb.append( next);
								last = next;
							}
						}
						if ( inRange)
						{
							inRange = false;
							sb.append( last);
						}
					}
				}
				// Add the constructed String to the values array.
				values[ index++] = sb.toString();
			}
			
			return values;
		}
		
		private static StringBuffer getStartOfUnitDescription( boolean isChassis, String unitNum)
		{
			// Chassis ports are labelled by slot, all others by unit.
			String resouce = isChassis ? "IDS_Slot" : "IDS_Unit";
			StringBuffer sb = new StringBuffer( getString( resouce));
			return sb.append( ' ').append( unitNum).append( ':');
		}		
	}
	
}
