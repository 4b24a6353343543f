package com.calvavex.wsd.tns.server.models.util.switch4007;

import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

/**
 * This class contains Switch4007 specific utility methods.
 */

public class NMSwitch4007Utilities {
    
    /**
     * Gets the community string suffix from a unit.
     * @param unitInfo the Switch4007 unit
     *
     * @return community string suffix if any otherwise returns empty string.
     */
    public static String getCommunityStringSuffixForUnit(DRUnitInfo unitInfo) {
        String community = unitInfo.getReadCommunity();
        if (community == null || community.length() == 0) {
            //nothing to extract from a missing or empty community
            return "";
        }
        
        String s;
        
        // Only the text after the first '@' is kept: "ab@cd@ef" gives "cd@ef", and a community
        // with no '@' or ending in '@' gives an empty string.
        int ind = community.indexOf("@");
        if (ind != -1) {
            s = community.substring(ind+1, community.length());
        } else {
            s = "";
        }
        
        return s;
    }
    
}
