package com.calvavex.wsd.tns.server.tools.prioritisation.modules;

import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationDetails;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceConfiguration;
import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.ResourceWarningGenerator;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationDatabase;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.RTSPApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>This is a {@link SysOidDeviceAnalysis SysOidDeviceAnalysis} subclass that provides an
 * implementation of the {@link DeviceConfiguration DeviceConfiguration} interface.</p>
 */
public abstract class SysOidDeviceConfig extends SysOidDeviceAnalysis implements DeviceConfiguration
{
	/** The Log4J Logger for this class. */
	private static Logger s_logger = Logger.getLogger(
			(SysOidDeviceConfig.sysOidDeviceConfigClass == null ? 
					(sysOidDeviceConfigClass = loadClass("com.calvavex.wsd.tns.server.tools.prioritisation.modules.SysOidDeviceConfig")) :
					SysOidDeviceConfig.sysOidDeviceConfigClass).getName());

	/** The name of the class to obtain SysOidDeviceConfig resources from. */
	protected String m_sodcBundleName = "com.calvavex.wsd.tns.server.tools.prioritisation.modules.SysOidDeviceConfig";
	
	/** The prefix to qualify keys with. */
	protected String m_sodcPrefix = "sodc.";
	
	/** The bundle to obtain SysOidDeviceConfig resources from. */
	protected ResourceHandler m_sodcBundle;
	
	/** The interface to obtain system information through. */
	protected PrioritisationTNSInterface m_ifc;
	
	/** 
	 * This holds a reference to the module's ResourceWarningGenerator class.  If it is null, 
	 * module has no ResourceWarningGenerator. 
	 */
	protected Class m_resourceWarningGeneratorClass = null;

	/**
	 * You can't construct this class without specifying the bundle to obtain resources from and
	 * the prefix used to qualify resource keys.
	 * 
	 * @param resourceBundleName  The name of the bundle class to obtain resources from.
	 * @param resourcePrefix      The prefix to be used to qualify a class's resource keys.
	 */
	protected SysOidDeviceConfig(String resourceBundleName, String resourcePrefix)
	{
		super(resourceBundleName, resourcePrefix);
		m_ifc = PrioritisationTNSInterface.getInterface();
	}

	/**
	 * Obtains a string from the SysOidDeviceConfig resources.
	 * 
	 * @param key  The key of the string to obtain.
	 * @return     The resource string requested.
	 */
	protected String getSodcBundleString(String key)
	{
		// This bundle is separate from the module's own, and its prefix already ends in ".",
		// unlike the prefix given to the constructor.
		if (m_sodcBundle == null)
			m_sodcBundle = ResourceHandler.getResourceHandler(m_sodcBundleName);
		
		return m_sodcBundle.getString(new StringBuffer().append(m_sodcPrefix).append(key).toString());
	}
	
	/**
	 * No device is treated as having an unsupported agent.
	 * 
	 * @return  An empty list of devices.
	 */
	public ExtendedPrioritisationNodeInfo[] getUnsupportedAgentDevices()
	{
		return new ExtendedPrioritisationNodeInfo[] {};
	}

	/**
	 * No device is treated as unlicensed.
	 * 
	 * @return  An empty list of devices.
	 */
	public ExtendedPrioritisationNodeInfo[] getUnlicensedDevices()
	{
		return new ExtendedPrioritisationNodeInfo[] {};
	}

	/**
	 * Always returns false.
	 * 
	 * @param ignored  Whatever device is input.
	 * @return         False.
	 */
	public boolean isUnsupportedAgentDevice(ExtendedPrioritisationNodeInfo ignored)
	{
		return false;
	}
	
	/**
	 * Always returns false.
	 * 
	 * @param ignored  Whatever device is input.
	 * @return         False.
	 */
	public boolean isUnlicensedDevice(ExtendedPrioritisationNodeInfo ignored)
	{
		return false;
	}
	
