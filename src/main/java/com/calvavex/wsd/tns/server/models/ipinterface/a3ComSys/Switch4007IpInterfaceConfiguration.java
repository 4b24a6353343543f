/*
 * Creates an IP interface on a routing module of a modular switch over SNMP. sendGetIndexRequest
 * gathers the units that NMSwitch4007Sizing.isLayer3Module accepts and picks the first one with a
 * port on the new VLAN, or else the first such unit. It then derives an SNMP community extension
 * from that unit's index. An asynchronous get reads the interface status and the VLAN global
 * identifier, and its handler stores the VLAN ifIndex and starts the create-and-go row request
 * with the same extension. The no-argument callback reports the chosen unit's compound component
 * index, or none when no unit was chosen.
 */
package com.calvavex.wsd.tns.server.models.ipinterface.a3ComSys;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.models.sizing.switch4007.NMSwitch4007Sizing;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;
import com.calvavex.wsd.tns.server.nodemodel.ipinterface.NMIPInterfaceConfigurationEvent;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;

public class Switch4007IpInterfaceConfiguration extends A3ComSysIpInterfaceConfiguration
{

	private final static String COMMUNITY_EXTENSION_PREFIX = "slot_";
	private final static String COMMUNITY_EXTENSION_SUFFIX = ".1";


	/**
	 * ifIndex of the VLAN interface read from the device; -1 until handleGetIndexResponse
	 * succeeds.
	 */
	private int m_vlanIfIndex;

	/**
	 * Computed in sendGetIndexRequest from the chosen module and reused by
	 * sendCreateAndGoRowRequest, so the row request uses the same extension as the index request.
	 */
	private String m_communityExtension;

	/**
	 * Cached by getSizingIf; while the parent container returns none it stays null and is looked
	 * up again on the next call.
	 */
	private NMSizingInterface m_sizingIf;
	/**
	 * Routing module chosen for the new interface; while it is null, performClientCallback builds
	 * its event without a component index.
	 */
	private DRUnitInfo m_layer3ModuleConfigured;


    /**
     * Routing units found on the device, in the order the sizing interface listed them; null when
     * there are none.
     */
    private List          m_layer3Modules;


	public Switch4007IpInterfaceConfiguration()
	{
		super( false );
		m_vlanIfIndex = -1;
        m_layer3ModuleConfigured = null;
	}


	protected void sendGetIndexRequest()
	{
        m_layer3Modules = findLayer3Modules( getSizingIf() );
        // The module is chosen before anything is sent: with no routing units the client gets -1
        // at once and no SNMP request is issued.
        if( m_layer3Modules != null &&
            m_layer3Modules.size() != 0 )
            m_layer3ModuleConfigured = getLayer3ModuleToConfigure( getSizingIf(), m_layer3Modules,
                                                                   m_IpInterfaceToBeCreated.getTaggedPorts(),
                                                                   m_IpInterfaceToBeCreated.getUntaggedPorts() );
        else
        {
            performClientCallback(-1);
            return;
        }

		// Must run before createRequest, which takes the extension this sets.
		extractAndSetCommunityStringExtensions( m_layer3ModuleConfigured );

		NWRequest req = createRequest( m_communityExtension, m_communityExtension  );

        // The status and the VLAN global identifier are read back in handleGetIndexResponse.
        req.addAttribute("a3ComSysIpInterfaceStatus", -1, "0", null, 0);

        req.addAttribute("a3ComVlanIfGlobalIdentifier", -1, "0", null, 0);

        // The reply arrives asynchronously and is passed to handleGetIndexResponse, which drives
        // the next step.
        NWSnmpEventInterface snmpResponseHandler = new NWSnmpEventInterface() {
			public void handleSnmpEvent(NWSnmpEvent ev) {
				handleGetIndexResponse(ev);
			}
		};

		getDataAsync ( req, snmpResponseHandler, null );
	}

