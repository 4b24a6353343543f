package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

/**
 * Event Generic Trap template class.
 */

public class EventGenericTrap extends TrapEventTemplate {

    private static final String RESOURCE_BUNDLE = "com.calvavex.wsd.tns.server.device.traplogger.templates.EventGenericTrapDescriptions";
    private static final String DESCRIPTION_KEY_PREFIX = "eventIndex";
    private static ResourceHandler s_resources = ResourceHandler.getResourceHandler(RESOURCE_BUNDLE, new TaskResult());

    /**
     * Matched case-insensitively as substrings of the webcache error text. Entry i gives event
     * choice i+1, and entry 0 is the disk failure case that also extracts a disk number, so
     * reordering changes the choice numbers.
     */
    private static String[] descriptions = {
                                            "disk failure",
                                            "attempting reboot",
                                            "Reboot attempts have been exhausted",
                                            "WebCache is failing",
    };

    private static int CACHE_DISK_ERROR_INDEX = 0;
    
    /**
     * One past the last description-based choice, 5 with four entries; it stays in the result when
     * no description matches.
     */
    private static Integer EVENT_CHOICE_GENERIC_TRAP = new Integer(descriptions.length +1);
    /**
     * Slots in the six-element parameter array; the message pattern reads the parameters in this
     * order.
     */
    private static int EVENT_CHOICE_PARAM = 0;
    private static int EVENT_DESCRIPTION_PARAM = 1;
    private static int EVENT_INDEX_PARAM = 2;
    private static int WEBCACHE_DISK_NUM_PARAM = 3; 
    private static int APPLICATION_NAME_PARAM = 4;
    private static int AP_NAME_PARAM = 5;

    // object identifier that matches the description of the trap in Buster 
    private static String EVENT_DESCRIPTION_OID="1.3.6.1.2.1.16.9.1.1.2";
    //object identifier that matches that "system.err" varbind in Buster for webcache
    private static String SYSTEM_ERROR_OID = "1.3.6.1.2.1.16.9.1.1.2.101";
    
    /**
     * Creates the arguments for the trap message
     * @param trapData the trap data from which we can obtain the parameters
     * @return an array of Objects for formatting into the trap message
     */
    
    protected Object[] createMessageFormatParams(TMTrapDataInterface  trapData) {
        // Every text slot starts as the unknown string, so any slot not filled from a varbind
        // still prints.
        Object[] result = new Object[6];
        result[EVENT_CHOICE_PARAM] = EVENT_CHOICE_GENERIC_TRAP;
        result[EVENT_DESCRIPTION_PARAM] = getUnknownString();
        result[EVENT_INDEX_PARAM] = getUnknownString();
        result[WEBCACHE_DISK_NUM_PARAM] = getUnknownString();
        result[APPLICATION_NAME_PARAM] = getUnknownString();
        result[AP_NAME_PARAM] = getUnknownString();
        // if there is more then one varbind of this type then last wins.
        for (int varbind=0;varbind < trapData.getNumVars(); varbind++) {            
            // The exact match is tested first because SYSTEM_ERROR_OID also starts with
            // EVENT_DESCRIPTION_OID. Swapping the branches would treat the webcache varbind as a
            // generic event with index 101.
            if ( trapData.getVarOID(varbind).toString().equals(SYSTEM_ERROR_OID) ) { 
                processBusterWebcacheTrap(trapData.getVarValue(varbind), result);
            }
            else if ( trapData.getVarOID(varbind).toString().startsWith(EVENT_DESCRIPTION_OID)){
                processEventGenericTrap(trapData.getVarOID(varbind), trapData.getVarValue(varbind), result);
            }
        }
        
        return result;
    }
    
    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate#getEventType(com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface)
     */
    public String getEventType(TMTrapDataInterface trap) {
        
        String ret = super.getEventType(trap);
        
        // -1 means no event description varbind was found; then the base type is returned
        // unchanged.
        long index = getGenericIndex(trap);
        
        if ( index != -1 )
            ret = new StringBuffer().append(ret).append(':' + index).toString();
            
        return ret;
    }

    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate#getEventTypeDisplayName(com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface)
     */
    public String getEventTypeDisplayName(TMTrapDataInterface trapData) {
        String genericDescription = null;
        
        //Check whether it is a buster webcache trap or not. There is no index present for these
        //traps, so we treat them as standard traps
        if (!isABusterWebcacheTrap(trapData)) {
            //non-buster webcache device
            StringBuffer descriptionKey = new StringBuffer(DESCRIPTION_KEY_PREFIX);
            // The key is the prefix plus the index, e.g. eventIndex3, or eventIndex-1 when there
            // is no index. A null lookup falls back to the base display name.
            descriptionKey.append(getGenericIndex(trapData));
            genericDescription = s_resources.getStringOrNull(descriptionKey.toString() , true);
            if (genericDescription == null) {
                genericDescription = super.getEventTypeDisplayName(trapData);
            }
            else {
                StringBuffer descr = new StringBuffer(TrapEventTemplate.EVENT_TYPE_DISPLAY_NAME_TRAP_PREFIX);
                descr.append(" ");
                descr.append(genericDescription);
                
                genericDescription = descr.toString();
            }
        }
        else {
            //it is a buster webcache trap
            genericDescription = super.getEventTypeDisplayName(trapData);
        }
        
        return genericDescription;
    }

