package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.tools.prioritisation.PrioritisationTNSInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * These objects are persisted on the server to reduce the processing required to access the QoS
 * related data.
 */
public class PrioritisationDatabase implements Serializable {
    /**
     * Stored instances are read back by Java deserialisation from the named blob, so changing this
     * value stops previously stored databases from loading.
     */
    static final long serialVersionUID = 9179227189217572249L;

    /**
     * Key under which the whole object is stored and read. databaseFileExists, loadDatabase and
     * storeDatabase must all use the same key.
     */
    private static final String BLOB_NAME = "com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase";

    /**
     * Cached instance for the map named by m_currentMap. getDatabase replaces it whenever the TNS
     * database filename changes.
     */
    private static PrioritisationDatabase m_database = null;
    private static String m_currentMap = "";

    // information about the devices used in the DRC.
    // is true if NBX devices are present in the DRC
    private boolean m_NBXDevicesPresent = false;
    // number of OmniSwitch devices present in the DRC
    private int m_eosDeviceCount = 0;
    // is true if marking devices are present in the DRC
    private boolean m_markingDevicesPresent = false;
    // is true if NX queueing devices are present in the DRC
    private boolean m_queueDevicesPresent = false;

    private Vector m_queueCharacteristics; // List of queues.
    private Vector m_applicationInfoList;
    private Vector m_serverInfoList;
    private Vector m_cliLoginInfoList; // List of CLI login information.
    private Vector m_defaultCliLoginInfoList;
    private Vector m_prioritisationNodeInfoList;
    /**
     * Snapshot of device ids taken by storeMapItemIds. It stays null until then, and hasMapChanged
     * reports null as a change.
     */
    private HashSet m_prioritisationNodeIDSet;

    /**
     * Construct the database object and load up with default data values
     */
    private PrioritisationDatabase() {
        // The constructor also publishes itself as the shared instance. getDatabase assigns the
        // same object straight afterwards.
        m_database = this;

        initialiseDatabase();
    }

    /**
     * get a queue with specified type
     *
     * @param type int
     * @return QueueCharacteristics
     */
    public synchronized QueueCharacteristics getQueueCharacteristics(int type)
        throws QueueCharacteristicsNotFoundException {
        // Linear search that returns the first queue whose type matches. With duplicate types,
        // later entries are never returned, and an empty list always throws.
        for (int i = 0; i < m_queueCharacteristics.size(); ++i) {
            if (((QueueCharacteristics) m_queueCharacteristics.elementAt(i)).getType() == type) {
                return (QueueCharacteristics) m_queueCharacteristics.elementAt(i);
            }
        }

        // none found
        throw new QueueCharacteristicsNotFoundException(type);
    }

    /**
     * Sets the list of applications
     */
    public synchronized void setApplicationInfoList(Vector applicationInfoList) {
        m_applicationInfoList = applicationInfoList;
    }

    /**
     * Returns the list of applications
     */
    public synchronized Vector getApplicationInfoList() {
        // Sorts the stored vector in place by name on every call and returns it directly. Callers
        // therefore share, and can modify, the live list.
        Collections.sort(m_applicationInfoList, new ApplicationInfoComparator());
        return m_applicationInfoList;
    }

    /**
     * An ApplicationInfo Comparator
     */
    private class ApplicationInfoComparator implements java.util.Comparator {
        /**
         * Compares its two arguments for order. Returns a negative integer, zero, or a positive
         * integer as the first argument is less than, equal to, or greater than the second
         */
        public int compare(Object o1, Object o2) {
            // Orders applications alphabetically by name using String.compareTo, so the ordering
            // is case-sensitive.
            return ( (ApplicationInfo) o1).getName().compareTo( ( (ApplicationInfo) o2).getName());
        }

        /**
         * Indicates whether the two applications have the same name.
         */
        public boolean equals(Object o1, Object o2) {
            return ( (ApplicationInfo) o1).getName().equals( ( (ApplicationInfo) o2).getName());
        }
    }

    /**
     * Sets the list of servers
     */
    public synchronized void setServerInfoList(Vector serverInfoList) {
        m_serverInfoList = serverInfoList;
    }

    /**
     * Returns the list of servers
     */
    public synchronized Vector getServerInfoList() {
        return m_serverInfoList;
    }

    /**
     * Sets the list of CLI login information
     */
    public synchronized void setCliLoginInfoList(Vector cliLoginInfoList) {
        m_cliLoginInfoList = cliLoginInfoList;
    }

