package com.calvavex.wsd.tnsext.server.configurator.plugin.wsd;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidConfigurableTableException;
import com.calvavex.wsd.tnsext.server.configurator.util.InvalidRowOperationException;
import com.calvavex.wsd.tnsext.server.configurator.util.PluginDataList;

import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class UserList extends SNMPPlugin
{
	/**
	 * The logger is named after this class. The Class object is looked up once and cached in
	 * s_userListClass.
	 */
	private static Logger s_logger = Logger.getLogger((UserList.s_userListClass == null ? (s_userListClass = classForName("com.calvavex.wsd.tnsext.server.configurator.plugin.wsd.UserList")) : UserList.s_userListClass).getName());
	
	// the columns of the #1 table
	private static final String TABLE_INDEX = "index";
	private static final String USER_NAME = "securityUserName";
	private static final String USER_LEVEL = "securityUserLevel";
	private static final String USER_PASSWORD = "securityUserPassword";
	private static final String USER_COMMUNITY = "securityUserCommunity";
	
	// the columns of the #2 table
	private static final String SECURITY_LEVEL = "securityLevel";
	
	// the default password is given a special value to let us know to leave this alone
	private static final String USE_DEFAULT_PASSWORD = "(use default)";
	
	// the attributes for the table of user names, levels, passwords, and communities
	private static final String[] s_userColumns = { TABLE_INDEX, USER_NAME, USER_PASSWORD, USER_LEVEL, USER_COMMUNITY };
	
	// the attributes for the table of enable points
	private static final String[] s_enableColumns = { TABLE_INDEX, SECURITY_LEVEL, "securityCommunityEnable", "securityTermEnable", "securityTelnetEnable", "securityWebEnable" };
	
	// the name of the MIB from which we draw user information
	private static final String SECURITY_MIB = "wsd/wsdUser";
	
	// the table that stores the user list information
	private ConfigurableTable m_userTable;
	
	// the table that stores the enable list information
	private ConfigurableTable m_enableTable;
	
	/**
	 * Both tables start empty with their fixed column lists. A failure creating either one is
	 * logged and rethrown as AgentPluginException.
	 */
	public void initialize(Hashtable attribs) throws AgentPluginException
	{
		try
		{
			m_userTable = new ConfigurableTable(s_userColumns);
			m_enableTable = new ConfigurableTable(s_enableColumns);
		}
		catch(InvalidConfigurableTableException e)
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Error creating table: ", e);
			}
			
			throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "Failed to create user tables");
		}
	}
	
	public void doGet(Device dev) throws AgentPluginException
	{
	}
	
	/**
	 * Sends one request per row, all user rows first, then all enable rows. The rows are whatever
	 * the tables hold at call time, for example after setData.
	 */
	public void doSet(Device dev) throws AgentPluginException
	{
		// set the user table
		int numUserRows = m_userTable.getNumRows();
		
		// For each user currently in our local list, we must create 
		// an SNMP set request for this information and do a SET for it.  
		for(int i = 0; i < numUserRows; i++)
		{
			// create the request
			BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(
				getMIBPath(SECURITY_MIB), dev.getIP(), 
				dev.getReadCommunity(), 
				dev.getWriteCommunity());

			req.setMode(BaseApi_NWRequestInterface.SET_REQUEST);
		
			// get the table index as this gives us one part of the
			// SNMP object ID
			String rowIndex = m_userTable.getValue(TABLE_INDEX, i);
			
			// create an object ID for each value
			for(int j = 0; j < s_userColumns.length; j++)
			{
				String attribute = s_userColumns[j];
			
				boolean bIndex = attribute.equals(TABLE_INDEX);
				// The index is used only as the instance identifier and the user name is not
				// written. Only password, level and community are sent as values.
				boolean bUserName = attribute.equals(USER_NAME);
			
				// don't do anything with the table index or the user names, they
				// are read-only
				if(!(bIndex || bUserName))
				{
					// get the value and attach it to the request with the appropriate
					// base object ID and instance identifier
					String value = m_userTable.getValue(attribute, i);
					
					// The row's index is the instance identifier, so every value in this request
					// addresses the same row on the device. A password still holding the
					// default marker is left out so the device keeps its current password.
					if(!(attribute.equals(USER_PASSWORD) && USE_DEFAULT_PASSWORD.equals(value)))
					{
						req.addAttribute(attribute, 0, rowIndex, value, 0);
					}
				}
			}
			
			// actually execute the request
			set(req);			
		}
		
		// set the enable table
		int numEnableRows = m_enableTable.getNumRows();
		
		// For each set of privilege levels currently in our local list, we must 
		// create an SNMP set request for this information and do a SET for it.  
		for(int i = 0; i < numEnableRows; i++)
		{
			// create the request
			BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(
				getMIBPath(SECURITY_MIB), dev.getIP(), 
				dev.getReadCommunity(), 
				dev.getWriteCommunity());

			req.setMode(BaseApi_NWRequestInterface.SET_REQUEST);
		
			// get the table index as this gives us one part of the
			// SNMP object ID
			String rowIndex = m_enableTable.getValue(TABLE_INDEX, i);
			
			// create an object ID for each value
			for(int j = 0; j < s_enableColumns.length; j++)
			{
				String attribute = s_enableColumns[j];
			
				boolean bIndex = attribute.equals(TABLE_INDEX);
				// Likewise the security level is not written, only the four enable columns.
				boolean bSecurityLevel = attribute.equals(SECURITY_LEVEL);
			
				// don't do anything with the table index or the security levels, they
				// are read-only
				if(!(bIndex || bSecurityLevel))
				{
					// get the value and attach it to the request with the appropriate
					// base object ID and instance identifier
					String value = m_enableTable.getValue(attribute, i);
					
					req.addAttribute(attribute, 0, rowIndex, value, 0);
				}
			}
			
			// actually execute the request
			set(req);
			
			// release this request
			req.clear();
		}		
	}
	
	private void populateUserTable()
	{
		// build the user table
		// get the list of instance identifiers (indeces)
		List indeces = getIndecesFor(USER_NAME);
		int numEntries = indeces.size();

		// For each entry, we need to fill up a row and then
		// add the row to the table.
		Hashtable currentRow = new Hashtable();

		// For each index, build up a row and add to the table.
		for(int i = 0; i < numEntries; i++)
		{	
			// For each column in our list, grab the column value
			// and add to the row.
			for(int j = 0; j < s_userColumns.length; j++)
			{
				String attribute = s_userColumns[j];

				boolean bIndex = attribute.equals(TABLE_INDEX);
				// Passwords are not read from the device. The row gets the marker string instead.
				boolean bPassword = attribute.equals(USER_PASSWORD);
				
				// If we don't have an index value or a password, we easily fetch the
				// list of values and index into them as necessary.
				if(!(bIndex || bPassword))
				{
					// Each call returns the whole column, and values.get(i) assumes it lines up
					// with the index list and is at least as long. A shorter list throws
					// IndexOutOfBoundsException.
					List values = getValuesFor(attribute);

					// grab the current value
					currentRow.put(attribute, values.get(i));
				}
				else if(bIndex)
				{
					// get the currently saved index from the list and add
					// it to the current row
					currentRow.put(TABLE_INDEX, indeces.get(i));
				}
				else if(bPassword)
				{
					// here, we actually substitute a special string rather 
					// than filling this value with data -- we expect that this
					// will be over-written by data as necessary
					currentRow.put(USER_PASSWORD, USE_DEFAULT_PASSWORD);
				}
			}

			// A row that cannot be added is logged and skipped, and the remaining rows are still
			// built.
			try
			{
				// finally add the entire row to the user table
				m_userTable.addRow(currentRow);
			}
			catch(InvalidRowOperationException e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "get() - Error adding row to table: ", e);
				}
			}
			catch(InvalidConfigurableTableException e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "get() - Error adding row to table: ", e);
				}
			}

			// One map is reused for every row, so it is emptied after each add, even a failed one,
			// to keep one row's values out of the next.
			currentRow.clear();
		}
	}
	
	private void populateEnableTable()
	{
		// build the enable table
		// get the list of instance identifiers
		List indeces = getIndecesFor(SECURITY_LEVEL);
		int numEntries = indeces.size();

		// For each entry in this table, we must build a list of columns
		// and their values and then add this row to the table.
		Hashtable currentRow = new Hashtable();

		// For each row, we must create a list of its contents and then 
		// add the complete row to the table.
		for(int i = 0; i < numEntries; i++)
		{	
			// For each column in our list, grab the column value
			// and add to the row.
			for(int j = 0; j < s_enableColumns.length; j++)
			{
				String attribute = s_enableColumns[j];

				boolean bIndex = attribute.equals(TABLE_INDEX);

				if(!bIndex)
				{
					List values = getValuesFor(attribute);

					// grab the current value -- each list contains all of the
					// data for that column for the entire table.
					currentRow.put(attribute, values.get(i));
				}
				else
				{
					// get the currently saved index from the list and add
					// it to the current row
					currentRow.put(TABLE_INDEX, indeces.get(i));
				}
			}

			try
			{
				// finally add the entire row to the enable table
				m_enableTable.addRow(currentRow);
			}
			catch(InvalidRowOperationException e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", e);
				}
			}
			catch(InvalidConfigurableTableException e)
			{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "doGet() - Error adding row to table: ", e);
				}
			}

			currentRow.clear();
		}
	}
	
	
	
	/**
	 * Reads the community column using the write community for both read and write access, then
	 * finds the row that holds that community. Throws if no row does.
	 */
	private RestoreInformation getRestoreInformation(Device dev) throws AgentPluginException
	{
		// Get the list of community strings.  We must determine which index
		// refers to the portion of this table with our community string for
		// write operations.  Since we only want the community string we used
		// to log in when we return (so we will be operating with the same 
		// information when we finish this set of operations), we must find
		// the index of this string.
		BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(
			getMIBPath(SECURITY_MIB), dev.getIP(), 
			dev.getWriteCommunity(), 
			dev.getWriteCommunity());
	
		// use index 0 -- we will get all of the data
		req.addAttribute(USER_COMMUNITY, 
			-1, "0", null, 
			0);
		
		get(req);
		
		// the values correspond to the index list
		List userIndeces = getIndecesFor(USER_COMMUNITY);
		
		String restoreUserIndex = null;
		// The write community used to reach the device is the value to find again in the table.
		String restoreCommunity = dev.getWriteCommunity();
		
		// iterate through all of the values, looking for one
		// which is equal to the the write community we used
		List allCommunities = getValuesFor(USER_COMMUNITY);
		
		int numCommunities = allCommunities.size();

		for(int i = 0; i < numCommunities; i++)
		{
			String currentCommunity = (String)allCommunities.get(i);
			
			// if we have a match, use the current index
			if(currentCommunity.equals(restoreCommunity))
			{
				// Community i belongs to the index at position i. The loop does not stop at a
				// match, so if several rows hold the write community, the index of the last one is
				// kept.
				restoreUserIndex = (String)userIndeces.get(i);
			}
		}
		
		// if this value never gets set, something is broke!  it should
		// always be found in this table
		if(restoreUserIndex == null)
		{
			// This is also reached when the community column comes back empty.
			throw new AgentPluginException(AgentPluginException.PLUGIN_ERR_GENERAL, "Can't identify the user we accessing the device as");
		}
		
		return new RestoreInformation(userIndeces, restoreUserIndex);
	}
	
	public void setData(Object data) throws AgentPluginException
	{
		PluginDataList pdl = (PluginDataList)data;

		// Position 0 holds the user table and position 1 the enable table, the order getData uses.
		// A shorter list leaves the missing table as it was, and an empty list changes nothing.
		if(pdl.size() >= 1)
		{
			m_userTable = (ConfigurableTable)pdl.get(0);
		}
		
		if(pdl.size() >= 2)
		{
			m_enableTable = (ConfigurableTable)pdl.get(1);
		}
	}
	
	/**
	 * Puts the user table first and the enable table second, the order setData expects.
	 */
	public Object getData() throws AgentPluginException
	{
		PluginDataList pdl = new PluginDataList();
		
		pdl.add(m_userTable);
		pdl.add(m_enableTable);
		
		return pdl;
	}

	/**
	 * Pairs the index list of the community column with the index of the row whose community
	 * matches the write community.
	 */
	class RestoreInformation
	{
		private List m_userIndeces;
		private String m_restoreUserIndex;
		
		public RestoreInformation(List userIndeces, String restoreUserIndex)
		{
			m_userIndeces = userIndeces;
			m_restoreUserIndex = restoreUserIndex;
		}
		
		public void setUserIndeces(List userIndeces)
		{
			m_userIndeces = userIndeces;
		}
		
		public List getUserIndeces()
		{
			return m_userIndeces;
		}
		
		public void setRestoreUserIndex(String restoreUserIndex)
		{
			m_restoreUserIndex = restoreUserIndex;
		}
		
		public String getRestoreUserIndex()
		{
			return m_restoreUserIndex;
		}
	}

	static Class s_userListClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the static logger
	 * field needs no catch.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
