/*
 * Sends each VLAN configuration progress event to every registered VLANConfigurationProgressSink,
 * so the configuring code reports once and all listeners hear it. Each method walks m_sinks, which
 * is inherited from CFSinkMultiplexer, in list order. It casts each entry to
 * VLANConfigurationProgressSink and passes the same arguments on unchanged. The methods are
 * package-private, so only code in this package can raise events. Nothing here enforces the order
 * of starting, stage and completion calls; that sequence comes from the caller.
 */
package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;

import java.util.List;
import java.util.Map;

public class VLANConfigurationProgressSinkMux extends CFSinkMultiplexer
{
    VLANConfigurationProgressSinkMux(CFComponentFactory cf, CMCommandQueue q, CFFinishedInterface client)
    {
        // The string handed to CFSinkMultiplexer, along with the factory, queue and client,
        // matches the simple name of the interface that every entry in m_sinks is cast to below.
        super(cf, "VLANConfigurationProgressSink", q, client);
    }

    void configurationStarting(DRNodeID[] devicesToBeConfigured)
    {
        // Size is read again on each pass, and with no sinks registered the event is dropped
        // without error.
        for (int i = 0; i < m_sinks.size(); ++i)
        {
            // The cast throws ClassCastException if an entry does not implement
            // VLANConfigurationProgressSink. An exception from one sink stops delivery to the
            // sinks after it.
            VLANConfigurationProgressSink sink = (VLANConfigurationProgressSink)m_sinks.get(i);

            sink.configurationStarting(devicesToBeConfigured);
        }
    }

    void configurationComplete(DRNodeID[] devicesConfigured, Map deviceToStatusMap)
    {
        for (int i = 0; i < m_sinks.size(); ++i)
        {
            VLANConfigurationProgressSink sink = (VLANConfigurationProgressSink)m_sinks.get(i);

            sink.configurationComplete(devicesConfigured, deviceToStatusMap);
        }
    }

    void configurationCancelled(Map deviceToStatusMap)
    {
        for (int i = 0; i < m_sinks.size(); ++i)
        {
            VLANConfigurationProgressSink sink = (VLANConfigurationProgressSink)m_sinks.get(i);

            sink.configurationCancelled(deviceToStatusMap);
        }
    }

    void stageStarting(VLANConfigurationStage stage, DRNodeID deviceID)
    {
        for (int i = 0; i < m_sinks.size(); ++i)
        {
            VLANConfigurationProgressSink sink = (VLANConfigurationProgressSink)m_sinks.get(i);

            sink.stageStarting(stage, deviceID);
        }
    }

    void stageComplete(VLANConfigurationStage stage, DRNodeID deviceID,
                       VLANConfigurationStatus status)
    {
        for (int i = 0; i < m_sinks.size(); ++i)
        {
            VLANConfigurationProgressSink sink = (VLANConfigurationProgressSink)m_sinks.get(i);

            sink.stageComplete(stage, deviceID, status);
        }
    }

    /**
     * The same list objects go to every sink, so a sink that changes a list changes what later
     * sinks see.
     */
    void vlanCreatedDuringEditOperation(DRNodeID deviceID, DRDot1QVLANID vlanID,
                                        DRVLANName vlanName, List taggedPorts, List untaggedPorts)
    {
        for (int i = 0; i < m_sinks.size(); ++i)
        {
            VLANConfigurationProgressSink sink = (VLANConfigurationProgressSink)m_sinks.get(i);

            sink.vlanCreatedDuringEditOperation(deviceID, vlanID, vlanName, taggedPorts, untaggedPorts);
        }
    }

    /**
     * The interface warns the lists may be null here, and they are forwarded as they are, so each
     * sink must handle null itself.
     */
    void failedToCreateVLANDuringEditOperation(DRNodeID deviceID, DRDot1QVLANID vlanID,
                                               DRVLANName vlanName, List taggedPorts, List untaggedPorts)
    {
        for (int i = 0; i < m_sinks.size(); ++i)
        {
            VLANConfigurationProgressSink sink = (VLANConfigurationProgressSink)m_sinks.get(i);

            sink.failedToCreateVLANDuringEditOperation(deviceID, vlanID, vlanName, taggedPorts, untaggedPorts);
        }
    }
}
