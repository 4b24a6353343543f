package com.calvavex.wsd.tns.server.models.vlan.a3comvlan;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANConfiguration;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMCreateVLANData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMEditVLANsData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationElement;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Base for creating and editing VLANs on a device through a chain of asynchronous SNMP requests.
 * Subclasses supply the task order and the device-specific descriptions. Progress is held in
 * instance fields, so starting createVLAN or editVLANs while another operation is in flight
 * overwrites its state.
 */
public abstract class a3ComVLANConfiguration
	extends NMVLANConfigurationElement
		implements NMVLANConfigurationInterface, a3ComVLANConsts 
{
	//
	//  The different sets of tasks for simple tasks
	//
	protected final int CREATE_VLAN = 1;
	protected final int EDIT_VLAN = 2;
	
	//
	//  The different tasks for CreateVLAN
	//
	protected final int CRE_GET_NEXT_IFINDEX = 1;
	protected final int CRE_CREATE_VLAN = 2;
	protected final int CRE_SET_VLAN = 3;
	protected final int CRE_ACTIVATE_VLAN = 13;
	protected final int CRE_CREATE_TAG = 4;
	protected final int CRE_SET_TAG = 5;
	protected final int CRE_ACTIVATE_TAG = 6;
	protected final int CRE_ADD_MAPPING = 7;
	protected final int CRE_ADD_UNTAGGED_PORTS = 8;
	protected final int CRE_ADD_TAGGED_PORTS = 9;
	protected final int CRE_ADD_FIRST_TAGGED_PORT = 10;
	protected final int CRE_ADD_REST_TAGGED_PORTS = 11;
	protected final int CRE_REMOVE_ADD_TAGGED_PORTS = 12;
	protected final int CRE_ADD_BACKPLANE_PORTS = 14;
	protected final int CRE_ADD_FABRIC_BACKPLANE_PORTS = 15;
	
	//
	//  The different tasks for EditVLANs
	//
	protected final int EDI_CREATE_VLANS = 51;
	protected final int EDI_ADD_UNTAGGED_PORTS = 52;
	protected final int EDI_ADD_TAGGED_PORTS = 53;
	protected final int EDI_REMOVE_UNTAGGED_PORTS = 54;
	protected final int EDI_REMOVE_TAGGED_PORTS = 55;
	protected final int EDI_ADD_TAG_AND_PORTS = 56;
	
	//
	//  The different preparatory tasks
	//
	protected final int GET_VLAN_IF_MAPS = 101;
	protected final int GET_TRUNK_MEMBERS = 102;
	
	//
	//  The different placeholder types
	//
	protected final int PH_ADD_PORT_MEMBER = 1;
	protected final int PH_ADD_TAG_ENTRY = 2;
	protected final int PH_SET_TAG_TYPE = 3;
	protected final int PH_ADD_MAPPING = 4;
	protected final int PH_SET_TAG_ID = 5;
	
	private static Logger s_logger =
		Logger.getLogger( a3ComVLANConfiguration.class.getName() );
		
	protected NMConfigurationEventInterface m_client;
	protected CMCommandQueue m_responseThread;
	protected NMCreateVLANData m_createVLANData;
	protected NMEditVLANsData m_editVLANsData;
	
	boolean m_ipInterfaceToBeCreatedLater = false;
	
	/**
	 * Holds the last value read by CRE_GET_NEXT_IFINDEX. Both createVlanIfEntry and
	 * createVlanEncapsEntry copy it, so the task list needs a fresh fetch between them to give the
	 * VLAN and the tag different indexes.
	 */
	private String m_nextIfIndex;
	private String m_vlanIfIndex;
	private String m_tagIfIndex;
	private String m_vlanId;
	/**
	 * Keys are VLAN IDs as decimal strings. Values are the VLAN interface ifIndex here and the
	 * 802.1Q tag ifIndex in the tagged map. GET_VLAN_IF_MAPS must run before any edit task that
	 * reads them.
	 */
	private Map m_vlanToIfIndex;
	private Map m_taggedVlanToIfIndex;
	/**
	 * Integer port indexes (see getPortIndex) added as untagged by addUntaggedPorts, consulted by
	 * removeUntaggedPorts. Cleared at the start of each edit.
	 */
	private List m_movedPorts = new ArrayList();
	/**
	 * Holds NWRequest or RequestPlaceHolder entries, sent one per reply.
	 */
	private List m_requestList;
	
	protected List m_tasks;
	protected int m_currTask;
	
	protected List m_backplanePorts;
	
	/**
	 * Each trunk member's ifIndex maps to the list shared by all members of its trunk, and to the
	 * trunk's ifIndex. GET_TRUNK_MEMBERS must run before any backplane task reads these maps.
	 */
	protected Map m_portToMembers;
	protected Map m_portToTrunkIndex;
	
	//
	//  Abstract methods
	//
	protected abstract List getTaskList( int p_task );
	protected abstract boolean membersAreUpdatedAutomatically();
	protected abstract boolean useTrunkIndexes();
	protected abstract String getBackplaneDescr();
	protected abstract String getTrunkDescr();
	
	//
	//  State machine
	//
	protected void gotoNextTask()
	{
		// Each task method must either send exactly one request, whose reply through
		// RequestHandler continues the chain, or call gotoNextTask itself. An empty list reports
		// success to the client.
		if ( m_tasks.size() > 0 )
		{
			m_currTask = ((Integer) m_tasks.remove( 0 )).intValue();
			if ( s_logger.isEnabledFor( Level.DEBUG ) )
				s_logger.log( Level.DEBUG,
					"Moving onto the next task: " + m_currTask );
				
			switch( m_currTask )
			{
				case CRE_GET_NEXT_IFINDEX: getNextVirtualIfIndex(); break;
				case CRE_CREATE_VLAN: createVlanIfEntry(); break;
				case CRE_SET_VLAN: setVlanIfEntry(); break;
				case CRE_CREATE_TAG: createVlanEncapsEntry(); break;
				case CRE_SET_TAG: setVlanEncapsEntry(); break;
				case CRE_ACTIVATE_TAG: activateVlanEncapsEntry(); break;
				case CRE_ADD_MAPPING: addVlanToTagMapping(); break;
				case CRE_ADD_UNTAGGED_PORTS: createUntaggedPortMembers(); break;
				case CRE_ADD_TAGGED_PORTS: createTaggedPortMembers( false ); break;
				case CRE_ADD_FIRST_TAGGED_PORT: createFirstTaggedPort(); break;
				case CRE_ADD_REST_TAGGED_PORTS: createTaggedPortMembers( true ); break;
				case CRE_REMOVE_ADD_TAGGED_PORTS: removeAddUntaggedPorts(); break;
				case CRE_ACTIVATE_VLAN: activateVlanIfEntry(); break;
				case CRE_ADD_BACKPLANE_PORTS: addBackplanePorts(); break;
				case CRE_ADD_FABRIC_BACKPLANE_PORTS: addFabricBackplanePorts(); break;
					
				case EDI_CREATE_VLANS: createVlansForEdit(); break;
				case EDI_ADD_UNTAGGED_PORTS: addUntaggedPorts(); break;
				case EDI_ADD_TAGGED_PORTS: addTaggedPorts(); break;
				case EDI_REMOVE_UNTAGGED_PORTS: removeUntaggedPorts(
					membersAreUpdatedAutomatically() ); break;
				case EDI_REMOVE_TAGGED_PORTS: removeTaggedPorts(); break;
				case EDI_ADD_TAG_AND_PORTS: addTaggedPortsAndTags(); break;
				
				case GET_VLAN_IF_MAPS: getVlanIfIndexMaps(); break;
				case GET_TRUNK_MEMBERS: getTrunkMembers(); break;
				
				default:
				{
					if ( s_logger.isEnabledFor( Level.ERROR ) )
						s_logger.log( Level.ERROR,
							"Couldn't understand one of the tasks (" +
							m_currTask + ")" );
					// An unknown code fails the whole operation with error 1.
					failed( 1 );
				}
			}
		}
		else
			finished();
	}
	
	protected void finished()
	{
		NMConfigurationEvent cbEvent = new NMConfigurationEvent( 
			m_client, m_responseThread );
		cbEvent.execute();
	}
	
	/**
	 * Reports the error, then resets m_currTask to 0, which matches no case in RequestHandler, and
	 * empties the task list.
	 */
	protected void failed( int p_error )
	{
		NMConfigurationEvent cbEvent = new NMConfigurationEvent( 
			m_client, m_responseThread );
		cbEvent.setConfigurationError( p_error );
		cbEvent.execute();
		m_currTask = 0;
		m_tasks = new ArrayList();
	}
	
	/**
	 * When the subclass uses trunk indexes, a port in a trunk is addressed by its trunk ID. For
	 * example, ifIndex 12 with trunk ID 3 gives 3, and trunk ID -1 gives 12.
	 */
	protected int getPortIndex( DRPortInfo p_portInfo )
	{
		int ifIndex = p_portInfo.getIfIndex();
		if ( useTrunkIndexes() )
		{
			int trunkId = p_portInfo.getTrunkID();
			ifIndex = ( trunkId != -1 ) ? 
						trunkId : ifIndex;
		}
		return ifIndex;
	}
	
	//
	//  Methods for the creation of a VLAN
	//
	public void createVLAN( NMCreateVLANData p_vlanCreateData, 
		boolean p_isIPInterfaceToBeCreatedLater,
		NMConfigurationEventInterface p_client,
		CMCommandQueue p_responseThread )
	{
		// Clearing the edit data makes getPortsForEditVLANs return nothing. The indexes are reset
		// so values from an earlier run are not reused.
		m_editVLANsData = null;
		m_createVLANData = p_vlanCreateData;
		m_ipInterfaceToBeCreatedLater = p_isIPInterfaceToBeCreatedLater;
		m_client = p_client;
		m_responseThread = p_responseThread;
		
		m_nextIfIndex = null;
		m_vlanIfIndex = null;
		m_tagIfIndex = null;
		
		m_tasks = getTaskList( CREATE_VLAN );
		gotoNextTask();
	}
	
	/**
	 * Returns an empty array, never null, when there is no create data.
	 */
	protected DRPortInfo[] getPortsForCreateVLAN( boolean p_tagged )
	{
		DRPortInfo[] portInfos = new DRPortInfo[ 0 ];
		if ( m_createVLANData != null )
		{
			List portList = p_tagged ?
				m_createVLANData.getTaggedPorts() :
				m_createVLANData.getUntaggedPorts();
			portInfos = (DRPortInfo[])portList.toArray( 
				new DRPortInfo[ portList.size() ] );
		}
		
		return portInfos;
	}
	
	private void getNextVirtualIfIndex()
	{
		//
		//  Create the SNMP request
		//
		NWRequest req = createRequest();
		
		req.addAttribute( "a3ComNextAvailableVirtIfIndex", 0, 
			"0", null, 0 );
		
		getDataAsync( req, new RequestHandler(), null );
	}
	
	private void createVlanIfEntry()
	{
		if ( ( m_nextIfIndex != null ) &&
			( m_nextIfIndex.length() > 0 ) )
		{
			// The row is created with createAndWait, so it stays inactive until CRE_ACTIVATE_VLAN
			// sets it active after its columns are filled.
			m_vlanIfIndex = m_nextIfIndex;
			
			//
			//  Create the request
			//
			NWRequest req = createRequest();
			
			req.addAttribute( "a3ComVlanIfStatus", 0,
				m_vlanIfIndex, "createAndWait", 0 );
			
			setDataAsync( req, new RequestHandler(), null );
		}
		else
		{
			if ( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, 
					"Failed to create the VLAN table entry " +
					"since there was no available ifIndex." );
			failed( 1 );
		}
	}
	
	private void setVlanIfEntry()
	{
		DRDot1QVLANID vlanId = m_createVLANData.getVLANID();
		String index = Integer.toString( vlanId.intValue() );
		
		NWRequest req = createRequest();
		// The global identifier is the 802.1Q VLAN ID, for example "20" for VLAN 20.
		req.addAttribute( "a3ComVlanIfGlobalIdentifier", 
			0, m_vlanIfIndex, index, 0 );
		
		String vlanDescr = m_createVLANData.getVLANName().toString();
		req.addAttribute( "a3ComVlanIfDescr", 0,
			m_vlanIfIndex, vlanDescr, 0 );
			
		// The type is set only when the caller plans an IP interface and the subclass hook agrees;
		// the base hook returns false.
		if ( m_ipInterfaceToBeCreatedLater &&
			setA3ComVlanIfTypeIfAnIPInterfaceIsToBeCreated() )
		{
			req.addAttribute( "a3ComVlanIfType", 0,
				m_vlanIfIndex, "vlanIPProtocol", 0 );
		}
		
		setDataAsync( req, new RequestHandler(), null );
	}
	
	protected boolean setA3ComVlanIfTypeIfAnIPInterfaceIsToBeCreated()
	{
		return false;
	}
	
	private void activateVlanIfEntry()
	{
		NWRequest req = createRequest();
		
		req.addAttribute( "a3ComVlanIfStatus", 0,
			m_vlanIfIndex, "active", 0 );
		
		setDataAsync( req, new RequestHandler(), null );
	}
	
	private void createVlanEncapsEntry()
	{
		if ( ( m_nextIfIndex != null ) &&
			( m_nextIfIndex.length() > 0 ) )
		{
			m_tagIfIndex = m_nextIfIndex;
			
			//
			//  Create the request
			//
			NWRequest req = createRequest();
			
			req.addAttribute( "a3ComVlanEncapsIfStatus", 0,
				m_tagIfIndex, "createAndWait", 0 );
			
			setDataAsync( req, new RequestHandler(), null );
		}
		else
		{
			if ( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, 
					"Failed to create the VLAN Encapsulation table entry " +
					"since there was no available ifIndex." );
			failed( 1 );
		}
	}
	
	private void setVlanEncapsEntry()
	{
		NWRequest req = createRequest();
		
		req.addAttribute( "a3ComVlanEncapsIfType", 0,
			m_tagIfIndex, "vlanEncaps8021q", 0 );
		
		setDataAsync( req, new RequestHandler(), null );
	}
	
	/**
	 * Runs in two steps within CRE_SET_TAG. The reply confirming the type sends the tag value, and
	 * the reply to that lacks the type attribute, so it returns true and the task advances.
	 */
	private boolean handleSetVlanEncapsEntry( NWRequest p_response )
	{
		boolean finished = false;
		
		if ( p_response.findAttribute( "a3ComVlanEncapsIfType",
				0 ) )
		{
			NWRequest req = createRequest();
			
			int vlanId = m_createVLANData.getVLANID().intValue();
			
			req.addAttribute( "a3ComVlanEncapsIfTag", 0,
				m_tagIfIndex, Integer.toString( vlanId ),
				0 );
			
			setDataAsync( req, new RequestHandler(), null );
		}
		else
			finished = true;
		
		return finished;
	}
	
	private void activateVlanEncapsEntry()
	{
		NWRequest req = createRequest();
		
		req.addAttribute( "a3ComVlanEncapsIfStatus", 0,
			m_tagIfIndex, "active", 0 );
		
		setDataAsync( req, new RequestHandler(), null );
	}
	
	protected void delayAfterActivateTag() {}
	
	/**
	 * For example, VLAN interface 1001 and tag 1002 give index "1001.1002". Both indexes must be
	 * known, or the operation fails.
	 */
	private void addVlanToTagMapping()
	{
		//
		//  The index is "vlanIdIfIndex.tagIfIndex"
		//
		if ( ( m_vlanIfIndex != null ) &&
			( m_vlanIfIndex.length() > 0 ) &&
			( m_tagIfIndex != null ) &&
			( m_tagIfIndex.length() > 0 ) )
		{
			StringBuffer indexBuff = new StringBuffer( m_vlanIfIndex );
			indexBuff.append( '.' ).append( m_tagIfIndex );
			
			//
			//  Create the request
			//
			NWRequest req = createRequest();
			
			req.addAttribute( "ifStackStatus", 0,
				indexBuff.toString(), "createAndGo", 0 );
			
			setDataAsync( req, new RequestHandler(), null );
		}
		else
		{
			if ( s_logger.isEnabledFor( Level.ERROR ) )
				s_logger.log( Level.ERROR, 
					"Failed to create the VLAN to tag mapping because" +
					"I didn't know one of the ifIndex values." );
			failed( 1 );
		}
	}
	
	/**
	 * Ports are mapped under the tag index; untagged ports go under the VLAN index. With
	 * p_omitFirst set, index 0 is skipped because CRE_ADD_FIRST_TAGGED_PORT has already mapped it.
	 * A single tagged port therefore leaves nothing to send, and the task just advances.
	 */
	private void createTaggedPortMembers( boolean p_omitFirst )
	{
		int minSize = p_omitFirst ? 2 : 1;
		DRPortInfo[] taggedPorts = getPortsForCreateVLAN( true );
		if ( ( taggedPorts != null ) && ( taggedPorts.length >= minSize ) )
		{
			NWRequest req = createRequest();
			
			for ( int i = minSize - 1; i < taggedPorts.length; i++ )
			{
				//
				//  Build the index values
				//
				StringBuffer indexBuff = new StringBuffer( m_tagIfIndex );
				indexBuff.append( '.' ).append( getPortIndex( taggedPorts[ i ] ) );
				
				//
				//  Add the mapping to the tagged port for the tag
				//
				req.addAttribute( "ifStackStatus", 0,
					indexBuff.toString(), "createAndGo", 0 );
			}
			
			setDataAsync( req, new RequestHandler(), null );
		}
		else
			gotoNextTask();
	}
	
	private void createUntaggedPortMembers()
	{
		DRPortInfo[] untaggedPorts = getPortsForCreateVLAN( false );
		if ( ( untaggedPorts != null ) && ( untaggedPorts.length > 0 ) )
		{
			NWRequest req = createRequest();
			
			for ( int i = 0; i < untaggedPorts.length; i++ )
			{
				//
				//  Build the index value
				//
				StringBuffer indexBuff = new StringBuffer( m_vlanIfIndex );
				indexBuff.append( '.' ).append( getPortIndex( untaggedPorts[ i ] ) );
				
				//
				//  Add the untagged port to the VLAN
				//
				req.addAttribute( "ifStackStatus", 0,
					indexBuff.toString(), "createAndGo", 0 );
			}
			
			setDataAsync( req, new RequestHandler(), null );
		}
		else
			gotoNextTask();
	}
	
	private void createFirstTaggedPort()
	{
		DRPortInfo[] taggedPorts = getPortsForCreateVLAN( true );
		if ( ( taggedPorts != null ) && ( taggedPorts.length > 0 ) )
		{
			//
			//  Build the index value
			//
			StringBuffer indexBuff = new StringBuffer( m_tagIfIndex );
			indexBuff.append( '.' ).append( getPortIndex( taggedPorts[ 0 ] ) );
			
			//
			//  Create the request
			//
			NWRequest req = createRequest();
			req.addAttribute( "ifStackStatus", 0,
				indexBuff.toString(), "createAndGo", 0 );
			
			setDataAsync( req, new RequestHandler(), null );
		}
		else
			gotoNextTask();
	}
	
	/**
	 * Reads both whole tables so the reply handler can find existing memberships of the ports
	 * being added untagged.
	 */
	private void removeAddUntaggedPorts()
	{
		NWRequest req = createRequest();
		
		//
		//  Get the ifStackStatus table so we can remove the old entries
		//
		req.addAttribute( "ifStackStatus", -1, 
			"0", null, 0 );
		req.addAttribute( "a3ComVlanIfStatus", -1, 
			"0", null, 0 );
		
		getDataAsync( req, new RequestHandler(), null );
	}
	
	/**
	 * A mode 1 reply is treated as the table read; any other is the reply to the destroy request
	 * and ends the task.
	 */
	private boolean handleRemoveAddUntaggedPorts( NWRequest p_response )
	{
		boolean finished = false;
		if ( p_response.getMode() == NWRequest.GET_REQUEST )
		{
			//
			//  Lists of the active VLANs and of the ports being moved
			//
			ArrayList untaggedVlans = new ArrayList();
			ArrayList addTaggedPorts = new ArrayList();
			
			//
			//  Get the indexes of the untagged ports being added
			//
			DRPortInfo[] untaggedPorts = getPortsForCreateVLAN( false );
			for ( int i = 0; i < untaggedPorts.length; i++ )
				addTaggedPorts.add( Integer.toString( 
					getPortIndex( untaggedPorts[ i ] ) ) );
			
			//
			//  Get all active VLANs; every existing mapping of a moved
			//  port to one of them is removed.
			//
			NWValueInfo value = new NWValueInfo();
			String index = "0";
			while( p_response.nextValue( "a3ComVlanIfStatus",
				0, index, value ) )
			{
				index = value.getIndex();
				if ( "active".equals( value.getValue() ) )
					untaggedVlans.add( index );
			}
			
			//
			//  Create a new request for the removal of one old ifStackStatus
			//	entry for each of the ports that is being moved.
			//
			NWRequest req = createRequest();
			boolean emptyReq = true;
			
			index = "0";
			while( p_response.nextValue( "ifStackStatus",
				0, index, value ) )
			{
				index = ( value.getIndex() );
				// The VLAN part is everything before the last dot. For example, "1001.7" gives
				// VLAN "1001" and port "7".
				String vlan = index.substring( 0, index.lastIndexOf( '.' ) );
				String port = index.substring( index.lastIndexOf( '.' ) + 1 );
				
				//
				//  If it's an index for a move we need to perform then 
				//  remove it!
				//
				if ( addTaggedPorts.contains( port ) && 
					untaggedVlans.contains( vlan ) )
				{
					req.addAttribute( "ifStackStatus", 0,
						index, "destroy", 0 );
					emptyReq = false;
				}
			}
			
			if ( !emptyReq )
				setDataAsync( req, new RequestHandler(), null );
			else
				finished = true;
		}
		else
			finished = true;
		
		return finished;
	}
	
	private void addBackplanePorts()
	{
		NWRequest req = createRequest();
		req.addAttribute( "ifDescr", -1, "0",
			null, 0 );
		getDataAsync( req, new RequestHandler(), null );
	}
	
	/**
	 * The request that maps the current VLAN (m_vlanIfIndex) to its tag (m_tagIfIndex).
	 */
	private NWRequest createVlanToTagMappingRequest()
	{
		NWRequest req = createRequest();
		req.addAttribute( "ifStackStatus", 0,
			new StringBuffer( m_vlanIfIndex ).append( '.' ).
				append( m_tagIfIndex ).toString(), "createAndGo", 0 );
		return req;
	}
	
	/**
	 * Clears the current VLAN and asks for the next free interface index when VLANs of the
	 * given set are still to be created.
	 *
	 * @return true when none is left, so the task is complete
	 */
	private boolean requestNextVlanToCreate( Set p_vlanList )
	{
		m_vlanIfIndex = null;
		m_tagIfIndex = null;
		m_vlanId = null;
		
		if ( p_vlanList.isEmpty() )
			return true;
		
		NWRequest req = createRequest();
		req.addAttribute( "a3ComNextAvailableVirtIfIndex", 
			0, "0", null, 0 );
		getDataAsync( req, new RequestHandler(), p_vlanList );
		return false;
	}
	
	/**
	 * A mode 1 reply is the ifDescr walk. It queues one tag-to-port mapping per backplane port,
	 * with the VLAN-to-tag mapping inserted after the first one, or alone when there is none. Each
	 * later reply sends the next queued request until the queue is empty.
	 */
	private boolean handleAddBackplanePorts( NWRequest p_response )
	{
		boolean result = false;
		if ( p_response.getMode() == NWRequest.GET_REQUEST )
		{
			//
			//  Parse the response to get the port information
			//
			ArrayList indexes = new ArrayList();
			NWValueInfo value = new NWValueInfo();
			NWObjectID index = new NWObjectID( new long[] { 0 } );
			while ( p_response.nextGoodValue( "ifDescr",
				0, index, value ) )
			{
				index = value.getRawIndex();
				
				//
				//  If it is a backplane port then store the index
				//
				String descr = value.getValue();
				String search = getBackplaneDescr();
				if ( ( descr != null ) && ( search != null ) &&
					( descr.indexOf( search ) != -1 ) )
					indexes.add( value.getIndex() );
			}
			
			//
			//  Store the requests for the creation of mappings now and
			//  then send them one by one.
			//
			m_requestList = new ArrayList();
			
			//
			//  Add the VLAN to Tag mapping
			//
			boolean addedMapping = false;
			
			while ( !indexes.isEmpty() )
			{
				String portIndex = (String)indexes.remove( 0 );
				
				//
				//  Check if the current port is a trunk port or a trunk member
				//
				List trunkMembers = (List)m_portToMembers.get( portIndex );
				// When a port belongs to a trunk, its remaining members are dropped from the queue
				// and the trunk index is used, so each trunk is mapped once.
				if ( trunkMembers != null )
				{
					//
					//  Exclude all members from the list and just use 
					//	one port for the trunk
					//
					indexes.removeAll( trunkMembers );
					portIndex = (String)m_portToTrunkIndex.get( portIndex );
				}
				
				NWRequest req = createRequest();
				StringBuffer indexBuff = new StringBuffer( m_tagIfIndex ).
					append( '.' ).append( portIndex );
				req.addAttribute( "ifStackStatus", 0,
					indexBuff.toString(), "createAndGo", 
					0 );
				
				m_requestList.add( req );
				
				//
				//  Add the mapping for the VLAN to the tag
				//
				if ( !addedMapping )
				{
					m_requestList.add( createVlanToTagMappingRequest() );
					addedMapping = true;
				}
			}
			
			//
			//  Without backplane ports the VLAN is still mapped to the tag
			//
			if ( !addedMapping )
				m_requestList.add( createVlanToTagMappingRequest() );
			
			//
			//  Send the first request
			//
			NWRequest firstReq = (NWRequest)m_requestList.remove( 0 );
			setDataAsync( firstReq, new RequestHandler(), null );
		}
		else
		{
			if ( !m_requestList.isEmpty() )
				setDataAsync( (NWRequest)m_requestList.remove( 0 ), 
					new RequestHandler(), null );
			else
				result = true;
		}
		
		return result;
	}
	
	/**
	 * Collects the backplane ports of every unit that holds a configured port, taking each unit
	 * once. The first port is sent alone with null client data, which is how the reply handler
	 * recognises this stage.
	 */
	private void addFabricBackplanePorts()
	{
		//
		//  Create a list of backplane ports
		//
		m_backplanePorts = new ArrayList();
		
		//
		//  Get the list of ports that are configured for creation/edit
		//
		List configuredPorts = new ArrayList();
		if ( m_createVLANData != null )
		{
			configuredPorts.addAll( m_createVLANData.getTaggedPorts() );
			configuredPorts.addAll( m_createVLANData.getUntaggedPorts() );
		}
		
		//
		//  Get all the units for the configured ports
		//
		Iterator iter = configuredPorts.iterator();
		List units = new ArrayList();
		while( iter.hasNext() )
		{
			DRPortInfo portInfo = (DRPortInfo)iter.next();
			DRUnitInfo unit = m_nodeInfo.getUnitWithPort( 
				(DRPortID) portInfo.getId() );
			if ( !units.contains( unit ) )
			{
				units.add( unit );
				// The base getBackplanePortsForUnit returns null, so a subclass whose task list
				// uses this task must override it to return a collection.
				m_backplanePorts.addAll( getBackplanePortsForUnit( unit ) );
			}
		}
		
		if ( m_backplanePorts.size() > 0 )
		{
			NWRequest req = createRequest();
			
			String portIndex = (String)m_backplanePorts.remove( 0 );
			
			//
			//  Check if the current port is a trunk port or a trunk member
			//
			List trunkMembers = (List)m_portToMembers.get( portIndex );
			if ( trunkMembers != null )
			{
				//
				//  Exclude all members from the list and just use 
				//	one port for the trunk
				//
				m_backplanePorts.removeAll( trunkMembers );
				portIndex = (String)m_portToTrunkIndex.get( portIndex );
			}
			
			StringBuffer indexBuff = new StringBuffer( m_tagIfIndex ).
				append( "." ).append( portIndex );
			req.addAttribute( "ifStackStatus", 0,
				indexBuff.toString(), "createAndGo", 0 );
			setDataAsync( req, new RequestHandler(), null );
		}
		else
			gotoNextTask();
	}
	
	/**
	 * The stage is chosen by client data. Null means the first port is done, so the VLAN-to-tag
	 * mapping is sent with the port list. Non-null means all remaining ports are sent in one
	 * request. An empty list on the next reply ends the task.
	 */
	private boolean handleAddFabricBackplanePorts( NWSnmpEvent p_incomingEvent )
	{
		boolean result = false;
		if ( p_incomingEvent.getData() == null )
		{
			NWRequest req = createRequest();
			
			StringBuffer indexBuff = new StringBuffer( m_vlanIfIndex ).
				append( "." ).append( m_tagIfIndex );
			req.addAttribute( "ifStackStatus", 0,
				indexBuff.toString(), "createAndGo", 0 );
			setDataAsync( req, new RequestHandler(), m_backplanePorts );
		}
		else
		{	
			if ( !m_backplanePorts.isEmpty() )
			{
				NWRequest req = createRequest();
				
				while( !m_backplanePorts.isEmpty() )
				{
					String portIndex = (String)m_backplanePorts.remove( 0 );
					
					//
					//  Check if the current port is a trunk port or a trunk
					//  member
					//
					List trunkMembers = (List)m_portToMembers.get( portIndex );
					if ( trunkMembers != null )
					{
						//
						//  Exclude all members from the list and just use 
						//	one port for the trunk
						//
						m_backplanePorts.removeAll( trunkMembers );
						portIndex = (String)m_portToTrunkIndex.get( portIndex );
					}
					
					StringBuffer indexBuff = new StringBuffer( m_tagIfIndex ).
						append( "." ).append( portIndex );
					req.addAttribute( "ifStackStatus", 0,
						indexBuff.toString(), "createAndGo", 0 );
				}
				setDataAsync( req, new RequestHandler(), m_backplanePorts );
			}
			else
			{
				result = true;
				m_backplanePorts = null;
			}
		}
		
		return result;
	}
	
	//
	//  Methods for the editing of a VLAN
	//
	public void editVLANs( NMEditVLANsData p_editsToBeMadeToVLANs,
		NMConfigurationEventInterface p_client,
		CMCommandQueue p_responseThread )
	{
		m_createVLANData = null;
		m_editVLANsData = p_editsToBeMadeToVLANs;
		m_client = p_client;
		m_responseThread = p_responseThread;
		m_movedPorts.clear();
		
		m_tasks = getTaskList( EDIT_VLAN );
		gotoNextTask();
	}
	
	/**
	 * Untagged additions hold a single VLANPorts, so p_vlanId is not used for them. For the other
	 * lists, a null p_vlanId gathers the ports of every VLAN, and a given ID stops at its first
	 * matching entry. Never returns null.
	 */
	protected DRPortInfo[] getPortsForEditVLANs( 
		DRDot1QVLANID p_vlanId, boolean p_tobeAdded, boolean p_tagged )
	{
		DRPortInfo[] portInfos = new DRPortInfo[ 0 ];
		if ( m_editVLANsData != null )
		{
			if ( p_tobeAdded && !p_tagged )
			{
				NMEditVLANsData.VLANPorts vlansData = 
					m_editVLANsData.getUntaggedPortsToBeAdded();
					
				if ( vlansData != null )
				{
					List portList = vlansData.getPorts();
					portInfos = (DRPortInfo[])portList.toArray( 
						new DRPortInfo[ portList.size() ] );
				}
			}
			else
			{
				List allVlans = new ArrayList();
				
				if ( p_tobeAdded && p_tagged )
				  	allVlans = m_editVLANsData.getTaggedPortsToBeAdded();
				else if ( !p_tobeAdded && p_tagged )
				  	allVlans = m_editVLANsData.getTaggedPortsToBeRemoved();
				else if ( !p_tobeAdded && !p_tagged )
				  	allVlans = m_editVLANsData.getUntaggedPortsToBeRemoved();
				
				if ( allVlans != null )
				{
					Iterator vlanIter = allVlans.iterator();
					List portList = new ArrayList();
					while( vlanIter.hasNext() )
					{
						NMEditVLANsData.VLANPorts vp = 
							(NMEditVLANsData.VLANPorts)vlanIter.next();
						if ( vp.getVLAN().equals( p_vlanId ) ||
							( p_vlanId == null ) )
						{
							portList.addAll( vp.getPorts() );
							if ( p_vlanId != null )
								break;
						}
					}
					
					portInfos = (DRPortInfo[])portList.toArray( 
						new DRPortInfo[ portList.size() ] );
				}
			}
		}
		
		return portInfos;
	}
	
	private void getVlanIfIndexMaps()
	{
		//
		//  Create the request
		//
		NWRequest req = createRequest();
		
		req.addAttribute( "a3ComVlanEncapsIfType", -1, 
			"0", null, 0 );
		req.addAttribute( "a3ComVlanEncapsIfTag", -1, 
			"0", null, 0 );
		req.addAttribute( "a3ComVlanGlobalMappingIfIndex", -1, 
			"0", null, 0 );
		
		getDataAsync( req, new RequestHandler(), null );
	}
	
	/**
	 * Global mapping rows are indexed by VLAN ID with the interface ifIndex as value, for example
	 * "20" to "1001". Only 802.1Q encapsulation rows are kept, keyed by their tag value, for
	 * example "20" to "1002".
	 */
	private void storeVlanIfIndexMaps( NWRequest p_request )
	{
		//
		//  Store the indexes
		//
		m_vlanToIfIndex = new HashMap();
		m_taggedVlanToIfIndex = new HashMap();
		
		//
		//  Parse the response from the tables
		//
		String index = "0";
		NWValueInfo value = new NWValueInfo();
		while( p_request.nextGoodValue( "a3ComVlanGlobalMappingIfIndex",
			0, index, value ) )
		{
			index = value.getIndex();
			m_vlanToIfIndex.put( index, value.getValue() );
		}
		
		index = "0";
		NWValueInfo typeValue = new NWValueInfo();
		while( p_request.nextGoodValue( "a3ComVlanEncapsIfType",
			0, index, typeValue ) )
		{
			index = typeValue.getIndex();
			if ( "vlanEncaps8021q".equals( typeValue.getValue() ) )
			{
				NWValueInfo idValue = new NWValueInfo();
				if ( p_request.getValue( "a3ComVlanEncapsIfTag",
					0, index, idValue ) )
					m_taggedVlanToIfIndex.put( idValue.getValue(), index );
			}
		}
	}
	
	private void getTrunkMembers()
	{
		//
		//  Get the data
		//
		NWRequest req = createRequest();
		
		//
		//  Get the port descriptions so we can find all the trunk ports
		//
		req.addAttribute( "ifDescr", -1, "0",
			null, 0 );
		
		//
		//  Get the ifStackStatus table so we can work out who the members 
		//	of the trunking ports are
		//
		req.addAttribute( "ifStackStatus", -1, "0", 
			null, 0 );
		
		getDataAsync( req, new RequestHandler(), null );
	}
	
	/**
	 * Trunk rows are the ifDescr entries that contain the subclass's trunk text.
	 */
	private void storeTrunkMembers( NWRequest p_response )
	{
		//
		//  Store the trunk member mapping in a temporary list
		//
		String trunkDescr = getTrunkDescr();
		Map trunkToMembers = new HashMap();
		m_portToMembers = new HashMap();
		m_portToTrunkIndex = new HashMap();
		
		//
		//  Parse the response for the ifDescr table to find the trunk
		//  entries
		//
		String firstTrunk = "";
		String index = "";
		NWValueInfo value = new NWValueInfo();
		while( p_response.nextGoodValue( "ifDescr",
			0, index, value ) )
		{
			index = value.getIndex();
			String descr = value.getValue();
			
			//
			//  If we've found one of the trunk entries then create a
			//	list for its members.  We also update our firstTrunk
			//	index so that we start looking for the members from	
			//  the first trunking port.
			//
			if ( descr.indexOf( trunkDescr ) != -1 )
			{
				trunkToMembers.put( index, new ArrayList() );
				if ( firstTrunk.length() == 0 )
					firstTrunk = index;
			}
		}
		
		//
		//  Parse the ifStackStatus table to find the members of the
		//  trunking ports.
		//
		index = firstTrunk;
		while( p_response.nextGoodValue( "ifStackStatus",
			0, index, value ) )
		{
			//
			//  We are only interested in indexes which point into the list
			//	of trunks.  Anything else is not relevant at the moment.
			//
			index = value.getIndex();
			String higherIndex = index.substring( 0, index.indexOf( '.' ) );
			List trunkMembers = (List)trunkToMembers.get( higherIndex );
			
			if ( trunkMembers != null )
			{
				String lowerIndex = index.substring( index.indexOf( '.' ) + 1 );
				// For row "101.3" with 101 a trunk, "3" joins trunk 101's member list and maps to
				// "101". All members share one list so that removeAll can drop them together.
				trunkMembers.add( lowerIndex );
				
				//
				//  Update the secondary mappings
				//
				m_portToMembers.put( lowerIndex, trunkMembers );
				m_portToTrunkIndex.put( lowerIndex, higherIndex );
			}
		}
	}
	
	/**
	 * All additions go in one request. The VLAN's interface index comes from m_vlanToIfIndex, so
	 * EDI_CREATE_VLANS must first have created any VLAN that lacks one.
	 */
	private void addUntaggedPorts()
	{
		boolean sentRequest = false;
		if ( m_editVLANsData.getUntaggedPortsToBeAdded() != null )
		{
			DRDot1QVLANID vlanId = 
				m_editVLANsData.getUntaggedPortsToBeAdded().getVLAN();
			DRPortInfo[] ports = getPortsForEditVLANs( vlanId, true, false );
			m_movedPorts.clear();
			
			if ( ports.length > 0 )
			{
				//
				//  Create the request
				//
				NWRequest req = createRequest();
				
				//
				//  Get the correct VLAN index
				//
				String vlanIdStr = Integer.toString( vlanId.intValue() );
				String vlanIfIndex = (String)m_vlanToIfIndex.get( vlanIdStr );
				for ( int i = 0; i < ports.length; i++ )
				{
					int ifIndex = getPortIndex( ports[ i ] );
					m_movedPorts.add( new Integer( ifIndex ) );
					
					String index = new StringBuffer().append( vlanIfIndex ).
						append( "." ).append( Integer.toString( ifIndex ) ).
							toString();
					//
					//  Create a request to change the untagged VLAN of
					//	the port.
					//
					req.addAttribute( "ifStackStatus", 0, 
						index, "createAndGo", 0 );
				}
				setDataAsync( req, new RequestHandler(), null );

				sentRequest = true;	
			}
		}
		
		if ( !sentRequest )
			gotoNextTask();
	}

	/**
	 * VLANs without an existing tag are logged and skipped; mappings for the others are still
	 * sent.
	 */
	private void addTaggedPorts()
	{
		NWRequest req = createRequest(); 
		boolean emptyReq = true;
		
		List vlanList = m_editVLANsData.getTaggedPortsToBeAdded();
		if ( ( vlanList != null ) && ( vlanList.size() > 0 ) )
		{
			for( int i = 0; i < vlanList.size(); i++ )
			{
				//
				//  Get the VLAN and the ports
				//
				DRDot1QVLANID vlanId = ((NMEditVLANsData.VLANPorts)
					vlanList.get( i )).getVLAN();
				String vlanIdStr = Integer.toString( vlanId.intValue() );
				String vlanIndex = (String)m_taggedVlanToIfIndex.get( vlanIdStr );
				if ( vlanIndex != null )
				{
					DRPortInfo[] ports = getPortsForEditVLANs( vlanId, true, true );
					for( int j = 0; j < ports.length; j++ )
					{
						//
						//  Build the 2 index values
						//
						StringBuffer indexBuff = new StringBuffer( vlanIndex ).
							append( '.' );
						indexBuff.append( getPortIndex( ports[ j ] ) );
						
						//
						//  Add the port to the tagged VLAN
						//
						req.addAttribute( "ifStackStatus", 0,
							indexBuff.toString(), "createAndGo", 0 );
						emptyReq = false;
					}
				}
				else
				{
					if ( s_logger.isEnabledFor( Level.ERROR ) )
						s_logger.log( Level.ERROR, 
							"Could not add ports to the tagged VLAN (ID " +
							vlanId + ") because because there was no " +
							"VLAN tag with that ID" );
				}
			}
		}
		
		if ( !emptyReq )
			setDataAsync( req, new RequestHandler(), null );
		else
			gotoNextTask();
	}
	
	/**
	 * When the device updates membership itself, ports just added as untagged are left for it to
	 * handle. VLANs missing from the map are skipped.
	 */
	private void removeUntaggedPorts( boolean p_excludeMovedPorts )
	{
		NWRequest req = createRequest(); 
		boolean emptyReq = true;
		
		List vlanList = m_editVLANsData.getUntaggedPortsToBeRemoved();
		if ( ( vlanList != null ) && ( vlanList.size() > 0 ) )
		{
			for( int i = 0; i < vlanList.size(); i++ )
			{
				//
				//  Get the VLAN and the ports
				//
				DRDot1QVLANID vlanId = ((NMEditVLANsData.VLANPorts)
					vlanList.get( i )).getVLAN();
				String vlanIdStr = Integer.toString( vlanId.intValue() );
				String vlanIndex = (String)m_vlanToIfIndex.get( vlanIdStr );
				if ( vlanIndex != null )
				{
					DRPortInfo[] ports = getPortsForEditVLANs( vlanId, false, false );
					for( int j = 0; j < ports.length; j++ )
					{
						//
						//  Build the 2 index values
						//
						if ( !p_excludeMovedPorts ||
							!m_movedPorts.contains( 
								new Integer( getPortIndex( ports[ j ] ) ) ) )
						{
							StringBuffer indexBuff = new StringBuffer( vlanIndex ).
								append( '.' );
							indexBuff.append( getPortIndex( ports[ j ] ) );
							
							//
							//  Remove the port from the untagged VLAN
							//
							req.addAttribute( "ifStackStatus", 0,
								indexBuff.toString(), "destroy", 0 );
							emptyReq = false;
						}
					}
				}
			}
		}
		
		if ( !emptyReq )
			setDataAsync( req, new RequestHandler(), null );
		else
			gotoNextTask();
	}

	private void removeTaggedPorts()
	{
		boolean emptyReq = true;
		
		NWRequest req = createRequest();
		List vlanList = m_editVLANsData.getTaggedPortsToBeRemoved();
		if ( ( vlanList != null ) && ( vlanList.size() > 0 ) )
		{
			for( int i = 0; i < vlanList.size(); i++ )
			{
				//
				//  Get the VLAN and the ports
				//
				DRDot1QVLANID vlanId = ((NMEditVLANsData.VLANPorts)
					vlanList.get( i )).getVLAN();
				String vlanIdStr = Integer.toString( vlanId.intValue() );
				String vlanIndex = (String)m_taggedVlanToIfIndex.get( vlanIdStr );
				if ( vlanIndex != null )
				{
					DRPortInfo[] ports = getPortsForEditVLANs( vlanId, false, true );
					for( int j = 0; j < ports.length; j++ )
					{
						//
						//  Build the 2 index values
						//
						StringBuffer indexBuff = new StringBuffer( vlanIndex ).
							append( '.' );
						indexBuff.append( getPortIndex( ports[ j ] ) );
						
						//
						//  Remove the port from the tagged VLAN
						//
						req.addAttribute( "ifStackStatus", 0,
							indexBuff.toString(), "destroy", 0 );
						emptyReq = false;
					}
				}
			}
		}
		
		if ( !emptyReq )
			setDataAsync( req, new RequestHandler(), null );
		else
			gotoNextTask();
	}
	
	/**
	 * Builds a queue that is sent one entry per reply. If the tag already exists, all of its port
	 * mappings go in one set request. If it does not, the queue holds a next-ifIndex get followed
	 * by placeholders, because the new tag's ifIndex is known only after that get returns. The
	 * placeholders run in this order: create tag, set type, set tag value, first port, VLAN-to-tag
	 * mapping, then the rest of the ports.
	 */
	private void addTaggedPortsAndTags()
	{
		m_requestList = new ArrayList();
		
		List allVlans = m_editVLANsData.getTaggedPortsToBeAdded();
		if ( ( allVlans != null ) && ( allVlans.size() > 0 ) )
		{
			//
			//  For each VLAN that we are adding to the node
			//
			for ( int i = 0; i < allVlans.size(); i++ )
			{
				NMEditVLANsData.VLANPorts vlanPorts = 
					(NMEditVLANsData.VLANPorts)allVlans.get( i );
				
				DRDot1QVLANID vlanId = vlanPorts.getVLAN();
				DRPortInfo[] ports = getPortsForEditVLANs( vlanId, true, true );
				if ( ( ports != null ) && ( ports.length > 0 ) )
				{
					//
					//  Check if we are adding ports to an existing tag
					//	or we are adding ports and the tag.
					//
					String vlanIdStr = Integer.toString( vlanId.intValue() );
					String vlanIndex = (String)m_taggedVlanToIfIndex.get( vlanIdStr );
					
					//
					//  If the tag already exists then just add the
					//  tagged ports.
					//
					if ( vlanIndex != null )
					{
						NWRequest allPortsReq = createRequest();
						// Mode 2 marks a request to be sent as a set; anything else is sent as a
						// get.
						allPortsReq.setMode( NWRequest.SET_REQUEST );
						
						for( int j = 0; j < ports.length; j++ )
						{
							//
							//  Build the index values
							//
							StringBuffer indexBuff = new StringBuffer( vlanIndex ).
								append( '.' );
							indexBuff.append( getPortIndex( ports[ j ] ) );
							
							allPortsReq.addAttribute( "ifStackStatus", 0,
								indexBuff.toString(), "createAndGo", 0 );
						}
						m_requestList.add( allPortsReq );
					}
					else
					{
						//
						//  Get a new ifIndex for the VLAN tag
						//
						NWRequest nextIfIndexReq = createRequest();
						nextIfIndexReq.addAttribute( 
							"a3ComNextAvailableVirtIfIndex", 
							0, "0", null, 0 );
						
						//
						//  Add all the other requests:
						//
						//	1.	Create the VLAN tag
						//	2.	Set the VLAN tags type
						//	3.	Set the VLAN tag value
						//	4.	Add a mapping from the VLAN to the tag
						//	5.	Add all the tagged ports to the VLAN
						//
						m_requestList.add( nextIfIndexReq );
						
						//
						//  Create the VLAN tag
						//
						m_requestList.add( new RequestPlaceHolder( PH_ADD_TAG_ENTRY, null ) );
						
						//
						//  Set the VLAN tags type
						//
						m_requestList.add( new RequestPlaceHolder( PH_SET_TAG_TYPE, null ) );
						
						//
						//  Set the VLAN tag value
						//
						m_requestList.add( new RequestPlaceHolder( PH_SET_TAG_ID, vlanIdStr ) );
						
						//
						//  Add the first tagged port and the VLAN to tag
						//	mapping before adding the rest of the tagged ports
						//
						if ( ports.length > 0 )
							m_requestList.add( new RequestPlaceHolder( PH_ADD_PORT_MEMBER, ports[ 0 ] ) );
						m_requestList.add( new RequestPlaceHolder( PH_ADD_MAPPING, vlanId ) );
						
						//
						//  Add the rest of the tagged ports for the VLAN
						//
						for( int j = 1; j < ports.length; j++ )
						{
							m_requestList.add( new RequestPlaceHolder( PH_ADD_PORT_MEMBER, ports[ j ] ) );
						}
					}
				}
			}
			
			//
			//  Send the first of the requests
			//
			if ( m_requestList.size() > 0 )
			{
				NWRequest req = (NWRequest)m_requestList.remove( 0 );
				if ( req.getMode() == NWRequest.SET_REQUEST )
					setDataAsync( req, new RequestHandler(), null );
				else
					getDataAsync( req, new RequestHandler(), null );
			}
			else
				gotoNextTask();
		}
		else
			gotoNextTask();
	}
	
	/**
	 * Any reply carrying the next available index updates m_tagIfIndex before the following
	 * placeholders build their indexes from it.
	 */
	private boolean handleAddTaggedPortsAndTags( NWRequest p_response )
	{
		boolean finished = m_requestList.isEmpty();
		NWValueInfo value = new NWValueInfo();
		if ( p_response.getValue( "a3ComNextAvailableVirtIfIndex", 
			0, "0", value ) )
		{
			m_tagIfIndex = value.getValue();
		}
		
		if ( !m_requestList.isEmpty() )
		{
			//
			//  Send the next request.  It could be a normal one
			//	or one that requires the tag index to be inserted into
			//	the index name or value.
			//
			NWRequest nextReq = createRequest();
			Object nextObj = m_requestList.remove( 0 );
			if ( nextObj instanceof NWRequest )
				nextReq = (NWRequest)nextObj;
			else if ( nextObj instanceof RequestPlaceHolder )
			{
				RequestPlaceHolder placeHolder = (RequestPlaceHolder)nextObj;
				int type = placeHolder.getType();
				switch( type )
				{
					case PH_ADD_PORT_MEMBER:
					{
						//
						//  Build the index values
						//
						DRPortInfo portInfo = (DRPortInfo)placeHolder.getData();
						StringBuffer portIndex = new StringBuffer( 
							m_tagIfIndex ).append( '.' );
						portIndex.append( getPortIndex( portInfo ) );
						
						//
						//  Add the port to the tagged VLAN
						//
						nextReq.addAttribute( "ifStackStatus", 
							0, portIndex.toString(), "createAndGo", 
							0 );
						nextReq.setMode( NWRequest.SET_REQUEST );
					}
					break;
					
					case PH_ADD_TAG_ENTRY:
					{
						nextReq.addAttribute( "a3ComVlanEncapsIfStatus", 
							0,
							m_tagIfIndex, "createAndWait", 0 );
						nextReq.setMode( NWRequest.SET_REQUEST );
					}
					break;
						
					case PH_SET_TAG_TYPE:
					{
						nextReq.addAttribute( "a3ComVlanEncapsIfType", 
							0,
							m_tagIfIndex, "vlanEncaps8021q", 
							0 );
						nextReq.setMode( NWRequest.SET_REQUEST );
					}
					break;
					
					case PH_SET_TAG_ID:
					{
						nextReq.addAttribute( "a3ComVlanEncapsIfTag", 
							0, m_tagIfIndex, 
							(String)placeHolder.m_data, 0 );
						nextReq.setMode( NWRequest.SET_REQUEST );
					}
					break;
						
					// Needs the VLAN's interface in m_vlanToIfIndex, which EDI_CREATE_VLANS adds
					// for VLANs it created.
					case PH_ADD_MAPPING:
					{
						//
						//  Add a mapping between the VLAN interface
						//	and the VLAN tag
						//
						DRDot1QVLANID vlanId = (DRDot1QVLANID)placeHolder.getData();
						String vlanIfIndex = (String)m_vlanToIfIndex.get(
							Integer.toString( vlanId.intValue() ) );
						
						//
						//  Build the index values
						//
						StringBuffer mapIndex = new StringBuffer( 
							vlanIfIndex ).append( '.' );
						mapIndex.append( m_tagIfIndex );
						
						nextReq.addAttribute( "ifStackStatus", 
							0, 
							mapIndex.toString(), "createAndGo", 
							0 );
						nextReq.setMode( NWRequest.SET_REQUEST );
					}
					break;
				}
			}
			
			if ( nextReq.getMode() == NWRequest.SET_REQUEST )
				setDataAsync( nextReq, new RequestHandler(), null );
			else
				getDataAsync( nextReq, new RequestHandler(), null );
		}
		
		return finished;
	}
	
	/**
	 * VLANs needed by untagged or tagged additions but lacking an interface entry are collected
	 * here. The tagged-additions list must not be null.
	 */
	private void createVlansForEdit()
	{
		//
		//  Go through the list of VLANs and their associated ports
		//	and determine which VLANs to create
		//
		Set vlansToCreate = new HashSet();
		
		//
		//  Check the VLAN for the untagged ports to be added
		//
		if ( m_editVLANsData.getUntaggedPortsToBeAdded() != null )
		{
			DRDot1QVLANID vlanId = 
				m_editVLANsData.getUntaggedPortsToBeAdded().getVLAN();
			String idString = Integer.toString( vlanId.intValue() );
			
			//
			//  Only VLANs without an interface entry need to be created
			//
			if ( !m_vlanToIfIndex.containsKey( idString ) )
			{
				//
				//  Make note of this VLAN
				//
				vlansToCreate.add( getVlanDescriptor( vlanId ) );
			}
		}
		
		//
		//  Go through each tagged port to see which VLANs we need to create.
		//
		Iterator iter = m_editVLANsData.getTaggedPortsToBeAdded().iterator();
		while( iter.hasNext() )
		{
			DRDot1QVLANID vlanId = 
				((NMEditVLANsData.VLANPorts)iter.next()).getVLAN();
			String idString = Integer.toString( vlanId.intValue() );
			
			//
			//  Only VLANs without an interface entry need to be created
			//
			if ( !m_vlanToIfIndex.containsKey( idString ) )
			{
				//
				//  Make note of this VLAN
				//
				vlansToCreate.add( getVlanDescriptor( vlanId ) );
			}
		}
		
		if ( !vlansToCreate.isEmpty() )
		{
			//
			//  Clear out the old values
			//
			m_vlanIfIndex = null;
			m_tagIfIndex = null;
			m_vlanId = null;
			
			//
			//  Get the first new vlan index
			//
			NWRequest req = createRequest();
			req.addAttribute( "a3ComNextAvailableVirtIfIndex", 
				0, "0", null, 0 );
			
			getDataAsync( req, new RequestHandler(), vlansToCreate );
		}
		else
			gotoNextTask();
	}
	
	/**
	 * Drives the whole per-VLAN sequence for EDI_CREATE_VLANS from one response handler. It
	 * recognises the stage by which attribute the response carries, so the order of the tests
	 * below matters. The stages are: next ifIndex, VLAN row createAndWait, description and global
	 * identifier, next ifIndex, encapsulation row createAndWait, type, tag, ifDescr walk, first
	 * backplane port, VLAN-to-tag mapping, remaining backplane ports, then the next VLAN. The
	 * client data carries the set of VLANs still to create through every request.
	 */
	private boolean handleCreateVlansForEdit( NWSnmpEvent p_incomingEvent )
	{
		boolean result = false;
		
		NWRequest response = p_incomingEvent.getRequest();
		if ( !response.getRequestIsInError() )
		{
			//
			//  See what type of request it is in response to:
			//
			NWValueInfo value = new NWValueInfo();
			
			//
			//  If it's for the next ifIndex value then use it to create
			//	a virtual VLAN interface entry.
			//
			if ( response.nextGoodValue( "a3ComNextAvailableVirtIfIndex", 
				0, "", value ) )
			{
				// The first next-ifIndex reply for a VLAN becomes its interface index. The second,
				// with m_vlanIfIndex already set, becomes its tag index; this is why both are
				// cleared before each VLAN.
				if ( m_vlanIfIndex == null )
				{
					m_vlanIfIndex = value.getValue();
					NWRequest req = createRequest();
					req.addAttribute( "a3ComVlanIfStatus", 
						0, value.getValue(), "createAndWait", 
						0 );
					setDataAsync( req, new RequestHandler(), 
						p_incomingEvent.getData() );
				}
				else if ( m_tagIfIndex == null )
				{
					m_tagIfIndex = value.getValue();
					NWRequest req = createRequest();
					req.addAttribute( "a3ComVlanEncapsIfStatus", 
						0, value.getValue(), "createAndWait", 
						0 );
					setDataAsync( req, new RequestHandler(), 
						p_incomingEvent.getData() );
				}
			}
			//
			//  If it's about setting the VLAN interface status then continue
			//	by setting the Descr.
			//
			else if ( response.nextGoodValue( "a3ComVlanIfStatus", 
				0, "", value ) )
			{
				// The VLAN that receives this interface is whichever the set's iterator yields
				// first. It is removed, so the set passed on holds only the VLANs still to create.
				Set vlanSet = (Set)p_incomingEvent.getData();
				Iterator iter = vlanSet.iterator();
				VLANDescriptor nextVlan = (VLANDescriptor)iter.next();
				vlanSet.remove( nextVlan );
				
				String vlanName = nextVlan.getVLANName().toString();
				m_vlanId = Integer.toString( nextVlan.getDot1QVLANID().intValue() );
				
				NWRequest req = createRequest();
				req.addAttribute( "a3ComVlanIfDescr", 0,
					value.getIndex(), vlanName, 0 );
				req.addAttribute( "a3ComVlanIfGlobalIdentifier", 0,
					value.getIndex(), m_vlanId, 0 );
				setDataAsync( req, new RequestHandler(), vlanSet );
			}
			else if ( response.nextGoodValue( "a3ComVlanIfGlobalIdentifier", 
				0, "", value ) )
			{
				m_vlanIfIndex = value.getIndex();
				// The global identifier's value is the VLAN ID, so this adds the new VLAN to the
				// map that the later add tasks look up.
				m_vlanToIfIndex.put( value.getValue(), m_vlanIfIndex );
				
				NWRequest req = createRequest();
				req.addAttribute( "a3ComNextAvailableVirtIfIndex", 
					0, "0", null, 0 );
				getDataAsync( req, new RequestHandler(), p_incomingEvent.getData() );
			}
			//
			//  Set the type of VLAN encapsulation to 802.1Q
			//
			else if ( response.findAttribute( "a3ComVlanEncapsIfStatus", 
				0 ) )
			{
				// Records the new tag's ifIndex under the VLAN ID so the tagged add and remove
				// tasks can find it.
				m_taggedVlanToIfIndex.put( m_vlanId, m_tagIfIndex );
				NWRequest req = createRequest();
				req.addAttribute( "a3ComVlanEncapsIfType", 0,
					m_tagIfIndex, "vlanEncaps8021q", 0 );
				setDataAsync( req, new RequestHandler(), p_incomingEvent.getData() );
			}
			//
			//  Set the VLAN tag for the entry
			//
			else if ( response.findAttribute( "a3ComVlanEncapsIfType", 
				0 ) )
			{
				NWRequest req = createRequest();
				req.addAttribute( "a3ComVlanEncapsIfTag", 0,
					m_tagIfIndex, m_vlanId, 0 );
				setDataAsync( req, new RequestHandler(), p_incomingEvent.getData() );
			}
			//
			//  Get the host device port information
			//
			else if ( response.findAttribute( "a3ComVlanEncapsIfTag", 
				0 ) )
			{
				NWRequest req = createRequest();
				req.addAttribute( "ifDescr", -1,
					"0", null, 0 );
				getDataAsync( req, new RequestHandler(), p_incomingEvent.getData() );
			}
			//
			//  If it's for the backplane ports then add them to the
			//	entry.
			//
			else if ( response.findAttribute( "ifDescr", 
				0 ) )
			{
				//
				//  Get an iterator over all the values and find the
				//	entries for this node.
				//
				String index = "";
				m_backplanePorts = new ArrayList();
				String backplaneDescr = getBackplaneDescr();
				
				//
				//  Parse the response to get the port information
				//
				while ( response.nextGoodValue( "ifDescr",
					0, index, value ) )
				{
					index = value.getIndex();
					
					//
					//  If it is a backplane port then store the index
					//
					if ( value.getValue().indexOf( backplaneDescr ) != -1 )
						m_backplanePorts.add( index );
				}
				
				if ( m_backplanePorts.isEmpty() )
				{
					setDataAsync( createVlanToTagMappingRequest(), new RequestHandler(),
						p_incomingEvent.getData() );
					return result;
				}
				
				NWRequest req = createRequest();
				String portIndex = (String)m_backplanePorts.remove( 0 );
				
				//
				//  Check if the current port is a trunk port or a trunk member
				//
				List trunkMembers = (List)m_portToMembers.get( portIndex );
				if ( trunkMembers != null )
				{
					//
					//  Exclude all members from the list and just use 
					//	one port for the trunk
					//
					m_backplanePorts.removeAll( trunkMembers );
					portIndex = (String)m_portToTrunkIndex.get( portIndex );
				}
				
				StringBuffer indexBuff = new StringBuffer( m_tagIfIndex ).
					append( "." ).append( portIndex );
				req.addAttribute( "ifStackStatus", 0,
					indexBuff.toString(), "createAndGo", 0 );
				setDataAsync( req, new RequestHandler(), p_incomingEvent.getData() );
			}
			//
			//  Done configuring each entry so now take care of the mappings
			//
			else if ( response.nextGoodValue( "ifStackStatus", 
				0, "", value ) )
			{
				//
				//  If it's the backplane mapping
				//
				String index = value.getIndex();
				// Tag-to-port replies are told apart from VLAN-to-tag replies by index prefix. For
				// example, with tag 1002 and VLAN 1001, "1002.5" is a backplane port row and
				// "1001.1002" is the mapping row. The tag test runs first.
				if ( ( index != null ) && ( index.indexOf( m_tagIfIndex ) == 0 ) )
				{
					// A non-null m_backplanePorts means only the first backplane port has been
					// added, so the VLAN-to-tag mapping is sent next. Null means the remaining
					// ports are done and this VLAN is complete.
					if ( m_backplanePorts != null )
						setDataAsync( createVlanToTagMappingRequest(), new RequestHandler(),
							p_incomingEvent.getData() );
					else
						result = requestNextVlanToCreate( (Set)p_incomingEvent.getData() );
				}
				else if ( ( index != null ) && ( index.indexOf( m_vlanIfIndex ) == 0 ) )
				{
					boolean emptyRequest = true;
					
					//
					//  Create mappings to the backplane
					//
					NWRequest req = createRequest();
					
					//
					//  It is a VLAN to tag mapping
					//
					while( !m_backplanePorts.isEmpty() )
					{
						index = new StringBuffer().append( 
							m_tagIfIndex ).append( "." ).append( 
								(String)m_backplanePorts.remove( 0 ) ).toString();
						req.addAttribute( "ifStackStatus", 0,
							index, "createAndGo", 0 );
						emptyRequest = false;
					}
					
					// Setting the list to null marks the backplane stage as finished for the
					// tag-prefix test above.
					m_backplanePorts = null;
					if ( !emptyRequest )
						setDataAsync( req, new RequestHandler(), p_incomingEvent.getData() );
					else
						result = requestNextVlanToCreate( (Set)p_incomingEvent.getData() );
				}
			}
		}
		else
		{
			//
			//  Inform the responder that the command failed and we will
			//	not be attempting the creation.
			//
			failed( 3 );
		}
		
		return result;
	}
	
	protected Collection getBackplanePortsForUnit( DRUnitInfo unit )
	{
		return null;
	}
	
	/**
	 * Takes the name of the configured VLAN with a matching ID, or an empty name if there is none.
	 */
	private VLANDescriptor getVlanDescriptor( DRDot1QVLANID p_vlanId )
	{
		//
		//  We're going to have to find the descriptor and then
		//  create a new VLANDescriptor.
		//
		String vlanName = "";
		Iterator iter = m_nodeInfo.getConfiguredVLANs().iterator();
		while( iter.hasNext() )
		{
			DRVLANConfiguration vlanConf = (DRVLANConfiguration)iter.next();
			if ( vlanConf.getDot1QVLANID().equals( p_vlanId ) )
			{
				vlanName = vlanConf.getName();
				break;
			}
		}
		return new VLANDescriptor( p_vlanId, new DRVLANName( vlanName ) );
	}
	
	//
	//  Helper class for storing the requests that require ifIndexes
	//
	private class RequestPlaceHolder
	{
		private int m_type;
		private Object m_data;
		
		public RequestPlaceHolder( int p_type, Object p_data )
		{
			m_type = p_type;
			m_data = p_data;
		}
		
		public int getType() { return m_type; }
		public Object getData() { return m_data; }
	}
	
	//
	//  Default response handler class
	//
	private class RequestHandler
		implements NWSnmpEventInterface
	{
		/**
		 * Any error in a response fails the whole operation with code 3 and ends the chain.
		 * Otherwise the response is dispatched on m_currTask, which must still be the task that
		 * sent the request. Tasks not listed here simply advance.
		 */
		public void handleSnmpEvent( NWSnmpEvent p_incomingEvent )
		{
			NWRequest response = p_incomingEvent.getRequest();
			if ( response.getRequestContainsAnyError() )
			{
				if ( s_logger.isEnabledFor( Level.ERROR ) )
				{
					StringBuffer message = new StringBuffer(
						"The following request failed:\n" );
					message.append( response.debugPrint( null, -2 ) );
					s_logger.log( Level.ERROR, message.toString() );
				}
				failed( 3 );
			}
			else
			{
				// Handlers that send a follow-up request return false so the current task stays
				// active until its last reply arrives.
				boolean gotoNext = true;
				switch( m_currTask )
				{
					case CRE_GET_NEXT_IFINDEX:
					{
						NWValueInfo value = new NWValueInfo();
						response.getValue( "a3ComNextAvailableVirtIfIndex", 0, 
							"0", value );
						m_nextIfIndex = value.getValue();
					}
					break;
					
					case CRE_SET_TAG: gotoNext = handleSetVlanEncapsEntry( response ); break;
					
					case CRE_ACTIVATE_TAG:
					{
						//
						//	Hook for subclasses to wait after the tag has been activated.
						//
						delayAfterActivateTag();
					}
					
					case CRE_REMOVE_ADD_TAGGED_PORTS:
						gotoNext = handleRemoveAddUntaggedPorts( response ); break;
						
					case CRE_ADD_BACKPLANE_PORTS:
						gotoNext = handleAddBackplanePorts( response );
						break;
						
					case CRE_ADD_FABRIC_BACKPLANE_PORTS:
						gotoNext = handleAddFabricBackplanePorts( 
							p_incomingEvent );
						break;
					
					case EDI_CREATE_VLANS:
						gotoNext = handleCreateVlansForEdit( p_incomingEvent );
						break;
						
					case GET_TRUNK_MEMBERS: storeTrunkMembers( response ); break;
					case GET_VLAN_IF_MAPS: storeVlanIfIndexMaps( response ); break;
					
					case EDI_ADD_TAG_AND_PORTS:
						gotoNext = handleAddTaggedPortsAndTags( response );
				}
				
				if ( gotoNext )
					gotoNextTask();
			}
		}
	}
	
	/**
	 * Logs the request at debug level before delegating to the superclass.
	 */
	public void getDataAsync( NWRequest p_req, NWSnmpEventInterface p_target, 
		Object p_clientData )
	{
		s_logger.log( Level.DEBUG, "Getting the following request:\n" +
			p_req.debugPrint( null, -2 ) );
		super.getDataAsync( p_req, p_target, p_clientData );
	}
	
	public void setDataAsync( NWRequest p_req, NWSnmpEventInterface p_target, 
		Object p_clientData )
	{
		s_logger.log( Level.DEBUG, "Setting the following request:\n" +
			p_req.debugPrint( null, -2 ) );
		super.setDataAsync( p_req, p_target, p_clientData );
	}
}
