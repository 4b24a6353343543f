package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceType;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tnsext.client.common.Controller;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventory;
import com.calvavex.wsd.tnsext.server.configurator.util.BackupRetriever;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class caches the supported devices from the inventory
 */
public class WCWizardData {

    protected AgentTemplateInventory m_inv;
    /** the database to get device information from */
    protected BaseApi_DBDatabaseAccessInterface m_database;
    protected BackupRetriever m_retriever;
    protected WCDeviceType[] m_supportedTypes;
    protected ArrayList[] m_allTypes;

    /**
     * The inventory, database and retriever are captured once, when the object is created.
     */
    public WCWizardData() {
        
        m_inv = Controller.getInstance().getAgentInventory();
        m_database = BaseApi_DBFactory.getDatabaseAccess();
        m_retriever = Controller.getInstance().getBackupRetriever();
        
    }

    public ArrayList[] getAllTypes() {

        // The database is queried only on the first call, so later device changes are not
        // reflected in this object.
        if (m_allTypes == null) {
            m_allTypes = m_database.getDevicesByDescr(true, true);
        }

        return m_allTypes;

    }

    /**
     * @return the device types in the system that are known to the inventory
     */
    public WCDeviceType[] getSupportedTypes() {
        // The result is computed once and cached. A type is included only if at least one of its
        // device types has a part number the inventory knows.
        if (m_supportedTypes == null) {

            ArrayList supportedTypes = new ArrayList();            
            ArrayList[] types = getAllTypes();
            
            m_supportedTypes = new WCDeviceType[types.length];

            WCDeviceInfo[] devInfos;
            WCDeviceType wcType;
            

            // go through all of the types           
            for (int i = 0; i < types.length; i++) {

                int numDevs = 0;

                // determine if any of the devices are supported
                boolean bSupported = false;
                for (int j = 0; j < types[i].size(); j++) {

                    BaseApi_DBDeviceType currType = (BaseApi_DBDeviceType) types[i].get(j);

                    // count the devices of this type
                    numDevs += currType.size();

                    // check if this device type is supported
                    if (bSupported == false) {
                        // Each device type is assumed to hold at least one device, since its first
                        // entry is read unconditionally.
                        BaseApi_DRItemIDInterface id = currType.get(0);
                        BaseApi_DBDeviceInterface dev = m_database.getDeviceInfo(id);

                        String partNum = dev.get3CNumber();
                        if (partNum != null && m_inv.getDeviceType(partNum) != null) {
                            bSupported = true;
                        }
                    }
                }

                if (bSupported) {

                    // create the list of devices of this type
                    devInfos = new WCDeviceInfo[numDevs];

                    int devNum = 0;
                    wcType = null;
                    
                    // go through all devices again
                    for (int j = 0; j < types[i].size(); j++) {

                        BaseApi_DBDeviceType currType = (BaseApi_DBDeviceType) types[i].get(j);

                        // create the type from the first entry
                        if (j == 0) {
                            // The group's type comes from its first entry. Because that first
                            // entry exists, wcType is set before setDevices.
                            wcType = new WCDeviceType(currType.getType());
                        }

                        // copy each device interface to a new WCDeviceInfo object
                        for (int k = 0; k < currType.size(); k++) {
                            devInfos[devNum] = new WCDeviceInfo(currType.get(k));
                            devNum++;
                        }
                    }

                    // add each device to a WCDeviceType object
                    wcType.setDevices(devInfos);
                    supportedTypes.add(wcType);

                }
            }

            // sort and place in the array
            m_supportedTypes = new WCDeviceType[supportedTypes.size()];
            supportedTypes.toArray(m_supportedTypes);
            // This sorts by natural order, so WCDeviceType must be Comparable.
            Arrays.sort(m_supportedTypes);
        }

        return m_supportedTypes;
    }

    /**
     * @param dev1
     * @param dev2
     * @return whether the two devices are compatible
     */
    public boolean areCompatible(WCDeviceInfo dev1, WCDeviceInfo dev2) {        
        // Compatibility is decided by comparing the two devices' units.
        return m_retriever.areDevicesCompatible(dev1.getDevStruct().getUnits(), dev2.getDevStruct().getUnits());             
    }
    
    public boolean areCompatible(WCBackupInfo backup, WCDeviceInfo dev ){
        return m_retriever.isBackupCompatible(backup.getHeader(), dev.getDevStruct().getUnits() );
    }
}
