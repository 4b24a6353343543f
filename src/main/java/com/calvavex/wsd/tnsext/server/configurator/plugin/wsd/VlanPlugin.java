package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IADot1QEncapsEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAPortEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAVlanEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAVltEncapsEntity;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;
import com.calvavex.wsd.tnsext.server.configurator.util.PluginDataList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * VlanPlugin class used to discover/configure VLANs.
 * In order to successfully auto-configure VLANs the following patterns must be followed:<br>
 * <ul>
 * <li>VLAN encapsulations should be 802.1q or VLT</li>
 * <li>VLAN global identifiers should be == to corresponding 802.1Q or VLT tags</li>
 * </ul>
 *
 */
public class VlanPlugin extends SNMPPlugin {

    private static Logger s_logger = Logger.getLogger(VlanPlugin.class.getName());

    /**
     * Milliseconds between polls while waiting for VLAN initialisation. An interrupt during the
     * sleep is ignored.
     */
    private static final int INIT_RETRY_TIME = 2000; ///< snmp request retry time if VLAN initialisation has not yet completed
    /**
     * Total milliseconds of sleep allowed before doSet gives up.
     */
    private static final int INIT_WAIT_TIME = 180000; ///< total time permitted for VLAN initialisation to complete

    /**
     * Pause in milliseconds between restoring VLAN-to-encapsulation entries and the port stack
     * entries. An interrupt during the pause is ignored.
     */
    private static final int IFSTACK_PAUSE_TIME = 2000;

    /* SNMP sub-tables/columns */
    private static final String NEXT_VIRTUAL_IFINDEX = "a3ComNextAvailableVirtIfIndex";
    private static final String VLAN_IFGLOBALID = "a3ComVlanIfGlobalIdentifier";
    private static final String VLAN_IFDESCR = "a3ComVlanIfDescr";
    private static final String VLAN_IFTYPE = "a3ComVlanIfType";
    private static final String VLAN_IFSTATUS = "a3ComVlanIfStatus";
    private static final String IFSTACK_HIGHER_LAYER = "ifStackHigherLayer";
    private static final String IFSTACK_LOWER_LAYER = "ifStackLowerLayer";
    private static final String IFSTACK_STATUS = "ifStackStatus";
    private static final String ENCAPS_IFTYPE = "a3ComVlanEncapsIfType";
    private static final String ENCAPS_IFTAG = "a3ComVlanEncapsIfTag";
    private static final String ENCAPS_IFSTATUS = "a3ComVlanEncapsIfStatus";

    private static final String ENCAPS_TAG_802DOT1Q = "vlanEncaps8021q";
    private static final String ENCAPS_TAG_VLT = "vlanEncaps3ComProprietaryVLT";

    private static final String STATUS_ACTIVE = "active";
    private static final String STATUS_CREATE_AND_WAIT = "createAndWait";
    private static final String STATUS_CREATE_AND_GO = "createAndGo";
    private static final String STATUS_DESTROY = "destroy";

    /* Temp indeces used for populating the internal tables */
    private static final String TABLE_INDEX = "index";

    /* Used to populate the internal VLAN interface index table */
    private static final String[] s_vlanIfColumns = {
	TABLE_INDEX,
	VLAN_IFGLOBALID,
	VLAN_IFDESCR,
	VLAN_IFTYPE };

    /* Used to populate internal ifStack tables */
    private static final String[] s_ifStackColumns = {
	IFSTACK_HIGHER_LAYER,
	IFSTACK_LOWER_LAYER };

    /** the MIB to use for this plugin */
    private static final String VLAN_MIB = "wsd/wsdVlan";

    private ConfigurableTable m_vlanIfTable; ///< internal table storing VLAN information
    private ConfigurableTable m_vlanEncapsIfStackTable; ///< internal table mapping VLANs to VLAN encapsulations
    private ConfigurableTable m_encapsPortIfStackTable; ///< internal table mapping VLAN encapsulations to ports
    private ConfigurableTable m_vlanPortIfStackTable; ///< internal table mapping VLANs directly to ports (easier to handle this case separately)

