/*
 * Holds the parameters of a find request scoped to one VLAN, and supplies a strategy base that
 * locates that VLAN and walks its members. The strategy's findItems scans every VLAN from m_db. It
 * picks the first one whose map ID equals the stored database ID or, when that ID is null, whose
 * getDot1QVLANID value equals getVlanID. It then filters that VLAN's members with the stored
 * options and hands each member to the subclass's checkItemForMatches.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLAN;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.server.tools.vlan.VLANUtilities;

abstract class FindByVLANIDRequest extends FindRequest {

    private DRDot1QVLANID m_vlanID;
    
    private DRVLANID m_vlanDBID;
    
    private OptionsVlanHandler m_filterOptions;
    
    private String m_vlanName;
    
    FindByVLANIDRequest(String vlanName, DRDot1QVLANID vlanID, DRVLANID vlanDBID, OptionsVlanHandler filterOptions) {
        m_vlanName = vlanName;
        m_vlanID = vlanID;
        m_vlanDBID = vlanDBID;
        m_filterOptions = filterOptions;
    }
    
    OptionsVlanHandler getFilterOptions() {
        return m_filterOptions;
    }
    
    DRVLANID getVlanDBID() {
        return m_vlanDBID;
    }
    
    DRDot1QVLANID getVlanID() {
        return m_vlanID;
    }
    
    public String getVlanName() {
        return m_vlanName;
    }
    
    protected abstract class FindByVLANIDStrategy extends FindStrategy {
        
        public FindByVLANIDStrategy() {
            super();
        }
        
        public final void findItems(FindResultsHandler handler) {
            DRVLAN[] vlans = m_db.getAllVLANs();
            for (int i=0; i < vlans.length; i++) {
                // The database ID takes precedence, so when it is set the tag ID is never
                // compared, even if both are given and disagree.
                if (getVlanDBID() != null) {
                    if (vlans[i].getMapId().equals(getVlanDBID())) {
                        findItemsInVLAN(vlans[i], vlans, handler);
                        // Stops at the first matching VLAN; if none matches, the handler receives
                        // nothing from this search.
                        return;
                    }
                }
                else {
                    if (vlans[i].getDot1QVLANID().equals(getVlanID())) {
                    	findItemsInVLAN(vlans[i], vlans, handler);
                        return;
                    }
                }
            }
        }
        
        private void findItemsInVLAN(DRVLAN vlan, DRVLAN[] allVLANs, FindResultsHandler handler) {
            // Passes the full VLAN array along with the filter options, then checks each returned
            // member in array order.
            DRItemID[] vlanMembers = VLANUtilities.getFilteredVLANMembers(vlan, allVLANs, getFilterOptions());
            for (int i=0; i < vlanMembers.length; i++) {
                checkItemForMatches(vlanMembers[i], handler);
            }
        }
        
        /**
         * Subclasses decide whether one member matches and report it to resultsHandler.
         */
        protected abstract void checkItemForMatches(DRItemID item, FindResultsHandler resultsHandler); 
    }
}
