/*
 * Serializable value holder for one VLAN: its display name, member item IDs and Dot1Q ID, all
 * settable after construction. The static sortVLANs orders a list of these with a private
 * comparator that compares Dot1Q IDs numerically and breaks ties by display name.
 */
package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VLANMembers implements java.io.Serializable {
   
    private String m_displayName;
    /**
     * The array is kept by reference, so setMembers and the getter share it with callers.
     */
    private DRItemID[] m_vlanMembers;
    private DRDot1QVLANID m_id;
    
    public VLANMembers(String displayName, DRItemID[] vlanMembers, DRDot1QVLANID id) {
        m_displayName = displayName;
        m_vlanMembers = vlanMembers;
        m_id = id;
    }
    
    public void setVlanDisplayName(String displayName)  {
        m_displayName = displayName;
    }
    
    public String getVlanDisplayName() {
        return m_displayName;
    }
    
    public void setMembers(DRItemID[] vlanMembers) {
        m_vlanMembers = vlanMembers;
    }
    
    public DRItemID[] getVlanMembers() {
        return m_vlanMembers;
    }
    
    public void setDot1QVLanId(DRDot1QVLANID id) {
        m_id = id;
    }
    
    public DRDot1QVLANID getDot1QVlanId() {
        return m_id;
    }
    
    /** Sorts a VLANMembers list by VLAN ID and then breaks ties by
     * ordering the VLANs lexicographically by their display names*/
    public static ArrayList sortVLANs(ArrayList vlanMembers) {
    	// Sorts the passed list in place and returns that same list object.
    	Collections.sort(vlanMembers, new VLANComparator());
    	return vlanMembers;
    }
    
    private static class VLANComparator implements Comparator {
		
		public int compare(Object vlanOne, Object vlanTwo) {
			int retval = 0;
			retval = compareVLANs(vlanOne, vlanTwo);
			return retval;
		}
		
		private int compareVLANs(Object vlanOne, Object vlanTwo) {
			int retval = 0;
			
			// A null Dot1Q ID on either element throws NullPointerException here, so every element
			// must have one.
			int vlanOneDot1QId = ((VLANMembers)vlanOne).getDot1QVlanId().intValue();
			int vlanTwoDot1QId = ((VLANMembers)vlanTwo).getDot1QVlanId().intValue();
			retval = compareVLANIDs(vlanOneDot1QId, vlanTwoDot1QId);
			
			// Names are compared only when the IDs tie: (5,"z") sorts before (10,"a"), and
			// (10,"b") sorts after (10,"a").
			if(retval == 0) {
				String vlanOneDisplayName = ((VLANMembers)vlanOne).getVlanDisplayName();
				String vlanTwoDisplayName = ((VLANMembers)vlanTwo).getVlanDisplayName();
				retval = compareVLANNames(vlanOneDisplayName, vlanTwoDisplayName);
			}
			return retval;
		}
		
		private int compareVLANIDs(int vlanOneDot1QId, int vlanTwoDot1QId) {
			int retval = 0;
			// Yields -1, 0 or 1 by comparison rather than subtraction, e.g. 5 against 10 gives -1.
			if(vlanOneDot1QId < vlanTwoDot1QId) {
				retval = -1;
			} else if(vlanOneDot1QId > vlanTwoDot1QId) {
				retval = 1;
			}
			return retval;		
		}

		private int compareVLANNames(String vlanOneName, String vlanTwoName) {
			int retval = 0;
			// String.compareTo orders by char value, so "Zeta" sorts before "alpha"; the result is
			// clamped to -1, 0 or 1.
			if(vlanOneName.compareTo(vlanTwoName) < 0) {
				retval = -1;
			} else if(vlanOneName.compareTo(vlanTwoName) > 0) {
				retval = 1;
			}
			return retval;
		}
		
	}
}
