package com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw49xx;

import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceConfiguration;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.ResourceWarningGenerator;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds the resource warning for sw49xx devices. Agents are ranked Genesis first, then BossTones,
 * then anything older. A warning is only possible when every part number on every device is listed
 * under units.jag6.
 */
public class Sw49xxResourceWarningGenerator extends ResourceWarningGenerator {
	//
	// PROTECTED CONSTANTS
	//
	
	protected static final int MAX_SERVERS = 12;

	//
	// PROTECTED VARIABLES
	//
	
	protected String			m_minimumBossTonesAgent;
	protected String[]			m_extraBossTonesAgents;
	protected String			m_minimumGenesisAgent;
	protected String[]			m_extraGenesisAgents;
	protected Vector			m_jaguar6UnitTypes;
	protected boolean			m_nbxSelected;
	protected int				m_serversSelected;
	protected boolean			m_serversPrioritised;
	protected boolean			m_serversBlocked;

	
	/**
	 * Constructor
	 * @param devices The devices selected for priority handling
	 * @param settings The user app and server selections 
	 */
	public Sw49xxResourceWarningGenerator(ExtendedPrioritisationNodeInfo[] devices, 
										  HashMap settings){

		super(devices, settings);
	}
	
	/**
	 * Perform the initialisation
	 * @param devices The devices selected for priority handling
	 */
	protected void initialiseModule(ExtendedPrioritisationNodeInfo[] devices)
	{
		// Setup the bundle name for the subclass
		m_generatorBundleName = "com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw49xx.Sw49xx";
		
		// Store the resource key prefix for generator specific properties
		m_generatorResourcePrefix = "sw49xx.";
		
		// get our resources
		m_minimumBossTonesAgent=getGeneratorBundleString("bosstones.minimum");
		m_extraBossTonesAgents=getGeneratorBundleMultiStringArray("bosstones.extra");
		m_minimumGenesisAgent=getGeneratorBundleString("genesis.minimum");
		m_extraGenesisAgents=getGeneratorBundleMultiStringArray("genesis.extra");
		m_jaguar6UnitTypes=new Vector(Arrays.asList(getGeneratorBundleSingleStringArray("units.jag6")));

		// These flags and the counter are reset here and then rebuilt from the settings below.
		m_nbxSelected = false;
		m_serversSelected = 0;
		m_serversPrioritised = false;
		m_serversBlocked = false;		
		
		// NBX is selected if it is not set to NONE
		ResourceHandler bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase");
		String nbxName = bundle.getString("App_NBX");
		// KEY_APPLICATIONS must map to a Vector of ApplicationInfo. A missing entry throws
		// NullPointerException.
		Iterator appsIt = ((Vector)m_settings.get(DeviceConfiguration.KEY_APPLICATIONS)).iterator();
		while(appsIt.hasNext()){
			ApplicationInfo appInfo = (ApplicationInfo)appsIt.next();
			if(appInfo.getName().equals(nbxName))
			{
				// Any non-zero priority level counts as selected, negative levels included.
				if(appInfo.getPriorityLevel()!=PriorityLevelIfc.NOT_PRIORITISED)
				{
					m_nbxSelected = true;
				}
			}
		}

		// Work out whether any servers are prioritised or blocked
		Iterator serversIt = ((Vector)m_settings.get(DeviceConfiguration.KEY_SERVERS)).iterator();
		// Only level -1 (blocked) and level 1 (prioritised) add to m_serversSelected. Every other
		// level is ignored.
		for (; serversIt.hasNext();)
		{
			ServerInfo serverInfo = (ServerInfo)serversIt.next();
			switch(serverInfo.getPriorityLevel()){
				case -1:
	
					m_serversSelected++;
					m_serversBlocked = true;
					break;
				case 1:
	
					m_serversSelected++;
					m_serversPrioritised = true;
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * From the list of devices, group them by NE (NODE) type &  
	 * The configuration that will be applied 
	 * @param devices The list of devices to group
	 * @return A vector (of vectors) group by type and applied config
	 */
	protected Vector groupDevicesByTypeAndConfigurationToBeApplied(ExtendedPrioritisationNodeInfo[] devices)
	{
		// group the devices for the text that is to be displayed
		// * by node type, and config
		HashMap deviceGroups=new HashMap();
		String preTone="-PreBossTones";
		String bossTone="-BossTones";
		String genesis="-Genesis";
		for (int i=0; i<devices.length; i++)
		{
			String version=getDeviceAgentVersion(devices[i]);
			String stype=null;
			
			// Genesis is tested first, so a version that both ranges support is grouped as
			// Genesis.
			if (VersionUtils.isSupported(version,m_minimumGenesisAgent,m_extraGenesisAgents))
			{
				stype=genesis;
			}
			else if(VersionUtils.isSupported(version,m_minimumBossTonesAgent,m_extraBossTonesAgents))
			{
				stype=bossTone;
			}
			else
			{
				stype=preTone;
			}
			
			// The key joins the node description with the agent suffix. Nodes of one type on
			// different agent ranges therefore land in separate groups. The groups come back in
			// HashMap order, not input order.
			String key=new StringBuffer().append(s_ifc.getNodeInfoDescription(devices[i])).append(stype).toString();
			Vector group=(Vector)deviceGroups.get(key);
			if (group==null)
			{
				group=new Vector();
				deviceGroups.put(key,group);
				
			}
			group.add(devices[i]);
		}
		
		Vector coll=new Vector(deviceGroups.values());
		
		return coll;
	}
	
	/**
	 * Determine whether the user should be shown a resource warning
	 * @return true to show otherwise false
	 */
	protected boolean isResourceWarningRequired()
	{
		boolean fShowWarning = false;
		
		// Do they have any old unit types selected?
		boolean fJaguar6OnlySet=true;
		
		// A device with no part numbers never clears the flag. An empty device list leaves it
		// true, so at least one device is required for the get(0) below.
		Iterator deviceIt = m_currentDevices.iterator();
		while(deviceIt.hasNext())
		{
			ExtendedPrioritisationNodeInfo nodeInfo = (ExtendedPrioritisationNodeInfo)deviceIt.next();
			Vector partNos=s_ifc.getNodeInfoUnitPartNumbers(nodeInfo);
			for (int i=0; i<partNos.size(); i++)
			{
				boolean fJag6Part=false;
				String partNo=(String)partNos.elementAt(i);
				for (int j=0; j<m_jaguar6UnitTypes.size(); j++)
				{
					String j6partNo=(String)m_jaguar6UnitTypes.elementAt(j);
					if (partNo.equals(j6partNo))
					{
						fJag6Part=true;
						break;
					}
				}
				if (!fJag6Part)
				{
					fJaguar6OnlySet=false;
					// This break leaves only the part-number loop. The remaining devices are still
					// scanned, but the flag can no longer change.
					break;
				}
			}
		}
		
		if(fJaguar6OnlySet)
		{
			// Only the first device's agent version decides which branch applies.
			String version=getDeviceAgentVersion((ExtendedPrioritisationNodeInfo)m_currentDevices.get(0));
			if (VersionUtils.isSupported(version,m_minimumGenesisAgent,m_extraGenesisAgents))
			{
				// check whether too many servers are involved here
				if (m_serversSelected>MAX_SERVERS)
				{

					fShowWarning = true;
					// The double divisor avoids integer division. For example, 18 servers gives
					// 18*100/12.0 = 150.0 percent, and 13 servers gives about 108.33.
					m_totalPercentageResourceRequirements=m_serversSelected*100/((double) MAX_SERVERS);
					m_totalPercentageResourceRequirementsForServers=m_totalPercentageResourceRequirements;

					// Now, generate the version specific text
					generateVersionedLeadText(true);

					// Display the configs that are about to be applied
					StringBuffer key=new StringBuffer("resourceWarning.config.");
					key.append("genesis.");
					// This produces keys such as resourceWarning.config.genesis.plural.nbx.
					key.append(m_currentDevices.size()>1?"plural.":"single.");
					key.append(m_nbxSelected?"nbx":"nonbx");
					m_configurationThatWillBeAppliedText = getGeneratorBundleString(key.toString());

					// Display the actions the customer may need to take to 
					// resolve the problem
					Object[] args=new Object[2];
					// Prioritised and blocked gives priAndBlock, prioritised only gives pri, and
					// anything else gives block. Exceeding MAX_SERVERS means at least one flag is
					// set.
					args[0]=getGeneratorBundleString(m_serversPrioritised?m_serversBlocked?("resourceWarning.actions.genesis.priAndBlock"):("resourceWarning.actions.genesis.pri"):("resourceWarning.actions.genesis.block"));
					args[1]=Integer.toString(MAX_SERVERS);
					// The base pattern takes the action text as {0} and the limit of 12 as {1}.
					m_resolutionActionsText=MessageFormat.format(getGeneratorBundleString("resourceWarning.actions.genesis.base"),args);
				}
			}
			else if(VersionUtils.isSupported(version,m_minimumBossTonesAgent,m_extraBossTonesAgents))
			{
				if (m_nbxSelected || m_serversSelected>0)
				{
					fShowWarning = true;
					// -1 marks the percentages as not applicable for BossTones agents.
					m_totalPercentageResourceRequirements=-1;
					m_totalPercentageResourceRequirementsForServers=-1;

					// Now, generate the version specific text
					generateVersionRangeLeadText();

					// Display the configs that are about to be applied
					StringBuffer key=new StringBuffer("resourceWarning.config.");
					key.append("bosstones.");
					// Unlike the Genesis key, this one has no nbx part, e.g.
					// resourceWarning.config.bosstones.single.
					key.append(m_currentDevices.size()>1?"plural":"single");
					m_configurationThatWillBeAppliedText = getGeneratorBundleString(key.toString());

					m_resolutionActionsText="";
					// Display the application that needs to be added
					Object[] args=new Object[3];
					// NBX with servers gives nbxAndSrv, NBX alone gives nbx, and servers alone
					// gives srv.
					args[0]=getGeneratorBundleString(m_nbxSelected?m_serversSelected>0?"resourceWarning.addApp.bosstones.nbxAndSrv":"resourceWarning.addApp.bosstones.nbx":"resourceWarning.addApp.bosstones.srv");
					// {1} is the first application name from the system info, and {2} is the
					// minimum Genesis agent version.
					args[1]=SISystemInfo.getSystemInfo().getAppName(0);
					args[2]=m_minimumGenesisAgent;

					key=new StringBuffer("resourceWarning.addApp.bosstones.");
					key.append(m_currentDevices.size()>1?"plural":"single");
					m_additionalServerResourceRequirementsText=MessageFormat.format(getGeneratorBundleString(key.toString()),args);
				}
			}
		}
		return fShowWarning;
	}

	/**
	 * Calculate the resource requirements for a server.
	 * @param server The server to calculate the resource requirements of
	 */
	public double getPercentageResourceRequirementsForServer(ServerInfo server)
	{
		// Each server takes up 100/MAX_SERVERS percent of the system
		return 100/(double)MAX_SERVERS;
	}
	
}
