package com.calvavex.wsd.tns.server.models.vlan.a3comvlan;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValue;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.models.ipinterface.a3ComSys.Switch4007IpInterfaceConfiguration;
import com.calvavex.wsd.tns.server.models.sizing.switch4007.NMSwitch4007Sizing;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.NMConfigurationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMCreateVLANData;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMEditVLANsData;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is an implementation of a VLAN configuration
 * for a Switch 4007 node.
 */

public class Sw4007VLANConfiguration extends a3ComVLANConfiguration {
    
    private static Logger s_logger = Logger.getLogger(Sw4007VLANConfiguration.class.getName());
    
    /**
     * The name of the resource file containing the resources used by this
     * class. <code>Sw4007VLANConfig</code>.
     */
    public static final String RESOURCE_FILE =
            "com.calvavex.wsd.tns.server.models.vlan.a3comvlan.Sw4007VLANConfig";
    
    /**
     * Separator for the network modules in the community string.
     */
    private static final String COMMUITY_SEP;
    
    /**
     * Community string extension used by fabric module.
     */
    private static final String COMMUITY_FABRIC;
    
    /**
     * Extension used by backplane.
     */
    private static final String BACKPLANE_TYPE;
    
    /**
     * Extension used by trunk.
     */
    private static final String TRUNK_TYPE;
    
    /**
     * Contains the fabric cards for the 9PT.
     */
    private static final Collection FABRIC_MODULES_9PT;
    
    /**
     * Contains the fabric cards for the 24PT.
     */
    private static final Collection FABRIC_MODULES_24PT;
    
    static {
        // Read once at class load. A missing key here fails class initialization, so no instance
        // can be created.
        ResourceHandler res = ResourceHandler.getResourceHandler(RESOURCE_FILE);
        COMMUITY_SEP = res.getString("IDS_COMMUNITY_SEP");
        COMMUITY_FABRIC = res.getString("IDS_COMMUNITY_FABRIC");
        BACKPLANE_TYPE = res.getString("IDS_BACKPLANE_TYPE");
        TRUNK_TYPE = res.getString("IDS_TRUNK_TYPE");
        
        // The 9PT list is split on whitespace and the 24PT list on commas only, so a space next to
        // a comma becomes part of a part number and must then match getPartNumber() exactly.
        StringTokenizer tok = new StringTokenizer(res.getString("IDS_FABRIC_MODULES_9PT"));
        List fabricModules = new ArrayList();
        while (tok.hasMoreTokens()) {
            fabricModules.add(tok.nextToken());
        }
        FABRIC_MODULES_9PT = fabricModules;
        
        tok = new StringTokenizer(res.getString("IDS_FABRIC_MODULES_24PT"), ",");
        fabricModules = new ArrayList();
        while (tok.hasMoreTokens()) {
            fabricModules.add(tok.nextToken());
        }
        FABRIC_MODULES_24PT = fabricModules;
    }
    
    /**
     * Saved by increaseTimeouts and written back by decreaseTimeouts; they hold the device's
     * values from before the current operation.
     */
    private int m_oldTimeout;
    private int m_oldRetries;
    private boolean m_oldUseDefaults;
    /**
     * Index into m_slots of the unit being configured; it reaches m_slots.size() once every unit
     * is done.
     */
    private int m_currSlot;
    private List m_slots;
    /**
     * 1 for create and 2 for edit; selects both the task list and how configureCurrentSlot counts
     * ports.
     */
    private int m_opType;
    /**
     * Set on the first fabric slot of an operation so the fabric tasks are queued once. Later
     * fabric slots in the same operation get an empty list.
     */
    private boolean m_configuredFabric;
    
