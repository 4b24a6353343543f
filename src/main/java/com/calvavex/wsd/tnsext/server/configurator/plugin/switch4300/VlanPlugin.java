package com.calvavex.wsd.tnsext.server.configurator.plugin.switch4300;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.PluginDataList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A Switch4300 VLAN Plugin
 */
public class VlanPlugin extends SNMPPlugin
{
    private static final int IFSTACK_PAUSE_TIME = 100;

    private static final int INIT_WAIT_TIME = 100;

    private static final int INIT_RETRY_TIME = 100;

    // some SNMP strings
    /** Index for Tables */
    private static final String TABLE_INDEX = "index";

    /** MIB Names */
    private static final String MIB_VLANNAME = "dot1qVlanStaticName";
    private static final String MIB_STATICPORTS = "dot1qVlanStaticEgressPorts";
    private static final String MIB_ROWSTATUS = "dot1qVlanStaticRowStatus";
    private static final String MIB_PVID = "dot1qPvid";
    private static final String MIB_INGRESSFILTER = "dot1qPortIngressFiltering";
    private static final String MIB_GVRPSTATUS = "dot1qPortGvrpStatus";

    /** Values */
    private static final String VAL_CREATEANDGO = "createAndGo";
    private static final String VAL_READY = "ready";
    /**
     * This placeholder is stored when a column returned fewer values than there are rows.
     * doSet does not send it back to the device.
     */
    private static final String VAL_NOTAVAILABLE = "n/a";

    private static final String[] COLS_VLANTABLE =
    { TABLE_INDEX, MIB_VLANNAME, MIB_STATICPORTS, };

    private static final String[] COLS_PORTTABLE =
    { TABLE_INDEX, MIB_PVID, MIB_INGRESSFILTER, MIB_GVRPSTATUS, };

    /** PCM FILENAME + PATH for Switch4300 VLAN OBJECT DEFINITION*/
    private static final String PCM_FILE = "switch4300/Switch4300Vlan";

    /** The device we are dealing with */
    private Device m_device;

    /** The plugin data list */
    private PluginDataList m_data;

    private ConfigurableTable m_vlanTable;
    private ConfigurableTable m_portTable;

    private List m_warnings = new ArrayList();

    /**
     * m_data holds the same two table objects, VLAN first and port second. Filling the tables
     * therefore fills m_data, and setData relies on that order.
     */
    public VlanPlugin()
    {
        m_vlanTable = new ConfigurableTable(COLS_VLANTABLE);
        m_portTable = new ConfigurableTable(COLS_PORTTABLE);

        m_data = new PluginDataList();
        m_data.add(m_vlanTable);
        m_data.add(m_portTable);
    }

    public void initialize(Hashtable attribs) throws AgentPluginException
    {
        // nothing ATM
    }

    public void doGet(Device dev) throws AgentPluginException
    {
        // populatePortTable needs the device's index helper.
        m_device = dev;
        BaseApi_NWRequestInterface req = createRequest(PCM_FILE, dev);
        // remove 0 indecies as they are used to create new rows
        req.setRemoveZeroTableIndex();
        for (int i = 0; i < COLS_VLANTABLE.length; i++)
        {
            if (!COLS_VLANTABLE[i].equals(TABLE_INDEX))
            {
                req.addAttribute(COLS_VLANTABLE[i], -1, "0", null, 0);
            }
        }
        get(req);
        // populate vlanTable
        populateVlanTable();
        // read port info
        req.clear();
        for (int i = 0; i < COLS_PORTTABLE.length; i++)
        {
            if (!COLS_PORTTABLE[i].equals(TABLE_INDEX))
            {
                req.addAttribute(COLS_PORTTABLE[i], -1, "0", null, 0);
            }
        }
        get(req);
        req.setRemoveZeroTableIndex();

        populatePortTable();
    }

