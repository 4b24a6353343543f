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
public class UsrModemPortConnection
	extends AbstractPortMIBDataSource implements UsrModemPortConnectionHome
{
	/**
	 * Shared by every instance and passed to each row made in createDataRow, so the port state is
	 * the only column retrieved.
	 */
	private static final UsrModemPortConnectionEntryImpl s_templateRow;
	
	static
	{
		// The no-argument row serves only as the column template, never as a row for a real port.
		s_templateRow = new UsrModemPortConnectionEntryImpl();
		s_templateRow.add(new MIBInteger(UsrModemPortConnectionEntry.ConnectionState));
	}
	
	/**
	 * Default constructor for a UsrModemPortConnection datasource.  It is used for instantiation via
	 * <code>java.lang.Class.newInstance()</code>, and also to store position-independent
	 * data about the datasource.
	 */
	public UsrModemPortConnection()
	{
	}
	
	/**
	 * Constructor used to create instances for a specific address, management
	 * information, interface and index.
	 */
	public UsrModemPortConnection(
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
		return new UsrModemPortConnection(address, mgmtInfo, interfaceInfo, index);
	}
	/**
	 * Method for getting the OID where the data is stored in the MIB
	 * that can be appended to the MIB OID for a specific table.
	 */
	public SNMPOID createIndex()
	{
		// The one-element index comes from the interface's ifIndex. For example, ifIndex 5 appends
		// .5 to the usrCipPortState column OID.
		return new SNMPOID(new long[] {getInterfaceInfo().getIfIndex()});
	}
	
	/**
	 * Used for creating the templet which describes which columns are retrieved.
	 */
	public NetworkDataRowImpl createDataRow() { return new UsrModemPortConnectionEntryImpl(this, s_templateRow); }
	
	static class UsrModemPortConnectionEntryImpl
		extends NetworkDataRowImpl implements UsrModemPortConnectionEntry
	{
		UsrModemPortConnectionEntryImpl() { }
		UsrModemPortConnectionEntryImpl(NetworkDataSource dataSource, NetworkDataRowImpl templateRow)
		{
			super(dataSource, templateRow);
		}
		
		public long getConnectionState()
		{
			// ConnectionState is registered as a MIBInteger in the template. Any other value type
			// would fail this cast.
			return ((MIBInteger)getValue(ConnectionState)).getValue();
		}
	}
}