	/**
	 * Obtains the display name of a device from the 
	 * {@link PrioritisationTNSInterface PrioritisationTNSInterface}. 
	 * 
	 * @param dev  The device to obtain the name of.
	 * @return     The device's name.
	 */
	public String getDeviceName(ExtendedPrioritisationNodeInfo dev)
	{
		return m_ifc.getNodeInfoDisplayName(dev);
	}
	
	/**
	 *  Obtains the node description for a device.
	 *  
	 * @param device  The node to obtain the description of.
	 * @return        The node's description.
	 */
	public String getDeviceType(ExtendedPrioritisationNodeInfo device)
	{
		return m_ifc.getNodeInfoDescription(device);
	}
	
	/**
	 * Obtains the IP address for the device.
	 * 
	 * @param dev  The device to be analysed.
	 * @return     The device's IP address.
	 */
	public String getDeviceAddress(ExtendedPrioritisationNodeInfo dev)
	{
		return m_ifc.getNodeInfoIpAddress(dev);
	}

	/**
	 * Returns the lowest agent version among the agent versions associated with the device,
	 * or the empty string ("") if the device carries no agent version information.
	 * 
	 * @param dev  The device to get the agent version for.
	 * @return     The agent version.
	 */
	public String getDeviceAgentVersion(ExtendedPrioritisationNodeInfo dev)
	{
		String ret;
		Vector versions = m_ifc.getNodeInfoAgentVersions(dev);
		int i;
		
		if (versions == null  ||  versions.size() == 0)
			ret = "";
		else {
			// Ties keep the earlier entry; only a strictly lower version per VersionUtils.compare
			// replaces it.
			ret = (String) versions.get(0);

			for (i = 1; i < versions.size(); i++) {
				if (VersionUtils.compare((String) versions.get(i), ret) < 0)
					ret = (String) versions.get(i);
			}
		}
		
		return ret;
	}
	
	/**
	 * This method generates a simple summary string representing all the selected devices 
	 * of this module, grouped by device type. 
	 * 
	 * @return  A readable string summarising the devices in the system.
	 */
	public String getSummaryString()
	{
		ExtendedPrioritisationNodeInfo[] devices = ExtendedPrioritisationDatabase.getDatabase().getSelectedClassDevices(getModuleName());
		String type;
		
		//  Devices of the same type share one buffer in the map.
		HashMap map = new HashMap();
		
		StringBuffer buffer;
		
		for(int i = 0; i < devices.length; i++) {
			type = getDeviceType(devices[i]);
			
			// For two devices A and B of type T, the group reads the formatted heading for T, then
			// "\n\tA\n\tB".
			if ((buffer = (StringBuffer) map.get(type)) == null) {
				buffer = new StringBuffer();
				buffer.append(MessageFormat.format(getSodcBundleString("summary"), new String[] { type }));
				buffer.append('\n');
			}
			else
				buffer.append('\n');
			
			buffer.append('\t');
			buffer.append(getDeviceName(devices[i]));
			// Putting the buffer back is needed only for a new type; for an existing type it
			// replaces the buffer with itself.
			map.put(type, buffer);
		}

		//  Now construct the buffer we return.
		buffer = new StringBuffer();
		// HashMap iteration order is unspecified, so the order of the type groups may vary between
		// calls.
		Iterator strings = map.values().iterator();
		
		while (strings.hasNext()) {
			// Groups are separated by a blank line. No selected devices gives "".
			if (buffer.length() > 0)
				buffer.append("\n\n");
			
			buffer.append((StringBuffer) strings.next());
		}
		
		return buffer.toString();
	}

