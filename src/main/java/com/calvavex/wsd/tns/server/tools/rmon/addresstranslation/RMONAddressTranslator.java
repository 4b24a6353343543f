package com.calvavex.wsd.tns.server.tools.rmon.addresstranslation;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.rmon.RMONServicingComponentInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The RMONAddressTranslator class is responsible for translating an
 * RMONClient connection's MAC address to a more human readable format.
 *
 */
public class RMONAddressTranslator implements RMONServicingComponentInterface
    {
    private static Logger s_logger = Logger.getLogger(RMONAddressTranslator.class.getName());
    //
    private static final int MAXIMUM_REQUEST_SIZE = 8;
    /**
     * Must differ from every other servicing component's identifier, or the lookup returns
     * whichever component comes first in the list.
     */
    private static final byte CLIENT_REQUEST_IDENTIFIER = 1;
    //
    public static final int CUSTOM_NAME = 1;
    public static final int USER_NAME = 2;
    public static final int DNS_NAME = 3;
    public static final int SYSTEM_NAME = 4;
    public static final int IP_ADDRESS = 5;
    public static final int VENDOR_NAME = 6;
    public static final int MAC_ADDRESS = 7;

    /**
     * One translation-level byte followed by the six MAC bytes.
     */
    public static final int TRANSLATION_REQUEST_SIZE = 7;
    public static final int MAC_ADDRESS_LENGTH = 6;

    public static final int TRANSLATION_LEVEL_INDEX = 0;
    public static final int MAC_ADDRESS_INDEX = TRANSLATION_LEVEL_INDEX + 1;


    public RMONAddressTranslator()
        {
        }



    public int getMaximumClientRequestSize()
        {
        return MAXIMUM_REQUEST_SIZE;
        }



    public byte getClientRequestIdentifier()
        {
        return CLIENT_REQUEST_IDENTIFIER;
        }



    /**
     * This function is responsible for looking up the MAC address passed
     * to it in the database and returning the label of the node with that
     * MAC address selected by the requested translation level. If there is
     * no entry in the database for the MAC address passed in, or the selected
     * label is empty, it sends back the MAC address.
     *
     * @param clientRequestBuffer   A byte[] containing the translation level
     * in the first byte, followed by the six bytes of the MAC address.
     *
     * @return          A byte[] containing the translated address of the node
     * with the MAC address passed in, or the MAC address passed in if no
     * translation is available, or null if the request is incomplete.
     */
    public byte[] processClientRequest(byte[] clientRequestBuffer)
        {
        // Bytes after the first seven are ignored.
        if(clientRequestBuffer == null || clientRequestBuffer.length < TRANSLATION_REQUEST_SIZE)
            {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Incomplete RMON address translation request");
            return null;
            }
        //
        byte[] macAddressBytes = new byte[MAC_ADDRESS_LENGTH];
        DRMacAddress macAddress = new DRMacAddress();
        //
        System.arraycopy(clientRequestBuffer, MAC_ADDRESS_INDEX, macAddressBytes, 0, MAC_ADDRESS_LENGTH);
        //
        macAddress.setValue(macAddressBytes);
        //
        int translationLevel = (clientRequestBuffer[TRANSLATION_LEVEL_INDEX] & 0xFF);
        // This is the default answer, kept when no node is found or the chosen label is null or
        // empty.
        String translatedAddress = macAddress.toString();

        DRNodeInfo node = this.getNodeForMAC(macAddress);

        if(node != null)
            translatedAddress = this.getTranslatedAddress(node, translationLevel, translatedAddress);

        // Encoded with the platform default charset.
        return translatedAddress.getBytes();
        }
        
        
    protected DRNodeInfo getNodeForMAC(DRMacAddress macAddress)
        {
        DRNodeInfo retrievedNode = null;
        //
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        if(cf != null)
            {
            DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
            if(db != null)
                {
                // Both lookups may return null. A missing factory, database or node ID gives null,
                // and the caller then keeps the MAC address string.
                DRNodeID retrieveNodeID = db.getNodeID(macAddress);
                if(retrieveNodeID != null)
                    {
                    retrievedNode = db.getNodeInfo(retrieveNodeID);
                    }
                }
            else
                if (s_logger.isEnabledFor(Level.ERROR))
                    s_logger.log(Level.ERROR, "Failed to retrieve DBDatabaseAccessInterface");
            }
        else
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to retrieve CFComponentFactory");

        return retrievedNode;
        }
        
        
    protected String getTranslatedAddress(DRNodeInfo node, int translationLevel, String untranslatedAddress)
        {
        String translatedAddress = null;

        // Levels 1-5 map onto the node's label slots 0-4
        switch(translationLevel)
            {
            case CUSTOM_NAME:
                translatedAddress = node.getLabel(0);
                break;

            case USER_NAME:
                translatedAddress = node.getLabel(1);
                break;

            case DNS_NAME:
                translatedAddress = node.getLabel(2);
                break;

            case SYSTEM_NAME:
                translatedAddress = node.getLabel(3);
                break;

            case IP_ADDRESS:
                translatedAddress = node.getLabel(4);
                break;

            // Level 6 takes the vendor label instead of one of the indexed label slots.
            case VENDOR_NAME:
                translatedAddress = node.getVendorMacLabel();
                break;
            }

        // Null and empty labels both fall back to the untranslated MAC address string.
        if(translatedAddress == null || translatedAddress.length() == 0)
            translatedAddress = untranslatedAddress;
            
        return translatedAddress;
        }

    }
