/*
 * Decodes one compound from an ADBuffer into eight sub-fields. read optionally consumes a name
 * value, extracts the compound with ADUtils.getCompound, clears all decode flags, then calls
 * decode on the extracted string. decode walks that string as a series of name value plus field
 * data pairs, and decodeField sends each one to the matching reader. Each reader's result is
 * stored in m_decodeStatus under the same name value. The getters check those flags and return -1
 * or null for fields not decoded.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.layer1;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADInteger;
import com.calvavex.wsd.tns.server.models.util.accdec.ADStatusTable;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

//---------------------------------------------------------------------------------------------------------
//                     - Layer1 Summary Information Class -
//                         (A compound compound Type)
//---------------------------------------------------------------------------------------------------------
public class Layer1SummaryInfo
{
    // Constants for Layer1 machine values
    public static final int LOCAL_INDEX       = 2;
   
    /**
     * These name values also serve as the keys into m_decodeStatus, so each one must stay unique.
     */
    public static final int SUPPORTED_FEATURES = 3;
    public static final int ACTIVE_FEATURES = 4;
   
    /**
     * Name values for the nested compounds, matched in decodeField and used as status keys.
     */
    public static final int BRIDGE            = 5;
    public static final int INTERFACE         = 6;
    public static final int PHY               = 7;
    public static final int TRUNK             = 8;
    public static final int MODULE            = 9;

    // Status return values
    public static final int ACCEL_OK         = 0;
    public static final int ACCEL_ERROR      = -1;
   
    // Layer1 fields
    private ADInteger m_localIndex        = new ADInteger(0);
    /**
     * Values persist across calls to read; a later read that lacks a field clears only its flag,
     * which is why the getters gate on m_decodeStatus.
     */
    private ADInteger m_supportedFeatures = new ADInteger(0);
    private ADInteger m_activeFeatures    = new ADInteger(0);
    /**
     * These objects are reused, never recreated, and the getters hand out these same instances.
     */
    private Layer1BridgeInfo m_bridgeInfo = new Layer1BridgeInfo();
    private Layer1InterfaceInfo m_interfaceInfo = new Layer1InterfaceInfo();
    private Layer1PhyInfo m_phyInfo       = new Layer1PhyInfo();
    private Layer1TrunkInfo m_trunkInfo   = new Layer1TrunkInfo();
    private Layer1ModuleInfo m_moduleInfo = new Layer1ModuleInfo();
   
    // Decode status
    protected ADStatusTable m_decodeStatus = new ADStatusTable();

	/**
	 * Constructor.
	 */
	public Layer1SummaryInfo()
	{
		;
	}    

    /**
     * Returns true once the compound is extracted with an OK buffer status, however many
     * sub-fields decode; per-field success is kept in m_decodeStatus.
     */
    public boolean read(ADBuffer buff, boolean bReadNameVal)
    {
    	boolean retVal = false;
    	StringBuffer stringBuff;
    	long stringLength;
    	
    	// Unlike the nested readers, a true result from decodeName does not stop decoding here.
    	if (bReadNameVal) {
    		
    		int tmpNameVal = 0;
    		
    		// The result of the name decoding is ignored here
    		ADUtils.decodeName(buff, tmpNameVal);
    	}
    	
    	stringBuff = new StringBuffer();
    	
    	// Extract compound from buffer.
    	stringLength = ADUtils.getCompound(buff, stringBuff, false);
    	
    	// Flags are reset only on success; if extraction fails, the flags and values from the
    	// previous read stay visible through the getters.
    	if (buff.getStatus() == ACCEL_OK) {
    		initDecodeStatus();
    		// decode runs on its own ADBuffer built from the extracted string, so the outer buffer
    		// is read no further here.
    		decode(stringBuff.toString());
    		
    		retVal = true;
    	}
    	
    	return retVal;
    }
    
    /**
     * Must run before decode so that any field missing from this compound reports -1 or null
     * rather than an older value.
     */
    protected void initDecodeStatus()
    {
		m_decodeStatus.setStatus(LOCAL_INDEX, false);
		
		m_decodeStatus.setStatus(SUPPORTED_FEATURES, false);
		m_decodeStatus.setStatus(ACTIVE_FEATURES, false);
	
		m_decodeStatus.setStatus(BRIDGE, false);
		m_decodeStatus.setStatus(INTERFACE, false);
		m_decodeStatus.setStatus(PHY, false);
		m_decodeStatus.setStatus(TRUNK, false);
		m_decodeStatus.setStatus(MODULE, false);
    }
    
    private void decode(String octetString)
    {
    	// Each field starts with its name value, followed by the field data
    	ADBuffer buffer = new ADBuffer(octetString);
    	
    	// Each pass reads a name value with ADUtils.getUInteger15 before decodeField runs, so
    	// decodeField starts at the field data.
    	while(!buffer.endOfBuffer())
    	{
    		decodeField(buffer, ADUtils.getUInteger15(buffer));
    	}
    }
    
    /**
     * Example: name value 7 calls m_phyInfo.read; its result is stored under key 7, and getPhyInfo
     * returns m_phyInfo only if that result was true.
     */
    protected void decodeField(ADBuffer buffer, int nameVal)
    {
		boolean status;

		switch(nameVal)
		{
			case LOCAL_INDEX:
						// false because decode has already consumed this field's name value.
						status = m_localIndex.read(buffer, false);
						m_decodeStatus.setStatus(nameVal, status);
						break;
		
			case SUPPORTED_FEATURES:
						status = m_supportedFeatures.read(buffer, false);
						m_decodeStatus.setStatus(nameVal, status);
						break;
		
			case ACTIVE_FEATURES:
						status = m_activeFeatures.read(buffer, false);
						m_decodeStatus.setStatus(nameVal, status);
						break;
		
			case BRIDGE:
						status = m_bridgeInfo.read(buffer, false);
						m_decodeStatus.setStatus(nameVal, status);
						break;
		
			case INTERFACE:
						status = m_interfaceInfo.read(buffer, false);
						m_decodeStatus.setStatus(nameVal, status);
						break;
		
			case PHY:
						status = m_phyInfo.read(buffer, false);
						m_decodeStatus.setStatus(nameVal, status);
						break;
		
			case TRUNK:
						status = m_trunkInfo.read(buffer, false);
						m_decodeStatus.setStatus(nameVal, status);
						break;
		
			case MODULE:
						status = m_moduleInfo.read(buffer, false);
						m_decodeStatus.setStatus(nameVal, status);
						break;
						
						// Unknown fields are skipped
			default:
						// Skipping moves past the field data so the loop in decode can read the
						// next field's name value.
						ADUtils.skip(buffer, false);
						break;
		}
    }
    		
    /**
     * @return -1 if not decoded - the machine's local index otherwise
     */
    public int getLocalIndex() {
    	
    	// A decoded value of -1 cannot be told apart from an undecoded field.
    	int localIndex = -1;
    	
		if(m_decodeStatus.getStatus(LOCAL_INDEX))
		   localIndex = (int) m_localIndex.getIntVal();
		  return localIndex;
		
    }
    
    /**
     * @return - -1 if not decoded - the supported features otherwise
     */
    public int getSupportedFeatures() {
    	int supportedFeatures = -1;
    	
		if(m_decodeStatus.getStatus(SUPPORTED_FEATURES))
		   supportedFeatures = (int) m_supportedFeatures.getIntVal();
		  return supportedFeatures;
    }
    
    /**
     * @return - -1 if not decoded - the active features otherwise
     */
    public int getActiveFeatures() {
    	int activeFeatures = -1;
    	
		if(m_decodeStatus.getStatus(ACTIVE_FEATURES))
		   activeFeatures = (int) m_activeFeatures.getIntVal();
		  return activeFeatures;
    }

    /**
     * @return - null if not decoded - the bridge information otherwise
     */
    public Layer1BridgeInfo getBridgeInfo() {
    	// The member itself is returned, not a copy, so a later read changes what earlier callers
    	// hold.
    	Layer1BridgeInfo bridgeInfo = null;
    	
		if(m_decodeStatus.getStatus(BRIDGE))
			bridgeInfo = m_bridgeInfo;
		  return bridgeInfo;  	
    }
    
    /**
     * @return - null if not decoded - the interface information otherwise
     */
    public Layer1InterfaceInfo getInterfaceInfo() {
    	Layer1InterfaceInfo interfaceInfo = null;
    	
		if(m_decodeStatus.getStatus(INTERFACE))
			interfaceInfo = m_interfaceInfo;
		  return interfaceInfo;
    }
   
    /**
     * @return - null if not decoded - the physical port information otherwise
     */
    public Layer1PhyInfo getPhyInfo() {
    	Layer1PhyInfo phyInfo = null;
    	
		if(m_decodeStatus.getStatus(PHY))
			phyInfo = m_phyInfo;
		  return phyInfo;
  	}
   
    /**
     * @return - null if not decoded - the trunk information otherwise
     */
    public Layer1TrunkInfo getTrunkInfo() {
    	Layer1TrunkInfo trunkInfo = null;
    	
		if(m_decodeStatus.getStatus(TRUNK))
			trunkInfo = m_trunkInfo;
		  return trunkInfo;
    }
   
    /**
     * @return - null if not decoded - the module information otherwise
     */
    public Layer1ModuleInfo getModuleInfo() {
    	Layer1ModuleInfo moduleInfo = null;
    	
		if(m_decodeStatus.getStatus(MODULE))
			moduleInfo = m_moduleInfo;
		  return moduleInfo;
    }
    
    /**
     * @return a formatted string of all the Layer1Info information
     */
    public String toString()
    {
		// Decode flags are ignored here, so fields that were not decoded show their initial or
		// previously decoded values.
		String sRetVal = "Layer1SummaryInfo\n";
		
		sRetVal += "LocalIndex = " + m_localIndex.getIntVal() + "\n";
		sRetVal += "SupportedFeatures = " + m_supportedFeatures.getIntVal() + "\n";
		sRetVal += "ActiveFeatures = " + m_activeFeatures.getIntVal() + "\n";
	
		// Concatenation calls each nested object's toString.
		sRetVal += m_bridgeInfo + "\n";
		sRetVal += m_interfaceInfo + "\n";
		sRetVal += m_phyInfo + "\n";
		sRetVal += m_trunkInfo + "\n";
		sRetVal += m_moduleInfo + "\n";
	
		return sRetVal;
    }
};