    public void doSet(Device dev) throws AgentPluginException
    {
        IAIndexAbstractionHelper helper = dev.getIAHelper();

        BaseApi_NWRequestInterface req = createRequest(PCM_FILE, dev);
        req.setRemoveZeroTableIndex();
        // see what VLANs exist on device
        req.clear();
        req.addAttribute(MIB_VLANNAME, -1, "0", null, 0);
        get(req);

        // These are the VLAN indices already on the device, or null when there are none.
        List existingVlans = getIndecesFor(MIB_VLANNAME);
        // set static VLAN names and port entries
        for (int i = 0; i < m_vlanTable.getNumRows(); i++)
        {
            String index = m_vlanTable.getValue(TABLE_INDEX, i);
            // create if VLAN does not exist
            if (existingVlans == null || !existingVlans.contains(index))
            {
                req.clear();
                // Only missing VLANs are created. The name is set for every row, whether the VLAN
                // existed or not.
                req.addAttribute(MIB_ROWSTATUS, 0, index, VAL_CREATEANDGO, 0);
                set(req);

                
            }
            String vlanName = m_vlanTable.getValue(MIB_VLANNAME, i);
            // set new  VLAN name  (make sure VLAN exists)
            req.clear();
            req.addAttribute(MIB_VLANNAME, 0, index, vlanName, 0);
            set(req);
        }

        // setport data
        for (int i = 0; i < m_portTable.getNumRows(); i++)
        {
            String absIndex = m_portTable.getValue(TABLE_INDEX, i);
            // Port rows are keyed by abstract index. A row whose port is not on the target device
            // is skipped.
            IAAbstractEntity port = helper.getFromAbstrIndex(absIndex);
            if (port == null)
            {
                continue;
            }
            String bridgePort = port.getBridgePort();

            req.clear();
            for (int j = 0; j < COLS_PORTTABLE.length; j++)
            {
                String attribute = COLS_PORTTABLE[j];
                if (!attribute.equals(TABLE_INDEX))
                {
                    String value = m_portTable.getValue(attribute, i);
                    // Port attributes are indexed by bridge port, not ifIndex.
                    if (!VAL_NOTAVAILABLE.equals(value))
                    {
                        req.addAttribute(attribute, 0, bridgePort, value, 0);
                    }
                }
            }
            set(req);
        } 

        // Set the static ports
        req.clear();
        // Egress ports are written last, in one request, after every VLAN row exists and the port
        // settings are applied.
        for (int i = 0; i < m_vlanTable.getNumRows(); i++)
        {
            String index = m_vlanTable.getValue(TABLE_INDEX, i);
            String value = m_vlanTable.getValue(MIB_STATICPORTS, i);
            if (!VAL_NOTAVAILABLE.equals(value))
            {
                req.addAttribute(MIB_STATICPORTS, 0, index, value, 0);
            }
        }
        set(req);
    }

    public void setData(Object data) throws AgentPluginException
    {
        m_data = (PluginDataList) data;
        // Only a two-element list replaces the tables. Otherwise m_data changes but doSet keeps
        // using the previous tables, so getData and doSet work on different data.
        if (m_data.size() == 2)
        {
            m_vlanTable = (ConfigurableTable) m_data.get(0);
            m_portTable = (ConfigurableTable) m_data.get(1);

        }
    }

    /**
     * getData 
     *
     * @return the plugin data list holding the VLAN and port tables
     * @exception AgentPluginException
     */
    public Object getData() throws AgentPluginException
    {
        return m_data;
    }

    /**
     * Fills the VLAN table from the values read by the last GET.
     */
    private void populateVlanTable()
    {
        List indeces = getIndecesFor(MIB_VLANNAME);
        // One Hashtable is reused for every row. Each pass overwrites all its keys.
        Hashtable row = new Hashtable();
        if (indeces != null)
        {
            for (int y = 0; y < indeces.size(); y++)
            {
                for (int x = 0; x < COLS_VLANTABLE.length; x++)
                {
                    String attribute = COLS_VLANTABLE[x];
                    List values = getValuesFor(attribute);
                    String value;
                    if (COLS_VLANTABLE[x].equals(TABLE_INDEX))
                    {
                        value = (String) indeces.get(y);
                    }
                    else
                    {
                        // A VLAN column may hold fewer values than there are VLAN name indeces.
                        if ((values != null) && (y < values.size()))
                        {
                            value = (String) values.get(y);
                        }
                        else
                        {
                            value = VAL_NOTAVAILABLE;
                        }
                    }
                    row.put(attribute, value);
                }
                m_vlanTable.addRow(row);
            }
        }
    }

    private void populatePortTable()
    {
        List indeces =  getIndecesFor(MIB_PVID);
        Hashtable row = new Hashtable();
        IAIndexAbstractionHelper helper = m_device.getIAHelper();

        if (indeces != null)
        {
            for (int y = 0; y < indeces.size(); y++)
            {
                for (int x = 0; x < COLS_PORTTABLE.length; x++)
                {
                    String attribute = COLS_PORTTABLE[x];
                    List values = getValuesFor(attribute);
                    String value;
                    if (COLS_PORTTABLE[x].equals(TABLE_INDEX))
                    {
                        value = (String) indeces.get(y);
                        // now convert to an absRef
                        IAAbstractEntity port = helper.getFromBridgePort(value);
                        value = port.getAbstrIndex();
                    }
                    else
                    {   // the column may hold fewer values than there are indeces;
                        // this if just passes through the port data that is present
                        if ((values.size() > 0) &&(y < values.size()))
                        {
                            value = (String) values.get(y);
                        } 
                        else
                        {    
                            value = VAL_NOTAVAILABLE;
                        }
                    }
                    row.put(attribute, value);
                }
                m_portTable.addRow(row);
            }
        }
    }

}
