/*
 * Text markers, most ending in a colon, paired with numeric tags. Interface fields are implicitly
 * public static final, so every class that uses or implements this interface shares one set of
 * constants.
 */
package com.calvavex.wsd.tns.util.bulkrequester.nbxinfo;

public interface BRNbxHttpFlags {
    
    static String VERSION_FLAG        = "Version:";
    static String SYSTEM_FLAG         = "System:";
    static String PHONES_FLAG         = "Phones:";
    static String CARDS_FLAG          = "Other Devices:";
    static String DSS_FLAG            = "DssBlf:";
    static String ATA_FLAG            = "ATA Ports";
    static String AGENT_VERSION_FLAG  = "Agent Version:";
    static String CONNEXTIONS_FLAG    = "ConneXtions:";
    static String BIZSET10_100_FLAG   = "10-100 Business Sets:";
    static String PCXSET_FLAG         = "PCXSets:";
    static String IP_TOS              = "IP TOS,";
    static String VLAN_PRI            = "VLAN priority,";
    static String FAX                 = "Fax";
    
    /**
     * Tags 1 to 10 match the first ten markers in order, from VERSION_FLAG to PCXSET_FLAG. IP_TOS,
     * VLAN_PRI and FAX have no tag.
     */
    static int VERSION_TAG            = 1;
    static int SYSTEM_TAG             = 2;
    static int PHONES_TAG             = 3;
    static int CARDS_TAG              = 4;
    static int DSS_TAG                = 5;
    static int ATA_TAG                = 6;
    static int AGENT_VERSION_TAG      = 7;
    static int CONNEXTIONS_TAG        = 8;
    static int BIZSET10_100_TAG       = 9;
    static int PCXSET_TAG             = 10;
    /**
     * This is not a section tag but a major version number kept among them.
     */
    static int CURRENT_MAJOR_VERSION  = 2;

}
