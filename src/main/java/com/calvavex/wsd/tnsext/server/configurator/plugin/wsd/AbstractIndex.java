package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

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

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Plugin that reads interface data from the device and records PORT, TRUNK, MGMT and SERIAL
 * entities in the device's index abstraction helper, exposing them as a three-column table.
 */
public class AbstractIndex extends SNMPPlugin
{
	/**
	 * application logger
	 */
	private static Logger s_logger = Logger .getLogger(AbstractIndex.class.getName());

	/**
	 * Base OID for secure ports table
	 */
	protected static final String SECURE_PORT_TABLE = "1.3.6.1.4.1.43.10.22.1.1.";

	/**
	 * Number of SNMP get retries in case of errors when getting the
	 * abstract index table
	 */
	protected static final int NUM_RETRIES = 3;

	/**
	 * Retry time in case of SNMP error when getting the abstract
	 * index table
	 */
	private static final int RETRY_TIME = 2000;

	/**
	 * Index helper object
	 */
	IAIndexAbstractionHelper m_iah;

	/**
	 * Columns of the abstract index plugin:
	 * abstract index, ifIndex and bridge port
	 */
	private static final String[] COLUMNS = {"abstractIndex", "ifIndex", "bridgePort"};

	/**
	 * The main contents table
	 */
	private ConfigurableTable m_table;

	/**
	 * A tempory AIP table to store the live information
	 */
	private ConfigurableTable m_liveTable;

