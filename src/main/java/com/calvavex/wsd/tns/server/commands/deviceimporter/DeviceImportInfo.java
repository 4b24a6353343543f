package com.calvavex.wsd.tns.server.commands.deviceimporter;

/**
  * The details of one device read by a <code>DataImporter</code>: address, subnet mask, label,
  * SNMP communities and sysObjectID, with the source the entry was read from.
  */
public class DeviceImportInfo 
{
	private String m_ip;
	private String m_subnetMask;
	private String m_deviceLabel;
	private String m_readCommunity;
	private String m_writeCommunity;
	private String m_sysObjectId;
	private Object m_sourceData;

	/**
	  * The arguments come in the order of the columns of an import CSV line.
	  */
	public DeviceImportInfo( String ip, String subnetMask, String deviceLabel,
		String readCommunity, String writeCommunity, String sysObjectId ) 
	{
		m_ip = ip;
		m_subnetMask = subnetMask;
		m_deviceLabel = deviceLabel;
		m_readCommunity = readCommunity;
		m_writeCommunity = writeCommunity;
		m_sysObjectId = sysObjectId;
	}

	public String getIP()
	{
		return m_ip;
	}

	public String getSubnetMask()
	{
		return m_subnetMask;
	}

	public void setSubnetMask( String subnetMask )
	{
		m_subnetMask = subnetMask;
	}

	public String getDeviceLabel()
	{
		return m_deviceLabel;
	}

	public void setDeviceLabel( String deviceLabel )
	{
		m_deviceLabel = deviceLabel;
	}

	public String getReadCommunity()
	{
		return m_readCommunity;
	}

	public void setReadCommunity( String readCommunity )
	{
		m_readCommunity = readCommunity;
	}

	public String getWriteCommunity()
	{
		return m_writeCommunity;
	}

	public void setWriteCommunity( String writeCommunity )
	{
		m_writeCommunity = writeCommunity;
	}

	public String getSysObjectId()
	{
		return m_sysObjectId;
	}

	public void setSysObjId( String sysObjectId )
	{
		m_sysObjectId = sysObjectId;
	}

	/**
	  * The source the entry was read from, a <code>CSVParserLineInfo</code> for a CSV line.
	  */
	public Object getSourceData()
	{
		return m_sourceData;
	}

	public void setSourceData( Object sourceData )
	{
		m_sourceData = sourceData;
	}
}
