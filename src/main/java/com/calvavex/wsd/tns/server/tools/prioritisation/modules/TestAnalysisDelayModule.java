package com.calvavex.wsd.tns.server.tools.prioritisation.modules;

import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceAnalysis;
import com.calvavex.wsd.tns.server.tools.prioritisation.ProgressHandler;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationDatabase;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class is a test of the DeviceAnalysis functionality, to prove that backgrounding works
 * correctly. It does nothing at all. When the results are displayed, it reports itself as 
 * identified all our test devices, but not configured them correctly.
 */
public class TestAnalysisDelayModule implements DeviceAnalysis
{
	/**
	 * The global name of this Class.
	 */
	public static String NAME = "TestAnalysisDelayModule";

	// Maintain a list of the devices this module has identified
	protected ExtendedPrioritisationNodeInfo [] m_devices = null;

	// The main worker thread for the analysis
	protected DeviceAnalysisThread m_analysisThread = null;
	
	/**
	 * How long, in seconds, the module should take to analyse any device list.
	 */
	protected int m_minimumDelay = 10;
	
	/**
	 * Do any setup required before analysis can be performed.
	 *
	 * @return TRUE is the module initialised OK.
	 */
	public boolean initialiseModule()
	{
		return true;
	}

	/**
	 * Analyse the devices passed in, identifying those which can be cloned, and changing the 
	 * workloads to suggest improvements. Do this in an asynchronous way.
	 *
	 * @param devices the list of known devices that need tested.
	 * @param progressHandler the class responsible for updating the user on the progress of this
	 *        module.
	 * @param theDatabase The database for worklocation types.
	 */
	public void analyseDevices(ExtendedPrioritisationNodeInfo [] devices, 
									   ProgressHandler progressHandler, 
									   ExtendedPrioritisationDatabase theDatabase)
	{
		// Clearing this makes getSupportedDevices return the new thread's device array until
		// setSupportedDevices supplies a list.
		m_devices = null;

		// Each call starts a new thread and overwrites the reference. An earlier thread is not
		// cancelled here, and abortDeviceAnalysis can then reach only the latest one.
		m_analysisThread = new DeviceAnalysisThread(this, devices, progressHandler, getModuleName());
		m_analysisThread.start();
	}

	/**
	 * Terminate any outstanding analysis calls, leaving the module ready to start again if needed.
	 */
	public void abortDeviceAnalysis()
	{
		// Does nothing when analyseDevices has never been called.
		if (m_analysisThread != null)
		{
			m_analysisThread.cancel();
		}
	}

	/**
	 * The GUI has just received a list of devices that can be managed by this module. The nature of 
	 * how the list arrives at the GUI is not relevant.
	 *
	 * @param devices the list of managed devices for this module.
	 */
	public void setSupportedDevices(ExtendedPrioritisationNodeInfo [] devices)
	{
		m_devices = devices;
	}

	/**
	 * Get the list of devices that this module knows about. 
	 *
	 * @return list of supported devices, possibly NULL.
	 */
	public ExtendedPrioritisationNodeInfo [] getSupportedDevices()
	{
		// Only falls back to the thread's array when no list has been set since the last
		// analyseDevices call.
		if ((m_devices == null) && (m_analysisThread != null))
		{
			m_devices = m_analysisThread.getDevices();
		}

		return m_devices;
	}

	/**
	 * Get the list of node type supported by this module. 
	 *
	 * @return an empty set, force all nodes to be exposed in listbox for mapping.
	 */
	public HashSet getDeviceFamilyTypeList()
	{
		// Not needed
		return new HashSet();
	}

	/**
	 * The analysis thread has reported that it is complete. Get a summary string, describing the 
	 * outcome of the processing that has taken place which can be cut into a text area for review.
	 *
	 * @return String describing the outcome of what this module has done.
	 */
	public String getSummaryString()
	{
		return "TestAnalysisDelayModule loaded, will not configure any devices.\n\n";
	}

	/**
	 * Return the name of this module, to describe what it does.
	 *
	 * @return a readable name for this module.
	 */
	public String getModuleName()
	{
		return NAME;
	}

	/**
	 * The version number of this module. For informational purposes only.
	 *
	 * @return a version number.
	 */
	public int getVersion()
	{
		return 1;
	}

	
	/** 
	 * This private class is a thread that analyses the devices passed in.
	 * It will report on its progress to the main ProgressHandler.
	 */
	private static class DeviceAnalysisThread extends Thread
	{
		/**
		 * The parent handler for this class.
		 */
		private final TestAnalysisDelayModule m_module;
		
		/**
		 * The set of devices that this module could manage.
		 */
		private ExtendedPrioritisationNodeInfo [] m_devices = null;

		/**
		 * The handler for progress reports.
		 */
		private ProgressHandler m_handler = null;
		
		/**
		 * A user friendly name for the module.
		 */
		private String m_name;

		/**
		 * The run flag. 
		 */
		private volatile boolean m_run = true;

		/**
		 * Constructor, configure the required variables.
		 *
		 * @param module the module which has created this thread.
		 * @param devices the list of devices we might be able to manage.
		 * @param handler the main progress handler object. 
		 * @param name a user friendly name for the module.
		 */
		public DeviceAnalysisThread(TestAnalysisDelayModule module,
									ExtendedPrioritisationNodeInfo [] devices,
									ProgressHandler handler, 
									String name)
		{
			// Every instance gets the same thread name and joins the group returned by
			// BaseThreadGroup.getInstance().
			super(BaseThreadGroup.getInstance(), "Device Analysis");
			m_module = module;
			m_devices = devices;
			m_run = true;

			m_handler = handler;
			m_name = name;
		}

		/**
		 * The main body of the thread.
		 */
		public void run()
		{
			// Iterate through the array of devices, with a test delay,
			// checking the run flag in each iteration. Update the completion on the GUI.
			int count = 0;
			// total is one more than the device count, so the loop reports 1..n and the final
			// report at n+1 marks completion. devices must not be null. An empty array gives total
			// 1, no waits and one report of (1, 1).
			int total = (m_devices.length +1);

			// This spreads m_minimumDelay seconds over total steps, rounded to the nearest
			// millisecond. For example, 4 devices give total 5, so (2 + 1 + 10000) / 5 = 2000 ms
			// per device, and the loop waits about 8000 ms in all.
			long iterationDelay = (total/2+ 1 + m_module.m_minimumDelay*1000)/total;
			ArrayList devicesal = new ArrayList(Arrays.asList(m_devices));
			
			// m_run is checked before each wait, so a cancel stops the loop before its next wait
			// starts.
			for (Iterator devices = devicesal.iterator(); devices.hasNext() && m_run; devices.next())
			{
				try
				{
					// This is a timed wait on the thread's own monitor. cancel does not notify, so
					// a wait already in progress runs for its full delay.
					synchronized(this)
					{
						this.wait(iterationDelay);
					}
				}
				catch(InterruptedException iex)
				{
					// Not worried about the return state. Just checking the delay.
				}
				
				count++;
				m_handler.reportProgress(m_name, count, total, false);
			}

			// This report is sent even after a cancel, so the progress display always reaches
			// total.
			m_handler.reportProgress(m_name, total, total, false);
		}

		/**
		 * Return the set of devices this module knows about after calling analyse. 
		 *
		 * @return the set of device info objects.
		 */
		public ExtendedPrioritisationNodeInfo [] getDevices()
		{
			return m_devices;
		}

		/**
		 * Ask the thread to cancel what it's doing, and gracefully terminate.
		 */
		public void cancel()
		{
			m_run = false;
		}
	}	
}