	/**
	 * Default constructor.
	 */
	public AbstractIndex() {
		// If table creation fails, the error is logged only at DEBUG level and both tables stay
		// null.
		try {
			m_table = new ConfigurableTable(COLUMNS);
			m_liveTable = new ConfigurableTable(COLUMNS);
		} catch (InvalidConfigurableTableException e) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG, e.getMessage(), e);
			}
		}
	}

	/**
	 * Retrieves the information about the abstract index information of
	 * the device.
	 *
	 * @param device The device to retrieve IAH data for.
	 * @exception com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException In case of error.
	 */
	public void doGet(Device device) throws AgentPluginException {
		// Fill the index abstraction helper
		populateIndexHelper(device);
		// Point the main table to the live data
		m_table = m_liveTable;

	}

	/**
	 * Populates the index abstraction helper class with all relevant data
	 * from the device. If performed correctly, in the end of this method
	 * execution m_iah (Index Abstraction Helper) should contain a map
	 * covering all ABSTRACT index type from ENTITY to its corresponding
	 * ifIndex, bridgePort and abstractIndex - where relevant.
	 *
	 * @param device The device to retrieve IAH data for.
	 * @exception com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException In case of error.
	 */
	protected void populateIndexHelper(Device device) throws AgentPluginException {
		// Entities are added to the device's own helper, so other plugins working on the same
		// device see them.
		m_iah = device.getIAHelper();

		// extract all port/mgmt port abstract indexes, and map them to the related ifindexes for each one
		// Also group trunks to a single ABSTRACT index

		BaseApi_NWRequestInterface req = createRequest("wsd/absindex", device);
		req.setMode(BaseApi_NWRequestInterface.GET_REQUEST);
		// Dummy index
		req.addAttribute("ifSpecific", -1, "0", null, 0);
		req.addAttribute("ifDescr", -1, "0", null, 0);
		req.addAttribute("stackUnitMgmtInterface", -1, "0", null, 0);
		req.addAttribute("stackUnitSlipMgmtInterface", -1, "0", null, 0);
		req.addAttribute("dot1dBasePortIfIndex", -1, "0", null, 0);
		// get returns true on error. The live table is rebuilt only after a good read, and no
		// entities are added before the exception.
		boolean error = get(req);

		if (error) {
			throw new AgentPluginException("SNMP error");
		}

		// The three lists are read by position, so they must be equally long and in the same row
		// order.
		List ifIndexes = this.getIndecesFor("ifDescr");
		List ifSpecifics = this.getValuesFor("ifSpecific");
		List ifDescrs = this.getValuesFor("ifDescr");
		int trunkCount = 0;

		for (int i = 0; i < ifIndexes.size(); i++) {
			String ifIndex = (String) ifIndexes.get(i);
			String ifDescr = (String) ifDescrs.get(i);

			// Check if the port is a trunk
			if (ifDescr.startsWith("Trunk")) {
				// Create an entity for it, numbered by its position among the trunks
				trunkCount++;
				// Trunks are numbered by the order they appear: the third row whose ifDescr starts
				// with "Trunk" gets "3".
				IATrunkEntity trunk = new IATrunkEntity(Integer.toString(trunkCount));
				trunk.setIfIndex(ifIndex);
				m_iah.addEntity(trunk);
			} else {
				// Also add ports to the table!
				// If the port is an ordinary port, it will have an ifSpecific value
				String ifSpecific = (String) ifSpecifics.get(i);
				// Non-trunk rows whose ifSpecific lacks this prefix get no entity.
				if (ifSpecific.startsWith(SECURE_PORT_TABLE)) {
					// It's a real port

					// The port unit number is stored in the oid
					String unitPort = ifSpecific.substring(SECURE_PORT_TABLE.length(), ifSpecific.length());
					// The id is the OID suffix after the prefix, so "1.3.6.1.4.1.43.10.22.1.1.2.7"
					// gives "2.7".
					IAPortEntity port = new IAPortEntity(unitPort);

					port.setIfIndex(ifIndex);
					m_iah.addEntity(port);
				}
			}
		}

		// Treat management and management serial ports
		List units = getIndecesFor("stackUnitMgmtInterface");
		List mgmtIfIndex = getValuesFor("stackUnitMgmtInterface");
		List serialIfIndex = getValuesFor("stackUnitSlipMgmtInterface");
		// Each unit yields one MGMT and one SERIAL entity with the same unit id. The three lists
		// are matched by position.
		for (int i = 0; i < units.size(); i++) {
			String unit = (String) units.get(i);
			String mgmtIf = (String) mgmtIfIndex.get(i);
			String serialIf = (String) serialIfIndex.get(i);

			IAMgmtEntity mgmt = new IAMgmtEntity(unit);
			mgmt.setIfIndex(mgmtIf);
			m_iah.addEntity(mgmt);

			IASerialPortEntity serial = new IASerialPortEntity(unit);
			serial.setIfIndex(serialIf);
			m_iah.addEntity(serial);
		}


		// Get bridge port indexes for each port
		List bridgePorts = getIndecesFor("dot1dBasePortIfIndex");
		List bridgeIfIndexes = getValuesFor("dot1dBasePortIfIndex");
		for (int i = 0; i < bridgePorts.size(); i++) {
			String bridgePort = (String) bridgePorts.get(i);
			String ifIndex = (String) bridgeIfIndexes.get(i);

			// Bridge ports whose ifIndex matches no entity collected above are ignored.
			IAAbstractEntity entity = m_iah.getFromIfIndex(ifIndex);
			if (entity != null) {
				entity.setBridgePort(bridgePort);
				m_iah.addEntity(entity);
			}
		}

		// Update the live table
		m_liveTable = new ConfigurableTable(COLUMNS);
		// Rows go in PORT, TRUNK, SERIAL, MGMT order. compareTables checks membership only, so
		// this order does not affect the comparison.
		addEntitesToTable("PORT");
		addEntitesToTable("TRUNK");
		addEntitesToTable("SERIAL");
		addEntitesToTable("MGMT");

	}

	/**
	 * Adds all ports of the given type to the AIP table.
	 *
	 * @param type the entity type of the ports to add - PORT, TRUNK, etc.
	 */
	protected void addEntitesToTable(String type) {

		// Get all the entities of the given type
		ArrayList entities = m_iah.getAllOfType(type);
		for (int i = 0; i < entities.size(); i++) {
			IAAbstractEntity entity = (IAAbstractEntity) entities.get(i);
			Hashtable values = new Hashtable();

			// Hashtable rejects null values, so a missing field is stored as an empty string.
			if (entity.getAbstrIndex() != null) {
				values.put(COLUMNS[0], entity.getAbstrIndex());
			} else {
				values.put(COLUMNS[0], "");
			}

			if (entity.getIfIndex() != null) {
				values.put(COLUMNS[1], entity.getIfIndex());
			} else {
				values.put(COLUMNS[1], "");
			}

			if (entity.getBridgePort() != null) {
				values.put(COLUMNS[2], entity.getBridgePort());
			} else {
				values.put(COLUMNS[2], "");
			}

			m_liveTable.addRow(values);
       }

	}


	/**
	 * Checks that the abstract index table stored in this plugin matches
	 * the live table of the device, re-reading the device a few times if not.
	 *
	 * @param device Device to check the table for.
	 * @exception com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException In case of error.
	 */
	public void doSet(Device device) throws AgentPluginException {

		boolean bOK = false;

		// At most three reads, with a 2000 ms pause after each mismatch. This is about 6 s of
		// waiting when all of them fail.
		for (int i = 0; i < NUM_RETRIES; i++) {

			// Each pass rebuilds m_liveTable. m_table keeps the expected contents from setData or
			// the last doGet.
			populateIndexHelper(device);
			// collect information from the device

			// compare the live table to the stored table
			// If values are not equal, have to re-fill the helper (populateIndexHelper)
			if (compareTables(m_table, m_liveTable, null)) {
				bOK = true;
				break;
			}
			// An interrupt cuts the pause short, and the loop moves on to the next read.
			try {
				Thread.currentThread();
				Thread.sleep(RETRY_TIME);
			} catch (InterruptedException e) {
			}
		}
		if (!bOK) {
			if (s_logger.isEnabledFor(Level.FATAL))
				s_logger.log(Level.FATAL, "Abstract index - compare tables error");
			// Once all retries fail, only a stored abstract index starting with "PORT" that is
			// missing from the live table raises an error. Other differences are logged and
			// accepted.
			if (!compareTables(m_table, m_liveTable, "PORT"))
				throw new AgentPluginException("Abstract index - compare tables error");
		}
	}

	/**
	 * Sets the data to be inserted to the device. The data is set
	 * as ConfigurableTable.
	 *
	 * @param data The data to be set to the device.
	 */
	public void setData(Object data) throws AgentPluginException {
		// The given table becomes the expected contents checked by doSet. Any other type throws
		// ClassCastException.
		m_table = (ConfigurableTable) data;
	}

	/**
	 * Returns the data retrieved by <code>doGet</code> as a table.
	 *
	 * @return a ConfigurableTable object.
	 */
	public Object getData() throws AgentPluginException {
		return m_table;
	}

	/**
	 * Compares two tables, returning true if the check table contains
	 * every abstract index value of the source table.
	 *
	 * @param srcTable            table whose values are looked for.
	 * @param chkTable            table that value existence is checked at.
	 * @param startString         string that value starts with, for correct compare - null if not needed.
	 * @return Indication of comparison status.
	 */
	protected boolean compareTables(ConfigurableTable srcTable, ConfigurableTable chkTable, String startString) {

		// iterate over all the entry in the source table
		List srcEntries = srcTable.getColumnValues(COLUMNS[0]);
		List chkEntries = chkTable.getColumnValues(COLUMNS[0]);

		// Row counts must match only in the unfiltered comparison. With a prefix, extra or missing
		// rows of other types pass.
		if (srcEntries.size() != chkEntries.size() && startString == null) {
			return false;
		}

		for (int i = 0; i < srcEntries.size(); i++) {
			String thisValue = (String) srcEntries.get(i);

			new StringBuffer();

			// Only membership is checked: source ["A","A"] against check ["A","B"] passes, since
			// the sizes match and "A" is present.
			if (!chkEntries.contains(thisValue) &&
					((startString == null) || thisValue.startsWith(startString)))
				return false;
		}

		return true;
	}
}