	/**
	 * Counts the prioritised and blocked applications and servers held under the
	 * <code>DeviceConfiguration.KEY_APPLICATIONS</code> and <code>DeviceConfiguration.KEY_SERVERS</code> keys.
	 * 
	 * @param settings  The mapping of "setting collections" to " settings lists".
	 * @return          A new SettingsAnalysis object.
	 */
	public SettingsAnalysis analyseSettings(HashMap settings)
	{
		SettingsAnalysis analysis = new SettingsAnalysis();
		// A missing key leaves those counts at zero.
		Vector family = (Vector) settings.get(DeviceConfiguration.KEY_APPLICATIONS);
		String nbxApplicationName;
		
		if (family != null) {
			// This name is read from the database bundle without the module prefix, and the
			// application name must equal it exactly.
			ResourceHandler bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase");
			nbxApplicationName = bundle.getString("App_NBX");
			Iterator iterator = family.iterator();
			ApplicationInfo app;
		
			while (iterator.hasNext()) {
				app = (ApplicationInfo) iterator.next();
				//  -1 means blocked, 1 means prioritised.
				switch (app.getPriorityLevel()) {
					case -1:
						analysis.m_blockedApplications++;
						if (app instanceof RTSPApplicationInfo)
							analysis.m_blockedRTSPApplications++;
						break;
					case 1:
						analysis.m_prioritisedApplications++;
						if (app.getName().equals(nbxApplicationName))
							analysis.m_nbxPrioritised = true;
						if (app instanceof RTSPApplicationInfo)
							analysis.m_prioritisedRTSPApplications++;
				}
			}
		}
	
		family = (Vector) settings.get(DeviceConfiguration.KEY_SERVERS);
		
		if (family != null) {
			Iterator iterator = family.iterator();
			ServerInfo dev;
		
			while (iterator.hasNext()) {
				dev = (ServerInfo) iterator.next();
				switch (dev.getPriorityLevel()) {
					case -1:
						analysis.m_blockedServers++;
						break;
					case 1:
						analysis.m_prioritisedServers++;
					}
			}
		}
		
		return analysis;
	}

	/**
	 * Generates a simple description for the configuration details.  If no such description can be
	 * formed, we return null.
	 * 
	 * @param devices   The devices to generate a description for.
	 * @param settings  The SettingsAnalysis object representing the statistics of the device settings.
	 * @return          A simple description for the configuration details substance.
	 */
	public ConfigurationDetails generateDescription(Vector devices, SettingsAnalysis settings)
	{
		ConfigurationDetails details = null;
		String description = null, resourceBase;
		Object[] params = new Object[1];

		// Exactly one device selects "single"; zero or several select "plural". With module prefix
		// "abc", the key becomes "abc.cfgdet.single.pri.base".
		resourceBase = new StringBuffer().append("cfgdet.").append(devices.size() == 1 ? "single" : "plural").append(".").toString();

		if (settings.isPrioritisationSelected()) {
			// When prioritisation is also selected, the blocking text is passed as {0} of the
			// "pri.base" text. With neither selected, or an empty description, the method returns
			// null.
			params[0] = (settings.isBlockingSelected() ? getBundleString(new StringBuffer().append(resourceBase).append("pri.block").toString()) : "");
			description = MessageFormat.format(getBundleString(new StringBuffer().append(resourceBase).append("pri.base").toString()), params);
		}
		else if (settings.isBlockingSelected()) 
			description = getBundleString(new StringBuffer().append(resourceBase).append("block").toString());

		if (description != null  &&  description.length() > 0) 
			details = new ConfigurationDetails(devices, description);
			
		return details;
	}
	
