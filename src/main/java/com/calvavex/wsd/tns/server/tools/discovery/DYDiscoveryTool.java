package com.calvavex.wsd.tns.server.tools.discovery;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccess;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceInfo;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshSubnetInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryTypeFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForTopLevel;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWLocalInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;
import com.calvavex.wsd.tns.util.userlog.ULUserLogInterface;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class implements the class that is to be used to access the discovery
 * API within this server application.
 * 
 * The discovery API takes in a list of IP addresses or ranges and proceeds to
 * fill out the database with the information stored on these devices.
 */
public class DYDiscoveryTool implements DYDiscoveryToolInterface, 
										CFFinishedInterface, 
										DYDiscoveryStageClientInterface 
{
	/**
	 * Nasty way to get around catching ClassNotFound exceptions with normal
	 * .class access.
	 */
	static Class s_discoveryToolClass;

	/**
	 * This runs while the class itself is being initialised, when s_discoveryToolClass is still
	 * null. loadClass turns ClassNotFoundException into an unchecked error because a static
	 * initialiser cannot throw a checked exception.
	 */
	private static Logger s_logger =
		Logger.getLogger((s_discoveryToolClass==null
						? (s_discoveryToolClass
							= loadClass("com.calvavex.wsd.tns.server.tools.discovery.DYDiscoveryTool")
						  )
						: s_discoveryToolClass).getName());

	public CFRef m_ref = new CFRef();

	/**
	 * Local variable holding the list of subnets that should be checked.
	 */
	private DYSubnetList m_foundSubnets;

	/**
	 * This holds the details of the current subnet that is being discovered.
	 */
	private DYSubnetData m_currSubnetData;

	/** 
	 * This holds a reference to the discovery stage that is currently in
	 * operation.
	 */
	private DYDiscoveryStage m_currStage;

	/** What number we are up to. */
	private int m_stageNum;

	/** Is discovery actually in progress */
	private boolean m_bInProgress;

	/** Was discovery cancelled */
	private boolean m_bCancelled;

	/** Number of hops to discover. */
	private int m_maxHops;

	/**
	 * List of subnets that need to be discovered. (Normally used for
	 * re-discoveries.)
	 */
	private Vector m_findSubnets;

	/** Whether specific subnets are being discovered */
	private boolean m_bSpecificSubnets;

	/** Where we were up to in the list of subnets */
	private int m_specifiedPos;

	/** The list of devices we're refreshing */
	private DRRefreshDeviceList m_refreshList;

	/** Whether or not we should filter out non-3Com devices */
	private boolean m_bFilterNon3Com;

	/** 
	 * The main Blocking Thread communication queue, this queue is created
	 * here.
	 */
	private CMCommandQueue m_queue
		= new CMCommandQueue("BT - Discovery");

	/** Holding the local ip information so that we locate ourselves correctly*/
	private NWLocalInfo m_localInfo;

	/** Level of hop counting we're currently at */
	private int m_currLevel;

	/** Some more parameters that we pass to the sub classes */
	private String[] m_readCommunity;
	private String[] m_writeCommunity;

	/**
	 * This is the inherited discovery value that we're using.
	 */
	private InheritedDiscoveryValues m_discoveryType;

	/**
	 * This is the set of global monitoring values that we're passing in
	 */
	private InheritedMonitoringValueForSubnets m_monitoringValues;

	private boolean m_doNbx;
	private String m_phoneUser;
	private String m_phonePassword;

	/** Number of non-phones that we've currently found */
	private int m_nonPhoneCount;
	/** Number of phones that we've currently found */
	private int m_phoneCount;

	/** 
	 * The multiplexing progress sink is used to allow data to be sent to
	 * many listeners.
	 */
	private DYProgressSinkMux m_progressSink;

	/**
	 * This multiplexing sink is used to allow the subnet discovery data to be
	 * sent to multiple listeners.
	 */
	private DYSubnetDataSinkMux m_dataSink;

	/**
	 * This contains the entire possible list of stages that will be executed
	 * on a subnet discovery operation.
	 */
	private Vector m_availableStages;

	/**
	 * This list contains all the stages that will be executed as part of a 
	 * subnet discovery.
	 */
	private Vector m_todoStages;

	/** List of discovered subnets so far */
	private Vector m_discoveredSubnets;

	/** Encapsulation of the DB that we use */
	private Object m_db;

	/** Used to count the total network size */
	private DYSizingStage m_sizingStage;
	
	/**
	 * This holds information about routers for specified routed discoveries.
	 */
	protected Vector		m_routerInformation;

	/**
	 * Store the available discovery stages.
	 */
	public DYDiscoveryTool()
	{
		m_maxHops = -1;
		m_bInProgress = false;

		CFComponentFactory cf = CFComponentFactory.getComponentFactory();

		/*
		 * Try to get the network layer - this is optional!
		 */
		NWNetworkAccessInterface nw =
			(NWNetworkAccessInterface)cf.getComponent(
				"com.calvavex.wsd.tns.server.network.NWNetworkAccess",false);
		// Without the network layer m_localInfo stays null, so a discovery with no start subnet
		// has no local subnet to begin from.
		if (nw==null)
		{
			if (s_logger.isEnabledFor(Level.ERROR) )
			{
				s_logger.log(
					Level.ERROR, "Failed to get NW layer" );
			}
		}
		else
		{
			m_localInfo = nw.getLocalInfo();
		}

		m_progressSink = new DYProgressSinkMux(cf,m_queue,this);
		m_dataSink = new DYSubnetDataSinkMux(cf,m_queue,this);

		m_availableStages = new Vector();

		/*
		 * Find out what stages we can run...
		 */
		try
		{
			ResourceHandler 
				rb = ResourceHandler.getResourceHandler(
					"com.calvavex.wsd.tns.server.tools.discovery.DiscoveryStages");

			// ID_AvailableStages is a whitespace-separated list of stage names, in the order they
			// run when no stages are selected. Each name needs four keys: for example, "MyStage"
			// needs ID_MyStageStageClass, ID_MyStageStageShortName, ID_MyStageStageDescription and
			// ID_MyStageStageProgressText.
			StringTokenizer toks 
				= new StringTokenizer(rb.getString("ID_AvailableStages"));

			String []appenders = { "StageClass","StageShortName", "StageDescription", "StageProgressText" };

			while(toks.hasMoreTokens())
			{
				String stageName = toks.nextToken();
				DYStageInfo stageInfo = new DYStageInfo();

				// If any of the four keys is missing, or the class cannot be loaded, that stage is
				// left out. The other stages are still read.
				try
				{
					for(int fieldNum=0;fieldNum<appenders.length;fieldNum++)
					{
						String field = rb.getString(
							"ID_" + stageName + appenders[fieldNum]);

						switch(fieldNum)
						{
							case 0:
								stageInfo.m_className = field;
								break;
							case 1:
								stageInfo.m_shortName = field;
								break;
							case 2:
								stageInfo.m_descr = field;
								break;
							case 3:
								stageInfo.m_progressText = field;
								break;
						}
					}

					/*
					 * Check that it's really a valid class. If not, we just
					 * ignore
					 */
					try
					{
						Class.forName(stageInfo.m_className);

						/*
						 * Add it to the list of available stages!
						 */
						m_availableStages.addElement(stageInfo);
					}
					catch(ClassNotFoundException e)
					{
						if (s_logger.isEnabledFor(Level.ERROR) )
						{
							s_logger.log(Level.DEBUG,
								"Invalid discovery stage class: "
								+ stageInfo.m_className);
						}
					}
				}
				catch(MissingResourceException e)
				{
					if (s_logger.isEnabledFor(Level.DEBUG) )
					{
						s_logger.log(Level.DEBUG,
							"Invalid discovery stage: " + stageName);
					}
				}
			}
		}
		catch(MissingResourceException e)
		{
			if (s_logger.isEnabledFor(Level.DEBUG) )	
			{
				s_logger.log(Level.DEBUG,
					"Cannot find file: DiscoveryStages.properties");
			}
		}
	}

	/**
	 * Gets the list of avaialable stages.
	 *
	 * NOTE: DYDiscoveryToolInterface method
	 *
	 * @return A vector whose elements is an array of length 2.  The first
	 *         field is the id of the stage and the second is the name in the
	 *         language of the machine we're running on.
	 */
	public Vector getAvailableStages()
	{
		// Each entry is {short name, description}. commonInit selects stages by element [0].
		Vector list = new Vector(m_availableStages.size());

		for(int i=0;i<m_availableStages.size();i++)
		{
			DYStageInfo stageInfo = (DYStageInfo)m_availableStages.elementAt(i);

			String []data = new String[2];
			data[0] = stageInfo.m_shortName;
			data[1] = stageInfo.m_descr;

			list.addElement(data);
		}

		return(list);
	}

	/**
	 * Checks whether we are discovering specific subnets.
	 */
	public boolean discoverSpecifiedSubnets()
	{
		return(m_bSpecificSubnets);
	}

	/**
	 * Does a discovery using the supplied subnet information. This is an
	 * overloaded method which takes an optional subnet parameter.
	 * 
	 * @param subnet 
	 * 		The subnet to start discovery from. Can be <code>null</code> - 
	 * 		in which case discovery starts from the local subnet.
	 * @param numHops
	 *		The number of hops away from the local host that we should
	 *		check.
	 * @param readCommunity
	 *		The SNMP read community names to check on this subnet.
	 * @param writeCommunity
	 *		The SNMP write community names to check on this subnet.
	 * @param doNbx
	 *		Whether or not we should query the NBX MIB on non-phones.
	 * @param stages
	 * 		List of stages we want to do on this subnet. If null, all will
	 * 		be done.
	 * @param db
	 * 		Encapsulation of the DB, including report filter.
	 * @param discoveryType
	 * 		The discovery type we're using for the subnet (this is global
	 * 		and not subnet specific).
	 * @param monitoringValues
	 * 		The global monitoring values for discovered subnets.
	 */
	public boolean doDiscovery(
		DRSubnetInfo				subnet,
		int 						numHops,
		String 						readCommunity[],
		String 						writeCommunity[],
		boolean 					doNbx,
		String 						phoneUser,
		String 						phonePassword,
		Vector 						stages,
		Object 						db,
		InheritedDiscoveryValues 	discoveryType,
		InheritedMonitoringValueForSubnets monitoringValues
	)
	{
		/*
		 * A supplied subnet overrides the passed credentials with its own;
		 * if it uses the defaults, no credentials are stored.
		 */
		String 		readCommunityForSubnet[] = readCommunity;
		String 		writeCommunityForSubnet[] = writeCommunity;
		String 		phoneUserForSubnet = phoneUser;
		String 		phonePasswordForSubnet = phonePassword;
	
		// The flag is set before the command is queued, so a second call made before the queued
		// work runs is refused. cleanup clears it again.
		if (m_bInProgress)
		{
			return(false);
		}

		// A non-default subnet supplies its own credentials. A default subnet stores null, which
		// later means the defaults are used.
		if (subnet!=null)
		{
			if (!subnet.isHttpDefault())
			{
				phoneUserForSubnet = subnet.getHttpUsername();
				phonePasswordForSubnet
					= subnet.getHttpPassword();
			}
			else
			{
				phoneUserForSubnet = null;
				phonePasswordForSubnet = null;
			}

			if (!subnet.isSnmpDefault())
			{
				readCommunityForSubnet
					= subnet.getSnmpRead();
				writeCommunityForSubnet
					= subnet.getSnmpWrite();
			}
			else
			{
				readCommunityForSubnet = null;
				writeCommunityForSubnet = null;
			}
		}
		
		m_bInProgress = true;

		DoDiscoveryEvent1 event = new DoDiscoveryEvent1(m_queue,subnet,
			numHops,readCommunityForSubnet,writeCommunityForSubnet,
			doNbx,phoneUserForSubnet,phonePasswordForSubnet,stages,
			db,discoveryType,monitoringValues);

		// The work is posted to m_queue; doDiscoveryCallback does it from the command's
		// runCommand.
		event.execute();

		return(true);
	}

	/**
	 * Does a discovery based on the devices in the supplied device list.
	 *
	 * NOTE: DYDiscoveryToolInterface method
	 *
	 * @param refreshList
	 * 		The list of devices we're refreshing.
	 * @param bFilterNon3Com
	 *		Whether we're filtering out non-3Com devices
	 * @param stages
	 * 		List of stages we want to do on this subnet. If null, all will
	 * 		be done.
	 * @param db
	 * 		Encapsulation of the DB, including report filter.
	 */
	public boolean doDiscovery(
		DRRefreshDeviceList	refreshList,
		boolean				bFilterNon3Com,
		Vector 				stages,
		Object 				db
	)
	{
		if (m_bInProgress)
		{
			return(false);
		}

		DoDiscoveryEvent2 event
			= new DoDiscoveryEvent2(m_queue,refreshList,bFilterNon3Com,null,
				null,null,false,null,null,stages,db,null);

		event.execute();

		m_bInProgress = true;

		return(true);
	}

	void doDiscoveryCallback(
		DRSubnetInfo 				subnet,
		int 						numHops,
		String 						readCommunity[],
		String 						writeCommunity[],
		boolean 					doNbx,
		String 						phoneUser,
		String 						phonePassword,
		Vector 						stages,
		Object 						db,
		InheritedDiscoveryValues 	discoveryType,
		InheritedMonitoringValueForSubnets monitoringValues)
	{
		/*
		 * A supplied subnet overrides the passed credentials with its own;
		 * if it uses the defaults, no credentials are stored.
		 */
		String readCommunityForSubnet[] = readCommunity;
		String writeCommunityForSubnet[] = writeCommunity;
		String phoneUserForSubnet = phoneUser;
		String phonePasswordForSubnet = phonePassword;
	
		// This repeats the override done in doDiscovery. It depends only on the subnet, so
		// applying it twice gives the same result.
		if (subnet!=null)
		{
			if (!subnet.isHttpDefault())
			{
				phoneUserForSubnet = subnet.getHttpUsername();
				phonePasswordForSubnet
					= subnet.getHttpPassword();
			}
			else
			{
				phoneUserForSubnet = null;
				phonePasswordForSubnet = null;
			}

			if (!subnet.isSnmpDefault())
			{
				readCommunityForSubnet
					= subnet.getSnmpRead();
				writeCommunityForSubnet
					= subnet.getSnmpWrite();
			}
			else
			{
				readCommunityForSubnet = null;
				writeCommunityForSubnet = null;
			}
		}

		commonInit(readCommunityForSubnet,writeCommunityForSubnet,
			doNbx,phoneUserForSubnet,phonePasswordForSubnet,
			stages,db,discoveryType,monitoringValues);

		/*
		 * Set the subnet that we're going to start searching...
		 */
		m_bSpecificSubnets = false;
		m_findSubnets = new Vector();

		// With no subnet given, the start subnet is built from the local interface's address and
		// mask. The HTTP default is flagged only when both the user name and the password are
		// null.
		if (subnet==null && m_localInfo!=null)
		{
			/*
			 * Create a subnet class to search.
			 */
			subnet = new DRSubnetInfo();
			subnet.setIpAddress(m_localInfo.getIpAddress());
			subnet.setSubnetMask(m_localInfo.getSubnetMask());

			subnet.setDoNbx(doNbx);

			if (phonePasswordForSubnet==null
			 && phoneUserForSubnet==null)
			{
				subnet.setHttpDefault(true);
			}
			else
			{
				subnet.setHttpDefault(false);
			}

			subnet.setHttpUsername(phoneUserForSubnet);
			subnet.setHttpPassword(phonePasswordForSubnet);

			/*
			 * Set the inherited values.
			 */
			subnet.setUseGlobalDefaultDiscoveryType(discoveryType.isUsingDefaults());
			subnet.setDiscoveryType(discoveryType.getDiscoveryType());
			subnet.setMonitoringOptions(monitoringValues);

			// Each subnet built here gets its own retry and timeout object, constructed from the
			// current top-level values.
			InheritedRetryTimeoutValueForTopLevel topLevel =
				(InheritedRetryTimeoutValueForTopLevel)
					RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue();

			InheritedRetryTimeoutValueForSubnets retryVals =
				new InheritedRetryTimeoutValueForSubnets(
					topLevel.getSnmpRetries(),
					topLevel.getSnmpTimeout(),
					topLevel.getHttpTelnetRetries(),
					topLevel.getHttpTelnetTimeout(),
					true,
					topLevel.getIpPingRetries(),
					topLevel.getIpPingTimeout(),
					topLevel.getwNetApiRetries(),
					topLevel.getwNetApiTimeout());

			subnet.setRetryTimeoutValues(retryVals);

			subnet.normalise();
		}

		m_findSubnets.addElement(subnet);

		m_maxHops = numHops;

		// A null argument starts the walk over m_findSubnets from its first entry.
		subnetComplete(null);
	}

	/**
	 * Does a discovery using the supplied subnet information.  This is an
	 * overloaded method which takes a discovery range parameter.
	 * 
	 * @param subnetList
	 *		This holds the IP address ranges to be discovered, This is the
	 *		same format as is typically used for the discovery range in a
	 *		subnet. No discovery is done on any other devices. We simply
	 *		stop when we reach the end of the range.
	 * @param readCommunity
	 *		The SNMP read community names to check on this list of address
	 *		ranges.
	 * @param writeCommunity
	 *		The SNMP write community names to check on this list of address
	 *		ranges.
	 * @param doNbx
	 *		Whether or not we should query the NBX MIB on non-phones.
	 * @param stages
	 * 		List of stages we want to do on this subnet. If null, all will
	 * 		be done.
	 * @param db
	 * 		Encapsulation of the DB, including report filter.
	 *
	 * NOTE: DYDiscoveryToolInterface method
	 */
	public boolean doDiscovery(
		Vector 				subnetList,
		String 				readCommunity[],
		String 				writeCommunity[],
		boolean 			doNbx,
		String				phoneUser,
		String				phonePassword,
		Vector 				stages,
		Object 				db
	)
	{
		return(doDiscovery(subnetList, readCommunity,
					writeCommunity, doNbx, phoneUser, phonePassword, stages, db, null));
	}

	/**
	 * Does a discovery using the supplied subnet information.  This is an
	 * overloaded method which takes a discovery range parameter.
	 * 
	 * @param subnetList
	 *		This holds the IP address ranges to be discovered, This is the
	 *		same format as is typically used for the discovery range in a
	 *		subnet. No discovery is done on any other devices. We simply
	 *		stop when we reach the end of the range.
	 * @param readCommunity
	 *		The SNMP read community names to check on this list of address
	 *		ranges.
	 * @param writeCommunity
	 *		The SNMP write community names to check on this list of address
	 *		ranges.
	 * @param doNbx
	 *		Whether or not we should query the NBX MIB on non-phones.
	 * @param stages
	 * 		List of stages we want to do on this subnet. If null, all will
	 * 		be done.
	 * @param db
	 * 		Encapsulation of the DB, including report filter.
	 * @param routerInformation
	 * 		This holds information about the routers in a routed discovery, will be null if no routed discovery is being done.
	 *
	 * NOTE: DYDiscoveryToolInterface method
	 */
	public boolean doDiscovery(
		Vector 				subnetList,
		String 				readCommunity[],
		String 				writeCommunity[],
		boolean 			doNbx,
		String				phoneUser,
		String				phonePassword,
		Vector 				stages,
		Object 				db,
		Vector				routerInformation )
	{
		if (m_bInProgress)
		{
			return(false);
		}

		DoDiscoveryEvent2 event
			= new DoDiscoveryEvent2(m_queue,null,false,subnetList,
				readCommunity,writeCommunity,doNbx,phoneUser,phonePassword,
				stages,db,routerInformation);

		event.execute();

		m_bInProgress = true;

		return(true);
	}

	void doDiscoveryCallback(
		DRRefreshDeviceList	refreshList,
		boolean				bFilterNon3Com,
		Vector 				subnetList,
		String 				readCommunity[],
		String 				writeCommunity[],
		boolean 			doNbx,
		String				phoneUser,
		String				phonePassword,
		Vector 				stages,
		Object 				db,
		Vector				routerInformation )
	{
		commonInit(readCommunity,writeCommunity,doNbx,phoneUser,phonePassword,
			stages,db,new InheritedDiscoveryValues(DiscoveryType.DISCOVER_ALL_DEVICES, true),
			new InheritedMonitoringValueForSubnets(true, MonitoringType.FULL_MONITORING));

		/*
		 * Set the subnet that we're going to start searching...
		 */
		m_bSpecificSubnets = true;
		// This must come after commonInit, which resets m_bFilterNon3Com to false for every
		// discovery.
		m_bFilterNon3Com = bFilterNon3Com;
		m_specifiedPos = 0;
		m_findSubnets = subnetList;
		m_routerInformation = routerInformation;

		/*
		 * Set up the refresh info, if we have any
		 */
		m_refreshList = refreshList;
		// For a refresh, the subnets to visit come from the refresh list and subnetList is
		// ignored.
		if (m_refreshList != null)
		{
			ArrayList importedSubnets = refreshList.getSubnets();

			/*
			 * Convert the ArrayList of DRRefreshSubnetInfo to Vector of
			 * DRSubnetInfo
			 */
			m_findSubnets = new Vector();
			for (int i = 0; i < importedSubnets.size(); i++)
			{
				DRRefreshSubnetInfo subnet =
					(DRRefreshSubnetInfo)importedSubnets.get(i);
				m_findSubnets.add(subnet.getSubnetInfo());
			}
		}
		
		subnetComplete(null);
	}

	/**
	 * Common initialisation code for the discovery process.
	 * 
	 * @param readCommunity
	 *		The list of SNMP read communities to query.
	 * @param writeCommunity
	 *		The list of SNMP write communities to query.
	 * @param doNbx
	 *		Whether or not we should query the NBX MIB on non-phones.
	 * @param stages
	 * 		List of stages we want to do on this subnet.  If null, all will
	 * 		be done.
	 * @param db
	 * 		Encapsulation of the DB, including report filter
	 * @param discoveryType
	 *		The global discovery type.
	 * @param monitoringValues
	 *		The global monitoring values for discovered subnets.
	 */
	private void commonInit(
		String 						readCommunity[],
		String 						writeCommunity[],
		boolean 					doNbx,
		String						phoneUser,
		String						phonePassword,
		Vector 						stages,
		Object 						db,
		InheritedDiscoveryValues	discoveryType,
		InheritedMonitoringValueForSubnets monitoringValues )
	{
		// Every discovery starts with an empty found list and zero counts. m_routerInformation is
		// not reset here.
		m_foundSubnets = new DYSubnetList();

		m_bInProgress = true;
		m_bCancelled = false;

		m_sizingStage = null;
		m_bFilterNon3Com = false;

		/*
		 * Store the parameters for this discovery.
		 */
		m_readCommunity = readCommunity;
		m_writeCommunity = writeCommunity;
		m_doNbx = doNbx;
		m_phoneUser = phoneUser;
		m_phonePassword = phonePassword;

		m_db = db;

		/*
		 * Reset the phone and non-phone counts for this discovery.
		 */
		m_nonPhoneCount = 0;
		m_phoneCount = 0;

		/*
		 * Create a vector to hold the discovered subnets.
		 */
		m_discoveredSubnets = new Vector();

		/*
		 * We're starting at level zero (the 'normal' discovery)
		 */
		m_currLevel = 0;

		/*
		 * Store the global discovery type.
		 */
		m_discoveryType = discoveryType;

		/*
		 * The monitoring values
		 */
		m_monitoringValues = monitoringValues;
		
		/*
		 * Grab the info we need for this to work...
		 */
		if (stages!=null)
		{
			/*
			 * We only do certain stages...
			 */
			m_todoStages = new Vector();

			for(int i=0;i<stages.size();i++)
			{
				// Element [0] is matched against the short names, so the arrays returned by
				// getAvailableStages can be passed straight back. The requested order becomes the
				// run order. A name given twice runs twice; an unknown name is logged and dropped.
				String stageName = ((String[])stages.elementAt(i))[0];

				boolean bFound = false;
			
				for(int j=0;j<m_availableStages.size();j++)
				{
					DYStageInfo stageInfo 
						= (DYStageInfo)m_availableStages.elementAt(j);
			
					if (stageInfo.m_shortName.equals(stageName))
					{
						bFound = true;

						/*
						 * Add this stage to the list of todo stages.
						 */
						m_todoStages.addElement(stageInfo);

						break;
					}
				}

				if (!bFound)
				{
					/*
					 * The requested stage is not available.
					 */
					if (s_logger.isEnabledFor(Level.ERROR) )
					{
						s_logger.log(Level.ERROR,
							"Failed to find stage: " 
							+ stageName);
					}
				}
			}
		}
		else
		{
			/*
			 * Assume we want to do everything...
			 */
			m_todoStages = m_availableStages;
		}
	}

	/**
	 * Cancels the discovery process.
	 *
	 * NOTE: DYDiscoveryToolInterface method
	 */
	public void cancel()
	{
		CancelEvent event = new CancelEvent(m_queue);
		event.execute();
	}

	/**
	 * Callback used to cancel the discovery.
	 */
	public void cancelCallback()
	{
		// The current stage and the sizing stage are stopped and dropped so that neither reports
		// any more progress.
		if (m_currStage!=null)
		{
			m_currStage.cancel();
			m_currStage = null;
		}

		if (m_sizingStage!=null)
		{
			m_sizingStage.cancel();
			m_sizingStage = null;
		}

		// Clearing this makes subnetComplete ignore any completion that is still in flight.
		m_currSubnetData = null;

		m_bCancelled = true;
		
		/*
		 * Tell the data sink that we're done so that we will eventually
		 * get a call in to handleFinished()
		 */
		m_dataSink.callbackWhenFinished();
	}

	/**
	 * Moves onto the next subnet for discovery.  This is called by the
	 * reporting class once the current subnet is reported.
	 *
	 * NOTE: Accept Data IF
	 *
	 * @param subnet
	 * 		The subnet that has just completed.  Either all data has
	 * 		been obtained on it or has been passed to the data sink.
	 */
	void subnetComplete(DYSubnetData subnet)
	{
		DRSubnetInfo nextSubnet = null;

		/*
		 * Ignore completions for anything other than the current subnet.
		 */
		if (subnet!=null && subnet!=m_currSubnetData)
		{
			return;
		}

		m_currSubnetData = null;

		/*
		 * Check and see if the current subnet has discovered a multinet.
		 */
		updateSubnetListForMultinets(subnet);
		
		/*
		 * Check and see if the current subnet contains any compounds.
		 */
		updateSubnetListForCompounds(subnet);

		// A refresh writes all of its results into one log section, which is opened here and
		// closed in stageCompleted(null). A normal discovery opens one section per subnet and
		// closes it when that subnet completes.
		if (subnet == null)
		{
			/* 
			 * For a refresh, create a single sub report entry
			 */
			if (m_refreshList!=null)
			{
				ULUserLog.startSection(ULUserLogInterface.ID_DISCOVERY, "");
			}

			/*
			 * Set pointer to before the first subnet
			 */
			m_specifiedPos = -1;
		}
		else
		{
			// ARP proxy MACs are removed before the node list is logged and before the subnet is
			// kept for the data sink, so neither sees the proxied MACs.
			checkForProxiedNodes(subnet.getNodeList());

			/*
			 * Remember the subnet that we've just discovered...
			 */
			m_discoveredSubnets.addElement(subnet);

			/*
			 * Update the userlog with the population of the
			 * current subnet
			 */
			Vector nodeList = subnet.getNodeList();
			ULUserLog.updateNodes(nodeList);
			
			if (m_refreshList == null)
			{
				ULUserLog.stopSection();
			}

			ULUserLog.debugLog(4, "Subnet complete");
		}

		/*
		 * If we're not calling off a list of subnets, then we need
		 * to add any of the subnets that were discovered as part of this
		 * one to the list of subnets that we're going to discover.
		 */
		if (!m_bSpecificSubnets && subnet!=null)
		{
			nextSubnet = subnet.getSubnetInfo();

			boolean bDiscoverNext = false;

			// The loop walks the subnets found at the current hop level and then the levels beyond
			// it, up to m_maxHops. With numHops 2, levels 1 and 2 are visited after level 0; with
			// 0, no further level is opened. Only a LAN subnet stops the walk to be discovered.
			// Non-LAN subnets go straight to the data sink with their routers and are marked not
			// discovered.
			while(nextSubnet!=null && !bDiscoverNext)
			{
				/*
				 * Find the next subnet after this one...
				 */
				nextSubnet = 
					m_foundSubnets.getNextSubnet(nextSubnet);

				/*
				 * If that didn't work then we need to go to the next level
				 * and pick up there.
				 */
				if (nextSubnet==null && m_currLevel<m_maxHops)
				{
					m_currLevel++;

					nextSubnet =
						m_foundSubnets.getFirstSubnet(m_currLevel);
				}

				/*
				 * If we found one we need to set the default discovery type,
				 * HTTP credentials, etc.
				 */
				if (nextSubnet!=null)
				{
					nextSubnet.setUseGlobalDefaultDiscoveryType(m_discoveryType.isUsingDefaults());
					nextSubnet.setDiscoveryType(m_discoveryType.getDiscoveryType());
					nextSubnet.setMonitoringOptions(m_monitoringValues);

					nextSubnet.setDoNbx(m_doNbx);

					// Only the user name decides the HTTP default here. When the start subnet is
					// built in doDiscoveryCallback, both the user name and the password must be
					// null.
					if (m_phoneUser==null)
					{
						nextSubnet.setHttpDefault(true);
					}
					else
					{
						nextSubnet.setHttpDefault(false);
					}

					nextSubnet.setHttpUsername(m_phoneUser);
					nextSubnet.setHttpPassword(m_phonePassword);

					/*
					 * Set the inherited values.
					 */
					InheritedRetryTimeoutValueForTopLevel topLevel =
						(InheritedRetryTimeoutValueForTopLevel)
							RetryTimeoutValueFactory.getInstance().getTopLevelRetryTimeoutValue();

					InheritedRetryTimeoutValueForSubnets retryVals =
						new InheritedRetryTimeoutValueForSubnets(
							topLevel.getSnmpRetries(),
							topLevel.getSnmpTimeout(),
							topLevel.getHttpTelnetRetries(),
							topLevel.getHttpTelnetTimeout(),
							true,
							topLevel.getIpPingRetries(),
							topLevel.getIpPingTimeout(),
							topLevel.getwNetApiRetries(),
							topLevel.getwNetApiTimeout());

					nextSubnet.setRetryTimeoutValues(retryVals);

					/*
					 * Add this subnet to the list of subnets that
					 * we're going to do - this depends on whether we're on
					 * a LAN or not...
					 */
					updateFindListWithDetailsOfAutomaticallyDetectedSubnet(nextSubnet);

					if (!shouldSkipSubnet(nextSubnet) )
					{
						if (m_foundSubnets.isLANSubnet(nextSubnet) )
						{
							/*
							 * Found a LAN subnet to discover!
							 *
							 * Stop now - we'll discover that subnet...
							 */
							bDiscoverNext = true;
						}
						else
						{
							nextSubnet.setDiscovered(false);

							m_dataSink.acceptSubnetDiscoveryData(
								nextSubnet,
								m_foundSubnets.getRouters(nextSubnet),
								m_foundSubnets.getMultinet(nextSubnet));
						}
					}
				}
			}

			// Once hop counting runs out, the tool continues as a specific-subnet discovery and
			// only works through the remaining m_findSubnets entries.
			if (nextSubnet==null)
			{
				/*
				 * Useful to record that we're now doing specific
				 * subnets.
				 */
				m_bSpecificSubnets = true;
			}
		}

		if (nextSubnet==null)
		{
			// Positions in m_findSubnets up to m_specifiedPos have already been handled, and the
			// subnets found by hop counting were inserted just after the current position.
			// Stepping one place on therefore passes the last inserted entry and reaches the
			// subnets that were appended for multinets and compounds, or that were supplied by the
			// caller. A call with a null subnet has just set the position to -1, so this lands on
			// index 0.
			m_specifiedPos++;

			if (m_findSubnets!=null
			 && m_specifiedPos<m_findSubnets.size() )
			{
				while(m_specifiedPos<m_findSubnets.size()
				   && nextSubnet==null)
				{
					/*
					 * Find the next specified subnet that we can
					 * discover.
					 */
					nextSubnet 
						= (DRSubnetInfo)m_findSubnets.elementAt(m_specifiedPos);

					// Skipped entries are stepped over, so the walk stops on the first subnet that
					// will be discovered or at the end of the list.
					if (shouldSkipSubnet(nextSubnet))
					{
						m_specifiedPos++;
						nextSubnet = null;
					}
				}
			}
		}

		/*
		 * Determine whether there is another subnet to perform
		 * discovery on
		 */
		if (nextSubnet != null)
		{
			/*
			 * Log information about the subnet being discovered
			 */
			String info = new String( 
				"Subnet Info: " + nextSubnet.getIpAddress() 
					+ ", " + nextSubnet.getSubnetMask());
			ULUserLog.debugLog(3,info);

			/*
			 * If refresh is requested then look for refresh
			 * information for the subnet to be discovered
			 */
			ArrayList importedDevices = null;
			if (m_refreshList != null)
			{
				ArrayList subnetList = m_refreshList.getSubnets();
				for (int i = 0; i < subnetList.size(); i++)
				{
					DRRefreshSubnetInfo subnetInfo = 
						(DRRefreshSubnetInfo)subnetList.get(i);
					if (subnetInfo.getSubnetInfo().equals(nextSubnet))
					{
						importedDevices = subnetInfo.getDeviceList();
						break;
					}
				}
			}

			m_currSubnetData 
				= new DYSubnetData(nextSubnet,m_foundSubnets,importedDevices);

			// The subnet is recorded at the current hop level before its stages run.
			m_foundSubnets.addSubnet(nextSubnet,m_currLevel);
							
			// if the router information vector is not empty (and therefore
			// routers for the discovery have been specified) check whether
			// the next subnet about to be discovered is associated with
			// any of the listed routers
			
			if(m_routerInformation != null){
				
				// Routers are matched when any of their DRIpAddressInfo addresses lies on
				// nextSubnet. A match adds the router to the shared subnet list and merges the
				// multinet's log sections.
				for(int i = 0; i < m_routerInformation.size(); i++){
					
					boolean validRouterFound = false;
					DRNodeInfo node = null;
					
					Object o = m_routerInformation.elementAt(i);
					if(o instanceof DRNodeInfo){
						
						node = (DRNodeInfo)o;
						
						Vector ipAddresses = node.getIpAddresses();
						for(int j = 0; j < ipAddresses.size(); j++){
							
							Object o2 = ipAddresses.elementAt(j);
							if(o2 instanceof DRIpAddressInfo){
								
								DRIpAddressInfo ipAddressInfo = (DRIpAddressInfo)o2;
								DRIpAddress ipAddress = ipAddressInfo.getIpAddress();
								
								if((ipAddress != null) && nextSubnet.isOnSubnet(ipAddress)){
									
									validRouterFound = true;
									break;
								}
							}
						}
					}
					
					if(validRouterFound){
						
						m_currSubnetData.getSubnetList().addRouter(nextSubnet, node);
						
						addMultinetToLog(m_currSubnetData.getSubnetList().getMultinet(nextSubnet));
						
					}
				}
			}

			/*
			 * Add the subnet to the report for non-refresh discoveries
			 */
			if (m_refreshList == null)
			{
				int reportID = ULUserLogInterface.ID_DISCOVERY;
				
				// The section number depends on the subnet's discovery type, with 1 for all other
				// types.
				InheritedDiscoveryValues discoType = 
					DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(nextSubnet,true);

				if(discoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_CORE_DEVICES_ONLY))
				{
					reportID = ULUserLogInterface.ID_DISCOVERY_CORE;
				}
				else if(discoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_IP_DEVICES_ONLY))
				{
					reportID = ULUserLogInterface.ID_DISCOVERY_IP;
				}

				ULUserLog.startSection(reportID, 
					nextSubnet.getIpAddress().toString());
			}

			// Stages always restart from the first one for each subnet.
			m_stageNum = 0;
			doNextStage();
		}

		// The finished notice carries whether this was the last subnet (nextSubnet is null).
		if (subnet!=null)
		{
			m_progressSink.subnetDiscoveryFinished(
				subnet.getSubnetInfo(),nextSubnet==null);
		}

		if (nextSubnet!=null)
		{
			/*
			 * Moving on to the next subnet...
			 */
			m_progressSink.subnetDiscoveryStarting(
				nextSubnet,m_foundSubnets);
		}
		else
		{
			/*
			 * Tell the data sink to prepare to shutdown - this
			 * will eventually result in a call to handleFinished().
			 */
			if (m_refreshList == null)
			{
				// A refresh regroups all the nodes it found into fresh subnets. A normal discovery
				// reports the subnets as they were found.
				notifyDataSinkWithoutReshuffle();
			}
			else
			{
				notifyDataSinkWithReshuffle();
			}

			// This eventually leads to handleFinished, which starts the sizing stage.
			m_dataSink.callbackWhenFinished();
		}
	}
	
	/**
	 * We need to find out any details of which subnets in turn could provide
	 * information on any larger subnets we wish to discover.
	 * @param subnet The newly found subnet.
	 */
	private void updateFindListWithDetailsOfAutomaticallyDetectedSubnet(DRSubnetInfo subnet)
	{
		/*
		 * Poor - but easy - shift everything to the right
		 */
		m_findSubnets.insertElementAt(subnet,++m_specifiedPos);

		/*
		 * Remove any submajor nets from the list.
		 */
		for(int i=m_specifiedPos+1;i<m_findSubnets.size();i++)
		{
			DRSubnetInfo subnetToCheck = (DRSubnetInfo)m_findSubnets.get(i);

			if (subnet.isOnSubnet(subnetToCheck.getIpAddress()))
			{
				m_findSubnets.remove(i--);
			}
		}
	}
	
	/**
	 * Adds a multinet to the user log, if applicable.
	 */
	protected static void addMultinetToLog(DRMultinetInfo multinet)
	{
		if(multinet != null)
		{
			Vector subnets = multinet.getSubnets();
			if (subnets != null && subnets.size()>1)
			{
				Vector subnetDescriptions = new Vector(subnets.size());

				for (int i=0; i<subnets.size(); i++)
				{
					DRSubnetInfo subnetInfo = (DRSubnetInfo)subnets.get(i);
					DRIpAddress subnetAddress
						= subnetInfo.getIpAddress();
					if (subnetAddress!=null)
					{
						subnetDescriptions.add(subnetAddress.toString());
					}
				}
				if(subnetDescriptions.size() > 0)
				{
					ULUserLog.mergeSections(subnetDescriptions, multinet.getName());
				}
			}
		}
	}

	/**
	 * Notifies the data sink of the data that has been discovered.
	 * This call is used when devices are not being reshuffled, i.e. they are
	 * not in an arbitrary list and so don't need to be reshuffled into the
	 * appropriate existing or new subnet.
	 */
	protected void notifyDataSinkWithoutReshuffle()
	{
		// Discovered subnets send their node lists. The others send their known routers and are
		// marked not discovered.
		Vector allSubnets = m_foundSubnets.getAllSubnets();

		for (int i = 0; i < allSubnets.size(); i++)
		{
			DRSubnetInfo subnetInfo = (DRSubnetInfo)allSubnets.elementAt(i);
			DRMultinetInfo multinet = m_foundSubnets.getMultinet(subnetInfo);
			
			// The subnet's discovery range is copied onto the multinet member with the same
			// address, so the sink receives it on both.
			if(subnetInfo.getDiscoRange() != null)
			{
				Vector mulSubnets = multinet.getSubnets();
				
				for(int j = 0; j < mulSubnets.size(); j++)
				{
					DRSubnetInfo mulSubnet = (DRSubnetInfo)mulSubnets.elementAt(j);
					
					if(subnetInfo.getIpAddress().equals(mulSubnet.getIpAddress()))
					{
						mulSubnet.setDiscoRange(subnetInfo.getDiscoRange());
					}
				}
			}

			// getSubnetDiscovered searches linearly, and it is called once per found subnet.
			DYSubnetData subnetData = getSubnetDiscovered(subnetInfo);
			
			if (subnetData != null)
			{
				subnetInfo.setDiscovered(true);
				m_dataSink.acceptSubnetDiscoveryData(subnetInfo, 
					subnetData.getNodeList(), multinet);
			}
			else
			{
				subnetInfo.setDiscovered(false);
				m_dataSink.acceptSubnetDiscoveryData(subnetInfo, 
					m_foundSubnets.getRouters(subnetInfo), multinet);
			}
		}
	}

	/**
	 * Notifies the data sink of the data that has been discovered.
	 * This call is used when devices have undergone reshuffling, i.e. they are
	 * in an arbitrary list and so need to be reshuffled into the appropriate
	 * existing or new subnet.
	 */
	protected void notifyDataSinkWithReshuffle()
	{
		// Nodes from all discovered subnets are pooled and regrouped by processDeviceList. Each
		// resulting subnet is sent as discovered, in a multinet of its own.
		DRRefreshDeviceList importList = new DRRefreshDeviceList();
		Vector allSubnets = m_foundSubnets.getAllSubnets();
		
		/*
		 * Iterate through the subnets, getting the nodes from the node list
		 * of any that have been discovered and add them to our
		 * DRRefreshDeviceList
		 */
		for (int i = 0; i < allSubnets.size(); i++)
		{
			DRSubnetInfo subnetInfo = (DRSubnetInfo)allSubnets.elementAt(i);
			
			DYSubnetData subnetData = getSubnetDiscovered(subnetInfo);
			if (subnetData != null)
			{
				Vector nodes = subnetData.getNodeList();
				for (int j = 0; j < nodes.size(); j++)
				{
					importList.addDeviceInfo((DRNodeInfo)nodes.elementAt(j));
				}
			}
		}

		/*
		 * At this point we call the process device list to 
		 * process the device list into an arbitrary set of subnets so that
		 * we can notify the data sink using the non-forced discovery method.
		 */
		importList.processDeviceList();
		
		/*
		 * Get the subnets resulting from the processDeviceList method back
		 * before notifying the data sink of the data.
		 */
		ArrayList sortedSubnets = importList.getSubnets();
		for (int i = 0; i < sortedSubnets.size(); i++)
		{
			DRRefreshSubnetInfo sortedSubnet = 
				(DRRefreshSubnetInfo)sortedSubnets.get(i);
			DRSubnetInfo subnet = new DRSubnetInfo(sortedSubnet.getSubnetInfo(), false);
			ArrayList deviceList = sortedSubnet.getDeviceList();
			Vector nodes = new Vector();
			for (int j = 0; j < deviceList.size(); j++)
			{
				DRNodeInfo nodeInfo =
					((DRRefreshDeviceInfo)deviceList.get(j)).getNodeInfo();
				nodes.add(nodeInfo);
			}
			subnet.setNodes(nodes);
			subnet.setDiscovered(true);
			DRMultinetInfo multinet = new DRMultinetInfo();
			multinet.addSubnet(subnet);
			multinet.createDefaultName();
			m_dataSink.acceptSubnetDiscoveryData(subnet, nodes, multinet);
		}
	}


	/**
	 * Gets the subnet data for a subnet that's been discovered from our own
	 * list of discovered subnets
	 * 
	 * @param subnet The subnet to search for
	 * @return The subnet data if found, null otherwise
	 */
	private DYSubnetData getSubnetDiscovered(DRSubnetInfo subnet)
	{
		DYSubnetData subnetData = null;
		// The first entry that equals the subnet is returned.
		for (int i = 0; subnetData == null && i < m_discoveredSubnets.size(); i++)
		{
			DYSubnetData currentData = (DYSubnetData)m_discoveredSubnets.elementAt(i);
			DRSubnetInfo thisSubnet = currentData.getSubnetInfo();
			if (thisSubnet.equals(subnet))
			{
				subnetData = currentData;
			}
		}
		
		return subnetData;
	}

	/**
	 * Called to do the next stage in a discovery.
	 */
	void doNextStage()
	{
		// Stage classes are created by reflection each time, so every subnet gets fresh stage
		// objects.
		if (m_stageNum==m_todoStages.size())
		{
			/*
			 * Done!
			 */
			subnetComplete(m_currSubnetData);

			/*
			 * Do a quick check that we aren't going to spend the rest of our
			 * days discovering!
			 */
			checkNodeCount(true);
		}
		else
		{
			DYStageInfo stageInfo 
				= (DYStageInfo)m_todoStages.elementAt(m_stageNum);

			boolean bCreated = false;

			try
			{
				Class stageClass = Class.forName(stageInfo.m_className);

				try
				{
					m_currStage = (DYDiscoveryStage)stageClass.newInstance();

					bCreated = true;

					m_currStage.initialise(m_currSubnetData,this,m_queue,
							m_discoveredSubnets,m_refreshList,m_bFilterNon3Com, 
							(DBDatabaseAccessInterface) m_db);
					m_currStage.execute();
				}
				catch(InstantiationException e)
				{
				}
				catch(IllegalAccessException e)
				{
				}
			}
			catch(ClassNotFoundException e)
			{
			}

			// A stage that cannot be constructed is logged and skipped, and the next stage is
			// tried straight away.
			if (!bCreated)
			{
				if (s_logger.isEnabledFor(Level.ERROR) )
				{
					s_logger.log(Level.ERROR,
						"Failed to construct stage: "
						+ stageInfo.m_className);
				}

				m_stageNum++;
				doNextStage();
			}
		}
	}

	/**
	 * Checks whether a subnet should be skipped.  These are typically subnets
	 * that are too big to be discovered.
	 *
	 * @return
	 *		TRUE	- This subnet is too big to discover
	 *		FALSE	- Discover this subnet
	 */
	boolean shouldSkipSubnet(DRSubnetInfo subnet)
	{
		boolean bSkip=false;

		// A subnet with no discovery addresses is skipped silently. A subnet that is too large
		// also gets its own user log section.
		if (subnet.getMaxDiscoAddresses()==0)
		{
			bSkip = true;
		}
		else
		{
			/*
			 * Check that the subnet is not too large...
			 */
			DRSubnetInfo maxSubnet = new DRSubnetInfo();

			// The size limit is expressed as a subnet mask. A subnet whose discovery range holds
			// more addresses than that mask allows is skipped.
			maxSubnet.setSubnetMask(DBDatabaseAccess.getSubnetLimit());			
			
			if (subnet.getMaxDiscoAddresses()>maxSubnet.getMaxAddresses())
			{
				int reportID = ULUserLogInterface.ID_DISCOVERY;
			
				InheritedDiscoveryValues discoType = 
					DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(subnet,true);

				if(discoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_CORE_DEVICES_ONLY))
				{
					reportID = ULUserLogInterface.ID_DISCOVERY_CORE;
				}
				else if(discoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_IP_DEVICES_ONLY))
				{
					reportID = ULUserLogInterface.ID_DISCOVERY_IP;
				}

				ULUserLog.startSection(reportID, subnet.getIpAddress().toString());
				
				/*
				 * Log the failure with a single null parameter.
				 */
				Vector v = new Vector(1);
				v.add(null);

				ULUserLog.userLog(ULUserLogInterface.ID_SUBNET_TOO_BIG, v);
				ULUserLog.stopSection();

				bSkip=true;
			}
		}

		if (bSkip)
		{
			String err = new String("Skipping subnet " 
				+ subnet.getIpAddress() + ", " 
				+ subnet.getSubnetMask());

			ULUserLog.debugLog(3,err);
		}
		
		return bSkip;
	}
	
	/**
	 * Checks whether a multinet has been discovered and processes accordingly.
	 * 
	 * @param subnet
	 * 		Contains the subnet to process.
	 */
	private void updateSubnetListForMultinets(DYSubnetData subnet)
	{
		if (subnet != null)
		{
			DYSubnetList subnetList = subnet.getSubnetList();
			DRMultinetInfo multinet = 
											subnetList.getMultinet(
												subnet.getSubnetInfo());
		
			// Every member of a multinet that is not already covered by an entry in m_findSubnets
			// is appended, and the progress sink is told the new list size.
			Vector subnetsInMultinet = multinet.getSubnets();
		
			/*
			 * If this subnet is part of a multinet,
			 * make sure that every address in the multinet is 
			 * going to be discovered as well.
			 */
			if (subnetsInMultinet.size() > 1)
			{
				if (s_logger.isEnabledFor(Level.DEBUG) )
				{
					s_logger.log(Level.DEBUG, "Check that all subnets "
						+ "are discovered in " + multinet.getName());
				}
			
				for (int i = 0; i < subnetsInMultinet.size(); i++)
				{
					DRSubnetInfo subnetInfo = 
						(DRSubnetInfo)subnetsInMultinet.elementAt(i);
			
					/*
					 * Check if this subnet will be discovered already.
					 * If it is, then we don't need to add it.
					 */
					boolean addSubnetToDiscovery = true;

					Enumeration e = m_findSubnets.elements();
					while (e.hasMoreElements())
					{
						DRSubnetInfo subnetToBeDiscovered =
							(DRSubnetInfo)e.nextElement();
				
						if (subnetToBeDiscovered.isOnSubnet(
							subnetInfo.getIpAddress()))
						{
							if (s_logger.isEnabledFor(Level.DEBUG) )
							{
								s_logger.log(Level.DEBUG,
									"Subnet "
									+ subnetInfo.getIpAddress()
									+ " is part of "
									+ subnetToBeDiscovered.getIpAddress()
									+ " / "
									+ subnetToBeDiscovered.getSubnetMask()
									+ " - don't add to the list "
									+ "of subnets to discover");
							}

							addSubnetToDiscovery = false;
							break;
						}
					}
				
					if (addSubnetToDiscovery)
					{
						/*
						 * Add this subnet to the list of subnets
						 * we need to discover.
						 */
						if (s_logger.isEnabledFor(Level.DEBUG) )
						{
							s_logger.log(Level.DEBUG,
								"Subnet "
								+ subnetInfo.getIpAddress()
								+ " will be added to the list of subnets "
								+ "to discover");
						}

						m_findSubnets.add(subnetInfo);
						m_progressSink.subnetDiscoverySubnetAdded(m_findSubnets.size());
					}
				}

			}
		}
	}
	
	/**
	 * Checks whether a compound has been discovered and processes accordingly.
	 * Each of the compounds found is added to the list of subnets to be 
	 * discovered.
	 * 
	 * @param subnet
	 * 		Contains the subnet to process.
	 */
	void updateSubnetListForCompounds(DYSubnetData subnet)
	{
		/*
		 * Get an instance of the database for the compounds.
		 */
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DBDatabaseAccessInterface userDB = (DBDatabaseAccessInterface)
			cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",false);

		/*
		 * If there is no subnet or if the database does not contain any nodes
		 * to check for compounds then there is no reason to go any further
		 * with the check.
		 */
		if (subnet == null 
		|| userDB == null 
		|| userDB.getNumNodes(1) <= 0)
		{
			return;
		}
		
		Vector compoundsToDiscover = new Vector();

		/*
		 * Iterate through a vector containing all the nodes discovered so far.
		 */
		Vector nodeList = subnet.getNodeList();
		Enumeration e = nodeList.elements();
		while (e.hasMoreElements())
		{
			DRNodeInfo nodeInfo = (DRNodeInfo)e.nextElement();
			DRNodeID nodeID = userDB.getNodeID(nodeInfo);
			
			DRNodeInfo matchedNode = userDB.getNodeInfo(nodeID);
			
			/*
			 * If there is a node in the database matching the discovered node
			 * then iterate through its ip addresses.
			 */
			if (matchedNode != null)
			{
				Vector ipAddresses = matchedNode.getIpAddresses();
	
				for (int i = 0; i < ipAddresses.size(); i++)
				{
					DRIpAddressInfo ipInfo = (DRIpAddressInfo)ipAddresses.elementAt(i);
		
					/*
					 * Only ip addresses belonging to a compound component
					 * are of interest.
					 */
					if (ipInfo.getCompoundComponentIndex()>=0)
					{
						DRIpAddress ipAddress = ipInfo.getIpAddress();
						/*
						 * If the ip address of the current compound port 
						 * matches that of the node we are currently looking at
						 * then we add the node to the list of compounds
						 * to be discovered.
						 */
						if (ipAddress.equals(nodeInfo.getIpAddressAt(0)))
						{
							compoundsToDiscover.add(matchedNode);
							break;
						}
					}
				}
			}
		}

		/*
		 * Drop any compounds that are already in the discovery range of a
		 * subnet to be discovered.
		 */
		if (compoundsToDiscover.size() > 0)
		{
			Enumeration e1 = m_findSubnets.elements();
			while (e1.hasMoreElements())
			{
				DRSubnetInfo subnetInfo = (DRSubnetInfo)e1.nextElement();
	
				// The enumeration runs over a clone so that removeElement does not disturb the
				// walk.
				Enumeration e2 = ((Vector)compoundsToDiscover.
									clone()).elements();
				while (e2.hasMoreElements())
				{
					DRNodeInfo compoundNode = (DRNodeInfo)e2.nextElement();
					if (subnetInfo.isInDiscoRange(compoundNode.getIpAddressAt(0)))
					{
						compoundsToDiscover.
							removeElement(compoundNode);
						continue;
					}
				}
			}
		}

		if (compoundsToDiscover.size() > 0)
		{
			/*
			 * Iterate through the vector of compounds to be discovered,
			 * adding them as we go to the list of subnets requiring
			 * discovery.
			 */
			Enumeration e3 = compoundsToDiscover.elements();
			while (e3.hasMoreElements())
			{
				DRNodeInfo compoundNode = (DRNodeInfo)e3.nextElement();
			
				DRSubnetInfo newSubnet = new DRSubnetInfo();
				DRIpAddressInfo compoundIpInfo =
					(DRIpAddressInfo)compoundNode.getIpAddresses().elementAt(0);
	
				newSubnet.setIpAddress(compoundIpInfo.getNetworkAddress());
				newSubnet.setSubnetMask(compoundIpInfo.getDeviceNetMask());
				
				// Each remaining compound is discovered as a subnet whose discovery range is only
				// its own first address.
				DRIpRange ipRange =
					new DRIpRange(compoundIpInfo.getIpAddress(), 1);
				newSubnet.addDiscoRange(ipRange);
				
				m_findSubnets.add(newSubnet);
			}
			// The sink is told the final list size once, after all compounds have been added.
			m_progressSink.subnetDiscoverySubnetAdded(m_findSubnets.size());
		}
	}

	/**
	 * Gets the SNMP read community names passed into this discovery
	 * operation.
	 *
	 * @return
	 *		The SNMP read community names that were passed.
	 */
	public String[] getReadCommunity()
	{
		return(m_readCommunity);
	}

	/**
	 * Gets the SNMP write community names passed into this discovery
	 * operation.
	 *
	 * @return
	 *		The SNMP write community names that were passed.
	 */
	public String[] getWriteCommunity()
	{
		return(m_writeCommunity);
	}

	/**
	 * Gets the username that's currently being used for HTTP discovery.
	 *
	 * @return
	 *		This returns the username used for HTTP discovery.  If null
	 *		then the default is in use.
	 */
	public String getPhoneUser()
	{
		return(m_phoneUser);
	}

	/**
	 * Gets the password that's currently being used for HTTP discovery.
	 *
	 * @return
	 *		This returns the password used for HTTP discovery.  If null
	 *		then the default is in use.
	 */
	public String getPhonePassword()
	{
		return(m_phonePassword);
	}

	/**
	 * Allows a stage to pass node information to the progress sink.
	 * This will typically be used to provide status updates on with nodes
	 * have been discovered on a subnet.
	 *
	 * NOTE: DYDiscoveryStageClientInterface
	 *
	 * @param subnet
	 *		The subnet that node came from.
	 * @param node
	 *		Holds the nodes information.
	 * @param descr
	 *		The IP address as a string.
	 */
	public void discoveredNode(DYSubnetData subnet,DRNodeInfo node,
		String descr)
	{
		if (m_progressSink!=null)
		{
			m_progressSink.discoveredNode(subnet.getSubnetInfo(),node,descr);
		}
	}

	/**
	 * Allows a discovery stage to indicate that we have a 'valid' node.
	 * This is used to keep the global node total up to date.
	 *
	 * NOTE: DYDiscoveryStageClientInterface
	 *
	 * @param node
	 *		The node that was discovered.
	 * @param bChangeToPhone
	 *		This indicates that this is in fact the change between two node
	 *		types - a non-phone to a phone. This is useful to the DHCP phone
	 *		stage.
	 */
	public void countNode(DRNodeInfo node, boolean bChangeToPhone)
	{
		InheritedDiscoveryValues discoType = 
			DiscoveryTypeFactory.getInstance().getSubnetDiscoveryType(m_currSubnetData.getSubnetInfo(),true);

		/*
		 * If we're only discovering core devices then we should only
		 * increment the node count if the node we've discovered is
		 * a core device.
		 */
		if(discoType.getDiscoveryType().equals(DiscoveryType.DISCOVER_CORE_DEVICES_ONLY))
		{
			// On core-only subnets, only core nodes count towards the limits.
			if(((DBDatabaseAccessInterface)m_db).isCoreNode((DRNodeID)node.getId()))
			{
				updateCounts(bChangeToPhone, node);
			}
		}
		else
		{
			updateCounts(bChangeToPhone, node);
		}
	}
	
	/**
	 * This sorts out the phone and non phone counts.
	 *
	 * @param bChangeToPhone
	 *			This indicates that the nodeInfo provided should be moved from
	 *			non phone to phone.
	 * @param nodeInfo
	 *			A DRNodeInfo object containing details of the current node.
	 */
	private void updateCounts(boolean bChangeToPhone, DRNodeInfo nodeInfo)
	{
		if (m_progressSink !=null)
		{
			// A change to a phone moves one node from the non-phone count to the phone count, so
			// the total stays the same.
			if (bChangeToPhone)
			{
				m_nonPhoneCount--;
				m_phoneCount++;
			}
			else
			{
				// Family 10 is counted as a phone here; every other family is counted as a
				// non-phone.
				if (nodeInfo.getFamily() == 10)
				{
					m_phoneCount++;
				}
				else
				{
					m_nonPhoneCount++;
				}
			}
			checkNodeCount(false);
		}
	}

	/**
	 * Checks the total number of nodes discovered against the limits of a 
	 * particular license. 
	 * Outputs a progress sink failure if there has been an attempt to discover
	 * too many.
	 *
	 * @param bPhonesFinished
	 *		When this is false, we only do the 'found' check on the
	 *		total number of nodes. The 'license failure' action is
	 *		only taken once we get to the end of discovery. This
	 *		is useful for the DHCP stage.
	 * @return
	 * 		Returns true if discovery should be aborted due to a license 
	 * 		failure.
	 */
	private boolean checkNodeCount(boolean bPhonesFinished)
	{
		boolean bExceeded = false;
		
		/*
		 * If we've found too many phones then we're done!
		 */
		if (m_phoneCount>DBDatabaseAccess.getNodeLimit(2) )
		{
			m_progressSink.discoNodeLimit(
					DBDatabaseAccess.getNodeLimit(2),
					2);
			bExceeded = true;
		}	
		else if (bPhonesFinished)
		{
			if (m_nonPhoneCount>DBDatabaseAccess.getNodeLimit(1) )
			{
				m_progressSink.discoNodeLimit(
					DBDatabaseAccess.getNodeLimit(1),
					1);
				bExceeded = true;
			}
		}
		else if (
			m_nonPhoneCount+m_phoneCount>
			DBDatabaseAccess.getNodeLimit(1) 
				+ DBDatabaseAccess.getNodeLimit(2) )
		{
			m_progressSink.discoNodeLimit(
					DBDatabaseAccess.getNodeLimit(1),
					1);
			bExceeded = true;
		}

		return bExceeded;
	}
	
	/**
	 * Examine the list of nodes, find any ARP proxies, report them and
	 * then remove any proxied ARP MAC addresses from all other devices.
	 * Note: normally there should be only one ARP proxy per subnet
	 * 
	 * @param nodes
	 * 		The nodes discovered on a subnet.
	 */
	private void checkForProxiedNodes(List nodes)
	{
		if (nodes != null)
		{
			/*
			 * Find ARP proxies.
			 */
			List arpProxies = findARPProxies(nodes);

			/*
			 * Check and report each proxy...
			 */
			Iterator arpProxyIter = arpProxies.iterator();
			// Each proxy is handled separately: the nodes sharing any of its MACs are reported,
			// then those MACs are removed from them.
			while (arpProxyIter.hasNext())
			{
				DRNodeInfo arpProxy = (DRNodeInfo) arpProxyIter.next();
				
				if (arpProxy != null) 
				{
					/*
					 * Find all nodes which are covered by the ARP proxied MAC.
					 */
					Vector proxiedNodes = getProxiedNodes(nodes, arpProxy);
					
					/*
					 * Report the ARP Proxy warning.
					 */
					reportArpProxyWarning(arpProxy, proxiedNodes);
					
					/*
					 * Remove the arpProxy's HW MAC from all proxied devices.
					 */
					 removeProxiedMACs(proxiedNodes, arpProxy.getMacAddresses());
				}
			}
		}
	}
	
	/**
	 * Examine the given list of nodes and those that appear to be ARP proxies;
	 * 
	 * @param nodes
	 * 		Contains a list of DRNodeInfo for all devices on a subnet.
	 * @return
	 * 		Returns a list of DRNodeInfo for any suspected ARP proxies.
	 */
	private List findARPProxies(List nodes)
	{
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		DTDeviceTypesInterface dt = (DTDeviceTypesInterface)cf.getComponent(
			"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",false);
		
		List arpProxies = new ArrayList();
		Iterator nodesIter = nodes.iterator();
		while(nodesIter.hasNext())
		{
			DRNodeInfo nodeInfo = (DRNodeInfo) nodesIter.next();
			DTDeviceTypeInfo dtInfo = 
				dt.getDeviceType(nodeInfo.getSysObjectID());
			if(dtInfo != null && dtInfo.isARPProxy() == 0)
			{
			arpProxies.add(nodeInfo);
		}
		}
		
		return arpProxies;
	}
	
	/**
	 * Returns a Vector containing all nodes which use a given proxy.
	 * Equivalent to something like:
	 * SELECT * FROM "NODE TABLE"
	 * WHERE "NODE TABLE"."MAC_ADDRESS" IN 
	 * (SELECT "MAC TABLE"."MAC_ADDRESS" FROM "MAC TABLE" WHERE "MAC TABLE"."NODE_ID" = <<proxy_MAC_ID>>)
	 * @param nodes A list of DRNodeInfo to be searched.
	 * @param proxy A potential arp proxy DRNodeInfo object.
	 * @return A Vector containing all nodes found.
	 */
	private Vector getProxiedNodes(List nodes, DRNodeInfo proxy)
	{
		Vector nodesFound = new Vector();
		
		List proxyMacs = proxy.getMacAddresses();
		if (proxyMacs != null)
		{
			/*
			 * We want to find all nodes which have a MAC address in their
			 * list (minus the proxy).
			 */ 
			Iterator searchMacsIter = proxyMacs.iterator();
			while (searchMacsIter.hasNext())
			{
				DRMacAddressInfo searchMac = (DRMacAddressInfo) searchMacsIter.next();
				Iterator nodesIter = nodes.iterator();
				while (nodesIter.hasNext())
				{
					DRNodeInfo nodeInfo = (DRNodeInfo) nodesIter.next();
					List nodeMacs = nodeInfo.getMacAddresses();
					// A node is listed once even if it shares several MACs with the proxy, and the
					// proxy itself is never listed.
					if (nodeMacs != null && 
					    nodeMacs.contains(searchMac) && 
					    !nodesFound.contains(nodeInfo) &&
					    nodeInfo != proxy)
					{
						nodesFound.add(nodeInfo);
					}
				}
			}
			return nodesFound;
		}
		else
		{
			return nodesFound;
		}
	}

	/**
	 * Generate a warning about a detected ARP Proxy and which devices it affects
	 * @param proxy The arp proxy DRNodeInfoObject
	 * @param proxiedNodes The nodes affected by the ARP proxy.
	 */
	private void reportArpProxyWarning(DRNodeInfo proxy, List proxiedNodes)
	{
		if(proxiedNodes != null && proxiedNodes.size() > 0)
		{
			// The debug line is only written when at least one node was affected. The user log
			// entry below is written either way.
			StringBuffer debugComment = new StringBuffer("Removed ARP Proxy MAC '");
			debugComment.append(proxy.getMacAddressAt(0));
			debugComment.append("' from ");
			debugComment.append(proxiedNodes.size());
			debugComment.append(" node(s).");
			ULUserLog.debugLog(2, debugComment.toString());
		}
		/*
		 * Report the losses.
		 */
		Vector devList = new Vector();
		Iterator nodeIter = proxiedNodes.iterator();
		while(nodeIter.hasNext())
		{
			DRNodeInfo nodeInfo = (DRNodeInfo) nodeIter.next();
			
			String name = nodeInfo.getName();
			DRMacAddress mac = nodeInfo.getMacAddressAt(0);
			DRIpAddress ip = nodeInfo.getIpAddressAt(0);
			ULDevInfo devInfo = new ULDevInfo(name, ip, mac);
			devList.addElement(devInfo);
		}
		
		/*
		 * Report the affected node details.
		 */
		ULUserLog.userLog(ULUserLogInterface.ID_DEVICES_WITH_ARP_PROXY, devList);
	}
	
	/**
	 * Remove the possible arp proxy mac addresses from a list of nodes
	 * which may have seen it via ARP request.
	 * @param proxiedNodes Nodes which contain any of the ARP Proxy MACs.
	 * @param macAddresses Arp Proxy MAC addresses.
	 */
	private void removeProxiedMACs(List proxiedNodes, List macAddresses)
	{
		/*
		 * Find matches between proxiedMacs and proxied node MACs and remove
		 * them from the proxied nodes.
		 */
		Iterator macsIter = macAddresses.iterator();
		while (macsIter.hasNext())
		{
			DRMacAddressInfo proxyMac = (DRMacAddressInfo) macsIter.next();
			
			/*
			 * See if one of the proxiedNodes has the same MAC.  If it does
			 * then delete that MAC...
			 */
			Iterator proxiedNodeIter = proxiedNodes.iterator();
			while (proxiedNodeIter.hasNext())
			{
				DRNodeInfo node = (DRNodeInfo) proxiedNodeIter.next();
				List nodeMacs = node.getMacAddresses();
				// This removes each proxy MAC from the list that getMacAddresses returns for each
				// proxied node.
				nodeMacs.remove(proxyMac);
			}
		}
	}

	/**
	 * Allows the current discovery stage to update the UI with progress
	 * details.
	 * 
	 * SOLELY CALLED BY THE DISCOVERY STAGES!
	 *
	 * NOTE: DYDiscoveryStageClientInterface method
	 *
	 * @param stage
	 *		The discovery stage giving the status update.  The progress
	 *		sink is only called on status updates from the current 
	 *		discovery stage.  That is, once a subsequent stage has started,
	 *		any calls to this method from an old stage will be ignored.
	 * @param num
	 *		The current value of the progress indicator.
	 * @param max
	 *		The maximum value of the progress indicator.
	 */
	public void stageProgressStatus(DYDiscoveryStage stage, int num, int max)
	{
		// Updates from a stage that is no longer current are dropped.
		if (m_progressSink!=null && m_currStage==stage)
		{
			DYStageInfo stageInfo 
				= (DYStageInfo)m_todoStages.elementAt(m_stageNum);

			/*
			 * Format the text for this stage.
			 */
			String format = stageInfo.m_progressText;

			Integer []args = new Integer[2];
			args[0] = new Integer(num);
			args[1] = new Integer(max);

			// {0} is num and {1} is max. The stage position is reported 1-based: index 0 of 3
			// stages is shown as stage 1 of 3.
			String progDescr = MessageFormat.format(format,args);

			/*
			 * Send this stage progress status data to the progress sink.
			 */
			m_progressSink.stageProgressStatus(
				m_currSubnetData.getSubnetInfo(),
				progDescr,
				m_stageNum+1,
				m_todoStages.size(),
				num,
				max);
		}
	}

	/**
	 * Allows the sizing agent to set data about the sizing progress.
	 *
	 * NOTE: DYDiscoveryStageClientInterface method
	 *
	 * @param numDone
	 *		The number of nodes we've done to date.
	 * @param maxItems
	 *		The total number of nodes we've discovered.
	 */
	public void sizingProgressStatus(int numDone, int maxItems)
	{
		if (m_progressSink!=null)
		{
			String format = null;
			
			/*
			 * Find out what the format of the language sizing text string
			 * is.
			 */
			try
			{
				ResourceHandler 
					rb = ResourceHandler.getResourceHandler(
						"com.calvavex.wsd.tns.server.tools.discovery.DiscoveryStages");

				format
					= rb.getString("ID_SizingStageProgressText");
			}
			catch(MissingResourceException e)
			{
			}

			// The resource is read on every call. If it is missing, the English text is used, so 3
			// and 40 give "Sized 3 of 40 nodes".
			if (format==null)
			{
				/*
				 * Default to US English!
				 */
				format = "Sized {0} of {1} nodes";
			}

			Integer []args = new Integer[2];
			args[0] = new Integer(numDone);
			args[1] = new Integer(maxItems);

			String progDescr = MessageFormat.format(format,args);

			m_progressSink.sizingProgressStatus(
				progDescr,numDone,maxItems);
		}
	}

	/**
	 * Tells the discovery tool that a stage has completed.
	 * 
	 * SOLELY CALLED BY THE DISCOVERY STAGES!
	 *
	 * NOTE: DYDiscoveryStageClientInterface method
	 *
	 * @param stage
	 *		The stage that has finished, or null once the whole discovery
	 *		has finished.
	 */
	public void stageCompleted(DYDiscoveryStage stage)
	{
		// A null stage comes from the end of the whole discovery, not from one stage of one
		// subnet. It triggers the core-only purge, the node recount, the final limit check, and
		// then cleanup.
		if (stage!=null)
		{
			/*
			 * Do next stage...	
			 */
			m_stageNum++;
			doNextStage();
		}
		else
		{
			/*
			 * Dispose of all non-core nodes on subnets that use
			 * core only discovery.
			 */
			Vector subnets = ((DBDatabaseAccessInterface)m_db).getSubnets();
			
			for(int i = 0; subnets != null && i < subnets.size(); i++)
			{
				DRSubnetInfo currentSubnet = ((DBDatabaseAccessInterface)m_db)
					.getSubnet((DRSubnetID)subnets.elementAt(i));
					
				InheritedDiscoveryValues discoType = 
							DiscoveryTypeFactory.getInstance().
								getSubnetDiscoveryType(currentSubnet,true);
								
				if(discoType.getDiscoveryType().equals(
													DiscoveryType.
														DISCOVER_CORE_DEVICES_ONLY))
				{
					Vector nodesOnSubnet 
						= ((DBDatabaseAccessInterface) m_db).
							getNodesOnSubnet((DRSubnetID)currentSubnet.getId());
						
					for(int n = 0; nodesOnSubnet != null 
									&& n < nodesOnSubnet.size(); n++)
					{
						DRNodeInfo currentNode = 
							(DRNodeInfo)nodesOnSubnet.elementAt(n);
							if(! ((DBDatabaseAccessInterface) m_db).
									isCoreNode((DRNodeID)currentNode.getId()))
							{
								((DBDatabaseAccessInterface) m_db).
									deleteItem(currentNode.getId());
							}
					}
				}
			}

			/*
			 * Refresh the node counts from the database.
			 */
			m_phoneCount = ((DBDatabaseAccessInterface)m_db).getNumNodes(
												2);
			m_nonPhoneCount = ((DBDatabaseAccessInterface) m_db).getNumNodes(
												1);

			checkNodeCount(true);

			if (m_refreshList != null)
			{
				/*
				 * Close the section opened at the start of a refresh
				 * discovery.
				 */
				ULUserLog.stopSection();
			}

			/*
			 * We're done
			 */
			m_progressSink.discoveryComplete(1);
			// cleanup clears m_bInProgress, which is what lets the next doDiscovery call be
			// accepted.
			cleanup();
		}
	}

	/**
	 * Callback used when the object we've just asked to finish has finished.
	 * Used to allow us to finish the sizing.
	 */
	public void handleFinished(String s)
	{
		m_currSubnetData = null;

		// A cancelled discovery ends here with discoveryComplete(2). Otherwise the data sink has
		// flushed every subnet, and the sizing stage runs next; it ends the discovery through
		// stageCompleted(null).
		if (m_bCancelled)
		{
			/*
			 * It's actually finished!
			 */
			m_progressSink.discoveryComplete(2);
			cleanup();
		}
		else
	 	{
			/*
			 * Do a last thing to finish off the discovery
			 */
			m_sizingStage 
				= new DYSizingStage(this,m_db,
		  				m_progressSink,
						m_queue,
						m_refreshList!=null);
		}
	}

	/**
	 * Releases all of the references to objects that we hold.
	 * This affects the m_db reference...
	 */
	private void cleanup()
	{
		/*
		 * Now we're finished... get rid of our objects.
		 */
		m_bInProgress = false;

		/*
		 * Release the report interface so that it exits if it's done...
		 */
		m_db = null;

		/*
		 * Free off the reference to the sizing stage so it doesn't report
		 * any progress.
		 */
		m_sizingStage = null;
		m_currStage = null;

		/*
		 * Free off any memory that we can so when we wait for objects
		 * to be closed, that takes up less room.
		 */
		m_foundSubnets = null;

		/*
		 * Remove this subnet data!
		 */
		m_discoveredSubnets = null;
		m_currSubnetData = null;
	}

	/**
	 * Create and return a wrapper for ourselves.
	 */
	public CFComponent getComponent()
	{
		return(new DYDiscoveryToolWrapper(m_ref,this));
	}

	/**
	 * Called when there are no more references to this class. We remove the
	 * server application from the common factory and stop the command queue.
	 */
	public void zeroRef()
	{
		/*
		 * There are now no references to us, time to remove us from the
		 * component factory...
		 */
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();

		// The component is removed from the factory before the queue is stopped.
		cf.dereferenceComponent(
			"com.calvavex.wsd.tns.server.tools.discovery.DYDiscoveryTool",
			this);

		m_queue.stopCommandQueue();
	}

	/**
	 * Called by the framework on shutdown. No action is required in here.
	 */
	public void shutdown()
	{
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// The error is unchecked, so callers in static initialisers need no try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/*****************************************************************************
		Functional Events
	******************************************************************************/

	class CancelEvent extends CMCommand
	{
		public CancelEvent(CMCommandQueue queue)
		{
			super(queue);
		}

		public void runCommand()
		{
			cancelCallback();
		}
	}

	class DoDiscoveryEvent1 extends CMCommand
	{
		DRSubnetInfo m_subnet;
		int m_numHops;
		String m_readCommunity[];
		String m_writeCommunity[];
		boolean m_nbx;
		String m_phoneUser;
		String m_phonePassword;
		Vector m_stages;
		Object m_db;
		InheritedDiscoveryValues m_discoveryType;
		InheritedMonitoringValueForSubnets m_monitoringValues;

		public DoDiscoveryEvent1(
			CMCommandQueue 				queue,
			DRSubnetInfo 				subnet,
			int 						numHops,
			String 						readCommunity[],
			String 						writeCommunity[],
			boolean 					doNbx,
			String						phoneUser,
			String						phonePassword,
			Vector 						stages,
			Object 						db,
			InheritedDiscoveryValues	discoveryType,
			InheritedMonitoringValueForSubnets monitoringValues)
		{
			super(queue);

			m_subnet = subnet;
			m_numHops = numHops;

			m_readCommunity = readCommunity;
			m_writeCommunity = writeCommunity;

			m_nbx = doNbx;
			m_phoneUser = phoneUser;
			m_phonePassword = phonePassword;

			m_stages = stages;
			m_db = db;

			/*
			 * This discovery is not a 'routed' one, so we have no routers
			 */
			m_routerInformation = null;

			m_discoveryType = discoveryType;
			m_monitoringValues = monitoringValues;
		}

		public void runCommand()
		{
			// This runs on m_queue, so every callback that changes discovery state runs on that
			// queue.
			doDiscoveryCallback(m_subnet,m_numHops,m_readCommunity,
				m_writeCommunity,m_nbx,m_phoneUser,m_phonePassword,m_stages,m_db,
				m_discoveryType,m_monitoringValues);
		}
	}

	class DoDiscoveryEvent2 extends CMCommand
	{
		DRRefreshDeviceList m_refreshList;
		Vector m_subnetList;
		boolean	m_bFilterNon3Com;
		boolean m_nbx;
		String m_readCommunity[];
		String m_writeCommunity[];
		String m_phoneUser;
		String m_phonePassword;
		Vector m_stages;
		Object m_db;
		Vector m_routerInformation;

		public DoDiscoveryEvent2(
			CMCommandQueue 				queue,
			DRRefreshDeviceList			importList,
			boolean						bFilterNon3Com,
			Vector 						subnetList,
			String 						readCommunity[],
			String 						writeCommunity[],
			boolean 					doNbx,
			String						phoneUser,
			String						phonePassword,
			Vector 						stages,
			Object 						db,
			Vector						routerInformation)
		{
			super(queue);

			m_refreshList = importList;
			m_bFilterNon3Com = bFilterNon3Com;
			m_subnetList = subnetList;
			m_readCommunity = readCommunity;
			m_writeCommunity = writeCommunity;
			m_nbx = doNbx;
			m_phoneUser = phoneUser;
			m_phonePassword = phonePassword;

			m_stages = stages;
			m_db = db;
			m_routerInformation = routerInformation;
		}

		public void runCommand()
		{
			doDiscoveryCallback(m_refreshList,m_bFilterNon3Com,
				m_subnetList,m_readCommunity,
				m_writeCommunity,m_nbx,m_phoneUser,m_phonePassword,
				m_stages,m_db,m_routerInformation);
		}
	}

	/**
	 * This class holds the information about a stage that we have.
	 */
	class DYStageInfo
	{
		String m_className; /* The name of the class */
		String m_shortName; /* Short name that we use to select */
		String m_descr; /* Description (in language of machine) */
		String m_progressText; /* Text to output on progress changes */

		DYStageInfo()
		{
		}

		DYStageInfo(String className, 
					String shortName, 
					String descr, 
					String progressText)
		{
			m_className = className;
			m_shortName = shortName;
			m_descr = descr;
			m_progressText = progressText;
		}
	}
}
