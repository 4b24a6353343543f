package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.models.util.accdec.swtch.SADSwitchAccelDecoder;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import java.util.Vector;

//
//
//////////////////////////////////////////////////////////////////

/**
 *  Detects compound components for a stackable switch.
 *  A stack may contain a BuckFast (layer 3) device.
 */
public class NMSmaSwitchCompoundComponentDetector extends NMCompoundComponentDetector
    implements NWSnmpEventInterface
{
    //
    //  CONSTANTS
    ////////////////////////////////////////////////////////////////

    /** Variable that reads the stack summary values (one per unit) */
    static final String UNIT_SUMMARY = "stackUnitSummary";
    /** MIB variable that reads all of the IP addresses defined for the device.
     *  Getting all IP addresses allows the detection of Buckfast devices.
     */
    static final String NETCONFIG_IPADDR = "netConfigIPAddress";
    /** Name of the directory for layer3 devices */
    static final String LAYER3_MODEL_DIR = "layer3";

    /** Index for MIB variables related to the Stacking group */
    static final String TABLE_INDEX = "0";

    
    //
    //  PROPERTIES
    ////////////////////////////////////////////////////////////////

    /** Acceleration information collected from the device */
    private Vector m_accelInfo;
    /**
     * The indexes and model directory are stored so that createComponents can use them after the
     * reply arrives.
     */
    private Vector m_indexes;
    private SADSwitchAccelDecoder m_accelDecoder;
    private NWNetworkAccessInterface    m_NWA;
    /**
     * The request is kept because handleSnmpEvent and getIpAddress read their values from it after
     * the reply.
     */
    private NWRequest       m_req;
    private String m_modelDir;
    
    //
    //  CONSTRUCTION
    ////////////////////////////////////////////////////////////////

    class AccelInfo {
        private String m_unitIndex;
        private SADSwitchAccelDecoder m_accelDecoder;
        
        /**
         * This pairs a unit index with the decoder built from that unit's converted summary.
         */
        AccelInfo(String unitIndex, String unitSummary) {
            m_unitIndex = unitIndex;
            m_accelDecoder = new SADSwitchAccelDecoder(unitSummary);
        }
        
        SADSwitchAccelDecoder getAccelDecoder() {
            return m_accelDecoder;
        }
        
        String getUnitIndex() {
            return m_unitIndex;
        }
    }

    /**
     *  Constructor
     */
    public NMSmaSwitchCompoundComponentDetector()
    {
        // obtain controller
        CRController.getController();
        // set network access interface
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_NWA = (NWNetworkAccessInterface) 
                cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
        // Created once per detector and cleared at the start of each reply.
        m_accelInfo = new Vector();
    }


    //
    //  OPERATIONS
    ////////////////////////////////////////////////////////////////

    /**
     *  Starts detection of the compound components by requesting
     *  the unit summaries.
     *
     *  @param modelDir the directory name
     *  @param indexes  the unit indexes
     */
    public void getComponents(String modelDir, Vector indexes)
    {
        m_modelDir = modelDir;
        m_indexes = indexes;
        createUnitSummaryRequest(indexes);
    }

    /**
     *  creates compound component and add them to the vector.
     */
    protected void createComponents ()
    {
        // The stack component covers all requested unit indexes and uses the node's first IP
        // address.
        NMCompoundComponent stackComponent = new NMCompoundComponent(m_indexes, m_nodeInfo.getIpAddressAt(0), m_modelDir);
        NMCompoundComponent buckfastComponent = null;
        
        // At most one layer-3 component is produced. If several units report a module, the last
        // one in m_accelInfo order is used.
        for (int i = 0; i < m_accelInfo.size(); i++) {
            AccelInfo accelInfo = (AccelInfo)m_accelInfo.elementAt(i);
            SADSwitchAccelDecoder accelDecoder = accelInfo.getAccelDecoder();
            if (accelDecoder.isLayer3ModulePresent()) {
                int ifIndex = accelDecoder.getModuleIfIndex();
                // The IP is looked up by the module's interface index among the netconfig
                // addresses fetched in the same request.
                DRIpAddress buckfastIP = getIpAddress(ifIndex);
                Vector buckfastIndexes = new Vector();
                String parentIndex = accelInfo.getUnitIndex();
                // The layer-3 index is the parent unit index plus ".1", so unit "2" gives "2.1".
                String buckfastIndex = new String(parentIndex + "." + "1");
                buckfastIndexes.addElement(buckfastIndex);
                buckfastComponent = new NMCompoundComponent(buckfastIndexes, buckfastIP, LAYER3_MODEL_DIR);
            }
        }
        
        Vector components = new Vector();
        components.addElement(stackComponent);
        if (buckfastComponent != null) {
            components.addElement(buckfastComponent);
        }
        // The stack component is always first in the list, and the layer-3 one, if any, comes
        // second.
        respondToClient(components);
    }
    
    /**
     *  Create and issue a request to get the unit summary for the given units.
     *
     */
    protected NWRequest createUnitSummaryRequest (Vector indexes)
    {
        // Create generic request object
        m_req = new NWRequest(null, m_nodeInfo);
        
        // We need the list of netconfig IP address for the stack
        m_req.addAttribute(NETCONFIG_IPADDR, -1, TABLE_INDEX, null, 0);

        // Add the stack unit summary to the request
        for (int i = 0; i < indexes.size(); i++) {
            // One summary attribute is added per unit index. The netconfig addresses are requested
            // only once, at table index "0".
            String index = (String)indexes.elementAt(i);
            m_req.addAttribute(UNIT_SUMMARY, 0, index, null, 0);
        }
            
        // send it out
        m_NWA.get(null, this, m_cbQueue, m_req, null);
        
        // The same request is also stored in m_req for the reply handling.
        return m_req;
    }

    /**
     *  Call-back method from Network Access to handle the response
     *  to the unit summary request which is a MIB variable whose value contains
     *  the acceleration information about the unit.
     *
     *  @param  event   the network event.
     */
    public void handleSnmpEvent(NWSnmpEvent event)
    {
        // Process the unit summary we found
        String unitIndex = "";
        String unitSummary = "";
        
        // Clearing this stops units from an earlier reply carrying over into this one.
        m_accelInfo.removeAllElements();
        // Get result for all unit summary attributes
        NWValueInfo valInfo = new NWValueInfo ();
        while ( m_req.nextValue(UNIT_SUMMARY, 0, unitIndex, valInfo) )
        {
            // collect acceleration info for the unit
            unitSummary = valInfo.getValue();
            // Each returned index is passed back into the next call, so iteration starts from the
            // empty index.
            unitIndex = valInfo.getIndex();
            String octetStr = SADSwitchAccelDecoder.convertStringHexToOctet(unitSummary);
            // Summaries that do not convert are skipped, so those units never yield a layer-3
            // component.
            if (octetStr != null) {
                m_accelInfo.addElement(new AccelInfo(unitIndex, octetStr));
            }
        }
        // Create the components that we found based on
        // the unit summaries, the netconfig IP address and
        // the model directory for this TNS model
        createComponents();
    }
    
    /**
     *  get the netconfig IP address for the given interface index.
     *
     *  @param  ifIndex the interface index
     *
     *  @return the IP address
     */
    protected DRIpAddress getIpAddress (int ifIndex)
    {

        // look up the IP address for the interface index
        String ifIndexStr = new String(Integer.toString(ifIndex));
        
        NWValueInfo valInfo = new NWValueInfo ();
        // The literal name here is the same as NETCONFIG_IPADDR, and the two must stay in step
        // with the request built in createUnitSummaryRequest.
        m_req.getValue("netConfigIPAddress", 0, ifIndexStr, valInfo);
        String ipAddrStr = valInfo.getValue();
        DRIpAddress ipAddress = new DRIpAddress();
        ipAddress.setValue(ipAddrStr);
        return ipAddress;
    }
}