	/**
	 * By default no warnings are produced.  If the module defines a ResourceWarningGenerator class, it is
	 * used to generate a list of resource warnings.
	 * 
	 * @param devices   The devices to generate warnings for.
	 * @param settings  The settings to generate warnings for.
	 * @return          A Vector of resource warnings, which in turn are simple Strings.
	 */
	public Vector getResourceWarnings(ExtendedPrioritisationNodeInfo[] devices, HashMap settings)
	{
		// The result is null when there is no generator class or it could not be built. It is an
		// empty Vector when a generator exists but yields no warnings.
		Vector warnings = null;
		
		//  If the module has a warning analyser class, use it.
		if (m_resourceWarningGeneratorClass != null) {
			Class[] params;
			Constructor constructor = null;
			ResourceWarningGenerator generator = null;
			
			// The constructor is looked up by the runtime classes of the arguments. The generator
			// needs a public constructor taking exactly ExtendedPrioritisationNodeInfo[] and the
			// concrete map class passed in, so a HashMap subclass would need its own constructor.
			params = new Class[] { devices.getClass(), settings.getClass() };

			//  Get a constructor for the class.  If successful, we also get a generator with which to do resource warning generation.
			try {
				constructor = m_resourceWarningGeneratorClass.getConstructor(params);
				Object[] args = new Object[] { devices, settings };
				// Any failure to build the generator is only logged at DEBUG, and the method then
				// returns null.
				generator = (ResourceWarningGenerator) constructor.newInstance(args);
			}
			catch (Exception e) {
				//  Just log the exception.
				if (s_logger.isEnabledFor(Level.DEBUG))
					s_logger.log(Level.DEBUG, e.getMessage(), e);
			}

			//  As long as we have a generator, we can generate resource warnings.
			if (generator != null) {
				warnings = new Vector();
				
				try {
					// A null warning ends the list. An exception partway through keeps the
					// warnings already collected.
					String nextWarning = generator.getNextResourceWarning();
					while (nextWarning != null) {
						warnings.add(nextWarning);
						nextWarning = generator.getNextResourceWarning();
					}
				}
				catch (Exception e) {
					//  Just log exception - we continue on our way with the warnings we have.  
					if (s_logger.isEnabledFor(Level.DEBUG))
						s_logger.log(Level.DEBUG, e.getMessage(), e);
				}
			}
		}

		return warnings;
	}

	/**
	 * Appends a configuration warning to a description string.
	 * 
	 * @param text                                The text to append the warnings to.
	 * @param forSingleDevice                     Whether the warning is for a single device.
	 * @param warnAboutApplicationPrioritization  Whether to warn about prioritised applications.
	 * @param warnAboutServerPrioritization       Whether to warn about prioritised servers.
	 * @param warnAboutApplicationBlocking        Whether to warn about blocked applications. 
	 * @param warnAboutServerBlocking             Whether to warn about blocked servers.
	 * @return                                    The text, with warnings appended.
	 */
	protected String appendConfigurationWarning(String text, 
			boolean forSingleDevice, 
			boolean warnAboutApplicationPrioritization, 
			boolean warnAboutServerPrioritization, 
			boolean warnAboutApplicationBlocking, 
			boolean warnAboutServerBlocking)
	{
		// text must not be null.
		StringBuffer ret = new StringBuffer(text);
		String resource;
		// The array is reused by both passes, and server text always fills {0} before application
		// text. Server and application prioritisation on one device select
		// "configWarning.prioritise.singular.2". With a count of 1, slot {1} may still hold a
		// value from the first pass, so the ".1" texts must use only {0}.
		Object[] params = new Object[2];
		int paramIndex = 0;
		
		if (warnAboutServerPrioritization) 
			params[paramIndex++] = getSodcBundleString("configWarning.server");
		
		if (warnAboutApplicationPrioritization)
			params[paramIndex++] = getSodcBundleString("configWarning.application");
		
		if (paramIndex > 0) {
			resource = new StringBuffer().append("configWarning.prioritise.").append(forSingleDevice ? "singular." : "plural.").append(paramIndex).toString();
			ret.append(MessageFormat.format(getSodcBundleString(resource), params));
		}

		paramIndex = 0;
		
		if (warnAboutServerBlocking)
			params[paramIndex++] = getSodcBundleString("configWarning.server");
		
		if (warnAboutApplicationBlocking)
			params[paramIndex++] = getSodcBundleString("configWarning.application");
		
		if (paramIndex > 0) {
			resource = new StringBuffer().append("configWarning.block.").append(forSingleDevice ? "singular." : "plural.").append(paramIndex).toString();
			ret.append(MessageFormat.format(getSodcBundleString(resource), params));
		}
		
		return ret.toString();
	}
	
