package com.calvavex.wsd.tnsext.server.agentupdate.versionlookup;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUDeviceTypeData;
import com.calvavex.wsd.tnsext.shelf.util.Pathnames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Singleton that answers which agents may run on which devices from the agent database, caching
 * lookups per part number. addAgent, updateAgent, removeAgent, setChecksum and liveUpdateInitiated
 * clear the caches so later lookups reread the database.
 */
public class AUVersionLookup
{

    private static Logger s_logger = Logger.getLogger(AUVersionLookup.class.getName());

    private DBUtility m_dbUtil;


    /**
     * Created on the first getInstance call. The constructor also syncs the device table from
     * DeviceList.xml.
     */
    private static AUVersionLookup s_this;
    /**
     * States returned by get3CNumberState. Only VALID numbers feed support and agent lookups.
     * MGMT_CARD is picked out by get3CNumbers and isUnitSupported. SKIP and INVALID are dropped.
     */
    private static final int VALID = 0;
    private static final int INVALID = 1;
    private static final int SKIP = 2;
    private static final int MGMT_CARD = 3;

    // cache the results of various queries
    private HashMap m_partNoToAgentHash = new HashMap();
    /**
     * The map above maps a part number and presence flag to the ArrayList of agents built by
     * getSupportedAgents(String, boolean). This one maps a part number to a Boolean and is filled
     * only by isDeviceSupported(device). clearCaches empties both.
     */
    private HashMap m_deviceSupported = new HashMap();

    private AUVersionLookup()
    {
	if (s_logger.isEnabledFor(Level.DEBUG))
	{
	    s_logger.log(Level.DEBUG, "Opening Version Lookup agent db");
	}

	m_dbUtil = DBUtility.getInstance();

        // sync the db with the device list
        File f = FileFind.findFile("com/calvavex/wsd/tnsext/server/agentupdate/DeviceList.xml");
        // Without the device list file on the search path, the sync is skipped and the existing
        // table is used as is.
        if (f != null)
        {
            PopulateDB.syncDBWithDeviceFile(f);
        }
    }

    public static AUVersionLookup getInstance()
    {
	if (s_this == null)
	{
	    s_this = new AUVersionLookup();
	}

	return s_this;
    }

    /*
     * Close all the active connections to the database
     */
    public void closeConnection()
    {
	m_dbUtil.closeConnection();
    }

    /*
     * Get an session wide list of the devices that are supported.
     */
    public Vector getSupportedDevices() throws DBException
    {
	Vector devices = new Vector();
        Connection conn = m_dbUtil.getConnection();

	try
        {
            Statement stmt = conn.createStatement();
            ResultSet results = stmt.executeQuery("select * from DeviceData");

            // describe the columns of the device table
            ResultSetMetaData rsmd = results.getMetaData();

            // One line per column: label, name and type name. The first column also gets whether
            // it auto-increments.
            StringBuffer buf = new StringBuffer();
            int numCols = rsmd.getColumnCount();
            for (int i = 1; i <= numCols; i++)
            {
                buf.append(rsmd.getColumnLabel(i));
                buf.append(", ");
                buf.append(rsmd.getColumnName(i));
                buf.append(", ");
                buf.append(rsmd.getColumnTypeName(i));

                if (i == 1)
                {
                    buf.append(", ");
                    buf.append(rsmd.isAutoIncrement(i));
                }

                buf.append("\n");
            }

            // set it
            AUDeviceTypeData.setMetaData(buf);

            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, AUDeviceTypeData.printMetaData());
            }

	    // Columns are read by name, so renaming any of them in DeviceData breaks this mapping.
	    while (results.next())
	    {
                AUDeviceTypeData device = new AUDeviceTypeData();
                device.setSysOID(results.getString("SysOID"));
		device.set3CPartNumber(results.getString("_3CPartNumber"));
                device.setNeedBackup(results.getBoolean("NeedBackup"));
                device.setDevicePluginName(results.getString("DevicePluginName"));
                device.setAgentPluginName(results.getString("AgentPluginName"));
                device.setRuleValidationPlugin(results.getString("RuleValidationPluginName"));
                device.setDescription(results.getString("Description"));

                devices.add(device);
	    }

