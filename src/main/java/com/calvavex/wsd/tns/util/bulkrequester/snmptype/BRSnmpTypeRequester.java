package com.calvavex.wsd.tns.util.bulkrequester.snmptype;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.util.bulkrequester.BRBulkRequester;
import com.calvavex.wsd.tns.util.bulkrequester.BRRequest;
import com.calvavex.wsd.tns.util.bulkrequester.snmptype.extension.BRSnmpTypeExtension;
import com.calvavex.wsd.tns.util.data.FifoList;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.userlog.ULUserLog;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A class to do bulk SNMP requests given a list of node info.
 */
public class BRSnmpTypeRequester extends BRBulkRequester implements NWSnmpEventInterface {
    private static Logger s_logger = Logger.getLogger(BRSnmpTypeRequester.class.getName());

    //Various constants
    private static final String SYSOBJECTID = "sysObjectID";
    private static final String SYSDESCR = "sysDescr";
    private static final String SYSNAME = "sysName";
    private static final String SYSCONTACT = "sysContact";
    private static final String SYSLOCATION = "sysLocation";
    private static final String SYSUPTIME = "sysUpTime";
    private static final String BRIDGE_TYPE = "dot1dBaseType";
    private static final String IPADENTIFINDEX = "ipAdEntIfIndex";
    private static final String IPADENTNETMASK = "ipAdEntNetMask";
    private static final String IPADENTADDR = "ipAdEntAddr";
    private static final String IPFORWARDING = "ipForwarding";
    private static final String IFTYPE = "ifType";
    private static final String IFPHYSADDRESS = "ifPhysAddress";
    private static final String DEVICE_INDEX = "0";

    private NWNetworkAccessInterface m_nw; //Our connection to the nw layer so we can make SNMP requests

    private boolean m_bIpTableFilter;

    private static final int IP_FORWARDING = 1; /* assume a router */

    //Calculation optimizations
    private DRIpAddress IP_ZERO_ADDR;
    private DRIpAddress IP_MINUS_ONE_ADDR;

    private DRMacAddress MAC_ZERO_ADDR;
    private DRMacAddress MAC_MINUS_ONE_ADDR;

    private boolean m_getSysContact = false;
    private boolean m_getSysLocation = false;
    private boolean m_getSysUpTime = false;

    private static final String KEY_GET_SYS_CONTACT 	= "getSysContact";
    private static final String KEY_GET_SYS_LOCATION 	= "getSysLocation";
    private static final String KEY_GET_SYS_UP_TIME		= "getSysUpTime";

