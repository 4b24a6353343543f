/*
 * Turns application, server and subnet prioritisation settings into QoS MIB tables for one switch
 * family, writes them to each selected device on a worker thread, and turns the results into
 * user-facing messages. translateProgramSettings builds two table sets, keyed Cyclone and
 * pre-Cyclone, each either normal or limited depending on the IRULE budget. storeDeviceSettings
 * picks which set to try from the device's agent version and falls back from Cyclone to
 * pre-Cyclone. The worker thread translates the settings once, then stores them device by device,
 * recording a status and a configuration key per device for getDeviceStatuses and getDeviceDetails
 * to read. Those two methods dereference m_configThread, so setupDevices must run first.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationDetails;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceConfiguration;
import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.ProgressHandler;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.QosMibDeviceConfig;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.QosMibMultipleDeviceSettings;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosClassifierType;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosProfile;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosTables;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw44xx.Sw44xxIRULEsCalculator;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class Sw44xxDeviceConfig extends QosMibDeviceConfig
{
	
	public static String NAME = "Sw44xxDeviceConfig";

	/**
	 * Keys into QosMibMultipleDeviceSettings and the second element returned by
	 * storeDeviceSettings; fallback goes from 2 to 1 to 0, and 0 means no table set was accepted.
	 */
	protected static final int KEY_FAILED_CONFIGURATION = 0;
	protected static final int KEY_PRE_CYCLONE_CONFIGURATION = 1;
	protected static final int KEY_CYCLONE_CONFIGURATION = 2;
	
	protected DeviceConfigurationThread m_configThread;
	
	/**
	 * Unit part numbers read from the bundle: any unit in the unsupported list rejects the device,
	 * and a unit in the licensed list makes validateDevice check the QoS feature.
	 */
	protected Vector m_unsupported3CNumbers;
	protected Vector m_licensed3CNumbers;
	/**
	 * Grows with each node that validateDevice finds eligible but without the QoS feature licensed
	 * and active.
	 */
	protected Vector m_unlicensedDevices = new Vector();
	
	/**
	 * Passed to VersionUtils.isSupported to decide whether a device's agent can take the Cyclone
	 * tables; the minimum is also shown in the pre-Cyclone warning text.
	 */
	protected String m_minimumCycloneAgent;
	protected String[] m_extraCycloneAgents;
	
	/**
	 * Shared IRULE cost calculator used for the per-port limit checks in translateProgramSettings.
	 */
	protected static Sw44xxIRULEsCalculator s_calc = Sw44xxIRULEsCalculator.getInstance();
	
	/**
	 * Cache for the warning generator class, filled by the first constructor call and reused by
	 * later instances.
	 */
	static Class sw44xxResourceWarningGeneratorClass;
	
	public Sw44xxDeviceConfig()
	{
		super("com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw44xx.Sw44xx", "sw44xx");

		m_unsupported3CNumbers = new Vector(Arrays.asList(getBundleSingleStringArray("unsupported")));
		m_licensed3CNumbers = new Vector(Arrays.asList(getBundleSingleStringArray("licensed")));
		// loadClass turns a missing class into NoClassDefFoundError, so construction fails rather
		// than leaving the generator class null.
		m_resourceWarningGeneratorClass = (sw44xxResourceWarningGeneratorClass == null)			
			? (sw44xxResourceWarningGeneratorClass = loadClass("com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw44xx.Sw44xxResourceWarningGenerator"))
			: sw44xxResourceWarningGeneratorClass;

		m_minimumCycloneAgent = getBundleString("cyclone.minimum");
		m_extraCycloneAgents = getBundleMultiStringArray("cyclone.extra");
	}
	
	public String getModuleName()
	{
		return NAME;
	}
	
	public int getVersion()
	{
		return 1;
	}
		
	/**
	 * The loop stops at the first unsupported unit, so one such unit makes the result false.
	 * Licensed latches to true on the first unit found in the licensed list. If all units are
	 * supported and none is licensed, the result is true with no feature check. Example: units A
	 * and B, where A is licensed and B is in neither list, gives the feature check's answer, and a
	 * false answer also records the node.
	 */
	protected boolean validateDevice(ExtendedPrioritisationNodeInfo node)
	{
		boolean supported = true;
		boolean licensed = false;
		Iterator unitTypes = m_ifc.getNodeInfoUnitPartNumbers(node).iterator();
		for (; unitTypes.hasNext() && supported; )
		{
			String unitType = (String)unitTypes.next();
			// Supported?
			Iterator unsupportedTypes = m_unsupported3CNumbers.iterator();
			while (unsupportedTypes.hasNext())
			{
				if (unitType.equals((String)unsupportedTypes.next()))
				{
					supported = false;
					break;
				}
			}
			// Licensed?
			if (supported && !licensed)
			{
				Iterator licensedTypes = m_licensed3CNumbers.iterator();
				while (licensedTypes.hasNext())
				{
					if (unitType.equals((String)licensedTypes.next()))
					{
						licensed = true;
						break;
					}
				}
			}
		}
		// If it's an 'eligible' device then check to see if the QoS feature is licensed and active
		if (supported && licensed)
		{
			supported = m_ifc.isQoSFeatureLicensedAndActiveOnNodeInfo(node);
			
			if (!supported)
			{
				m_unlicensedDevices.add(node);
			}
		}
		return supported;
	}
	
	/**
	 * Copies the recorded nodes into an array in the order validateDevice added them.
	 */
	public ExtendedPrioritisationNodeInfo[] getUnlicensedDevices()
	{
		ExtendedPrioritisationNodeInfo[] unlicensed = new ExtendedPrioritisationNodeInfo[m_unlicensedDevices.size()];
		for (int i = 0; i < unlicensed.length; i++)
		{
			unlicensed[i] = (ExtendedPrioritisationNodeInfo)m_unlicensedDevices.get(i);
		}
		return unlicensed;
	}
	
	public boolean isUnlicensedDevice(ExtendedPrioritisationNodeInfo node)
	{
		return m_unlicensedDevices.contains(node);
	}
	
	public String getMinimumAgentVersion()
	{
		return getBundleString("agent.minimum");
	}
	
	/**
	 * Each call starts a new thread and replaces the reference, so abortDeviceSetup and the status
	 * getters only reach the most recent run.
	 */
	public void setupDevices(ExtendedPrioritisationNodeInfo[] nodes, HashMap settings, ProgressHandler handler)
	{
		m_configThread = new DeviceConfigurationThread(this, nodes, handler, settings);
		m_configThread.start();
	}
	
	public boolean abortDeviceSetup()
	{
		if (m_configThread != null)
		{
			return m_configThread.cancel();
		}
		return false;
	}
	
	/**
	 * Returns the thread's live array. Entries for devices not yet processed stay 0.
	 */
	public int[] getDeviceStatuses()
	{
		return m_configThread.getStatuses();
	}

	public Vector getDeviceDetails()
	{
		return m_configThread.getDetails();
	}

	/**
	 * The Cyclone check counts application rules with both flags true, and the pre-Cyclone check
	 * with both false; server cost is added to each. Example: servers 6, Cyclone apps 22,
	 * pre-Cyclone apps 18 and a per-port maximum of 26 give 28 > 26 (exceeded) and 24 (not
	 * exceeded), so the Cyclone key gets limited tables and separate normal pre-Cyclone tables are
	 * built.
	 */
	public Object translateProgramSettings(Vector applications, Vector servers, Vector subnets)
	{
		QosMibMultipleDeviceSettings settings = new QosMibMultipleDeviceSettings();

		// Check to see if there are too many IRULEs
		int serversCost = s_calc.getIRULEsUsedByServers(servers);
		boolean cycloneLimitExceeded = (s_calc.getIRULEsUsedByApplications(applications, true, true) + serversCost > s_calc.getMaximumPerPortIRULEs());
		boolean preCycloneLimitExceeded = (s_calc.getIRULEsUsedByApplications(applications, false, false) + serversCost > s_calc.getMaximumPerPortIRULEs());

		WsdQosTables tables;
		if (cycloneLimitExceeded)
		{
			tables = generateResourceLimitExceededTables(applications, servers, subnets);
		}
		else
		{
			// WSD version
			tables = new WsdQosTables();
			// A single profile is applied to all ports, so every rule is attached to this one
			// profile.
			WsdQosProfile profile = new WsdQosProfile(11, "", NS_OWNER, 1);
		
			tables.addProfile(profile);
			tables.setAllPortMode(true);
			tables.setAllPortProfileNumber(profile.getNumber());
			tables.setAllPortProfile(profile);
				
			RequiredTrafficAggregates requiredTrafficAggregates = new RequiredTrafficAggregates(tables);
			RequiredClassifiers requiredClassifiers = new RequiredClassifiers(tables);
			translateApplications(applications, tables, requiredTrafficAggregates, requiredClassifiers, profile, true);

			translateServers(servers, tables, requiredTrafficAggregates, requiredClassifiers, profile);
		}
		// The limited tables carry non-null user data, which getDetails reads as the mark that the
		// limit was exceeded.
		settings.setTables(KEY_CYCLONE_CONFIGURATION, tables);
		
		// Only build separate pre-Cyclone tables if:
		//   1) the Cyclone and pre-Cyclone limit checks don't match
		// OR 2) the Cyclone limit is not exceeded and RTSP application rules are present
		// otherwise the pre-Cyclone configuration reuses the Cyclone tables
		if ((cycloneLimitExceeded != preCycloneLimitExceeded) || (!cycloneLimitExceeded && tables.getRtspApplicationMfs().hasMoreElements()))
		{
			// WSD version
			tables = new WsdQosTables();
			// This second set is translated with the Cyclone flag false. It is built whenever the
			// limit checks disagree, or when no limit is hit and RTSP application rules appeared
			// in the Cyclone tables.
			WsdQosProfile profile = new WsdQosProfile(11, "", NS_OWNER, 1);
		
			tables.addProfile(profile);
			tables.setAllPortMode(true);
			tables.setAllPortProfileNumber(profile.getNumber());
			tables.setAllPortProfile(profile);
				
			RequiredTrafficAggregates requiredTrafficAggregates = new RequiredTrafficAggregates(tables);
			RequiredClassifiers requiredClassifiers = new RequiredClassifiers(tables);
			translateApplications(applications, tables, requiredTrafficAggregates, requiredClassifiers, profile, false);
	
			translateServers(servers, tables, requiredTrafficAggregates, requiredClassifiers, profile);
		}
		// If the block above was skipped, tables still refers to the Cyclone set, so both keys
		// share one object. When both limits are exceeded, both keys hold the same limited tables.
		settings.setTables(KEY_PRE_CYCLONE_CONFIGURATION, tables);
		
		return settings;
	}
	
	/**
	 * Returns [status, configuration key]. Null or foreign settings leave status 4 and key 0.
	 * Agents below the Cyclone minimum start at pre-Cyclone. After a total failure the key is 0
	 * and the status is the last value from setTables. Example: a Cyclone-capable agent whose
	 * setTables returns 3 and then 1 yields [1, 1].
	 */
	public int[] storeDeviceSettings(Object settings, ExtendedPrioritisationNodeInfo node)
	{
		int status = 4;
		int configuration = KEY_FAILED_CONFIGURATION;
		
		if (settings != null && settings instanceof QosMibMultipleDeviceSettings)
		{
			// is cyclone fully supported?
			if (VersionUtils.isSupported(getDeviceAgentVersion(node), m_minimumCycloneAgent, m_extraCycloneAgents))
			{
				// try configuring the full cyclone configuration
				configuration = KEY_CYCLONE_CONFIGURATION;
			}
			else
			{
				// only apply the pre-cyclone configuration
				configuration = KEY_PRE_CYCLONE_CONFIGURATION;
			}

			// The device control is pointed at this node before any setTables call, so the writes
			// below go to it.
			getDeviceControl().setNodeId(node);
		
			QosMibMultipleDeviceSettings settingsAccess = (QosMibMultipleDeviceSettings)settings;
			
			// a status of 1 means the tables were set successfully
			while (configuration != KEY_FAILED_CONFIGURATION && status != 1)
			{
				WsdQosTables tables = settingsAccess.getTables(configuration);
				status = getDeviceControl().setTables(tables);
				
				if (status != 1)
				{
					// There is no case for the failed key because the loop condition ends the
					// retries once it is reached.
					switch (configuration)
					{
						case KEY_PRE_CYCLONE_CONFIGURATION:
							// configuration failed, so move on to failure stage
							configuration = KEY_FAILED_CONFIGURATION;
							break;
							
						case KEY_CYCLONE_CONFIGURATION:
							// configuration failed, so try the pre-cyclone configuration
							configuration = KEY_PRE_CYCLONE_CONFIGURATION;
							break;
					}				
				}
			}
		}
		
		// return status and what was configured as integers
		int[] result = new int[2];
		result[0] = status;
		result[1] = configuration;
		return result;
	}
	
	/**
	 * Builds tables with the interior-node translations and all flags set. It then adds the rule
	 * for the first application that matches the bundle's NetBox name and is PRIORITISED. The user
	 * data is always a non-null Boolean, which marks these tables as limited, and its value
	 * records whether the NetBox rule was added.
	 */
	private WsdQosTables generateResourceLimitExceededTables(Vector applications, Vector servers, Vector subnets)
	{
		WsdQosTables tables = new WsdQosTables();

		WsdQosProfile profile = new WsdQosProfile(11, "", NS_OWNER, 1);
	
		tables.addProfile(profile);
		tables.setAllPortMode(true);
		tables.setAllPortProfileNumber(profile.getNumber());
		tables.setAllPortProfile(profile);
			
		RequiredTrafficAggregates requiredTrafficAggregates = new RequiredTrafficAggregates(tables);
		RequiredClassifiers requiredClassifiers = new RequiredClassifiers(tables);
		translateApplicationsForInteriorNode(applications, tables, requiredTrafficAggregates, requiredClassifiers, profile, true, true);

		translateServersForInteriorNode(servers, tables, requiredTrafficAggregates, requiredClassifiers, profile, true);
		
		// Go through the application list, and find NetBox, and if it's present and set to priority 1, then apply the NetBox application rule
		ResourceHandler bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase");
		String nbxName = bundle.getString("App_NBX");
		boolean nbxSelected = false;
		ApplicationInfo nbxApp = null;
		
		Iterator iterator = applications.iterator();
		while (iterator.hasNext())
		{
			ApplicationInfo app = (ApplicationInfo)iterator.next();
			if (app.getName().equals(nbxName) && app.getPriorityLevel() == PriorityLevelIfc.PRIORITISED)
			{
				nbxSelected = true;
				nbxApp = app;
				break;
			}
		}

		if (nbxSelected)
		{
			Vector nbxVector = new Vector();
			nbxVector.add(nbxApp);
			translateApplications(nbxVector, tables, requiredTrafficAggregates, requiredClassifiers, profile, false);
		}
		
		// Add the 'nbxSelected' flag as the user data
		tables.setUserData(new Boolean(nbxSelected));
		
		return tables;
	}
	
    /**
     * Wraps the checked ClassNotFoundException in an Error so that callers such as the constructor
     * need not declare it.
     */
    static Class loadClass(String className)
    {
        try {
        	return Class.forName(className);
        } catch (ClassNotFoundException e) {
        	throw new NoClassDefFoundError(e.getMessage());
        }
    }

	
	/**
	 * Worker that translates once and configures devices in order. Its per-device result arrays
	 * are read from other threads through the getters.
	 */
	private static class DeviceConfigurationThread extends Thread
	{
		private ExtendedPrioritisationNodeInfo[] m_devices;
		private int[] m_statuses;
		private int[] m_appliedConfigurationTypes;
		/**
		 * Volatile because the worker writes it while cancel reads it from the caller's thread;
		 * m_run is volatile so the loop sees cancel's write.
		 */
		private volatile int m_completedDevices;
		private HashMap m_settings;
		private ProgressHandler m_handler;
		private PrioritisationTNSInterface m_ifc;
		private volatile boolean m_run;
		private Object m_translatedSettings;
		private final Sw44xxDeviceConfig owner;
		
		public DeviceConfigurationThread(Sw44xxDeviceConfig owner, ExtendedPrioritisationNodeInfo[] devices, ProgressHandler handler, HashMap settings)
		{
			// Runs in the shared BaseThreadGroup under a fixed thread name.
			super(BaseThreadGroup.getInstance(), "Switch 44xx Configuration");
			this.owner = owner;
			m_completedDevices = 0;
			m_ifc = PrioritisationTNSInterface.getInterface();
			m_run = true;
			m_devices = devices;
			m_handler = handler;
			m_settings = settings;
			// Both arrays are zero-filled, so devices never reached read as status 0 with
			// KEY_FAILED_CONFIGURATION.
			m_statuses = new int[m_devices.length];
			m_appliedConfigurationTypes = new int[m_devices.length];
		}
		
		public void run()
		{
			// One translation is shared by every device, so the IRULE checks and table building
			// run once per run, not once per device.
			m_translatedSettings = owner.translateProgramSettings((Vector)m_settings.get(DeviceConfiguration.KEY_APPLICATIONS), (Vector)m_settings.get(DeviceConfiguration.KEY_SERVERS), (Vector)m_settings.get(DeviceConfiguration.KEY_SUBNETS));
			
			// m_run is checked only between devices, so a cancel lets the device in progress
			// finish its store.
			for (int i = 0; m_run && i < m_devices.length; i++)
			{
				int[] result = owner.storeDeviceSettings(m_translatedSettings, m_devices[i]);
				m_statuses[i] = result[0];
				m_appliedConfigurationTypes[i] = result[1];
				// The last argument is true when cancel arrived while this device was being
				// configured.
				m_handler.reportProgress(owner.getModuleName(), i + 1, m_devices.length, !m_run);
				m_completedDevices++;
			}
		}
		
		public int[] getStatuses()
		{
			return m_statuses;
		}

		/**
		 * Groups devices by the configuration key they ended with and builds one
		 * ConfigurationDetails per group. Any exception is swallowed and whatever was built so far
		 * is returned, which is null when it happens before the first message, for example before
		 * run has translated the settings.
		 */
		public Vector getDetails()
		{
			Vector details = null;
			
			try
			{
				// translate information into messages
				
				Vector cycloneDevices = new Vector();
				Vector preCycloneDevices = new Vector();
				Vector failedDevices = new Vector();
				
				for (int i = 0; i < m_devices.length; i++)
				{
					switch (m_appliedConfigurationTypes[i])
					{
						case KEY_FAILED_CONFIGURATION:
							failedDevices.add(m_devices[i]);
							break;

						case KEY_PRE_CYCLONE_CONFIGURATION:
							preCycloneDevices.add(m_devices[i]);
							break;

						case KEY_CYCLONE_CONFIGURATION:
							cycloneDevices.add(m_devices[i]);
							break;
					}
				}
				
				SysOidDeviceConfig.SettingsAnalysis analysis = owner.analyseSettings(m_settings);
				QosMibMultipleDeviceSettings settings = (QosMibMultipleDeviceSettings)m_translatedSettings;
				// Only limited tables carry user data, so non-null means that key's limit was
				// exceeded.
				boolean cycloneLimitExceeded = (settings.getTables(KEY_CYCLONE_CONFIGURATION).getUserData() != null);
				boolean preCycloneLimitExceeded = (settings.getTables(KEY_PRE_CYCLONE_CONFIGURATION).getUserData() != null);
				
				// if RTSP not selected at all or both limits are exceeded
				if (!analysis.isRTSPApplicationsSelected() || (cycloneLimitExceeded && preCycloneLimitExceeded))
				{
					// ...then move pre-cyclone devices to cyclone list
					cycloneDevices.addAll(preCycloneDevices);
					// Pre-Cyclone devices are merged in because no RTSP warning applies, or
					// because both keys hold the same limited tables.
					preCycloneDevices.clear();
				}
				
				// create message text with details from settings analysing (if cfg selected)
				if (cycloneDevices.size() > 0)
				{
					ConfigurationDetails description;
					
					if (cycloneLimitExceeded)
					{
						// build message
						
						boolean plural = (cycloneDevices.size() > 1);
						// The single parameter is either the NetBox sentence, when the limited
						// tables got the NetBox rule, or an empty string.
						Object[] params = new Object[1];

						// create the NetBox bit
						// (included if the NetBox rule was added to the limited configuration)
						params[0] = (((Boolean)settings.getTables(KEY_CYCLONE_CONFIGURATION).getUserData()).booleanValue())
							? owner.getBundleString(plural ? "cfgdet.limit.plural.nbx" : "cfgdet.limit.single.nbx")
							: "";
							
						String strDescription = MessageFormat.format(owner.getBundleString(plural ? "cfgdet.limit.plural.base" : "cfgdet.limit.single.base"), params);						
						description= new ConfigurationDetails(cycloneDevices, strDescription);
						// Appends the generic warning, worded for one or several devices,
						// according to which prioritisation and blocking kinds were selected.
						description.setDetails(owner.appendConfigurationWarning(description.getDetails(), (cycloneDevices.size() == 1), analysis.isApplicationPrioritisationSelected(), analysis.isServerPrioritisationSelected(),
							analysis.isApplicationBlockingSelected(), analysis.isServerBlockingSelected()));
					}
					else
					{
						// build it normally
						description = owner.generateDescription(cycloneDevices, analysis);
					}
					
					if (description != null)
					{
						details = new Vector();
						details.add(description);
					}
				}
				
				if (preCycloneDevices.size() > 0)
				{
					// modify some of the analysis details to remove the RTSP bits (since they are
					//   described separately in the warning added below)
					analysis.m_prioritisedApplications -= analysis.m_prioritisedRTSPApplications;
					analysis.m_blockedApplications -= analysis.m_blockedRTSPApplications;
					
					// The RTSP counts subtracted above must be restored before the failed-device
					// block reads the analysis. Example: 3 prioritised applications, 1 of them
					// RTSP, are described as 2 and then set back to 3.
					ConfigurationDetails description;
					if (analysis.isApplicationsSelected())
					{
						description = owner.generateDescription(preCycloneDevices, analysis);
					}
					else
					{
						// With only RTSP applications selected the base text is empty, so no
						// newline is added and the warning stands alone.
						description = new ConfigurationDetails(preCycloneDevices, "");
					}
					
					// restore analysis
					analysis.m_prioritisedApplications += analysis.m_prioritisedRTSPApplications;
					analysis.m_blockedApplications += analysis.m_blockedRTSPApplications;
					
					if (description != null)
					{
						StringBuffer newDetails = new StringBuffer(description.getDetails());
						if (newDetails.length() > 0)
						{
							newDetails.append("\n");
						}
						
						// generate bundle pieces
						Object[] params = new Object[4];
						// The warning is built from four parts: the action wording (prioritise,
						// drop or both), RTSP wording in singular or plural form, the application
						// name and the minimum Cyclone agent version.
						params[0] = owner.getBundleString(analysis.isRTSPApplicationPrioritisationSelected() ? (analysis.isRTSPApplicationBlockingSelected() ? "preCycloneWarning.priAndDrop" : "preCycloneWarning.pri") : "preCycloneWarning.drop");
						params[1] = owner.getBundleString((analysis.m_prioritisedRTSPApplications + analysis.m_blockedRTSPApplications > 1) ? "preCycloneWarning.rtsp.plural" : "preCycloneWarning.rtsp.single");
						params[2] = SISystemInfo.getSystemInfo().getAppName(0);
						params[3] = owner.m_minimumCycloneAgent;
						
						// add warning
						String base = owner.getBundleString((preCycloneDevices.size() > 1) ? "preCycloneWarning.plural.base" : "preCycloneWarning.single.base");
						newDetails.append(MessageFormat.format(base, params));
						
						description.setDetails(newDetails.toString());

						if (details == null)
						{
							details = new Vector();
						}
						
						details.add(description);
					}
				}
				
				if (failedDevices.size() > 0)
				{
					// find number of IRULEs
					int irules = 0;
					// The count is taken from the pre-Cyclone tables, the last configuration
					// tried for each failed device.
					if (m_translatedSettings != null && m_translatedSettings instanceof QosMibMultipleDeviceSettings)
					{
						WsdQosTables tables = settings.getTables(KEY_PRE_CYCLONE_CONFIGURATION);
						Enumeration classifiers = tables.getClassifiers();
						while (classifiers.hasMoreElements())
						{
							WsdQosClassifier classifier = (WsdQosClassifier)classifiers.nextElement();
							if (classifier != null)
							{
								WsdQosClassifierType type = classifier.getClassifierType();
								if (type != null)
								{
									// Weights per classifier type: types 1, 6 and 7 cost 1, types
									// 2, 3 and 5 cost 2, type 4 costs 4, and any other type adds
									// nothing. Example: two type-1 classifiers and one type-4
									// classifier total 6.
									switch (type.getType())
									{
										case 1:
										case 6:
										case 7:
											irules++;
											break;
										
										case 2:
										case 3:
										case 5:
											irules += 2;
											break;
										
										case 4:
											irules += 4;
											break;
									}
								}
							}
						}
					}
					// Failed devices get a message only when the count is above 26; otherwise no
					// entry is added for them.
					if (irules > 26)
					{
						// IRULEs exceeded
						
						// build message from bundle
						Object[] params = new Object[4];
						// Each parameter picks singular or plural, or application, server or both
						// wording, from the device count and the analysis flags.
						params[0] = owner.getBundleString((failedDevices.size() > 1) ? "complex.plural" : "complex.single");
						params[1] = owner.getBundleString(analysis.isApplicationsSelected() ? (analysis.isServersSelected() ? "complex.aands" : "complex.applications") : "complex.servers");
						params[2] = owner.getBundleString(analysis.isPrioritisationSelected() ? (analysis.isBlockingSelected() ? "complex.pandb" : "complex.prioritisation") : "complex.blocking");
						params[3] = owner.getBundleString(analysis.isApplicationsSelected() ? (analysis.isServersSelected() ? "complex.aandors" : "complex.applications") : "complex.servers");
						
						String description = MessageFormat.format(owner.getBundleString("complex.base"), params);
						
						if (description != null)
						{
							if (details == null)
							{
								details = new Vector();
							}
							details.add(new ConfigurationDetails(failedDevices, description));
						}
						
						// Returns the same value as the final return, just earlier.
						return details;
					}
				}
			}
			catch (Exception e)
			{}
						
			return details;
		}
		
		/**
		 * Clears m_run and returns true if some devices were still unprocessed at that moment.
		 * Once all are done it returns false, though the flag is still cleared.
		 */
		public boolean cancel()
		{
			boolean retval = false;
			
			m_run = false;
			if (m_completedDevices < m_devices.length)
			{
				retval = true;
			}
			
			return retval;
		}
	}
}