    /**
     * Gets the list of tasks to be performed when creating or editing a VLAN.
     *
     * @param operation the type of operation to be performed
     * @return the tasks that needs to be performed in order to create
     *         or edit the VLAN, as a List object
     */
    protected List getTaskList(int operation) {
        List tasks = new ArrayList();
        
        // A read community without the separator gives a null extension, and such units get no
        // tasks for either operation.
        String communityExt = getCommunityExt();
        boolean isFabric = COMMUITY_FABRIC.equals(communityExt);
        boolean isEME = communityExt == null;
        
        //operation 1 creates a VLAN, operation 2 edits VLANs
        switch (operation) {
          case 1:
          {
              if (isEME) {
                  break;
              }
              
              if (isFabric) {
                  if (m_configuredFabric == false) {
                      //only do this once.
                      m_configuredFabric = true;
                      tasks.add(new Integer(102));
                      tasks.add(new Integer(1));
                      tasks.add(new Integer(2));
                      tasks.add(new Integer(3));
                      tasks.add(new Integer(1));
                      tasks.add(new Integer(4));
                      tasks.add(new Integer(5));
                      tasks.add(new Integer(15));
                      tasks.add(new Integer(9));
                      tasks.add(new Integer(8));
                  }
              } else {
                  tasks.add(new Integer(102));
                  tasks.add(new Integer(12));
                  tasks.add(new Integer(1));
                  tasks.add(new Integer(2));
                  tasks.add(new Integer(3));
                  tasks.add(new Integer(8));
                  tasks.add(new Integer(1));
                  tasks.add(new Integer(4));
                  tasks.add(new Integer(5));
                  tasks.add(new Integer(14));
                  tasks.add(new Integer(9));
              }
              break;
          }
          case 2:
          {
              if (isEME) {
                  break;
              }
              tasks.add(new Integer(101));
              tasks.add(new Integer(102));
              tasks.add(new Integer(51));
              tasks.add(new Integer(55));
              tasks.add(new Integer(54));
              tasks.add(new Integer(52));
              tasks.add(new Integer(56));
              break;
          }
          default:
              break;
        }
        
        // Runs for every slot, even when no tasks were queued, and removes ports with resilience
        // modes 101 to 104 from the create or edit data in place.
        removeInvalidPorts();
        return tasks;
    }
    
    /**
     * Description of the backplane, null if no backplane exists.
     *
     * @return the description
     */
    protected String getBackplaneDescr() {
        return BACKPLANE_TYPE;
    }
    
    /**
     * Description of the trunk, null if no trunk exists.
     *
     * @return the description
     */
    protected String getTrunkDescr() {
        return TRUNK_TYPE;
    }
    
    /**
     * Whether the VLAN member needs to be set in the Q-BRIDGE-MIB
     * or is automatically updated by the agent.
     *
     * @return true if and only if the agent updates the member(s)
     *         automatically
     */
    protected boolean membersAreUpdatedAutomatically() {
        return true;
    }
    
    /**
     * Specifies whether index or IP number shall be
     * used when making a port reference.
     *
     * @return true if and only if backplane managers
     *         shall be referenced by index
     */
    protected boolean useTrunkIndexes() {
        return true;
    }
    
    /**
     * Ports can have mixed tagging modes in different VLANs.
     *
     * @return true if ports can have mixed tagging modes in different VLANs
     */
    public boolean canPortsHaveMixedTaggedAndUntaggedVLANMembership() {
        return true;
    }
    
    /**
     * Creates a new request that is to be sent to an agent.
     *
     * @return the created request or null if no request was created.
     */
    public NWRequest createRequest() {
        NWRequest req = null;
        // Returns null once every slot has been handled, so no request is built past the last
        // unit.
        if (m_currSlot < m_slots.size()) {
            String extension = getCommunityExt();
            req = createRequest(extension, extension);
        }
        return req;
    }
    
