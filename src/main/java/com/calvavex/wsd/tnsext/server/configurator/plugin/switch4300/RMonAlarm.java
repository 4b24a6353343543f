package com.calvavex.wsd.tnsext.server.configurator.plugin.switch4300;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This plugin reads all RMon Alarm information from a switch.  When a row is
 * created, a new unique index is assigned by this plugin.
 */
public class RMonAlarm extends SNMPPlugin
{
    /**
     * Logging is guarded by isEnabledFor, so message text is built only when the level is enabled.
     */
    private static Logger s_logger =
        Logger.getLogger(RMonAlarm.class.getName());

    /** The name of the MIB from which this plugin draws its data */
    private static final String PCMFILE = "standard/StandardRmonAlarm";

    /** SNMP status and specification strings */
    private static final String MIB_INDEX = "alarmIndex";
    private static final String MIB_STATUS = "alarmStatus";
    private static final String MIB_INTERVAL = "alarmInterval";
    private static final String MIB_VARIABLE = "alarmVariable";
    private static final String MIB_SAMPLETYPE = "alarmSampleType";
    private static final String MIB_STARTUP = "alarmStartupAlarm";
    private static final String MIB_RAISETHRESH = "alarmRisingThreshold";
    private static final String MIB_FALLTHRESH = "alarmFallingThreshold";
    private static final String MIB_RAISEVENT = "alarmRisingEventIndex";
    private static final String MIB_FALLEVENT = "alarmFallingEventIndex";
    private static final String MIB_OWNER = "alarmOwner";

    /**
     * alarmStatus values written by doSet. A row is created with CREATE, filled, then switched to
     * VALID, and rows are removed with DELETE.
     */
    private static final String VAL_VALID = "1";
    private static final String VAL_CREATE = "2";
    private static final String VAL_CHANGE = "3";
    private static final String VAL_DELETE = "4";

    /**
     * alarmIndex and alarmStatus are left out, so saved rows carry no device index and doSet
     * assigns fresh ones. COLUMNS[0] must stay a column every alarm row has, because doGet uses it
     * to decide whether rows exist and how many.
     */
    private static final String[] COLUMNS = { MIB_INTERVAL, MIB_VARIABLE,
                                              MIB_SAMPLETYPE, MIB_STARTUP,
                                              MIB_RAISETHRESH, MIB_FALLTHRESH,
                                              MIB_RAISEVENT, MIB_FALLEVENT,
                                              MIB_OWNER
                                            };

    /**
     * These prefixes are matched with indexOf(...) == 0, i.e. "starts with". ifEntry,
     * etherStatsEntry and ifMauAutoNegEntry OIDs end in the ifIndex. ifMauEntry OIDs end in
     * ifIndex followed by the MAU index.
     */
    private static final String OID_IFENTRY = "1.3.6.1.2.1.2.2.1";
    private static final String OID_ETHERSTATSENTRY = "1.3.6.1.2.1.16.1.1.1";
    private static final String OID_IFMAUENTRY = "1.3.6.1.2.1.26.2.1.1";
    private static final String OID_IFMAUAUTONEGENTRY = "1.3.6.1.2.1.26.5.1.1";

    private ConfigurableTable m_table;
    /** The list of warnings recorded during the GET/SET */
    private List m_warnings;

/******************************************************************************/

    public RMonAlarm()
    {
        // A failure here ends the whole JVM with status 0 rather than reporting to the caller.
        try
        {
            m_table = new ConfigurableTable(COLUMNS);
            m_warnings = new ArrayList(1);
        }
        catch(Exception e)
        {
            if ( s_logger.isEnabledFor(Level.INFO) )
                s_logger.log(Level.INFO,
                             "An error occured initialising the RMonAlarms " +
                             "Plugin",
                             e );
            throw new IllegalStateException("An error occured initialising the RMonAlarms Plugin: " + e, e);
        }
    } // End of RMonAlarm()

/******************************************************************************/

