package com.calvavex.wsd.tnsext.server.configurator.plugin.switch4300;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The Mirror Port Plugin allows the configuration of the mirror ports on a
 * Switch 4300. Activity on the mirrored port is copied to the sniffer port.
 * Here are the corresponding MIB fields:
 * <ul>
 * <li>
 * <code>portMirrorSnifferPort</code></li>
 * <li>
 * <code>portMirrorMirroredPort</code></li>
 * <li>
 * <code>portMirrorStatus</code></li>
 * </ul>
 */
public class MirrorPortPlugin extends SNMPPlugin
{

    private final static Logger s_logger = Logger.getLogger(MirrorPortPlugin.class.getName());

    // Constants on the Switch 4300 for reporting values for the Sniffer &
    // mirrored ports
    private static final String MIB_SNIFFERPORT = "portMirrorSnifferPort";

    private static final String MIB_MIRROREDPORT = "portMirrorMirroredPort";

    private static final String MIB_MIRRORSTATUS = "portMirrorStatus";

    private static final String VAL_NOTAVAILABLE = "n/a";

    private static final String VAL_ZERO = "0";

    private static final String[] COLUMNS =
    { MIB_MIRRORSTATUS, MIB_SNIFFERPORT, MIB_MIRROREDPORT };

    private static final String PCM_FILE = "switch4300/Switch4300PortMirror";

    private ConfigurableTable m_table;

    private List m_warnings;

    @Override
    public void initialize(Hashtable attribs) throws AgentPluginException
    {
        try
        {
            m_table = new ConfigurableTable(COLUMNS);
            // Starts empty.
            m_warnings = new ArrayList(0);
        } catch (InvalidConfigurableTableException e)
        {
            if( s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,"Error creating table: ",e);
            }
            throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL,
                                           "Failed to create the port mirror table");
        }
    }

    @Override
    public void doGet(Device dev) throws AgentPluginException
    {
        m_table.clearTable();
        // Create the PCM accessor object
        BaseApi_NWRequestInterface req = createRequest(PCM_FILE, dev);

        // Fill out the columns needing only 1 unit tag
        for (int i = 0; i < COLUMNS.length; i++)
        {
            String attribute = COLUMNS[i];
            // All three are scalars, read at instance "0".
            req.addAttribute(attribute, 0, VAL_ZERO, null, 0);
        }

        // Fill out the table with all of the info
        get(req);

        // Grab the real data from the Switch 4300 into a single row;
        // the port values are translated from IfIndex to abstract index
        Hashtable rowData = new Hashtable();
        for (int i = 0; i < COLUMNS.length; i++)
        {
            String attribute = COLUMNS[i];
            String value = getValueFor(attribute);
            // Save the rows into the Hashtable as
            // Key (the column from above) and the value returned from
            // this get()
            if( attribute.equals(MIB_SNIFFERPORT) || attribute.equals(MIB_MIRROREDPORT) )
            {
                // The device reports ports by IfIndex, while the table shows abstract indexes. An
                // IfIndex with no known entity is shown as "n/a".
                IAAbstractEntity port = dev.getIAHelper().getFromIfIndex(value);
                if( port == null )
                    value = VAL_NOTAVAILABLE;
                else
                    value = port.getAbstrIndex();
            }       
            // The table always holds exactly one row.
            rowData.put( attribute, value );
        }

        try
        {
            // Add the row to the standard table
            m_table.addRow(rowData);
        } catch (InvalidRowOperationException e)
        {
            if( s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,"doGet() - Error adding row to table: ",e);
            }
        }
        catch( InvalidConfigurableTableException ictx )
        {
            if( s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR,"doGet() - Error adding row to table: ",ictx);
            }
        }
    }

    @Override
    public void doSet(Device dev) throws AgentPluginException
    {
        // Create a request over to the PCM file
        BaseApi_NWRequestInterface req = createRequest(PCM_FILE, dev);
        // Only row 0 is read, matching the single row doGet builds.
        String sniffer = m_table.getValue(MIB_SNIFFERPORT, 0);
        String mirror = m_table.getValue(MIB_MIRROREDPORT, 0);
        String status = m_table.getValue(MIB_MIRRORSTATUS, 0);
        // A port read back as "n/a" by doGet leads here, so such a row writes back only its
        // status, and only under the check below.
        if( sniffer == null || mirror == null || sniffer.equals(VAL_NOTAVAILABLE) || mirror.equals(VAL_NOTAVAILABLE) )
        {
            // If the user doesn't put any value in the source or destination fields,
            // the ports are not set; only the status may be applied
            req.addAttribute(MIB_SNIFFERPORT, 0, VAL_ZERO, null, 0);
            req.addAttribute(MIB_MIRROREDPORT, 0, VAL_ZERO, null, 0);
            get(req);
            String currSniffer = getValueFor(MIB_SNIFFERPORT);
            String currMirror = getValueFor(MIB_MIRROREDPORT);
            // If both the current source and destination are set (not zero), apply the status
            if( currSniffer != null && currMirror != null && !currSniffer.equals(VAL_ZERO) && !currMirror.equals(VAL_ZERO) )
            {
                // Drops the port attributes that were just read, so the SET carries only the
                // status.
                req.clear();
                req.addAttribute(MIB_MIRRORSTATUS, 0, VAL_ZERO, status, 0);
                set(req);
            }
            // else do nothing
        }
        else
        {
            IAAbstractEntity snifferPort = dev.getIAHelper().getFromAbstrIndex(sniffer);
            IAAbstractEntity mirrorPort  = dev.getIAHelper().getFromAbstrIndex(mirror);
            
            // Ports are written as bridge ports, not as abstract indexes or IfIndexes. If either
            // abstract index is unknown, the ports are left unchanged but the status is still
            // written below.
            if( snifferPort != null && mirrorPort != null )
            {
                // Stick the values from the Configurable Table into the SNMP request
                req.addAttribute(MIB_SNIFFERPORT, 0, VAL_ZERO,
                         snifferPort.getBridgePort(), 0);
                req.addAttribute(MIB_MIRROREDPORT, 0, VAL_ZERO,
                         mirrorPort.getBridgePort(), 0);
    
                set(req);
                // The ports are set first and the status is sent afterwards as a separate SET.
                req.clear();
            }
            req.addAttribute(MIB_MIRRORSTATUS, 0, VAL_ZERO, status, 0);
            set(req);
        }
    }

    @Override
    public void setData(Object data) throws AgentPluginException
    {
        // Replaces the whole table. Anything other than a ConfigurableTable fails the cast.
        m_table = (ConfigurableTable) data;
    }

    @Override
    public Object getData() throws AgentPluginException
    {
        return m_table;
    }
    
    public boolean thereWereWarnings()
    {
        return m_warnings.size() > 0;
    }
    
    public List getWarnings()
    {
        return m_warnings;
    }
}
