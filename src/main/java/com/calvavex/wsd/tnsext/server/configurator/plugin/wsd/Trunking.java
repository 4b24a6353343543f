/*
 * Reads and writes trunk configuration over SNMP, using abstract indexes in its tables. doGet
 * reads ifAdminStatus for every entity of type "TRUNK" and walks ifStackStatus. It turns the
 * results into a status table and a members table and appends both to m_data. m_trunks records
 * each trunk's ifIndex during doGet so getMembersTable can keep only stack entries whose first
 * index is a trunk. doSet walks m_data, recognises each table by its columns, and converts the
 * rows back into admin-status writes and createAndGo stack entries. getData and setData expose
 * m_data directly.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarning;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginWarningType;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;
import com.calvavex.wsd.tnsext.server.configurator.util.PluginDataList;

import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class  Trunking extends SNMPPlugin {

	private static Logger s_logger = Logger.getLogger(Trunking.class.getName());
	/**
	 * MIB path key resolved by getMIBPath for both requests in this class.
	 */
	private static String PCMFILE = "common/commonTrunking";
	private static final String COL_TRUNKINDEX = "trunkIndex";
	private static final String COL_TRUNKMEMBER = "trunkMember";
	
	private static final String MIB_ADMINSTATUS = "ifAdminStatus";
	private static final String MIB_STACKSTATUS = "ifStackStatus";
	/**
	 * Sent as ifStackStatus for every member row in doSet.
	 */
	private static final String VAL_CREATEANDGO = "createAndGo";
	private static final String VAL_DESTROY = "destroy";
	/**
	 * doSet tells the two tables apart by their second column.
	 */
	private static final String[] STATUS_COLUMNS = {COL_TRUNKINDEX, MIB_ADMINSTATUS};
	private static final String[] MEMBER_COLUMNS = {COL_TRUNKINDEX, COL_TRUNKMEMBER};
	
	//A hashTable of the trunk ifIndex (key) and absIndex (value)
	private Hashtable m_trunks;
	private PluginDataList m_data;
	
	
	
	/**
	 * Starts with an empty data list and trunk map so doGet can append to them.
	 */
	public Trunking() {
		try {
			m_data = new PluginDataList();
			m_trunks = new Hashtable();
		} catch (Exception e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "An error occured initialising the port trinking plugin: ", e);
            }
		}
		
	}
	
	public void doGet(Device dev) throws AgentPluginException {
		try {
			BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(PCMFILE),
			                                                                 dev.getIP(),
			                                                                 dev.getReadCommunity(),
			                                                                 dev.getWriteCommunity());
			// Stack status is read with index "0" and a null value, while admin status below is
			// requested once per trunk ifIndex.
			req.addAttribute(MIB_STACKSTATUS,
                -1,
                "0",
                null,
                0);
			
			List trunks = dev.getIAHelper().getAllOfType("TRUNK");
			for (int i = 0; i < trunks.size(); i++) {
				IAAbstractEntity trunk = (IAAbstractEntity)trunks.get(i);
				String ifIndex = trunk.getIfIndex();
				String absIndex = trunk.getAbstrIndex();
				// Fills the ifIndex-to-abstract-index map that getMembersTable uses to filter
				// stack entries.
				m_trunks.put(ifIndex, absIndex);
				req.addAttribute(MIB_ADMINSTATUS,
					0,
					ifIndex,
					null,
					0);
			}
			get(req);
			
			// When the request reports an error, the SNMP error text is thrown and no tables are
			// added to m_data.
			if(m_reqError) {
				throw new AgentPluginException(getSnmpErrorsString());
			}
			
			// The status table is appended before the members table.
			m_data.add(getStatusTable(dev.getIAHelper()));
			m_data.add(getMembersTable(dev.getIAHelper()));
			
		} catch (InvalidConfigurableTableException e) { 
			AgentPluginWarning apWarning = new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null);
			m_warnings.add(apWarning);   			
		} catch (InvalidRowOperationException e) {
			AgentPluginWarning apWarning = new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null);
			m_warnings.add(apWarning);   			
		}
	}
	
	private ConfigurableTable getStatusTable(IAIndexAbstractionHelper helper) {
		ConfigurableTable table = new ConfigurableTable(STATUS_COLUMNS);
		List status = getValuesFor(MIB_ADMINSTATUS);
		List indeces = getIndecesFor(MIB_ADMINSTATUS);
		Hashtable row = new Hashtable();
		
		// The loop is driven by the value count, with the index list assumed to line up position
		// by position.
		for (int i = 0; i < status.size(); i++) {
			IAAbstractEntity trunk = helper.getFromIfIndex((String)indeces.get(i));
			row = new Hashtable();
			row.put(COL_TRUNKINDEX, trunk.getAbstrIndex());
			row.put(MIB_ADMINSTATUS, status.get(i));
            table.addRow(row);
		}
		
		return table;
	}
	
	private ConfigurableTable getMembersTable(IAIndexAbstractionHelper helper) {
		List indeces = getIndecesFor(MIB_STACKSTATUS);
		ConfigurableTable table = new ConfigurableTable(MEMBER_COLUMNS);
		
		if (indeces != null) {	
			// One map is reused for every row; both keys are overwritten before each add.
			Hashtable row = new Hashtable();
			
			for (int i = 0; i < indeces.size(); i++) {
				String tableIndex = (String)indeces.get(i);
				// A stack index has two dot-separated ifIndex parts. For example, "100.5" gives
				// trunkIndex "100" and portIndex "5".
				StringTokenizer st = new StringTokenizer(tableIndex, ".");
				String trunkIndex = st.nextToken();
				String portIndex = st.nextToken();
				
				String absIndex = null;
				absIndex = (String)m_trunks.get(trunkIndex);
				// Entries whose first part is not a trunk read in this doGet are skipped.
				if (absIndex != null) {
					row.put(COL_TRUNKINDEX, absIndex);
					IAAbstractEntity portEntity = helper.getFromIfIndex(portIndex);
					row.put(COL_TRUNKMEMBER, portEntity.getAbstrIndex());
					table.addRow(row);
				}
			
			}
			
			return table;
		} else {
			//empty table
			return table;
		}
	
	}
	
	
	public void doSet(Device dev) throws AgentPluginException {
		try {
			BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(SNMPPlugin.getMIBPath(PCMFILE),
			                                                             dev.getIP(),
			                                                             dev.getReadCommunity(),
			                                                             dev.getWriteCommunity());
			// The same request object is passed to set once per table in m_data.
			for (int i = 0; i < m_data.size(); i++) {
				ConfigurableTable table = (ConfigurableTable)m_data.get(i);
				List cols = table.getColumnNames();
				for (int j = 0; j < cols.size(); j++) {
					String column = (String)cols.get(j);
					//Each table is recognised by the column it holds
					if (column.intern() == MIB_ADMINSTATUS) {
						setStatusTable(table, req, dev.getIAHelper());
					} else if (column.intern() == COL_TRUNKMEMBER) {
						setMembersTable(table, req, dev.getIAHelper());
					}
				}
				
				set(req);
				if(m_reqError) {
					throw new AgentPluginException(getSnmpErrorsString());
				}
			}
			
		} catch (InvalidConfigurableTableException e) {
			AgentPluginWarning apWarning = new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null);
			m_warnings.add(apWarning);   			
		} catch (InvalidRowOperationException e) {
			AgentPluginWarning apWarning = new AgentPluginWarning(AgentPluginWarningType.BACKUP_TABLE_ERROR, null);
			m_warnings.add(apWarning);   	
		}
	}
	
	/**
	 * Each row's abstract trunk index is mapped back to the trunk's ifIndex to address
	 * ifAdminStatus.
	 */
	private void setStatusTable(ConfigurableTable table, BaseApi_NWRequestInterface req, 
								IAIndexAbstractionHelper helper) {
		for (int i = 0; i < table.getNumRows(); i++) {
			Hashtable row = table.getRow(i);
			String index = (String)row.get(COL_TRUNKINDEX);
			String value = (String)row.get(MIB_ADMINSTATUS);
			IAAbstractEntity trunk = helper.getFromAbstrIndex(index);
			req.addAttribute(MIB_ADMINSTATUS,
				0,
				trunk.getIfIndex(),
				value,
				0);
		}
	}
	
	
	private void setMembersTable(ConfigurableTable table, BaseApi_NWRequestInterface req,
					IAIndexAbstractionHelper helper) {
		for (int i = 0; i < table.getNumRows(); i++) {
			Hashtable row = table.getRow(i);
			String trunkIndex = (String)row.get(COL_TRUNKINDEX);
			IAAbstractEntity trunk = helper.getFromAbstrIndex(trunkIndex);			
			String portIndex = (String)row.get(COL_TRUNKMEMBER);
			IAAbstractEntity port = helper.getFromAbstrIndex(portIndex);
			
			// Rebuilds the two-part stack index from ifIndexes. For example, trunk ifIndex 100 and
			// port ifIndex 5 give "100.5".
			StringBuffer fullIndex = new StringBuffer(trunk.getIfIndex());
			fullIndex.append(".");
			fullIndex.append(port.getIfIndex());
			
			req.addAttribute(MIB_STACKSTATUS,
				0,
				fullIndex.toString(),
				VAL_CREATEANDGO,
				0);
		}
	}
	
	/**
	 * Data of another type is logged and m_data is left unchanged; a null argument is stored.
	 */
	public void setData(Object data) throws AgentPluginException {
		try {
			m_data = (PluginDataList)data;
		} catch (ClassCastException e) {
			if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "Could not set the port trunk data because it was in the wrong format: ", e);
            }
		}
	}
	
	/**
	 * Returns the plugin's own list, including every table that doGet has appended to it.
	 */
	public Object getData() throws AgentPluginException {
			return m_data;
	}
	
}