    /**
     * Retrieves the configuration of any nodes for which one is present.  As
     * this plugin understands the RMON data, it replaces any absolute
     * references to OIDs representing types of interfaces on the Switch4300
     * with abstract references.  This allows a configuration captured from one
     * Switch4300 to be restored to another.
     *
     * @param dev The device on which the plugin shall implement its magic.
     * @exception AgentPluginException
     */
    public void doGet(Device dev) throws AgentPluginException
    {
        // The table is cleared before the device is read. On an SNMP error, or when there are no
        // alarms, getData returns an empty table rather than stale rows.
        try
        {
            // Clear the table as we start
            m_table.clearTable();

            BaseApi_NWRequestInterface req =
                BaseApi_NWFactory.createRequest(
                    SNMPPlugin.getMIBPath(PCMFILE),
                    dev.getIP(),
                    dev.getReadCommunity(),
                    dev.getWriteCommunity());

            // Only the COLUMNS attributes are requested. The alarm index itself is not read.
            for ( int y = 0; y < COLUMNS.length; y++)
            {
                String curColumn = COLUMNS[y];
                req.addAttribute(curColumn, -1, "0", null, 0);
            }

            // Call the GET method
            get(req);

            // This throws before any row is added, leaving the table empty.
            if( m_reqError )
                throw new AgentPluginException(getSnmpErrorsString());

            // Check whether the get produced any entries in the alarm table
            if (getValuesFor(COLUMNS[0]) == null)
            {
                String warning = "There were no RMon alarms present to backup";

                // Add a warning to the list of warnings
                m_warnings.add(warning);

                if ( s_logger.isEnabledFor(Level.INFO) )
                    s_logger.log(Level.INFO, warning);

                return;
            }

            // Create a table of name-value pairs
            for( int x = 0; x < getValuesFor(COLUMNS[0]).size(); x++ )
            {
                Hashtable values = new Hashtable();

                for ( int y = 0; y < COLUMNS.length; y++ )
                {
                    String curColumn = COLUMNS[y];
                    String value = (String)getValuesFor(curColumn).get(x);

                    // Check if the value is an OID (ie, alarmVariable)
                    if (curColumn.equals(MIB_VARIABLE))
                        value = createAbstractOID(value, dev.getIAHelper());

                    values.put(curColumn, value);
                }

                m_table.addRow(values);
            }

            return;
        }
        // An error occured
        catch ( InvalidConfigurableTableException e )
        {
            String message = "An error occured creating the alarm table";

            // Add a warning to the list of warnings
            m_warnings.add(message);

            // Include the table exception in the error message
            message = message + ": " + e;

            if ( s_logger.isEnabledFor(Level.ERROR) )
                s_logger.log(Level.ERROR, message, e);
        }
        // An error occured
        catch ( InvalidRowOperationException e )
        {
            String message =
                        "An error occured creating a row in the alarm table";

            // Add a warning to the list of warnings
            m_warnings.add(message);

            // Include the row exception in the error message
            message = message + ": " + e;

            if ( s_logger.isEnabledFor(Level.ERROR) )
                s_logger.log(Level.ERROR, message, e);
        }
    } // End of doGet()

/******************************************************************************/

