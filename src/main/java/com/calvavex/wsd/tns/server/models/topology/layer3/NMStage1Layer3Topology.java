/*
 * Finds the VLAN id for each requested subnet with one asynchronous SNMP GET. getPortGroups stores
 * the subnets, target, target data and queue in fields, then createStage1TopologyReq points the
 * node at the management address and requests the interface-index, netmask and VLAN-id tables.
 * When the reply arrives, handleSnmpEvent matches each subnet to an interface index and that index
 * to a VLAN id. It then puts back the node's saved IP list and fires NMGetPortGroupsEvent. All of
 * this state lives in instance fields, so one getPortGroups call must finish its callback before
 * another starts. getPortConnectionDetails replies at once with null details.
 */
package com.calvavex.wsd.tns.server.models.topology.layer3;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.models.util.snmptopology.STStage1SnmpTopologyElement;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortConnectionDetailsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMGetPortGroupsEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMStage1TopologyInterface;

import java.util.Vector;

public class NMStage1Layer3Topology
        extends STStage1SnmpTopologyElement
        implements NMStage1TopologyInterface, 
                    NWSnmpEventInterface {
    
    static final String IPADENTR_IFINDEX = "ipAdEntIfIndex";
    static final String IPADENTR_NETMASK = "ipAdEntNetMask";
    

    static final String A3COMVLAN_VLANID = "a3ComVlanIfGlobalIdentifier";

    static final String TABLE_INDEX = "0";
    
    private NWNetworkAccessInterface m_NWA;
    private NWRequest m_req;
    
    // Networking data
    private Vector m_parentIpAddressList;
    /**
     * Set by getPortGroups and read in handleSnmpEvent; its order fixes the order of the result
     * vectors.
     */
    private Vector m_subnets;
    private NMStage1TopologyEventInterface m_targetObj;
     private Object m_targetData;
    private CMCommandQueue m_queue;
    
    public NMStage1Layer3Topology() {
        CRController.getController();
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_NWA = (NWNetworkAccessInterface) 
                cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
    }

    protected NWRequest createStage1TopologyReq(DRPortInfo[] portList) {
        // Temporarily set ip address to mgmt ip in order to query device
        DRNodeInfo oldNodeInfo = m_nodeInfo;
        m_nodeInfo = new DRNodeInfo(oldNodeInfo);
        // Saved here so handleSnmpEvent can put the node's own IP list back once the reply is
        // processed.
        m_parentIpAddressList = oldNodeInfo.getIpAddresses();
        // The first IP entry serves as the template for the management-address entry, so the node
        // must hold at least one IP entry.
        DRIpAddressInfo ipAddress = new DRIpAddressInfo(oldNodeInfo.getIpInfoAt(0));
        ipAddress.setIpAddress(m_mgmtAddress);
        Vector ipAddressList = new Vector();
        ipAddressList.addElement(ipAddress);
        m_nodeInfo.setIpAddresses(ipAddressList);
        
        
        
        // Make device request
        m_req = createRequest();
        // All three columns go into the same request, so the callback can read interface index,
        // netmask and VLAN id from m_req alone.
        m_req.addAttribute(IPADENTR_IFINDEX, -1, TABLE_INDEX, null, 0);
        m_req.addAttribute(IPADENTR_NETMASK, -1, TABLE_INDEX, null, 0);
        m_req.addAttribute(A3COMVLAN_VLANID, -1, TABLE_INDEX, null, 0);
        // The GET is asynchronous, with this object as the SNMP event handler, so the returned
        // request holds no values yet.
        m_NWA.get(null, this, m_queue, m_req, null);
        return m_req;
    }
    
    

    /**
     * Callback for the SNMP GET. Looks up the Vlan id for each
     * requested subnet, restores the node's ip addresses and
     * reports the port groups to the target object.
     *
     * @param event The SNMP event
     */
    public void handleSnmpEvent(NWSnmpEvent event) {
        
        Vector resultVect = new Vector();
        
        // Each subnet gets exactly one inner vector, which is empty when no VLAN is found, so
        // result positions match subnet positions. For example, subnets [A, B] with A on VLAN 10
        // and B unmatched give [[10], []].
        for(int i=0;i<m_subnets.size();i++){
            DRIpAddress subnetAddress = (DRIpAddress)m_subnets.elementAt(i);
            // This is -1 when no address row matches the subnet.
            int ifIndex = getIfIndexforSubnetAddr(subnetAddress);
            int id = getVlanIDforIfIndex(ifIndex);
            Integer vlanID = new Integer(id);
            Vector idVect = new Vector();
            if(id != -1){
                idVect.addElement(vlanID);
            }
           resultVect.addElement(idVect);
        }
        
         // Re-instate ip addresses
        m_nodeInfo.setIpAddresses(m_parentIpAddressList);
        
        // Create callback event
        NMGetPortGroupsEvent portGroupEvent = 
            new NMGetPortGroupsEvent(m_queue, 
                                     m_targetObj,
                                     m_targetData,
                                     resultVect,
                                     0);
         portGroupEvent.execute();
    }

    


    public Vector getPortGroups(Vector subnets, 
                                NMStage1TopologyEventInterface targetObj,
                                Object targetData,
                                CMCommandQueue queue){
        
        // Get list of connected ports
        //
        DRPortInfo[] portList = getConnectedPorts();    
        // These fields must be set before the request is sent, because the callback reads them.
        m_subnets = subnets;
        m_targetObj = targetObj;
        m_targetData = targetData;
        m_queue = queue;
        this.createStage1TopologyReq (portList);
        // Always null: the port groups arrive through NMGetPortGroupsEvent in handleSnmpEvent.
        return null;
        
    }

    /**
     * Scans every address row, normalises the row's address with that row's own netmask and
     * compares it to the subnet. Every row is visited, so a later match overwrites an earlier one.
     */
    private int getIfIndexforSubnetAddr(DRIpAddress subnetAddress){
        int ifIndex = -1;
    
        String currentIfIndex = "";
        String address = "";
        NWValueInfo valInfo = new NWValueInfo();
        
        // The scan starts from an empty index and advances to each returned row index in turn.
        while(m_req.nextGoodValue(IPADENTR_IFINDEX, 0, address,valInfo)){
            address = valInfo.getIndex();
            NWValueInfo netMaskValueInfo = new NWValueInfo();
            if (m_req.getValue(IPADENTR_NETMASK, 0, address, netMaskValueInfo)){
                DRIpAddress netMask = new DRIpAddress();
                netMask.setValue(netMaskValueInfo.getValue());
                DRIpAddress currentAddress = new DRIpAddress();
                currentAddress.setValue(address);
                currentAddress.normalise(netMask);
                if(subnetAddress.equals(currentAddress)){
                    // The value of the ipAdEntIfIndex column is parsed as a decimal int.
                    ifIndex = new Integer(valInfo.getValue()).intValue();
                }
                
            }
            
        }
        return ifIndex;
    }
    
    /**
     * The VLAN table is keyed by interface index, so each row index string is parsed as an int,
     * and a non-numeric index throws NumberFormatException. The last matching row wins, and -1
     * means no match.
     */
    private int getVlanIDforIfIndex(int ifIndex){
        int vlanID = -1;
        
        String currentVlanID = "";
        String index = "";
         NWValueInfo valInfo = new NWValueInfo();
        
        while(m_req.nextGoodValue(A3COMVLAN_VLANID, 0, index,valInfo)){
            index = valInfo.getIndex();
            int currentIfIndex = new Integer(index).intValue();
            if(currentIfIndex == ifIndex){
                vlanID = new Integer(valInfo.getValue()).intValue();
            }
            
        }
        
        return vlanID;
    }
    
    
    public void getPortConnectionDetails(  Vector portGroups, 
                                        NMStage1TopologyEventInterface targetObj,
                                        Object targetData,
                                        boolean updateCache,
                                        CMCommandQueue queue){
        // Only the cache flag is stored; no device query is made for connection details.
        m_updateCache = updateCache;
        
        NMGetPortConnectionDetailsEvent cbEvent =
            new NMGetPortConnectionDetailsEvent(queue, 
                                                targetObj,
                                                targetData,
                                                null,
                                                null,
                                                0);
        // Fires at once with null details, so the caller gets an immediate and empty answer.
        cbEvent.execute();
       
    }
    
     /**
      * Left empty, so no MAC addresses are filled in for this element.
      */
     protected void populateMacList(DRMacAddress[] macList,
                                    NWRequest req,
                                    DRPortInfo[] portList) {
    }

}