    private void handleGetIndexResponse(NWSnmpEvent ev )
    {
        NWRequest req = ev.getRequest();
        NWValueInfo valInfo = new NWValueInfo();

        // On success the next index and the VLAN ifIndex are taken from the reply and the
        // row-creation request follows; on any error the attempt ends and the client gets the
        // device's error code.
        if(!req.getRequestContainsAnyError())
        {
            extractAndSetNextIndex(req, valInfo);
		    m_vlanIfIndex = extractVlanIfIndex( req, valInfo );
            m_indexCount = 0;
            sendCreateAndGoRowRequest();
        }
        else
        {
            s_logger.log(Level.ERROR,
                         "Failed to create a new Ip Interface " +
                         m_IpInterfaceToBeCreated.toString() +
                         " \n  " + m_nodeInfo.getName() +
                         " error code = " + getFirstErrorInResponse( req ) );

            performClientCallback(getErrorCodeFromResponse( req ));
            return;
        }
    }

	protected void sendCreateAndGoRowRequest( )
	{
		// Relies on m_communityExtension from sendGetIndexRequest, so it must only run after that
		// step.
		NWRequest req =  createRequest( m_communityExtension, m_communityExtension );
		sendCreateAndGoRowRequest( req );
	}



	protected  int getIfIndex( )
	{
		return m_vlanIfIndex;
	}

	/**
	 * Returns the routing-module units in unit order, or null rather than an empty list when the
	 * sizing interface is null, reports no units, or lists no routing module.
	 */
	private static List findLayer3Modules( NMSizingInterface sizingIf )
	{
		Vector layer3ModulesOnDevice = null;

		if( sizingIf != null )
		{
			DRUnitInfo[] currentUnits = sizingIf.getUnitsInfo();

			if( currentUnits != null && currentUnits.length > 0 )
			{

    			for( int i = 0; i < currentUnits.length; i++ )
    			{
    				if( NMSwitch4007Sizing.isLayer3Module( currentUnits[ i ] ) )
    				{
    					if( layer3ModulesOnDevice == null )
    						layer3ModulesOnDevice = new Vector();

    					layer3ModulesOnDevice.addElement( currentUnits[ i ] );
    				}
                }

                return layer3ModulesOnDevice;
            }
        }

        return layer3ModulesOnDevice;
    }



    /**
     * Redoes the module search and converts the port info lists to port ID arrays, then applies
     * the same choice rule that sendGetIndexRequest uses.
     */
    public static DRUnitInfo getLayer3ModuleToConfigure( NMSizingInterface sizingIf,
                                                         List               taggedPorts,
                                                         List               untaggedPorts )
    {
		List layer3Modules = findLayer3Modules( sizingIf );
        return getLayer3ModuleToConfigure( sizingIf, layer3Modules,
                                           getPortIDArrayFromPortInfoList( taggedPorts ),
                                           getPortIDArrayFromPortInfoList( untaggedPorts ) );
	}



    /**
     * Casts each element to DRPortInfo and its id to DRPortID; a null list gives an empty array,
     * not null.
     */
    private static DRPortID[] getPortIDArrayFromPortInfoList( List portInfos )
    {
        DRPortID[] portIDs = null;
        if( portInfos != null )
        {
            portIDs = new DRPortID[ portInfos.size() ];
            for( int i = 0; i < portInfos.size(); i++ )
                portIDs[i] = (DRPortID)((DRPortInfo)portInfos.get(i)).getId();

            return portIDs;
        }

        portIDs = new DRPortID[0];
        return portIDs;
    }


