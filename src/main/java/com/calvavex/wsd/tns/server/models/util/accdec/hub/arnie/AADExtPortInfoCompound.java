package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.ADPortInfoCompound;

/**
 * Class to represent aerMibExt port information records.  This
 * class extends the base class defined in the ADPortInfoCompound
 * class, and relies on most of that functionality.  It merely 
 * customizes the extraction of the port information records from
 * that class.
 *
 */
public class AADExtPortInfoCompound
        extends ADPortInfoCompound
        implements AADConsts {

    public static final int EXT_PORT_INFO_LEN = 2;
    
    /**
     * Default constructor for this class.  This just passes the
     * appropriate tag to the base class constructor.
     */
    public AADExtPortInfoCompound() {
        super(EXT_PORT_INFO);
    }
    
    /**
     * Return the length of each port information record.
     *
     * @return
     *	The port information length is 2 bytes
     */
    protected int getPortInfoLength() {
        return EXT_PORT_INFO_LEN;
    }
    
    /**
     * Read a single port information record.  
     *
     * @param portNumber
     *		the number of the port to be read
     *
     * @param portObject the object into which the
     *		data will be being read
     *
     * @return
     *		indication of whether the port information could
     *		be read
     */
    public boolean getPortInfo(int portNumber, Object portObject) {

        // initalize the result code
        boolean bRetVal = false;
            
        if (portNumber > 0 && portNumber <= m_numPorts) {
            
            String portsString = m_portInfoCompound.getString();
            int portInfoStartIndex = (portNumber - 1) * EXT_PORT_INFO_LEN;
            
            AADExtPortInfo portInfo = (AADExtPortInfo) portObject;
            portInfo.setPortNumber(portsString.charAt(portInfoStartIndex + 0));
            portInfo.setStatus(portsString.charAt(portInfoStartIndex + 1));
         
            bRetVal = true;
        }

        // return the result
        return bRetVal;
    }
}
