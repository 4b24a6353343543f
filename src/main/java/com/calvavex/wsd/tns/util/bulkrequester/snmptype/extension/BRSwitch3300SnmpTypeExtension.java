/*
 * Extension step that walks a stack's unit-type column over SNMP. If any unit's type maps, in a
 * resource file, to a description containing the SuperStack 3 text, it appends .0 to the node's
 * sysObjectID. execute issues the asynchronous walk. handleSnmpEvent scans the replies, stops at
 * the first match, and reports completion whether or not a match was found.
 */
package com.calvavex.wsd.tns.util.bulkrequester.snmptype.extension;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BRSwitch3300SnmpTypeExtension extends BRSnmpTypeExtension
implements NWSnmpEventInterface{

    private static Logger     s_logger =
                        Logger.getLogger(BRSwitch3300SnmpTypeExtension.class.getName());

    private static final String STACK_UNIT_TYPE = "stackUnitType";
    private static final String TABLE_INDEX = "0";

    private NWNetworkAccessInterface m_nw;

    private static final String PROPERTY_FILE =
                "com.calvavex.wsd.tns.server.models.switch3300.switch3300";
    private static final String UNIT_SECTION = "UnitType";
    private static final String SUPERSTACK_III_DESCRIPTION = "SuperStack 3";

    public BRSwitch3300SnmpTypeExtension()
    {
        super();
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_nw = (NWNetworkAccessInterface)
                    cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
        if(m_nw == null)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "BRSwitch3300SnmpTypeExtension: Failed to get NW layer");
            }
        }
    }

    public void execute()
    {
        DRNodeInfo nodeInfo = m_request.getNodeInfo();
        NWRequest req = new NWRequest("default", nodeInfo);

        // A failed add is only logged, and the walk is still sent.
        boolean bSuccess = req.addAttribute(STACK_UNIT_TYPE, -1, TABLE_INDEX, null, 0);
        if (!bSuccess)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "BRSwitch3300SnmpTypeExtension: Failed to add MIB value to request.");
            }
        }
        // The reply comes back to handleSnmpEvent. init must already have set m_request and
        // m_cbQueue.
        m_nw.get(null, this, m_cbQueue, req, null);
    }

    /**
     * Handler for the stack unit type walk; extends the sysObjectID
     * when a SuperStack 3 unit is found
     */
    public void handleSnmpEvent(NWSnmpEvent event)
    {
        NWRequest req = event.getRequest();

        NWValueInfo valInfo = new NWValueInfo();
        String stackUnitType = "";
        String unitIndex = "";

        // unitIndex starts empty and is set to each returned index before the next call, which
        // carries the walk position forward.
        while (req.nextValue(STACK_UNIT_TYPE, 0, unitIndex, valInfo))
        {
            unitIndex = valInfo.getIndex();
            stackUnitType = valInfo.getValue();

            if (isSuperStack3Unit(stackUnitType))
            {
                // SuperStack3 Model is what we want
                DRNodeInfo nodeInfo = m_request.getNodeInfo();
                String sysObjectID = nodeInfo.getSysObjectID();

                // Only the first matching unit extends the ID, because the break keeps later units
                // from appending a second suffix.
                sysObjectID += ".0";
                nodeInfo.setSysObjectID(sysObjectID);
                // we are done
                break;
            }
        }
        respondToClient();
    }

    /**
     * Builds the key from the section name and the unit type; for example, type 5 reads
     * UnitType.5. A MissingResourceException makes the unit count as not SuperStack 3 instead of
     * propagating.
     */
    private boolean isSuperStack3Unit(String stackUnitType)
    {
        boolean isSuperStack3 = false;
        String value = null;

        try
        {
            String fullKey = UNIT_SECTION + "." + stackUnitType;
            ResourceHandler resourceHandler = ResourceHandler.getResourceHandler(PROPERTY_FILE);

            value = resourceHandler.getString(fullKey);
            // lastIndexOf finds the text anywhere in the description, so any value that contains
            // it counts as a match.
            int index = value.lastIndexOf(SUPERSTACK_III_DESCRIPTION);

            if (index != -1)
            {
                isSuperStack3 = true;
            }
        }
        catch (MissingResourceException e)
        {
        }

        return(isSuperStack3);
    }
}
