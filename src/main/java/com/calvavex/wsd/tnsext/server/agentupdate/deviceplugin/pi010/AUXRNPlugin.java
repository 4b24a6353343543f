package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi010;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

import java.util.Iterator;
import java.util.Vector;

/**
 * SI plugin which provides the ability to upgrade an Optivity Campus
 * Optivity Routing Node agents via SNMP interface.
 */
public class AUXRNPlugin extends AUDevicePlugin implements Runnable {

	private Thread threadControl;
	private AUpdateProcess theUpgradeProcess;
	private AUXRNNetworkDevice theTargetUpgradeDevice;

	//
	// 1. Generic Props file
	private BaseApi_ResourceHandlerInterface  m_auGenericProperties = null;
	
	/**
	 * Static, so one value is shared by every instance of this plugin, and the last call to
	 * setAgentFilenames overwrites it.
	 */
	public static String m_agentFilenamesString;
	// space separated file names of all agents
	protected static String getAgentFilenames(){
		return m_agentFilenamesString;
	}

	protected Vector m_theAgents;
	// set to eliminate any duplicates
	protected void setAgentFilenames(Vector agents){
		 // The list is rebuilt on each call, without duplicates (by equals) and in first-seen
		 // order. For example, agents with files a, b, a give "a b". An empty vector leaves the
		 // string empty.
		 m_theAgents = new Vector(); //reset the agent list
		 
		Iterator agentIter = agents.iterator();
		while(agentIter.hasNext()){
			AUAgentData agent = (AUAgentData)agentIter.next();
			if(!m_theAgents.contains(agent)){
			 m_theAgents.add(agent);
				
			}
		}	
//form one long string as the filename
		String fileNameList [] = new String[m_theAgents.size()];
		m_agentFilenamesString = "";
		for(int i=0;i<fileNameList.length;i++){
			// Only names after the first one get a leading space, so the string never starts or
			// ends with a space.
			if(i==0)
				m_agentFilenamesString = ((AUAgentData)m_theAgents.get(i)).getFileName();
			else
				m_agentFilenamesString =  m_agentFilenamesString +" "+((AUAgentData)m_theAgents.get(i)).getFileName();

		}
		
	}
	
	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin#start
	 */
	public void start() {

		m_logDevicePlugin.info("Starting com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi010.AUXRNPlugin");

		//Create the thread on which to control the upgrade process
		threadControl = new Thread(BaseThreadGroup.getInstance(), this, "Agentupdate control thread");

		AUModule controller = (AUModule) theDevice.getModuleList().elementAt(0);
		// Only the first agent's version is used as the new version. An empty agent list throws
		// ArrayIndexOutOfBoundsException here, before the thread starts.
		AUAgentData agent = (AUAgentData) theAgents.elementAt(0);
		String agentVersion = agent.getVersion();
		// Must run before the control thread starts, because the device's checkWritable reads the
		// joined names during the update.
		setAgentFilenames(theAgents);

		// Create fundamental network and monitor interfaces
	    m_auGenericProperties = BaseApi_ResourceHandlerFactory.getResourceHandler("com/coms/wsd/tnsext/server/agentupdate/deviceplugin/pi010/AUXRNPI010");
		theTargetUpgradeDevice = new AUXRNNetworkDevice(theDevice, agentVersion);
		//Get the request manager which uses all SNMP for network operations
		theUpgradeProcess = new AUXRNUpdateProcess(theAgents, s_devicePollingInterval, s_progressPollingInterval, this,
			theTargetUpgradeDevice, supervisorIfc.getServerIp(), supervisorIfc);
		//Launch the update process
		threadControl.start();
	}

	/**
	 * This runs on threadControl, so execute blocks only that thread and start returns at once.
	 */
	public void run() {
		theUpgradeProcess.execute();
	}

}