    /**
     * Creates a new VLAN with the specified data. The parameters should be
     * checked for validity by those who calls this method, i.e. the nodel
     * model implementation should be a facade that throws exceptions for
     * invalid parameters, but passes on the job to the model implementations
     * if they are valid.
     * <BR>
     * The host will be notified about the result when this operation has
     * finished, via the <code>NMConfigurationEventInterface</code> passed to
     * this method.
     *
     * @param       vlanCreateData The data needed to create the new VLAN.
     * @param       isIPInterfaceToBeCreatedLater
     *              true if an IP interface is to be created for the VLAN
     *              after this call.
     *
     * @param       client The client that will get called with the result of
     *              this operation.
     * @param       responseThread The thread that will be used to deliver the
     *              response to the result of this operation to the client.
     */
    public void createVLAN(NMCreateVLANData vlanCreateData, boolean isIPInterfaceToBeCreatedLater,
                           NMConfigurationEventInterface client, CMCommandQueue responseThread) {
        
        m_createVLANData = vlanCreateData;
        m_ipInterfaceToBeCreatedLater = isIPInterfaceToBeCreatedLater;
        m_client = client;
        m_responseThread = responseThread;
        m_opType = 1;
        // Reset per operation so a previous run's fabric configuration does not suppress the
        // fabric tasks this time.
        m_configuredFabric = false;
        
        // Raised before any slot is configured. Either finished() after the last slot or failed()
        // restores the saved values.
        increaseTimeouts();
        
        // Must come before configureCurrentSlot, which reads m_slots at m_currSlot. A node with no
        // units leaves m_slots empty, and that read throws IndexOutOfBoundsException.
        getUnitInfos();
        
        if (configureCurrentSlot()) {
            m_tasks = getTaskList(m_opType);
            gotoNextTask();
        } else {
            // A first slot with nothing to configure goes straight to finished(), which moves on
            // to the next slot.
            finished();
        }
    }
    
    
    /**
     * Edits the VLANs with the specified data. The parameters should be
     * checked for validity by those who calls this method, i.e. the nodel
     * model implementation should be a facade that throws exceptions for
     * invalid parameters, but passes on the job to the model implementations
     * if they are valid.
     * <BR>
     * The host will be notified about the result when this operation has
     * finished, via the <code>NMConfigurationEventInterface</code> passed to
     * this method.
     *
     * @param       editsToBeMadeToVLANs The data needed to edit the VLANs.
     * @param       client The client that will get called with the result of
     *              this operation.
     * @param       responseThread The thread that will be used to deliver the
     *              response to the result of this operation to the client.
     */
    public void editVLANs(NMEditVLANsData editsToBeMadeToVLANs,
                          NMConfigurationEventInterface client, CMCommandQueue responseThread) {
        m_editVLANsData = editsToBeMadeToVLANs;
        m_client = client;
        m_responseThread = responseThread;
        m_opType = 2;
        m_configuredFabric = false;
        
        increaseTimeouts();
        getUnitInfos();
        
        if (configureCurrentSlot()) {
            m_tasks = getTaskList(m_opType);
            gotoNextTask();
        } else {
            finished();
        }
    }
    
    /**
     * Restores the timeouts when all slots are done, otherwise
     * configures the next slot.
     */
    protected void finished() {
        
        if (m_currSlot < m_slots.size()) {
            DRUnitInfo slot = (DRUnitInfo) m_slots.get(m_currSlot);
            s_logger.log(Level.INFO, "finished slot " + slot.getIndex());
        }
        
        // Advancing first makes this method both the end-of-slot handler and the way to skip a
        // slot with nothing to do. Each skipped slot adds one recursive call.
        m_currSlot++;
        if (m_currSlot >= m_slots.size()) {
            // Timeouts are restored only here, once for the whole operation, and before the client
            // is notified.
            decreaseTimeouts();
            super.finished();
        } else {
            if (configureCurrentSlot()) {
                m_tasks = getTaskList(m_opType);
                gotoNextTask();
            } else {
                finished();
            }
        }
    }
    
    /**
     * Restores the timeouts and notifies the client.
     */
    protected void failed(int error) {
        // Restores timeouts before the superclass reports the error. This method does not go on to
        // the remaining slots.
        decreaseTimeouts();
        super.failed(error);
    }
    
    /**
     * Filters the port list for the current slot.
     */
    protected DRPortInfo[] getPortsForCreateVLAN(boolean tagged) {
        return filterPortList(super.getPortsForCreateVLAN(tagged));
    }
    
    /**
     * Filters the port list for the current slot.
     */
    protected DRPortInfo[] getPortsForEditVLANs(DRDot1QVLANID vlanId, boolean toBeAdded, boolean tagged) {
        return filterPortList(super.getPortsForEditVLANs(vlanId, toBeAdded, tagged));
    }
    
