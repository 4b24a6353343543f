package com.calvavex.wsd.tns.server.tools.prioritisation.modules;

import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceAnalysis;
import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.ProgressHandler;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationDatabase;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.shelf.data.SysoidUtil;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>This is a {@link com.calvavex.wsd.tns.server.tools.prioritisation.DeviceAnalysis DeviceAnalysis}
 * implementation class.  It simply finds all devices that match given sysOIDs.</p>
 */
public abstract class SysOidDeviceAnalysis implements DeviceAnalysis
{
	/** The Log4J Logger for this class. */
	private static Logger s_logger = Logger.getLogger(
			(SysOidDeviceAnalysis.sysOidDeviceAnalysisClass == null ? 
					(sysOidDeviceAnalysisClass = loadClass("com.calvavex.wsd.tns.server.tools.prioritisation.modules.SysOidDeviceAnalysis")) :
					SysOidDeviceAnalysis.sysOidDeviceAnalysisClass).getName());
	
	/** The sysOIDs supported by this device analysis tool. */
	protected String[] m_sysOids;
	
	/** The device analysis thread. */
	protected DeviceAnalysisThread m_analysisThread;
	
	/** The list of devices that have been analysed by this module. */
	protected ExtendedPrioritisationNodeInfo[] m_devices = null;
	
	/** The resource handler used to access the String resources specified for a particular application. */
	protected ResourceHandler m_resourceHandler = null;
	
	/** The name of the bundle from which texts about the application are obtained. */
	protected String m_resourceBundleName = null;
	
	/** The prefix used to qualify bundle keys when searching for texts. */
	protected String m_resourcePrefix = null;

	/**
	 * Creates the analyser with the bundle its resources come from and the prefix for its keys.
	 * 
	 * @param resourceBundleName  The name of the ResourceBundle from which resources used by this
	 *                            analyser are obtained, if any.
	 * @param resourcePrefix      The prefix to be prepended to all bundle keys obtained for use 
	 *                            by this analyser; a "." is appended to it.
	 */
	protected SysOidDeviceAnalysis(String resourceBundleName, String resourcePrefix)
	{
		m_resourceBundleName = resourceBundleName;
		// A prefix of "abc" becomes "abc.", and keys are appended to it with no further separator.
		// So "sysoid" is looked up as "abc.sysoid".
		m_resourcePrefix = new StringBuffer().append(resourcePrefix).append(".").toString();
	}

	/**
	 * Obtains the ResourceHandler from which texts used by this module are obtained.  If the 
	 * ResourceHandler has not yet been obtained, it is obtained when this method is called and 
	 * stored for later use.
	 * 
	 * @return  The ResourceHandler for this module.
	 */
	protected ResourceHandler getResourceHandler()
	{
		if (m_resourceHandler == null) 
			m_resourceHandler = ResourceHandler.getResourceHandler(m_resourceBundleName);
			
		return m_resourceHandler;
	}
	
	/**
	 * Returns the prefix used to qualify keys when accessing texts in the application's bundle.
	 * 
	 * @return  The bundle prefix.
	 */
	protected String getBundlePrefix()
	{
		return m_resourcePrefix;
	}
	
	/**
	 * Extracts a resource string from the module's resource bundle.
	 * 
	 * @param key  The key to the text to be obtained.
	 * @return     The text obtained from the bundle.
	 */
	protected String getBundleString(String key)
	{
		return getResourceHandler().getString(new StringBuffer().append(m_resourcePrefix).append(key).toString());
	}

	/**
	 * Extracts a multi-string array from the module's resource bundle.
	 *  
	 * @param key  The key to the valued strings to be obtained.
	 * @return     The valued strings obtained from the bundle.
	 */
	protected String[] getBundleMultiStringArray(String key)
	{
		return getResourceHandler().getMultiStringArray(new StringBuffer().append(getBundlePrefix()).append(key).toString());
	}
	
	/**
	 * Extracts a single-string array from the module's resource bundle.
	 *  
	 * @param key  The prefix of the valued strings to obtain.
	 * @return     The valued strings obtained from the bundle.
	 */
	protected String[] getBundleSingleStringArray(String key)
	{
		return getResourceHandler().getSingleStringArray(new StringBuffer().append(getBundlePrefix()).append(key).toString());
	}	