    public BRSnmpTypeRequester(int windowSize, int callbackBlockSize, CMCommandQueue queue, BRSnmpTypeEventInterface client) {
        super(windowSize, callbackBlockSize, queue, client);
        m_getSysContact = false;
        m_getSysLocation = false;
        m_getSysUpTime = false;

        try {
            ResourceHandler rh = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/util/bulkrequester/snmptype/SysTable");
            // Boolean.valueOf gives true only for "true", in any case. If a lookup throws
            // MissingResourceException, the flags after it stay false.
            m_getSysContact = Boolean.valueOf(rh.getString(KEY_GET_SYS_CONTACT)).booleanValue();
            m_getSysLocation = Boolean.valueOf(rh.getString(KEY_GET_SYS_LOCATION)).booleanValue();
            m_getSysUpTime = Boolean.valueOf(rh.getString(KEY_GET_SYS_UP_TIME)).booleanValue();

        } catch (MissingResourceException mre) {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to load resource file", mre);
        }
        CFComponentFactory cf;

        //Setup the member variables
        cf = CFComponentFactory.getComponentFactory();
        m_nw = (NWNetworkAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
        if ((m_nw == null) && s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "Failed to get NW layer");

        String strVal = null;
        try {
            ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.bulkrequester.BulkRequester");
            strVal = rb.getString("IpTableFilter");
        } catch (MissingResourceException e) {
            //Not in given list
        }

        // Filtering stays on unless the resource says exactly "false". A missing file or key keeps
        // it on.
        m_bIpTableFilter = true;
        if ((strVal != null) && strVal.equals("false")) {
            m_bIpTableFilter = false;
        }


        //Setup the optimizations

        //0.0.0.0
        IP_ZERO_ADDR = new DRIpAddress();
        // These are built once here, so every response is compared against the same instances
        // instead of parsing the literals for each address.
        IP_ZERO_ADDR.setValue("0.0.0.0");

        //255.255.255.255
        IP_MINUS_ONE_ADDR = new DRIpAddress();
        IP_MINUS_ONE_ADDR.setValue("255.255.255.255");

        //00-00-00-00-00-00
        MAC_ZERO_ADDR = new DRMacAddress();
        MAC_ZERO_ADDR.setValue("00-00-00-00-00-00");

        //FF-FF-FF-FF-FF-FF
        MAC_MINUS_ONE_ADDR = new DRMacAddress();
        MAC_MINUS_ONE_ADDR.setValue("ff-ff-ff-ff-ff-ff");

    }

    /**
     * The ipTable filter will get IfIndexes and IfaddressTypes and compare them to the ones
     * of the management variables if there is no match the IP address is considered bogus.
     * @param reject set true to turn it on, false to turn it off.
     */
    public void rejectNodesThatDontHaveOwnIPAddrInIPAddrTable(boolean reject) {
        // This overrides the value read from the BulkRequester resource in the constructor.
        m_bIpTableFilter = reject;
    }


    /**
     * Issue the SNMP request for the current stage of the given request.
     *
     * @param r The request.
     */
    protected void doRequest(BRRequest r) {
        NWRequest req = null;
        DRNodeInfo nodeInfo = ((BRSnmpTypeRequest) r).getNodeInfo();

        //Build the request for the stage we are in
        switch (((BRSnmpTypeRequest) r).getState()) {
            case 0:
                //System group values
                Vector mibItems;
                mibItems = new Vector();
                mibItems.add(SYSOBJECTID);
                mibItems.add(SYSDESCR);
                mibItems.add(SYSNAME);
                if (m_getSysContact) {
                    mibItems.add(SYSCONTACT);
                }
                if (m_getSysLocation) {
                    mibItems.add(SYSLOCATION);
                }
                if (m_getSysUpTime) {
                    mibItems.add(SYSUPTIME);
                }
                // Scalars are added with type 0 and index "0". The table columns in stages 1 to 3
                // use type -1.
                req = new NWRequest(null, nodeInfo);
                req.setMaxPduSize(300);

                //Add the MIB values to our request
                int type = 0;
                Iterator iterator = mibItems.iterator();
                while (iterator.hasNext()) {
                    boolean bSuccess;
                    String mibAttribute = (String) iterator.next();
                    bSuccess = req.addAttribute(mibAttribute, type, DEVICE_INDEX, null, 0);
                    if (!bSuccess && s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "Failed to add MIB value to request.");
                }
                break;

            case 1:
                String[] ipMibItems = {IPADENTIFINDEX, IPADENTNETMASK};
                req = new NWRequest(null, nodeInfo);
                req.setMaxPduSize(300);

                //Add the MIB values to our request
                type = -1;
                for (int i = 0; i < ipMibItems.length; i++) {
                    boolean bSuccess;
                    bSuccess = req.addAttribute(ipMibItems[i].toString(), type, DEVICE_INDEX, null, 0);
                    if (!bSuccess && s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "Failed to add MIB value to request.");
                }

                // ipForwarding and dot1dBaseType ride along in stage 1 so that setCapabilities can
                // read them.
                if (!req.addAttribute(IPFORWARDING, 0, DEVICE_INDEX, null, 0) && s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Failed to add MIB value to request.");
                if (!req.addAttribute(BRIDGE_TYPE, 0, DEVICE_INDEX, null, 0) && s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Failed to add MIB value to request.");

                //Some devices return the ipAdEntIfIndex with a leading 0, but netmask without a leading zero!!!
                if (((BRSnmpTypeRequest) r).getTryingNoZeroIndex()) {
                    // extractIpInfo sets this flag when its first walk of ipAdEntIfIndex returned
                    // nothing.
                    req.setRemoveZeroTableIndex();
                }
                break;

            case 2:
                String[] ipAddrMibItems = {IPADENTADDR};
                req = new NWRequest(null, nodeInfo);
                req.setMaxPduSize(300);

                //Add the MIB values to our request
                type = -1;
                for (int i = 0; i < ipAddrMibItems.length; i++) {
                    boolean bSuccess;
                    bSuccess = req.addAttribute(ipAddrMibItems[i].toString(), type, DEVICE_INDEX, null, 0);
                    if (!bSuccess && s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "Failed to add MIB value to request.");
                }

                if (((BRSnmpTypeRequest) r).getTryingNoZeroIndex()) {
                    req.setRemoveZeroTableIndex();
                }
                break;

            case 3:
                req = new NWRequest(null, nodeInfo);
                req.setMaxPduSize(300);
                // Stage 3 always strips the zero index, whatever the flag says.
                req.setRemoveZeroTableIndex();
                //Add the MIB values to our request
                String[] ifMibItems = {IFTYPE, IFPHYSADDRESS};
                for (int i = 0; i < ifMibItems.length; i++) {
                    boolean bSuccess;
                    bSuccess = req.addAttribute(ifMibItems[i], -1, DEVICE_INDEX, null, 0);
                    if (!bSuccess && s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, "Failed to add MIB value to request.");
                }
                break;
            default:
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, (new StringBuffer()).append("Unkown state \"").append(((BRSnmpTypeRequest) r).getState()).append("\" in request.").toString());
                break;
        }
        // r travels as the event data and comes back through e.getData() in handleSnmpEvent, which
        // drives the next stage. The response is delivered on m_queue.
        m_nw.get(null, this, m_queue, req, r);
    }

    /**
     * The distribute the events to the client that called us.
     */
    protected void doCallbacks() {
        BRSnmpTypeEvent event = new BRSnmpTypeEvent(((BRSnmpTypeEventInterface) m_client), m_queue);
        Vector niList = new Vector();
        Vector ipList = new Vector();
        //Process each of the requests in the done list and put them into a different list
        //lass the devcies who successily reponded to SNMP
        synchronized (m_doneList) {
            // The lock is held for the whole loop, so this drains exactly the requests present
            // when it was taken. Failed requests go out as the request objects; successes go out
            // as node info.
            for (int i = 0, size = m_doneList.getElementCount(); i < size; i++) {
                //Get the next node info out
                BRSnmpTypeRequest r = (BRSnmpTypeRequest) m_doneList.pop();
                DRNodeInfo nodeInfo;

                NWSnmpEvent e = r.getSnmpEvent();
                nodeInfo = e.getRequest().getNodeInfo();

                if (r.getFailed()) {
                    //Add to the ip list
                    ipList.addElement(r);
                } else {
                    // The addresses and MACs gathered on the request replace the single seed
                    // address set in addRequest.
                    nodeInfo.setIpAddresses(r.getIpAddresses());
                    nodeInfo.setMacAddresses(r.getMacAddresses());

                    // Add the Assumed NIC Capability flag...
                    int cap = nodeInfo.getCapabilities();
                    cap |= 1;
                    nodeInfo.setCapabilities(cap);

                    niList.addElement(nodeInfo);
                }
            }
        }
        event.setSuccessList(niList);
        event.setFailedList(ipList);
        event.execute();
    }

    /**
     * Build a single request with the given address and store it for future
     * processing.
     *
     * @param ipAddress The IP Address for this device
     * @param snmpRead The SNMP read community
     */
    public void addRequest(DRIpAddress ipAddress, String snmpRead) {

        DRNodeInfo n = new DRNodeInfo();
        Vector v = new Vector();
        DRIpAddressInfo d = new DRIpAddressInfo();
        DRMgmtInfo m = new DRMgmtInfo();

        // Add address
        d.setIpAddress(ipAddress);
        v.addElement(d);
        n.setMgmtInfo(m);
        n.setIpAddresses(v);
        // This is replaced in stage 0 when the device returns a sysObjectID. Otherwise it is the
        // value the extension lookup uses.
        n.setSysObjectID("0.2");
        m.setSnmpRead(snmpRead);

        //Create a request reference
        BRSnmpTypeRequest r = new BRSnmpTypeRequest(n);

        //Load it into pending list
        pendRequest(r);
    }

    /**
     * The callback for snmp events.
     *
     * @param e The event.
     */
    public void handleSnmpEvent(NWSnmpEvent e) {
        // Stages: 0 reads the system group. 1 walks ipAdEntIfIndex and netmask and also reads
        // ipForwarding and dot1dBaseType. 2 walks ipAdEntAddr. 3 reads ifType and ifPhysAddress,
        // then runs the extension. Failure codes set across this class: 1 means no data in stage
        // 0, 2 means partial or unparsable data, 3 means the polled address was not in the address
        // table.
        boolean continueReq = true;

        //Determine which request this belongs to
        BRSnmpTypeRequest r = (BRSnmpTypeRequest) e.getData();

        //Store the event
        r.setSnmpEvent(e);

        //Based on its success or failure determine where we are and what we do
        int state = r.getState();

        //Check for timeout/partial data/errors
        if (e.getRequest().getRequestIsInError()) {
            //Handle depending on what state we are in
            if (state == 0) {
                // Mark request as failed for respective reason
                // no data
                r.setFailed(BRSnmpTypeRequest.FAIL_SNMP_TIMEOUT);

                // bail
                continueReq = false;
                ULUserLog.debugLog(11,
                        (new StringBuffer())
                                .append("Discovery SNMP Stage: Test Failed (Timeout) for ")
                                .append(r.getIpAddress()).append("\r\n\r\n")
                                .append(
                                        r.getSnmpEvent().getRequest().debugPrint(null, -2))
                                .toString());
            }
            // check partial data if not the ip table stage
            else if (state != 1) {
                // Mark request as failed for respective reason
                // partial data
                r.setFailed(BRSnmpTypeRequest.FAIL_PARTIAL_SNMP);

                // bail
                continueReq = false;
                ULUserLog.debugLog(11,
                        (new StringBuffer())
                                .append("Discovery SNMP Stage: Test Failed (Partial SNMP data) for ")
                                .append(r.getIpAddress()).append("\r\n\r\n")
                                .append(
                                        r.getSnmpEvent().getRequest().debugPrint(null, -2))
                                .toString());
            }
        }

        //Determine what we do next
        if (!continueReq) {
            //We are done with this request. Process it's error
            //And begin the next request
            doneRequest(r);
        } else {

            //Success so determine what state we are in
            switch (state) {
                case 0:
                    //Success so loop through MIB list and pull it out
                    extractSysInfo(r);

                    //Time to make a request for the next stage
                    r.incState();

                    doRequest(r);
                    break;

                case 1:
                    if (!e.getRequest().getRequestIsInError()) {
                        //Should do an alreadyIsMibTable test here here if needed, if not extractIpInfo2


                        //Success so loop through MIB list and pull it out
                        if (extractIpInfo(r)) {

                            //Time to make a request for the next stage
                            r.incState();
                            // extractIpInfo returned true: the polled address was not in the
                            // ifIndex walk and the filter is on, so stage 2 tries the ipAdEntAddr
                            // table instead.
                            doRequest(r);
                            break;
                        } else {
                            //Skip the ipAdEntAddr stage, or redo this one after a state reset
                            r.incState();
                            // A false result means one of two things. After a successful walk, the
                            // two increments skip stage 2 and land on stage 3. After the
                            // no-zero-index probe, extractIpInfo has already stepped back two
                            // states, so the same two increments land on stage 1 again.
                            r.incState();
                            doRequest(r);
                            break;
                        }
                    } else {
                        //Start the next stage, it checks for errors for us
                        r.incState();
                        // Errors in stage 1 do not end the request. The ipAdEntAddr walk in stage
                        // 2 is tried instead.
                        doRequest(r);
                    }
                    break;

                case 2:
                    //Success so loop through MIB list and pull it out
                    if (extractIpInfo2(r)) {
                        //No more request, this one is done
                        doneRequest(r);
                        break;
                    } else {
                        //Time to make a request for the next stage
                        r.incState();
                        doRequest(r);
                        break;
                    }

                case 3:
                    //Pull out IfType and then MacAddresses
                    extractAllMacs(r);
                    // doneRequest is reached later through extensionStageFinished, either
                    // immediately or when the extension calls back.
                    processExtensionStage(r);
                    break;

                default:
                    if (s_logger.isEnabledFor(Level.ERROR))
                        s_logger.log(Level.ERROR, (new StringBuffer()).append("Unkown state \"").append(r.getState()).append("\" in request.").toString());
                    break;
            }
        }
    }

    protected void processExtensionStage(BRSnmpTypeRequest r) {
        BRSnmpTypeExtension extn = null;
        try {
            //Get the Java class of the extension (if there is one) from the resources

            ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.bulkrequester.snmptype.SnmpTypeRequester");
            // The key is the sysObjectID read in stage 0, or "0.2" from addRequest when none came
            // back. A missing key, an unknown class, a wrong type or a failed instantiation all
            // leave extn null, and the request finishes at once.
            String keyName = "ExtensionStage." + r.getNodeInfo().getSysObjectID();
            String className = rb.getString(keyName); //throws MissingResourceException
            Class stageClass = null;
            try {
                stageClass = Class.forName(className);
                try {
                    // Class.newInstance needs an accessible no-argument constructor.
                    extn = (BRSnmpTypeExtension) stageClass.newInstance();
                } catch (ClassCastException cce) {
                    //Leave the extn at null
                } catch (InstantiationException ie) {
                    //Leave the extn at null
                } catch (IllegalAccessException iae) {
                    //Leave the extn at null
                }
            } catch (ClassNotFoundException cnfe) {
                //Leave the extn at null
            }
        } catch (MissingResourceException mre) {
            //Leave the extn at null
        }
        //Check extension to see if we should do it or not
        if (extn != null) {
            //Time to run the extension
            extn.init(r, m_queue, this);
            // The extension now owns the request and must call extensionStageFinished. Otherwise
            // the request never reaches doneRequest.
            extn.execute();
            // The extension will call back to us when it is done
        } else
            extensionStageFinished(r);
    }

    /**
     * Called when the extension stage (if any) is finished for the given request.
     *
     * @param r The request.
     */
    public void extensionStageFinished(BRSnmpTypeRequest r) {
        //No more in this cycle, it's done
        doneRequest(r);
    }


    //Extract the system group values from the SNMP response and store them in the node info
    protected void extractSysInfo(BRSnmpTypeRequest r) {
        // find positions the list cursor, and getElement reads the element it located. Holding the
        // lock keeps that cursor from moving in between.
        synchronized (m_doingList) {
            //Find us
            m_doingList.find(r);
            //Get State info out of it
            DRNodeInfo nodeInfo = ((BRSnmpTypeRequest) m_doingList.getElement()).getNodeInfo();
            //Get the event
            NWSnmpEvent e = r.getSnmpEvent();
            NWValueInfo info;

            // One NWValueInfo is reused for every field. Each lookup has its own try, so a missing
            // field does not stop the rest. A failed lookup stores an empty string, except
            // sysObjectID, which keeps its earlier value, and sysUpTime, which stays unset.
            info = new NWValueInfo();
            try {
                e.getRequest().getValue(SYSOBJECTID, 0, "0", info);
                NWObjectID sysOid = (NWObjectID) info.getRawValue();
                if (sysOid != null) {
                    nodeInfo.setSysObjectID(sysOid.toString());
                }

            } catch (Exception ex) {
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, (new StringBuffer()).append("Failed to get sysOID for device - ").append(nodeInfo.getName()).toString(), ex);
            }

            try {
                e.getRequest().getValue(SYSDESCR, 0, "0", info);
                nodeInfo.getMgmtInfo().setSysDesc(info.getValue());
            } catch (Exception ex) {
                if (s_logger.isEnabledFor(Level.WARN))
                    s_logger.log(Level.WARN, (new StringBuffer()).append("Failed to get sysDesc for device - ").append(nodeInfo.getName()).toString(), ex);
                nodeInfo.getMgmtInfo().setSysDesc("");
            }

            try {
                e.getRequest().getValue(SYSNAME, 0, "0", info);
                String finalSysName = formatMibText(info.getValue());
                nodeInfo.getMgmtInfo().setSysName(finalSysName);
            } catch (Exception ex) {
                if (s_logger.isEnabledFor(Level.WARN))
                    s_logger.log(Level.WARN, (new StringBuffer()).append("Failed to get sysname for device - ").append(nodeInfo.getName()).toString(), ex);
                nodeInfo.getMgmtInfo().setSysName("");
            }
            if (m_getSysContact) {
                try {
                    e.getRequest().getValue(SYSCONTACT, 0, "0", info);
                    String finalSysContact = formatMibText(info.getValue());
                    nodeInfo.getMgmtInfo().setSysContact(finalSysContact);

                } catch (Exception ex) {
                    if (s_logger.isEnabledFor(Level.WARN))
                        s_logger.log(Level.WARN, (new StringBuffer()).append("Failed to get sysContact for device - ").append(nodeInfo.getName()).toString(), ex);
                    nodeInfo.getMgmtInfo().setSysContact("");
                }
            }
            if (m_getSysLocation) {
                try {
                    e.getRequest().getValue(SYSLOCATION, 0, "0", info);
                    String finalSysLocation = formatMibText(info.getValue());
                    nodeInfo.getMgmtInfo().setSysLocation(finalSysLocation);

                } catch (Exception ex) {
                    if (s_logger.isEnabledFor(Level.WARN))
                        s_logger.log(Level.WARN, (new StringBuffer()).append("Failed to get sysLocation for device - ").append(nodeInfo.getName()).toString(), ex);
                    nodeInfo.getMgmtInfo().setSysLocation("");
                }
            }
            if (m_getSysUpTime) {
                try {
                    e.getRequest().getValue(SYSUPTIME, 0, "0", info);
                    String sysUpTime = formatMibText(info.getValue());
                    // sysUpTime is in hundredths of a second. For example, 360000 ticks become
                    // 3,600,000 ms, so upSince is one hour before now. A non-numeric value throws,
                    // is logged, and leaves the field unset.
                    long hundredthSecondsUpTime = Long.parseLong(sysUpTime);
                    long millisecondsUpTime = hundredthSecondsUpTime * 10;
                    long currentTime = System.currentTimeMillis();
                    long lastRebootTime = currentTime - millisecondsUpTime;
                    Date upSince = new Date(lastRebootTime);
                    nodeInfo.getMgmtInfo().setSysUpTime(upSince);

                } catch (Exception ex) {
                    if (s_logger.isEnabledFor(Level.WARN))
                        s_logger.log(Level.WARN, (new StringBuffer()).append("Failed to get sysUpTime for device - ").append(nodeInfo.getName()).toString(), ex);
                }
            }
        }
    }

    //Replace all non-ASCII and control chars with '?'
    private String formatMibText(String mibText) {
        // A null value yields an empty string.
        String formattedMibText = "";
        if (mibText == null) return formattedMibText;
        mibText = mibText.trim();
        for (int i = 0; i < mibText.length(); ++i) {
            char c = mibText.charAt(i);
            // Codes 32 through 127 inclusive are kept, and anything else, such as a tab, becomes
            // '?'. For example, "  Rack\t1 " trims to "Rack\t1" and returns "Rack?1".
            if (c >= 32 && c <= 127)
                formattedMibText += c;
            else
                formattedMibText += '?';
        }
        return formattedMibText;
    }

    protected boolean extractIpInfo(BRSnmpTypeRequest r) {
        //Get State info out of it
        boolean bAbort = false;

        synchronized (m_doingList) {
            NWRequest req = r.getSnmpEvent().getRequest();

            if (!r.getTryingNoZeroIndex()) {
                NWValueInfo info = new NWValueInfo();
                //Test for devices that don't do the next call for real if they don't, set the flag and go agian
                if (!req.nextValue(IPADENTIFINDEX, 0, "", info)) {
                    r.setTryingNoZeroIndex(true);
                    // Stepping back two states lets the two incState calls in handleSnmpEvent
                    // reissue stage 1, this time with zero table indexes removed from the request.
                    r.decState();
                    r.decState();
                    //Do again with the user of trying no zero index flag set
                    return false;
                }
            } else {
                // The flag is cleared once its retry has run, so stage 2 starts its own probe with
                // the flag off.
                r.setTryingNoZeroIndex(false);
            }

            //need to do this since some devices don't do bridge mgmt
            setCapabilities(r);

            //Set the ipInfo for the ip address in this type nodeinfo.ip
            //Get the returned attributes
            NWValueInfo valInfo = new NWValueInfo();
            String index = "";

            FifoList fifoIndex = new FifoList();
            FifoList fifoIfIndex = new FifoList();
            FifoList fifoNetMask = new FifoList();

            String ipAddrStr = r.getIpAddress().toString();

            //Walk the interface index
            while (req.nextValue(IPADENTIFINDEX, 0, index, valInfo)) {
                //Attributes look like ipAdEntIfIndex.<ip addr>, expect ip address

                index = valInfo.getIndex();
                // A row whose ifIndex value is "0" is kept only when its index is the polled
                // address itself.
                String value = valInfo.getValue();
                //get the value, which is int of entry
                //Try and get the ip address in question in as the first index
                if (value.equals("0") && !ipAddrStr.equals(index)) {
                    //If 0 is exists in the table it needs to be the index
                    continue;
                }
                // The three FIFOs stay in lockstep. Every index pushed here gets exactly one
                // ifIndex and one netmask entry, and the loop below pops all three together for
                // each address.
                fifoIndex.push(index);  // take this ipAdress
                fifoIfIndex.push(value); //and this if index

                //Walk same address in the net mask tree with the same id of address
                if (req.getValue(IPADENTNETMASK, 0, index, valInfo)) {
                    value = valInfo.getValue();
                } else {
                    //No valid net mask returned by the device
                    value = "";
                }
                // When no mask came back, an empty string is pushed so the mask list still holds
                // one entry per index.
                fifoNetMask.push(value);
            }

            Vector v = new Vector();
            //See if our address was in the first thing
            int size = fifoIndex.getElementCount();
            boolean bFoundIP = false;

            for (int i = 0; i < size; i++) {
                DRIpAddressInfo dip = new DRIpAddressInfo();
                DRIpAddress ip = new DRIpAddress();
                DRIpAddress mask = new DRIpAddress();

                String currIpStr = (String) fifoIndex.pop();
                boolean bIPOK = ip.setValue(currIpStr);

                if (!bIPOK) {
                    //Try to correct a garbled address
                    if (!bIPOK) {
                        ip = correctInvalidIpAddress(currIpStr);
                        if (ip != null) {
                            bIPOK = true;
                        }
                    }
                }

                //Hack for broken devices with bogus addresses
                if (!bIPOK || isLoopbackAddress(ip, r) || ip.equals(IP_ZERO_ADDR) || ip.equals(IP_MINUS_ONE_ADDR)) {
                    // These pops keep the mask and ifIndex lists aligned with fifoIndex. Without
                    // them, later addresses would be paired with the wrong mask and interface.
                    fifoNetMask.pop();
                    fifoIfIndex.pop();
                    if (s_logger.isEnabledFor(Level.WARN))
                        s_logger.log(Level.WARN, (new StringBuffer()).append("Invalid IP found in device response - ").append(currIpStr).toString());
                    continue;
                }
                dip.setIpAddress(ip);
                currIpStr = ip.toString();

                //Fill in the net mask, hack for broken devices
                if (mask.setValue((String) fifoNetMask.pop())) {
                    dip.setDeviceNetMask(mask);
                } else {
                    if (s_logger.isEnabledFor(Level.WARN))
                        s_logger.log(Level.WARN, (new StringBuffer()).append("Invalid subnet mask for - ").append(ip).toString());
                }

                //fill in the interface index
                Integer j = Integer.valueOf((String) fifoIfIndex.pop());
                // ifIndex values must be decimal text. Integer.valueOf above throws
                // NumberFormatException for anything else, and nothing in this method catches it.
                dip.setIf(j);

                //See if this is us and insert it into the right spot
                if (ipAddrStr.equals(currIpStr)) {
                    //Make sure to insert at the right place
                    v.insertElementAt(dip, 0);
                    // The polled address is kept at position 0. Every other address is appended in
                    // walk order.
                    bFoundIP = true;
                } else {
                    //Put in the end
                    v.addElement(dip);
                }
            }

            //Verify that we found the current IP address, if not create it's entry
            if (!bFoundIP) {
                if (s_logger.isEnabledFor(Level.WARN))
                    s_logger.log(Level.WARN, (new StringBuffer()).append("IP address not in ipAddrTable - ").append(r.getIpAddress()).toString());
                // With the filter on, a missing polled address makes this method return true.
                // Failure 3 is set only when the walk returned rows, so an empty walk is not
                // reported as failed here.
                if (m_bIpTableFilter) {
                    //Since it's not here there is no reason to continue
                    //If there's no data, it is not reported as a failure here

                    if (size > 0) {
                        r.setFailed(BRSnmpTypeRequest.FAIL_IP_TABLE_FILTER);
                        ULUserLog.debugLog(11,
                                (new StringBuffer())
                                        .append("Discovery SNMP Stage: Test Failed (No ifIndexes found in IpAddrTable) for ")
                                        .append(r.getIpAddress()).append("\r\n\r\n")
                                        .append(
                                                r.getSnmpEvent().getRequest().debugPrint(null, -2))
                                        .toString());
                    }

                    bAbort = true;

                } else {
                    //Go headl with it anyway
                    DRIpAddressInfo ipInfo = new DRIpAddressInfo();
                    ipInfo.setIpAddress(r.getIpAddress());
                    // Without the filter, the polled address is added bare. No mask or ifIndex is
                    // set on it here.
                    v.insertElementAt(ipInfo, 0);
                }
            }

            //Put it into the incomming list
            r.setIpAddresses(v);

            // true sends the request on to stage 2. false means stage 1 is done, or must be
            // retried if the flag was just set above.
            return bAbort;
        }
    }

    protected boolean extractIpInfo2(BRSnmpTypeRequest r) {
        //Get State info out of it
        NWRequest req = r.getSnmpEvent().getRequest();

        boolean bAbort = false;
        boolean entryInTable = false;

        synchronized (m_doingList) {
            if (!r.getTryingNoZeroIndex()) {
                NWValueInfo info = new NWValueInfo();
                //Test for devices that don't do the next call for real if they don't, set the flag and go agian
                if (!req.nextValue(IPADENTADDR, 0, "", info)) {
                    //Nothing in list so do with zero index
                    r.setTryingNoZeroIndex(true);
                    // Stepping back one state lets the single incState in handleSnmpEvent reissue
                    // stage 2 with the flag set. On that pass the probe above is skipped.
                    r.decState();
                    //Do again with the user of trying no zero index flag set
                    return false;

                }
            }

            //Since some devices don't do bridge mgmt do this
            setCapabilities(r);

            //Set the ipInfo for the ip address in this type nodeinfo.ip
            //Get the returned attributes
            NWValueInfo valInfo = new NWValueInfo();
            String index = "";
            String ipAddrStr = r.getIpAddress().toString();

            Vector v = new Vector();
            boolean bFoundIP = false;

            //Walk the address table
            while (req.nextValue(IPADENTADDR, 0, index, valInfo)) {
                //Something returned in table
                entryInTable = true;

                //get the value, which is int of entry
                index = valInfo.getIndex();

                DRIpAddressInfo ipInfo = new DRIpAddressInfo();
                DRIpAddress ip = new DRIpAddress();
                String value = valInfo.getValue();

                boolean bIPOK = ip.setValue(value);

                if (!bIPOK) {
                    //Try to correct a garbled address
                    if (!bIPOK) {
                        ip = correctInvalidIpAddress(value);
                        if (ip != null) {
                            bIPOK = true;
                        }
                    }
                }

                // ip is null only when correction failed. In that case the raw value is kept for
                // the log message.
                String currIpStr = (ip != null) ? ip.toString() : value;

                //Filter out bogus addresses
                if (!bIPOK || isLoopbackAddress(ip, r) || ip.equals(IP_ZERO_ADDR) || ip.equals(IP_MINUS_ONE_ADDR)) {
                    if (s_logger.isEnabledFor(Level.WARN))
                        s_logger.log(Level.WARN, (new StringBuffer()).append("Invalid IP found in device response - ").append(currIpStr).toString());
                    continue;
                }

                //Fill in the incomming info
                ipInfo.setIpAddress(ip);

                if (ipAddrStr.equals(currIpStr)) {
                    //The polled address goes first
                    v.insertElementAt(ipInfo, 0);
                    bFoundIP = true;
                    // This continue skips the addElement below, so the polled address is not
                    // listed twice.
                    continue;
                }

                //Add to full set
                v.addElement(ipInfo);
            }


            //Verify that we found the current IP address, if not create it's entry
            if (!bFoundIP) {
                if (s_logger.isEnabledFor(Level.WARN)) {
                    s_logger.log(Level.WARN, (new StringBuffer()).append("IP address not in ipAddrTable - ").append(r.getIpAddress()).toString());
                }

                if (m_bIpTableFilter) {
                    // If rows came back but none matched, this is failure 3. If no rows came back
                    // at all, it counts as partial data, failure 2.
                    if (entryInTable) {
                        //Since it's not here there is no reason to continue
                        //As long as something returned it is not partial data

                        r.setFailed(BRSnmpTypeRequest.FAIL_IP_TABLE_FILTER);
                        ULUserLog.debugLog(11,
                                (new StringBuffer())
                                        .append("Discovery SNMP Stage: Test Failed (No ifIndexes found in IpAddrTable Type 2) for ")
                                        .append(r.getIpAddress()).append("\r\n\r\n")
                                        .append(
                                                r.getSnmpEvent().getRequest().debugPrint(null, -2))
                                        .toString());

                    } else {
                        r.setFailed(BRSnmpTypeRequest.FAIL_PARTIAL_SNMP);
                        ULUserLog.debugLog(11,
                                (new StringBuffer())
                                        .append("Discovery SNMP Stage: Test Failed (Partial SNMP Data Type 2) for ")
                                        .append(r.getIpAddress()).append("\r\n\r\n")
                                        .append(
                                                r.getSnmpEvent().getRequest().debugPrint(null, -2))
                                        .toString());

                    }

                    bAbort = true;
                } else {
                    //Go head with it anyway
                    DRIpAddressInfo ipInfo = new DRIpAddressInfo();
                    ipInfo.setIpAddress(r.getIpAddress());
                    v.insertElementAt(ipInfo, 0);
                }
            }

            //Put it into the incomming list
            r.setIpAddresses(v);

            // true ends the request through doneRequest. false moves it to stage 3, or reruns
            // stage 2 after the probe above.
            return bAbort;
        }
    }

    //Drop the leading component of a five part dotted value to get an IP address
    private DRIpAddress correctInvalidIpAddress(String invalidIp) {
        DRDotDecString dotDec = new DRDotDecString();
        if (dotDec.setValue(invalidIp)) {
            long[] longs = dotDec.getLongArray();
            // Only a five-part value is corrected: "1.10.0.0.5" becomes 10.0.0.5. Any other part
            // count, or four parts that setValue rejects, returns null.
            if (longs.length == 5) {
                long[] newLongs = new long[4];
                for (int j = 1; j < longs.length; j++) {
                    newLongs[j - 1] = longs[j];
                }
                DRIpAddress correctedIp = new DRIpAddress();
                if (correctedIp.setValue(newLongs)) {
                    return correctedIp;
                }
            }
        }
        return null;
    }

    /**
     * This method reads the cursor of m_doingList, so callers must hold its lock, as extractIpInfo
     * and extractIpInfo2 do. Bits are only ever OR-ed in, never cleared, so calling it from both
     * IP stages is harmless. Bit 8 is set when ipForwarding equals 1, and bit 0x10 when
     * dot1dBaseType returned any value.
     */
    protected void setCapabilities(BRSnmpTypeRequest r) {
        //Find us
        m_doingList.find(r);
        //Get State info out of it
        DRNodeInfo nodeInfo = ((BRSnmpTypeRequest) m_doingList.getElement()).getNodeInfo();
        NWSnmpEvent e = r.getSnmpEvent();
        NWRequest req = e.getRequest();

        //Mark it as having a route
        boolean bIpForwarding = false;
        NWValueInfo info = new NWValueInfo();
        if (req.getValue(IPFORWARDING, 0, DEVICE_INDEX, info)) {
            if (info.getRawValue() != null) {
                NWInteger intVal = (NWInteger) info.getRawValue();
                bIpForwarding = (intVal.getInt() == IP_FORWARDING);
            }
        }
        if (bIpForwarding) {
            nodeInfo.setCapabilities(nodeInfo.getCapabilities() | 8);
        }

        //Now see if it has bridge mgmt, it it does mark it
        if (req.getValue(BRIDGE_TYPE, 0, DEVICE_INDEX, info)) {
            if (info.getRawValue() != null) {
                nodeInfo.setCapabilities(nodeInfo.getCapabilities() | 0x10);
            }
        }
    }


    /**
     * Extract the IfType and merge it with the ipinfo
     *
     * @param r    The request with the results in it.
     */
    protected void extractAllMacs(BRSnmpTypeRequest r) {
        NWSnmpEvent e = r.getSnmpEvent();
        NWRequest req = e.getRequest();
        int type;
        String index = "";
        NWValueInfo valInfo = new NWValueInfo();

        //Walk the ifType table into a hashtable keyed by interface index
        Hashtable ifTypeHash = new Hashtable();
        // Keys are the index strings from the walk, which is why the lookups below convert the
        // ifIndex with toString to match.
        while (req.nextGoodValue(IFTYPE, 0, index, valInfo)) {
            index = valInfo.getIndex();    // retrieve value
            NWInteger ifType = (NWInteger) valInfo.getRawValue();
            //Store:
            ifTypeHash.put(index, ifType);
        }

        //pair up if type with each ip
        Vector ipList = r.getIpAddresses();
        Vector badIpList = new Vector();
        valInfo = new NWValueInfo();

        for (int i = 0; i < ipList.size(); i++) {
            //Lookup the iftype based on the index
            Integer ifIndex = new Integer(((DRIpAddressInfo) ipList.elementAt(i)).getIf());
            NWInteger intVal = (NWInteger) ifTypeHash.get(ifIndex.toString());
            if (intVal != null) {
                ((DRIpAddressInfo) ipList.elementAt(i)).setIfType(intVal.getInt());
                //Remove addresses on these interface types unless it is the polled address
                if ((intVal.getInt() == 28) || (intVal.getInt() == 33) || (intVal.getInt() == 24))
                {
                    // Addresses on interfaces of type 28, 33 or 24 are removed, except the polled
                    // address, which is never removed here.
                    if (!((DRIpAddressInfo) ipList.elementAt(i)).getIpAddress().equals(r.getIpAddress())) {
                        //Add it to bad ip list to remove
                        badIpList.addElement(ipList.elementAt(i));
                    }
                }
            } else {

                //Futz with address to make method chain below let us delete it
                DRIpAddress ip = new DRIpAddress();
                ip.setValue(((DRIpAddressInfo) ipList.elementAt(i)).getIpAddress().toString());
                if (s_logger.isEnabledFor(Level.WARN))
                    s_logger.log(Level.WARN, (new StringBuffer()).append("Failed to get IfType for IfIndex \"").append(ifIndex).append("\"").toString());
            }
        }

        //Remove the bogus ips
        for (int i = 0; i < badIpList.size(); i++) {
            // Removal happens after the scan so the index-based loop above never shifts under
            // itself. removeElement drops the first element equal to each bad entry.
            ipList.removeElement(badIpList.elementAt(i));
        }

        //get all of the mac addresses
        String mac;
        Vector macAddressInfos = new Vector();

        // begin select from
        type = 0;
        index = "";

        valInfo = new NWValueInfo();
        Hashtable existingAddrs = new Hashtable();
        //Walk the list looking for macs
        resend:
        while (req.nextGoodValue(IFPHYSADDRESS, type, index, valInfo)) {
            index = valInfo.getIndex();
            try {
                //Store it
                mac = valInfo.getValue();
                // Empty values are skipped silently. Values that fail to parse are logged.
                if (mac != null && mac.length() > 0) {
                    DRMacAddress macAddress = new DRMacAddress();
                    if (macAddress.setValue(valInfo.getValue())) {
                        //filter dupes and 0 and FF's
                        if (macAddress.compareTo(MAC_ZERO_ADDR) != 0 && macAddress.compareTo(MAC_MINUS_ONE_ADDR) != 0) {
                            //Test if this address already exists
                            if (existingAddrs.get(macAddress) == null) {
                                // Dedupe relies on DRMacAddress working as a Hashtable key. When
                                // several interfaces report the same MAC, the first one wins.
                                boolean bKeep = false;
                                for (int i = 0; i < ipList.size(); i++) {
                                    DRIpAddressInfo ipInfo = (DRIpAddressInfo) ipList.elementAt(i);
                                    if (Integer.toString(ipInfo.getIf()).equals(index)) {
                                        //Mac appears for this interface index so it should be ok, chances
                                        //are this is a virtual MAC address for a virtualized IP address
                                        bKeep = true;
                                        break;
                                    }
                                }

                                //Another filter on types
                                NWInteger ifType = (NWInteger) ifTypeHash.get(index);

                                // A MAC is kept when its interface also carries one of the
                                // remaining IP addresses, or when its ifType is one of the listed
                                // values. If the index has no ifType, the MAC is dropped either
                                // way.
                                if (ifType != null) {
                                    if ((ifType.getInt() == 6) || (ifType.getInt() == 7) || (ifType.getInt() == 59) || (ifType.getInt() == 62) || (ifType.getInt() == 69) || (ifType.getInt() == 117) || bKeep) {

                                        DRMacAddressInfo macAddressinfo = new DRMacAddressInfo();
                                        macAddressinfo.setMacAddress(macAddress);
                                        macAddressinfo.setIf(Integer.valueOf(index));

                                        macAddressInfos.addElement(macAddressinfo);
                                        existingAddrs.put(macAddress, macAddressinfo);
                                    } else {
                                        if (s_logger.isEnabledFor(Level.WARN))
                                            s_logger.log(Level.WARN, (new StringBuffer()).append(mac).append(" has an invalid ifType of ").append(ifType.toString()).toString());
                                    }
                                } else {
                                    if (s_logger.isEnabledFor(Level.WARN))
                                        s_logger.log(Level.WARN, (new StringBuffer()).append("Failed to get IfType for index \"").append(index).append("\"").toString());
                                }

                            }
                        }
                    } else {
                        if (s_logger.isEnabledFor(Level.WARN))
                            s_logger.log(Level.WARN, (new StringBuffer()).append(r.getIpAddress()).append(" has an invalid MAC address of ").append(mac).toString());
                    }
                }
            } catch (NumberFormatException f) {
                // A non-numeric index stops the walk with failure 2. The MACs collected so far are
                // still stored below.
                r.setFailed(BRSnmpTypeRequest.FAIL_PARTIAL_SNMP);
                ULUserLog.debugLog(11,
                        (new StringBuffer())
                                .append("Discovery SNMP Stage: Test Failed (Error parsing returned data) for ")
                                .append(r.getIpAddress()).append("\r\n\r\n")
                                .append(
                                        r.getSnmpEvent().getRequest().debugPrint(null, -2))
                                .toString());
                break resend;
            }
        }

        //At this point the list of all mac addresses should have been retreived
        if ((macAddressInfos.size() == 0) && s_logger.isEnabledFor(Level.WARN))
            s_logger.log(Level.WARN, (new StringBuffer()).append(r.getIpAddress()).append(": No MACs found").toString());

        //Store it, even if there is no mach addresses
        r.setMacAddresses(macAddressInfos);
    }


    /**
     * Callers test bIPOK first, so the short-circuit never passes a null ip here. Only the first
     * octet is examined. A device that is itself reached on a loopback address runs on this
     * machine, so its loopback addresses are its own and are kept.
     */
    private static boolean isLoopbackAddress(DRIpAddress ip, BRSnmpTypeRequest r) {
        //127.x.x.x is the loopback even if it's not 127.0.0.1
        return (ip.getLongArray()[0] == 127) && (r.getIpAddress().getLongArray()[0] != 127);
    }
}