    /**
     * Replaces any native OIDs with an abstract alternative.
     *
     * @param oldOID The native OID to be replaced
     * @param helper Maps ifIndexes to abstract entities
     * @return The OID with its ifIndex replaced by the abstract index, or the
     * original OID if no replacement was made
     */
    private String createAbstractOID(String oldOID, IAIndexAbstractionHelper helper )
    {
        // OIDs matching none of the prefixes are returned unchanged. So is any OID whose ifIndex
        // has no entity in the helper.
        String newOID = oldOID;

        // If the native OID contains any references to RMON stats, 'cut the
        // index out'
        if ( (oldOID.indexOf(OID_ETHERSTATSENTRY) == 0) ||
             (oldOID.indexOf(OID_IFENTRY) == 0) ||
             (oldOID.indexOf(OID_IFMAUAUTONEGENTRY) == 0) )
        {
            // For example, "1.3.6.1.2.1.2.2.1.10.5" gives baseOID "1.3.6.1.2.1.2.2.1.10." and
            // ifIndex "5". The result is baseOID followed by the abstract index for ifIndex 5.
            String baseOID = oldOID.substring(0,
                                oldOID.lastIndexOf('.') + 1);

            // Get the ifIndex from the OID (anything from the last '.' to the
            // end of the string)
            String ifIndex = oldOID.substring(baseOID.length(),
                                oldOID.length());

            IAAbstractEntity entity =
                helper.getFromIfIndex(ifIndex);

            if (entity != null)
                newOID = baseOID + entity.getAbstrIndex();
        }

        // If the OID contains a reference to a row in the IfMauTable
        else if (oldOID.indexOf(OID_IFMAUENTRY) == 0)
        {
            // For example, "1.3.6.1.2.1.26.2.1.1.4.5.1" first gives "1.3.6.1.2.1.26.2.1.1.4.5".
            // The next line cuts that back to "1.3.6.1.2.1.26.2.1.1.4.", mauIndex becomes ".1"
            // (dot included) and ifIndex becomes "5".
            String baseOID = oldOID.substring(0, oldOID.lastIndexOf('.'));

            // Obtain the entire index with the trailing '.' (will be different
            // depending of the order of the indeces within the Variable's OID)
            baseOID = oldOID.substring(0, baseOID.lastIndexOf('.') + 1);

            // Take another position marker at the first part of the index
            // (IfMauIndex)
            String mauIndex = oldOID.substring(oldOID.lastIndexOf('.'));

            // Calculate the difference between the end of the string and the
            // base OID to get the ifIndex
            String ifIndex = oldOID.substring(baseOID.length(),
                                oldOID.lastIndexOf('.'));

            IAAbstractEntity entity =
                helper.getFromIfIndex(ifIndex);

            // The MAU index is kept as-is. Only the ifIndex arc is abstracted.
            if (entity != null)
                newOID = baseOID + entity.getAbstrIndex() + mauIndex;
        }

        return newOID;
    } // End of createAbstractOID()

/******************************************************************************/

