/*
 * Applies port security one port per SNMP set, chaining the sets so each is sent only after the
 * previous one succeeds. configurePortSecurity copies the ports into a list that
 * getPortsForRequest consumes from the front. The anonymous handler sends the next set from its
 * own reply, and hands the last reply, or the first failed one, to handleConfigurePortsRequest.
 * Each set is built by getConfigurePortSecurityRequest on node info with a longer SNMP timeout.
 * The intrusion-action mapping reports the unsupported choice only once until applyFeatureTemplate
 * resets m_bIsIntrusionWarningLogged.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portsecurity;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedRetryTimeoutValueForDevices;
import com.calvavex.wsd.tns.server.inheritedvalues.RetryTimeoutValueFactory;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Switch4005PortSecurity extends Switch1100PortSecurity
{
    /**
     * With a limit of one, a list of three ports is sent as three separate sets.
     */
    private static final int MAX_PORTS_PER_REQUEST = 1;
    /**
     * Added to the device's SNMP timeout for set requests; with the fallback timeout of 3000 the
     * set gets 13000.
     */
    private static final int SET_LATENCY = 10000;

    /**
     * Set once the disable-temporarily warning has been sent, so later ports in the same
     * application don't repeat it.
     */
    private boolean m_bIsIntrusionWarningLogged;

    public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData,
        CMCommandQueue queue)
    {
        super.applyFeatureTemplate(template, target, cbData, queue);
        // Reset here so each new template application can report the warning again.
        m_bIsIntrusionWarningLogged = false;
    }

    protected void configurePortSecurity(DRPortInfo[] ports)
    {
        // A mutable copy is needed because getPortsForRequest removes the ports it takes, and the
        // handler shares this one list across every set in the chain.
        final List remainingPorts = new ArrayList(Arrays.asList((Object[])ports));

        try
        {
            // An empty port array still sends one set with no attributes, and its reply goes
            // straight to handleConfigurePortsRequest because nothing remains.
            DRPortInfo[] currPorts = getPortsForRequest(remainingPorts);
            NWRequest req = getConfigurePortSecurityRequest(currPorts);
            NWSnmpEventInterface handler = new NWSnmpEventInterface()
            {
                public void handleSnmpEvent(NWSnmpEvent event)
                {
                    // While ports remain and this set succeeded, the next set is sent with this same
                    // handler; the reply to the last set, or to the first that fails, reaches
                    // handleConfigurePortsRequest.
                    if (remainingPorts.size() > 0 && !event.getRequest().getRequestContainsAnyError())
                    {
                        try
                        {
                            DRPortInfo[] currPorts = getPortsForRequest(remainingPorts);
                            NWRequest req = getConfigurePortSecurityRequest(currPorts);
                            setDataAsync(req, this, null);
                        }
                        catch (UnknownSecurityModeException e)
                        {
                            // We've already handled this and ignore everything from now
                        }
                    }
                    else
                    {
                        handleConfigurePortsRequest(event.getRequest());
                    }
                }
            };
            setDataAsync(req, handler, null);
        }
        catch (UnknownSecurityModeException e)
        {
            // The first request is built before anything is sent, so an unknown mode here ends the
            // whole configuration with a not-supported error and no set reaches the switch.
            FeatureConfigurationError error = new FeatureConfigurationError(
                FeatureConfigurationErrorType.SECURITY_NETWORK_LOGIN_NOT_SUPPORTED, null);
            new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
            completed(m_target, m_cbData, m_queue);
        }
    }

    protected DRPortInfo[] getPortsForRequest(List ports)
    {
        // Takes at most MAX_PORTS_PER_REQUEST from the front: for [p1, p2, p3] it returns [p1] and
        // leaves [p2, p3].
        int lastPort = Math.min(MAX_PORTS_PER_REQUEST, ports.size());
        List reqPorts = ports.subList(0, lastPort);
        DRPortInfo[] retVal = (DRPortInfo[])reqPorts.toArray(new DRPortInfo[reqPorts.size()]);
        // Clearing the subList view removes these ports from the caller's list, which is how the
        // chain advances.
        reqPorts.clear();
        return retVal;
    }

    protected NWRequest getConfigurePortSecurityRequest(DRPortInfo[] ports)
        throws UnknownSecurityModeException
    {
        String secureMode = getSecureModeValue(m_template.getSecureMode());
        String intrusionAction = getIntrusionActionValue(m_template.getIntrusionAction());
        String numberAddresses = getNumberAddressesValue(m_template.getNumberOfAuthorizedAddresses());

        // The request uses the long-timeout node info instead of the model's own, giving each set
        // extra time to be answered.
        NWRequest req = new NWRequest(m_mibName, getLongSNMPTimeoutNodeInfo());
        for (int i = 0; i < ports.length; ++i)
        {
            DRPortInfo port = ports[i];
            // Port security columns are indexed by the slot/port index derived from the port
            // index, not by ifIndex.
            String slotPortIndex = a3Com021PortSecurity.getSlotPortIndex(port.getIndex());

            // A null value means that attribute is disabled in the template, so its column is left
            // out of the set.
            if (secureMode != null)
                req.addAttribute("securePortMode", 0, slotPortIndex, secureMode, 0);
            if (intrusionAction != null)
                req.addAttribute("secureIntrusionAction", 0, slotPortIndex, intrusionAction, 0);
            if (numberAddresses != null)
                req.addAttribute("secureNumberAddresses", 0, slotPortIndex, numberAddresses, 0);
        }
        return req;
    }

    protected DRNodeInfo getLongSNMPTimeoutNodeInfo()
    {
        // Clones of the node and management info carry the changed timeout; m_nodeInfo itself is
        // never passed to setMgmtInfo.
        DRNodeInfo tmpNode = m_nodeInfo != null ? (DRNodeInfo)m_nodeInfo.clone() : new DRNodeInfo();
        DRMgmtInfo tmpMgmtInfo = tmpNode.getMgmtInfo() != null ? (DRMgmtInfo)tmpNode.getMgmtInfo().clone()
            : new DRMgmtInfo();
        InheritedRetryTimeoutValueForDevices retryTimeout =
            (InheritedRetryTimeoutValueForDevices)RetryTimeoutValueFactory.getInstance().getDeviceRetryTimeoutValue(
                m_nodeInfo);
        // Without a configured retry/timeout value, 3000 is used for each of its four numbers.
        if (retryTimeout == null)
            retryTimeout = new InheritedRetryTimeoutValueForDevices(3000, 3000, 3000, 3000, false);

        int timeout = retryTimeout.getSnmpTimeout();
        retryTimeout.setUseDefaults(false);
        // The timeout grows by SET_LATENCY, and defaults are switched off on this value before it
        // is attached to the copied management info.
        retryTimeout.setSnmpTimeout(SET_LATENCY + timeout);
        tmpMgmtInfo.setRetryTimeoutValues(retryTimeout);
        tmpNode.setMgmtInfo(tmpMgmtInfo);
        return tmpNode;
    }

    protected String getIntrusionActionValue(IntegerAttribute intrusionAction)
    {
        String val = null;
        // A disabled attribute returns null, which getConfigurePortSecurityRequest skips.
        if (intrusionAction.isEnabled())
        {
            int enumVal = intrusionAction.getValue();
            switch (enumVal)
            {
                case 0:
                    val = "noAction";
                    break;
                case 1:
                    val = "disablePort";
                    break;
                case 2:
                    // Disable temporarily is not supported; the port is disabled instead
                    val = "disablePort";
                    if (m_bIsIntrusionWarningLogged == false)
                    {
                        FeatureConfigurationError error = new FeatureConfigurationError(
                            FeatureConfigurationErrorType.SECURITY_DUD_DISABLE_TEMPORARILY_NOT_SUPPORTED, new Object[0]);
                        new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
                        m_bIsIntrusionWarningLogged = true;
                    }
                    break;
                default:
                    // Any other value throws an Error, which is not the checked
                    // UnknownSecurityModeException and so is not caught by configurePortSecurity.
                    throw new Error("Unknown intrusion action enumeration");
            }
        }
        return val;
    }
}
