/*
 * Holds one classifier entry: a priority, an exclude flag, a TOS value with its mask, and optional
 * source address, destination address and service lists. TOS text is parsed into an int by
 * setTosAsString and turned back into text by getTosAsString, with named classes encoded as ints
 * above 255 so they cannot clash with plain byte values. Comparison comes at two levels: matches
 * compares every field except priority, and equals adds the priority check on top of matches.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import java.util.StringTokenizer;

/**
 * A class for storing a single entry from the 'show config classifier'
 * table
 */
public class EOSClassifier {
    
    /**
     * -1 means no TOS is set; values 0 to 255 are raw TOS bytes, and 256 to 269 are the named
     * classes P0 to AF4.
     */
    private int m_priority;
    private boolean m_exclude;
    private int m_tos;
    private int m_tosmask;
    private EOSAddressList m_addrFrom = null;
    private EOSAddressList m_addrTo = null;
    private EOSServiceList m_serviceList = null;
    
    /**
     * constructor
     */
    public EOSClassifier() {
        m_priority = -1;
        m_exclude = false;
        m_tos = -1;
        // The mask starts at 255, so a TOS parsed without a "/mask" part keeps an all-ones mask.
        m_tosmask = 255;
    }
    
    /**
     * Gets the value for the given tos
     */
    public static String getTosAsString(int tosvalue) {
        String returnString;
        // Only values above 255 are treated as named classes; anything else, including -1, is
        // returned in decimal, so 184 gives "184".
        if (tosvalue>255) {
            switch (tosvalue) {
            case P0: {
                returnString = "P0";
                break;
            }
            case P1: {
                returnString = "P1";
                break;
            }
            case P2: {
                returnString = "P2";
                break;
            }
            case P3: {
                returnString = "P3";
                break;
            }
            case P4: {
                returnString = "P4";
                break;
            }
            case P5: {
                returnString = "P5";
                break;
            }
            case P6: {
                returnString = "P6";
                break;
            }
            case P7: {
                returnString = "P7";
                break;
            }
            case EF1: {
                returnString = "EF1";
                break;
            }
            case EF2: {
                returnString = "EF2";
                break;
            }
            case AF1: {
                returnString = "AF1";
                break;
            }
            case AF2: {
                returnString = "AF2";
                break;
            }
            case AF3: {
                returnString = "AF3";
                break;
            }
            case AF4: {
                returnString = "AF4";
                break;
            }
            default: {
                returnString = "bug";
            }
            }
        } else {
            returnString = String.valueOf(tosvalue);
        }
        return returnString;
    }
    
    /**
     * Sets the tos given a string-formatted value
     */
    public void setTosAsString(String tosString) {
        // The prefix checks run in order, so "P3" gives 256 + 3 = 259, "EF2" gives 264 + 2 - 1 =
        // 265 and "AF1" gives 266; EF and AF are numbered from 1 while P is numbered from 0.
        if (tosString.startsWith("P")) {
            m_tos = P0 + Integer.parseInt(tosString.substring(1));
        } else if (tosString.startsWith("EF")) {
            m_tos = EF1 + Integer.parseInt(tosString.substring(2)) - 1;
        } else if (tosString.startsWith("AF")) {
            m_tos = AF1 + Integer.parseInt(tosString.substring(2)) - 1;
        } else {
            // Any other text is read as hexadecimal "tos/mask", so "b8/fc" sets the TOS to 184 and
            // the mask to 252; non-hex text throws NumberFormatException.
            StringTokenizer tokens = new StringTokenizer(tosString, "/");
            m_tos = Integer.parseInt(tokens.nextToken(), 16);
            // When there is no "/mask" part, the mask keeps its earlier value instead of being
            // reset.
            if (tokens.hasMoreTokens()) {
                m_tosmask = Integer.parseInt(tokens.nextToken(), 16);
            }
        }
    }
    
    /**
     * Sets the priority
     */
    public void setPriority(int priority) {
        m_priority = priority;
    }
    
    /**
     * Gets the priority
     */
    public int getPriority() {
        return m_priority;
    }
    
    /**
     * Sets exclude
     */
    public void setExclude(boolean exclude) {
        m_exclude = exclude;
    }
    
    /**
     * Gets exclude
     */
    public boolean getExclude() {
        return m_exclude;
    }
    
