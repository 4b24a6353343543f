/*
 * Builds a table that maps each abstract index of a stackable device to its interface index and
 * bridge port, using SNMP data read from the device. populateIndexHelper fetches six MIB columns
 * in one GET and turns their rows into port, trunk, management and serial entities. It registers
 * these entities with the device's index abstraction helper, then writes one table row per entity.
 * doGet and doSet both run this same read, and getData hands the resulting table to callers.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd.gsa;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAMgmtEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAPortEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IASerialPortEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IATrunkEntity;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AbstractIndex extends SNMPPlugin
{
    /**
     * The logger is named after this class; classForName resolves the class on first use and
     * caches it in abstractIndexClass.
     */
    private static Logger s_logger = Logger.getLogger(
            (AbstractIndex.abstractIndexClass == null
                    ? AbstractIndex.abstractIndexClass = classForName("com.calvavex.wsd.tnsext.server.configurator.plugin.wsd.gsa.AbstractIndex")
                    : AbstractIndex.abstractIndexClass).getName());
    
    /**
     * A trunk's bridge port number is whatever follows this prefix in its ifSpecific value.
     */
    protected static final String DOT1D_TP_PORT_TABLE = "1.3.6.1.2.1.17.4.4.1.1.";
    /**
     * A row counts as a trunk when ifType comes back either as this name or as the numeric string
     * below, so both forms of the value are matched.
     */
    protected static final String TRUNK_IF_TYPE_NAME = "ieee8023adLag";
    protected static final String TRUNK_IF_TYPE_VALUE = "161";
    
    /**
     * Taken from the device on each populate; entities are added to it and later read back by type
     * to fill the table.
     */
    IAIndexAbstractionHelper m_iah;
    /**
     * Column order matters: addEntitesToTable fills abstractIndex, ifIndex and bridgePort by
     * position in this array.
     */
    private static final String[] COLUMNS = { "abstractIndex", "ifIndex", "bridgePort" };
    private ConfigurableTable m_table;
    private List m_warnings;
    
    public AbstractIndex()
    {
        m_warnings = new Vector();
        
        try
        {
            // If table creation fails, the error is only logged at debug level and m_table stays
            // null; getData then returns an empty table instead.
            m_table = new ConfigurableTable(COLUMNS);
        }
        catch (InvalidConfigurableTableException ictex)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, ictex.getMessage(), ictex);
        }
    }
    
    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.ConfiguratorPlugin#doGet(com.calvavex.wsd.tnsext.server.configurator.entity.Device)
     */
    public void doGet(Device dev) throws AgentPluginException
    {
        populateIndexHelper(dev);
    }
    
    
    /**
     * Walks the device's port, trunk and unit interfaces, registers them with
     * the device's index abstraction helper and rebuilds the index table.
     */
    protected void populateIndexHelper(Device dev) throws AgentPluginException
    {
        // The helper and table are refreshed on every call, so the table reflects only the latest
        // read.
        m_iah = dev.getIAHelper();
        m_table.clearTable();
        
        // request
        BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(getMIBPath("wsd/absindex"),
                dev.getIP(), dev.getReadCommunity(),
                dev.getWriteCommunity());
        // All six columns are requested in one GET and read back below by attribute name.
        req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);
        req.addAttribute("ifType", -1, "0", null, 0);
        req.addAttribute("ifSpecific", -1, "0", null, 0);
        req.addAttribute("stackUnitMgmtInterface", -1, "0", null, 0);
        req.addAttribute("stackUnitSlipMgmtInterface", -1, "0", null, 0);
        req.addAttribute("prConIfIndex", -1, "0", null, 0);
        req.addAttribute("prConIfIndexBridgePort", -1, "0", null, 0);
        
        // get returns true on failure, which takes the else branch and throws
        // AgentPluginException.
        boolean error = get(req);
        
        if (!error)
        {
            // ports
            List unitPorts = getIndecesFor("prConIfIndex");
            List ifIndexes = getValuesFor("prConIfIndex");
            List bridgePorts = getValuesFor("prConIfIndexBridgePort");
            String unitPort;
            String bridgePort; 
            String ifIndex;
            
            // The row indexes and the two value lists must line up position by position; entry i
            // of each describes the same unit port.
            for (int i = 0; i < unitPorts.size(); i++)
            {   
                unitPort = (String) unitPorts.get(i);
                bridgePort = (String) bridgePorts.get(i);
                ifIndex = (String) ifIndexes.get(i);

                IAPortEntity port = new IAPortEntity(unitPort);
                port.setIfIndex(ifIndex);
                port.setBridgePort(bridgePort);
                m_iah.addEntity(port);
            }
            
            // trunks
            int trunkCount = 0;
            // ifIndexes is reused here: the row indexes of ifSpecific are the interface indexes,
            // and ifTypes is read at the same positions.
            ifIndexes = getIndecesFor("ifSpecific");
            List ifSpecifics = getValuesFor("ifSpecific");
            List ifTypes = getValuesFor("ifType");
            
            String ifType;
            
            for (int i = 0; i < ifIndexes.size(); i++)
            {
                ifType = (String) ifTypes.get(i);
                if (ifType.equals(TRUNK_IF_TYPE_NAME) || 
                        ifType.equals(TRUNK_IF_TYPE_VALUE))
                {
                    trunkCount ++;
                    ifIndex = (String) ifIndexes.get(i);

                    // Trunks are numbered by the order in which they are found, not by ifIndex;
                    // the third matching row becomes trunk "3".
                    IATrunkEntity trunk = new IATrunkEntity(Integer.toString(trunkCount));
                    trunk.setIfIndex(ifIndex);
                    
                    String ifSpecific = (String) ifSpecifics.get(i);
                    // For example, the prefix followed by "25" yields bridge port "25"; a value
                    // without the prefix leaves the trunk without a bridge port.
                    if (ifSpecific.startsWith(DOT1D_TP_PORT_TABLE))
                    {
                        bridgePort = ifSpecific.substring(
                                DOT1D_TP_PORT_TABLE.length(), ifSpecific.length());
                        
                        trunk.setBridgePort(bridgePort);
                    }
                    
                    m_iah.addEntity(trunk);                    
                }                
            }
            
            // unit ports
            List units = getIndecesFor("stackUnitMgmtInterface");
            List mgmtIfIndex = getValuesFor("stackUnitMgmtInterface");
            List serialIfIndex = getValuesFor("stackUnitSlipMgmtInterface"); 
            String unit;
            String mgmtIf;
            String serialIf;
            
            // Each stack unit yields two entities with the same unit key: one for its management
            // interface and one for its serial management interface.
            for (int i = 0; i < units.size(); i++)
            {   
                unit = (String) units.get(i);
                mgmtIf = (String) mgmtIfIndex.get(i);
                serialIf = (String) serialIfIndex.get(i);

                IAMgmtEntity mgmt = new IAMgmtEntity(unit);
                mgmt.setIfIndex(mgmtIf);
                m_iah.addEntity(mgmt);
                
                IASerialPortEntity serial = new IASerialPortEntity(unit);
                serial.setIfIndex(serialIf);
                m_iah.addEntity(serial);
            }
            
            // A fresh table replaces the cleared one, and rows are grouped by type in the order
            // PORT, TRUNK, SERIAL, MGMT.
            m_table = new ConfigurableTable(COLUMNS);
            addEntitesToTable("PORT");
            addEntitesToTable("TRUNK");
            addEntitesToTable("SERIAL");
            addEntitesToTable("MGMT");
            
        }
        else        
            throw new AgentPluginException ("SNMP error");
        
    }

    /**
     * Adds a table row for every registered entity of the given type.
     */
    protected void addEntitesToTable(String type)
    {
        // Rows are added in the order the helper returns entities of this type.
        ArrayList entities = m_iah.getAllOfType(type);
        IAAbstractEntity entity;
        
        for (int i = 0; i < entities.size(); i++)
        {
            entity = (IAAbstractEntity) entities.get(i);
            Hashtable values = new Hashtable();
            
            // A null field becomes an empty string, so every row carries all three columns.
            if (entity.getAbstrIndex() != null)
                values.put(COLUMNS[0], entity.getAbstrIndex());
            else
                values.put(COLUMNS[0], "");
            
            if (entity.getIfIndex() != null)
                values.put(COLUMNS[1], entity.getIfIndex());
            else
                values.put(COLUMNS[1], "");
            
            if (entity.getBridgePort() != null)
                values.put(COLUMNS[2], entity.getBridgePort());
            else
                values.put(COLUMNS[2], "");
            
            m_table.addRow(values);
        }
    }
    
    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.ConfiguratorPlugin#doSet(com.calvavex.wsd.tnsext.server.configurator.entity.Device)
     */
    public void doSet(Device dev) throws AgentPluginException
    {
        // A set does not write to the device; it re-reads the index data exactly as doGet does.
        populateIndexHelper(dev);
    }
    
    /**
     * Does nothing, Index Abstraction sets no data
     *  
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.ConfiguratorPlugin#setData(java.lang.Object)
     */
    public void setData(Object data) throws AgentPluginException {}
    
    /**
     * Returns empty ConfigurableTable if nothing has been read from the network,
     * otherwise contains the list of AbstractIndex entries for the host
     * 
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.ConfiguratorPlugin#getData()
     */
    public Object getData() throws AgentPluginException
    {
        // m_table is null only when the constructor failed to create it.
        Object retVal = m_table;
        
        if (retVal == null)
            retVal = new ConfigurableTable();
        
        return retVal;
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.plugin.ConfiguratorPlugin#thereWereWarnings()
     */
    public boolean thereWereWarnings()
    {
       return m_warnings.size() > 0; 
    }
    
    public List getWarnings()
    {
       return m_warnings; 
    }
    
    static Class abstractIndexClass; /* synthetic field */
    
    /**
     * Wraps a ClassNotFoundException in a NoClassDefFoundError, so a missing class fails as an
     * unchecked error.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