    /**
     * Restores any persisted configuration to the device to which this plugin
     * is targeted.  As with doGet(), this plugin understands the RMON data, so
     * it replaces any references to abstract OIDs with valid native OIDs for
     * the target device.  Indeces are replaced with freshly-generated SNMP
     * indeces.
     *
     * @param dev The device for which configuration is to be restored
     * @exception AgentPluginException
     */
    public void doSet(Device dev)
        throws AgentPluginException
    {
        // The existing indices are read first for two reasons. New rows must avoid them, and they
        // are the rows deleted once the restore has succeeded.
        try
        {
            // Contains any of the pre-existing indeces on that device
            List takenIndeces = new ArrayList(200);
            // This is null when the device has no alarms. Nothing is deleted in that case.
            List origIndexecs;

            BaseApi_NWRequestInterface req =
                BaseApi_NWFactory.createRequest(
                    SNMPPlugin.getMIBPath(PCMFILE),
                    dev.getIP(),
                    dev.getReadCommunity(),
                    dev.getWriteCommunity());

            // We just want indeces in the alarm table, so we'll get each one
            // existing here
            req.addAttribute(MIB_INDEX, -1, "0", null, 0);

            // Call the GET method
            get(req);

            // Get the list of alarm indeces currently on the device
            origIndexecs = getValuesFor(MIB_INDEX);

            // Add all the indeces to the list of taken ones
            if (origIndexecs != null)
                takenIndeces.addAll(origIndexecs);

            // Get out now if there is no alarm table to restore
            if (m_table == null)
                return;

            // Loop through each row in the alarm table provided in the setData
            // call
            for (int y = 0; y < m_table.getNumRows(); y++)
            {
                // Clear the previous web-request object
                req.clear();

                // The generator is reseeded for every row. Rows created within the same
                // millisecond get the same sequence, but takenIndeces still keeps each chosen
                // index distinct.
                Random rnd = new Random( System.currentTimeMillis() );
                // Candidates run from 1 to 65534 (nextInt(65534) yields 0..65533). They are
                // compared as strings against the device's indices. If every value in that range
                // were taken, the loop would not end.
                Integer n = null;

                // Keep generating a new index until we have one that isn't on
                // the switch
                while ( n == null || takenIndeces.contains(n.toString()) )
                    n = new Integer(rnd.nextInt(65534) + 1);

                // Add the new index to the list of indeces taken on the device
                takenIndeces.add(n.toString());

                // Create the new row (the row is in a 'not ready' state after
                // this command)
                req.addAttribute(MIB_STATUS, 0,
                             n.toString(), VAL_CREATE, 0);
                set(req);

                //----

                // Clear the original request to work on other items
                req.clear();

                for ( int x = 0; x < COLUMNS.length; x++ )
                {
                    // Get the next column name and value from the RMON alarm
                    // configuration
                    String curCol = COLUMNS[x];
                    // alarmVariable is converted back from abstract to native using the target
                    // device's helper.
                    String value = m_table.getValue(curCol, y);

                    // Update the value if it happens to be an abstract OID
                    if (curCol.equals(MIB_VARIABLE))
                        value = createAbsoluteOID(value, dev.getIAHelper());

                    req.addAttribute(curCol, 0, n.toString(), value, 0);
                }

                set(req);

                // An error stops the restore here. Rows already made valid stay on the device, and
                // the original rows are not deleted.
                if (m_reqError)
                    throw new AgentPluginException("SNMP error(s): " +
                        getSnmpErrorsString());

                //-------------------------

                // Make the instance valid again; clear the original request to
                // work on other items
                req.clear();

                // Setting VALID activates the alarm once all its columns are written.
                req.addAttribute(MIB_STATUS, 0,
                             n.toString(), VAL_VALID, 0);
                set(req);

                if (m_reqError)
                    throw new AgentPluginException("SNMP error(s): " +
                        getSnmpErrorsString());
            }

            // Remove each instance (specifying the original indeces) in the
            // alarm table.  The instances will have by now been copied across
            // to the target device
            req.clear();

            // All original rows are deleted together in one request, and only after every row has
            // been restored. The fresh indices never clash with these rows, so the restored rows
            // are never removed.
            if (origIndexecs != null)
            {
                for (int i = 0; i < origIndexecs.size(); i++)
                {
                    // Get the original index from the list of original indeces
                    String curIndex = (String)origIndexecs.get(i);

                    // Remove the row simply by specifying the DELETE
                    // operation
                    req.addAttribute(MIB_STATUS, 0,
                              curIndex, VAL_DELETE, 0);
                }

                set(req);
            }

            if (m_reqError)
                throw new AgentPluginException("SNMP error(s): " +
                    getSnmpErrorsString());

            return;
        }
        // An error occured
        catch ( InvalidConfigurableTableException e )
        {
            String message = "An error occured creating the alarm table";

            // Add a warning to the list of warnings
            m_warnings.add(message);

            // Include the table exception in the error message
            message = message + ": " + e;

            if ( s_logger.isEnabledFor(Level.ERROR) )
                s_logger.log(Level.ERROR, message, e);
        }
        // An error occured
        catch ( InvalidRowOperationException e )
        {
            String message =
                        "An error occured creating a row in the alarm table";

            // Add a warning to the list of warnings
            m_warnings.add(message);

            // Include the row exception in the error message
            message = message + ": " + e;

            if ( s_logger.isEnabledFor(Level.ERROR) )
                s_logger.log(Level.ERROR, message, e);
        }
    } // End of doSet()

/******************************************************************************/