    /**
     * Sets the tos value given the integer value of the tos
     */
    public void setTos(int tos) {
        m_tos = tos;
    }
    
    /**
     * Gets the integer value of the tos
     */
    public int getTos() {
        return m_tos;
    }
    
    /**
     * Sets the tosmask value given the integer value of the tosMask
     */
    public void setTosMask(int tosmask) {
        m_tosmask = tosmask;
    }
    
    /**
     * Gets the integer value of the tosmask
     */
    public int getTosMask() {
        return m_tosmask;
    }
    
    /**
     * Sets the toAddress
     */
    public void setAddrTo(EOSAddressList toAddress) {
        m_addrTo = toAddress;
    }
    
    /**
     * Gets the toAddress
     */
    public EOSAddressList getAddrTo() {
        return m_addrTo;
    }
    
    /**
     * Sets the fromAddress
     */
    public void setAddrFrom(EOSAddressList fromAddress) {
        m_addrFrom = fromAddress;
    }
    
    /**
     * Gets the fromAddress
     */
    public EOSAddressList getAddrFrom() {
        return m_addrFrom;
    }
    
    /**
     * Sets the ServiceList
     */
    public void setServiceList(EOSServiceList serviceList) {
        m_serviceList = serviceList;
    }
    
    /**
     * Gets the ServiceList
     */
    public EOSServiceList getServiceList() {
        return m_serviceList;
    }

	/**
     * Determines whether one classifier matches another
     * (tests for equality, ignoring priority)
     */
    public boolean matches(EOSClassifier otherClassifier) {
        boolean match = true;
        // Each of the three lists is compared null-safely: both null counts as a match, one null
        // counts as a mismatch, and otherwise the list's own equals decides.
        if (m_addrFrom == null) {
            if (otherClassifier.getAddrFrom() != null) {
                match = false;
            }
        } else if (!m_addrFrom.equals(otherClassifier.getAddrFrom())) {
            match = false;
        }
        if (m_addrTo == null) {
            if (otherClassifier.getAddrTo() != null) {
                match = false;
            }
        } else if (!m_addrTo.equals(otherClassifier.getAddrTo())) {
            match = false;
        }
        if (m_serviceList == null) {
            if (otherClassifier.getServiceList() != null) {
                match = false;
            }
        } else if (!m_serviceList.equals(otherClassifier.getServiceList())) {
            match = false;
        }
        // The address and service results are combined with exclude, TOS and mask; priority is
        // left out so that entries differing only in priority still match.
        return match && (m_exclude == otherClassifier.getExclude()) 
        && (m_tos == otherClassifier.getTos()) 
        && (m_tosmask == otherClassifier.getTosMask()); 
                
    }
    
    /**
     * Determines whether two classifiers are equal (including the priority)
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof EOSClassifier) {
            final EOSClassifier classifier = (EOSClassifier)obj;
            // Priority is checked first, so classifiers with different priorities are never equal
            // even when matches is true.
            return m_priority == classifier.getPriority() && matches(classifier);
        } else {
            return false;
        }
    }
    
    /**
     * Converts to string
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("priority "+m_priority);
        if (m_exclude) {
            buffer.append(" (exclude)");
        }
        // TOS and mask are printed only when a TOS is set; the mask is printed in decimal, for
        // example "TOS P3/255".
        if (-1 != m_tos) {
            buffer.append(" TOS "+EOSClassifier.getTosAsString(m_tos));
            if (-1 != m_tosmask) {
                buffer.append("/"+m_tosmask);
            }
        }
        // Lists are printed by name only, so their contents do not appear in the text.
        if (null != m_addrFrom) {
            buffer.append(" from "+m_addrFrom.getName());
        }
        if (null != m_addrTo) {
            buffer.append(" to "+m_addrTo.getName());
        }
        if (null != m_serviceList) {
            buffer.append(" service "+m_serviceList.getName());
        }
        return buffer.toString();
    }
 
    /*
     * Constants for human readable tos values
     */
    static final int P0 = 256;
    static final int P1 = 257;
    static final int P2 = 258;
    static final int P3 = 259;
    static final int P4 = 260;
    static final int P5 = 261;
    static final int P6 = 262;
    static final int P7 = 263;
    static final int EF1 = 264;
    static final int EF2 = 265;
    static final int AF1 = 266;
    static final int AF2 = 267;
    static final int AF3 = 268;
    static final int AF4 = 269;
}