    /**
     * Initialise the VlanPlugin. First step is to create and initialise all of the internal tables
     */
    public void initialize(Hashtable attribs) throws AgentPluginException {

	try {

	    // All four tables must exist before doGet, doSet or getData use them. Otherwise they come
	    // only from setData.
	    m_vlanIfTable = new ConfigurableTable(s_vlanIfColumns);

	    m_vlanEncapsIfStackTable = new ConfigurableTable(s_ifStackColumns);
	    m_encapsPortIfStackTable = new ConfigurableTable(s_ifStackColumns);
	    m_vlanPortIfStackTable = new ConfigurableTable(s_ifStackColumns);

	} catch (InvalidConfigurableTableException e) {

	    if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Error creating table: ", e);

	    // Every failure in this plugin is reported with code 2.
	    throw new AgentPluginException(
		    AgentPluginException.PLUGIN_ERR_GENERAL,
		    "Failed to create VLAN tables");

	}

    }

    /**
     * Retrieves VLAN configuration data from the provided device and stores it in internal tables
     * @param dev Device instance used to perform the get.
     * @see Device
     * @throws AgentPluginException If an SNMP error occurs.
     */
    public void doGet(Device dev) throws AgentPluginException {

	// gather index information for table entries
	updateVlanIndeces(dev);

	// create a nw request for required VLAN data
	BaseApi_NWRequestInterface req = createRequest(VLAN_MIB, dev);
	// TABLE_INDEX is an internal column, not a MIB attribute, so it is left out of the request.
	for (int i = 0; i < s_vlanIfColumns.length; ++i) {

	    String attribute = s_vlanIfColumns[i];
	    boolean bIndex = attribute.equals(TABLE_INDEX);

	    if (!bIndex) req.addAttribute(attribute, -1, "0", null, 0);

	}
	// Requested so that getIndecesFor can list the ifStack row indexes. The status values
	// themselves are not stored.
	req.addAttribute(IFSTACK_STATUS, -1, "0", null, 0);

	// perform SNMP request
	get(req);

	// populate VLAN and ifStack tables
	IAIndexAbstractionHelper indexHelper = dev.getIAHelper();
	// Rows are appended to the internal tables, and nothing here clears them. The tables hold rows
	// from every doGet since initialize or setData.
	populateVlanIfTable(indexHelper);
	populateIfStackTables(indexHelper);

    }

