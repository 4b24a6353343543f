/*
 * Runs the same flow as the 1100 model on an a3Com458PortSecurity base: a roving-analysis get
 * whose reply decides the copy-port index passed to configurePortSecurity, or an immediate
 * completion when the template has nothing enabled. It reads both roving-analysis columns at index
 * 0 without removing the zero table index. Every set also gets the port assignment column when the
 * template enables the VLAN/QoS mode and the agent version supports
 * PROP_KEY_VLAN_QOS_CONFIG_ATTRIBUTE. a3Com021Extensions reports when that mode is asked for on an
 * agent that lacks it.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portsecurity;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSecurityFTemplate;
import com.calvavex.wsd.tns.server.models.bulkconfig.portlacp.a3Com353PortLACPConsts;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Switch4400PortSecurity extends a3Com458PortSecurity implements Switch4400PortSecurityConsts
{
    private static Logger s_logger = Logger.getLogger(Switch4400PortSecurity.class.getName());

    /**
     * Property key passed to isAgentVersionSupported to decide whether the agent accepts the port
     * assignment column.
     */
    public static final String PROP_KEY_VLAN_QOS_CONFIG_ATTRIBUTE = "PortSecurityVLANQoSConfig";

    public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData,
        CMCommandQueue queue)
    {
        enableDeviceAccess();
        m_template = (SwitchPortSecurityFTemplate)template;
        m_target = target;
        m_cbData = cbData;
        m_queue = queue;

        // We will need the RAP copy port
        if (template.hasEnabledAttributes())
        {
            NWRequest req = getRAPCopyPortRequest();
            NWSnmpEventInterface handler = new NWSnmpEventInterface()
            {
                public void handleSnmpEvent(NWSnmpEvent event)
                {
                    handleRAPCopyPortRequest(event.getRequest());
                }
            };
            getDataAsync(req, handler, null);
        }
        else
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "No port security attributes are applicable");
            completed(m_target, m_cbData, m_queue);
        }
    }

    protected void handleRAPCopyPortRequest(NWRequest req)
    {
        // A failed get reports the error and completes, and no port is configured.
        if (!req.getRequestContainsAnyError())
        {
            NWValueInfo valInfo = new NWValueInfo();
            req.getValue(a3Com353PortLACPConsts.ROVING_ANALYSIS_ENABLED, 0, "0", valInfo);
            // Only a good read of the value "on" counts; anything else passes -1.
            if (valInfo.getResult() == 0 && 
                valInfo.getValue().equals("on"))
            {
                req.getValue(a3Com353PortLACPConsts.ROVING_ANALYSIS_COPY, 0, "0", valInfo);
                if (valInfo.getResult() == 0)
                {
                    // A zero result means the copy port was read; the cast needs an integer value
                    // in the reply.
                    NWInteger ifIndex = (NWInteger)valInfo.getRawValue();
                    configurePortSecurity(ifIndex.getInt());
                }
                else
                    configurePortSecurity(-1);
            }
            else
                configurePortSecurity(-1);
        }
        else
        {
            handleRequestError(req, m_target, m_cbData, m_queue);
            completed(m_target, m_cbData, m_queue);
        }
    }

    protected NWRequest getRAPCopyPortRequest()
    {
        NWRequest req = createRequest();
        // Both columns are requested at index 0 and instance "0", the same coordinates
        // handleRAPCopyPortRequest reads back.
        req.addAttribute(a3Com353PortLACPConsts.ROVING_ANALYSIS_COPY, 0, "0", null, 0);
        req.addAttribute(a3Com353PortLACPConsts.ROVING_ANALYSIS_ENABLED, 0, "0", null, 0);
        return req;
    }

    protected NWRequest getConfigurePortSecurityRequest(DRPortInfo[] ports)
        throws UnknownSecurityModeException
    {
        // The base request is built first, and its columns are extended here, not replaced.
        NWRequest req = super.getConfigurePortSecurityRequest(ports);
        if (m_template.getVlanQosMode().isEnabled() && isAgentVersionSupported(PROP_KEY_VLAN_QOS_CONFIG_ATTRIBUTE))
        {
            String value;
            // A mode value of 1 writes "true"; any other value, such as 0, writes "false".
            if (m_template.getVlanQosMode().getValue() == 1)
                value = TRUE;
            else
                value = FALSE;

            for (int i = 0; i < ports.length; ++i)
            {
                DRPortInfo port = ports[i];
                // This column is indexed by the port's ifIndex written as a decimal string.
                String index = Integer.toString(port.getIfIndex());
                req.addAttribute(PAE_PORT_ASSIGNMENT, 0, index, value, 0);
            }
            return req;
        }
        else
            return req;
    }

    protected void a3Com021Extensions()
    {
        // The error is reported but configuration goes on: super.a3Com021Extensions runs in every
        // case, and getConfigurePortSecurityRequest leaves the column out on such agents.
        if (!isAgentVersionSupported(PROP_KEY_VLAN_QOS_CONFIG_ATTRIBUTE))
        {
            if (m_template.getVlanQosMode().isEnabled())
            {
                FeatureConfigurationError error = new FeatureConfigurationError(
                    FeatureConfigurationErrorType.SECURITY_VLAN_MODE_NOT_SUPPORTED, null);
                new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error).execute();
            }
        }
        super.a3Com021Extensions();
    }
}
