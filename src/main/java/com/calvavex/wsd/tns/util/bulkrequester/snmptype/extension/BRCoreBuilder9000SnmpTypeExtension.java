/*
 * Extension step that reads a chassis slot count over SNMP and appends a suffix to the node's
 * sysObjectID, so different chassis sizes get distinct IDs. execute builds a request for that
 * single value and issues an asynchronous get. handleSnmpEvent parses the reply, chooses a suffix,
 * writes the new ID into the node info and reports completion. Completion is reported whether or
 * not a value was read and parsed.
 */
package com.calvavex.wsd.tns.util.bulkrequester.snmptype.extension;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BRCoreBuilder9000SnmpTypeExtension extends BRSnmpTypeExtension
implements NWSnmpEventInterface{

    private static Logger     s_logger =
                        Logger.getLogger(BRCoreBuilder9000SnmpTypeExtension.class.getName());

    private static final String NUMBER_OF_SLOTS = "cb9000ConcNumSlots";
    private static final String TABLE_INDEX = "0";

    private NWNetworkAccessInterface m_nw;

    /**
     * Slot counts as the device returns them. Each one maps to one suffix below, and any other
     * number gets the generic suffix.
     */
    private static final int SEVEN_SLOT_CHASSIS = 9;
    private static final int EIGHT_SLOT_CHASSIS = 10;
    private static final int SIXTEEN_SLOT_CHASSIS = 18;

    private static final String SWITCH4007_7_SLOT_SYSOID_EXTENSION = ".1.0";
    private static final String CB9000_8_SLOT_SYSOID_EXTENSION = ".2.0";
    private static final String CB9000_16_SLOT_SYSOID_EXTENSION = ".3.0";
    private static final String CB9000_UNKNOWN_EXTENSION = ".0";

    public BRCoreBuilder9000SnmpTypeExtension()
    {
        super();
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // Looked up once at construction. A null result is only logged here.
        m_nw = (NWNetworkAccessInterface)
                    cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
        if(m_nw == null)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "BRCoreBuilder9000SnmpTypeExtension: Failed to get NW layer");
            }
        }
    }

    public void execute()
    {
        DRNodeInfo nodeInfo = m_request.getNodeInfo();
        NWRequest req = new NWRequest("default", nodeInfo);

        // A failure to add the attribute is logged, but the get is still issued.
        boolean bSuccess = req.addAttribute(NUMBER_OF_SLOTS, 0,
                                            TABLE_INDEX, null, 0);
        if (!bSuccess)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "BRCoreBuilder9000SnmpTypeExtension: Failed to add MIB value to request.");
            }
        }
        // Passing this routes the reply to handleSnmpEvent. m_request and m_cbQueue are set by
        // init, so init must run before execute.
        m_nw.get(null, this, m_cbQueue, req, null);
    }

    /**
     * Handler for the slot count get; extends the sysObjectID by chassis size
     */
    public void handleSnmpEvent(NWSnmpEvent event)
    {
        NWRequest req = event.getRequest();

        NWValueInfo valInfo = new NWValueInfo();
        // Stays empty unless a value is read.
        String slotCount = "";

        String nullIndex = "";
        // If no value comes back, the node info is left unchanged.
        if (req.nextValue(NUMBER_OF_SLOTS, 0, nullIndex, valInfo))
        {
            slotCount = valInfo.getValue();
            DRNodeInfo nodeInfo = m_request.getNodeInfo();
            String sysObjectID = nodeInfo.getSysObjectID();

            try
            {
                // Example: for a sysObjectID X, a reply of 10 gives X.2.0 and a reply of 12 gives
                // X.0.
                switch(Integer.parseInt(slotCount))
                {
                    case SEVEN_SLOT_CHASSIS:
                        // CB9000 7 slot  which is really a switch4007, has no specific
                        // sysObjectID, so we need to add an extension
                        sysObjectID += SWITCH4007_7_SLOT_SYSOID_EXTENSION;
                        break;
                    case EIGHT_SLOT_CHASSIS:
                        sysObjectID += CB9000_8_SLOT_SYSOID_EXTENSION;
                        break;
                    case SIXTEEN_SLOT_CHASSIS:
                        sysObjectID += CB9000_16_SLOT_SYSOID_EXTENSION;
                        break;
                    default:
                        // Unknown so add a generic Cb9000 extension
                        sysObjectID += CB9000_UNKNOWN_EXTENSION;
                        break;
                }
                // Writes into the request's own node info object rather than a copy.
                nodeInfo.setSysObjectID(sysObjectID);
            }
            catch (NumberFormatException e)
            {
                // unknown chassis size
            }
        }
        // Runs on every outcome of the handler, including a non-numeric value, which leaves the ID
        // as it was.
        respondToClient();
    }
}