	/** {@inheritDoc} */
	public boolean initialiseModule()
	{
		boolean retval = true;
		
		if (m_resourceBundleName != null) {
			try {
				// The sysOID patterns are stored before the support flag is read. If only the
				// "support" key is missing, m_sysOids is still set even though the module reports
				// unsupported.
				m_sysOids = getBundleMultiStringArray("sysoid");
				// Only the exact text "true" enables the module; "TRUE" or " true" gives false.
				retval = getBundleString("support").equals("true");
			}
			catch (MissingResourceException e) {
				//  Return false.
				retval = false;
			}
		}
		else 
			//  No class to get resources from means unsupported.
			retval = false;

		return retval;
	}
		
	/** {@inheritDoc} */
	public void analyseDevices(ExtendedPrioritisationNodeInfo[] nodes, 
							   ProgressHandler handler, 
							   ExtendedPrioritisationDatabase database)
	{
		if (s_logger.isEnabledFor(Level.DEBUG))
			s_logger.log(Level.DEBUG, new StringBuffer().append(getModuleName()).append(" starting device analysis.").toString());
				
		// Clearing the cached result makes getSupportedDevices fetch from the new thread, unless
		// setSupportedDevices stores a list first.
		m_devices = null;
		// The previous thread reference is replaced, so abortDeviceAnalysis reaches only the
		// latest thread.
		m_analysisThread = new DeviceAnalysisThread(this, nodes, handler, getModuleName());
		m_analysisThread.start();
	}

	/**
	 * Hook for subclasses that accept only some of the devices matching the supported sysOIDs.
	 * The default implementation accepts every device.
	 * 
	 * @param device  The node on which checks are to be made.
	 * @return        Whether the node is valid for this module.
	 */
	protected boolean validateDevice(ExtendedPrioritisationNodeInfo device)
	{
		return true;
	}

	/** {@inheritDoc} */
	public void abortDeviceAnalysis()
	{
		if (m_analysisThread != null)
			m_analysisThread.cancel();
	}

	/** {@inheritDoc} */
	public void setSupportedDevices(ExtendedPrioritisationNodeInfo[] devices)
	{
		m_devices = devices;
	}

	/** {@inheritDoc} */
	public HashSet getDeviceFamilyTypeList()
	{
		HashSet familyTypeSet = new HashSet();
		String name = null;
		PrioritisationTNSInterface coreInterface = PrioritisationTNSInterface.getInterface();
		
		// Unlike getSupportedDevices, this does not fall back to the thread's result, so m_devices
		// must already be set. Duplicate names collapse into one set entry.
		for (int index = 0; index < m_devices.length; index++) {
			name = coreInterface.getFamilyDeviceTypeName(m_devices[index].getSysObjectID());
			familyTypeSet.add(name);
		}
		
		return familyTypeSet;
	}
	
	/** {@inheritDoc} */
	public ExtendedPrioritisationNodeInfo[] getSupportedDevices()
	{
		// analyseDevices must have been called first. The thread returns null until it has
		// finished, and only a finished, non-null result is cached.
		if (m_devices == null)
			m_devices = m_analysisThread.getDevices();
		
		return m_devices;
	}
	
	/**
	 * A simple thread class that simply tries to find all devices with the specified sysOIDs.
	 */
	private static class DeviceAnalysisThread extends Thread
	{
		/** The devices supported by this module. */
		private volatile ExtendedPrioritisationNodeInfo[] m_devices;
		
		/** The nodes to be analysed. */
		private final ExtendedPrioritisationNodeInfo[] m_nodes;
		
		/** The progress handler for the device analysis. */
		private ProgressHandler m_handler;
		
		/** The PrioritisationTNSInterface used to query node information. */
		private PrioritisationTNSInterface m_ifc;
		
		/** The name of the module running this thread. */
		private String m_name;
		
		/** Whether this thread should still run. */
		private volatile boolean m_run;

		private final SysOidDeviceAnalysis analysis;
		