    /**
     * Prefers a module that owns a port on the VLAN and otherwise falls back to the first routing
     * module, so the list must not be empty. Example: for modules [A, B] with a VLAN port only on
     * B it returns B; with no VLAN port on either it returns A.
     */
    private static DRUnitInfo getLayer3ModuleToConfigure( NMSizingInterface sizingIf,
                                                          List               layer3Modules,
                                                          DRPortID[]         taggedPortsOnVlan,
                                                          DRPortID[]         untaggedPortsOnVlan )
    {
        DRUnitInfo moduleWithVLANConfigured = getL3ModuleWithVLANConfigured( sizingIf,
                                                               layer3Modules,
                                                               taggedPortsOnVlan,
                                                               untaggedPortsOnVlan );

        if( moduleWithVLANConfigured == null ) {
            // No routing module has a port on the VLAN, so use the first routing module.
            moduleWithVLANConfigured = (DRUnitInfo) layer3Modules.get(0);
        }

        return( moduleWithVLANConfigured );
    }


    /**
     * Scans modules in list order, and within each module its ports in the order the sizing
     * interface gives them, comparing numeric port IDs. The first match wins, and for each port
     * tagged ports are checked before untagged ones. Returns null when nothing matches, when the
     * list is empty, or when sizingIf is null, because no ports can then be read.
     */
    private static DRUnitInfo getL3ModuleWithVLANConfigured( NMSizingInterface sizingIf,
                                                             List               layer3Modules,
                                                             DRPortID[]         taggedPortsOnVlan,
                                                             DRPortID[]         untaggedPortsOnVlan )
    {
  		if( layer3Modules != null && layer3Modules.size() > 0 )
  		{
  			for( int moduleCount = 0; moduleCount < layer3Modules.size(); moduleCount++ )
  			{
                DRPortInfo[] portsOnModule = null;
                if( sizingIf != null )
	  				portsOnModule = sizingIf.getPortsInfo( (DRUnitInfo)layer3Modules.get( moduleCount ) );

	  			if( portsOnModule != null && portsOnModule.length > 0 )
	  			{

	  				for( int portCount = 0; portCount < portsOnModule.length; portCount++ )
	  				{
	  					DRPortInfo currentPort = portsOnModule[ portCount ];

                        if( taggedPortsOnVlan != null )
                        {
                            for( int arraycount = 0; arraycount < taggedPortsOnVlan.length; arraycount++ )
                                if( currentPort.getId().getID() == taggedPortsOnVlan[ arraycount ].getID() )
                                    return (DRUnitInfo)layer3Modules.get( moduleCount );
                        }

                        if( untaggedPortsOnVlan != null )
                        {
                            for( int arraycount = 0; arraycount < untaggedPortsOnVlan.length; arraycount++ )
                                if( currentPort.getId().getID() == untaggedPortsOnVlan[ arraycount ].getID() )
                                    return (DRUnitInfo)layer3Modules.get( moduleCount );
                        }
	  				}
                }
  			}

            return null;
  		}

        return null;
    }




	private void extractAndSetCommunityStringExtensions( DRUnitInfo moduleWithVLANConfigured )
	{
		// Example: index "3" gives "slot_3.1", while index "3.2" already contains a dot and stays
		// "slot_3.2".
		m_communityExtension = COMMUNITY_EXTENSION_PREFIX + moduleWithVLANConfigured.getIndex();

		if( moduleWithVLANConfigured.getIndex().indexOf( "." ) == -1 )
			m_communityExtension = m_communityExtension + COMMUNITY_EXTENSION_SUFFIX;
	}



	protected NMSizingInterface getSizingIf()
	{
		// Looked up lazily from the parent container by interface name and kept for later calls.
		if( m_sizingIf == null )
			m_sizingIf = (NMSizingInterface)m_parentContainer.getInterface("com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface","");
		return m_sizingIf;
	}

	protected void performClientCallback()
	{
		NMIPInterfaceConfigurationEvent cbEvent = null;

        // With no chosen module, the event is built without a component index.
        if( m_layer3ModuleConfigured != null )
            cbEvent = new NMIPInterfaceConfigurationEvent( m_layer3ModuleConfigured.getCompoundComponentIndex(), m_client, m_responseThread );
		else
			cbEvent = new NMIPInterfaceConfigurationEvent( m_client, m_responseThread );

		cbEvent.execute();
    }
}
