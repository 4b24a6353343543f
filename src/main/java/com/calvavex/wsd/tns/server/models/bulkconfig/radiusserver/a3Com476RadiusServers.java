/*
 * Configures the switch's RADIUS authentication and accounting client rows through a chain of
 * asynchronous SNMP requests. applyFeatureTemplate checks the licence and reads the row statuses.
 * prepareTable puts each enabled row into a writable state, configureRadiusServers writes the
 * server columns and general settings, and finalizeTable sets the rows active; when every step
 * succeeds, updateDatabase records the servers. Each step is started from the response handler of
 * the one before, so the fields set by applyFeatureTemplate are shared by all later steps, and
 * each path of that chain ends in completed(). getRadiusEnabled is a separate query, answered
 * through GetRadiusEnabledHandler.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.radiusserver;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureState;
import com.calvavex.wsd.tns.server.framework.datarep.DRLicensedFeatureType;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRADIUSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchRadiusServersFTemplate;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWSnmpEvent;
import com.calvavex.wsd.tns.server.network.NWSnmpEventInterface;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigurePortFeatureElement;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureSwitchRadiusServersInterface;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.RadiusServersEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.RadiusServersEventInterface;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Configures Radius servers on
 * A3Com 476 switches.
 */
public class a3Com476RadiusServers
    extends ConfigurePortFeatureElement
    implements a3Com476RadiusServersConsts, ConfigureSwitchRadiusServersInterface
{
    /**
     * Written to only by GetRadiusEnabledHandler, for failed queries other than timeouts.
     */
    private static Logger   s_logger =
        Logger.getLogger(a3Com476RadiusServers.class.getName());

    /**
     * These three fields are set by applyFeatureTemplate and read later by the anonymous response
     * handlers. A second applyFeatureTemplate call before the chain finishes replaces them for
     * both runs.
     */
    private ConfigureFeatureEventInterface  m_target;
    private Object                          m_cbData;
    private CMCommandQueue                  m_queue;

    /**
     * Read by every later step to decide which of the four rows are touched: primary and backup in
     * the authentication table, and primary and backup in the accounting table.
     */
    private SwitchRadiusServersFTemplate m_template;

    /**
     * Reads the current row status of the auth and acct client tables,
     * then prepares, configures and activates the rows of the servers
     * enabled in the template.
     */
    public void applyFeatureTemplate(FeatureTemplate template, ConfigureFeatureEventInterface target,
                                     Object cbData, CMCommandQueue queue)
    {
        // Any other FeatureTemplate subtype makes this cast throw ClassCastException before any
        // field is set.
        m_template = (SwitchRadiusServersFTemplate)template;
        m_target = target;
        m_cbData = cbData;
        m_queue = queue;

        // With nothing enabled, no request reaches the switch and completion is reported at once.
        if (template.hasEnabledAttributes())
        {
            DRLicensedFeatureInfo   licenceInfo =
                m_nodeInfo.getLicensedFeature(DRLicensedFeatureType.SWITCH_LOGIN);
            // Only a licence record that exists and is not ACTIVE blocks the work; a node with no
            // SWITCH_LOGIN record at all goes ahead.
            if (licenceInfo == null ||
                licenceInfo.getState() == DRLicensedFeatureState.ACTIVE)
            {
                NWRequest   req = createRequest();
                // The response is later looked up per server index in prepareTable, so it must
                // hold the row status of each row in both client tables.
                req.addAttribute(AUTH_CLIENT_ROW_STATUS, -1,
                                 "0", null, 0);
                req.addAttribute(ACC_CLIENT_ROW_STATUS, -1,
                                 "0", null, 0);

                NWSnmpEventInterface    handler = new NWSnmpEventInterface()
                {
                    public void handleSnmpEvent(NWSnmpEvent event)
                    {
                        NWRequest req = event.getRequest();
                        // The same request object, now holding the read statuses, is handed to
                        // prepareTable as the existing configuration.
                        if (!req.getRequestContainsAnyError())
                        {
                            prepareTable(req);
                        }
                        else
                        {
                            // A failed read is reported, and the chain stops here without sending
                            // any set.
                            handleRequestError(event.getRequest(), m_target,
                                               m_cbData, m_queue);
                            completed(m_target, m_cbData, m_queue);
                        }
                    }
                };

                getDataAsync(req, handler, null);
            }
            else
            {
                // A licence record that is present but inactive produces an error event and ends
                // the run without any SNMP traffic.
                FeatureConfigurationError   error =
                    new FeatureConfigurationError(
                        FeatureConfigurationErrorType.RADIUS_SWITCH_LOGIN_NOT_LICENSED,
                        null);
                new ConfigureFeatureErrorEvent(m_target, m_cbData, m_queue,
                                               error).execute();
                completed(m_target, m_cbData, m_queue);
            }
        }
        else
        {
            completed(m_target, m_cbData, m_queue);
        }
    }

    /**
     * For each enabled server, picks the row status to set from the existing one. An active row
     * goes to notInService so its columns can be written, and a missing row gets createAndWait.
     * Example: if the primary auth row is active and the backup auth row is absent, the request
     * holds notInService at index 1 and createAndWait at index 2.
     */
    private void prepareTable(NWRequest existingConfig)
    {
        NWRequest   prepareTableReq = createRequest();
        // One output holder is reused by all four lookups; each getValue call refills it.
        NWValueInfo                 value = new NWValueInfo();
        // bSend ends up holding only the result of the last addAttribute call made. If no call is
        // made, no set is sent and configureRadiusServers runs directly.
        boolean                     bSend = false;

        if (m_template.getPrimaryAuthServer().isEnabled())
        {
            if (existingConfig.getValue(AUTH_CLIENT_ROW_STATUS,
                                        0,
                                        PRIMARY_SERVER_INDEX, value))
            {
                // A row that exists in any state other than active gets no status change and is
                // written as it is.
                if (value.getValue().equals(ROW_STATUS_ACTIVE))
                    bSend = prepareTableReq.addAttribute(AUTH_CLIENT_ROW_STATUS,
                                                         0,
                                                         PRIMARY_SERVER_INDEX,
                                                         ROW_STATUS_NOT_IN_SERVICE, 0);
            }
            else
            {
                // A failed lookup means the switch has no row at this index, so the row is created
                // and left waiting for its columns.
                bSend = prepareTableReq.addAttribute(AUTH_CLIENT_ROW_STATUS,
                                                     0,
                                                     PRIMARY_SERVER_INDEX,
                                                     ROW_STATUS_CREATE_AND_WAIT, 0);
            }
        }

        if (m_template.getBackupAuthServer().isEnabled())
        {
            if (existingConfig.getValue(AUTH_CLIENT_ROW_STATUS,
                                        0,
                                        BACKUP_SERVER_INDEX, value))
            {
                if (value.getValue().equals(ROW_STATUS_ACTIVE))
                    bSend = prepareTableReq.addAttribute(AUTH_CLIENT_ROW_STATUS,
                                                         0,
                                                         BACKUP_SERVER_INDEX,
                                                         ROW_STATUS_NOT_IN_SERVICE, 0);
            }
            else
            {
                bSend = prepareTableReq.addAttribute(AUTH_CLIENT_ROW_STATUS,
                                                     0,
                                                     BACKUP_SERVER_INDEX,
                                                     ROW_STATUS_CREATE_AND_WAIT, 0);
            }
        }

        if (m_template.getPrimaryAccServer().isEnabled())
        {
            if (existingConfig.getValue(ACC_CLIENT_ROW_STATUS,
                                        0,
                                        PRIMARY_SERVER_INDEX, value))
            {
                if (value.getValue().equals(ROW_STATUS_ACTIVE))
                    bSend = prepareTableReq.addAttribute(ACC_CLIENT_ROW_STATUS,
                                                         0,
                                                         PRIMARY_SERVER_INDEX,
                                                         ROW_STATUS_NOT_IN_SERVICE, 0);
            }
            else
            {
                bSend = prepareTableReq.addAttribute(ACC_CLIENT_ROW_STATUS,
                                                     0,
                                                     PRIMARY_SERVER_INDEX,
                                                     ROW_STATUS_CREATE_AND_WAIT, 0);
            }
        }

        if (m_template.getBackupAccServer().isEnabled())
        {
            if (existingConfig.getValue(ACC_CLIENT_ROW_STATUS,
                                        0,
                                        BACKUP_SERVER_INDEX, value))
            {
                if (value.getValue().equals(ROW_STATUS_ACTIVE))
                    bSend = prepareTableReq.addAttribute(ACC_CLIENT_ROW_STATUS,
                                                         0,
                                                         BACKUP_SERVER_INDEX,
                                                         ROW_STATUS_NOT_IN_SERVICE, 0);
            }
            else
            {
                bSend = prepareTableReq.addAttribute(ACC_CLIENT_ROW_STATUS,
                                                     0,
                                                     BACKUP_SERVER_INDEX,
                                                     ROW_STATUS_CREATE_AND_WAIT, 0);
            }
        }

        // When no status needs changing, the set is skipped and the servers are written at once
        // (the else branch).
        if (bSend)
        {
            NWSnmpEventInterface    handler = new NWSnmpEventInterface()
            {
                public void handleSnmpEvent(NWSnmpEvent event)
                {
                    if (!event.getRequest().getRequestContainsAnyError())
                    {
                        configureRadiusServers();
                    }
                    else
                    {
                        handleRequestError(event.getRequest(), m_target,
                                           m_cbData, m_queue);
                        completed(m_target, m_cbData, m_queue);
                    }
                }
            };

            setDataAsync(prepareTableReq, handler, null);
        }
        else
        {
            configureRadiusServers();
        }
    }

    /**
     * Builds a single set request for every enabled server: address, port and shared secret at
     * that server's row index. General settings are added at index "0" only when enabled in the
     * template.
     */
    private void configureRadiusServers()
    {
        NWRequest   req = createRequest();
        String      ipAddress;
        String      port;
        String      secret;
        String      timeout;
        String      retries;

        if (m_template.getPrimaryAuthServer().isEnabled())
        {
            ipAddress = m_template.getPrimaryAuthServer().toString();
            req.addAttribute(AUTH_SERVER_ADDRESS, 0,
                             PRIMARY_SERVER_INDEX, ipAddress, 0);
            port = Integer.toString(m_template.getPrimaryAuthPort().getValue());
            req.addAttribute(AUTH_CLIENT_SERVER_PORT_NUMBER, 0,
                             PRIMARY_SERVER_INDEX, port, 0);
            // The secret goes through an ASCII octet string, and its string form is what is sent.
            secret = (stringToOctet(m_template.getPrimaryAuthSecret().getValue())).toString();
            req.addAttribute(AUTH_SHARED_SECRET, 0,
                             PRIMARY_SERVER_INDEX, secret, 0);
        }

        if (m_template.getBackupAuthServer().isEnabled())
        {
            ipAddress = m_template.getBackupAuthServer().toString();
            req.addAttribute(AUTH_SERVER_ADDRESS, 0,
                             BACKUP_SERVER_INDEX, ipAddress, 0);
            port = Integer.toString(m_template.getBackupAuthPort().getValue());
            req.addAttribute(AUTH_CLIENT_SERVER_PORT_NUMBER, 0,
                             BACKUP_SERVER_INDEX, port, 0);
            secret = (stringToOctet(m_template.getBackupAuthSecret().getValue())).toString();
            req.addAttribute(AUTH_SHARED_SECRET, 0,
                             BACKUP_SERVER_INDEX, secret, 0);
        }

        if (m_template.getPrimaryAccServer().isEnabled())
        {
            ipAddress = m_template.getPrimaryAccServer().toString();
            req.addAttribute(ACC_SERVER_ADDRESS, 0,
                             PRIMARY_SERVER_INDEX, ipAddress, 0);
            port = Integer.toString(m_template.getPrimaryAccPort().getValue());
            req.addAttribute(ACC_CLIENT_SERVER_PORT_NUMBER, 0,
                             PRIMARY_SERVER_INDEX, port, 0);
            secret = (stringToOctet(m_template.getPrimaryAccSecret().getValue())).toString();
            req.addAttribute(ACC_SHARED_SECRET, 0,
                             PRIMARY_SERVER_INDEX, secret, 0);
        }
        
        if (m_template.getBackupAccServer().isEnabled())
        {
            ipAddress = m_template.getBackupAccServer().toString();
            req.addAttribute(ACC_SERVER_ADDRESS, 0,
                             BACKUP_SERVER_INDEX, ipAddress, 0);
            port = Integer.toString(m_template.getBackupAccPort().getValue());
            req.addAttribute(ACC_CLIENT_SERVER_PORT_NUMBER, 0,
                             BACKUP_SERVER_INDEX, port, 0);
            secret = (stringToOctet(m_template.getBackupAccSecret().getValue())).toString();
            req.addAttribute(ACC_SHARED_SECRET, 0,
                             BACKUP_SERVER_INDEX, secret, 0);
        }

        // These scalar settings do not depend on any server being enabled. A template with only a
        // timeout enabled still writes it here.
        if (m_template.getAccFailureAction().isEnabled())
        {
            String  action = Integer.toString(m_template.getAccFailureAction().getValue());
            req.addAttribute(ACC_CLIENT_FAILURE_ACTION, 0,
                             "0", action, 0);            
        }

        if (m_template.getSrvRetries().isEnabled())
        {
            retries = Integer.toString(m_template.getSrvRetries().getValue());
            req.addAttribute(GENERAL_CLIENT_MAX_ATTEMPTS, 0,
                             "0", retries, 0);            
        }

        if (m_template.getSrvTimeout().isEnabled())
        {
            timeout = Integer.toString(m_template.getSrvTimeout().getValue());
            req.addAttribute(GENERAL_CLIENT_TIMEOUT, 0,
                             "0", timeout, 0);            
        }

        // Rows are activated once this set returns, even when it failed, so rows that were active
        // go back into service. A failure is reported, and the database is then left as it is.
        NWSnmpEventInterface    handler = new NWSnmpEventInterface()
        {
            public void handleSnmpEvent(NWSnmpEvent event)
            {
                boolean written = !event.getRequest().getRequestContainsAnyError();
                if (!written)
                {
                    handleRequestError(event.getRequest(), m_target,
                                       m_cbData, m_queue);
                }
                finalizeTable(written);
            }
        };

        setDataAsync(req, handler, null);
    }

    /**
     * This sets every enabled server row to active. After a successful set, the database is
     * updated before completion is reported, when the columns were written.
     */
    private void finalizeTable(final boolean written)
    {
        // Every enabled row is set active whatever its earlier status, including rows that
        // prepareTable left alone.
        NWRequest   finalizeTableReq = createRequest();
        boolean     bSend = false;

        if (m_template.getPrimaryAuthServer().isEnabled())
        {
            bSend = finalizeTableReq.addAttribute(AUTH_CLIENT_ROW_STATUS,
                                                  0,
                                                  PRIMARY_SERVER_INDEX,
                                                  ROW_STATUS_ACTIVE, 0);
        }

        if (m_template.getBackupAuthServer().isEnabled())
        {
            bSend = finalizeTableReq.addAttribute(AUTH_CLIENT_ROW_STATUS,
                                                  0,
                                                  BACKUP_SERVER_INDEX,
                                                  ROW_STATUS_ACTIVE, 0);
        }

        if (m_template.getPrimaryAccServer().isEnabled())
        {
            bSend = finalizeTableReq.addAttribute(ACC_CLIENT_ROW_STATUS,
                                                  0,
                                                  PRIMARY_SERVER_INDEX,
                                                  ROW_STATUS_ACTIVE, 0);
        }

        if (m_template.getBackupAccServer().isEnabled())
        {
            bSend = finalizeTableReq.addAttribute(ACC_CLIENT_ROW_STATUS,
                                                  0,
                                                  BACKUP_SERVER_INDEX,
                                                  ROW_STATUS_ACTIVE, 0);
        }

        // With no server enabled nothing is sent and the database is not touched. Example: a
        // template with only the timeout enabled skips the prepare set, writes the timeout and
        // completes here.
        if (bSend)
        {
            NWSnmpEventInterface    handler = new NWSnmpEventInterface()
            {
                public void handleSnmpEvent(NWSnmpEvent event)
                {
                    if (!event.getRequest().getRequestContainsAnyError())
                    {
                        // The database changes only when both the column set and this activation
                        // succeeded; a failed column set still activates the rows but skips this.
                        if (written)
                        {
                            updateDatabase();
                        }
                        completed(m_target, m_cbData, m_queue);
                    }
                    else
                    {
                        handleRequestError(event.getRequest(), m_target,
                                           m_cbData, m_queue);
                        completed(m_target, m_cbData, m_queue);
                    }                    
                }
            };

            setDataAsync(finalizeTableReq, handler, null);            
        }
        else
        {
            completed(m_target, m_cbData, m_queue);
        }
    }

    /**
     * Records the template's servers against the node's entry in the RADIUS info. Nothing happens
     * if there is no database, no RADIUS info, or no map item for this node.
     */
    private void updateDatabase()
    {
        DBDatabaseAccessInterface   dba = m_parentContainer.getDatabase();
        // The node is looked up again in the database, so MAC addresses come from its stored
        // record rather than from m_nodeInfo.
        if (dba != null)
        {
            DRRADIUSInfo    radiusInfo = dba.getRADIUSInfo();
            DRNodeInfo      node = (DRNodeInfo)dba.getMapItem((DRNodeID)m_nodeInfo.getId());
            if (radiusInfo != null &&
                node != null)
            {
                List            macAddresses = node.getMacAddresses();
                DRMacAddress    mac;
                DRIpAddress     server;
    
                for (Iterator macIterator = macAddresses.listIterator();
                     macIterator.hasNext(); )
                {
                    // Each MAC is updated for every enabled server. Example: a node with two MACs
                    // and both auth servers enabled makes four updateRadiusInfo calls.
                    mac = (((DRMacAddressInfo)macIterator.next()).getMacAddress());
    
                    // service: 1 = auth, 0 = acct; mode: 0 = primary, 1 = backup
                    if (m_template.getPrimaryAuthServer().isEnabled())
                    {
                        server = m_template.getPrimaryAuthServer().getValue();
                        updateRadiusInfo(radiusInfo, server, mac, 1, 0);
                    }
    
                    if (m_template.getBackupAuthServer().isEnabled())
                    {
                        server = m_template.getBackupAuthServer().getValue();
                        updateRadiusInfo(radiusInfo, server, mac, 1, 1);
                    }
    
                    if (m_template.getPrimaryAccServer().isEnabled())
                    {
                        server = m_template.getPrimaryAccServer().getValue();
                        updateRadiusInfo(radiusInfo, server, mac, 0, 0);
                    }
    
                    if (m_template.getBackupAccServer().isEnabled())
                    {
                        server = m_template.getBackupAccServer().getValue();
                        updateRadiusInfo(radiusInfo, server, mac, 0, 1);
                    }
                }
            }
        }
    }

    /**
     * Acts only when no server is stored for this mac, service and mode, or when the stored
     * address differs from the template's. The old client entry is removed and the new server is
     * added.
     */
    private void updateRadiusInfo(DRRADIUSInfo info, DRIpAddress server,
                                  DRMacAddress mac, int service, int mode)
    {
        String  oldServer = info.getServer(mac, service, mode);
 
        if (oldServer == null ||
            !oldServer.equals(server.toString()))
        {
            // Checked before addServer, so it tells whether the address was known as a server
            // before this change.
            boolean bServer = info.isServer(server.toString());
            info.removeClient(mac, service, mode);
            info.addServer(mac, server.toString(), service, mode);
            DBDatabaseAccessInterface   dba = m_parentContainer.getDatabase();
            // The monitoring call needs the address to map to a known node, to be new as a server,
            // and isMonitoringEnabled to return true.
            DRNodeID    serverID = dba.getNodeID(server);
            if (serverID != null &&
                !bServer &&
                SDToolkit.getMOM().isMonitoringEnabled(serverID))
            {
                SDToolkit.getMOM().enableMonitoring(serverID);
            }
        }
    }

    /**
     * Reads only the authentication row status column, so accounting rows do not affect the
     * answer. The reply goes to this call's own target, callback data and queue.
     */
    public void getRadiusEnabled(RadiusServersEventInterface target, Object cbData,
                                 CMCommandQueue queue)
    {
        NWRequest   req = createRequest();
        req.addAttribute(AUTH_CLIENT_ROW_STATUS, -1, "0", null, 0);
        getDataAsync(req, new GetRadiusEnabledHandler(target, cbData, queue), m_queue);
    }

    /*
     * Internal class to handle the getRadiusEnabled response.
     * If success, return true if AuthClientRowStatus contains "active"
     *              (that is, at least one server is configured).
     *         fail, return false
     */
    protected class GetRadiusEnabledHandler implements NWSnmpEventInterface
    {
        /**
         * These fields shadow the outer class's ones, so the event reaches the caller of
         * getRadiusEnabled and not the target of applyFeatureTemplate.
         */
        private RadiusServersEventInterface m_target;
        private Object                      m_cbData;
        private CMCommandQueue              m_queue;

        protected GetRadiusEnabledHandler(RadiusServersEventInterface target,
                                          Object cbData, CMCommandQueue queue)
        {
            super();
            m_target = target;
            m_cbData = cbData;
            m_queue = queue;
        }

        public void handleSnmpEvent(NWSnmpEvent event)
        {
            NWRequest   req = event.getRequest();
            int         error;
            Boolean     result;

            if (!req.getRequestContainsAnyError())
            {
                // Error 0 marks success; the result stays false unless an active row is found.
                error = 0;
                result = new Boolean(false);

                NWValueInfo value = new NWValueInfo();
                // Starting from an empty index and moving to each returned index walks the column
                // row by row. Example: row 1 notInService and row 2 active gives true on the
                // second pass.
                String      index = "";
                String      status;
                
                while (req.nextGoodValue(AUTH_CLIENT_ROW_STATUS,
                                         0,
                                         index, value))
                {
                    status = value.getValue();
                    index = value.getIndex();
                    if (status.equals(ROW_STATUS_ACTIVE))
                    {
                        result = new Boolean(true);
                        break;
                    }
                }
            }

            else
            {
                // Obtain error code.
                error = getFailReason(req);
                // A failed request always reports false, together with the error code from
                // getFailReason.
                result = new Boolean(false);

                // report errors other than timeouts (12) to the log
                if (error != 12)
                {
                    if (s_logger.isEnabledFor(Level.ERROR))
                    {
                        s_logger.error("SNMP Request failed: " +
                                       req.debugPrint(null, -2));
                    }
                }
            }

            // construct an event and deliver to the target.
            m_target.handleRadiusServersEvent(new RadiusServersEvent(m_target, m_cbData,
                                                                     m_queue, error, result));
        }
    }

    /**
     * Converts the string to an ASCII octet string; returns null if the
     * encoding is not supported.
     */
    public NWOctetString stringToOctet(String text)
    {
        byte[]  octetBytes;
        try
        {
            octetBytes = text.getBytes("US-ASCII");
            return new NWOctetString(octetBytes);
        }
        catch (UnsupportedEncodingException e)
        {
            // US-ASCII is a charset that every Java platform must support, so this branch is not
            // expected to run.
            return null;
        }
    }
}
