package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.server.device.config.commands.AddMonitorCommand;
import com.calvavex.wsd.tns.server.device.config.commands.ConfigCommandIfc;
import com.calvavex.wsd.tns.server.device.config.commands.SetCommand;
import com.calvavex.wsd.tns.server.device.config.exception.MissingConfigFileException;
import com.calvavex.wsd.tns.server.device.config.exception.MissingGroupException;
import com.calvavex.wsd.tns.server.device.config.settings.SettingNamesIfc;
import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredEndstation;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPortIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredStackIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredUnitIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredVPNTunnelInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.idserver.IDItemDetails;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.shelf.utils.VectorPoolManager;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
* Defines the parsers that compile the settings and commands within a Device file.
* @see ConfigCompiler
*/
public final class DeviceCompiler implements ConfigConstants, HealthSourceStateIfc,
	SettingNamesIfc
{
	private static Logger s_logger = Logger.getLogger(DeviceCompiler.class.getName());
		
	private static Hashtable m_hCommands;
	
	static
	{
		// These instances are built with null arguments and are looked up by name when the device
		// file is parsed.
		ConfigCommandIfc[] cmds = 
			new ConfigCommandIfc[]
			{
				new SetCommand(null, null),
				new AddMonitorCommand(null, null)
			};
		
		// Capacity equals the number of commands and the load factor is 1, so both entries fit
		// without a rehash. Entries are keyed by getName(), so a later command with the same name
		// would replace an earlier one.
		m_hCommands = new Hashtable(cmds.length, 1);
		for (int i = 0; i < cmds.length; i++)
		{
			m_hCommands.put(cmds[i].getName(), cmds[i]);
		}
	}
	
	/**
	* Compile a stack
	* 
	* @param nodeModel The nodeModel that represents the stack
	* @param units An array of all DRUnitInfo objects that make up the stack
	* @param monitoringType Used to check capability requirements
	* @param result The result object
	*/
	public static ConfigObject compileStack(NMModel nodeModel,
		DRUnitInfo[] units, MonitoringType monitoringType, TaskResult result)
	{
		// An empty port array means a stack compiles no port objects and records a device port
		// count of 0. Because linkDetails is null, getActivePorts yields an empty Vector too.
		DRPortInfo [] portsInfo = new DRPortInfo[0];

		// The stack is compiled from the configuration of the first unit whose compound component
		// index is -1. If no unit qualifies, unitNumber stays -1 and that index is passed on.
		int unitNumber = -1;
		for (int i = 0; i < units.length; i++)
		{
			if(units[i].getCompoundComponentIndex() == -1)
			{
				unitNumber = units[i].getUnitNum();
				break;
			}
		}
		HealthElement he = SDToolkit.getHealthElement(nodeModel);
		if(he == null)
		{
			if (s_logger.isEnabledFor(Level.FATAL))
			{
				s_logger.log(Level.FATAL, "Call to get HealthElement " + 
					"returns null");
			}
			result.setSuccessful(false);
			// When no HealthElement is found, the result is marked failed with failure ID 15 and
			// null is returned.
			result.setFailureID(FAILURE_NO_HEALTH_ELEMENT);
			return null;
		}


		// Compiled as a stack, not as a compound component
		return compileDevice(unitNumber, he, portsInfo, null, null, nodeModel,
			true, false, monitoringType,
			result);
	}

	/**
	 * Compile a device of any type
	 *
	 * @param unitIndex The unit index to obtain the configuration file data for.
	 * @param he The health element from the node model
	 * @param portsInfo An array of DRPortInfo objects for every
	 * port on the node
	 * @param linkDetails An array of IDItemDetails objects for the links and trunks
	 *  connected to this device
	 * @param vpnDetails An array of IDItemDetails objects for the VPN tunnel interfaces
	 * @param nodeModel The nodeModel that represents the device
	 * @param isStack flag to indicate if this is being called to compile
	 *  a stack
	 * @param isCompoundComponent Set to true if this device is being compiled
	 *  as a Compound Component
	 * @param monitoringType Used to check monitor capability requirements
	 * @param result The result object
	 * @return The ConfigObject representing the device
	 */
	public static ConfigObject compileDevice(int unitIndex, HealthElement he, 
		DRPortInfo[] portsInfo, IDItemDetails[] linkDetails,
		IDItemDetails[] vpnDetails, NMModel nodeModel,
		boolean isStack, boolean isCompoundComponent,
		MonitoringType monitoringType, TaskResult result)
	{
		ConfigObject coDevice = null;
		ConfigFileIfc deviceFile = he.getConfigFile(unitIndex,
			monitoringType);
		

		if(deviceFile == null)
		{
			result.addException(new MissingConfigFileException("Device"));
		}
		else
		{
			ConfigGroupIfc mainGroup = deviceFile.getGroup("MAIN");
			if(mainGroup == null)
			{
				result.addException(new MissingGroupException("MAIN"));
			}
			else
			{
				coDevice = compileDeviceFile(unitIndex, deviceFile, portsInfo,
					linkDetails, vpnDetails, mainGroup, nodeModel, he, isStack,
					isCompoundComponent , result);
			}
		}

		// If we failed to construct the config object for the chassis
		if(!result.isSuccessful())
		{
			// Any failure, including one already recorded in result before this call, ends with
			// failure ID 1. This replaces any ID set deeper in the compile.
			result.setFailureID(FAILURE_COMPILE_ERROR);
		}
		return coDevice;
	}

	/**
	* Create and populate a ConfigObject for an unsupported endstation using
	* its compiler plugin; all of the monitoring commands will be parsed and applied
	* to the device.  This method makes no assumptions about the state of the device--the
	* only way to know the state of the device is to request the information from the
	* device itself.
	* @param result The result object
	* @return ConfigObject the compiled plugin
	*/
	public static ConfigObject compileUnsupportedDevice(TaskResult result)
	{
		UnsupportedDevicePlugin plugin = new UnsupportedDevicePlugin();
		ConfigFileIfc deviceFile = plugin.getConfigFile();
		ConfigObject coDevice = null;

		if(deviceFile == null)
		{
			result.addException(new MissingConfigFileException("Device"));
		}
		else
		{
			ConfigGroupIfc mainGroup = deviceFile.getGroup("MAIN");
			if(mainGroup == null)
			{
				result.addException(new MissingGroupException("MAIN"));
			}
			else
			{
				coDevice = compileUnsupported(mainGroup, deviceFile, plugin, result);
			}
		}

		// If we failed to construct the config object for the chassis
		if(!result.isSuccessful())
		{
			result.setFailureID(FAILURE_COMPILE_ERROR);
		}
		return coDevice;
	}

	/**
	* Compiles the unsupported chassis.
	*/
	private static ConfigObject compileUnsupported(ConfigGroupIfc mainGroup,
		ConfigFileIfc deviceFile, CompilerPluginIfc plugin, TaskResult result)
	{
		ConfigObject co = null;
		ConfigCommandIfc cmd = null;
		
		Vector vCommands = ConfigCompiler.parseCommands(mainGroup, m_hCommands, result);
		if (result.isSuccessful())
		{
			vCommands = ConfigCompiler.stripDuplicates(vCommands);
			
			// The ConfigObject is created only after a successful parse. On any later failure it
			// is discarded and null is returned.
			co = new ConfigObject(DEVICE, "No Name");
			
			// The commands must be added to the device so they can be used to
			// compile the ports
			int index = vCommands.size();
			// Walking from the end lets removeElementAt drop the current element without shifting
			// any element still to be visited. After the loop vCommands holds only the commands
			// that are not type 1, and those are compiled as monitors.
			while(--index >= 0)
			{
				cmd = (ConfigCommandIfc)vCommands.elementAt(index);
				
				if (cmd.getType() == PROPERTY)
				{
					// Commands of this type are kept on the device level
					// and are not compiled as monitor commands.
					co.addCommand(cmd);
					vCommands.removeElementAt(index);
				}
			}
			
			ConfigCompiler.compileMonitorCommands(plugin, vCommands, co, deviceFile, result);
		}
		
		if (!result.isSuccessful())
		{
			co = null;
		}
		return co;
	}

	/**
	* Compiles the device configuration file together with its ports and
	* VPN tunnel interfaces.
	*/
	private static ConfigObject compileDeviceFile(int unitIndex,
		ConfigFileIfc file, DRPortInfo[] portsInfo,
		IDItemDetails[] linkDetails, IDItemDetails[] vpnDetails,
		ConfigGroupIfc group,
		NMModel nodeModel, HealthElement he, boolean isStack,
		boolean isCompoundComponent, TaskResult result)
	{
		// A temporary configuration command instance used for parsing
		// the implied command from an arbitrary group of configuration
		// data
		ConfigCommandIfc cmd = null;

		ConfigObject coDevice = new ConfigObject(DEVICE, "No Name");

		Vector vCommands = ConfigCompiler.parseCommands(group, m_hCommands, result);
		// Duplicates are stripped even when parsing failed. The success check comes only after the
		// device monitor compile.
		vCommands = ConfigCompiler.stripDuplicates(vCommands);

		// If the device is going to be compiled as a Stack or a Compound
		// Component we need to compile the on-chassis device level monitor
		// commands
		if(isStack || isCompoundComponent)
		{					
			// Device level monitor commands are compiled only for a stack or a compound component.
			// A plain chassis gets none here.
			ConfigCompiler.compileDeviceMonitorCommands(unitIndex,
				vCommands, coDevice, he, file, result);
		}

		if(result.isSuccessful())
		{
			// The commands must be added to the device so they can be used to
			// compile the ports
			int index = vCommands.size();
			// Type 1 commands are copied to the device but, unlike compileUnsupported, they stay
			// in vCommands. Walking backwards adds them to the device in reverse parse order.
			while(--index >= 0)
			{
				cmd = (ConfigCommandIfc)vCommands.elementAt(index);
				if (cmd.getType() == PROPERTY)
				{
					coDevice.addCommand(cmd);
				}
			}

			// We'll construct an array of DRPortInfo objects to compile into
			// Port Config Objects.  A value of true for DISPLAY_ALL_PORTS
			// implies that every port in portsInfo should be compiled.
			// Otherwise only the ports on links and trunks of this unit
			// are compiled.

			boolean addAllPorts = false;
			KeyValuePair kvPair = new KeyValuePair("SET", "DISPLAY_ALL_PORTS");
			KeyValuePair[] kvPairArray = { kvPair };

			// DISPLAY_ALL_PORTS is honoured only when its value is exactly "true". Any other
			// value, or no setting at all, compiles just the ports on this unit's links and
			// trunks.
			SetCommand setCommand = new SetCommand(kvPairArray, "");
			ConfigCommandIfc matchedCommand = coDevice.findCommand(setCommand);
			if(matchedCommand != null)
			{
				if(matchedCommand.getValue().equals("true"))
				{
					addAllPorts = true;
				}
			}

			Vector vPorts = null;
			boolean gotVectorFromPool = false;
			// Only a pooled Vector is returned to the pool. The one from getActivePorts is created
			// fresh there.
			if(addAllPorts)
			{
				vPorts = VectorPoolManager.getInstance().getVector();
				gotVectorFromPool = true;
				
				for(int i = 0; i < portsInfo.length; i++)
				{
					vPorts.addElement(portsInfo[i]);
				}				
			}
			else
			{
				vPorts = getActivePorts(linkDetails, nodeModel.getNodeInfo().getId(), unitIndex);				
			}						

			ConfigObject coPort = null;
			DRPortInfo portInfo = null;
			
			// The count covers every port on the node, whether or not a port object is compiled
			// for it.
			coDevice.setDevicePortCount(portsInfo.length);

			Enumeration e = vPorts.elements();
			while (e.hasMoreElements())
			{
				portInfo = (DRPortInfo)e.nextElement();
				PortPlugin portPlugin = new PortPlugin(he, portInfo.getPortNum(),
					portInfo, unitIndex);	
				portPlugin.setParent(coDevice);
				coPort = PortCompiler.compilePort(portPlugin, result);
				// A port that fails to compile is skipped and the loop goes on. Any failure
				// recorded in result makes the whole device null at the end.
				if(coPort != null)
				{
					coDevice.addConfigObject(coPort.getID(), coPort);
					coPort.setContext(portPlugin);
				}
			}
						
			if(gotVectorFromPool)
			{
				VectorPoolManager.getInstance().returnVector(vPorts);
			}
				
			// vpnDetails may be null. Each tunnel interface is compiled under this device with the
			// same unitIndex.
			if(vpnDetails != null)
			{
				ConfigObject coInterface = null;
				InterfacePlugin ifPlugin = null;

				for(int i = 0; i < vpnDetails.length; i++)
				{
					coInterface = null;
					ifPlugin = new InterfacePlugin(he, vpnDetails[i].getConfiguredVpnInfo1(),
						vpnDetails[i].getVPNInfo(), unitIndex);
					ifPlugin.setParent(coDevice);
					coInterface = InterfaceCompiler.compileInterface(ifPlugin, result);
					if(coInterface != null)
					{
						coDevice.addConfigObject(coInterface.getID(), coInterface);
						coInterface.setContext(ifPlugin);				
					}
				}
			}			
		}

		// If we failed to construct the config object for the device
		if (!result.isSuccessful())
		{
			coDevice = null;
		}
		return coDevice;
	}
	
	/**
	 * Get the ports on the given unit of the given device from the given array 
	 * of all device links.
	 *
	 * @param linkDetails An array of link details that contains all
	 * links connected to the managed device
	 * @param id The id of the device to get port details for
	 * @param unitIndex The unit whose ports are collected
	 * @return A Vector of DRPortInfo objects for the link ports
	 */
	private static Vector getActivePorts(IDItemDetails[] linkDetails, DRItemID id, int unitIndex)
	{
		// Returns an empty Vector, never null, when linkDetails is null or when no port belongs to
		// unitIndex.
		Vector vPorts = new Vector();
		if (linkDetails != null)
		{
			// Iterate through each link in the given
			// array of links
			int nLinks = linkDetails.length;
			IDItemDetails link = null;
			DRNodeInfo nodeInfo = null;
			DRPortInfo portInfo = null;
			DRPortInfo [] trunkPortsInfo = null;
			
			for (int i = 0; i < nLinks; i++)
			{				
				link = linkDetails[i];				
				// Determine whether this link is a trunk
				boolean isTrunk = link.getDevice1OnLink() == null &&
					link.getDevice2OnLink() == null;
					
				// A trunk is any link with neither link end set. If the first trunk end is not
				// this device, the ports of the second end are taken without checking that end's
				// id.
				if (isTrunk)
				{
					// Get the id of the device at each
					// end of the link
					nodeInfo = link.getDevice1OnTrunk();

					// Add the ports for this trunk that match the device id
					// to our list of linked ports
					if (nodeInfo != null && nodeInfo.getId().equals(id))
					{
						trunkPortsInfo = link.getPortsOnDevice1();
					}
					else
					{
						trunkPortsInfo = link.getPortsOnDevice2();
					}	
					
                    // A trunk with no ports on the chosen end contributes nothing.
                    if (trunkPortsInfo == null || trunkPortsInfo.length == 0)
                    {
                        continue;                        
                    }

					// The unit of the first port decides whether the whole trunk is kept or
					// dropped. When it matches unitIndex, every port of the trunk is added.
					portInfo = trunkPortsInfo[0];
					if(portInfo.getUnitNum() == unitIndex)
					{
						for(int p = 0; p < trunkPortsInfo.length; p++)
						{
							vPorts.addElement(trunkPortsInfo[p]);
						}
					}
				}
				else
				{
					// Get the id of the device on this link end
					nodeInfo = link.getDevice1OnLink();
					// Get the port detail that matches the given
					// device ID
					if (nodeInfo != null && nodeInfo.getId().equals(id))
					{
						portInfo = link.getLinkPortOnDevice1();
					}
					else
					{
						portInfo = link.getLinkPortOnDevice2();
					}	

					// If a link port is found to exist, add the
					// link port info to our list of link ports
					if (portInfo != null && portInfo.getUnitNum()== unitIndex)
					{
						vPorts.addElement(portInfo);
					}			
				}
			}
			return vPorts;
		}		
		
		return vPorts;
	}	
	
	
	/**
	* Attach the monitors for a specific port on the device.
	* @param mu The managed unit that owns this port
	* @param nodeModel The nodeModel
	* @param portInfo The port info used to retrieve the config array for
	* the monitors
	* @param result The result object
	*/
	public static void attachPortMonitors(MonitoredUnitIfc mu,
		NMModel nodeModel, DRPortInfo portInfo, TaskResult result)
	{
		HealthElement he = SDToolkit.getHealthElement(nodeModel);
		if(he == null)
		{
			if (s_logger.isEnabledFor(Level.FATAL))
			{
				s_logger.log(Level.FATAL, "Call to get HealthElement " + 
					"returns null");
			}
			result.setSuccessful(false);
			result.setFailureID(FAILURE_NO_HEALTH_ELEMENT);
			return;
		}
		
		attachPortMonitors(mu, he, portInfo, result);
	}
	
	/**
	* Attach the monitors for a specific port using the ConfigObject
	* held by the unit.
	* @param mu The managed unit that owns this port
	* @param he The health element to obtain the monitors from
	* @param portInfo The port info used to retrieve the config array for
	* the monitors
	* @param result The result object
	*/
	public static void attachPortMonitors(MonitoredUnitIfc mu,
		HealthElement he, DRPortInfo portInfo, TaskResult result)
	{
		ConfigObject coDevice = mu.getConfigObject();
		attachPortMonitors(mu, coDevice, he, portInfo, result);
	}
	
	/**
	* Attach the monitors for a specific port on the device.
	* @param mu The managed unit that owns this port
	* @param coDevice The ConfigObject for the unit that owns this port
	* @param he The health element to obtain the monitors from
	* @param portInfo The port info used to retrieve the config array for
	* the monitors
	* @param result The result object
	*/
	public static void attachPortMonitors(MonitoredUnitIfc mu,
		ConfigObject coDevice, HealthElement he, DRPortInfo portInfo,
		TaskResult result)
	{		
		MonitoredPortIfc mp = mu.getPort(portInfo);
		
		// Determine the unit on which this port is located		
		int unitIndex = portInfo.getUnitNum();
		
		PortConfigID portID = new PortConfigID(portInfo, portInfo.getPortNum());

		// Get the ConfigObject representing the configuration for this port
		ConfigObject coPort = coDevice.getConfigObject(portID.toConfigString());
		// The port's ConfigObject is expected to still be in coDevice. It is removed below, so
		// each port's object can be used for only one attach.
		ConfigCompiler.addMonitors(unitIndex, he, coPort, mp, result);

		// Now remove the config object for this port
		// so it does not get used again later if we add a non-optional
		// Physical Port to the group.  This would cause the monitor
		// ids to be exactly the same, which we do not want.
		coDevice.removeConfigObject(coPort.getID());
			
		mp.setMonitorsAttached(true);		
	}	
	
	/**
	* Attach the monitors for a specific tunnel interface on the device.
	* @param mu The managed unit that owns this VPN Tunnel Interface
	* @param nodeModel The nodeModel
	* @param vpnInfo The VPN info of the tunnel interface
	* @param configuredVpnInfo The configured VPN info used to retrieve the
	* config array for the monitors
	* @param result The result object
	*/
	public static void attachTunnelInterfaceMonitors(MonitoredUnitIfc mu,
		NMModel nodeModel, DRVPNInfo vpnInfo, DRConfiguredVPNInfo configuredVpnInfo,
		TaskResult result)
	{
		HealthElement he = SDToolkit.getHealthElement(nodeModel);
		if(he == null)
		{
			if (s_logger.isEnabledFor(Level.FATAL))
			{
				s_logger.log(Level.FATAL, "Call to get HealthElement " + 
					"returns null");
			}
			result.setSuccessful(false);
			result.setFailureID(FAILURE_NO_HEALTH_ELEMENT);
			return;
		}
		
		attachTunnelInterfaceMonitors(mu, he, vpnInfo, configuredVpnInfo, result);
	}
	
	/**
	* Attach the monitors for a specific tunnel interface using the
	* ConfigObject held by the unit.
	* @param mu The managed unit that owns this interface
	* @param he The health element to obtain the monitors from
	* @param vpnInfo The VPN info of the tunnel interface
	* @param configuredVpnInfo The configured VPN info used to retrieve the
	* config array for the monitors
	* @param result The result object
	*/
	public static void attachTunnelInterfaceMonitors(MonitoredUnitIfc mu,
		HealthElement he, DRVPNInfo vpnInfo, DRConfiguredVPNInfo configuredVpnInfo,
		TaskResult result)
	{
		ConfigObject coDevice = mu.getConfigObject();
		attachTunnelInterfaceMonitors(mu, coDevice, he, vpnInfo, configuredVpnInfo, result);
	}
	
	/**
	* Attach the monitors for a specific tunnel interface on the device.
	* @param mu The managed unit that owns this interface
	* @param coDevice The ConfigObject for the unit that owns this interface
	* @param he The health element to obtain the monitors from
	* @param vpnInfo The VPN info of the tunnel interface
	* @param configuredVpnInfo The configured VPN info used to retrieve the
	* config array for the monitors
	* @param result The result object
	*/
	public static void attachTunnelInterfaceMonitors(MonitoredUnitIfc mu,
		ConfigObject coDevice, HealthElement he, DRVPNInfo vpnInfo,
		DRConfiguredVPNInfo configuredVpnInfo, TaskResult result)
	{		
		MonitoredVPNTunnelInterfaceIfc mvti = mu.getVPNTunnelInterface(vpnInfo.getId(), configuredVpnInfo);
		// If the unit has no such tunnel interface, nothing is attached and result is left
		// unchanged.
		if(mvti != null)
		{
			// For VPN tunnel interfaces the unit index number is
			// irrelevant, so a fixed value of '1' is used
			int unitIndex = 1;
	
			InterfaceConfigID interfaceID = new InterfaceConfigID(configuredVpnInfo);
	
			// Get the ConfigObject representing the configuration for this interface
			ConfigObject coInterface = coDevice.getConfigObject(interfaceID.toConfigString());
			
			ConfigCompiler.addMonitors(unitIndex, he, coInterface, mvti, result);	
	
			// Now remove the config object for this interface
			// so it does not get used again later.  This would cause
			// the monitor ids to be exactly the same, which we do not want.
			coDevice.removeConfigObject(coInterface.getID());
	
			mvti.setMonitorsAttached(true);
		}		
	}	
	
	
	///////////////////////////////////////////////////////////////////////////
	// For Construction
	/**
	* Construct a stack
	* 
	* @param ms The MonitoredStack to build
	* @param nodeModel The nodeModel that the MonitoredStack represents
	* @param coDevice Contains all of the monitor and command configuration
	* data for the device
	* @param result The result object
	*/
	public static void constructStack(MonitoredStackIfc ms, NMModel nodeModel,
		ConfigObject coDevice, TaskResult result)
	{
		DRPortInfo [] portsInfo = new DRPortInfo[0];
		
		HealthElement he = SDToolkit.getHealthElement(nodeModel);
		if(he == null)
		{
			if (s_logger.isEnabledFor(Level.FATAL))
			{
				s_logger.log(Level.FATAL, "Call to get HealthElement " + 
					"returns null");
			}
			result.setSuccessful(false);
			result.setFailureID(FAILURE_NO_HEALTH_ELEMENT);
		}
		else
		{
			// The stack is constructed with unit index -1 and with no ports, links or VPN
			// interfaces.
			constructDevice(ms, -1, he, portsInfo, coDevice, null, null,
				true, result);
		}
	}
	
	/**
	* Construct the monitors of an unsupported endstation from its compiled
	* ConfigObject and apply the device commands to it.  This method makes no
	* assumptions about the state of the device--the only way to know the state
	* of the device is to request the information from the device itself.
	* @param me The endstation to associate the monitors and commands to.
	* @param coDevice ConfigObject containing all of the needed commands and monitors for compilation.
	* @param result The result object
	*/
	public static void constructUnsupportedDevice(MonitoredEndstation me,
		ConfigObject coDevice, TaskResult result)
	{
		ConfigObject coMon = null;
		
		Vector vMonitors = VectorPoolManager.getInstance().getVector();
		
		String key = null;
		CompilerPluginIfc plugin = new UnsupportedDevicePlugin();
		
		// Each child ConfigObject linked from the device becomes one monitor. Children for which
		// no monitor is constructed are left out.
		Iterator iter = coDevice.getLinks().keySet().iterator();
		while(iter.hasNext())
		{
			key = (String)iter.next();
			coMon = coDevice.getConfigObject(key);
			MonitorIfc mon = null;
			
			mon = MonitorCompiler.constructUnsupportedMonitor(coMon, plugin, me, result);
			if(mon != null)
			{
				vMonitors.addElement(mon);
			}
		}
		
		MonitorIfc [] monitors = new MonitorIfc[vMonitors.size()];
		// Copying from the end keeps each monitor at its Vector index, so the array has the same
		// order as the Vector.
		int i = vMonitors.size();
		while(--i >= 0)
		{
			monitors[i] = (MonitorIfc)vMonitors.elementAt(i);
		}
		
		// The pooled Vector is returned once its contents are copied; the array does not depend on
		// it.
		VectorPoolManager.getInstance().returnVector(vMonitors);
		
		// The monitors are set before the device commands are applied.
		me.setMonitors(monitors);
		ConfigCompiler.applyCommands(coDevice, me, result);
	}
	
	/**
	* Construct the device itself.
	* @param md The MonitoredDevice to construct
	* @param unitIndex An integer value representing the unit to construct.
	* @param he The health element for the ManagedDevice requested
	* @param portsInfo An array of DRPortInfo objects for every port
	* on the node
	* @param coDevice Contains all of the monitor and command configuration
	* data for the device
	* @param linkDetails Array of IDItemDetails representing links and trunks that go to this device
	* @param vpnDetails Array of IDItemDetails representing tunnel interfaces that connect to this device
	* @param isStack A flag indicating whether or not the device is being
	* built as a stack or not
	* @param result The result object
	*/
	public static void constructDevice(ManagedDeviceIfc md, int unitIndex,
		HealthElement he, DRPortInfo[] portsInfo,
		ConfigObject coDevice, IDItemDetails[] linkDetails,
		IDItemDetails[] vpnDetails,		
		boolean isStack, TaskResult result)
	{
		// Gather all monitors and sources for this device
		ConfigCompiler.addMonitors(unitIndex, he, coDevice, md, result);	

		// Apply the commands found in this Device Config Object
		// to the on-chassis agent
		ConfigCompiler.applyCommands(coDevice, md, result);
		
		// Set the number of ports present on the device

		md.setAllPortsCount(coDevice.getDevicePortCount());

		// We will construct a port for 
		// every linked port as well as if we are using "DISPLAY_ALL_PORTS"
		PortConfigID portID = null;
		ConfigObject coPort = null;

        // Collects the ports built from links and trunks so that the DISPLAY_ALL_PORTS pass below
        // does not construct them twice. The Vector goes back to the pool before returning.
        Vector linkedPorts = VectorPoolManager.getInstance().getVector();
        
        // Process trunks this device is a member of
        if(linkDetails != null)
        {
            // Iterate through each link in the given
            // array of links
            int nLinks = linkDetails.length;
            IDItemDetails link = null;
            DRNodeInfo nodeInfo = null;
            DRPortInfo portInfo = null;
            DRPortInfo [] trunkPortsInfo = null;

            for (int i = 0; i < nLinks; i++)
            {
                // Every per-link variable is reset at the top of the loop. A trunk whose chosen
                // end has no ports then leaves portInfo null and reaches the warning below,
                // instead of reusing the port found for an earlier link.
                nodeInfo = null;
                portInfo = null;
                trunkPortsInfo = null;
                link = null;
                
                link = linkDetails[i];
                
                // Determine whether this link is a trunk
                boolean isTrunk = link.getDevice1OnLink() == null &&
                    link.getDevice2OnLink() == null;
                if (isTrunk)
                {
                    // Get the id of the device at each
                    // end of the link
                    nodeInfo = link.getDevice1OnTrunk();

                    // Get the port detail that matches the given
                    // device ID
                    if (nodeInfo != null && nodeInfo.getId().equals(md.getID()))
                    {
                        trunkPortsInfo = link.getPortsOnDevice1();
                    }
                    else
                    {
                        trunkPortsInfo = link.getPortsOnDevice2();
                    }   

                    // The first port stands for the trunk. Its unit selects the trunk and its
                    // config object is used, while the full port array is passed on.
                    if(trunkPortsInfo != null && trunkPortsInfo.length > 0)
                    {
                        portInfo = trunkPortsInfo[0];
                    }
                    if (portInfo == null)
                    {
                        if (s_logger.isEnabledFor(Level.WARN))
                        {
                            s_logger.log(Level.WARN, 
                                "Port Info is null at both ends of the trunk.");
                        }
                    }
                    else if (portInfo.getUnitNum() == unitIndex)
                    {                
                        linkedPorts.addElement(portInfo);
                        
                        portID = 
                            new PortConfigID(portInfo, portInfo.getPortNum());

                        coPort = coDevice.getConfigObject(portID.toConfigString());

                        PortCompiler.constructTrunkPort(unitIndex, md,
                            trunkPortsInfo, coPort,
                                ((DRLinkID)link.getId()), 
                            link.getItemName(), result);
                    }
                }
                else    // This is a link (not a trunk)
                {
                    // Get the id of the device on this link end
                    nodeInfo = link.getDevice1OnLink();

                    // Get the port detail that matches the given
                    // device ID
                    if (nodeInfo != null && nodeInfo.getId().equals(md.getID()))
                    {
                        portInfo = link.getLinkPortOnDevice1();
                    }
                    else
                    {
                        portInfo = link.getLinkPortOnDevice2();
                    }   

                    // If a link port is found to exist, add the
                    // link port info to our list of link ports
                    if (portInfo != null && portInfo.getUnitNum() == unitIndex)
                    {
						linkedPorts.addElement(portInfo);
                        
                        portID = 
                            new PortConfigID(portInfo, portInfo.getPortNum());

                        coPort = coDevice.getConfigObject(portID.toConfigString());
                            
                        PortCompiler.constructPortWithoutMonitors(unitIndex, 
                            he, md, portInfo, coPort, 
                            ((DRLinkID)link.getId()), 
                            link.getItemName(), result);
                    }            
                }
            }    
        }
        
        if(vpnDetails != null)
		{		
			InterfaceConfigID ifID = null;
			ConfigObject coVPNif = null;

			for(int i = 0; i < vpnDetails.length; i++)
			{
				// Each interface's ConfigObject is looked up by a key built from its configured
				// VPN info, the same way attachTunnelInterfaceMonitors builds it.
				ifID = new InterfaceConfigID(vpnDetails[i].getConfiguredVpnInfo1());
				coVPNif = coDevice.getConfigObject(ifID.toConfigString());

				InterfaceCompiler.constructInterfaceWithoutMonitors(
					md, vpnDetails[i].getConfiguredVpnInfo1(),
					vpnDetails[i].getVPNInfo(), coVPNif, result);
			}
		}			
				
				
		// Now determine whether we should display all port groups

		KeyValuePair kvPair = new KeyValuePair("SET", "DISPLAY_ALL_PORTS");
		KeyValuePair[] kvPairArray = { kvPair };

		// As in compileDeviceFile, only an exact value of "true" triggers construction of the
		// remaining ports on this unit.
		SetCommand setCommand = new SetCommand(kvPairArray, "true");
		ConfigCommandIfc matchedCommand = coDevice.findCommand(setCommand);

		// Iterate through all of the ports and construct
		// them as well.		
		if(matchedCommand != null)
		{
			if(matchedCommand.getValue().equals("true"))
			{
				// A value of true for DISPLAY_ALL_PORTS implies that every
				// port in portsInfo on this unit should be constructed.
	
				DRPortInfo portInfo = null;
				for(int i = 0; i < portsInfo.length; i++)
				{
					portInfo = portsInfo[i];
					
					if (portInfo.getUnitNum() == unitIndex)
					{
						// Check if this port exists in the linked port list
						boolean matchingPort = false;
						// linkedPorts holds the ports already built from links and trunks on this
						// unit. Matching by port number alone is enough because both lists were
						// filtered to unitIndex. The matched entry is removed so later scans are
						// shorter.
						for (int l = 0; l < linkedPorts.size(); l++)
						{
							DRPortInfo linkedPortInfo =
								(DRPortInfo) linkedPorts.elementAt(l);
								
							if (linkedPortInfo.getPortNum() == portInfo.getPortNum())
							{
								// This port has already been constructed
								matchingPort = true;								
								linkedPorts.removeElement(linkedPortInfo);
								break;
							}
						}
						
						if (!matchingPort)
						{
							portID = 
								new PortConfigID(portInfo, portInfo.getPortNum());

							coPort = coDevice.getConfigObject(portID.toConfigString());
							
							PortCompiler.constructPortWithoutMonitors(unitIndex, 
								he, md, portInfo,  
								coPort, null, "", result);		
								
							// If this is a MonitoredUnit, then we must build the monitors
							// as well.								
							if (md instanceof MonitoredUnitIfc)
							{							
								// Monitors for these extra ports are attached here only when md is
								// a MonitoredUnitIfc. This also removes each such port's
								// ConfigObject from coDevice.
								attachPortMonitors((MonitoredUnitIfc)md, coDevice, he, portInfo, result);	
							}
						}
							
					}
				}
			}
		}	
		
		VectorPoolManager.getInstance().returnVector(linkedPorts);
		
		// The ConfigObject is stored on a unit only after all ports are built. By then it no
		// longer holds the port objects removed while attaching monitors.
		if(md instanceof MonitoredUnitIfc)
		{
			((MonitoredUnitIfc)md).setConfigObject(coDevice);
		}
	}

	/**
	* Logs the given message prefixed with the current time at debug level.
	*/
	private static void timestamp(String msg)
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
			// The message is built only when debug logging is enabled. The prefix is milliseconds
			// since the epoch.
			s_logger.log(Level.DEBUG, (""+System.currentTimeMillis()) + " : " + msg);
		}		
	}
}