    /**
     * Removes the ports that are not on the current slot, if not fabric module.
     * If it is fabric module configuration, ports on non-fabric modules
     * are removed from the list.
     */
    private DRPortInfo[] filterPortList(DRPortInfo[] allPorts) {
        // The input array is left as it is; a new, filtered array is returned.
        DRUnitInfo currSlot = (DRUnitInfo) m_slots.get(m_currSlot);
        ArrayList portList = new ArrayList(Arrays.asList(allPorts));
        // On a non-fabric slot, only ports with the same unit number as the current slot are kept.
        if (!COMMUITY_FABRIC.equals(getCommunityExt())) {
            for (int i = 0; i < portList.size(); i++) {
                DRPortInfo portInfo = (DRPortInfo) portList.get(i);
                if (portInfo.getUnitNum() != currSlot.getUnitNum()) {
                    // Stepping i back after a removal keeps the element that shifted into position
                    // i from being skipped.
                    portList.remove(i);
                    i--;
                }
            }
        } else {
            // On a fabric slot, a port is kept when its unit's write community contains the fabric
            // extension anywhere, not only as a suffix. A null write community drops the port.
            DBDatabaseAccessInterface db = m_parentContainer.getDatabase();
            
            for (int i = 0; i < portList.size(); i++) {
                DRPortInfo portInfo = (DRPortInfo) portList.get(i);
                DRUnitID unitId = db.getUnitOfPort((DRPortID) portInfo.getId());
                DRUnitInfo unitInfo = db.getUnit(unitId);
                String writeComm = unitInfo.getWriteCommunity();
                
                if (writeComm == null || writeComm.indexOf(COMMUITY_FABRIC) == -1) {
                    // This module does not have fabric community.
                    portList.remove(i);
                    i--;
                }
            }
        }
        return (DRPortInfo[]) portList.toArray(new DRPortInfo[portList.size()]);
    }
    
    /**
     * Store units that this command shall be sent to.
     */
    private void getUnitInfos() {
        m_currSlot = 0;
        m_slots = new ArrayList();
        DBDatabaseAccessInterface db = m_parentContainer.getDatabase();
        // Units keep the order the database returns them in, and slots are configured in that
        // order. The index restarts at 0 for each operation.
        List slotIds = db.getUnitsOnNode((DRNodeID) m_nodeInfo.getId());
        for (int i = 0; i < slotIds.size(); i++) {
            DRUnitID unitId = (DRUnitID) slotIds.get(i);
            m_slots.add(db.getUnit(unitId));
        }
    }
    
    
    /**
     * Returns true if an ip interface to be created later for a given VLAN and
     * module combination.
     *
     * @return true if an ip interface is to be configured on the VLAN and module
     */
    protected boolean setA3ComVlanIfTypeIfAnIPInterfaceIsToBeCreated() {
        // The interface type is set only on the module that will carry the IP interface, not on
        // every module of the VLAN.
        return isIPInterfaceToBeConfiguredOnCurrentModule();
    }
    
    /**
     * Returns true if an ip interface is to be configured on a VLAN and
     * module combination, otherwise false.
     *
     * @return true if an ip interface is to be configured on the vlan and module
     */
    private boolean isIPInterfaceToBeConfiguredOnCurrentModule() {
        boolean isIPInterfaceToBeConfiguredOnCurrentModule = false;
        boolean currentModuleIsLayer3Module = NMSwitch4007Sizing.isLayer3Module(getCurrentModule());
        
        // Needs m_createVLANData to be set. A module that is not layer 3 never qualifies, and
        // modules are compared by id.
        if (m_ipInterfaceToBeCreatedLater && (currentModuleIsLayer3Module)) {
            DRUnitInfo layer3ModuleToBeConfigured =
                Switch4007IpInterfaceConfiguration.getLayer3ModuleToConfigure(
                getSizingIf("*"), m_createVLANData.getTaggedPorts(), m_createVLANData.getUntaggedPorts());
            
            if (layer3ModuleToBeConfigured.getId().equals(getCurrentModule().getId())) {
                isIPInterfaceToBeConfiguredOnCurrentModule = true;
            }
        }
        
        return isIPInterfaceToBeConfiguredOnCurrentModule;
    }
    
    /**
     * Gets the extension of the community string for current module.
     */
    private String getCommunityExt() {
        DRUnitInfo unitInfo = (DRUnitInfo) m_slots.get(m_currSlot);
        // The read community must be non-null. Only one character after the last separator is
        // skipped, so the separator must be one character long. With a separator of "#",
        // "abc#x#fab" gives "fab".
        String community = unitInfo.getReadCommunity();
        String extension = null;
        if (community.lastIndexOf(COMMUITY_SEP) != -1) {
            extension = community.substring(community.lastIndexOf(COMMUITY_SEP) + 1);
        }
        return extension;
    }
    