    /**
     * Returns the list of CLI login information
     */
    public synchronized Vector getCliLoginInfoList() {
        return m_cliLoginInfoList;
    }

    /**
     * Returns the default list of CLI login information. This is for cases where the customised
     * information cannot be found.
     */
    public synchronized Vector getDefaultCliLoginInfoList() {
        return m_defaultCliLoginInfoList;
    }

    /**
     * Sets the list of prioritisation node information
     */
    public synchronized void setPrioritisationNodeInfoList(Vector prioritisationNodeIDList) {
        m_prioritisationNodeInfoList = prioritisationNodeIDList;
    }

    /**
     * Returns the list of prioritisation node information
     */
    public synchronized Vector getPrioritisationNodeInfoList() {
        return m_prioritisationNodeInfoList;
    }

    /**
     * Sets the values within the database
     *
     * @param applicationInfoList The list of applications
     * @param serverInfoList The list of servers
     * @param cliLoginInfoList The list of CLI login information
     * @param prioritisationNodeIDList The list of prioritisation node ids
     */
    public synchronized void setValues(Vector applicationInfoList, Vector serverInfoList,
                                       Vector cliLoginInfoList, Vector prioritisationNodeIDList) {
        // The caller's vectors are kept directly, without copying, so later changes by the caller
        // show up here. The queue list, default CLI logins and device flags are left unchanged.
        m_applicationInfoList = applicationInfoList;
        m_serverInfoList = serverInfoList;
        m_cliLoginInfoList = cliLoginInfoList;
        m_prioritisationNodeInfoList = prioritisationNodeIDList;
    }

    /**
     * Returns true if a NBX device is present in the DRC.
     */
    public boolean areNBXDevicesPresent() {
        return m_NBXDevicesPresent;
    }

    /**
     * Set whether there are NBX devices present in the DRC.
     */
    public void setNBXDevicesPresent(boolean devicesPresent) {
        m_NBXDevicesPresent = devicesPresent;
    }

    /**
     * Returns true if an OmniSwitch device is present in the DRC.
     */
    public boolean areEosDevicesPresent() {
        // Only a positive count reads as present. Zero or a negative count reads as none.
        return m_eosDeviceCount > 0;
    }

    /**
     * Get the number of OmniSwitch devices present in the DRC
     */
    public int getEosDeviceCount() {
        return m_eosDeviceCount;
    }

    /**
     * Set the number of OmniSwitch devices present in the DRC.
     */
    public void setEosDeviceCount(int count) {
        m_eosDeviceCount = count;
    }

    /**
     * Returns true if any marking device is present in the DRC.
     */
    public boolean areMarkingDevicesPresent() {
        return m_markingDevicesPresent;
    }

    /**
     * Set whether there are any marking devices present in the DRC.
     */
    public void setMarkingDevicesPresent(boolean devicesPresent) {
        m_markingDevicesPresent = devicesPresent;
    }

    /**
     * Returns true if any queueing capable devices are present in the DRC.
     */
    public boolean areQueueDevicesPresent() {
        return m_queueDevicesPresent;
    }

    /**
     * Set whether there are any queueing devices present in the DRC.
     */
    public void setQueueDevicesPresent(boolean devicesPresent) {
        m_queueDevicesPresent = devicesPresent;
    }

