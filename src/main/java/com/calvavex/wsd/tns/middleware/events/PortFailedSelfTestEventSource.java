/*
 * Reports a device whose ports failed self test. construct takes the item name, type and ID from a
 * node, then each addFailedPorts call records one unit and its port numbers. packParameters and
 * unpackParameters write and read those records as integers in the same order. getExplainText
 * turns them into one detail line per port plus a remedy line that carries the total port count.
 * The object acts as its own health explainer, and both getClientHealthExplainer and
 * getExplainText call unpackExplainParams before reading the port list.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.events.NetworkEventLogger;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * An event for a device where 1 or more ports have failed their self test
 */
public class PortFailedSelfTestEventSource extends MonitoredObjectEventSource
    implements ClientHealthExplainerIfc
{
    /**
     * One bundle shared by all instances; it supplies the description, explain, detail and remedy
     * texts.
     */
    private static ResourceHandler s_bundle =
        ResourceHandler.getResourceHandler
            ("com/calvavex/wsd/tns/middleware/events/events");

    /**
     * Holds PortInfo entries in the order they were added; unpackParameters clears and refills it.
     */
    private Vector m_portInfo;

    public PortFailedSelfTestEventSource()
    {
        m_portInfo = new Vector();
    }

    /**
     * Prefix of the event signature, and the value getEventType returns.
     */
    private static final String EVENT_TYPE = "PORTFAILEDSELFTEST:";
    
    // ----- Public methods -----
    
    public void construct(DRNodeInfo node)
    {
        // The type text comes from getDeviceType, which falls back to "<unknown>" when no device
        // type matches the node.
        super.construct(node.getDisplayName(),
                        getDeviceType(node),
                        node.getId(),
                        false,
                        null);
    }


    /**
     * Entries are not merged: two calls for the same unit add two entries, and both are packed and
     * explained.
     */
    public void addFailedPorts(DRUnitInfo unit,
                               DRPortInfo[] ports)
    {
        // Only the unit and port numbers are copied out, so later changes to the passed info
        // objects do not reach this event.
        PortInfo portInfo = new PortInfo(unit, ports);
        m_portInfo.add(portInfo);
    }

    
    public String getEventDescription()
    {
        return s_bundle.getString("eventDescr.portsFailedSelfTest");
    }
    
    // ----- Public methods -----
    
    // ClientHealthExplainerIfc interface
    public ClientHealthExplainerIfc getClientHealthExplainer()
    {
        // Returns this object itself rather than a separate explainer, after unpackExplainParams
        // has run.
        unpackExplainParams();
        
        // Return myself
        return this;
    }
    
    public HealthObjectID getEventThresholdsHealthObject()
    {
        return null;
    }
    
    public DRItemID getAttachAlertsObject()
    {
        return null;
    }


    // -- Event counter methods --
    public void notifyEventOutstanding()
    {
        // Counted through NetworkEventLogger, the same logger resetEvent reports resolution to.
        NetworkEventLogger.getInstance().notifyEventOutstanding(getEvent());
    }
    
    // EventSourceIfc interface
    public String getEventSignatureString()
    {
        // Ports are not part of the signature, so every self-test event for one item gets the same
        // signature whichever ports failed.
        StringBuffer result = new StringBuffer();
        result.append(EVENT_TYPE);
        result.append(getEventItem().toIDString());
        
        return result.toString();
    }
    
    public String getEventType()
    {
        return EVENT_TYPE;
    }
    
    // Reset method
    public void resetEvent()
    {
        // Just mark the event as resolved
        getEvent().setResolvedTime(new Date());
        
        // Let the event service know
        EventServerToolkit.getEventService().resolveEvent(getEvent());
        
        // Mark it down in the network event logger
        NetworkEventLogger.getInstance().notifyEventResolved(getEvent());
    }


    /**
     * Pack our class specific data.
     *
     */
    public void packParameters(EventDataStringizer eds)
    {
        // Layout: unit count, then for each unit its number, its port count and each port number.
        // Unit 1 with ports 3 and 5 gives 1, 1, 2, 3, 5.
        eds.addInteger(m_portInfo.size());

        for (int i = 0; i < m_portInfo.size(); i++)
        {
            PortInfo portInfo = (PortInfo)m_portInfo.get(i);

            eds.addInteger(portInfo.getUnit());
            int[] ports = portInfo.getPorts();
            eds.addInteger(ports.length);

            for (int j = 0; j < ports.length; j++)
            {
                eds.addInteger(ports[j]);
            }
        }
    }

    /**
     * Unpack our class specific data.
     *
     * @param eds is the stringizer containing our data.
     * @param version is the data repository protocol version. If 1 then
     * the old item id is converted to a DRItemID.
     *
     */
    public void unpackParameters(EventDataStringizer eds,
                                 int version)
    {
        // Convert the old string item id if we've retrieved an old event.
        if (version == 1)
        {
            // Version 1 data begins with the device ID as a string, which is read before the port
            // records.
            String deviceId = eds.getString();
            setEventItems(DRItemIDFactory.fromIDString(deviceId),
                          null);
        }

        // Cleared first, so unpacking into an instance that already holds ports replaces them
        // instead of appending to them.
        m_portInfo.clear();
        
        // A count of zero leaves the list empty; getExplainText then adds no detail lines and
        // passes 0 to the remedy text.
        int numUnitsWithFailedPorts = eds.getInteger();
        for (int i = 0; i < numUnitsWithFailedPorts; i++)
        {
            int unit = eds.getInteger();
            
            int numPorts = eds.getInteger();
            // A negative count here throws NegativeArraySizeException.
            int[] ports = new int[numPorts];
            
            for (int j = 0; j < numPorts; j++)
            {
                ports[j] = eds.getInteger();
            }
            
            // This constructor keeps the array it is given instead of copying it.
            PortInfo portInfo = new PortInfo(unit, ports);
            m_portInfo.add(portInfo);
        }
        
        
    }


    /**
     * ClientHealthExplainerIfc implementation
     */
    public String getExplainPanelTitle()
    {
        // Name followed by the type in parentheses, for example "sw1 (<unknown>)".
        return new StringBuffer().append(getItemName()).
            append(" (").append(getItemType()).
            append(')').toString();
    }
    
    public ComplexString getExplainText()
    {
        unpackExplainParams();

        StringBuffer text =
            
            new StringBuffer (s_bundle.getString("explain.portsFailedSelfTest"));

        // Counts every port across all units, so units with 2 and 3 failed ports give 5 for the
        // remedy text.
        int numPortsDown = 0;

        // The loop variable is the list index, not the unit number; the unit number comes from
        // getUnit.
        for (int unit = 0; unit < m_portInfo.size(); unit++)
        {
            PortInfo portInfo = (PortInfo)m_portInfo.get(unit);
            int[] ports = portInfo.getPorts();

            for (int port = 0; port < ports.length; port++)
            {
                numPortsDown++;

                // The detail pattern gets the port number as argument 0 and the unit number as
                // argument 1.
                String portText = MessageFormat.format(
                    s_bundle.getString("detail.portsFailedSelfTest"),
                    new Integer(ports[port]),
                    new Integer(portInfo.getUnit()));

                text.append(portText);
            }
        }

        // The remedy pattern gets the total port count as argument 0.
        String remedyText = MessageFormat.format
            (s_bundle.getString("remedy.portsFailedSelfTest"),
             new Integer(numPortsDown));

        text.append(remedyText);

        return new ComplexString(text.toString());
    }
    
    public ClientRecurringExplainerPanelIfc getRecurringPanel()
    {
        // No recurring info
        return null;
    }
    
    public ClientDataExplainerPanelIfc getDataPanel()
    {
        // No data panel
        return null;
    }
    
    private String getDeviceType
        (DRNodeInfo node)
    {
        // Assume unknown device type
        String devType = "<unknown>";

        // Get a handle on the device types object
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // The result is used without a null check, so the component must be obtainable from the
        // factory.
        DTDeviceTypesInterface dt = (DTDeviceTypesInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
                            false);

        // Ask it for the device type
        DTDeviceTypeInfo dtInfo = dt.getDeviceType(node.getSysObjectID());

        // Found?
        if (dtInfo != null)
        {
            // Only a matching type replaces the "<unknown>" default.
            devType = dtInfo.getName();
        }
        
        return devType;
    }
    
    // ----- Private inner classes -----
    
    private static class PortInfo
    {
        private int   unitNum;
        private int[] portNums;
        
        PortInfo(DRUnitInfo unitInfo,
                 DRPortInfo[] portInfo)
        {
            // Port numbers go into a new array in the same order as the given port infos.
            unitNum = unitInfo.getUnitNum();
            
            portNums = new int[portInfo.length];
            for (int i = 0; i < portNums.length; i++)
            {
                portNums[i] = portInfo[i].getPortNum();
            }
        }
        
        PortInfo(int unit,
                 int[] ports)
        {
            unitNum = unit;
            portNums = ports;
        }
        
        int getUnit() { return unitNum; }
        int[] getPorts() { return portNums; }
    }
}