    /**
     * Gets the unit that should be configured.
     */
    private DRUnitInfo getCurrentModule() {
        return (DRUnitInfo) m_slots.get(m_currSlot);
    }
    
    /**
     * @return true if something need to be configured on current slot.
     */
    private boolean configureCurrentSlot() {
        boolean result = false;
        if (COMMUITY_FABRIC.equals(getCommunityExt())) {
            //always configure fabric
            result = true;
        } else if (m_opType == 2) {
            // Counts the four combinations of added or removed and tagged or untagged ports,
            // passing a null VLAN id, after filtering to this slot. Any one port makes the slot
            // worth configuring.
            int portCount = getPortsForEditVLANs(null, true, false).length;
            portCount += getPortsForEditVLANs(null, true, true).length;
            portCount += getPortsForEditVLANs(null, false, false).length;
            portCount += getPortsForEditVLANs(null, false, true).length;
            result = portCount > 0;
        } else if (m_opType == 1) {
            int portCount = getPortsForCreateVLAN(true).length;
            portCount += getPortsForCreateVLAN(false).length;
            result = portCount > 0;
            
            //if the VLAN has ports on this module or the ip interface to be
            //created is on this module, then this module is to be configured.
            if (!result && isIPInterfaceToBeConfiguredOnCurrentModule()) {
                result = true;
            }
        }
        // Any other operation type leaves the slot unconfigured.
        return result;
    }
    
    /**
     * Return the ports that the VLAN should cover on the given unit.
     * @param switchUnit the slot to calculate the ports for.
     */
    protected Collection getBackplanePortsForUnit(DRUnitInfo switchUnit) {
        Collection backplanePorts = new ArrayList();
        
        Vector units = m_nodeInfo.getUnits();
        // Units without the separator in their read community get no backplane ports, and the
        // result is also empty when no fabric module is found.
        if (switchUnit.getReadCommunity().indexOf(COMMUITY_SEP) != -1) {
            // Units are scanned from last to first, and the first fabric module found decides.
            // 24PT part numbers are checked before 9PT, so a part number in both lists counts as
            // 24PT.
            for (int i = units.size() - 1; i >= 0; i--) {
                DRUnitInfo fabricUnit = (DRUnitInfo) units.get(i);
                String partNumber = fabricUnit.getPartNumber();
                
                if (FABRIC_MODULES_24PT.contains(partNumber)) {
                    int unitNum = switchUnit.getUnitNum();
                    // 24PT gives four ports per unit starting at (unitNum - 1) * 4 + 1, so unit 3
                    // gives "9", "10", "11" and "12".
                    backplanePorts.add(Integer.toString(
                            ((unitNum - 1) * 4) + 1));
                    backplanePorts.add(Integer.toString(
                            ((unitNum - 1) * 4) + 2));
                    backplanePorts.add(Integer.toString(
                            ((unitNum - 1) * 4) + 3));
                    backplanePorts.add(Integer.toString(
                            ((unitNum - 1) * 4) + 4));
                    break;
                } else if (FABRIC_MODULES_9PT.contains(partNumber)) {
                    // 9PT gives a single port numbered like the unit, so unit 3 gives "3".
                    backplanePorts.add(Integer.toString(
                            switchUnit.getUnitNum()));
                    break;
                }
            } //End loop with fabric modules.
        }
        
        return backplanePorts;
    }
    
    /**
     * Increases the timeout and retry values for the operation.
     */
    private void increaseTimeouts() {
        InheritedRetryTimeoutValue values =
            m_nodeInfo.getMgmtInfo().getRetryTimeoutValues();
        // Only device-level values have a use-defaults flag. It is saved and turned off before the
        // new retry and timeout values are written.
        if (values instanceof InheritedRetryTimeoutValueForDevices) {
            m_oldUseDefaults = ((InheritedRetryTimeoutValueForDevices) values).isUsingDefaults();
            ((InheritedRetryTimeoutValueForDevices) values).setUseDefaults(false);
        }
        // Must be paired with one decreaseTimeouts. A second call in between would save the
        // already raised values as the originals.
        m_oldRetries = values.getSnmpRetries();
        m_oldTimeout = values.getSnmpTimeout();
        
        ResourceHandler res = ResourceHandler.getResourceHandler(
                RESOURCE_FILE);
        // A missing or non-numeric multiplier throws NumberFormatException after the use-defaults
        // flag is already turned off.
        int retryMultiplier = Integer.parseInt(
                res.getString("IDS_RETRY_MULTIPLYER"));
        int timeoutMultiplier = Integer.parseInt(
                res.getString("IDS_TIMEOUT_MULTIPLYER"));
        // For example, 2 retries with a multiplier of 3 become 6, and a timeout of 1000 with a
        // multiplier of 2 becomes 2000.
        values.setSnmpRetries(m_oldRetries * retryMultiplier);
        values.setSnmpTimeout(m_oldTimeout * timeoutMultiplier);
    }
    
