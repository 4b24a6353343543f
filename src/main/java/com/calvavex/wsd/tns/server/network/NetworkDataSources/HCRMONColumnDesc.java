/*
 * Describes a high-capacity RMON column as two OIDs, the standard 32-bit counter first and its
 * overflow variable second; both constructors fill m_mibColumns in that order and cache the
 * entries as the lower and upper count OIDs that HCRMONCounter matches var binds against.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public class HCRMONColumnDesc extends MIBColumnDesc
{
	private SNMPOID m_lowerCountOID;
	private SNMPOID m_upperCountOID;

	public HCRMONColumnDesc(String originalVariableName, String overflowVariableName)
	{
		super(originalVariableName, new String[] { originalVariableName, overflowVariableName });

		m_lowerCountOID = m_mibColumns[0];
		m_upperCountOID = m_mibColumns[1];
	}

	public HCRMONColumnDesc(MIBColumnDesc normalRMONColumnDesc, String overflowVariableName)
	{
		super(normalRMONColumnDesc.toString());

		m_mibColumns = new SNMPOID[2];
		m_mibColumns[0] = normalRMONColumnDesc.getOID();
		m_mibColumns[1] = new SNMPOID(overflowVariableName);

		m_lowerCountOID = m_mibColumns[0];
		m_upperCountOID = m_mibColumns[1];
	}

	public SNMPOID getLowerCountOID()
	{
		return m_lowerCountOID;
	}

	public SNMPOID getUpperCountOID()
	{
		return m_upperCountOID;
	}
}