    /**
     * Replaces any abstract OIDs with a native alternative.
     *
     * @param oldOID The abstract OID being replaced with a native one
     * @param helper Maps abstract indexes to entities
     * @return The OID with its abstract index replaced by the ifIndex, or the
     * original OID if no replacement was made
     */
    private String createAbsoluteOID(String oldOID, IAIndexAbstractionHelper helper )
    {
        // Without an abstract token, or without a matching entity, the OID is returned unchanged.
        String newOID = oldOID;
        String baseOID = "";
        String abstractIndex = "";
        String mauIndex = "";

        // Boolean to denote whether the OID references an entry from the
        // interfaceMauTable (this involves an extra position calculation to
        // obtain the proper value for the OID)
        boolean ifMauEntry = false;

        // Get the position of the abstract index to the end of the OID - this
        // will terminate the base OID string + the first index
        int absIndexPos;

        // Check if the OID contains an abstract index term (PORT, TRUNK,
        // SERIAL, MGMT, VLAN, VLT or DOT1Q)
        if ( ((absIndexPos = oldOID.indexOf("PORT")) != -1) ||
             ((absIndexPos = oldOID.indexOf("TRUNK")) != -1) ||
             ((absIndexPos = oldOID.indexOf("SERIAL")) != -1) ||
             ((absIndexPos = oldOID.indexOf("MGMT")) != -1) ||
             ((absIndexPos = oldOID.indexOf("VLAN")) != -1) ||
             ((absIndexPos = oldOID.indexOf("VLT")) != -1) ||
             ((absIndexPos = oldOID.indexOf("DOT1Q")) != -1) )
        {
            // baseOID runs up to the start of the token and keeps its trailing '.'.
            baseOID = oldOID.substring(0, absIndexPos);

            // If this OID specifies the IfMauTable, pick off the last index as
            // this table requires and extra index
            if (baseOID.indexOf(OID_IFMAUENTRY) == 0)
            {
                // For an ifMauEntry OID such as base + "<abstract>.1", mauIndex is ".1" and
                // abstractIndex is everything between the token start and the last '.'.
                mauIndex = oldOID.substring(oldOID.lastIndexOf('.'));

                // Extract the abstract index (this should be a PORT, TRUNK,
                // MGMT, SERIAL or VLAN - etc)
                abstractIndex = oldOID.substring(absIndexPos,
                                                 oldOID.lastIndexOf('.'));

                ifMauEntry = true;
            }
            else
                // Extract the abstract index (this should be a PORT, TRUNK,
                // MGMT, SERIAL or VLAN - etc)
                abstractIndex = oldOID.substring(absIndexPos);
        }

        // Get the equivalent ifIndex for the supplied abstract index
        IAAbstractEntity entity =
            helper.getFromAbstrIndex(abstractIndex);

        // For non-MAU OIDs mauIndex stays empty, so only baseOID + ifIndex is produced.
        if (entity != null)
            newOID = baseOID + entity.getIfIndex() + mauIndex;

        return newOID;
    } // End of createAbsoluteOID()

/******************************************************************************/

    /**
     * Stores data from a stored state.  This allows a configuration to be
     * 'pushed' to the plugin from an external source.
     *
     * @param data The data we wish to use to implement our configuration
     * @exception AgentPluginException
     */
    public void setData(Object data)
        throws AgentPluginException
    {
        // The reference passed in is stored, not copied. A later doGet on this instance clears and
        // refills that same object.
        m_table = (ConfigurableTable)data;
    } // End of setData()

/******************************************************************************/

    /**
     * Makes data, retrieved from the target device, available to be persisted
     * to a storage mechanism or to be processed by some other invoking class
     *
     * @return the alarm table
     * @exception AgentPluginException
     */
    public Object getData()
        throws AgentPluginException
    {
        // The live table is returned. Later doGet calls change what the caller holds.
        return m_table;
    } // End of getData()

/******************************************************************************/

    /**
     * Provides some indication of how successful the plugin is.  This method
     * is used to determine whether there were any 'soft' failures in the
     * data processing stage.
     *
     * @return a boolean value flagging whether there were any warnings
     */
    public boolean thereWereWarnings()
    {
        // Nothing here clears m_warnings, so warnings accumulate across doGet and doSet calls on
        // one instance.
        return m_warnings.size() > 0;
    } // End of thereWereWarnings()

/******************************************************************************/

    /**
     * Returns the list of warnings encountered during the plugin execution
     *
     * @return a list containing the warnings encountered during plugin
     * execution.  Each element of the list is a String object.
     */
    public List getWarnings()
    {
        return m_warnings;
    } // End of getWarnings()

} // End of class RMonAlarm
