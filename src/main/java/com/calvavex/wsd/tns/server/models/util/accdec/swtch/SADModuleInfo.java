package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

/** 
 * @class SADModuleInfo
 * This class represents an SADModuleInfo Object.
 */ 
public class SADModuleInfo
{
	/** The Interface Index */
	private int m_ifIndex;    
	/** The Module present */
	private int m_modulePresent;    

	/** Get the if index.
	 * @return int <{m_ifIndex}>
	 */
	public int getIfIndex()
	{ return m_ifIndex; }

	/** Get the extension module type.
	 * @return int <{m_modulePresent}>
	 */
	public int getModuleType()
	{ return m_modulePresent; }

	/** Set the interface index.
	 * @param ifIndex 
	 */
	public void setIfIndex(int ifIndex)
	{ m_ifIndex = ifIndex; }

	/** Set the module present.
	 * @param modulePresent 
	 */
	public void setModulePresent(int modulePresent)
	{ m_modulePresent = modulePresent; }
}