    /**
     * Checks whether the database file exists. Used when detecting whether a new map has been
     * loaded.
     */
    public static boolean databaseFileExists() {
        DBDatabaseAccessInterface tnsDB = (DBDatabaseAccessInterface) CFComponentFactory.
            getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                                               false);
        // Checks only whether a blob is stored under BLOB_NAME. A null result means no stored
        // database for the current map.
        return null != (PrioritisationDatabase) tnsDB.getNamedBlob(BLOB_NAME);
    }

    /**
     * Returns the database. If a database is not present initialise it with default values.
     */
    public static synchronized PrioritisationDatabase getDatabase() {

        DBDatabaseAccessInterface tnsDB = (DBDatabaseAccessInterface) CFComponentFactory.
            getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                                               false);
        String tnsDBFilename = tnsDB.getFilename();

        // Reload when nothing is cached or the TNS database now points at a different file, which
        // is how a newly loaded map is detected.
        if ( (m_database == null) || !tnsDBFilename.equals(m_currentMap)) {
            // Load the database
            m_currentMap = tnsDBFilename;
            m_database = loadDatabase();
            // No stored blob for this map, so a fresh database with defaults is used instead. It
            // is not persisted until storeDatabase is called.
            if (null == m_database) {
                m_database = new PrioritisationDatabase();
            }
        }

        return m_database;
    }

    /**
     * Loads the database from the BLOB file.
     */
    private static PrioritisationDatabase loadDatabase() {
        DBDatabaseAccessInterface tnsDB = (DBDatabaseAccessInterface) CFComponentFactory.
            getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                                               false);
        return (PrioritisationDatabase) tnsDB.getNamedBlob(BLOB_NAME);
    }

    /**
     * Store the database back into the BLOB file.
     */
    public void storeDatabase() {
        DBDatabaseAccessInterface tnsDB = (DBDatabaseAccessInterface) CFComponentFactory.
            getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess",
                                               false);
        // Sample maps are never written to, so changes made while one is open last only in memory.
        if (!tnsDB.isSampleMap()) {
            tnsDB.setNamedBlob(BLOB_NAME, m_database);
        }
    }

    /**
     * Stores the set of map ids.
     */
    public void storeMapItemIds() {
        // Replaces any earlier snapshot. Duplicate ids collapse into one entry in the set.
        m_prioritisationNodeIDSet = new HashSet(PrioritisationTNSInterface.getInterface().
                                                getDeviceIds());
    }

    /**
     * Used to check whether the map has changed, and so some of the database entries may be out of
     * date.
     */
    public boolean hasMapChanged() {
        boolean result = false;

        // Compute the set of map item ids
        HashSet currentItemIdSet = new HashSet(PrioritisationTNSInterface.getInterface().
                                               getDeviceIds());

        if (m_prioritisationNodeIDSet == null) {
            // No node ids stored, map must have changed.
            result = true;
        }
        else {
            // Check that the lists match.
            if (currentItemIdSet.size() == m_prioritisationNodeIDSet.size()) {
                // size matches, now check individual items
                Iterator items = m_prioritisationNodeIDSet.iterator();
                // With equal sizes, finding every stored id in the current set proves the two sets
                // are identical, so checking in one direction is enough.
                while (items.hasNext()) {
                    if (!currentItemIdSet.contains(items.next())) {
                        // Have not found a match, map must have changed.
                        result = true;
                        break;
                    }
                }
            }
            else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Initialises the database with default values.
     */
    private void initialiseDatabase() {
        Vector classifiers;
        m_queueCharacteristics = new Vector();
        m_applicationInfoList = new Vector();
        m_serverInfoList = new Vector();
        m_defaultCliLoginInfoList = new Vector();

        // The active list starts as the very same Vector as the default list. Edits to either show
        // in both until setCliLoginInfoList installs a different vector.
        m_cliLoginInfoList = m_defaultCliLoginInfoList;
        m_prioritisationNodeInfoList = new Vector();

        ResourceHandler bundle = ResourceHandler.getResourceHandler(
            "com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase");

        // Add the initial set of CLI login information
        m_defaultCliLoginInfoList.add(new CLILoginInfo(bundle.getString("EOS_Username"),
            bundle.getString("EOS_Password")));

        // insert default queues

        m_queueCharacteristics.add(new QueueCharacteristics(bundle.
            getString("SL_NetworkControl"),
            QueueCharacteristics.NETWORK_CONTROL, 48, 7));
        // Each queue takes a display name, a type, a DSCP tag and an IEEE tag. NBX and VOICE share
        // tags 46 and 6, BEST_EFFORT and BACKGROUND share 0 and 0, and DROP uses -1 for both.
        m_queueCharacteristics.add(new QueueCharacteristics(bundle.getString(
            "SL_NBX"), QueueCharacteristics.NBX, 46, 6));
        m_queueCharacteristics.add(new QueueCharacteristics(bundle.
            getString("SL_Voice"), QueueCharacteristics.VOICE, 46, 6));
        m_queueCharacteristics.add(new QueueCharacteristics(bundle.
            getString("SL_Video"), QueueCharacteristics.VIDEO, 24, 5));
        m_queueCharacteristics.add(new QueueCharacteristics(bundle.
            getString("SL_ControlledLoad"),
            QueueCharacteristics.CONTROLLED_LOAD, 16, 3));
        m_queueCharacteristics.add(new QueueCharacteristics(bundle.
            getString("SL_Critical"), QueueCharacteristics.CRITICAL, 16, 3));
        m_queueCharacteristics.add(new QueueCharacteristics(bundle.
            getString("SL_BestEffort"),
            QueueCharacteristics.BEST_EFFORT, 0, 0));
        m_queueCharacteristics.add(new QueueCharacteristics(bundle.
            getString("SL_Background"), QueueCharacteristics.BACKGROUND, 0, 0));
        m_queueCharacteristics.add(new QueueCharacteristics(bundle.
            getString("SL_Drop"), QueueCharacteristics.DROP, -1, -1));

        // The queues above must be added first, because every application looks up its queue by
        // type. A single catch covers the whole block, so the first failed lookup skips every
        // application after it.
        try {
            // Insert default applications

            // NBX application
            classifiers = new Vector();
            classifiers.add(new ApplicationClassifier(3, 34920));
            classifiers.add(new ApplicationClassifier(3, 2054));
            classifiers.add(new ApplicationClassifier(4, 46));
            classifiers.add(new ApplicationClassifier(1, 2093));

            // Arguments after the classifiers are priority level, editable, showable and queue.
            // NBX is the only default that is neither editable nor showable, and it shares
            // priority level 1 only with SNMP.
            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_NBX"), classifiers,
                PriorityLevelIfc.PRIORITISED, false, false, getQueueCharacteristics(
                QueueCharacteristics.NBX)));

            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_FTP"), new ApplicationClassifier(0, 20, 21),
                PriorityLevelIfc.NOT_PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));

            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_telnet"), new ApplicationClassifier(0, 23),
                PriorityLevelIfc.NOT_PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));

            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_SNMP"), new ApplicationClassifier(1, 161, 162),
                PriorityLevelIfc.PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));

            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_SMTP"), new ApplicationClassifier(0, 25),
                PriorityLevelIfc.NOT_PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));

            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_POP3"), new ApplicationClassifier(0, 110),
                PriorityLevelIfc.NOT_PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));

            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_IMAP"), new ApplicationClassifier(0, 143),
                PriorityLevelIfc.NOT_PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));

            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_NNTP"), new ApplicationClassifier(0, 119),
                PriorityLevelIfc.NOT_PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));

            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_Notes"), new ApplicationClassifier(0, 1352),
                PriorityLevelIfc.NOT_PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));

            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_HTTP"), new ApplicationClassifier(0, 80),
                PriorityLevelIfc.NOT_PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));

            classifiers = new Vector();
            classifiers.add(new ApplicationClassifier(0, 1521));
            // An application with several classifiers passes them as a Vector; single-classifier
            // entries pass one ApplicationClassifier directly.
            classifiers.add(new ApplicationClassifier(0, 2481, 2484));
            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_Oracle"), classifiers, PriorityLevelIfc.NOT_PRIORITISED,
                true, true, getQueueCharacteristics(QueueCharacteristics.CRITICAL)));

            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_SQLServer"), new ApplicationClassifier(0, 1433),
                PriorityLevelIfc.NOT_PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));

            classifiers = new Vector();
            classifiers.add(new ApplicationClassifier(0, 65301));
            classifiers.add(new ApplicationClassifier(0, 5631));
            classifiers.add(new ApplicationClassifier(1, 22));
            classifiers.add(new ApplicationClassifier(1, 5632));
            m_applicationInfoList.add(new ApplicationInfo(bundle.getString(
                "App_PCAnywhere"),
                classifiers, PriorityLevelIfc.NOT_PRIORITISED, true, true, getQueueCharacteristics(
                QueueCharacteristics.CRITICAL)));
        }
        catch (QueueCharacteristicsNotFoundException ex) {
            // Too bad, no applications present.
        }
    }

    /**
     * Converts the database to a String for diagnostic purposes only.
     * @return the string
     */
    public String toString() {
        // Lists only the applications. Queues, servers, CLI logins and device flags are left out.
        String retString = "";

        // A null list is possible once a setter has been passed null.
        if (null == m_applicationInfoList) {
            retString += "Null application list.\n";
        }
        else if (0 == m_applicationInfoList.size()) {
            retString += "No applications.\n";
        }
        else {
            retString += "Applications:\n";
            for (int i = 0; i < m_applicationInfoList.size(); ++i) {
                retString += ( (ApplicationInfo) m_applicationInfoList.elementAt(i)).toString() +
                    "\n";
            }
        }

        return retString;
    }

}
