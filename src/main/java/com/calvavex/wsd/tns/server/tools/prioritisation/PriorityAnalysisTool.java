package com.calvavex.wsd.tns.server.tools.prioritisation;

import com.calvavex.wsd.tns.server.commands.database.control.DatabaseControlResultCode;
import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationCmdResult;
import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisAnalyseNetworkProgressEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSetupDevicesProgressEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBChangeSinkInterface;
import com.calvavex.wsd.tns.server.database.DBChangeSinkMux;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ConfiguredDeviceInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.DeviceAnalysisClassReference;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.DeviceSupportIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationDatabase;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristics;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristicsNotFoundException;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnlicensedInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnsupportedAgentInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.modules.NBXDeviceAnalysis;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class to handle analysis and configuration of devices for the TNS QoS Priority
 * Analysis tool.
 * This class provides a mechanism to load dynamically modules for analysing
 * and configuring devices. The directory and package of the modules are given
 * by the AnalysisClasses resource bundle. Each module MUST implement at
 * least DeviceAnalysis (if they implement DeviceConfiguration as well, the
 * modules will be automatically tagged for use in the configuration stage).
 * 
 */
public class PriorityAnalysisTool extends Object implements DeviceSupportIfc, DBChangeSinkInterface
{
	/**
	 * Given to modules during analysis. A report must carry the name the module was registered
	 * under.
	 */
	protected class AnalysisProgressHandler implements ProgressHandler
	{
		/**
		 * Method to handle progress reports from the device analysis classes.
		 * The progress information is reported back to the PriorityAnalysisTool.
		 */
		public void reportProgress(String name, int completed, int total, boolean cancelled)
		{
			PriorityAnalysisTool.this.reportAnalysisProgress(name, completed, total, cancelled);
		}
	}

	protected class ClassFileFilter implements FilenameFilter
	{
		/**
		 * Method to provide filtering (ensures only files ending with ".class"
		 * are accepted).
		 */
		public boolean accept(File dir, String name)
		{
			return (name.endsWith(".class"));
		}
	}

	/**
	 * Per-module state. m_configuration is fixed at creation from the instance's class. The other
	 * flags are set by the analysis, configuration and cancel methods, and are lost whenever
	 * loadAnalysisClasses rebuilds the table.
	 */
	protected class ClassInfo extends Object
	{
		public DeviceAnalysis m_class;
		public boolean m_initialised;
		public boolean m_analysing;
		public boolean m_analysisFailed;
		public boolean m_analysed;
		public int m_analysisCompleted;
		public int m_analysisTotal;
		public boolean m_configuration;
		public boolean m_configuring;
		public boolean m_configured;
		public boolean m_userCancelled;
		public int m_configurationCompleted;
		public int m_configurationTotal;
		public ClassInfo(DeviceAnalysis cls)
		{
			super();
			this.m_initialised = false;
			this.m_analysing = false;
			this.m_analysisFailed = false;
			this.m_analysed = false;
			this.m_configuring = false;
			this.m_configured = false;
			this.m_userCancelled = false;

			this.m_class = cls;
			this.m_configuration = PriorityAnalysisTool.this.implementsInterface(cls.getClass(), DeviceConfiguration.class);
		}
	}

	/**
	 * Given to modules during setup. A report must carry the name the module was registered under.
	 */
	protected class ConfigurationProgressHandler implements ProgressHandler
	{
		/**
		 * Method to handle progress reports from the device configuration
		 * classes. The progress information is reported back to the
		 * PriorityAnalysisTool.
		 */
		public void reportProgress(String name, int completed, int total, boolean cancelled)
		{
			PriorityAnalysisTool.this.reportConfigurationProgress(name, completed, total, cancelled);
		}
	}

	/*
	 * Instance variables.
	 */

	// Reference to logger
	private static Logger s_logger = Logger.getLogger(PriorityAnalysisTool.class.getName());
	
	protected PrioritisationTNSInterface m_interface = PrioritisationTNSInterface.getInterface();
	private static PriorityAnalysisTool m_tool = null;
	protected PrioritisationEventHandler m_analysisProgressHandler;
	protected PrioritisationEventHandler m_configurationProgressHandler;
	protected Hashtable m_analysisClassInfos; // Name->ClassInfo
	protected int m_devicesCount;

	/*
	 * Constructors.
	 */

	protected PriorityAnalysisTool()
	{
		super();
		// register for database changes
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// Registers for database change events on the controller's system queue. finalize removes
		// the registration.
		cf.registerSink(this, "DB Change Sink", CRController.getController()
				.getSystemQueue());
	}

		/**
		 * {@inheritDoc}
		 */
		protected void finalize() throws Throwable
		{
			super.finalize();
			CFComponentFactory cf = CFComponentFactory.getComponentFactory();
			cf.unregisterSink(this, "DB Change Sink");
		}

	/*
	 * Static initialisation methods.
	 */

	/**
	 * Static method to return the reference to the prioritisation tool. The tool
	 * is instantiated on the first call.
	 * 
	 * @return the single instance of the tool.
	 */
	public static PriorityAnalysisTool getTool()
	{
		return PriorityAnalysisTool.getTool(false);
	}
	
	public static PriorityAnalysisTool getTool(boolean testonly)
	{
		// Creates the single instance on the first call and returns it afterwards.
		if(m_tool == null)
		{
			m_tool = new PriorityAnalysisTool();
		}
		return m_tool;
	}

	/*
	 * Public instance methods.
	 */

	/**
	 * Tells the caller whether the network class has been analysed for, and
	 * also tries to load previously stored analyses (in the database).
	 * @return <tt>true</tt> if analysis has been performed and/or stored
	 *         data has been loaded.
	 */
	public boolean hasNetworkBeenAnalysed()
	{
		// Load analysis classes
		this.loadAnalysisClasses();
		// Each call reloads the modules, which resets their state and restores m_analysed from
		// devices stored in the database. The stored analysis is accepted only if every loaded
		// module has a stored entry with the same version. With no modules loaded, this returns
		// true whenever the file exists and the map is unchanged.
		if((ExtendedPrioritisationDatabase.getDatabase().databaseFileExists())
				&& (!ExtendedPrioritisationDatabase.getDatabase().hasMapChanged()))
		{
			boolean ret=true;
			// Iterate over class infos
			Enumeration names=this.m_analysisClassInfos.keys();
			while(names.hasMoreElements())
			{
				String name=(String)names.nextElement();
				DeviceAnalysisClassReference dacr=ExtendedPrioritisationDatabase.getDatabase().getDeviceAnalysisClass(name);
				DeviceAnalysis da=((ClassInfo)this.m_analysisClassInfos.get(name)).m_class;
				if((dacr==null)||(dacr.getVersion()!=da.getVersion()))
				{
					if(s_logger.isEnabledFor(Level.DEBUG))
					{
						s_logger.log(Level.DEBUG, "Mismatch or failed to load "+name+".");
					}
					ret=false;
					break;
				}
			}
			return ret;
		}
		else
		{
			// Either no database file is present or the map has changed, go and analyse.
			return false;
		}
	}