    /**
     * Restores VLAN configuration to the provided device using data previously stored by doGet()
     * @param dev Device instance used to restore configuration.
     * @see Device
     * @throws AgentPluginException If initialisation does not complete in the allowed time, or there is a SNMP error during configuration.
     */
    public void doSet(Device dev) throws AgentPluginException {

	// VLAN initialisation may still be taking place at this point so simply wait until this process has finished
	boolean bVlansInitialisedOk = waitForVlanInitialisation(dev);

	if (!bVlansInitialisedOk) {

	    if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "VLAN initialisation failed to complete");
	    // No configuration has been written at this point, so the device is left unchanged.
	    throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "VLAN initialisation failed to complete");

	}

	// iterate through the VLANs stored for each VLAN and recreate/refresh VLAN data
	int numVlanRows = m_vlanIfTable.getNumRows();
	for (int i = 0; i < numVlanRows; ++i) {

	    String globalId = m_vlanIfTable.getValue(VLAN_IFGLOBALID, i);
	    // The default VLAN already exists on the device. It is skipped, and no encapsulation tag
	    // is created for it.
	    boolean bDefaultVlan = globalId.equals("1");

	    // default VLAN (VLAN_ID=1) already exists on device, do not need to re-define
	    if (!bDefaultVlan) {

		// Each re-created VLAN takes one virtual ifIndex here and one more for its 802.1Q tag. Two
		// free indexes are needed per non-default VLAN.
		String ifIndex = getNextVirtualInterfaceIndex(dev);

		BaseApi_NWRequestInterface req = createRequest(VLAN_MIB, dev);
		for (int j = 0; j < s_vlanIfColumns.length; ++j) {

		    String attribute = s_vlanIfColumns[j];
		    boolean bIndex = attribute.equals(TABLE_INDEX);

		    if (!bIndex) {

			String value = m_vlanIfTable.getValue(attribute, i);
			// The stored value is written at the new ifIndex. The VLAN's earlier ifIndex is not
			// reused, and its identity is carried only by the global identifier.
			req.addAttribute(attribute, 0, ifIndex, value, 0);

		    }

		}
		// createAndGo creates and activates the VLAN row in the same set as its other attributes.
		req.addAttribute(VLAN_IFSTATUS, 0, ifIndex, STATUS_CREATE_AND_GO, 0);

		set(req);
		// Cleared so that a reused request does not carry this VLAN's attributes.
		req.clear();

		// also re-create default 802.1q encapsulation tags
		create802Dot1QEncapsTag(dev, globalId);

	    }

	}

	// refresh VLAN table indeces to ensure correct stack configuration
	updateVlanIndeces(dev);

	// restore encapsulations to vlans
	restoreIfStackEntries(dev, m_vlanEncapsIfStackTable);

	// pause before restoring the port stack entries
	try { Thread.currentThread().sleep(IFSTACK_PAUSE_TIME); } catch (InterruptedException e) {}

	// load encapsulations to ports
	restoreIfStackEntries(dev, m_encapsPortIfStackTable);
	// restore vlan to ports
	restoreIfStackEntries(dev, m_vlanPortIfStackTable);

	// remove any ports added to the standard VLAN
	removeFloatingPorts(dev);

    }

    /*
     * Wait for VLAN initialisation to complete on the device
     * @param dev Device instance used in this operation.
     * @return Status indicating pass/failure of initialisation.
     * @throws AgentPluginException If SNMP error occurs while polling for initialisation completion.
     */
    private boolean waitForVlanInitialisation(Device dev) throws AgentPluginException {

	boolean bVlansInitialisedOk = false;

	// iterate until INIT_WAIT_TIME has elapsed
	for (int timeElapsed = 0; timeElapsed < INIT_WAIT_TIME; timeElapsed += INIT_RETRY_TIME) {

	    // fill IA helper with index info
	    updateVlanIndeces(dev);

	    // check to see if initialisation is complete (default VLT encaps and 802.1Q encaps defined etc.)
	    IAIndexAbstractionHelper indexHelper = dev.getIAHelper();

	    // VLT
	    IAVltEncapsEntity dummyDefaultVltTag = new IAVltEncapsEntity("1");
	    String defaultVltTagAbstrIndex = dummyDefaultVltTag.getAbstrIndex();
	    IAAbstractEntity defaultVltTag = indexHelper.getFromAbstrIndex(defaultVltTagAbstrIndex);

	    // 802.1Q
	    IADot1QEncapsEntity dummyDefault802Dot1QTag = new IADot1QEncapsEntity("1");
	    String default802Dot1QTagAbstrIndex = dummyDefault802Dot1QTag.getAbstrIndex();
	    IAAbstractEntity default802Dot1QTag = indexHelper.getFromAbstrIndex(default802Dot1QTagAbstrIndex);

	    // Initialisation counts as done only when both the default VLT tag and the default 802.1Q
	    // tag with tag "1" have been read back from the device.
	    if ((defaultVltTag != null) && (default802Dot1QTag != null)) {

		// both tags have now been defined, consider initialisation complete
		bVlansInitialisedOk = true;
		break;

	    } else {

		// more time required, wait for INIT_RETRY_TIME before trying again
		try { Thread.currentThread().sleep(INIT_RETRY_TIME); } catch (InterruptedException e) {}

	    }

	}

	return bVlansInitialisedOk;

    }

    /*
     * Return the next virtual interface index provided by the device
     * @param dev Device to obtain new index from.
     * @return Next virtual interface index.
     * @throws AgentPluginException If unable to obtain the next virtual interface index because no more free indeces are available
     * or there is an SNMP error while make the request.
     */
    private String getNextVirtualInterfaceIndex(Device dev) throws AgentPluginException {

	// obtain next virtual interface ID from device
	BaseApi_NWRequestInterface req = createRequest(VLAN_MIB, dev);
	// Read at instance "0", in the same form as other single-value reads here.
	req.addAttribute(NEXT_VIRTUAL_IFINDEX, 0, "0", null, 0);

	get(req);

	List results = getValuesFor(NEXT_VIRTUAL_IFINDEX);
	String ifIndex = (String) results.get(0);
	// The device reports "0" when no virtual index is free. The read is retried once after one
	// second, then the method throws.
	boolean bIfIndexAvailable = !ifIndex.equals("0");

	if (!bIfIndexAvailable) {

	    if (s_logger.isEnabledFor(Level.INFO)) s_logger.log(Level.INFO, "No virtual interface index available, trying again...");

	    // no index is available at the moment, wait a second and try again
	    try { Thread.sleep(1000); } catch (InterruptedException e) {};
	    get(req);

	    results = getValuesFor(NEXT_VIRTUAL_IFINDEX);
	    ifIndex = (String) results.get(0);
	    bIfIndexAvailable = !ifIndex.equals("0");

	    if (!bIfIndexAvailable) {

		if (s_logger.isEnabledFor(Level.INFO)) s_logger.log(Level.INFO, "No virtual interface index available.");
		// unable to acquire another virtual interface index
		throw new AgentPluginException(
			AgentPluginException.PLUGIN_ERR_GENERAL,
			"No virtual interface index available");

	    } else {

		if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, "Succesfully acquired virtual interface index");

	    }

	}

	return ifIndex;

    }

    /*
     * Create a 802.1Q encapsulation entry for the provided VLAN tag.
     * @param dev Device used to create the tag.
     * @param globalId VLAN global identifier to use as a tag.
     * @throws AgentPluginException If unable to obtain another interface index or there is a SNMP error during configuration.
     */
    private void create802Dot1QEncapsTag(Device dev, String globalId) throws AgentPluginException {

	// get another interface index
	String ifIndex = getNextVirtualInterfaceIndex(dev);

	// create 802.1q tag
	BaseApi_NWRequestInterface req = createRequest(VLAN_MIB, dev);
	req.addAttribute(ENCAPS_IFTYPE, 0, ifIndex, ENCAPS_TAG_802DOT1Q, 0);
	req.addAttribute(ENCAPS_IFTAG, 0, ifIndex, globalId, 0);
	// The tag is first created with createAndWait. After clearing, a second set carrying only the
	// status makes it active.
	req.addAttribute(ENCAPS_IFSTATUS, 0, ifIndex, STATUS_CREATE_AND_WAIT, 0);

	set(req);
	// Without this clear, the second set would resend the type and tag along with the status.
	req.clear();

	// set to 'active'
	req.addAttribute(ENCAPS_IFSTATUS, 0, ifIndex, STATUS_ACTIVE, 0);
	set(req);

    }

    /*
     * Re-creates all of the entries in the ifStack table.
     * @param dev Device used to restore configuration.
     * @param ifStackTable ConfigurableTable containing ifStack entries.
     * @throws AgentPluginException If there is an snmp error during ifStack modifications.
     */
    private void restoreIfStackEntries(Device dev, ConfigurableTable ifStackTable) throws AgentPluginException {

	// restore each stack entry
	int numIfStackRows = ifStackTable.getNumRows();
	for (int i = 0; i < numIfStackRows; ++i) {

	    BaseApi_NWRequestInterface req = createRequest(VLAN_MIB, dev);

	    String higherLayer = ifStackTable.getValue(IFSTACK_HIGHER_LAYER, i);
	    String lowerLayer = ifStackTable.getValue(IFSTACK_LOWER_LAYER, i);

	    // get the interface index using the abstract index
	    IAIndexAbstractionHelper indexHelper = dev.getIAHelper();
	    IAAbstractEntity abstractHigherEntity = indexHelper.getFromAbstrIndex(higherLayer);
	    IAAbstractEntity abstractLowerEntity = indexHelper.getFromAbstrIndex(lowerLayer);

	    // The first entry that cannot be resolved throws. Entries already set before it stay on
	    // the device.
	    if ((abstractHigherEntity != null) && (abstractLowerEntity != null)) {

		String higherIfIndex = abstractHigherEntity.getIfIndex();
		String lowerIfIndex = abstractLowerEntity.getIfIndex();
		// The ifStack row index is the higher and lower ifIndex joined by a dot. For example,
		// higher 5001 and lower 3 give "5001.3".
		String stackIndex = higherIfIndex + "." + lowerIfIndex;

		// create the ifStack entry
		req.addAttribute(IFSTACK_STATUS, 0, stackIndex, STATUS_CREATE_AND_GO, 0);

		set(req);

	    } else {

		if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "restoreIfStackEntries() - "
			+ "Could not acquire interface index for:"
			+ higherLayer
			+ "."
			+ lowerLayer);

		// unable to acquire interface index
		throw new AgentPluginException(
			AgentPluginException.PLUGIN_ERR_GENERAL,
			"RestoreIfStackEntries() - "
			+ "Could not acquire interface index for:"
			+ higherLayer
			+ "."
			+ lowerLayer);

	    }

	}

    }

    /*
     * Removes ports that have no untagged VLAN from the default VLAN.
     * @param dev Device to remove floating ports from.
     * @throws AgentPluginException If there is a SNMP error during configuration.
     */
    private void removeFloatingPorts(Device dev) throws AgentPluginException {

	IAIndexAbstractionHelper indexHelper = dev.getIAHelper();

	// get all ports for the device
	ArrayList portList = indexHelper.getAllOfType("PORT");

	// iterate through ports and determine if they do not appear in the VLAN port ifStack table as a lower layer
	// of any vlan. we can remove them at this stage because we can guarantee that the
	// restoreIfStackEntries() called successfully as it would have thrown an exception otherwise.
	int numPorts = portList.size();
	for (int i = 0; i < numPorts; ++i) {

	    // get port
	    IAPortEntity portEntity = (IAPortEntity) portList.get(i);

	    // get abstract reference
	    String port = portEntity.getAbstrIndex();

	    boolean bHasUntaggedVlan = false;
	    int numVlanPortIfStackRows = m_vlanPortIfStackTable.getNumRows();
	    // Scans every row even after a match. Only whether any row names this port matters.
	    for (int j = 0; j < numVlanPortIfStackRows; ++j) {

		String lowerLayer = m_vlanPortIfStackTable.getValue(IFSTACK_LOWER_LAYER, j);
		if (port.equals(lowerLayer)) {

		    // ignore
		    bHasUntaggedVlan = true;

		}

	    }

	    // Ports that are never the lower layer of a stored VLAN-to-port row are destroyed from the
	    // default VLAN's stack. The default VLAN (global identifier "1") must be known to the
	    // helper at this point.
	    if (!bHasUntaggedVlan) {

		// remove the current port
		IAVlanEntity dummyDefaultVlan = new IAVlanEntity("1");
		String defaultVlanAbstrIndex = dummyDefaultVlan.getAbstrIndex();
		IAAbstractEntity defaultVlan = indexHelper.getFromAbstrIndex(defaultVlanAbstrIndex);
		// Combined with the port ifIndex in the same "higher.lower" form used by
		// restoreIfStackEntries.
		String defaultVlanIfIndex = defaultVlan.getIfIndex();
		String portIfIndex = portEntity.getIfIndex();
		String stackIndex = defaultVlanIfIndex + "." + portIfIndex;
		BaseApi_NWRequestInterface req = createRequest(VLAN_MIB, dev);
		req.addAttribute(IFSTACK_STATUS, 0, stackIndex, STATUS_DESTROY, 0);
		set(req);

	    }

	}

    }

    /*
     * Populates the VLAN table from data stored in the SnmpResultTable.
     * @param indexHelper IAIndexAbstractionHelper instance.
     */
    private void populateVlanIfTable(IAIndexAbstractionHelper indexHelper) {

	List indeces = getIndecesFor(VLAN_IFDESCR);
	int numEntries = indeces.size();
	Hashtable currentRow = new Hashtable();
	for (int i = 0; i < numEntries; ++i) {

	    // get the interface index for this entry to get the data
	    for (int j = 0; j < s_vlanIfColumns.length; ++j) {

		String attribute = s_vlanIfColumns[j];
		boolean bIndex = attribute.equals(TABLE_INDEX);

		if (!bIndex) {

		    // Assumes every column's value list lines up by position with the VLAN_IFDESCR index
		    // list.
		    List values = getValuesFor(attribute);
		    currentRow.put(attribute, values.get(i));

		} else {

		    // The index column holds the abstract index rather than the ifIndex. This lets doSet
		    // place the row at whatever ifIndex the device hands out later.
		    String ifIndex = (String) indeces.get(i);
		    IAAbstractEntity abstractEntity = indexHelper.getFromIfIndex(ifIndex);
		    String abstractIndex = abstractEntity.getAbstrIndex();
		    currentRow.put(TABLE_INDEX, abstractIndex);

		}

	    }

	    try {

		m_vlanIfTable.addRow(currentRow);

	    } catch (InvalidRowOperationException e) {

		if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "populateVlanIfTable() - Error adding row to table: ", e);
		// problem adding a row, discard data but keep going

	    } catch (InvalidConfigurableTableException e) {

		if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "populateVlanIfTable() - Error adding row to table: ", e);
		// problem adding a row, discard data but keep going

	    }

	    // currentRow is reused for every entry and cleared after each add attempt. A row that
	    // fails to add is logged and dropped while the loop keeps going.
	    currentRow.clear();

	}

    }

    /*
     * Sorts and populates the contents of the ifStack table into the appropriate internal tables. The original data is contained within
     * the SnmpResultTable contents.
     * @param indexHelper IAIndexAbstractionHelper instance.
     */
    private void populateIfStackTables(IAIndexAbstractionHelper indexHelper) {

	List indeces = getIndecesFor(IFSTACK_STATUS);
	int numEntries = indeces.size();

	Hashtable currentRow = new Hashtable();
	for (int i = 0; i < numEntries; ++i) {

	    String index = (String) indeces.get(i);

	    // get the higher and lower layers
	    StringTokenizer tok = new StringTokenizer(index, ".");
	    // The ifStack index has the form "higher.lower". Only the first two tokens are used.
	    String higherIfIndex = (String) tok.nextElement();
	    String lowerIfIndex = (String) tok.nextElement();
	    IAAbstractEntity abstractHigherEntity = indexHelper.getFromIfIndex(higherIfIndex);
	    IAAbstractEntity abstractLowerEntity = indexHelper.getFromIfIndex(lowerIfIndex);

	    // Entries with either side unknown to the helper are logged and skipped.
	    if ((abstractHigherEntity != null) && (abstractLowerEntity != null)) {

		String higherIfType = abstractHigherEntity.getType();
		String lowerIfType = abstractLowerEntity.getType();

		// Only three pairings are kept: VLAN over VLT/DOT1Q, VLT/DOT1Q over PORT, and VLAN over
		// PORT. Any other pairing is dropped without a log entry.
		boolean bVlanEncaps = higherIfType.equals("VLAN") &&
		(lowerIfType.equals("VLT") ||
			lowerIfType.equals("DOT1Q"));
		boolean bEncapsPort = (higherIfType.equals("VLT") || higherIfType.equals("DOT1Q")) &&
		lowerIfType.equals("PORT");
		boolean bVlanPort = higherIfType.equals("VLAN") && lowerIfType.equals("PORT");

		String abstractHigherIndex = abstractHigherEntity.getAbstrIndex();
		String abstractLowerIndex = abstractLowerEntity.getAbstrIndex();

		currentRow.put(IFSTACK_HIGHER_LAYER, abstractHigherIndex);
		currentRow.put(IFSTACK_LOWER_LAYER, abstractLowerIndex);

		// add row to appropriate table
		if (bVlanEncaps) {

		    try {

			m_vlanEncapsIfStackTable.addRow(currentRow);

		    } catch (InvalidRowOperationException e) {

			if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "populateIfStackTable() - Error adding row to table: ", e);
			// problem adding row, ignore but keep going

		    } catch (InvalidConfigurableTableException e) {

			if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "populateIfStackTable() - Error adding row to table: ", e);
			// problem adding row, ignore but keep going

		    }

		} else if (bEncapsPort) {

		    try {

			m_encapsPortIfStackTable.addRow(currentRow);

		    } catch (InvalidRowOperationException e) {

			if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "populateIfStackTable() - Error adding row to table: ", e);
			// problem adding row, ignore but keep going

		    } catch (InvalidConfigurableTableException e) {

			if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "populateIfStackTable() - Error adding row to table: ", e);
			// problem adding row, ignore but keep going

		    }

		} else if (bVlanPort) {

		    try {

			m_vlanPortIfStackTable.addRow(currentRow);

		    } catch (InvalidRowOperationException e) {

			if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "populateIfStackTable() - Error adding row to table: ", e);
			// problem adding row, ignore but keep going

		    } catch (InvalidConfigurableTableException e) {

			if (s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "populateIfStackTable() - Error adding row to table: ", e);
			// problem adding row, ignore but keep going

		    }

		}

		currentRow.clear();

	    } else {

		if (s_logger.isEnabledFor(Level.INFO)) s_logger.log(Level.INFO, "populateIfStackTable - Unrecognised stack entry: " + index);

	    }

	}

    }

    /*
     * Re-initialise the index helper with VLAN and VLAN encapsulation index values
     * read from the device.
     * @param dev Device to obtain index from.
     * @throws AgentPluginException If there is a SNMP error while making the request,
     * or an unknown VLAN encapsulation type is found.
     */
    private void updateVlanIndeces(Device dev) throws AgentPluginException {

	// standard attributes which indeces are kept in the VLAN plugin
	BaseApi_NWRequestInterface req = createRequest(VLAN_MIB, dev);
	req.addAttribute(VLAN_IFGLOBALID, -1, "0", null, 0);
	req.addAttribute(ENCAPS_IFTYPE, -1, "0", null, 0);
	req.addAttribute(ENCAPS_IFTAG, -1, "0", null, 0);

	get(req);

	IAIndexAbstractionHelper indexHelper = dev.getIAHelper();
	// Indexes and values are read from the same column, so position i in both lists refers to the
	// same VLAN.
	List vlanIndeces = getIndecesFor(VLAN_IFGLOBALID);
	List vlanGlobalIDs = getValuesFor(VLAN_IFGLOBALID);

	// for each vlan update helper
	int numVlans = vlanIndeces.size();
	for (int i = 0; i < numVlans; ++i) {

	    String ifIndex = (String) vlanIndeces.get(i);
	    String vlanGlobalID = (String) vlanGlobalIDs.get(i);
	    IAAbstractEntity abstractIndex = new IAVlanEntity(vlanGlobalID);
	    abstractIndex.setIfIndex(ifIndex);
	    indexHelper.addEntity(abstractIndex);

	}

	List encapsIndeces = getIndecesFor(ENCAPS_IFTYPE);
	List encapsTypes = getValuesFor(ENCAPS_IFTYPE);
	List encapsTags = getValuesFor(ENCAPS_IFTAG);

	// for each encapsulation update index helper
	int numEncaps = encapsIndeces.size();
	for (int i = 0; i < numEncaps; ++i) {

	    String ifIndex = (String) encapsIndeces.get(i);
	    String encapsType = (String) encapsTypes.get(i);
	    String encapsTag = (String) encapsTags.get(i);

	    IAAbstractEntity abstractIndex;
	    // Encapsulations are keyed by their tag, which the class contract requires to equal the
	    // VLAN global identifier. Any other type aborts the whole update.
	    if (encapsType.equals(ENCAPS_TAG_802DOT1Q)) {

		abstractIndex = new IADot1QEncapsEntity(encapsTag);

	    } else if (encapsType.equals(ENCAPS_TAG_VLT)) {

		abstractIndex = new IAVltEncapsEntity(encapsTag);

	    } else {

		if (s_logger.isEnabledFor(Level.INFO)) s_logger.log(Level.INFO, "Unknown VLAN encapsulation type:" + encapsType);
		// do not know how to deal with the interface, log and error and exit
		throw new AgentPluginException(
			AgentPluginException.PLUGIN_ERR_GENERAL,
			"Unknown VLAN encapsulation type:" + encapsType);

	    }
	    abstractIndex.setIfIndex(ifIndex);
	    indexHelper.addEntity(abstractIndex);

	}

	if (s_logger.isEnabledFor(Level.DEBUG)) s_logger.log(Level.DEBUG, indexHelper.toString());

    }

    /*
     * Restores the internal tables from a PluginDataList.
     */
    public void setData(Object data) throws AgentPluginException {

	// The positions must match getData: 0 is VLAN interfaces, 1 is VLAN-to-encapsulation, 2 is
	// encapsulation-to-port, 3 is VLAN-to-port.
	PluginDataList list = (PluginDataList) data;

	// retrieve the vlanIf table
	m_vlanIfTable = (ConfigurableTable) list.get(0);

	// extract ifStack data
	m_vlanEncapsIfStackTable = (ConfigurableTable) list.get(1);
	m_encapsPortIfStackTable = (ConfigurableTable) list.get(2);
	m_vlanPortIfStackTable = (ConfigurableTable) list.get(3);

    }

    /*
     * Returns the internal tables as a PluginDataList.
     */
    public Object getData() throws AgentPluginException {

	PluginDataList list = new PluginDataList();

	// add all the data stored by the VLAN plugin to the list
	list.add(m_vlanIfTable);
	// The order here is the one setData reads back by position.
	list.add(m_vlanEncapsIfStackTable);
	list.add(m_encapsPortIfStackTable);
	list.add(m_vlanPortIfStackTable);

	return list;

    }

}