    /**
     * Sets timeout and retry values back to what they
     * were before the operation.
     */
    private void decreaseTimeouts() {
        InheritedRetryTimeoutValue values =
            m_nodeInfo.getMgmtInfo().getRetryTimeoutValues();
        
        if (values instanceof InheritedRetryTimeoutValueForDevices) {
            ((InheritedRetryTimeoutValueForDevices) values).setUseDefaults(m_oldUseDefaults);
        }
        values.setSnmpRetries(m_oldRetries);
        values.setSnmpTimeout(m_oldTimeout);
    }
    
    /**
     * Removes ports from the lists that should not be included in the
     * VLAN, based on their resilience mode.
     */
    private void removeInvalidPorts() {
        // The create data's tagged and untagged lists must be non-null. Each loop walks a copy so
        // that removing from the live list does not break the iterator.
        if (m_createVLANData != null) {
            List taggedPorts = m_createVLANData.getTaggedPorts();
            List copy = new ArrayList(taggedPorts);
            Iterator iter = copy.iterator();
            while (iter.hasNext()) {
                DRPortInfo portInfo = (DRPortInfo) iter.next();
                int resMode = portInfo.getResilienceMode();
                if (resMode == 103 ||
                        resMode == 104 ||
                        resMode == 102 ||
                        resMode == 101) {
                    // Removes from the caller's own list, and remove(Object) takes out only the
                    // first equal entry.
                    taggedPorts.remove(portInfo);
                }
            }
            List untaggedPorts = m_createVLANData.getUntaggedPorts();
            copy = new ArrayList(untaggedPorts);
            iter = copy.iterator();
            while (iter.hasNext()) {
                DRPortInfo portInfo = (DRPortInfo) iter.next();
                int resMode = portInfo.getResilienceMode();
                if (resMode == 103 ||
                        resMode == 104 ||
                        resMode == 102 ||
                        resMode == 101) {
                    untaggedPorts.remove(portInfo);
                }
            }
            
        }
        if (m_editVLANsData != null) {
            
            //
            // untagged
            //
            if (m_editVLANsData.getUntaggedPortsToBeAdded() != null) {
                // Untagged additions are optional and are skipped when null.
                List ports =
                    m_editVLANsData.getUntaggedPortsToBeAdded().getPorts();
                List copy = new ArrayList(ports);
                Iterator iter = copy.iterator();
                while (iter.hasNext()) {
                    DRPortInfo portInfo = (DRPortInfo) iter.next();
                    int resMode = portInfo.getResilienceMode();
                    if (resMode == 103 ||
                            resMode == 104 ||
                            resMode == 102 ||
                            resMode == 101) {
                        ports.remove(portInfo);
                    }
                }
            }
            //
            // tagged
            //
            
            List taggedPortsToBeAdded = m_editVLANsData.getTaggedPortsToBeAdded();
            // getTaggedPortsToBeAdded() must be non-null. Each entry is a VLANPorts whose port
            // list is filtered in place.
            Iterator vlanPortsIter = taggedPortsToBeAdded.iterator();
            while (vlanPortsIter.hasNext()) {
                NMEditVLANsData.VLANPorts vlanPorts =
                    (NMEditVLANsData.VLANPorts) vlanPortsIter.next();
                List ports = vlanPorts.getPorts();
                List copy = new ArrayList(ports);
                Iterator iter = copy.iterator();
                while (iter.hasNext()) {
                    DRPortInfo portInfo = (DRPortInfo) iter.next();
                    int resMode = portInfo.getResilienceMode();
                    if (resMode == 103 ||
                            resMode == 104 ||
                            resMode == 102 ||
                            resMode == 101) {
                        ports.remove(portInfo);
                    }
                }
            }
        }
        
    }
}