    /**
     * Checks whether the given trap is a standard (buster webCache) trap or a generic type. The trap
     * is classified as a standard webcache trap if it contains the "system.err" varbind.
     * 
     * @param trapData
     *            TMTrapDataInterface for which we need to check that it is a standard trap
     * @return true if the trap is a standard webCache trap else false
     */
    private boolean isABusterWebcacheTrap(TMTrapDataInterface trapData) {
        boolean isABusterWebcacheTrap = false;
        for (int varbind=0;varbind < trapData.getNumVars(); varbind++) {            
            if ( trapData.getVarOID(varbind).toString().equals(SYSTEM_ERROR_OID) ) { 
                isABusterWebcacheTrap = true;
                break;
            }
        }
        return isABusterWebcacheTrap;
    }
    /**
     * Finds-out the index for an event generic trap, if present
     * 
     * @param trap Trap for which we need to get the generic index
     * @return Index of the trap if it is present and is generic trap else -1.
     */
    public static long getGenericIndex(TMTrapDataInterface trap) {
        long index = -1;
        for ( int i =0; i<trap.getNumVars(); i++ ) {
            // The webcache varbind also matches this prefix, so if it comes first the index is its
            // last component, 101. getEventTypeDisplayName avoids that by checking
            // isABusterWebcacheTrap first.
            if ( trap.getVarOID(i).toString().startsWith(EVENT_DESCRIPTION_OID) ) {
                index = getEventIndex(trap.getVarOID(i));
                break;
            }
        }
        return index;
    } 

    /**
     * Processes a Generic event trap from (presumably) a buster managed device 
     * 
     * @param oid Object id of var bind containing the generic trap
     * @param varbind variable binding containing the content of the trap
     * @param result Object array to which the parsed trap data is to be put into. Assumed to be initialised already 
     */
    private void processEventGenericTrap(NWObjectID oid, NWMibVar varbind, Object[] result) {
        result[EVENT_INDEX_PARAM] = new Long(getEventIndex(oid));
        result[EVENT_DESCRIPTION_PARAM] = getEventDescription(varbind);
    }
    
    /**
     * Get the last element from an oid
     * 
     * @param oid OID from which we need the index
     * @return long value containing generic index 
     */
    private static long getEventIndex(NWObjectID oid) {
        long []oidArray = oid.getLongArray();
        return oidArray[oidArray.length - 1];
        
    }
    
    /**
     * Gets the description for the trap from an varbind
     * 
     * @param varbind variable binding containing description
     * @return String containing the description of the trap
     */
    private String getEventDescription(NWMibVar varbind) {
        // Octet strings are shown as display text with surrounding whitespace trimmed; other types
        // use toString.
        String description = varbind.toString();
        if ( varbind instanceof NWOctetString ) {
            description = ((NWOctetString)varbind).toDisplayString();
            description = description.trim();
        }
        return description;
    }

    /**
     * Parses the trap from buster managed web cache devices into the different components
     * @param varbind variable binding containing the trap
     * @param result  Object array to which the parsed trap is to be put
     */

    private void processBusterWebcacheTrap(NWMibVar varbind, Object[] result) {
        // The description is stored even when no phrase matches; the choice then keeps its generic
        // value. The first matching phrase wins.
        String description = getEventDescription(varbind);
        result[EVENT_DESCRIPTION_PARAM] = description;
        // An empty description skips the matching entirely.
        for ( int i=0; i<descriptions.length && description.length() > 0; i++) {
            if ( description.toLowerCase().indexOf(descriptions[i].toLowerCase()) != -1 ) {
                result[EVENT_CHOICE_PARAM] = new Integer(i + 1);
                result[APPLICATION_NAME_PARAM] = SISystemInfo.getSystemInfo().getAppName(2);
                result[AP_NAME_PARAM] = SISystemInfo.getSystemInfo().getAdvancedPackageName();
                if ( i == CACHE_DISK_ERROR_INDEX ) {
                    // Find the disk number
                    int colonIndex = 0;
                    if ( (colonIndex = description.indexOf(':')) != -1 ) {
                        String diskNo = "";
                        // Start just after the colon, or at the colon itself when it is the last
                        // character.
                        int startIndex = colonIndex + 1 < description.length() ? colonIndex + 1 : colonIndex;
                        int endIndex = description.length();
                        boolean foundStart=false;
                        // Takes the first run of digits after the colon, e.g. "disk failure: disk
                        // 2 offline" gives "2". Digits running to the end keep the full length as
                        // the end index, and no digits gives an empty string.
                        for ( int j=startIndex; j<description.length(); j++ ) {
                            if ( Character.isDigit(description.charAt(j)) ) { 
                                if ( !foundStart ) {
                                    startIndex = j;
                                    foundStart = true;
                                }
                            }
                            else {
                                if ( foundStart ) {
                                    endIndex = j;
                                    break; 
                                }
                            }
                        }
                        if ( foundStart ) 
                            diskNo = description.substring(startIndex, endIndex);
                        result[WEBCACHE_DISK_NUM_PARAM] = diskNo;
                        return;
                    }
                }
                return;
            }
        }
    }
    
}
