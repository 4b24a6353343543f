/*
 * Describes a column as one or more MIB object OIDs built from attribute names. MIBDataSource
 * appends each row index to every one of these OIDs to form the polled instances.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public class MIBColumnDesc
	extends ColumnDesc
{
	
	/**
	 * getOID gives only the first entry, while getOIDs gives all of them for columns built from
	 * several names.
	 */
	protected SNMPOID []m_mibColumns;


	public MIBColumnDesc(String mibAttrName)
	{
		super(mibAttrName);

		m_mibColumns = null;

		m_mibColumns = new SNMPOID[1];
		m_mibColumns[0] = new SNMPOID(mibAttrName);

	}


	public MIBColumnDesc(String name, String []mibAttrNames)
	{
		super(name);

		m_mibColumns = new SNMPOID[mibAttrNames.length];
		for (int i=0; i<m_mibColumns.length; i++)
		{

			m_mibColumns[i] = new SNMPOID(mibAttrNames[i]);
		}
	}

	

    public SNMPOID getOID ()
    {
        return m_mibColumns[0];
    }

    public SNMPOID[] getOIDs ()
    {
        return m_mibColumns;
    }
}