	/**
	 * Counts of the prioritised and blocked applications and servers in a set of settings.
	 */
	protected class SettingsAnalysis
	{
		/**
		 * This is an inner class, so instances need an enclosing module. analyseSettings fills in
		 * the counts.
		 */
		public int m_prioritisedApplications 	 = 0;
		public int m_blockedApplications  		 = 0;
		/**
		 * RTSP applications are also counted in the general application totals, so the RTSP counts
		 * are a subset of them.
		 */
		public int m_prioritisedRTSPApplications = 0;
		public int m_blockedRTSPApplications 	 = 0;
		public int m_prioritisedServers  		 = 0;
		public int m_blockedServers		 		 = 0;
		public boolean m_nbxPrioritised 		 = false;
		
		/**
		 * Whether either prioritised or blocked applications exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isApplicationsSelected()
		{
			return m_prioritisedApplications > 0  ||  m_blockedApplications > 0;
		}
		
		/**
		 * Whether either prioritised or blocked RTSP applications exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isRTSPApplicationsSelected()
		{
			return m_prioritisedRTSPApplications > 0  ||  m_blockedRTSPApplications > 0;
		}

		/**
		 * Whether either prioritised or blocked servers exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isServersSelected()
		{
			return m_prioritisedServers > 0  ||  m_blockedServers > 0;
		}
		
		/**
		 * Whether prioritised applications or prioritised servers exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isPrioritisationSelected()
		{
			return m_prioritisedApplications > 0  ||  m_prioritisedServers > 0;
		}
		
		/**
		 * Whether either blocked applications or blocked servers exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isBlockingSelected()
		{
			return m_blockedApplications > 0 || m_blockedServers > 0;
		}
		
		/**
		 * Whether blocked applications exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isApplicationBlockingSelected()
		{
			return m_blockedApplications > 0;
		}
		
		/**
		 * Whether prioritised applications exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isApplicationPrioritisationSelected()
		{
			return m_prioritisedApplications > 0;
		}
		
		/**
		 * Same as above, except obtaining actual number.
		 * 
		 * @return  The number of prioritised applications in the settings.
		 */
		public int getNumberOfPrioritisedApplications()
		{
			return m_prioritisedApplications;
		}
		
		/**
		 * Whether blocked RTSP applications exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isRTSPApplicationBlockingSelected()
		{
			return m_blockedRTSPApplications > 0;
		}
		
		/**
		 * Whether prioritised RTSP applications exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isRTSPApplicationPrioritisationSelected()
		{
			return m_prioritisedRTSPApplications > 0;
		}
		
		/**
		 * Obtains the number of prioritised servers.
		 * 
		 * @return  The number of prioritised servers in the settings.
		 */
		public int getNumberOfPrioritisedServers()
		{
			return m_prioritisedServers;
		}
		
		/**
		 * Obtains the number of blocked servers.
		 * 
		 * @return  The number of blocked servers in the settings.
		 */
		public int getNumberOfBlockedServers()
		{
			return m_blockedServers;
		}
		
		/**
		 * Whether NBX Priority is selected.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isNBXPrioritised()
		{
			return m_nbxPrioritised;
		}

		/**
		 * Whether blocked servers exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isServerBlockingSelected()
		{
			return m_blockedServers > 0;
		}
		
		/**
		 * Whether prioritised servers exist.
		 * 
		 * @return  The answer to the question.
		 */
		public boolean isServerPrioritisationSelected()
		{
			return m_prioritisedServers > 0;
		}
	}
	
	/**
	 * Loads a class by name, turning a ClassNotFoundException into a NoClassDefFoundError.
	 * 
	 * @param className  The fully qualified name of the class.
	 * @return           The loaded class.
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// A checked exception cannot escape a static field initialiser, so the failure is
			// rethrown as an Error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/** The Class object for the SysOidDeviceConfig class. */
	static Class sysOidDeviceConfigClass;
}
