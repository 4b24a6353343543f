/*
 * Reads network settings for each management and serial management interface of a device over SNMP
 * and holds them as table rows. doGet takes these interfaces from the device's index abstraction
 * helper and requests four network columns per interface, keyed by its ifIndex, in one request. It
 * then builds one row per interface, filling Index with the abstract index the helper maps from
 * the returned ifIndex. getData returns the table; doSet and setData do nothing.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarning;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarningType;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;

import java.util.Hashtable;
import java.util.List;

public class NetworkPlugin extends SNMPPlugin
{

    private static final String MIB = new String("wsd/wsdnetwork");
    private static final String INDEX = new String("Index");
    private static final String MIB_IPADDRESS = new String("netConfigIPAddress");

    private static final String VAL_STATUS = new String("1");
    private static final String VAL_NOTAVAILABLE = new String("notAvailable");


    /**
     * Index is filled locally from the index helper and is not requested from the device; the
     * other four names are the SNMP attributes fetched per interface.
     */
    private static final String[] COLUMNS = new String[] {
            INDEX,
            MIB_IPADDRESS,
            "netConfigSubnetMask",
            "extNetConfigDefaultGateway",
            "extNetConfigBootP"
    };

    private ConfigurableTable m_data;

    public NetworkPlugin()
    {
        super();

        m_data = new ConfigurableTable(COLUMNS);
    }

    public void doGet(Device device)
            throws AgentPluginException
    {
        // Emptied first so that a repeated doGet does not keep rows from the previous read.
        m_data.clearTable();

        // build list of all mgmt entities from the interface helper
        List mgmtInterfaces = device.getIAHelper().getAllOfType("SERIAL");
        // MGMT entities are inserted at position 0, ahead of the SERIAL entities, and the row
        // order follows this list.
        mgmtInterfaces.addAll(0, device.getIAHelper().getAllOfType("MGMT"));
        IAAbstractEntity mgmtInterface;

        // iterate over all entities to build AP request
        BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(MIB),
                                                                        device.getIP(), device.getReadCommunity(), device.getWriteCommunity());
        for (int y = 0; y < mgmtInterfaces.size(); y++)
        {
            mgmtInterface = (IAAbstractEntity) mgmtInterfaces.get(y);

            String index = mgmtInterface.getIfIndex();

            // Each interface adds four attributes, so two MGMT entities and one SERIAL entity give
            // a request of twelve attributes.
            for (int x = 0; x < COLUMNS.length; x++)
            {
                String curColumn = COLUMNS[x];

                // add the column to the request
                if (!curColumn.equals(INDEX))
                    req.addAttribute(curColumn, 0, index, null, 0);
            }
        }

        // get the results
        get(req);
        String key, value;

        Hashtable values = new Hashtable();
        // Results are read back by position y, so the y-th value of each column is taken to belong
        // to the y-th interface in the order the request was built.
        for (int y = 0; y < mgmtInterfaces.size(); y++)
        {
            values.clear();
            // now iterate over all columns and put values into the table
            for (int x = 0; x < COLUMNS.length; x++)
            {
                key = COLUMNS[x];

                if (key.equals(INDEX))
                {
                    // The instance index returned for netConfigIPAddress is an ifIndex, which the
                    // helper maps back to its entity to get the abstract index.
                    String ifIndex = (String) getIndecesFor(MIB_IPADDRESS).get(y);
                    mgmtInterface = device.getIAHelper().getFromIfIndex(ifIndex);
                    value = mgmtInterface.getAbstrIndex();
                }
                // other values
                else
                    value = (String) getValuesFor(key).get(y);

                values.put(key, value);
            }

            try
            {
                m_data.addRow(values);
            }
            catch (InvalidRowOperationException e)
            {
                // A row the table rejects is skipped and reported as a warning, and the read goes
                // on with the next interface.
                AgentPluginWarning apWarning = new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null);
                reportWarning(apWarning);
            }
        }
    }


    public void doSet(Device device)
    {
    }

    public void setData(Object data)
    {
    }

    public Object getData()
            throws AgentPluginException
    {
        return m_data;
    }
}
