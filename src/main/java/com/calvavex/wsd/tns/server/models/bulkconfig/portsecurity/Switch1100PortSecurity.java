/*
 * Reads the switch's roving-analysis settings before port security is configured.
 * applyFeatureTemplate saves the template, target, callback data and queue in inherited fields,
 * then sends one asynchronous SNMP get for the copy port and its enabled flag. The reply goes to
 * handleRAPCopyPortRequest, which passes configurePortSecurity either the copy port's interface
 * index or -1 when roving analysis is off or could not be read. A template with no enabled
 * attributes ends at once through completed.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portsecurity;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortSecurityFTemplate;
import com.calvavex.wsd.tns.server.models.bulkconfig.portlacp.a3Com353PortLACPConsts;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Switch1100PortSecurity extends a3Com021PortSecurity
{
    private static Logger s_logger = Logger.getLogger(Switch1100PortSecurity.class.getName());

    public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData,
        CMCommandQueue queue)
    {
        // The fields must be set before the get is sent, because the reply handler and later steps
        // read them instead of parameters.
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
        // A failed get reports the error and completes the feature, so no port security is
        // configured at all.
        if (!req.getRequestContainsAnyError())
        {
            NWValueInfo valInfo = new NWValueInfo();
            req.getValue(a3Com353PortLACPConsts.ROVING_ANALYSIS_ENABLED, 0, "0", valInfo);
            // Only a good read of the exact string "on" counts as enabled; a failed read or any
            // other value gives -1, the same as having no copy port.
            if (valInfo.getResult() == 0 && 
                valInfo.getValue().equals("on"))
            {
                req.getValue(a3Com353PortLACPConsts.ROVING_ANALYSIS_COPY, 0, "0", valInfo);
                if (valInfo.getResult() == 0)
                {
                    // A zero result means the copy port was read, and its raw value is cast to
                    // NWInteger, so the reply must carry an integer here.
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
        // Both columns are requested with index -1 and instance "0", with setRemoveZeroTableIndex
        // set; handleRAPCopyPortRequest reads them back with index 0 and instance "0".
        req.addAttribute(a3Com353PortLACPConsts.ROVING_ANALYSIS_COPY, -1, "0", null, 0);
        req.addAttribute(a3Com353PortLACPConsts.ROVING_ANALYSIS_ENABLED, -1, "0", null, 0);
        req.setRemoveZeroTableIndex();
        return req;
    }
}
