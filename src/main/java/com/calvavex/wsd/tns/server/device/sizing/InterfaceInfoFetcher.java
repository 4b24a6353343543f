/*
 * Fetches the basic interface table of one device over SNMP and hands the result to a client once.
 * The constructor builds a node description with a single IP address, finds the network access
 * component and the monitoring queue, and sends one asynchronous get for the index, description,
 * type and speed columns. When the network layer calls handleSnmpEvent, it walks the rows by their
 * ifIndex values and reads the other three columns at the same row index. It builds one
 * InterfaceInfo per row and passes an enumeration of them to the client. If the request failed, it
 * logs a warning and the client still gets the enumeration, with no rows from this event.
 */
package com.calvavex.wsd.tns.server.device.sizing;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWGauge;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Asynchronously fetches interface information ( not status info ) from a
 * device. Returns the data to a client when the fetch is complete.
 */
public class InterfaceInfoFetcher implements NWSnmpEventInterface {

    private static Logger s_logger = Logger.getLogger(InterfaceInfoFetcher.class.getName());

    /**
     * Receives the fetched rows as an enumeration of InterfaceInfo objects; it is invoked once per
     * SNMP event handled.
     */
    public static interface Client {
	public void interfaceInfoFetched(Enumeration interfaceInfoEnum);
    }

    /**
     * These column names are used both when building the request and when reading the reply, so
     * both places must use the same name.
     */
    private static final String IFINDEX = "ifIndex";
    private static final String IFDESCR = "ifDescr";
    private static final String IFTYPE = "ifType";
    private static final String IFSPEED = "ifSpeed";

    private NWNetworkAccessInterface m_nw;
    private DRIpAddress m_node;
    private DRMgmtInfo m_mgmtInfo;
    private DRNodeInfo m_nodeInfo;
    private CMCommandQueue m_queue;
    /**
     * Grows by one element per table row and is never cleared.
     */
    private Vector m_interfaces = new Vector();
    private Client m_client;

    public InterfaceInfoFetcher(DRIpAddress node, DRMgmtInfo mgmtInfo, Client client) {
        m_node = node;
        m_mgmtInfo = mgmtInfo;
        m_client = client;

        // Build the data structure needed by the network layer.
        m_nodeInfo = new DRNodeInfo();

        java.util.Vector ipList = new java.util.Vector();
        DRIpAddressInfo ipInfo = new DRIpAddressInfo();
        ipInfo.setIpAddress(m_node);
        ipList.addElement(ipInfo);

        m_nodeInfo.setIpAddresses(ipList);
        m_nodeInfo.setMgmtInfo(m_mgmtInfo);

        // Get a handle to the network access component and the monitoring
        // queue.
        m_nw =
            (NWNetworkAccessInterface) CFComponentFactory.getComponentFactory().getComponent(
                "com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
        m_queue = SDToolkit.getMonitoringQueue();

        // The request is sent from inside the constructor, so every field it uses must already be
        // set here; the reply may arrive after the constructor has returned.
        getIfTable();
    }

    private void getIfTable() {
        NWRequest req = new NWRequest(null, m_nodeInfo);
        // All four columns are added with identical arguments; the reply is read by walking
        // IFINDEX with nextGoodValue and looking up the other columns by the row index it yields.
        req.addAttribute(IFINDEX, -1, "0", null, 0);
        req.addAttribute(IFDESCR, -1, "0", null, 0);
        req.addAttribute(IFTYPE, -1, "0", null, 0);
        req.addAttribute(IFSPEED, -1, "0", null, 0);

        m_nw.get(null, this, m_queue, req, null);
    }

    public void handleSnmpEvent(NWSnmpEvent event) {
        NWRequest req = event.getRequest();
        if (!req.getRequestIsInError()) {
            // The walk starts from an empty index and advances by feeding back the index just
            // read. For rows 1, 2 and 3, tableIndex goes "", "1", "2", "3", and then nextGoodValue
            // returns false.
            String tableIndex = "";
            NWValueInfo valInfo = new NWValueInfo();
            while (req.nextGoodValue(IFINDEX, 0, tableIndex, valInfo)) {
                int index = ((NWInteger) valInfo.getRawValue()).getInt();
                tableIndex = valInfo.getIndex(); // get the new table index.

                // If a column has no value for this row, the row keeps a default: an empty
                // description, type 0 or speed 0.
                String descr = "";
                if (req.getValue(IFDESCR, 0, tableIndex, valInfo)) {
                    descr = ((NWDisplayString) valInfo.getRawValue()).toString();
                }

                int type = 0;
                if (req.getValue(IFTYPE, 0, tableIndex, valInfo)) {
                    type = ((NWInteger) valInfo.getRawValue()).getInt();
                }

                long speed = 0;
                if (req.getValue(IFSPEED, 0, tableIndex, valInfo)) {
                    speed = ((NWGauge) valInfo.getRawValue()).getLong();
                }

                InterfaceInfo info = new InterfaceInfo(index, descr, type, speed);
                m_interfaces.addElement(info);
            }
        } else {
            if (s_logger.isEnabledFor(Level.WARN)) {
                Object[] params = new Object[] { m_node.toString()};
                s_logger.log(Level.WARN, Debug.getDebugMessage("ErrorFetchingIfTable", params));
            }
        }
        // Runs on both the success and the error path, so the client is always answered.
        m_client.interfaceInfoFetched(m_interfaces.elements());
    }

    // For testing only.
    public static void main(String args[]) {
        // Logging and the controller are started first, because the fetcher's constructor sends
        // its request immediately.
        LoggingConfigurator.getInstance().initialiseLogging();
        CRController.getController().startup();

        DRIpAddress drIpAddress = new DRIpAddress();
        drIpAddress.setValue("203.0.113.161");
        DRMgmtInfo mgmtInfo = new DRMgmtInfo();
        mgmtInfo.setSnmpRead("public");
        mgmtInfo.setSnmpWrite("public");
        InheritedRetryTimeoutValueForDevices retryTimeout = new InheritedRetryTimeoutValueForDevices();
        mgmtInfo.setRetryTimeoutValues(retryTimeout);

        Client client = new Client() {
            public void interfaceInfoFetched(Enumeration info) {
                while (info.hasMoreElements()) {
                    s_logger.log(Level.DEBUG, info.nextElement().toString());
                }
            }
        };

        // The instance is not kept; results arrive only through the client callback.
        new InterfaceInfoFetcher(drIpAddress, mgmtInfo, client);
    }
}
