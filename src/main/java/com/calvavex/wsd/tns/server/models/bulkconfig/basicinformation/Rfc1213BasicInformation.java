/*
 * Applies the basic-information part of a switch feature template over SNMP. It sets whichever of
 * system name, contact and location the template enables, then records them in the node's
 * management info in the database. applyFeatureTemplate builds one set request and hands it to
 * sendRequest. sendRequest starts the asynchronous set and blocks the calling thread until the
 * callback, handleSnmpEvent, has either updated the database or reported the request's error, and
 * has called notifyAll. Only then does applyFeatureTemplate call completed. The target, callback
 * data and queue are kept in fields because the callback and getDnsName report errors through
 * them.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.basicinformation;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchBasicInformationFTemplate;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchBasicInformationInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Rfc1213BasicInformation extends ConfigureFeatureElement implements Rfc1213BasicInformationConsts, 
                                                                               ConfigureSwitchBasicInformationInterface, 
                                                                               NWSnmpEventInterface
{
    private static Logger s_logger = Logger.getLogger(Rfc1213BasicInformation.class.getName());

    private ConfigureFeatureEventInterface m_target;
    private Object m_cbData;
    private CMCommandQueue m_queue;

    public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target, Object cbData,
                                                                  CMCommandQueue queue)
    {
        SwitchBasicInformationFTemplate biTemplate = (SwitchBasicInformationFTemplate)template;

        // These must be set before the name is resolved, because getDnsName raises its error event
        // with these fields.
        m_target = target;
        m_cbData = cbData;
        m_queue = queue;

        NWRequest req = createRequest();
        // Stays true when no attribute is enabled or the name source yields no name. In that case
        // no request is sent, but completed is still called.
        boolean emptyRequest = true;
        
        if (biTemplate.getNameSource().isEnabled())
        {
            DBDatabaseAccessInterface dba = m_parentContainer.getDatabase();
            // Prefers the node as stored in the database, and falls back to m_nodeInfo when there
            // is no database or the database has no item for the node.
            DRNodeInfo nodeInfo = (dba != null) ? (DRNodeInfo)dba.getMapItem((DRNodeID)m_nodeInfo.getId()) : m_nodeInfo;
            if (nodeInfo == null)
            {
                nodeInfo = m_nodeInfo;
            }

            String name = null;

            // 1: DNS name, 2: name from the template, 3: display name of the node.
            switch (biTemplate.getNameSource().getValue())
            {
                case 1:
                    name = getDnsName(nodeInfo);
                    break;
                case 2:
                    name = biTemplate.getName().getValue();
                    break;
                case 3:
                    name = nodeInfo.getDisplayName();
                    break;
                // An unknown source value leaves name null, as a DNS lookup that found nothing
                // does, so sysName is left out of the request.
                default:
            }

            if (name != null)
            {
                // ZERO_INDEX is the instance index of these scalar objects; updateDatabase uses
                // the same name, column and index to read the value back from the request.
                req.addAttribute(SYS_NAME, 0, ZERO_INDEX, name, 0);
                emptyRequest = false;
            }
        }

        if (biTemplate.getContact().isEnabled())
        {
            req.addAttribute(SYS_CONTACT, 0, ZERO_INDEX, biTemplate.getContact().getValue(), 0);
            emptyRequest = false;
        }

        if (biTemplate.getLocation().isEnabled())
        {
            req.addAttribute(SYS_LOCATION, 0, ZERO_INDEX, biTemplate.getLocation().getValue(), 0);
            emptyRequest = false;
        }

        if (!emptyRequest) // Only send the request if there is something to send.
        {
            sendRequest(req);
        }

        // Reached only after sendRequest returns, that is after the callback ran or the wait was
        // interrupted, so the database update or error report comes before completion.
        completed(target, cbData, queue); 
    }

    /**
     * Holds this object's monitor from before the set is started until wait() releases it. A
     * callback arriving on another thread therefore blocks at handleSnmpEvent and cannot call
     * notifyAll before this thread is waiting.
     */
    private synchronized void sendRequest(NWRequest req)
    {
        setDataAsync(req, this, m_cbData);

        if (s_logger.isEnabledFor(Level.INFO))
        {
            String msg = new StringBuffer().append("Sending the Rfc1213BasicInformation configuration:\n").
                                  append(req.debugPrint(null, -2)).
                                  toString();
            s_logger.log(Level.INFO, msg);
        }

        try
        {
            wait();
        }
        catch (InterruptedException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Interrupted while waiting for the basic information configuration to complete.");
            }

            // Restores the interrupt flag that catching InterruptedException cleared; the method
            // returns without the answer and applyFeatureTemplate goes on to completed.
            Thread.currentThread().interrupt();
        }
    }
 
    public synchronized void handleSnmpEvent(NWSnmpEvent event)
    {
        // On success the values that were set are copied into the database. On any error they are
        // reported to the saved target instead and nothing is written, and in both cases the
        // waiting thread is woken.
        if (!event.getRequest().getRequestContainsAnyError())
        {
            updateDatabase(event.getRequest());
        }
        else
        {
            handleRequestError(event.getRequest(), m_target, m_cbData, m_queue);
        }

        notifyAll();
    }

    private String getDnsName(DRNodeInfo nodeInfo)
    {
        String dnsName = null;

        // Takes the first address that has a DNS name, in the iteration order of the node's
        // address collection.
        Iterator i = nodeInfo.getIpAddresses().iterator();
        while (i.hasNext())
        {
            DRIpAddressInfo ipInfo = (DRIpAddressInfo)i.next();

            if (ipInfo.getDnsName(true) != null)
            {
                dnsName = ipInfo.getDnsName(true);
                break;
            }
        }

        if (dnsName == null)
        {
            // With no DNS name on any address, or no addresses at all, an error event goes to the
            // target and null is returned. The caller then sends no sysName but still sets contact
            // and location.
            FeatureConfigurationError error = new FeatureConfigurationError(FeatureConfigurationErrorType.NO_DNS_NAME, null);
            ConfigureFeatureErrorEvent errorEvent = new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue, error);
            errorEvent.execute();
        }

        return dnsName;
    }

    private void updateDatabase(NWRequest req)
    {
        DBDatabaseAccessInterface dba = m_parentContainer.getDatabase();
        if (dba != null)
        {
            // Reads the stored node again rather than using m_nodeInfo. With no database, no
            // stored node or no management info, the values reach the device but are not recorded.
            DRNodeInfo node = (DRNodeInfo)dba.getMapItem((DRNodeID)m_nodeInfo.getId());
            if (node != null)
            {
                boolean changed = false;
    
                DRMgmtInfo mgmtInfo = node.getMgmtInfo();
                if (mgmtInfo != null)
                {
                    NWValueInfo nwValue = new NWValueInfo();
                    // getValue succeeds only for objects that were put in the request, so only
                    // attributes the template enabled overwrite stored fields; each lookup uses a
                    // fresh NWValueInfo.
                    if (req.getValue(SYS_NAME, 0, ZERO_INDEX, nwValue))
                    {
                        mgmtInfo.setSysName(nwValue.getValue());
                        changed = true;
                    }
    
                    nwValue = new NWValueInfo();
                    if (req.getValue(SYS_CONTACT, 0, ZERO_INDEX, nwValue))
                    {
                        mgmtInfo.setSysContact(nwValue.getValue());
                        changed = true;
                    }
    
                    nwValue = new NWValueInfo();
                    if (req.getValue(SYS_LOCATION, 0, ZERO_INDEX, nwValue))
                    {
                        mgmtInfo.setSysLocation(nwValue.getValue());
                        changed = true;
                    }
                }
    
                // The node is written back only when at least one field changed.
                if (changed)
                {
                    dba.setMapItem(node);
                }
            }
        }
    }
}