		/**
		 * As well as the devices that need to be analysed, we need to know the owning analyser
		 * and the module name.
		 * 
		 * @param analysis  The analyser whose sysOIDs and validation are used.
		 * @param nodes     The nodes to analyse for supported devices.
		 * @param handler   The progress handler to report back to.
		 * @param name      The name of the module (for progress handler) calls.
		 */
		public DeviceAnalysisThread(SysOidDeviceAnalysis analysis, 
									ExtendedPrioritisationNodeInfo[] nodes, 
									ProgressHandler handler,
									String name)
		{
			super(BaseThreadGroup.getInstance(), "Device Analysis");
			this.analysis = analysis;
			m_ifc = PrioritisationTNSInterface.getInterface();
			m_run = true;
			m_nodes = nodes;
			m_handler = handler;
			m_name = name;
		}
		
		/**
		 * Simple run implementation that checks sysOID and then performs any extended validation
		 * required.
		 */
		public void run()
		{
			int count = 0;
			// The total is one more than the node count, so progress stays below the total while
			// the loop runs. For 4 nodes it reports 1/5 to 4/5, and the final call reports 5/5.
			int total = m_nodes.length + 1;
			boolean matches;
			ExtendedPrioritisationNodeInfo node;
			// The nodes are copied into an ArrayList because the list from Arrays.asList is
			// fixed-size, and its iterator's remove would throw UnsupportedOperationException.
			ArrayList devicesal = new ArrayList(Arrays.asList(m_nodes));
			
			Iterator devices = devicesal.iterator();
			
			// After cancel() the loop stops, and nodes not yet visited are removed afterwards.
			// The result then holds only the matched nodes examined so far.
			while (devices.hasNext() && m_run) {
				matches = false;
				node = (ExtendedPrioritisationNodeInfo) devices.next();
				String sysOid = m_ifc.getNodeInfoSysOid(node);
				
				if (sysOid != null) {
					// initialiseModule must have set m_sysOids before the thread runs. Every
					// pattern is compared even after a match, so each comparison is logged.
					for (int i = 0; i < analysis.m_sysOids.length; i++) {
						if (s_logger.isEnabledFor(Level.DEBUG))
							s_logger.log(Level.DEBUG, 
									new StringBuffer().append("Comparing ").append(sysOid).append(" and ").append(analysis.m_sysOids[i]).append(".").toString());
						if (SysoidUtil.checkForSysoidMatch(sysOid, analysis.m_sysOids[i]))
							matches = true;
					}
				}
				
				// Because of short-circuiting, validateDevice sees only nodes whose sysOID
				// matched. Nodes with a null sysOID are always removed.
				if (!matches || !analysis.validateDevice(node)) {
					devices.remove();
				}
					
				count++;
				m_handler.reportProgress(m_name, count, total, false);		
			}

			while (devices.hasNext()) {
				devices.next();
				devices.remove();
			}

			devicesal.trimToSize();
			// m_devices stays null until this point, so getDevices returns null while the
			// analysis is still running.
			ExtendedPrioritisationNodeInfo[] result = new ExtendedPrioritisationNodeInfo[devicesal.size()];
			
			for (int i = 0; i < result.length; i++) {
				result[i] = (ExtendedPrioritisationNodeInfo) devicesal.get(i);
			}
			m_devices = result;
			
			if (s_logger.isEnabledFor(Level.DEBUG))
				s_logger.log(Level.DEBUG, 
						new StringBuffer().append(m_name).append(" finished analysis; ").append(m_devices.length).append(" devices left.").toString());
			
			// The final report is sent even after cancellation.
			m_handler.reportProgress(m_name, total, total, false);
		}
		
		/**
		 * Returns the list of devices determined to be supported by the module that ran this 
		 * thread.
		 * 
		 * @return  The supported devices.
		 */
		public ExtendedPrioritisationNodeInfo[] getDevices()
		{
			return m_devices;
		}
		
		/**
		 * Simple cancel method that merely ends the device analysis next time round.
		 */
		public void cancel()
		{
			m_run = false;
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

	/** The Class object for the SysOidDeviceAnalysis class. */
	static Class sysOidDeviceAnalysisClass;	
}
