package com.calvavex.wsd.tns.server.network.NetworkDataSources.modem;

import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.AbstractPortMIBDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MIBInteger;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataRowImpl;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.NetworkDataSource;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.SNMPOID;

/**
 * Contains SNMP data from MIB row(s) in the usr cip port table.
 */
public class UsrModemPort extends AbstractPortMIBDataSource implements UsrModemPortHome
{
	/**
	 * Shared by every instance. It lists the columns each new row is built from, so a column added
	 * here is retrieved for every port.
	 */
	private static final UsrModemPortEntryImpl s_templateRow;
	
	static
	{
		// The no-argument row only holds the column list. Rows for real ports are built in
		// createDataRow from this template.
		s_templateRow = new UsrModemPortEntryImpl();
		s_templateRow.add(new MIBInteger(UsrModemPortEntry.ConnectionStartTime));
		s_templateRow.add(new MIBInteger(UsrModemPortEntry.ConnectionType));
	}
	
	/**
	 * Default constructor for a UsrModemPort datasource.  It is used for instantiation via
	 * <code>java.lang.Class.newInstance()</code>, and also to store position-independent
	 * data about the datasource.
	 */
	public UsrModemPort()
	{
	}
	
	/**
	 * Constructor used to create instances for a specific address, management
	 * information, interface and index.
	 */
	public UsrModemPort(
		DRIpAddress address,
		DRMgmtInfo mgmtInfo,
		DRInterfaceIfc interfaceInfo,
		SNMPOID index)
	{
		super(address, mgmtInfo, interfaceInfo, index);
	}
	
	/**
	 * Method to create instances of this class --don't want to use class.newInstance()
	 * because it will only call the constructor without any arguments.
	 */
	public AbstractPortMIBDataSource getInstance(
		DRIpAddress address,
		DRMgmtInfo mgmtInfo,
		DRInterfaceIfc interfaceInfo,
		SNMPOID index)
	{
		return new UsrModemPort(address, mgmtInfo, interfaceInfo, index);
	}
	
	/**
	 * Method for getting the OID where the data is stored in the MIB
	 * that can be appended to the MIB OID for a specific table.
	 */
	public SNMPOID createIndex()
	{
		// The index is the interface's ifIndex alone, one component long. For example, ifIndex 3
		// gives the suffix .3, so each port maps to one table row.
		return new SNMPOID(new long[] {getInterfaceInfo().getIfIndex()});
	}
	
	/**
	 * Used for creating the templet which describes which columns are retrieved.
	 */
	public NetworkDataRowImpl createDataRow() { return new UsrModemPortEntryImpl(this, s_templateRow); }
	
	static class UsrModemPortEntryImpl extends NetworkDataRowImpl implements UsrModemPortEntry
	{
		UsrModemPortEntryImpl() { }
		UsrModemPortEntryImpl(NetworkDataSource dataSource, NetworkDataRowImpl templateRow)
		{
			super(dataSource, templateRow);
		}
		
		public long getConnectionTime()
		{
			// Both columns are registered as MIBInteger in the template. A different value type in
			// that column would fail this cast.
			return ((MIBInteger)getValue(ConnectionStartTime)).getValue();
		}

		public long getConnectionType()
		{
			return ((MIBInteger)getValue(ConnectionType)).getValue();
		}
	}
		
}