	/**
	 * Walks the declared interfaces, their superinterfaces and the superclass chain. The result
	 * matches ifc.isAssignableFrom(cls) for an interface ifc that is not cls itself.
	 */
	protected boolean implementsInterface(Class cls, Class ifc)
	{
		Class[] interfaces=cls.getInterfaces();
		// First pass - implemented interfaces.
		for(int j=0;j<interfaces.length;j++)
		{
			if(interfaces[j]==ifc)
			{
				return true;
			}
			if(this.implementsInterface(interfaces[j], ifc))
			{
				return true;
			}
		}
		if((cls.getSuperclass()!=null)&&(this.implementsInterface(cls.getSuperclass(), ifc)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Replaces every non-overlapping occurrence, left to right. For example, ("a.b.c", ".", "/")
	 * gives "a/b/c". oldStr must be non-empty.
	 */
	protected String replaceStringWithString(String source, String oldStr, String newStr)
	{
		StringBuffer result=new StringBuffer(source.length());
		int index=0;
		int oldIndex=0;
		int length=oldStr.length();
		while(oldIndex!=-1)
		{
			oldIndex=source.indexOf(oldStr, index);
			if(oldIndex!=-1)
			{
				result.append(source.substring(index, oldIndex));
				result.append(newStr);
				index=oldIndex+length;
			}
		}

		result.append(source.substring(index));
		return result.toString();
	}

	/**
	 * Rebuilds m_analysisClassInfos from scratch on every call, dropping all state held for
	 * earlier runs. Modules come from the .class files in the configured directory plus the
	 * whitespace-separated preloads, and are keyed by getModuleName. A later class with the same
	 * module name replaces an earlier one. A missing bundle or key leaves the table empty.
	 */
	protected void loadAnalysisClasses()
	{
		this.m_analysisClassInfos=new Hashtable();
		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);

		try
		{
			ResourceHandler bundle = ResourceHandler
					.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.AnalysisClasses");
			String acPath = bundle.getString("path");

			// Replace package separator with File separator
			String defSep = "/";
			// For example, directory "lib/x" and path "a.b" give "lib/x/a/b" when the separator is
			// "/".
			String sysSep = System.getProperty("file.separator", defSep);
			String acDirectory =
				this.replaceStringWithString(bundle.getString("directory"), defSep, sysSep)
				+ sysSep +
				this.replaceStringWithString(acPath, ".", sysSep);

			if(loggingDebug)
			{
				s_logger.log(Level.DEBUG, "Looking for network analysis modules.");
			}
			
			File analysisClassDirectory;
			
			// An empty base directory means the path is used as given.
			if(SISystemInfo.getSystemInfo().getBottletopBaseDir().equals(""))
			{
				analysisClassDirectory = new File(acDirectory);
			}
			else
			{
				analysisClassDirectory = new File(SISystemInfo.getSystemInfo().getBottletopBaseDir(), acDirectory);
			}
			
			if (loggingDebug)
			{
				s_logger.log(Level.DEBUG, "Classes are in " 
						+ analysisClassDirectory.getAbsolutePath());
			}

			String[] classFileList = 
				analysisClassDirectory.list(new ClassFileFilter());
			
			// list returns null when the directory is missing or cannot be read. Treating that as
			// an empty list still lets the preloads load.
			if(classFileList == null)
			{
				classFileList = new String[0];
			}
			
			Vector classes = new Vector();

			// Add class to list - get just the name, without .class extension
			for(int i = 0; i < classFileList.length; i++)
			{
				if(loggingDebug)
				{
					s_logger.log(Level.DEBUG, "Found class " + 
							classFileList[i].substring(0, classFileList[i].lastIndexOf('.')));
				}
				// The name is cut at the last '.', so "Foo.class" gives "Foo". It is qualified
				// with path before Class.forName.
				classes.add(classFileList[i].substring(0, classFileList[i].lastIndexOf('.')));
			}

			StringTokenizer preloads = new StringTokenizer(bundle.getString("preloads"));
			while(preloads.hasMoreTokens())
			{
				String preload = preloads.nextToken();
				// Preloads already found as files are not added twice.
				if(!(classes.contains(preload)))
				{
					classes.add(preload);
				}
			}

			if(loggingDebug)
			{
				for(int i = 0; i < classes.size(); i++)
				{
					s_logger.log(Level.DEBUG, "Will load class " + (String) classes.elementAt(i));
				}
			}
			
			for(int i = 0; i < classes.size(); i++)
			{
				// Only the three exceptions below are caught for each class. Any other exception
				// or error from loading, construction or initialiseModule leaves this method.
				try
				{
					Class loaded = Class.forName(acPath + "." + (String) classes.elementAt(i));
					if(this.implementsInterface(loaded, DeviceAnalysis.class))
					{
						DeviceAnalysis instance = (DeviceAnalysis) loaded.newInstance();
						ClassInfo ci = new ClassInfo(instance);
						ci.m_initialised = ci.m_class.initialiseModule();
						// Modules that fail initialisation are dropped and never enter the table.
						if(!(ci.m_initialised))
						{
							if(loggingDebug)
							{
								s_logger.log(Level.DEBUG, "Initialisation failed.");
							}
						}
						else
						{
							this.m_analysisClassInfos.put(instance.getModuleName(), ci);

							ExtendedPrioritisationNodeInfo[] devices = 
								ExtendedPrioritisationDatabase.getDatabase().getClassDevices(instance.getModuleName());
							
							// Devices stored by an earlier run mark the module as analysed without
							// running it again.
							if(devices != null)
							{
								instance.setSupportedDevices(devices);
								ci.m_analysed = true;
							}

							if (loggingDebug)
							{
								s_logger.log(Level.DEBUG, instance.getModuleName() + " implements DeviceAnalysis.");
							}
						}
					}
				}
				catch(ClassNotFoundException cnfe)
				{
					if(loggingDebug)
					{
						s_logger.log(Level.DEBUG, "Couldn't find " + (String) classes.elementAt(i));
					}
				}
				catch(InstantiationException ie)
				{
					if(loggingDebug)
					{
						s_logger.log(Level.DEBUG, "Couldn't instantiate " + (String) classes.elementAt(i));
					}
				}
				catch(IllegalAccessException iae)
				{
					if(loggingDebug)
					{
						s_logger.log(Level.DEBUG, "Couldn't instantiate " + (String) classes.elementAt(i));
					}
				}
			}
		}
		catch(MissingResourceException mre)
		{
			// If the resource doesn't exist, then stop here.
		}
	}

	/**
	 * Analyses the network in question, looking for TNS devices or applications.
	 * @param handler
	 *           the {@link PrioritisationEventHandler} who will be handling
	 *           {@link PriorityAnalysisAnalyseNetworkProgressEvent} objects.
	 */
	public synchronized void analyseNetwork(PrioritisationEventHandler handler)
	{
		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
		
		// Reloading rebuilds every ClassInfo, so flags such as m_analysisFailed do not carry over
		// from an earlier run. The stored analyses are cleared next, so only modules that complete
		// this run are written back.
		this.loadAnalysisClasses();
		
		// no previous config
		ExtendedPrioritisationDatabase.getDatabase().clearDeviceAnalysisClasses();
		
		// No classes were even loaded.
		if(this.m_analysisClassInfos.size() == 0)
		{
			try
			{
				// With no modules loaded, the handler still receives a single 1 of 1 event, so the
				// analysis is seen to finish.
				handler.handleServerEvent(new PriorityAnalysisAnalyseNetworkProgressEvent(new PrioritisationCmdResult(0),
						1, 1));
			}
			catch(ServerException e)
			{
				// Ignore
			}
			return;
		}

		// Get nodes.
		ExtendedPrioritisationNodeInfo[] nodes = this.m_interface.getAllNodeInfos();

		// The handler is kept in a field because module progress arrives later through
		// AnalysisProgressHandler callbacks.
		this.m_analysisProgressHandler = handler;
		AnalysisProgressHandler aph = new AnalysisProgressHandler();

		Iterator classes = this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci = (ClassInfo) classes.next();
			// All modules are marked as analysing before any of them runs. Without this, progress
			// from the first module would be averaged without the others, and its completion alone
			// would report 100%.
			if(ci.m_initialised)
			{
				ci.m_analysed = false;
				ci.m_analysing = true;
			}
		}

		// Only modules marked as analysing above are run
		classes = this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci = (ClassInfo) classes.next();
			boolean analysisFailed = false;

			if(ci.m_analysing)
			{
				if(loggingDebug)
				{
					s_logger.log(Level.DEBUG, "Starting network analysis with module " + ci.m_class.getModuleName() + ".");
				}

				try
				{
					ci.m_class.analyseDevices(nodes, aph,
							ExtendedPrioritisationDatabase.getDatabase());
				}
				catch (Exception e)
				{
					analysisFailed = true;	
				}
				catch (Error err)
				{
					analysisFailed = true;
				}

				if(analysisFailed)
				{
					// The failed flag must be set before the filler reports below.
					// handleAnalysisCompleted checks it and then keeps the module out of the
					// database, so the module stays marked as analysing at completed == total and
					// counts as 100%.
					ci.m_class.abortDeviceAnalysis();
					
					// Set the flag that reports analysis failure.
					ci.m_analysisFailed = true;
					
					// Report the remaining devices so the module reaches completion
					if(ci.m_analysisCompleted == 0)
					{
						// No progress reported yet; use the supported device count
						for(int unanalyzedDevice = 1; 
							unanalyzedDevice <= 
							ci.m_class.getSupportedDevices().length; 
							unanalyzedDevice++)
						{
							// Nothing was reported before the failure, so the supported device
							// count stands in for the total. If the module has no supported
							// devices, no report is sent here.
							this.reportAnalysisProgress(ci.m_class.getModuleName(),
									unanalyzedDevice, 
									ci.m_class.getSupportedDevices().length, false);
						}
					}
					else
					{
						// Reports resume at the first device not yet reported. For example, after
						// 3 of 7 this sends 4/7 up to 7/7.
						for(int unanalyzedDevice = ci.m_analysisCompleted + 1; 
							unanalyzedDevice <= ci.m_analysisTotal; 
							unanalyzedDevice++)
						{
							this.reportAnalysisProgress(ci.m_class.getModuleName(),
									unanalyzedDevice, ci.m_analysisTotal, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Method called back while analysing the devices in question, to indicate
	 * progress back to the analysis progress handler.
	 */
	public synchronized void reportAnalysisProgress(String name, int completed, int total, boolean cancelled)
	{
		ClassInfo ci = (ClassInfo) this.m_analysisClassInfos.get(name);

		// Reports from a module that is no longer analysing, whether cancelled or completed, are
		// ignored. name must be the name the module was registered under.
		if(ci.m_analysing)
		{
			// Update the completion count
			ci.m_analysisCompleted = completed;
			ci.m_analysisTotal = total;

			if(s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "Module " + name + " reports " + completed + " completed out of " + total + ".");
			}

			// Mark the module as completed if finished.
			if(completed == total)
			{
				this.handleAnalysisCompleted(name);
			}

			this.reportOverallAnalysisProgress();
		}
	}

	private synchronized void reportOverallAnalysisProgress()
	{
		int overallCompleted = 0;
		boolean finished = true;
		Vector analysisModuleCompletions = new Vector();
		float totalPercentageCompletion = 0;
		Iterator classes = this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci = (ClassInfo)classes.next();
			if(ci.m_analysing)
			{
				if(ci.m_analysisTotal != 0)
				{
					float currentModuleCompletion = ((float)ci.m_analysisCompleted/(float)ci.m_analysisTotal)*100.0f;
					analysisModuleCompletions.addElement(new Float(currentModuleCompletion));
					
					if(ci.m_analysisTotal != ci.m_analysisCompleted)
					{
						finished = false;
					}
				}
				else
				{
					// No progress reported yet by this module
					finished = false;
					analysisModuleCompletions.addElement(new Float(0.0f));
				}
			}
			else
			{
				// Module no longer analysing; count it as complete if it got there
				if((ci.m_analysisCompleted == ci.m_analysisTotal)&&(ci.m_analysisCompleted != 0))
				{
					analysisModuleCompletions.addElement(new Float(100.0f));					
				}
			}
		}

		for(int i=0;i<analysisModuleCompletions.size();i++)
		{
			float currentModulePercentageCompletion = ((Float)analysisModuleCompletions.elementAt(i)).floatValue();
			totalPercentageCompletion+=currentModulePercentageCompletion;
		}

		// Overall analysis progress is the plain mean of the per-module percentages, not weighted
		// by device count. For example, modules at 1/2 and 3/3 give (50 + 100) / 2 = 75. If no
		// module is counted, the division gives NaN, which the int cast turns into 0; finished is
		// still true in that case, so 100 is reported.
		overallCompleted = (int)(totalPercentageCompletion/analysisModuleCompletions.size());
		
		if(finished)
		{
			overallCompleted = 100;
		}
		else
		{
			// Capping at 99 means 100 is only reported when no analysing module is still short of
			// its total.
			if(overallCompleted > 99)
			{
				// Only report 100% once every module has finished
				overallCompleted = 99;
			}
		}

		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "Total progress is " + overallCompleted + "%.");
		}

		try
		{
			this.m_analysisProgressHandler.handleServerEvent(new PriorityAnalysisAnalyseNetworkProgressEvent(new PrioritisationCmdResult(
					0), overallCompleted, 100));
		}
		catch(ServerException se)
		{ // ignore
		}
	}

	/**
	 * Marks the named module as analysed and, unless its analysis failed,
	 * stores the module and its supported devices in the database.
	 */
	protected synchronized void handleAnalysisCompleted(String name)
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "Completed " + name);
		}
		ClassInfo ci=(ClassInfo) m_analysisClassInfos.get(name);
		// A failed module stays analysing and is neither marked analysed nor stored.
		// hasNetworkBeenAnalysed then finds no database entry for it and returns false.
		if(!ci.m_analysisFailed)
		{
			ci.m_analysed=true;
			ci.m_analysing=false;
			
			ExtendedPrioritisationDatabase.getDatabase().addDeviceAnalysisClass(ci.m_class);
			ExtendedPrioritisationDatabase.getDatabase().setClassDevices(name, ci.m_class.getSupportedDevices());
		}
	}