            results.close();
	    stmt.close();
        }
	catch (Exception e)
        {
	    // Any failure is logged and the devices read so far are returned, possibly none.
	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, "AUVersionLookup.getSupportedDevices exception " +
                             e.getMessage(), e);
	    }
	}

        return devices;
    }

    /**
     * Checks if all the components of the device are supported
     *
     * @param device the device info
     * @return true if all units have a supported 3CNumber
     */
    public boolean isDeviceSupported(BaseApi_DBDeviceInterface device)
        throws DBException
    {
        // if no units are supported, then we consider the device unsupported
        boolean ret = true;
        List partNums = getSupported3CNumbers(device);

        // An empty list of supported numbers gives false.
        ret = partNums.size() > 0;

        String partNum = null;
        Boolean isSupported = null;

        for (int i = 0; i < partNums.size(); i++)
        {
            partNum = (String) partNums.get(i);
            isSupported = (Boolean) m_deviceSupported.get(partNum);
            if (isSupported == null)
            {
                // Only supported results are cached. An uncached unsupported part stops the loop
                // before the put, so it is looked up again on the next call.
                if (isDeviceSupported(partNum))
                {
                    ret = true;
                }
                else
                {
                    ret = false;
                    break;
                }

                m_deviceSupported.put(partNum, new Boolean(ret));
            }
            else
            {
                ret = isSupported.booleanValue();
            }
        }

        return ret;
    }

    /**
     * Checks if a unit is supported.
     * A management card is considered supported even when its
     * 3CNumber is not in the device table.
     *
     * @param _3CNumber the 3cnumber
     * @return true if supported or an mgmt card
     */
    public boolean isUnitSupported(String _3CNumber)
        throws DBException
    {
        boolean isSupported = false;

        isSupported = isDeviceSupported(_3CNumber);
        if (isSupported == false)
        {
            // A unit absent from the device table still counts as supported when it is a
            // management card. The database is queried first; the state list is only a fallback.
            int state = get3CNumberState(_3CNumber);
            if (state == MGMT_CARD)
            {
                isSupported = true;
            }
        }

        return isSupported;
    }

    /*
     * Checks if a certain device is supported using the supplied 3CNumber.
     */
    public boolean isDeviceSupported(String _3CNumber) throws DBException
    {
	Connection c = m_dbUtil.getConnection();
        boolean ret = true;

	try
        {
            Statement stmt = c.createStatement();
	    // escapeSql doubles quotes. A null number passes through, and string concatenation inserts
	    // the text null.
	    String q = "SELECT * FROM DeviceData WHERE [_3CPartNumber] = '" +
                escapeSql(_3CNumber) + "'";
            ResultSet results = stmt.executeQuery(q);
            // Supported means at least one DeviceData row has exactly this part number. Any
            // exception inside the query is logged and turned into false rather than thrown.
            ret = results.next();
            stmt.close();
        }
	catch (Exception e)
        {
	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, "AUVersionLookup.isDeviceSupported(" +
                             _3CNumber + "): Error", e);
	    }
            ret = false;
	}

        return ret;
    }

    /*Currently there is only one device that cannot be downgraded*/
    public boolean isDeviceDowngradeable(BaseApi_DBDeviceInterface device)
    {
	boolean canBeDowngraded = true;

	// Only this part number, compared ignoring case, is non-downgradeable. A null number counts as
	// downgradeable.
	if ((device.get3CNumber() != null) 
		&& (device.get3CNumber().equalsIgnoreCase("3C17100")))
	    canBeDowngraded = false;

	return canBeDowngraded;
    }

    /* Currently there is only one device that needs to be DHCP only, in order
       to be upgraded */
    public boolean isDeviceDHCPOnly(BaseApi_DBDeviceInterface device)
    {
	boolean mustBeDHCPOnly = false;

	// Returns false for every device, including one with a null number, and true only for this one
	// part number, compared ignoring case.
	if ((device.get3CNumber() != null)
		&& (device.get3CNumber().equalsIgnoreCase("3CRWE80096A")))
	    mustBeDHCPOnly = true;

	return mustBeDHCPOnly;
    }

    /*
     * Make a query and process the resulting agents
     */
    private void processAgentQuery(String query, List agents)
        throws DBException
    {
        Connection conn = m_dbUtil.getConnection();

	try
        {
            Statement stmt = conn.createStatement();

	    // The query must return every AgentData column read below plus AgentDataID, so only
	    // selects of whole AgentData rows fit.
	    ResultSet results = stmt.executeQuery(query);
            String tftpDir = Pathnames.getTFTPBinPath();

	    while (results.next())
	    {
                AUAgentData agent = new AUAgentData();
		agent.setFileName(results.getString("FileName"));
		agent.setVersion(results.getString("Version"));
		agent.setUpdateTimeEstimate(results.getInt("UpgradeTimeEstimate"));
		agent.setChecksum(results.getString("Checksum"));
		agent.setIsMultiPart(results.getBoolean("IsMultiPart"));
		agent.setNumberOfParts(results.getInt("NumberOfParts"));
		agent.setPartNum(results.getInt("PartNumber"));
		agent.setFeatureDescr(results.getString("FeatureDescr"));
		agent.setFeatureDescrURL(
                    results.getString("FeatureDescrURL"));
		agent.setReleaseNotesFilename(
                    results.getString("RelNotesURL"));
		agent.setBugFixURL(results.getString("BugFixURL"));
		agent.setVersionReplaces(
                    results.getString("VersionReplaces"));
		agent.setMinFlashMem(results.getString("MinFlash"));
		agent.setHardwareRev(results.getString("HardwareRev"));

                // Runs a second query per row on the same connection while this result set is
                // still open.
                List compatableParts = getAgent3CPartNumbers(results.getInt("AgentDataID"));
                agent.set3CPartNumbers(compatableParts);

                // check if the file is present
                agent.setLocallyAvailable(new File(tftpDir, agent.getFileName()).exists() &&
                                          (agent.getChecksum() != null));

		agents.add(agent);
	    }

            results.close();
	    stmt.close();
        }
        catch (DBException dce)
        {
            throw dce;
        }
        catch (SQLException se)
        {
            throw new DBException(DBException.GENERAL, se);
        }
	catch (Exception e)
        {
	    // Anything other than a database error is logged and swallowed, leaving agents partly
	    // filled.
	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, "AUVersionLookup.processAgentQuery: " +
                             e.getMessage(), e);
	    }
	}
    }

    /*
     * Check if any of the agents in the database is locally available
     */
    public boolean areAgentsPresent() throws DBException
    {
        boolean ret = false;

        try
        {
            ArrayList agents = new ArrayList();
            processAgentQuery("SELECT * FROM AgentData",
                              agents);

            for (int i = 0; i < agents.size(); i++)
            {
                if (((AUAgentData) agents.get(i)).isLocallyAvailable())
                {
                    ret = true;
                    break;
                }
            }
        }
        catch (SQLException e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "AUVersionLookup.areAgentsPresent err ", e);
            }

            throw new DBException(DBException.GENERAL, e);
        }

        return ret;
    }

    /*
     * Get all the agents in the database.
     */
    public Vector getAllAgents() throws DBException
    {
        Vector agents = new Vector();
        // No presence filter: agents are returned whether or not their file is on disk.
        String query = "select distinct AgentData.* from AgentData;";

        processAgentQuery(query, agents);
	return agents;
    }

    /**
     * Get the list of latest agents supported by the given device.
     * This method works by NOT regarding units as independent
     * items to be managed but as parts of a whole.
     *
     * Agents are also ensured to be locally available.
     *
     * @param device the device to check
     * @return a list of AUAgentData items
     * @exception DBException in case of error
     */
    public List getLatestAgents(BaseApi_DBDeviceInterface device) throws DBException
    {
        return getLatestAgents(device, true);
    }

    /**
     * Get the list of latest agents supported by the given device
     * This method works by NOT regarding units as independent
     * items to be managed but as parts of a whole.
     *
     * @param device the device information
     * @param ensurePresence true if the agents should be locally available
     * @return a list of AUAgentData items.
     * @exception DBException in case of error
     */
    public List getLatestAgents(BaseApi_DBDeviceInterface device, boolean ensurePresence)
        throws DBException
    {
        // The result stays empty when the device has no supported numbers, the first unit has no
        // agents, or no version is shared by all units.
        List ret = new ArrayList();
        List partNums = getSupported3CNumbers(device);

        if (partNums.size() > 0)
        {
            // get the agents supported by the first item
            String mainNum = (String) partNums.get(0);
            List mainAgents = getSupportedAgents(mainNum, ensurePresence);

            // sort them so we don't start with something very old
            Collections.sort(mainAgents, Collections.reverseOrder());

            if (mainAgents.size() > 0)
            {
                if (partNums.size() > 1)
                {
                    // get each of the other unit's agents
                    List[] otherAgents = new List[partNums.size() - 1];

                    for (int i = 0; i < otherAgents.length; i++)
                    {
                        otherAgents[i] = getSupportedAgents((String) partNums.get(i + 1),
                                                            ensurePresence);
                    }

                    // check which is the latest version common to all agents
                    // thru all the just sorted main agents
                    for (int i = 0; i < mainAgents.size(); i++)
                    {
                        AUAgentData mainAgent = (AUAgentData) mainAgents.get(i);
                        // ret is replaced on each try. A version missing from any other unit gives
                        // an empty list and the next older version is tried. The winning list
                        // holds the other units' agents in unit order, with the main agent
                        // appended last.
                        ret = getAgentsCommonToVersion(mainAgent.getVersion(), otherAgents);

                        if (ret.size() > 0)
                        {
                            // remember to add the original agent
                            ret.add(mainAgent);
                            break;
                        }
                    }
                }
                else
                {
                    // With a single supported number there is nothing to match against, so the
                    // newest agent is taken alone.
                    ret.add(mainAgents.get(0));
                }
            }
        }

        return ret;
    }

    /**
     * Get all the 3CNumbers that are supported based from the
     * session wide filter list. A part number could either contain
     * INVALID, VALID, SKIP or MGMT_CARD values.
     *
     * A chassis number is returned on its own.
     *
     * @param device the device to test
     * @return an array of valid 3CNumbers
     */
    public List getSupported3CNumbers(BaseApi_DBDeviceInterface device)
    {
        ArrayList ret = new ArrayList();

        // A chassis number is returned on its own and the units are not looked at. A null device
        // 3CNumber is never a chassis number.
        if (isChassisNumber(device.get3CNumber()))
        {
            ret.add(device.get3CNumber());
        }
        else
        {
            BaseApi_DBUnitInterface[] units = device.getUnitInformation();

            if (units != null)
            {
                for (int i = 0; i < units.length; i++)
                {
                    // Only VALID units count. Management cards, the skipped number and empty or
                    // null numbers are left out. Each number is kept once, in unit order.
                    int state = get3CNumberState(units[i].get3CNumber());
                    if (state == VALID)
                    {
                        if (!ret.contains(units[i].get3CNumber()))
                        {
                            ret.add(units[i].get3CNumber());
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Get all the 3CNumbers that are supported based from the
     * session wide filter list.
     *
     * The list is arranged where the first entry is a chassis
     * number or the number of the management card
     *
     * @param device the device to test
     * @return an array of valid 3CNumbers
     */
    public List get3CNumbers(BaseApi_DBDeviceInterface device)
    {
        ArrayList ret = new ArrayList();
        String chassis;

        // get the 3CNumber first
        if (isChassisNumber(device.getPartNumber()))
        {
            chassis = device.getPartNumber();
        }
        else
        {
            if (isChassisNumber(device.get3CNumber()))
            {
                chassis = device.get3CNumber();
            }
            else
            {
                // whatever the 3CNumber is, it will be queried as normal
                chassis = null;
            }
        }

        BaseApi_DBUnitInterface[] units = device.getUnitInformation();

        // These four chassis numbers are returned alone. Any other chassis falls through to the
        // unit scan, where it is only added next to a management card.
        if ((chassis != null) && (chassis.equals("3C13700") || chassis.equals("3C13750") ||
            chassis.equals("3C13754") || chassis.equals("3C13758")))
        {
            ret.add(chassis);
        }
        else if (units != null)
        {
            for (int i = 0; i < units.length; i++)
            {
                int state = get3CNumberState(units[i].get3CNumber());
                if (state == MGMT_CARD)
                {
                    // if the management card is present, then it is picked
                    // on board of the chassis. The number of the mgmt card
                    // should be returned first.
                    ret.clear();
                    // Units before the card are discarded and units after it are not examined.
                    // chassis may be null here and ArrayList keeps the null, so the list can be
                    // [card, null].
                    ret.add(units[i].get3CNumber());
                    ret.add(chassis);
                    break;
                }
                else if (state == VALID)
                {
                    if (!ret.contains(units[i].get3CNumber()))
                    {
                        ret.add(units[i].get3CNumber());
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Get a list of agents for a particular device.
     * It also takes into account the different components of the
     * device, and considers them as a whole system to make sure that
     * all of them are updated together.
     *
     * Note that this method makes sure that the agents returned
     * have been locally found.
     *
     * @param device the device being managed
     * @return a list of AUAgentData[] that can be used for management
     * @exception DBException database problem
     */
    public List getSupportedAgents(BaseApi_DBDeviceInterface device)
        throws DBException
    {
        return getSupportedAgents(device, true);
    }

    /**
     * Get a list of agents for a particular device.
     * It also takes into account the different components of the
     * device, and considers them as a whole system to make sure that
     * all of them are updated together.
     *
     * @param device the device being managed
     * @param ensurePresence return only agents that have been locally found, and have non-null checksum
     * @return a list of AUAgentData[] that can be used for management
     * @exception DBException database problem
     */
    public List getSupportedAgents(BaseApi_DBDeviceInterface device, boolean ensurePresence)
        throws DBException
    {
        List ret = new ArrayList();
        List nums = getSupported3CNumbers(device);

        // Exactly one number: each agent is wrapped in a one-element array so callers get the same
        // AUAgentData[] shape as in the multi-unit case.
        if (nums.size() == 1)
        {
            // since there is only the chassis item to compare
            // then it can be updated independent of other items.
            List l = getSupportedAgents((String) nums.get(0), ensurePresence);
            for (Iterator agentListIter = l.iterator(); agentListIter.hasNext();)
            {
                AUAgentData[] ada = {(AUAgentData) agentListIter.next()};
                ret.add(ada);
            }

            return ret;
        }

        ret = new ArrayList();
        // No supported numbers skips both branches and returns an empty list. Otherwise each entry
        // is an array of agents of one version across all units, with the main unit's agent last.
        // Entries follow the order the database returned them; they are not sorted.
        if (nums.size() > 1)
        {
            // get the agents supported by the first item
            List mainAgents = getSupportedAgents((String) nums.get(0), ensurePresence);

            // get each of the other unit's agents
            List[] otherAgents = new List[nums.size() - 1];

            for (int i = 0; i < otherAgents.length; i++)
            {
                otherAgents[i] = getSupportedAgents((String) nums.get(i + 1),
                                                    ensurePresence);
            }

            // collect the versions common to all agents
            for (int i = 0; i < mainAgents.size(); i++)
            {
                AUAgentData ad = (AUAgentData) mainAgents.get(i);
                List l = getAgentsCommonToVersion(ad.getVersion(), otherAgents);
                if (l.size() > 0)
                {
                    // get this since it has a common version
                    l.add(ad);
                    AUAgentData[] ada = new AUAgentData[l.size()];
                    l.toArray(ada);

                    ret.add(ada);
                }
            }
        }

        return ret;
    }

    /**
     * Get a list of agents that have a specific version number
     * and are similar to a device's components
     *
     * @param device the device to check
     * @param version the version number to look for
     * @return a list of AUAgentData
     */
    public List getSupportedAgents(BaseApi_DBDeviceInterface device, String version)
        throws DBException
    {
        List nums = getSupported3CNumbers(device);

        // get each of the unit's agents
        List[] agents = new List[nums.size()];

        for (int i = 0; i < agents.length; i++)
        {
            // Always filtered to locally available agents. With no supported numbers the array is
            // empty and getAgentsCommonToVersion returns an empty list.
            agents[i] = getSupportedAgents((String) nums.get(i), true);
        }

        // get the agents of the given version common to all units
        return getAgentsCommonToVersion(version, agents);
    }

    /**
     * Get all the part numbers of supported devices
     *
     * @return a list of strings containing the supported devices
     * @throws DBException database problem
     */
    public List getAllSupportedPartNumbers() throws DBException
    {
        ArrayList ret = new ArrayList();
        String query = "SELECT [DeviceData].[_3CPartNumber] " +
            "FROM DeviceData";
        Connection c = m_dbUtil.getConnection();

        try
        {
            Statement stmt = c.createStatement();
            ResultSet rs = stmt.executeQuery(query.toString());
            while (rs.next())
            {
                ret.add(rs.getString("_3CPartNumber"));
            }

            stmt.close();
        }
        catch (SQLException e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "AUVersionLookup.getSupportedPartNumbers err ", e);
            }

            throw new DBException(DBException.GENERAL, e);
        }

        return ret;
    }

    /**
     * Get all the part numbers of compatable devices for
     * a specific agent id
     *
     * @param agentId the id of the agent in the database
     * @return a list of strings containing the supported devices
     * @throws DBException database problem
     */
    private List getAgent3CPartNumbers(int agentId) throws DBException
    {
        ArrayList ret = new ArrayList();
        StringBuffer query = new StringBuffer(64);
        query.append("SELECT [DeviceData].[_3CPartNumber] ");
        query.append("FROM DeviceData INNER JOIN ");
        query.append("RunsOn ON RunsOn.DeviceDataID = DeviceData.DeviceDataID ");
        // agentId is an int, so it is appended without quoting.
        query.append("WHERE RunsOn.AgentDataID = ").append(agentId);

        Connection c = m_dbUtil.getConnection();

        try
        {
            Statement stmt = c.createStatement();
            ResultSet rs = stmt.executeQuery(query.toString());
            while (rs.next())
            {
                ret.add(rs.getString("_3CPartNumber"));
            }

            stmt.close();
        }
        catch (SQLException e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, "AUVersionLookup.getAgent3CPartNumbers err ", e);
            }

            throw new DBException(DBException.GENERAL, e);
        }

        return ret;
    }

    /*
     * Get all the agents that can be run on a particular device (by specifying
     * the 3Cpartnumber).
     */
    public List getSupportedAgents(String _3CPartNumber, boolean ensurePresence)
        throws DBException
    {
        ArrayList agents = new ArrayList();
        // Entries are keyed by part number and ensurePresence, so filtered and unfiltered lists
        // are kept apart until clearCaches empties the map.
        String cacheKey = _3CPartNumber + "|" + ensurePresence;
        Object o = m_partNoToAgentHash.get(cacheKey);

        if (o == null)
        {
            StringBuffer query = new StringBuffer();
            query.append("SELECT distinct AgentData.* FROM DeviceData INNER JOIN ");
            query.append("(AgentData INNER JOIN RunsOn ON [AgentData].[AgentDataID]=");
            query.append("[RunsOn].[AgentDataID]) ON ");
            query.append("[DeviceData].[DeviceDataID]=[RunsOn].[DeviceDataID] ");
            query.append("WHERE [DeviceData].[_3CPartNumber]='");
            query.append(escapeSql(_3CPartNumber));
            query.append("'");

            processAgentQuery(query.toString(), agents);

            // keep only the agents that are locally available
            if (ensurePresence)
            {
                // Walk backwards so removing an entry does not shift the entries still to be
                // checked.
                for (int i = agents.size() - 1; i >= 0; i--)
                {
                    if (!((AUAgentData) agents.get(i)).isLocallyAvailable())
                    {
                        agents.remove(i);
                    }
                }
            }

            // The cached list itself is never handed out. Callers get a shallow clone, so they may
            // remove or reorder entries, which getAgentsCommonToVersion does, but the AUAgentData
            // objects are shared with the cache.
            m_partNoToAgentHash.put(cacheKey, agents);
        }
        else
        {
            agents = (ArrayList) o;
        }

        // return a copy so the caches are not mangled
        return (List) agents.clone();
    }

    /*
     * Add an agent
     */
    public boolean addAgent(String rulesFile)
    {
	if (s_logger.isEnabledFor(Level.DEBUG))
	{
	    s_logger.log(Level.DEBUG, "Not implemented yet");
	}

	return true;
    }

    /*
     * Check if an agent exists
     */
    public boolean doesAgentExist(String filename) throws DBException
    {
        int id = getAgentID(filename);
        boolean ret = false;

        // The agent exists when the filename resolves to an id and that row's Checksum is not the
        // empty string. A NULL checksum also fails, since NOT (NULL = '') is not true in SQL.
        if (id > 0)
        {
	    Connection conn = m_dbUtil.getConnection();

            String stmt = "SELECT * FROM AgentData" +
                " WHERE AgentDataID = " + id +
                " AND NOT Checksum = ''";

            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, stmt);
            }

	    try
	    {
	        Statement st = conn.createStatement();
	        ResultSet results = st.executeQuery(stmt);
		ret = results.next();
		st.close();
	    }
	    catch (SQLException e)
	    {
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
		    s_logger.log(Level.DEBUG, "AUVersionLookup.doesAgentExist " + filename +
				 " SQL err " + e.getMessage(), e);
		}

		throw new DBException(DBException.GENERAL, e);
	    }
        }
	else
	{
	    ret = false;
        }

        return ret;
    }

    /**
     * Find which agent has the given checksum
     *
     * @param checksum the checksum to use for searching
     * @return an agent filename if found
     * @throws DBException database problem
     */
    public String getAgentFilenameFromChecksum(String checksum) throws DBException
    {
	String filename = null;
	Connection conn = m_dbUtil.getConnection();
	String stmt = "SELECT Filename FROM AgentData" +
            " WHERE Checksum = '" + escapeSql(checksum) + "'";

	if (s_logger.isEnabledFor(Level.DEBUG))
	{
	    s_logger.log(Level.DEBUG, stmt);
	}

        try
        {
	    Statement st = conn.createStatement();
	    ResultSet results = st.executeQuery (stmt);

	    // If several agents share the checksum, the last row read wins. No row gives null.
	    while (results.next ())
	    {
		filename = results.getString ("Filename");
	    }

	    results.close ();
	    st.close ();
        }
        catch (SQLException e)
        {
	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, "AUVersionLookup.getAgentFilenameFromChecksum " +
                             checksum + " SQL err " + e.getMessage(), e);
	    }

	    throw new DBException(DBException.GENERAL, e);
	}

        return filename;
    }

    /**
     * This method gets a list of agents common to a particular version
     * in their respective list.
     *
     * @param version the string version number to match
     * @param agents a series of lists of agents version
     * @return A list of agents with the given version, the size of agents
     */
    private List getAgentsCommonToVersion(String version, List[] agents)
    {
        // The result holds one agent per list, in list order; e.g. two lists that both hold
        // version 2.1 give [first list's 2.1, second list's 2.1]. If any list lacks the version
        // the result is empty, and an empty array also gives an empty list. version must not be
        // null while any list has entries, since equals is called on it.
        ArrayList ret = new ArrayList();

        // go thru each list of agents
        for (int n = 0; n < agents.length; n++)
        {
            boolean gotMatch = false;

            // go thru each agent
            for (int j = 0; j < agents[n].size(); j++)
            {
                AUAgentData au = (AUAgentData) agents[n].get(j);

                // check the version number
                if (version.equals(au.getVersion()))
                {
                    ret.add(au);
                    // The matched agent is removed from the caller's list, so the lists passed in
                    // are consumed. Callers rely on getSupportedAgents handing out clones.
                    agents[n].remove(j);
                    gotMatch = true;
                    break;
                }
            }

            // if one fails, then fail everything
            if (!gotMatch)
            {
                ret.clear();
                break;
            }
        }

        return ret;
    }

    // Get the id of the given agent
    private int getAgentID(String filename) throws DBException
    {
	int agentID = 0;
	Connection conn = m_dbUtil.getConnection();

	try
        {
	    Statement stmt = conn.createStatement();
	    ResultSet results = null;
	    // FileName is matched with LIKE, so % and _ in the filename are wildcards. When several
	    // rows match, the id of the last row read is returned. No match, or a non-SQL error (which is
	    // only logged), gives 0, and callers treat 0 as "no such agent". SQL errors raise DBException.
	    String query = "select AgentDataID from AgentData where FileName like '" +
		escapeSql(filename) + "'";

            if (s_logger.isEnabledFor(Level.DEBUG))
            {
                s_logger.log(Level.DEBUG, query);
            }

	    results = stmt.executeQuery(query);

	    while (results.next())
	    {
		agentID = results.getInt ("AgentDataID");
	    }

            results.close ();
	    stmt.close();
	}
	catch (Exception e)
	{
	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, "AUVersionLookup.getAgentID(" + filename +
                             ") error ", e);
	    }

	    if (e instanceof SQLException)
	    {
		throw new DBException(DBException.GENERAL, (SQLException) e);
	    }
	}

	return agentID;
    }

    /**
     * Adds an agent to the database.
     *
     * @param agentData the agent information.
     * @param _3CPartNumber the 3CNumber this agent applies to
     * @return true for OK, false otherwise
     * @throws DBException database problem
     */
    public boolean addAgent(AUAgentData agentData, String _3CPartNumber)
        throws DBException
    {
        boolean status = false;

        ArrayList partNums = new ArrayList(1);
        partNums.add(_3CPartNumber);

        status = addAgent(agentData, partNums);

	return status;
    }

    /**
     * @param agentData the agent information
     * @param partNumbers the 3CNumbers this agent applies to
     * @return true for OK, false otherwise
     * @throws DBException database problem
     */
    public boolean addAgent(AUAgentData agentData, List partNumbers)
        throws DBException
    {
        boolean status = false;
        Connection conn = m_dbUtil.getConnection();
	ResultSet insertResult;
	int agentID = 0;

	// if the agent already exists, update it instead
	if ((agentID = getAgentID(agentData.getFileName())) > 0)
	{
	    return updateAgent(agentData, agentID, partNumbers);
	}

        try
        {
	    // Auto-commit is off so the AgentData insert, the RunsOn links and the follow-up update
	    // commit or roll back together.
	    conn.setAutoCommit (false);

            // construct the necessary string
            String insertString = "INSERT INTO AgentData(FileName, Version, " +
                "Checksum, FeatureDescr, FeatureDescrURL, RelNotesURL, " +
                "BugFixURL, VersionReplaces, MinFlash, HardwareRev) VALUES" +
                "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	    PreparedStatement pStatement = conn.prepareStatement(insertString);

            pStatement.setString(1, agentData.getFileName());
            pStatement.setString(2, agentData.getVersion());
            pStatement.setString(3, agentData.getChecksum());
            pStatement.setString(4, agentData.getFeatureDescr());
            pStatement.setString(5, agentData.getFeatureDescrURL());
            pStatement.setString(6, agentData.getReleaseNotesFilename());
            pStatement.setString(7, agentData.getBugFixURL());
            pStatement.setString(8, agentData.getVersionReplaces());
            pStatement.setString(9, agentData.getMinFlashMem());
            pStatement.setString(10, agentData.getHardwareRev());

            pStatement.executeUpdate();
	    pStatement.close();

	    // The new id is read back by FileName and Version. If several rows match, the first one
	    // returned is used. No row makes getInt throw, which rolls everything back.
	    pStatement =
                conn.prepareStatement("SELECT * FROM AgentData WHERE FileName = ? AND Version = ?");
	    pStatement.setString(1, agentData.getFileName());
	    pStatement.setString(2, agentData.getVersion());
	    insertResult = pStatement.executeQuery();
	    insertResult.next();

	    agentID = insertResult.getInt ("AgentDataID");
	    pStatement.close();

	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, "Agent table updated. Index of the recently added row: " +
                             agentID);
	    }

	    // select those DeviceIDs from the DeviceTable related to the 3CPartNumber
	    // then insert the new device IDs appended to the RunsOn table.
	    StringBuffer wClause = new StringBuffer ();
	    // partNumbers must hold at least one String, otherwise the WHERE clause stays empty and
	    // the device query fails, rolling back the insert. Non-String entries are skipped.
	    if (0 != partNumbers.size())
	    {
		String criterion = "[_3CPartNumber] like '";

                for (int i = 0; i < partNumbers.size(); i++)
                {
                    if (partNumbers.get(i) instanceof String)
                    {
                        if (i > 0)
                        {
                            wClause.append(" or " + criterion + escapeSql((String) partNumbers.get(i)) + "'");
                        }
                        else
                        {
                            wClause.append(criterion + escapeSql((String) partNumbers.get(i)) + "'");
                        }
                    }
                }
	    }

	    String devQuery = "select DeviceDataID from DeviceData where " + wClause.toString();
	    Statement stmt2= conn.createStatement ();
	    ResultSet devices = stmt2.executeQuery(devQuery);

	    boolean devExist = false;

	    while (devices.next())
	    {
		int devID = devices.getInt(1);
		devExist = true;
		Statement stmt3 = conn.createStatement();
		int updateCount = stmt3.executeUpdate("insert into RunsOn " +
                                                      "(AgentDataID, DeviceDataID) " +
                                                      "values (" + agentID + ", " + devID + ")");
		stmt3.close();

		if (s_logger.isEnabledFor(Level.DEBUG))
		{
		    s_logger.log(Level.DEBUG, updateCount + " rows were updated (added) to " +
                                 "the RunsOn table");
		}
	    }

	    stmt2.close();

	    if (!devExist)
	    {
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
		    s_logger.log(Level.DEBUG, "Warning: No device(s) exits in the DeviceTable "
                                 + "corresponding to the supplied 3CPartNumber");
		}
	    }

	    // We need to update the agent data table with the
	    // NumberOfParts, PartNumber, AvailableLocally, IsMultiPart, and
	    // UpgradeTimeEstimate columns.
	    String updateString = "update AgentData" +
                " set " +
                "NumberOfParts = '" + agentData.getNumberOfParts() +
                "', " +
                "PartNumber = '" + agentData.getPartNumber() + "', " +
                "AvailableLocally = " + agentData.isLocallyAvailable() + ", " +
                "IsMultiPart = " + agentData.isMultiPart() + ", " +
                "UpgradeTimeEstimate = '" +
                agentData.getUpdateTimeEstimate() + "'" +
                " where AgentDataID = " + agentID + ";";
	    Statement stmt4 = conn.createStatement();
	    int updateCount = stmt4.executeUpdate(updateString);
	    stmt4.close();

	    // A zero update count is only logged; the transaction still commits and the method returns
	    // true.
	    if (0 == updateCount)
	    {
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
		    s_logger.log(Level.DEBUG, "Updating the record failed");
		    status = false;
		}
	    }

	    // commit the transaction
	    conn.commit();

	    status = true;
        }
	catch (Exception e)
        {
	    try
            {
		conn.rollback();
	    }
	    catch (SQLException se)
            {
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
		    s_logger.log(Level.DEBUG, "AUVersionLookup.addAgent rollback fail " +
                                 se.getMessage(), se);
		}
	    }

	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, "Rolling back the transaction.  " +
                             "Adding the agent to the database failed. " +
                             "Nothing added.");
		s_logger.log(Level.DEBUG, "AUVersionLookup.addAgent exception ", e);
	    }

	    // SQL errors roll back and surface as DBException, skipping clearCaches. Any other
	    // exception rolls back and returns false.
	    if (e instanceof SQLException)
	    {
		throw new DBException(DBException.GENERAL, (SQLException) e);
	    }
	    else
	    {
		status = false;
	    }
	}

        // Reached on success or a non-SQL failure. The caches are dropped so cached agent lists do
        // not outlive the change.
        clearCaches();

	return status;
    }

    public void setChecksum(String filename, String checksum)
        throws DBException
    {
	Connection conn = m_dbUtil.getConnection();

	int id = getAgentID(filename);

	// An unknown filename (id 0) is ignored without error.
	if (id != 0)
	{
	    String stmt = "update AgentData" +
                " set Checksum = '" +
                escapeSql(checksum) + "' WHERE AgentDataID = " + id + ";";

	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, stmt);
	    }

	    try
	    {
		// With auto-commit on, this update commits at once. Per JDBC, turning it on also commits
		// any transaction still open on the connection.
		conn.setAutoCommit (true);
		Statement st = conn.createStatement();

		st.executeUpdate(stmt);
		st.close();
		clearCaches();
	    }
	    catch (SQLException e)
	    {
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
		    s_logger.log(Level.DEBUG, "AUVersionLookup.setChecksum " +
                                 filename + ", " + checksum + " SQL err " +
                                 e.getMessage(), e);
		}

		throw new DBException(DBException.GENERAL, e);
	    }
	}
    }

    /**
     * Update an existing agent
     *
     * @param agentData the agent info to update
     * @param agentID the id of the agent
     * @param partNumbers the list of compatable parts
     * @return true if updated, false otherwise
     * @exception DBException if there is an error
     */
    private boolean updateAgent(AUAgentData agentData, int agentID, List partNumbers)
        throws DBException
    {
	boolean status = false;
	Connection conn = m_dbUtil.getConnection();

	try
        {
            Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                                                  ResultSet.CONCUR_UPDATABLE);
	    conn.setAutoCommit (false);

	    StringBuffer updateStringBuffer = new StringBuffer ();
	    updateStringBuffer.append ("update ");
            updateStringBuffer.append("AgentData");
            updateStringBuffer.append( " set ");

	    // Every column except FileName is overwritten from agentData. The numeric fields go in as
	    // quoted text.
	    updateStringBuffer.append ("Version");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (escapeSql(agentData.getVersion()));

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("UpgradeTImeEstimate");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (agentData.getUpdateTimeEstimate());

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("Checksum");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (escapeSql(agentData.getChecksum()));

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("AvailableLocally");
	    updateStringBuffer.append (" = ");
	    updateStringBuffer.append (agentData.isLocallyAvailable());

	    updateStringBuffer.append (", ");
	    updateStringBuffer.append ("IsMultiPart");
	    updateStringBuffer.append (" = ");
	    updateStringBuffer.append (agentData.isMultiPart());

	    updateStringBuffer.append (", ");
	    updateStringBuffer.append ("NumberOfParts");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (agentData.getNumberOfParts());

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("PartNumber");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (agentData.getPartNumber());

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("FeatureDescr");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (escapeSql(agentData.getFeatureDescr()));

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("FeatureDescrURL");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (escapeSql(agentData.getFeatureDescrURL ()));

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("RelNotesURL");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (escapeSql(agentData.getReleaseNotesFilename ()));

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("BugFixURL");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (escapeSql(agentData.getBugFixURL ()));

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("VersionReplaces");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (escapeSql(agentData.getVersionReplaces ()));

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("MinFlash");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (escapeSql(agentData.getMinFlashMem ()));

	    updateStringBuffer.append ("', ");
	    updateStringBuffer.append ("HardwareRev");
	    updateStringBuffer.append (" = '");
	    updateStringBuffer.append (escapeSql(agentData.getHardwareRev ()));

	    updateStringBuffer.append ("' where ");
	    updateStringBuffer.append ("AgentDataID");
	    updateStringBuffer.append (" = ");
	    updateStringBuffer.append (agentID);
	    updateStringBuffer.append (";");

	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, updateStringBuffer.toString ());
	    }

	    Statement updStmt = conn.createStatement();
	    int updateCount = updStmt.executeUpdate
		(updateStringBuffer.toString ());
	    updStmt.close();

	    if (0 == updateCount)
	    {
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
		    s_logger.log(Level.DEBUG, "Updating the record failed");
		    status = false;
		}
	    }

	    // Same device selection as addAgent, but as an IN list. partNumbers must hold at least one
	    // String for the query to be valid.
	    StringBuffer wClause = new StringBuffer ();
	    if (0 != partNumbers.size())
	    {
		String criterion = "[_3CPartNumber] in ('";
		wClause.append (criterion);

                for (int i = 0; i < partNumbers.size(); i++)
                {
                    if(partNumbers.get(i) instanceof String)
                    {
                        if (i > 0)
                        {
                            wClause.append (", '");
                            wClause.append (escapeSql((String) partNumbers.get (i)));
                            wClause.append ("'");
                        }
                        else
                        {
                            wClause.append (escapeSql((String) partNumbers.get(i)));
                            wClause.append ("'");
                        }
                    }
                }
                
		wClause.append (")");
	    }

	    StringBuffer devQueryBuffer = new StringBuffer ("select ");
	    devQueryBuffer.append ("DeviceDataID");
	    devQueryBuffer.append (" from ");
	    devQueryBuffer.append ("DeviceData");
	    devQueryBuffer.append (" where ");
	    devQueryBuffer.append (wClause.toString ());
	    devQueryBuffer.append (";");

	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, devQueryBuffer.toString ());
	    }

	    Statement devStmt = conn.createStatement ();
	    ResultSet devResults = devStmt.executeQuery
		(devQueryBuffer.toString ());

	    Vector devIDs = new Vector ();

	    while (devResults.next ())
	    {
		devIDs.add (new Integer (devResults.getInt ("DeviceDataID")));
	    }

	    devResults.close();
	    devStmt.close();
	    StringBuffer rStringBuffer = new StringBuffer ();
	    rStringBuffer.append ("select * from ");
	    rStringBuffer.append ("RunsOn");
	    rStringBuffer.append (" where ");
	    rStringBuffer.append ("AgentDataID");
	    rStringBuffer.append ("=");
	    rStringBuffer.append (agentID);
	    rStringBuffer.append (" and ");
	    rStringBuffer.append ("DeviceDataID");
	    rStringBuffer.append (" in ");
	    rStringBuffer.append ("(select ");
	    rStringBuffer.append ("DeviceDataID");
	    rStringBuffer.append (" from ");
	    rStringBuffer.append ("DeviceData");
	    rStringBuffer.append (" where ");
	    rStringBuffer.append (wClause.toString ());
	    rStringBuffer.append (");");

	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, rStringBuffer.toString ());
	    }

	    boolean recExists = false;
	    Statement recStmt = conn.createStatement();
	    ResultSet results =  recStmt
		.executeQuery (rStringBuffer.toString ());

	    while (results.next ())
	    {
		recExists = true;
	    }

	    // only link the devices when the agent has no matching RunsOn records yet
	    if (!recExists)
	    {
		// If any listed device is already linked to this agent, no link is added for the others
		// either. Links to devices outside the list are kept.
		for (int i = 0; i < devIDs.size(); i++)
		{
		    int devID = ((Integer) devIDs.get (i)).intValue ();
		    StringBuffer insStringBuffer = new StringBuffer ("insert into ");
		    insStringBuffer.append ("RunsOn");
		    insStringBuffer.append (" ");
		    insStringBuffer.append
			("(AgentDataID, DeviceDataID) values (");
		    insStringBuffer.append (agentID);
		    insStringBuffer.append (", ");
		    insStringBuffer.append (devID);
		    insStringBuffer.append (")");

		    if (s_logger.isEnabledFor(Level.DEBUG))
		    {
			s_logger.log(Level.DEBUG, insStringBuffer.toString ());
		    }

		    Statement insStmt = conn.createStatement ();
		    int updateCount1 = insStmt.executeUpdate
			(insStringBuffer.toString ());
		    insStmt.close();

		    if (s_logger.isEnabledFor(Level.DEBUG))
		    {
			s_logger.log(Level.DEBUG, updateCount1 + " rows were updated (added) " +
                                     "to the RunsOn table");
		    }
		}
	    }

	    results.close();
	    recStmt.close();
	    stmt.close();

	    // commit the transaction
	    conn.commit();

	    status = true;
        }
	catch (Exception e)
        {
	    try
            {
		conn.rollback();
	    }
	    catch (SQLException se)
            {
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
		    s_logger.log(Level.DEBUG, "AUVersionLookup.updateAgent rollback fail " +
                                 se.getMessage(), se);
		}
	    }

	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, "Rolling back the transaction.  " +
                             "Adding the agent to the databse failed. " +
                             "Nothing added.");
		s_logger.log(Level.DEBUG, "AUVersionLookup.updateAgent fail " +
                             e.getMessage(), e);
	    }

	    if (e instanceof SQLException)
	    {
		throw new DBException(DBException.GENERAL, (SQLException) e);
	    }
	    else
	    {
		status = false;
	    }
	}

        clearCaches();

	return status;
    }

    public void liveUpdateInitiated()
    {
        // Caches are dropped first so the next lookups reread the database after the live update.
        clearCaches();

        // persist the time of the live update
        Date d = new Date();
        File f = new File(Pathnames.getTFTPBinPath(), "lu.dat");

        try
        {
            FileOutputStream ostream = new FileOutputStream(f);
            // Stored with Java serialization, and getLiveUpdateTime reads it back the same way, so
            // both must change together. A write failure is only logged.
            ObjectOutputStream p = new ObjectOutputStream(ostream);
            p.writeObject(d);
            p.flush();
            ostream.close();
        }
        catch (Exception e)
        {
	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, "AUVL: Could not persist live update time ", e);
	    }
        }
    }

    public Date getLiveUpdateTime()
    {
        Date dateRan;
        File f = new File(Pathnames.getTFTPBinPath(), "lu.dat");
        // A missing or unreadable file gives null.
        if (f.exists())
        {
            FileInputStream istream = null;

            try
            {
                istream = new FileInputStream(f);
                ObjectInputStream p = new ObjectInputStream(istream);
                dateRan = (Date) p.readObject();
            }
            catch (Exception e)
            {
                if (s_logger.isEnabledFor(Level.DEBUG))
                {
                    s_logger.log(Level.DEBUG, "AUVL: Error getting live update time ", e);
                }

                dateRan = null;
            }
            finally
            {
                if (istream != null)
                {
                    try
                    {
                        istream.close();
                    }
                    catch (Exception e)
                    {
                        // nothing more to do
                    }
                }
            }
        }
        else
        {
            dateRan = null;
        }

        return dateRan;
    }

    public boolean removeAgent(String agentFile) throws DBException
    {
        Connection conn = m_dbUtil.getConnection();
	int updateCount = 0;
	boolean status = false;

	try
        {
            Statement stmt = conn.createStatement();
            conn.setAutoCommit(false);

	    // FileName is matched with LIKE, so % or _ in agentFile act as wildcards and one call can
	    // remove several agents. Quotes are doubled but wildcards are not.
	    String selectRec = "select AgentDataID from AgentData" +
		" where  FileName like '" +
		escapeSql(agentFile) + "'";

            // RunsOn rows are deleted first because their subquery looks up the agent ids in
            // AgentData. Once the AgentData rows are gone it would match nothing, and the links
            // would be left behind.
            updateCount = stmt.executeUpdate("delete from RunsOn" +
                                             " where AgentDataID in (" +
                                             selectRec + ")");

	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, updateCount + " records deleted from " +
                             "RunsOn Table");
	    }

            updateCount = stmt.executeUpdate("delete from AgentData" +
                                             " where  FileName like '" +
                                             escapeSql(agentFile) + "'");

	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, updateCount + " records deleted from AgentData Table");
	    }

            stmt.close();
	    conn.commit();
	    status = true;
        }
	catch (SQLException e)
        {
	    try
	    {
		conn.rollback();
	    }
	    catch (SQLException se)
	    {
		if (s_logger.isEnabledFor(Level.DEBUG))
		{
		    s_logger.log(Level.DEBUG, "AUVersionLookup.removeAgent rollback fail " +
                                 se.getMessage(), se);
		}
	    }

	    throw new DBException(DBException.GENERAL, e);
	}
	catch (Exception e)
        {
	    // Non-SQL failures are logged and return false. SQL failures surface as DBException
	    // without clearing the caches.
	    if (s_logger.isEnabledFor(Level.DEBUG))
	    {
		s_logger.log(Level.DEBUG, "AUVL.removeAgent err ", e);
	    }
	}

        clearCaches();
	return status;
    }

    /**
     * This method checks if the supplied part number is a chassis
     * (and therefore one that does not use the 3CNumber to check for device
     * support)
     *
     * @param partNumber the part number to check
     * @return true if the part number is a chassis number
     */
    private boolean isChassisNumber(String partNumber)
    {
        // Exact, case-sensitive match against a fixed list. A null part number is never a chassis.
        return (partNumber != null) && (partNumber.equals("3C16820") ||
            partNumber.equals("3C16801") ||
            partNumber.equals("3C13700") ||
            partNumber.equals("3C13750") ||
            partNumber.equals("3C13754") ||
            partNumber.equals("3C13758") ||
            partNumber.equals("3C16850") ||
            partNumber.equals("3C16852"));
    }

    /**
     * Exact, case-sensitive match. Any non-empty unlisted number is VALID; that only means it is
     * not filtered out here. Whether the database knows it is checked separately.
     */
    private int get3CNumberState(String partNumber)
    {
        int ret;

        if ((partNumber == null) || (partNumber.length() == 0))
        {
            ret = INVALID;
        }
        else if (partNumber.equals("3C16968"))
        {
            ret = SKIP;
        }
        else if (partNumber.equals("3C16824") || partNumber.equals("3CB9EME") ||
            partNumber.equals("3C16857") || partNumber.equals("3C16857R"))
        {
            ret = MGMT_CARD;
        }
        else
        {
            ret = VALID;
        }

        return ret;
    }

    private void clearCaches()
    {
        // Called after every database write so cached support flags and agent lists never outlive
        // a change.
        m_deviceSupported.clear();
        m_partNoToAgentHash.clear();
    }

    /*
     * Escape single quotes so a value can be embedded in a quoted SQL literal
     */
    private static String escapeSql(String value)
    {
        // Doubles single quotes, e.g. it's becomes it''s. null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }
}
