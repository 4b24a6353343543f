/*
 * Configures QoS tables on 49xx switch nodes, extending the QoS MIB module and handling
 * prioritisation server events. setupDevices starts a DeviceConfigurationThread, which calls
 * translateProgramSettings once to build a Bosstones table set and a Genesis table set. It then
 * calls storeDeviceSettings for each node, and that method tries the Genesis set only when every
 * unit part number is listed under units.jag6 and the agent version meets the Genesis limits.
 * Translation blocks on this object's monitor until handleServerEvent reports whether the NBX
 * analysis class is loaded. Results are read back from the thread through getDeviceStatuses and
 * getDeviceDetails.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules;

import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisIsAnalysisClassLoadedEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationDetails;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceConfiguration;
import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.ProgressHandler;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationDatabase;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristics;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristicsNotFoundException;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.QosMibDeviceConfig;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosProfile;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib.WsdQosTables;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Sw49xxDeviceConfig
	extends QosMibDeviceConfig
	implements PrioritisationEventHandler {
	/**
	 * The Class object is resolved through classForName on first use and cached in a static field,
	 * so the logger is named after this class.
	 */
	private static Logger s_logger = Logger.getLogger((Sw49xxDeviceConfig.sw49xxDeviceConfigClass == null ? (sw49xxDeviceConfigClass = classForName("com.calvavex.wsd.tns.server.tools.prioritisation.modules.Sw49xxDeviceConfig")) : Sw49xxDeviceConfig.sw49xxDeviceConfigClass).getName());

	/**
	 * Returned by getModuleName and passed to the progress handler for every device the thread
	 * processes.
	 */
	public static String NAME = "Sw49xxDeviceConfig";

	/**
	 * Replaced by each setupDevices call. getDeviceStatuses and getDeviceDetails dereference it
	 * without a null check, so setupDevices must be called before them.
	 */
	protected DeviceConfigurationThread m_configThread;

	/**
	 * These four limits are read from the bundle by initialiseModule and stay null if the base
	 * initialisation fails. validateDevice accepts an agent version that meets either the
	 * Bosstones pair or the Genesis pair.
	 */
	protected String m_minimumBosstonesAgent;
	protected String[] m_extraBosstonesAgents;
	protected String m_minimumGenesisAgent;
	protected String[] m_extraGenesisAgents;

	/**
	 * Holds the nodes that validateDevice rejected. Nothing in this class removes entries, so a
	 * node that fails validation twice is listed twice.
	 */
	protected Vector m_unsupported = new Vector();

	/**
	 * Written by handleServerEvent while holding this object's monitor. It is read by
	 * translateProgramSettings after its wait and by the thread's Genesis description code.
	 */
	protected boolean m_nbxPrioritisationRequested;

	/**
	 * Caches for classForName, filled lazily on first access.
	 */
	static Class sw49xxDeviceConfigClass;
	static Class sw49xxResourceWarningGeneratorClass;

	public Sw49xxDeviceConfig() {
		super("com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw49xx.Sw49xx", "sw49xx");
		// The resource warning generator class is resolved once and shared by all instances. If
		// the class is absent, classForName raises NoClassDefFoundError from this constructor.
		m_resourceWarningGeneratorClass = sw49xxResourceWarningGeneratorClass == null ? (sw49xxResourceWarningGeneratorClass = classForName("com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw49xx.Sw49xxResourceWarningGenerator")) : sw49xxResourceWarningGeneratorClass;
	}

	/**
	 * Returns false without reading any bundle keys when the base module fails to initialise.
	 */
	public boolean initialiseModule() {
		boolean ret = true;
		if (super.initialiseModule()) {
			m_minimumBosstonesAgent = getBundleString("bosstones.minimum");
			m_extraBosstonesAgents = getBundleMultiStringArray("bosstones.extra");
			m_minimumGenesisAgent = getBundleString("genesis.minimum");
			m_extraGenesisAgents = getBundleMultiStringArray("genesis.extra");
		} else {
			ret = 	false;
		}

		return ret;
	}

	/**
	 * Every agent version reported for the node must meet the Bosstones limits or the Genesis
	 * limits. One failing version marks the node unsupported, but the loop keeps going so that
	 * every version is logged. A node with no reported versions passes.
	 */
	protected boolean validateDevice(ExtendedPrioritisationNodeInfo node) {
		boolean ret = true;

		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, "Validating device for 49xx...");

		Vector versions = PrioritisationTNSInterface.getInterface().getNodeInfoAgentVersions(node);
		for (int i = 0; i<versions.size(); i++) {
			if (!VersionUtils.isSupported((String)versions.get(i), m_minimumBosstonesAgent, m_extraBosstonesAgents)
				&& !VersionUtils.isSupported((String)versions.get(i), m_minimumGenesisAgent, m_extraGenesisAgents))
				ret = false;

			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, new StringBuffer().append("Configuring 49xx with agent version ").append((String)versions.get(i)).append(".").toString());
		}

		// Only failures are recorded, which feeds getUnsupportedAgentDevices and
		// isUnsupportedAgentDevice.
		if (!ret)
			m_unsupported.add(node);

		return ret;
	}

	public String getModuleName() {
		return NAME;
	}

	public int getVersion() {
		return 1;
	}

	public ExtendedPrioritisationNodeInfo[] getUnsupportedAgentDevices() {
		// Copies the recorded nodes into a new array in the order they were rejected.
		ExtendedPrioritisationNodeInfo[] unsupported = new ExtendedPrioritisationNodeInfo[m_unsupported.size()];
		for (int i = 0; i<unsupported.length; i++)
			unsupported[i] = (ExtendedPrioritisationNodeInfo)m_unsupported.get(i);
		
		return unsupported;
	}

	public boolean isUnsupportedAgentDevice(ExtendedPrioritisationNodeInfo node) {
		return m_unsupported.contains(node);
	}

	/**
	 * Returns immediately while the thread does the work. A previous thread keeps running; only
	 * its reference is overwritten.
	 */
	public void setupDevices(ExtendedPrioritisationNodeInfo[] nodes, HashMap settings, ProgressHandler handler) {
		m_configThread = new DeviceConfigurationThread(this, nodes, handler, settings);
		m_configThread.start();
	}

	public boolean abortDeviceSetup() {
		// Returns false when no setup was ever started; otherwise returns the thread's report of
		// whether devices were left unconfigured.
		if (m_configThread != null)
			return m_configThread.cancel();

		return false;
	}

	public int[] getDeviceStatuses() {
		// Returns the thread's live array. Entries stay 0 until the thread reaches that device.
		return m_configThread.getStatuses();
	}

	public Vector getDeviceDetails() {
		return m_configThread.getDetails();
	}

	public String getMinimumAgentVersion() {
		return m_minimumBosstonesAgent;
	}

    /**
     * Translates the given program settings into 2 sets of QoS tables:
     * those for the standard Bosstones configuration (configuration type 1)
     * and those for the enhanced Genesis configuration (configuration type 2).
     * <br><br>
     * @param applications A Vector of the requested applications.
     * @param servers A Vector of the requested servers.
     * @param subnets A Vector of the requested subnets.
     * @return An object (must be cast to Sw49xxDeviceConfigs for usage!) which
     *         identifies both configuration types and the settings for each.
     */
    public Object translateProgramSettings(Vector applications, Vector servers, Vector subnets) {
        // Both table sets share the same profile object, so the Genesis set built below reuses the
        // profile number assigned here.
        Sw49xxDeviceConfigs configurations = new Sw49xxDeviceConfigs();

        // Set up the tables for a Bosstones-only device
        WsdQosTables bosstonesTables = new WsdQosTables();

        // Set up the tables for a Genesis device
        WsdQosTables genesisTables = new WsdQosTables();
        // A new profile is required, owned by QoS MIB
        WsdQosProfile profile = new WsdQosProfile(11, "", QosMibDeviceConfig.NS_OWNER, 1);
        // Add it to the Bosstones tables regardless
        bosstonesTables.addProfile(profile);
        // Set modes
        bosstonesTables.setAllPortMode(true);
        // Every port is given the single profile, by its number and by reference.
        bosstonesTables.setAllPortProfileNumber(profile.getNumber());
        bosstonesTables.setAllPortProfile(profile);

        // The traffic classes, classifiers and maps are required for the current environment
        // Add these details for the Bosstones configuration first
        QosMibDeviceConfig.RequiredTrafficAggregates bosstonesRequiredTrafficAggregates = new QosMibDeviceConfig.RequiredTrafficAggregates(bosstonesTables);
        // The Bosstones set always uses the interior-node translations for applications and
        // servers. The Genesis pass calls the same application helper with its first flag set to
        // true.
        QosMibDeviceConfig.RequiredClassifiers bosstonesRequiredClassifiers = new QosMibDeviceConfig.RequiredClassifiers(bosstonesTables);
        translateApplicationsForInteriorNode(applications, bosstonesTables, bosstonesRequiredTrafficAggregates, bosstonesRequiredClassifiers, profile, false, true);
        translateServersForInteriorNode(servers, bosstonesTables, bosstonesRequiredTrafficAggregates, bosstonesRequiredClassifiers, profile, false);
        configurations.setBosstonesTables(bosstonesTables);

        // Counts only servers whose priority level is PRIORITISED or DROP. This count, not the
        // vector size, decides below which server translation the Genesis set uses.
        int serverCount = 0;
        Iterator serversIterator = servers.iterator();
		while (serversIterator.hasNext())
		{
			ServerInfo thisServer = (ServerInfo)serversIterator.next();
			if ((thisServer.getPriorityLevel() == PriorityLevelIfc.PRIORITISED) || (thisServer.getPriorityLevel() == PriorityLevelIfc.DROP))
				serverCount++;
		}

        // Need to check if NBX prioritisation is requested, since this affects DSCP mapping
        synchronized(this) {
            // Passing this object as the handler makes the answer arrive through
            // handleServerEvent. That method is synchronized on the same monitor, so it can run
            // only once wait releases it. If the wait is interrupted, the exception is ignored and
            // the flag keeps its previous value.
            PriorityAnalysisSrvCommand command = PriorityAnalysisSrvCommand.getCommand();
            command.isAnalysisClassLoaded(this, NBXDeviceAnalysis.NAME);
            try {
            	wait();
            } catch (InterruptedException ie) {};
        }

        // The Genesis set is built when 1 to 12 servers are counted, or when NBX is requested. For
        // example, 0 counted servers without NBX, or 13 counted servers without NBX, skips to the
        // else branch. With NBX and 20 counted servers, the set is built using the interior-node
        // server translation.
        if (((serverCount != 0) && (serverCount <= 12)) || m_nbxPrioritisationRequested) {
            genesisTables.addProfile(profile);
            // Set modes
            genesisTables.setAllPortMode(true);
            genesisTables.setAllPortProfileNumber(profile.getNumber());
            genesisTables.setAllPortProfile(profile);

            QosMibDeviceConfig.RequiredTrafficAggregates genesisRequiredTrafficAggregates = new QosMibDeviceConfig.RequiredTrafficAggregates(genesisTables);
            QosMibDeviceConfig.RequiredClassifiers genesisRequiredClassifiers = new QosMibDeviceConfig.RequiredClassifiers(genesisTables);

            // NBX classifiers are added before the application translation and go into the traffic
            // aggregate for the NBX queue. They are skipped without any message when the database
            // has no NBX queue characteristics.
            if (m_nbxPrioritisationRequested) {
				QueueCharacteristics queue = null;
				boolean queueFound = true;

				try {
					queue = ExtendedPrioritisationDatabase.getDatabase().getQueueCharacteristics(QueueCharacteristics.NBX);
				} catch (QueueCharacteristicsNotFoundException nfe) {
					queueFound = false;
				}

				if (queueFound && queue != null) {
					// The NBX application name comes from the database resource bundle under
					// App_NBX, not from this module's bundle.
					ResourceHandler bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase");
					String nbxApplicationName = bundle.getString("App_NBX");

					addClassifierAndMap(nbxApplicationName, 7, "34920", genesisRequiredClassifiers, genesisRequiredTrafficAggregates.getTrafficAggregateForQueue(queue), profile, genesisTables);
					addClassifierAndMap(nbxApplicationName, 1, "46", genesisRequiredClassifiers, genesisRequiredTrafficAggregates.getTrafficAggregateForQueue(queue), profile, genesisTables);
				}
            }

            translateApplicationsForInteriorNode(applications, genesisTables, genesisRequiredTrafficAggregates, genesisRequiredClassifiers, profile, true, true);

            // This test also covers 0 counted servers, which can only reach this point when NBX is
            // requested.
            if (serverCount <= 12) {
                translateServers(servers, genesisTables, genesisRequiredTrafficAggregates, genesisRequiredClassifiers, profile);
            } else {
                translateServersForInteriorNode(servers, genesisTables, genesisRequiredTrafficAggregates, genesisRequiredClassifiers, profile, true);
            }

            configurations.setGenesisTables(genesisTables);
        } else {
        	// Both slots then reference the same object. If setTables succeeds with it in
        	// storeDeviceSettings, the device is recorded as ENHANCED_GENESIS_CONFIGURATION even
        	// though the tables are the Bosstones set.
        	configurations.setGenesisTables(bosstonesTables);
        }

        return configurations;
    }

	private boolean setBusinessCriticalQueueMapping(QosMibDeviceConfig.RequiredClassifiers requiredClassifiers, QosMibDeviceConfig.RequiredTrafficAggregates requiredAggregates, WsdQosProfile qosProfile, WsdQosTables qosTables) {
		boolean queueFound = true;
		QueueCharacteristics bcQueue = null;
		try {
			bcQueue = ExtendedPrioritisationDatabase.getDatabase().getQueueCharacteristics(QueueCharacteristics.CRITICAL);
		} catch (QueueCharacteristicsNotFoundException qnfe) {
			queueFound = false;
		}

		if (queueFound && bcQueue != null) {
	     		addClassifierAndMap(bcQueue.getName(), 1, Integer.toString(bcQueue.getDscpTag()), requiredClassifiers, requiredAggregates.getTrafficAggregateForQueue(bcQueue), qosProfile, qosTables);
       	} else {
       		queueFound = false;
       	}

		return queueFound;
	}
    
	/**
	 * Returns a two-element array: element 0 is the setTables status, and element 1 is a
	 * DeviceConfigurationThread type constant. A status of 1 is what this method and getDetails
	 * treat as success.
	 */
	public int[] storeDeviceSettings(Object settings, ExtendedPrioritisationNodeInfo node) {
	    // Starts true, so a node that reports no unit part numbers is treated as all Jaguar 6 and
	    // goes on to the Genesis agent check.
	    boolean allUnitsUsingJaguar6 = true;
	    boolean allJaguar6GenesisUnits = false;
	    boolean isJaguar6Type;

	    Vector unitTypes = PrioritisationTNSInterface.getInterface().getNodeInfoUnitPartNumbers(node);
	    Vector jaguar6UnitTypes = new Vector(Arrays.asList(getBundleSingleStringArray("units.jag6")));
	    
	    for (int i=0; i<unitTypes.size(); i++) {
	        String unitType = (String)unitTypes.elementAt(i);
	        
	        isJaguar6Type = false;
	        // Linear search of the bundle list. The first unit that is not in the list ends the
	        // outer loop with the flag false.
	        for (int j=0; j<jaguar6UnitTypes.size(); j++) {
	            String jag6UnitType = (String)jaguar6UnitTypes.elementAt(j);
	            if (unitType.equals(jag6UnitType)) {
	                isJaguar6Type = true;
	                break;
	            }
	        }
	        
	        if (!isJaguar6Type) {
	            allUnitsUsingJaguar6 = false;
	            break;
	        }
	    }
	    
	    if (allUnitsUsingJaguar6) {
	        // The Genesis limits are read from the bundle again here rather than taken from the
	        // fields set by initialiseModule.
	        String nodeAgentVersion = getDeviceAgentVersion(node);
	        String minimumGenesisAgent = getBundleString("genesis.minimum");
	        String[] extraGenesisAgents = getBundleMultiStringArray("genesis.extra");
	        
	        allJaguar6GenesisUnits = VersionUtils.isSupported(nodeAgentVersion, minimumGenesisAgent, extraGenesisAgents);
	    }
	    
	    
		// This status and FAILED_TO_APPLY_CONFIGURATION are returned unchanged when settings is
		// not a Sw49xxDeviceConfigs.
		int status = 4;
		int configurationTypeApplied = DeviceConfigurationThread.FAILED_TO_APPLY_CONFIGURATION;
		if (settings != null && settings instanceof Sw49xxDeviceConfigs) {
			// Sets the node on the device control before either setTables call below.
			getDeviceControl().setNodeId(node);
			WsdQosTables bosstonesSettings = ((Sw49xxDeviceConfigs)settings).getBosstonesTables();
			WsdQosTables genesisSettings = ((Sw49xxDeviceConfigs)settings).getGenesisTables();

			// Example: the Genesis status is not 1 and the Bosstones status is 1, giving [1, 1].
			// If both fail, the result is the Bosstones status with 3.
			if (allJaguar6GenesisUnits) {
			    status = getDeviceControl().setTables(genesisSettings);
			    // Genesis configuration failed, use Bosstones configuration instead (may be unmodified!)
			    if (status != 1) {
			        status = getDeviceControl().setTables(bosstonesSettings);
			        if (status == 1)
			            configurationTypeApplied = DeviceConfigurationThread.STANDARD_BOSSTONES_CONFIGURATION;
			    } else {
			        // Enhanced Genesis configuration applied successfully!
			        configurationTypeApplied = DeviceConfigurationThread.ENHANCED_GENESIS_CONFIGURATION;
			    }
			} else {
			    // Nodes without all Jaguar 6 units, or with a Genesis-incompatible agent, only
			    // ever get the Bosstones set.
			    status = getDeviceControl().setTables(bosstonesSettings);
			    if (status == 1)
			        configurationTypeApplied = DeviceConfigurationThread.STANDARD_BOSSTONES_CONFIGURATION;
			}
		}

		int[] retArray = new int[2];
		retArray[0] = status;
		retArray[1] = configurationTypeApplied;

		return retArray;
	}

	/**
	 * Synchronized so that notifyAll wakes the translateProgramSettings wait on this monitor.
	 * Events of other types, and answers for other analysis names, are ignored and wake nothing.
	 */
	public synchronized void handleServerEvent(ServerEvent ev) {
		if (ev instanceof PriorityAnalysisIsAnalysisClassLoadedEvent) {
			PriorityAnalysisIsAnalysisClassLoadedEvent clev = (PriorityAnalysisIsAnalysisClassLoadedEvent)ev;
			if (clev.getName().equals(NBXDeviceAnalysis.NAME)) {
				m_nbxPrioritisationRequested = clev.isAnalysisClassLoaded();
				notifyAll();
			}
		}
	}

	/**
	 * Pairs the two table sets produced by translateProgramSettings. It crosses the thread as a
	 * plain Object, and storeDeviceSettings recognises it with instanceof.
	 */
	private class Sw49xxDeviceConfigs {

		private WsdQosTables m_bosstonesTables;
		private WsdQosTables m_genesisTables;

		public WsdQosTables getBosstonesTables() {
			return m_bosstonesTables;
		}
		
		public WsdQosTables getGenesisTables() {
			return m_genesisTables;
		}

		public void setBosstonesTables(WsdQosTables tables) {
			m_bosstonesTables = tables;
		}
		
		public void setGenesisTables(WsdQosTables tables) {
			m_genesisTables = tables;
		}
	}

	/**
	 * Applies the settings to the 49xx devices in a background thread.
	 */
	private static class DeviceConfigurationThread extends Thread {
	    /**
	     * Stored per device in m_appliedConfigurationTypes. Devices the thread has not reached
	     * still hold 0, which matches none of these.
	     */
	    public static final int STANDARD_BOSSTONES_CONFIGURATION = 1;
	    public static final int ENHANCED_GENESIS_CONFIGURATION = 2;
	    public static final int FAILED_TO_APPLY_CONFIGURATION = 3;

		private ExtendedPrioritisationNodeInfo[] m_devices;
		private int[] m_statuses;
		private int[] m_appliedConfigurationTypes;
		private HashMap m_settings;
		/**
		 * Incremented only by the worker thread and read by cancel from the caller's thread, hence
		 * volatile.
		 */
		private volatile int m_completedDevices;
		private ProgressHandler m_handler;
		private PrioritisationTNSInterface m_ifc;
		/**
		 * Cleared by cancel and checked by run before each device, so a cancel stops the loop
		 * after the current device.
		 */
		private volatile boolean m_run;

		/**
		 * The enclosing module, needed explicitly because this nested class is static. It supplies
		 * bundle strings, the NBX flag and the storage calls.
		 */
		private final Sw49xxDeviceConfig owner;

		/**
		 * Builds the text for devices that took the Genesis configuration. The result is either
		 * the main body followed by an NBX part, or, when prioritised plus blocked servers exceed
		 * 12, only a row from the third table. It returns null when the chosen rows add no text.
		 */
		private ConfigurationDetails generateGenesisDescription(Vector devices, SysOidDeviceConfig.SettingsAnalysis analysis) {
			// Indices 0 to 16 into this list are what the lookup tables hold. All 17 bundle
			// lookups are done on every call.
			final String[] stringList = {
				owner.getBundleString("cfgdet.gendesc.0"),
				owner.getBundleString("cfgdet.gendesc.1"),
				owner.getBundleString("cfgdet.gendesc.2"),
				owner.getBundleString("cfgdet.gendesc.3"),
				owner.getBundleString("cfgdet.gendesc.4"),
				owner.getBundleString("cfgdet.gendesc.5"),
				owner.getBundleString("cfgdet.gendesc.6"),
				owner.getBundleString("cfgdet.gendesc.7"),
				owner.getBundleString("cfgdet.gendesc.8"),
				owner.getBundleString("cfgdet.gendesc.9"),
				owner.getBundleString("cfgdet.gendesc.10"),
				owner.getBundleString("cfgdet.gendesc.11"),
				owner.getBundleString("cfgdet.gendesc.12"),
				owner.getBundleString("cfgdet.gendesc.13"),
				owner.getBundleString("cfgdet.gendesc.14"),
				owner.getBundleString("cfgdet.gendesc.15"),
				owner.getBundleString("cfgdet.gendesc.16")
			};

			// Indexed by the main score; each row lists string indices, terminated by -1
			final int[][] mainBodyLookupTable = {
				{-1, -1, -1, -1, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{2, 8, -1, -1, -1, -1},
				{2, 8, -1, -1, -1, -1},
				{0, 5, -1, -1, -1, -1},
				{0, 5, -1, -1, -1, -1},
				{2, 8, 12, 5, -1, -1},
				{2, 8, 12, 5, -1, -1},
				{0, 4, -1, -1, -1, -1},
				{0, 4, -1, -1, -1, -1},
				{0, 4, 2, 10, -1, -1},
				{0, 4, 2, 10, -1, -1},
				{0, 6, -1, -1, -1, -1},
				{0, 6, -1, -1, -1, -1},
				{0, 6, 2, 10, -1, -1},
				{0, 6, 2, 10, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{3, 14, -1, -1, -1, -1},
				{3, 14, -1, -1, -1, -1},
				{1, 5, -1, -1, -1, -1},
				{1, 5, -1, -1, -1, -1},
				{3, 14, 13, 5, -1, -1},
				{3, 14, 13, 5, -1, -1},
				{1, 4, -1, -1, -1, -1},
				{1, 4, -1, -1, -1, -1},
				{1, 4, 3, 7, -1, -1},
				{1, 4, 3, 7, -1, -1},
				{1, 6, -1, -1, -1, -1},
				{1, 6, -1, -1, -1, -1},
				{1, 6, 3, 7, -1, -1},
				{1, 6, 3, 7, -1, -1}
			};

			// Indexed by nbxScore from 0 to 3. Rows have no -1 terminator, so both entries are
			// always appended; for example, nbxScore 3 appends strings 13 and 11.
			final int[][] nbxDescriptionLookupTable = {
				{0, 11},
				{1, 11},
				{12, 11},
				{13, 11}
			};

			// Used instead of the main body when the server limit is exceeded
			final int[][] thirdLookupTable = {
				{-1, -1, -1, -1, -1, -1},
				{2, 8, -1, -1, -1, -1},
				{0, 11, -1, -1, -1, -1},
				{2, 8, 12, 11, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{2, 8, -1, -1, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{2, 8, 12, 11, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{2, 8, -1, -1, -1, -1},
				{0, 11, -1, -1, -1, -1},
				{2, 8, 12, 11, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{2, 8, -1, -1, -1, -1},
				{0, 11, -1, -1, -1, -1},
				{2, 8, 12, 11, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{3, 14, -1, -1, -1, -1},
				{1, 11, -1, -1, -1, -1},
				{3, 14, 13, 11, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{3, 14, -1, -1, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{3, 14, 13, 11, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{3, 14, -1, -1, -1, -1},
				{1, 11, -1, -1, -1, -1},
				{3, 14, 13, 11, -1, -1},
				{-1, -1, -1, -1, -1, -1},
				{3, 14, -1, -1, -1, -1},
				{1, 11, -1, -1, -1, -1},
				{3, 14, 13, 11, -1, -1}
			};

			// Set by any main-score condition except the device count. It decides whether the NBX
			// rows with index 2 or 3 are used.
			boolean configurationOtherThanNbxPrioritisationApplied = false;

			// Bit flags: 1 application blocking; 2 application prioritisation (more than one
			// application, or one when NBX is not requested); 4 server blocking with at most 12
			// servers; 8 server prioritisation with at most 12; 16 more than one device. The range 0
			// to 31 matches the 32 table rows. For example, application blocking plus server
			// prioritisation for 5 servers on 3 devices gives 1+8+16=25, which selects row {1, 4}.
			int mainScore = 0;
			if (analysis.isApplicationBlockingSelected()) {
				configurationOtherThanNbxPrioritisationApplied = true;
				mainScore++;
			}
			if (analysis.getNumberOfPrioritisedApplications() > 1 || (analysis.getNumberOfPrioritisedApplications() == 1 && !owner.m_nbxPrioritisationRequested)) {
				configurationOtherThanNbxPrioritisationApplied = true;
				mainScore += 2;
			}
			if (analysis.isServerBlockingSelected() && ((analysis.getNumberOfPrioritisedServers() + analysis.getNumberOfBlockedServers()) <= 12)) {
				configurationOtherThanNbxPrioritisationApplied = true;
				mainScore += 4;
			}
			if (analysis.isServerPrioritisationSelected() && (analysis.getNumberOfPrioritisedServers() + analysis.getNumberOfBlockedServers()) <= 12) {
				configurationOtherThanNbxPrioritisationApplied = true;
				mainScore += 8;
			}
			if (devices.size() > 1)
				mainScore += 16;

			// Bit 1 means more than one device, and bit 2 means other configuration was applied.
			// It is only non-zero when NBX is requested.
			int nbxScore = 0;
			if (owner.m_nbxPrioritisationRequested) {
				if (devices.size() > 1)
					nbxScore++;

				if (configurationOtherThanNbxPrioritisationApplied)
					nbxScore += 2;
			}

			String descriptionText = "";

			// Rows hold at most four indices before -1. The loop stops at the first -1 or at the
			// end of the row, so rows of all -1 add nothing.
			int[] bodyTextArray = mainBodyLookupTable[mainScore];
			int i;
			for (i = 0; i<bodyTextArray.length && bodyTextArray[i] != -1; i++)
				descriptionText = new StringBuffer().append(descriptionText).append(stringList[bodyTextArray[i]]).toString();

			// Example: NBX requested with one prioritised application on one device gives a
			// mainScore of 0, so the body is empty. The nbxScore is also 0, giving strings 0 and
			// 11.
			if (owner.m_nbxPrioritisationRequested) {
				String nbxText = "";

				int[] nbxTextArray = nbxDescriptionLookupTable[nbxScore];
				for (i = 0; i<nbxTextArray.length; i++)
					nbxText = new StringBuffer().append(nbxText).append(stringList[nbxTextArray[i]]).toString();

				descriptionText = new StringBuffer().append(descriptionText).append(nbxText).toString();
			}

			// Bit 1 means server prioritisation, or application prioritisation not explained by
			// NBX alone. The other bits are 2 for NBX, 4 for application blocking, 8 for server
			// blocking and 16 for more than one device. Example: 20 prioritised servers on one
			// device with nothing else gives 1, which selects row {2, 8}.
			int thirdScore = 0;
			if ((analysis.getNumberOfPrioritisedServers() + analysis.getNumberOfBlockedServers()) > 12) {
				if (analysis.isServerPrioritisationSelected()
						|| (analysis.isApplicationPrioritisationSelected() && !owner.m_nbxPrioritisationRequested)
						|| (analysis.isApplicationPrioritisationSelected()
						&& owner.m_nbxPrioritisationRequested && analysis.getNumberOfPrioritisedApplications() > 1))
					thirdScore++;

				if (owner.m_nbxPrioritisationRequested)
					thirdScore +=2;

				if (analysis.isApplicationBlockingSelected())
					thirdScore +=4;

				if (analysis.isServerBlockingSelected())
					thirdScore +=8;

				if (devices.size() > 1)
					thirdScore += 16;

				// Main-body and NBX text are discarded whenever the server limit is exceeded.
				descriptionText = "";

				int[] stringsInDescription = thirdLookupTable[thirdScore];
				for (i = 0; i<stringsInDescription.length && stringsInDescription[i] != -1; i++)
					descriptionText = new StringBuffer().append(descriptionText).append(stringList[stringsInDescription[i]]).toString();
			}

			// A null return makes getDetails build the entry from its warning and note text alone.
			if (!descriptionText.equals(""))
				return new ConfigurationDetails(devices, descriptionText);
			else
				return null;
		}

		/**
		 * Standard constructor.
		 */
		public DeviceConfigurationThread(Sw49xxDeviceConfig owner, ExtendedPrioritisationNodeInfo[] devices, ProgressHandler handler, HashMap settings) {
			// Runs in the shared group from BaseThreadGroup under a fixed name.
			super(BaseThreadGroup.getInstance(), "Switch 49xx Configuration");

			this.owner = owner;

			m_completedDevices = 0;

			m_ifc = PrioritisationTNSInterface.getInterface();

			m_run = true;
			m_devices = devices;
			m_handler = handler;
			m_settings = settings;

			// Both arrays are sized to the device list up front, so getStatuses can be read while
			// the thread is still running.
			m_statuses = new int[m_devices.length];
			m_appliedConfigurationTypes = new int[m_devices.length];
		}

		/**
		 * The settings are translated only once, including the wait for the NBX answer, and the
		 * result is reused for every device. Progress is reported after each device, with the last
		 * argument true if a cancel arrived during that device.
		 */
		public void run() {
			// Translate the given settings into the destination device format
			Object settings = owner.translateProgramSettings((Vector)m_settings.get(DeviceConfiguration.KEY_APPLICATIONS), (Vector)m_settings.get(DeviceConfiguration.KEY_SERVERS), (Vector)m_settings.get(DeviceConfiguration.KEY_SUBNETS));

			// Store the settings in the device
			for (int i = 0; m_run && i<m_devices.length; i++) {
				int[] deviceSettingsResults = owner.storeDeviceSettings(settings, m_devices[i]);

				// Store the status result in the local status array
				m_statuses[i] = deviceSettingsResults[0];
				// Store the result of the configuration type in another local status array
				m_appliedConfigurationTypes[i] = deviceSettingsResults[1];
				
				// Report progress
				m_handler.reportProgress(owner.getModuleName(), i+1, m_devices.length, !m_run);
				// Counted after the progress report. cancel compares this count with the device
				// total.
				m_completedDevices++;
			}
		}
	
		/**
		 * Returns the current list of statuses.
		 */
		public int[] getStatuses() {


			// Returns the live array, not a copy.
			return m_statuses;
		}

		/**
		 * Groups devices whose status is 1 by the configuration type they received and builds up
		 * to two ConfigurationDetails, Bosstones first. Any exception is logged at debug level,
		 * and whatever was built so far is returned. The result is null when no device succeeded
		 * or no text resulted.
		 */
		public Vector getDetails() {
			Vector details = null;

			try {
				Vector bosstonesDevices = new Vector();
				Vector genesisDevices = new Vector();
				for (int i = 0; i<m_devices.length; i++) {
					// Failed or unprocessed devices fall into neither list. A successful device
					// with any other type code is also left out.
					if (m_statuses[i] == 1) {
						if (m_appliedConfigurationTypes[i] == STANDARD_BOSSTONES_CONFIGURATION)
							bosstonesDevices.add(m_devices[i]);
						else if (m_appliedConfigurationTypes[i] == ENHANCED_GENESIS_CONFIGURATION)
							genesisDevices.add(m_devices[i]);
					}
				}

				if (bosstonesDevices.size() > 0 || genesisDevices.size() > 0) {
					SysOidDeviceConfig.SettingsAnalysis analysis = owner.analyseSettings(m_settings);

					if (bosstonesDevices.size() > 0) {
						ConfigurationDetails bosstonesDescription = owner.generateDescription(bosstonesDevices, analysis);

						String text = new String();
						if (bosstonesDescription != null)
							text = bosstonesDescription.getDetails();
	
						// The second argument tells the warning whether it describes a single
						// device.
						text = owner.appendConfigurationWarning(
							text,
							bosstonesDevices.size() == 1,
							analysis.isApplicationPrioritisationSelected(),
							analysis.isServerPrioritisationSelected(),
							analysis.isApplicationBlockingSelected(),
							analysis.isServerBlockingSelected()
						);
	
						// The note names the application and the device family of the first
						// Bosstones device's sysOid, with ".*" appended.
						if (analysis.isApplicationPrioritisationSelected()) {
							Object[] params = new Object[2];
							params[0] = SISystemInfo.getSystemInfo().getAppName(2);
							params[1] = m_ifc.getFamilyDeviceTypeName(new StringBuffer().append(m_ifc.getNodeInfoSysOid((ExtendedPrioritisationNodeInfo)bosstonesDevices.get(0))).append(".*").toString());

							text = new StringBuffer().append(text).append(MessageFormat.format(owner.getBundleString("cfgdet.note.bosstones"), params)).toString();
						}

						if (text.length() > 0) {
							if (bosstonesDescription != null)
								bosstonesDescription.setDetails(text);
							else
								bosstonesDescription = new ConfigurationDetails(bosstonesDevices, text);
			
							details = new Vector();
							details.add(bosstonesDescription);
						}
					}
					if (genesisDevices.size() > 0) {
						ConfigurationDetails genesisDescription = generateGenesisDescription(genesisDevices, analysis);

						String text = new String();
						if (genesisDescription != null)
							text = genesisDescription.getDetails();

						// Genesis devices handle up to 12 prioritised plus blocked servers. The
						// server warnings are passed only above that number; for example, 13
						// servers with server prioritisation does pass them.
						boolean serverLimitExceeded = (analysis.getNumberOfPrioritisedServers() + analysis.getNumberOfBlockedServers()) > 12;

						text = owner.appendConfigurationWarning(
							text,
							genesisDevices.size() == 1,
							analysis.isApplicationPrioritisationSelected(),
							serverLimitExceeded && analysis.isServerPrioritisationSelected(),
							analysis.isApplicationBlockingSelected(),
							serverLimitExceeded && analysis.isServerBlockingSelected()
						);
	
						if (analysis.isApplicationPrioritisationSelected() || analysis.isApplicationBlockingSelected()) {
							// Index 0 holds the application name, followed by one family name for
							// each entry in owner.m_sysOids.
							Object[] params = new Object[owner.m_sysOids.length+1];
							params[0] = SISystemInfo.getSystemInfo().getAppName(2);
							for (int i=0; i<owner.m_sysOids.length; i++)
								params[i+1] = m_ifc.getFamilyDeviceTypeName(new StringBuffer().append(owner.m_sysOids[i]).append(".*").toString());

							text = new StringBuffer().append(text).append(MessageFormat.format(owner.getBundleString("cfgdet.note.genesis"), params)).toString();
						}

						if (text.length() > 0) {
							if (genesisDescription != null)
								genesisDescription.setDetails(text);
							else
								genesisDescription = new ConfigurationDetails(genesisDevices, text);
			
							// The Bosstones entry, if one was built, stays first in the vector.
							if (details == null)
								details = new Vector();
			
							details.add(genesisDescription);
						}
					}
				}
			} catch (Exception e) {
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, "Exception generating Sw49xx configuration details!", e);
			}

			return details;
		}
	
		/**
		 * Cancels the configuration process and returns whether any devices
		 * were left unconfigured.
		 */
		public boolean cancel() {
			// Returns true when the count shows unfinished devices at the moment of the call. The
			// device being stored at that moment is not interrupted.
			boolean retval = false;

			m_run = false;
			if (m_completedDevices < m_devices.length)
				retval = true;

			return retval;
		}
	}

	/**
	 * A missing class surfaces as NoClassDefFoundError carrying only the original message.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