	/**
	 * Method to check if there are devices applicable to any of the known analysis
	 * modules.
	 * @return <tt>true</tt> if at least one known analysis module can
	 *         analyse a device on the map.
	 */
	public boolean areSupportedAnalysisDevicesPresent()
	{
		Enumeration names=this.m_analysisClassInfos.keys();
		while(names.hasMoreElements())
		{
			String name=(String)names.nextElement();
			if(this.areSupportedAnalysisDevicesPresent(name))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Method to check if there are devices applicable to a specific class.
	 * @param name
	 *            the name of the module to get the devices for.
	 * @return <tt>true</tt> if there is one or more devices applicable to the
	 *         module in question.
	 */
	public boolean areSupportedAnalysisDevicesPresent(String name)
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "Getting devices for " + name + ".");
		}

		ExtendedPrioritisationNodeInfo[] nodes=ExtendedPrioritisationDatabase.getDatabase().getClassDevices(name);
		
		// if nodes==null we have not run the analysis for this one
		return (nodes!=null)&&(nodes.length>0);
	}
	
	/**
	 * Method to check if there are devices applicable to any configuration
	 * modules.
	 * @return <tt>true</tt> if at least one known configuration module can
	 *         configure a device on the map.
	 */
	public boolean areSupportedConfigurationDevicesPresent()
	{
		// Iterate over the class infos and check the configuration modules
		Iterator classes=this.m_analysisClassInfos.values().iterator();
		ClassInfo ci;
		while(classes.hasNext())
		{
			ci=(ClassInfo)classes.next();
			// Uses the devices stored by analysis, not the current selection.
			if((ci.m_configuration)&&(areSupportedAnalysisDevicesPresent(ci.m_class.getModuleName())))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Method to get summary strings from all the classes.
	 * 
	 * @return an array of strings containing the analysis summary strings to
	 *         display after analysis is complete.
	 */
	public String[] getSummaryStrings()
	{

		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
		if (loggingDebug)
		{
			s_logger.log(Level.DEBUG, "Retrieving summary strings...");
		}

		Vector strings = new Vector();

		Enumeration classes = this.m_analysisClassInfos.elements();
		ClassInfo ci;
		while(classes.hasMoreElements())
		{
			ci = (ClassInfo) classes.nextElement();
			
			if(ci.m_analysed)
			{
				if (loggingDebug)
				{
					s_logger.log(Level.DEBUG, "Retrieving strings for class " + ci.m_class.getModuleName() + "... ");
				}
				// Ensure the NBX summary is the first item so that it appears at top of report
				if(!ci.m_class.getModuleName().equals(NBXDeviceAnalysis.NAME))
				{
					strings.add(ci.m_class.getSummaryString());
				}
				else
				{
					strings.add(0,ci.m_class.getSummaryString());
				}
				
				if(loggingDebug)
				{
					s_logger.log(Level.DEBUG, "done.");
				}
			}
		}

		String[] retstr = new String[strings.size()];
		for(int i = 0; i < retstr.length; i++)
		{
			retstr[i] = (String) strings.get(i);
		}
		return retstr;
	}

	/**
	 * Get a reference to an object that is specific to a particular module.
	 * 
	 * @param name
	 *            <tt>String</tt> containing the registered module name of the
	 *            analysis class to get class-specific data for.
	 * @return an <tt>Object</tt> containing the class-specific data object.
	 */
	public Object getClassData(String name)
	{
		return ExtendedPrioritisationDatabase.getDatabase().getClassData(name);
	}

	/**
	 * Set the class-specific data reference (see {@link #getClassData(String)}
	 * ) for the module in question.
	 * 
	 * @param name
	 *            <tt>String</tt> containing the registered module name of the
	 *            analysis class to set class-specific data for.
	 * @param data
	 *            <tt>Object</tt> containing the class-specific data object.
	 */
	public void setClassData(String name, Object data)
	{
		ExtendedPrioritisationDatabase.getDatabase().setClassData(name, data);
	}

	/**
	 * Gets the list of application information objects from the database.
	 * 
	 * @return a {@link Vector} containing the applications.
	 */
	public Vector getApplicationList()
	{
		return ExtendedPrioritisationDatabase.getDatabase().getApplicationInfoList();
	}

	/**
	 * Sets the application list in the database and stores the database.
	 * 
	 * @param applications
	 *            <tt>Vector</tt> containing the applications.
	 */
	public void setApplicationList(Vector applications)
	{
		ExtendedPrioritisationDatabase.getDatabase().setApplicationInfoList(applications);
		// The list is saved at once, unlike data set through setClassData.
		ExtendedPrioritisationDatabase.getDatabase().storeDatabase();
	}
	
	/**
	 * Gets the list of server information objects from the database.
	 * 
	 * @return a {@link Vector} containing the servers.
	 */
	public Vector getServerList()
	{
		return ExtendedPrioritisationDatabase.getDatabase().getServerInfoList();
	}

	
	/**
	 * Sets the server list in the database and stores the database.
	 * 
	 * @param servers
	 *            <tt>Vector</tt> containing the servers.
	 */
	public void setServerList(Vector servers)
	{
		ExtendedPrioritisationDatabase.getDatabase().setServerInfoList(servers);
		ExtendedPrioritisationDatabase.getDatabase().storeDatabase();
	}

	/**
	 * This method gets a bitfield representing what type of devices (if any) are
	 * contained in a vector of ip addresses.
	 * 
	 * @param ipAddresses
	 *            Vector of ip addresses, as Strings, representing the addresses
	 *            that we need to find out the device types for.
	 * 
	 * @return a bitfield of device type flags found for the addresses; bit 1
	 *         is set if at least one address did not match a device on the map.
	 */
	public int getDeviceTypesByIpAddress(Vector ipAddresses)
	{
		// Only the first address of each node is compared. Each match adds one, so a duplicate
		// entry in the list, or two nodes sharing a first address, counts twice. The scan stops
		// after the node whose matches bring the count up to the list size. Families missing from
		// the switch count as matched but add no bit.
		int deviceTypes = 0;
		int matchesFound = 0;
		
		boolean processingComplete = false;
		
		ExtendedPrioritisationNodeInfo devicesOnMap[] = m_interface.getAllNodeInfos();
		
		for (int i=0; i<devicesOnMap.length; i++)
		{
			ExtendedPrioritisationNodeInfo thisNode = devicesOnMap[i];
			
			Vector ipAddressesForNode = thisNode.getIpAddresses();
			
			if (ipAddressesForNode == null || ipAddressesForNode.size() == 0)
			{
				continue;
			}
			
			final String nodeIpAddress = 
					((DRIpAddressInfo)ipAddressesForNode.elementAt(0)).getIpAddress().toString();
			
			// lets try get the device type by the ip addresses
			for (int j=0; j<ipAddresses.size(); j++)
			{
				if (nodeIpAddress.equals((String)ipAddresses.elementAt(j)))
				{
					// found a match
					matchesFound ++;
					
					switch (thisNode.getFamily())
					{
						case 0 :
						case 6 :
						case 7 :
						case 8 :
							int capabilities = thisNode.getCapabilities();
							if ((capabilities & DRNodeInfo.ROUTING) != 0
								|| (capabilities & DRNodeInfo.SWITCHING) != 0)
							{
								deviceTypes |= 8;	
							}
							else
							{
								deviceTypes |= 0x10;
							}
								
							break;
						case 1 :
						case 2 :
						case 3 :
						case 4 :
						case 13:
							deviceTypes |= 4;
							break;
						case 5 :
							deviceTypes |= 2;
							break;
						case 9 :
							deviceTypes |= 0x20;
							break;
						case 10 :
							deviceTypes |= 0x40;
							break;
						case 11 :
							deviceTypes |= 0x80;
							break;
					}
				}
				
				if (matchesFound == ipAddresses.size())
				{
					processingComplete = true;
				}
			}
			
			if (processingComplete)
			{
				break;
			}
		}
		
		// For example, three addresses of which two match nodes set bit 1 alongside the bits of
		// the two matched nodes. An empty list yields 0.
		if (matchesFound < ipAddresses.size())
		{
			// at least one address is not a known device
			deviceTypes |= 1;
		}
		
		return deviceTypes;
	}

	/**
	 * Method to get a summary of the configuration parameters used in the map.
	 * @return a <tt>Vector</tt> containing one
	 *         {@link ConfigurationSummary summary object} per selected device
	 *         for which a configuration module returns a summary.
	 */
	public Vector getConfigurationSummary()
	{
		Vector configurationSummaryList = new Vector();

		Iterator classes = this.m_analysisClassInfos.values().iterator();

		// Iterate through analysis class infos
		while(classes.hasNext())
		{
			// Get instance of configuration class
			ClassInfo classInfo = (ClassInfo)classes.next();
			// This agrees with m_configuration, since both test the module's class for
			// DeviceConfiguration.
			if (classInfo.m_class instanceof DeviceConfiguration)
			{
				DeviceConfiguration deviceConfiguration = 
						(DeviceConfiguration)classInfo.m_class;

				// First, obtain a list of nodes for which there is currently a selection
				ExtendedPrioritisationNodeInfo selectedDeviceList[] = 
						ExtendedPrioritisationDatabase.getDatabase().getSelectedClassDevices(deviceConfiguration.getModuleName());

				// For each node in selected list
				for(int selIndex = 0; selIndex < selectedDeviceList.length; selIndex++)
				{
					// Get the summary for the node in question (NULL return if not configured)
					ExtendedPrioritisationNodeInfo nodeInfo = selectedDeviceList[selIndex];
					
					// if there has been configuration applied to this node, then add the information to the list
					ConfigurationSummary configurationSummary = 
						deviceConfiguration.getConfigurationSummary(nodeInfo, true);
					if (configurationSummary != null)
					{
						configurationSummaryList.add(configurationSummary);
					}
				}
			}
		}
		return configurationSummaryList;
	}

	/**
	 * Configures the devices that have been analysed for and selected in the
	 * database.
	 * 
	 * @param handler
	 *            the {@link PrioritisationEventHandler} who will be handling
	 *            {@link PriorityAnalysisSetupDevicesProgressEvent}
	 *            objects.
	 */
	public void setupDevices(PrioritisationEventHandler handler)
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "Configuring devices...");
		}

		// Save the database, after storing MapItemIDs for all
		// devices.
		ExtendedPrioritisationDatabase qosDatabase=ExtendedPrioritisationDatabase.getDatabase();
		// Map item ids and transient members are written and the database saved before any module
		// runs, so this state is stored even if a module then throws.
		qosDatabase.storeMapItemIds();
		qosDatabase.storeTransientMembers();
		qosDatabase.storeDatabase();

		this.m_configurationProgressHandler=handler;
		ConfigurationProgressHandler cph=new ConfigurationProgressHandler();

		this.m_devicesCount=0;
		
		Iterator classes=this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext()) 
		{
			ClassInfo ci=(ClassInfo)classes.next();
			if(ci.m_configuration)
			{
				// This counts the selected devices of every configuration module, analysed or not.
				// It is the divisor for overall configuration progress and the size of the array
				// built by getConfiguredDeviceInformation, so it only holds a value once
				// setupDevices has run.
				ExtendedPrioritisationNodeInfo[] selectedDevices=qosDatabase.getSelectedClassDevices(ci.m_class.getModuleName());
				m_devicesCount+=(selectedDevices!=null)?selectedDevices.length:0;
			}
		}

		// Prepare a map - supply certain objects thru this
		HashMap settings=new HashMap();
		settings.put(DeviceConfiguration.KEY_APPLICATIONS,qosDatabase.getApplicationInfoList());
		settings.put(DeviceConfiguration.KEY_SERVERS,qosDatabase.getServerInfoList());
		settings.put(DeviceConfiguration.KEY_SUBNETS,qosDatabase.getSubnetInfoList());

		classes=this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci=(ClassInfo)classes.next();
			
			// Modules are marked before any of them runs, so progress from the first one is
			// measured against every module that will run.
			if((ci.m_configuration)&&(ci.m_analysed)&&(qosDatabase.getSelectedClassDevices(ci.m_class.getModuleName()).length>0))
			{
				DeviceConfiguration sdc=(DeviceConfiguration)ci.m_class;
				ci.m_configuring=true;
			}
		}
		classes=this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci=(ClassInfo)classes.next();
			if(ci.m_configuring)
			{
				DeviceConfiguration sdc=(DeviceConfiguration)ci.m_class;
				boolean configurationFailed=false;
				try
				{
					// Each module gets its current selection from the database. cph forwards its
					// reports to reportConfigurationProgress under its module name.
					sdc.setupDevices(qosDatabase.getSelectedClassDevices(sdc.getModuleName()),settings,cph);
				}
				catch (Exception e)
				{
					configurationFailed = true;
				}
				catch (Error err)
				{
					configurationFailed = true;
				}
				
				if(configurationFailed)
				{
					// Partial progress is completed from the last reported count. Only when the
					// module reported nothing (total 0) does the selected device count stand in. A
					// module that had already reached its total gets no extra reports.
					if (ci.m_configurationCompleted != ci.m_configurationTotal)
					{
						// Report the remaining devices so the module reaches completion
						for(int unconfiguredDevice = ci.m_configurationCompleted + 1; 
							unconfiguredDevice <= ci.m_configurationTotal; 
							unconfiguredDevice++)
						{
							this.reportConfigurationProgress(sdc.getModuleName(),
									unconfiguredDevice, ci.m_configurationTotal, false);
						}
					}
					else if (ci.m_configurationTotal == 0)
					{
						// No progress reported yet; use the selected device count
						for(int unconfiguredDevice = 1; 
							unconfiguredDevice <= 
							qosDatabase.getSelectedClassDevices(ci.m_class.getModuleName()).length; 
							unconfiguredDevice++)
						{
							this.reportConfigurationProgress(sdc.getModuleName(),
									unconfiguredDevice, 
									qosDatabase.getSelectedClassDevices(ci.m_class.getModuleName()).length, false);
						}
					}
				}
			}
		}

	}

	public synchronized void reportConfigurationProgress(String name, int completed, int total, boolean cancelled)
	{
		ClassInfo ci = (ClassInfo) this.m_analysisClassInfos.get(name);

		// Reports are still accepted after cancelSetup has cleared m_configuring, because
		// m_userCancelled stays set. A module that finishes its current device after an abort can
		// therefore still move the overall figure.
		if(ci.m_configuring || ci.m_userCancelled)
		{
			// Update the completion count
			ci.m_configurationCompleted = completed;
			ci.m_configurationTotal = total;

			if(s_logger.isEnabledFor(Level.DEBUG))
			{
				s_logger.log(Level.DEBUG, "Module " + name + " reports " + completed + " completed out of " + total + ".");
			}

			// Mark the module as configured if finished.
			if(completed == total)
			{
				this.handleConfigurationCompleted(name);
			}

			this.reportOverallConfigurationProgress(cancelled);
		}
	}

	private synchronized void reportOverallConfigurationProgress(boolean cancelled)
	{
		int overallCompleted = 0;
		boolean finished = true;
		
		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);

		// Calculate the overall completion count
		Enumeration classes = this.m_analysisClassInfos.elements();
		while(classes.hasMoreElements())
		{
			ClassInfo ci = (ClassInfo) classes.nextElement();
			// When the report carries the cancel flag, every module is counted, not only those
			// still configuring. Modules stopped by cancelSetup therefore still contribute their
			// last reported counts.
			if(ci.m_configuring || cancelled)
			{
				// Print it out for information
				if(loggingDebug)
				{
					s_logger.log(Level.DEBUG, "Got progress for " + ci.m_class.getModuleName() + ": "
							+ ci.m_configurationCompleted + "/" + ci.m_configurationTotal + "; ");
				}

				// A counted module with no report yet adds nothing to the sum but keeps the
				// overall figure from reaching 100.
				if(ci.m_configurationTotal == 0)
				{
					finished = false;
				}
				else
				{
					// Each module's share is weighted by its selected device count over
					// m_devicesCount, with integer division at every step. For example, 2 of 4
					// done in a module with 4 selected devices, out of 10 selected overall, gives
					// 100*2*4/4/10 = 20.
					overallCompleted += 100 * ci.m_configurationCompleted *
							ExtendedPrioritisationDatabase.getDatabase().getSelectedClassDevices(ci.m_class.getModuleName()).length /
							ci.m_configurationTotal /
							m_devicesCount;
					
					if(ci.m_configurationTotal != ci.m_configurationCompleted)
					{
						finished = false;
					}
				}
			}
		}

		// Report overall progress
		if(finished)
		{
			overallCompleted = 100;
		}
		else
		{
			// Capping at 99 means 100 is only reported once every counted module has completed
			// equal to its total.
			if(overallCompleted > 99)
			{
				// Only report 100% once every module has finished
				overallCompleted = 99;
			}
		}

		if(loggingDebug)
		{
			s_logger.log(Level.DEBUG, "Total progress is " + overallCompleted + "%.");
		}
		try
		{
			this.m_configurationProgressHandler.handleServerEvent(new PriorityAnalysisSetupDevicesProgressEvent(new PrioritisationCmdResult(
					0), overallCompleted, 100, cancelled));
		}
		catch(ServerException se)
		{
			// ignore
		}
	}

	/**
	 * Marks the named module as configured.
	 */
	protected synchronized void handleConfigurationCompleted(String name)
	{
		if(s_logger.isEnabledFor(Level.DEBUG))
		{
			s_logger.log(Level.DEBUG, "Completed " + name);
		}

		ClassInfo ci = (ClassInfo) this.m_analysisClassInfos.get(name);
		// Only sets the flag; unlike analysis completion, nothing is stored in the database.
		ci.m_configured=true;
	}

	/**
	 * Cancels the analysis of every module that is still analysing.
	 *
	 */
	public synchronized void cancelAnalysis()
	{
		// Cancel the analysis.
		Iterator classes=this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci=(ClassInfo)classes.next();
			if(ci.m_analysing)
			{
				// Clearing m_analysing before the abort makes reportAnalysisProgress ignore any
				// later reports from this module.
				ci.m_analysing=false;
				ci.m_class.abortDeviceAnalysis();
			}
		}
	}

	/**
	 * Cancels the setup of every module that is still configuring, and marks
	 * those modules as configured and cancelled by the user.
	 * 
	 * @return the number of modules whose abort reported devices still
	 *         awaiting completion.
	 */
	public synchronized int cancelSetup()
	{
		int devicesAwaitingCompletion=0;
		
		// Cancel the setup.
		Iterator classes=this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci=(ClassInfo)classes.next();
			if(ci.m_configuring)
			{
				ci.m_configuring=false;
				// A cancelled module keeps m_userCancelled so its late progress reports are still
				// taken. It is also marked configured, so the report methods list its devices.
				ci.m_userCancelled=true;
				// A true result means this module still has devices to finish. It is counted once
				// per module, not once per device.
				if(((DeviceConfiguration)ci.m_class).abortDeviceSetup())
				{
					devicesAwaitingCompletion++;
				}
				ci.m_configured=true;
			}
		}
		
		return devicesAwaitingCompletion;
	}
	
	/**
	 * Allow access to queue parameter information.
	 * @param queueNum the queue to get data for
	 * @return A QueueCharacteristics object for the indicated queue.
	 * @throws QueueCharacteristicsNotFoundException if the indicated queue
	 *         does not exist.
	 */
	public QueueCharacteristics getQueueCharacteristics(int queueNum) 
			throws QueueCharacteristicsNotFoundException
	{
		return ExtendedPrioritisationDatabase.getDatabase().getQueueCharacteristics(queueNum);
	}

	/**
	 * Test to determine whether the current DB is a sample map.
	 * @return true if map is a sample map.
	 */
	public boolean isSampleTNSMap()
	{
		DBDatabaseAccessInterface tnsDB = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);		

		return tnsDB.isSampleMap();
	}	

	/**
	 * Method to retrieve a list of all configured devices.
	 * @return an array of {@link ConfiguredDeviceInfo} objects - one per configured device.
	 */
	public ConfiguredDeviceInfo[] getConfiguredDeviceInformation()
	{
		// Sized from the count taken in setupDevices. Each configured module fills one slot per
		// selected device: first those with a status, then the rest with status 0. Slots not
		// filled by a configured module remain null.
		ConfiguredDeviceInfo[] infos=new ConfiguredDeviceInfo[m_devicesCount];
		int index=0;

		boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);

		if(loggingDebug)
		{
			s_logger.log(Level.DEBUG, "Retrieving report information; expecting " + m_devicesCount + " devices.");
		}
		
		Iterator classes=this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci=(ClassInfo)classes.next();
			if(ci.m_configured)
			{
				DeviceConfiguration dc = (DeviceConfiguration)ci.m_class;

				// Get statuses of configured devices
				int[] statuses=dc.getDeviceStatuses(); 

				// Get the selected devices.
				ExtendedPrioritisationNodeInfo devices[] = 
						ExtendedPrioritisationDatabase.getDatabase().getSelectedClassDevices(dc.getModuleName());

				// statuses[i] is paired with devices[i], so a module must return its statuses in
				// the order of its selected devices.
				for(int i=0;i<statuses.length;i++)
				{
					// Create information object for this device
					infos[index]=new ConfiguredDeviceInfo(devices[i],statuses[i],
							dc.getDeviceAddress(devices[i]),
							dc.getDeviceType(devices[i]),
							dc.getDeviceName(devices[i]));

					// Advance to next device
					index++;
				}

				// Fill in devices that have no status
				for(int i = statuses.length; i < devices.length; i++)
				{
					infos[index] = new ConfiguredDeviceInfo(devices[i],0,
							dc.getDeviceAddress(devices[i]), dc.getDeviceType(devices[i]),
							dc.getDeviceName(devices[i]));
					index++;
				}
			}
		}

		if(loggingDebug)
		{
			s_logger.log(Level.DEBUG, "Got " + index + " devices.");
		}

		return infos;
	}

	/**
	 * Method to retrieve a list of all devices whose agent version we don't support.
	 * @return an array of {@link UnsupportedAgentInfo} objects - one per
	 *         device.
	 */
	public UnsupportedAgentInfo[] getUnsupportedAgentInformation()
	{
		Vector infovector=new Vector();
		Iterator classes=this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci=(ClassInfo)classes.next();
			// Only analysed configuration modules are asked, whether or not setup has run.
			if((ci.m_configuration)&&(ci.m_analysed))
			{
				DeviceConfiguration dc = (DeviceConfiguration)ci.m_class;

				// Get devices with unsupported agent versions
				ExtendedPrioritisationNodeInfo nodes[] = dc.getUnsupportedAgentDevices();

				for(int i=0;i<nodes.length;i++)
				{
					// Create information object for this device, with its agent version and the minimum required
					infovector.add(new UnsupportedAgentInfo(nodes[i],
							dc.getDeviceAddress(nodes[i]),
							dc.getDeviceType(nodes[i]),
							dc.getDeviceName(nodes[i]),
							dc.getDeviceAgentVersion(nodes[i]),
							dc.getMinimumAgentVersion()));
				}
			}
		}

		UnsupportedAgentInfo[] infos=new UnsupportedAgentInfo[infovector.size()];
		for(int i=0;i<infovector.size();i++)
		{
			infos[i]=(UnsupportedAgentInfo)infovector.get(i);
		}

		return infos;
	}

	/**
	 * Method to retrieve a list of all unlicensed devices.
	 * @return an array of {@link UnlicensedInfo} objects - one per
	 *         device.
	 */
	public UnlicensedInfo[] getUnlicensedInformation()
	{
		Vector infovector=new Vector();
		Iterator classes=this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci=(ClassInfo)classes.next();
			if((ci.m_configuration)&&(ci.m_analysed))
			{
				DeviceConfiguration dc = (DeviceConfiguration)ci.m_class;

				// Get unlicensed devices
				ExtendedPrioritisationNodeInfo nodes[] = dc.getUnlicensedDevices();

				for(int i=0;i<nodes.length;i++)
				{
					// Create information object for this device
					infovector.add(new UnlicensedInfo(nodes[i],
							dc.getDeviceAddress(nodes[i]),
							dc.getDeviceType(nodes[i]),
							dc.getDeviceName(nodes[i])));
				}
			}
		}

		UnlicensedInfo[] infos=new UnlicensedInfo[infovector.size()];
		for(int i=0;i<infovector.size();i++)
		{
			infos[i]=(UnlicensedInfo)infovector.get(i);
		}

		return infos;
	}
	
	/**
	 * Obtain additional device details displayed in configuration report
	 * @return A vector of additional device details
	 */
	public Vector getDeviceDetails()
	{
		Vector detailsVector = new Vector();

		Iterator classes = this.m_analysisClassInfos.values().iterator();
		while(classes.hasNext())
		{
			ClassInfo ci = (ClassInfo) classes.next();

			// Modules cancelled during setup are marked configured too, so their details are
			// included.
			if (ci.m_configured)
			{
				DeviceConfiguration dc = (DeviceConfiguration) ci.m_class;
				Vector dcDetails = dc.getDeviceDetails();
				
				if (dcDetails != null && dcDetails.size() > 0)
				{
					detailsVector.addAll(dcDetails);
				}
			}
		}
		return detailsVector;
	}

	/**
	 * Gets the family device types of all the devices from the TNS map
	 * that can be configured by the network analysis tool.
	 * @return a <tt>List</tt> of the family device types
	 */
	public List getDeviceTypesInMap()
	{
		List deviceTypeNameList = new ArrayList();
		
		Iterator classes = this.m_analysisClassInfos.values().iterator();
		
		// Iterate through analysis class infos
		while (classes.hasNext())
		{
			// Get instance of configuration class
			ClassInfo classInfo = (ClassInfo) classes.next();
			if (classInfo.m_class instanceof DeviceConfiguration)
			{
				// Get configuration class interface
				DeviceAnalysis deviceAnalysis = classInfo.m_class;
				
				// Get nodes for which the configuration will apply
				ExtendedPrioritisationNodeInfo nodeInfoList[] = 
						deviceAnalysis.getSupportedDevices();
				
				if (nodeInfoList != null)
				{
					// For each node
					for (int nodeIndex = 0; nodeIndex < nodeInfoList.length; nodeIndex++)
					{
						// Get family device type
						String familyDeviceType = 
								m_interface.getFamilyDeviceTypeName(
								m_interface.getNodeInfoSysOid(nodeInfoList[nodeIndex]));
						
						// Update device type list if required
						if (!deviceTypeNameList.contains(familyDeviceType))
						{
							// Device type not yet in list, so add
							deviceTypeNameList.add(familyDeviceType);
						}
					}
				}
			}
		}
		
		return deviceTypeNameList;
	}
	
	/**
	 * Checks the supported status of a list of {@link DRNodeInfo}
	 * objects.  
	 * @param nodeInfoList
	 * @return a {@link HashMap} in the format <node id, supported status>.
	 * Statuses are SUPPORTED, LICENSE_REQUIRED, AGENT_UPDATE or UNSUPPORTED
	 * from the DeviceSupportIfc interface.
	 */
	public HashMap checkSupportedStatus(Vector nodeInfoList)
	{
		// The result is keyed by node id. Nodes found supported are removed from the shallow
		// working copy so later modules skip them. The caller's vector is left unchanged and is
		// walked again below for the remaining nodes.
		HashMap supportedStatusMap = new HashMap(nodeInfoList.size());
		
		// Clone the node info vector so that removals to not affect original
		Vector checkedNodeInfoList = (Vector)nodeInfoList.clone();
		
		// Iterator through analysis class info
		Iterator classes = this.m_analysisClassInfos.values().iterator();

		while(classes.hasNext())
		{
			ClassInfo classInfo = (ClassInfo) classes.next();
			if (classInfo.m_class instanceof DeviceConfiguration)
			{
				// Iterate through supported devices for configuration class
				DeviceAnalysis deviceAnalysis = classInfo.m_class;
				ExtendedPrioritisationNodeInfo[] supportedInfoList = deviceAnalysis.getSupportedDevices();
				
				// Check off supported devices for this config class
				for (int suppIndex = 0; supportedInfoList != null && suppIndex < supportedInfoList.length; suppIndex++)
				{
					ExtendedPrioritisationNodeInfo suppNodeInfo = supportedInfoList[suppIndex];
					
					// For each node info in list for which required status not yet determined
					Iterator nodeInfoIter = checkedNodeInfoList.iterator();
					
					while (nodeInfoIter.hasNext())
					{
						DRNodeInfo nodeInfo = (DRNodeInfo)nodeInfoIter.next();
						if (nodeInfo.getId().equals(suppNodeInfo.getId()))
						{
							// The node is supported by the config class
							supportedStatusMap.put(nodeInfo.getId(), DeviceSupportIfc.SUPPORTED);
							nodeInfoIter.remove();
						}
					}
				}
			}
		}
		
		// Now deal with those nodes which are not supported by any config class
		// Either license required, agent update required or simply unsupported
		Iterator nodeIter = nodeInfoList.iterator();
		while (nodeIter.hasNext())
		{
			DRNodeInfo nodeInfo = (DRNodeInfo)nodeIter.next();
			
			// Nodes already marked SUPPORTED keep that status.
			if (!supportedStatusMap.containsKey(nodeInfo.getId()))
			{
				// No support status determined yet
				boolean foundReason = false;
				
				// Promote to extended prioritisation node info
				ExtendedPrioritisationNodeInfo convertedNode = 
						new ExtendedPrioritisationNodeInfo(nodeInfo);
				
				// Cycle through analysis classes looking for reason for unsupported status 
				Iterator classes1 = this.m_analysisClassInfos.values().iterator();
				while(classes1.hasNext())
				{
					ClassInfo classInfo = (ClassInfo) classes1.next();
					if (classInfo.m_class instanceof DeviceConfiguration)
					{
						// Check for agent update and license required status
						DeviceConfiguration deviceConfiguration = 
								(DeviceConfiguration)classInfo.m_class;
						
						// Within each module, an agent update is checked before a licence. The
						// first module that gives either reason decides the status.
						if (deviceConfiguration.isUnsupportedAgentDevice(convertedNode))
						{
							supportedStatusMap.put(nodeInfo.getId(), 
									DeviceSupportIfc.AGENT_UPDATE);
							foundReason = true;
							break;
						}
						
						if (deviceConfiguration.isUnlicensedDevice(convertedNode))
						{
							supportedStatusMap.put(nodeInfo.getId(), 
									DeviceSupportIfc.LICENSE_REQUIRED);
							foundReason = true;
							break;
						}
					}
				}
			
				if (!foundReason)
				{
					supportedStatusMap.put(nodeInfo.getId(), 
							DeviceSupportIfc.UNSUPPORTED);
				}
			}
		}
		
		return supportedStatusMap;
	}
	
	/**
	 * Stores in the database the devices selected for configuration.
	 * @param deviceSelection
	 *            the selection (all devices, a device type, or single devices).
	 */
	public void setDeviceSelection(DeviceSelection deviceSelection)
	{
		ExtendedPrioritisationDatabase database = 
				ExtendedPrioritisationDatabase.getDatabase();
		
		// Clear previously selected devices
		database.clearSelectedClassDevices();
		
		Iterator classes = this.m_analysisClassInfos.values().iterator();
		
		// Iterate through analysis class infos
		while (classes.hasNext())
		{
			ClassInfo classInfo = (ClassInfo) classes.next();
			if (classInfo.m_class instanceof DeviceConfiguration)
			{
				// Get configuration class interface
				DeviceConfiguration deviceConfig = (DeviceConfiguration) classInfo.m_class;
				
				// Type 0 takes all devices stored for the module, 1 those whose family type name
				// matches ignoring case, and 2 those whose id is in the selected list. Any other
				// type leaves nothing set for the module after the clear above.
				switch (deviceSelection.getType())
				{
				case 0:
					// Select all supported devices for the config class; none when its analysis
					// stored no list
					ExtendedPrioritisationNodeInfo allNodes[] = 
							database.getClassDevices(deviceConfig.getModuleName());
					database.setSelectedClassDevices(deviceConfig.getModuleName(), 
							(allNodes != null) ? allNodes : new ExtendedPrioritisationNodeInfo[0]);
					break;
					
				case 1:
					// Get the supported device types for the config class
					HashSet typeList = deviceConfig.getDeviceFamilyTypeList();
					boolean typeMatchFound = false;
					
					// Check if selected type is in supported list
					Iterator typeIter = typeList.iterator();
					while (typeIter.hasNext())
					{
						String familyType = (String)typeIter.next();
						// The module must list the selected type before any of its devices are
						// looked at. A match ends the search of the set.
						if (deviceSelection.getSelectedType().equalsIgnoreCase(familyType))
						{
							// Found type and no need to search more
							typeMatchFound = true;
							break;
						}
					}
					
					if (typeMatchFound)
					{
						// The selected device type is supported
						// Get supported devices
						ExtendedPrioritisationNodeInfo nodes[] = 
								database.getClassDevices(deviceConfig.getModuleName());
						
						// Extract relevant selected devices from list
						ArrayList selectedList = new ArrayList();
						for (int nodeIndex = 0; nodes != null && nodeIndex < nodes.length; nodeIndex++)
						{
							if (m_interface.getFamilyDeviceTypeName(
									m_interface.getNodeInfoSysOid(nodes[nodeIndex])).equalsIgnoreCase(
									deviceSelection.getSelectedType()))
							{
								selectedList.add(nodes[nodeIndex]);
							}
						}
						
						// Copy selected devices into a device node info array
						ExtendedPrioritisationNodeInfo selectedArray[] =
								new ExtendedPrioritisationNodeInfo[selectedList.size()];
						
						for (int selectIndex = 0; selectIndex < selectedList.size(); selectIndex++)
						{
							selectedArray[selectIndex] = 
								(ExtendedPrioritisationNodeInfo) selectedList.get(selectIndex);
						}
						
						// Set the selected devices in the database
						database.setSelectedClassDevices(deviceConfig.getModuleName(), 
								selectedArray);
					}
					
					else
					{
						// No match, so select empty array of devices
						database.setSelectedClassDevices(deviceConfig.getModuleName(), 
								new ExtendedPrioritisationNodeInfo[0]);
					}
					break;
					
				case 2:
					// Get supported devices
					ExtendedPrioritisationNodeInfo nodes[] = 
							database.getClassDevices(deviceConfig.getModuleName());
					
					Vector selectedList = deviceSelection.getSelectedDevices();
					
					// Extract relevant selected devices from list
					ArrayList matchedSelectionList = new ArrayList();
					for (int nodeIndex = 0; nodes != null && nodeIndex < nodes.length; nodeIndex++)
					{
						// Ids are compared with equals, so the selected vector must hold ids of
						// the same type that getId returns.
						if (selectedList.contains(nodes[nodeIndex].getId()))
						{
							matchedSelectionList.add(nodes[nodeIndex]);
						}
					}
					
					// Copy selected devices into a device node info array
					ExtendedPrioritisationNodeInfo matchedArray[] =
							new ExtendedPrioritisationNodeInfo[matchedSelectionList.size()];
					
					for (int matchIndex = 0; matchIndex < matchedSelectionList.size(); matchIndex++)
					{
						matchedArray[matchIndex] = 
							(ExtendedPrioritisationNodeInfo) matchedSelectionList.get(matchIndex);
					}
					
					// Set the selected devices in the database
					database.setSelectedClassDevices(deviceConfig.getModuleName(), 
							matchedArray);
					break;
				}
			}
		}
	}

	/**
	 * Gets the total number of devices currently selected for
	 * configuration for the given device family type.
	 * @param familyDeviceType
	 *            the type of device for which to return the count.
	 * @return the number of devices that have been selected for configuration
	 */
	public int getSelectedDeviceCount(String familyDeviceType)
	{
		int deviceCount = 0;
		
		Iterator classes = this.m_analysisClassInfos.values().iterator();
		
		// Iterate through analysis class infos
		while (classes.hasNext())
		{
			ClassInfo classInfo = (ClassInfo) classes.next();
			if (classInfo.m_class instanceof DeviceConfiguration)
			{
				// Get configuration class interface
				DeviceConfiguration deviceConfig = (DeviceConfiguration) classInfo.m_class;

				// Get the supported device types for the config class
				HashSet familyTypeList = deviceConfig.getDeviceFamilyTypeList();
				
				// Check if selected type is in supported list
				if (familyTypeList.contains(familyDeviceType))
				{
					// Supported for selected type from config class, so check selected list
					// Get selected devices
					ExtendedPrioritisationNodeInfo nodes[] = 
							ExtendedPrioritisationDatabase.getDatabase().getSelectedClassDevices(
							deviceConfig.getModuleName());
					
					// If node list null, then no selected devices for this config class
					if (nodes != null)
					{
						for (int nodeIndex = 0; nodeIndex < nodes.length; nodeIndex++)
						{
							if (m_interface.getFamilyDeviceTypeName(
									m_interface.getNodeInfoSysOid(nodes[nodeIndex])).equalsIgnoreCase(
									familyDeviceType))
							{
								deviceCount++;
							}
						}
					}
				}
			}
		}
		
		return deviceCount;
	}
	
	/**
	 * Collects the resource warnings of all analysed configuration modules
	 * for their selected devices.
	 * @param settings
	 *            settings passed on to each configuration module.
	 * @return a <tt>Vector</tt> of warnings, or <tt>null</tt> if there are none.
	 */
	public Vector getResourceWarnings(HashMap settings)
	{
		// Stays null unless some module returns at least one warning, so callers get null, never
		// an empty vector.
		Vector resourceWarnings = null;
		Iterator classes = this.m_analysisClassInfos.values().iterator();

		// Iterate through analysis class infos
		while(classes.hasNext())
		{
			ClassInfo ci = (ClassInfo) classes.next();
			if ((ci.m_configuration) && (ci.m_analysed))
			{
				DeviceConfiguration dc = (DeviceConfiguration) ci.m_class;
				Vector nextResourceWarnings = dc.getResourceWarnings(
						ExtendedPrioritisationDatabase.getDatabase().getSelectedClassDevices(dc.getModuleName()), settings);
				
				if(nextResourceWarnings != null && nextResourceWarnings.size() > 0)
				{
					if(resourceWarnings == null)
					{
						resourceWarnings = new Vector();
					}
					resourceWarnings.addAll(nextResourceWarnings);
				}
			}
		}
		return resourceWarnings;
	}

		/**
		 * {@inheritDoc}
		 */
		public void databaseOpened(final DBChangeSinkMux mux, final boolean
				opening, final int result, final String filename)
		{
			// Only this result code invalidates the prioritisation database; any other result
			// leaves it as it is.
			if(result==DatabaseControlResultCode.OPEN_DB_SUCCESS)
			{
				// new database opened
				ExtendedPrioritisationDatabase.getDatabase();
				ExtendedPrioritisationDatabase.invalidateDatabase();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void databaseSaved(final DBChangeSinkMux mux, final int result)
		{
			// ignore
		}

		/**
		 * {@inheritDoc}
		 */
		public void databaseClosing(final DBChangeSinkMux mux, final
				DBDatabaseAccessInterface db)
		{
			// The prioritisation database is invalidated on every close.
			ExtendedPrioritisationDatabase.getDatabase();
			ExtendedPrioritisationDatabase.invalidateDatabase();
		}

		/**
		 * {@inheritDoc}
		 */
		public void databaseNameChanged(final DBChangeSinkMux mux, final
				String oldName, final String newName)
		{
			// ignore
		}
}
