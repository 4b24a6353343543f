/*
 * Gives the agent-update client one front over the version lookup from AUVersionLookup.getInstance
 * and an AUSupervisor that it creates for imports and update runs. Query methods pass lookup
 * results through or copy lists into arrays, while the importAgent overloads differ only in which
 * part numbers the supervisor checks a file against. An update runs as beginUpdate raising the
 * updating flag in AUBaseEvents, then doUpdate handing the supervisor the map name, listener and
 * devices, then finishedUpdating lowering the flag; cancelUpdate stops the supervisor.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceType;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUEventListenerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisor;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.AUVersionLookup;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AgentUpdateClient {
    private AUVersionLookup m_lookup;
    private AUSupervisor m_visor;
    private boolean m_isUpdating = false;
	private BaseApi_BVCFrameInterface m_bvc;

    public AgentUpdateClient(BaseApi_BVCFrameInterface bvcframe) {
    	m_lookup = AUVersionLookup.getInstance();
        m_visor = new AUSupervisor();
        m_bvc = bvcframe;
    }

    public AUAgentData[] getLatestAgents(BaseApi_DBDeviceInterface device) throws DBException {
        List l = m_lookup.getLatestAgents(device);

        // toArray fills the presized array in list order; an empty list gives an empty array.
        AUAgentData[] ret = new AUAgentData[l.size()];
        l.toArray(ret);

        return ret;
    }

    public List getSupportedAgents(BaseApi_DBDeviceInterface device) throws DBException {
    	return (m_lookup.getSupportedAgents(device));
    }

    public AUAgentData[] getSupportedAgents(BaseApi_DBDeviceInterface device,
    									    String version) throws DBException {
        List l = m_lookup.getSupportedAgents(device, version);

        AUAgentData[] ret = new AUAgentData[l.size()];
        l.toArray(ret);
        return ret;
    }

    //Get up to date list of supported devices.
    //Drill up the result to look like category - devices.
    public List getSupportedDeviceTypes() throws DBException {
    	List ret = new ArrayList();
        BaseApi_DBDatabaseAccessInterface db = BaseApi_DBFactory.getDatabaseAccess();

        //Returns Category[deviceType1, deviceType2, deviceType3]
       ArrayList[] types = db.getDevicesByDescr(true, true);

       //step through each device category
		for (int i=0; i<types.length; i++) {

			//step through each device type in this descr and see if it is supported
			ArrayList l = new ArrayList();
			int size = types[i].size();

    		//step through List backward
   			for(int n=size-1; n>=0; n--) {
   				BaseApi_DBDeviceType dt = (BaseApi_DBDeviceType)types[i].get(n);
   				List partNums = get3CNumbers(db.getDeviceInfo(dt.get(0)));
   				// A type is kept as soon as any one of its part numbers is supported.
   				boolean add = false;
   				//If any of the partnumbers are supported
   				for (int j=0; j<partNums.size(); j++) {
   					if (m_lookup.isDeviceSupported((String)partNums.get(j))) {
   						add = true;
   						break;
   					}
   				}

				if (add) {
					l.add(dt);
				}
			}

			//If this category has elements
			if (l.size()>0) {
				// Categories with no supported type are dropped, so each entry is a non-empty list
				// of device types.
				ret.add(l);
			}
		}

		return ret;
	}

    public boolean isDeviceSupported(BaseApi_DBDeviceInterface device) throws DBException {
    	return (m_lookup.isDeviceSupported(device));
    }


    public boolean isDeviceDowngradeable(BaseApi_DBDeviceInterface device) {
    	return (m_lookup.isDeviceDowngradeable(device));
    }


    public boolean isDeviceDHCPOnly(BaseApi_DBDeviceInterface device) {
    	return (m_lookup.isDeviceDHCPOnly(device));
    }


    public List get3CNumbers(BaseApi_DBDeviceInterface device) {
    	return (m_lookup.get3CNumbers(device));
    }


    public int importAgent(String file, String path, BaseApi_DBDeviceInterface device, AUAgentData agent)
    	throws DBException {

    	// The file is checked only against the part numbers of this one device.
    	return (m_visor.recognizeAgent(file, path, get3CNumbers(device), agent));
    }

    public int importAgent(String file, String path, BaseApi_DBDeviceType[] deviceTypes, AUAgentData agent)
    	throws DBException {
    	List supportedPartNumbers = m_lookup.getAllSupportedPartNumbers();
    	ArrayList l = new ArrayList();

		for (int i=0; i<deviceTypes.length; i++) {
			String partNumber = deviceTypes[i].get3CNumber();
			// Part numbers the lookup doesn't support are left out, so an empty list is passed
			// when none match.
			boolean partNumberOk = supportedPartNumbers.contains(partNumber);

			if (partNumberOk) {
				l.add(partNumber);
			}
		}

    	return (m_visor.recognizeAgent(file, path, l, agent));
    }

    public int importAgent(String file, String path, AUAgentData agent)
    	throws DBException {
    	List supportedPartNumbers = m_lookup.getAllSupportedPartNumbers();
    	// Checks the file against every part number the lookup supports, with no device filter.
    	return (m_visor.recognizeAgent(file, path, supportedPartNumbers, agent));
    }

    public boolean isAgentSupported(AUAgentData agent, BaseApi_DBDeviceInterface device) {
    	boolean ret = false;
        List nums = get3CNumbers(device);
        List agentNums = agent.get3CPartNumbers();
        // True once any part number of the device is in the agent's list; a device with no part
        // numbers gives false.
        for (int i=0; i<nums.size(); i++) {
        	String num = (String)nums.get(i);
            if (agentNums.contains(num)) {
            	ret = true;
            	break;
            }
        }
        return ret;
    }


	/**
	 *  Returns the agent files applicable for the target device, that also
	 *  can be applied for the source device.
	 *  returns an array of length 0 if no applicable agent files were found.
	 */
	public AUAgentData[] getApplyingAgents(AUUpdateDeviceInfo device, AUUpdateDeviceInfo tgtDevice,
												  AUAgentData[] agents) throws DBException
	{
        AUAgentData[] ret = new AUAgentData[0];

		// sanity test
		if (!tgtDevice.getDevice().getFamilyType(true).equals(device.getDevice().getFamilyType(true)))
			return ret;

		// Each agent that supports the target's base unit replaces the result, so the last one
		// wins; e.g. if v1 supports target and source, ret becomes the source's v1 files, but a
		// later v2 that supports the target and not the source returns an empty array at once.
		for (int i = 0; i < agents.length; i++) {
			// check if the target device is supported by the current version
			List nums = agents[i].get3CPartNumbers();
			if (nums.contains(tgtDevice.getBaseUnit3CNumber())) {
				// yes -> check if the agent file also supports the current source device
				if (!nums.contains(device.getBaseUnit3CNumber()))
					return ret;

				// get all agent files for this version of the source device
        		ret = getSupportedAgents(device.getDevice(), agents[i].getVersion());
			}
		}

		return ret;
	}

    // Checks if agents are present.
	public boolean areAgentsPresent() throws DBException {
		return m_lookup.areAgentsPresent();
	}


    public boolean beginUpdate() {
    	AUBaseEvents.getInstance().setUpdating(true);
    	return true;
    }


    public void finishedUpdating() {
        close();
    }


    public boolean doUpdate(AUEventListenerInterface progressListener, List devices) throws DBException{
    	boolean retval = true;

    	// An empty device list or a null listener returns false without touching the supervisor.
    	if (devices.size() == 0 || progressListener == null) {
    		retval = false;
    	}
    	else {
        	// The map name and listener are set before the run starts so the supervisor reports
        	// with them.
        	m_visor.setMapName(AUBaseEvents.getInstance().getMapName());
        	m_visor.setProgressListener(progressListener);
    		m_isUpdating = true;
    		retval = m_visor.doUpdate(devices);
    	}

    	return retval;
    }


    //Cancels the update.
    public void cancelUpdate() {
    	m_visor.cancelUpdate();
    	m_isUpdating = false;
    }

    public boolean initialiseTFTPServer() {
        return m_visor.initialiseTFTPServer();
    }


    private void close() {
        AUBaseEvents.getInstance().setUpdating(false);
    }

    public Vector getSummaryList() {
    	Vector summaryList = m_visor.getSummaryList();
    	// Vector.clone is shallow: callers can add or remove entries without changing the
    	// supervisor's list, but the entries are shared.
    	return (Vector) summaryList.clone();
    }
}
