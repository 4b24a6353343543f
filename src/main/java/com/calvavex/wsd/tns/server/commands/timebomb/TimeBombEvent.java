/*
 * Server event carrying registration status for a set of packages, indexed by package ID. The
 * constructor copies each TimeBombPackageInfo from the given vector into a hashtable.
 * getPackageIDs returns the IDs in the inner comparator's order: the base package first, then the
 * rest by install date. Each per-package getter looks up the ID and forwards to the matching
 * TimeBombPackageInfo accessor. An unknown ID gives null, false or 0 instead of an error.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TimeBombEvent extends ServerEvent {
    
    /**
     * Keyed by package ID; Hashtable rejects null keys and values, so every package needs a
     * non-null ID.
     */
    private Hashtable m_hRegInfoMap;
    
    /**
     * The vector must be non-null and hold only TimeBombPackageInfo objects, or the cast throws
     * ClassCastException. A later package with the same ID replaces an earlier one, and an empty
     * vector gives an event with no packages.
     */
    public TimeBombEvent(ServerCmdResult result, Vector packageInfo) { 
        super(result); 
        m_hRegInfoMap = new Hashtable();
        for(int i = 0; i < packageInfo.size(); i++) {
            TimeBombPackageInfo currPackage = (TimeBombPackageInfo)packageInfo.elementAt(i);
            m_hRegInfoMap.put(currPackage.getPackageID(), currPackage);
        }
    } 
    
    public String[]   getPackageIDs() { 
        // The hashtable's enumeration order is unspecified, so the packages are first collected
        // into an array, sorted, and only then read back as IDs.
        int arraySize = m_hRegInfoMap.size(); 
        String[]                ids         = new String[arraySize];
        TimeBombPackageInfo[]   regInfo     = new TimeBombPackageInfo[arraySize];
        Enumeration             e           = m_hRegInfoMap.keys();
        int                     i           = 0;
        String                  currID;
        TimeBombPackageInfo     currPackage;
        
        while(e.hasMoreElements()) {
            currID      = (String)e.nextElement();
            currPackage = (TimeBombPackageInfo)m_hRegInfoMap.get(currID);
            regInfo[i]  = currPackage;
            i++;
        }
        // sort by install date, base package first
        Arrays.sort(regInfo, new InstallDateComparator());
        for(i = 0; i < regInfo.length; i++) {
            ids[i] = regInfo[i].getPackageID();
        }
        
        return ids; 
    }    
    
    /**
     * Returns null for an unknown ID, so callers cannot tell a missing package from one whose
     * description is null.
     */
    public String getPackageDescription(String packageID) { 
        String retVal = null;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.getDescription();
        }
        return retVal; 
    }    

    /**
     * Same lookup pattern as getPackageDescription: null when the ID is absent.
     */
    public String getPackageProductCode(String packageID) { 
        String retVal = null;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.getProductCode();
        }
        return retVal; 
        
    }    
    
    /**
     * False for an unknown ID, the same answer as for a package that is not an evaluation version.
     */
    public boolean isEvalVersion(String packageID) { 
        boolean retVal = false;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.getIsEvalVersion();
        }
        return retVal; 
    }    
    
    /**
     * Like getEvalDays below, returns 0 when the ID is not in the map.
     */
    public int      getCurrentDays(String packageID) { 
        int retVal = 0;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.getCurrDays();
        }
        return retVal; 
    }    
    
    public int      getEvalDays(String packageID) { 
        int retVal = 0;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.getEvalDays();
        }
        return retVal; 
    }    

    /**
     * An unknown ID reads as not expired.
     */
    public boolean hasExpired(String packageID) { 
        boolean retVal = false;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.hasExpired();
        }
        return retVal; 
    }    

    /**
     * The serial number comes back as the package's string form; null when the ID is absent.
     */
    public String  getSerialNumber(String packageID) { 
        String retVal = null;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.getSerialNumber();
        }
        return retVal; 
    }    

    /**
     * Null both for an unknown ID and for whatever the package itself returns as no key.
     */
    public String getLicenseKey(String packageID) {
        String retVal = null;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.getLicenseKey();
        }
        return retVal; 
    }
    
    public String getActivationKey(String packageID) {
        String retVal = null;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.getActivationKey();
        }
        return retVal; 
    }
    
    /**
     * False for an unknown ID, so a missing package looks like one without license key validation.
     */
    public boolean usesLicenseKeyValidation(String packageID) {
        boolean retVal = false;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.usesLicenseKeyValidation();
        }
        return retVal;         
    }
    
    public boolean allowsLicenseKeyEntry(String packageID) {
        boolean retVal = false;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.allowsLicenseKeyEntry();
        }
        return retVal;         
    }
    
    /**
     * False for an unknown ID, so a missing package reads as having an invalid key.
     */
    public boolean isLicenseKeyValid(String packageID) {
        boolean retVal = false;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.isLicenseKeyValid();
        }
        return retVal;         
    }
    
    public boolean usesWebRegistration(String packageID) {
        boolean retVal = false;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.usesWebRegistration();
        }
        return retVal;
    }
    
    /**
     * Forwards to the package's getURL; null when the ID is absent.
     */
    public String   getRegistrationURL(String packageID) { 
        String retVal = null;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.getURL();
        }
        return retVal; 
    }    

    /**
     * Null for an unknown ID, so callers must check before iterating.
     */
    public String[]   getRegistrationURLParams(String packageID) { 
        String[] retVal = null;
        TimeBombPackageInfo pkg = (TimeBombPackageInfo)m_hRegInfoMap.get(packageID);
        if(pkg != null) {
            retVal = pkg.getURLParams();
        }
        return retVal; 
    }    
    
    /**
     * Appends each package's own string form, one per line, in hashtable order, not the sorted
     * order of getPackageIDs.
     */
    public String toString() {
        String val = "Event Contents:\n";
        Enumeration e = m_hRegInfoMap.elements();
        TimeBombPackageInfo pkg;
        while(e.hasMoreElements()) {
            pkg = (TimeBombPackageInfo)e.nextElement();
            val = val + pkg + "\n";
        }
        return val;
    }
    
    /**
     * Puts the package whose ID equals TimeBombInterface.BASE_PACKAGE_ID ahead of all others, then
     * sorts the rest by ascending install date; equal dates compare as 0. Example: the base
     * package sorts first even if installed last, and packages installed on day 1 and day 5 follow
     * in that order.
     */
    public class InstallDateComparator implements Comparator {
        public int compare(Object o1, Object o2) throws ClassCastException {
            int                 retVal  = 0;
            TimeBombPackageInfo t1      = (TimeBombPackageInfo)o1;
            TimeBombPackageInfo t2      = (TimeBombPackageInfo)o2;
            Calendar            d1      = t1.getInstallDate();
            Calendar            d2      = t2.getInstallDate();
            
            // The base check runs before the date check, so the base package wins whatever its
            // install date. IDs are unique map keys, so at most one element is the base.
            if( t1.getPackageID().equals(TimeBombInterface.BASE_PACKAGE_ID) ) {
                retVal = -1;
            } 
            else if( t2.getPackageID().equals(TimeBombInterface.BASE_PACKAGE_ID) ) {
                retVal = 1;
            }
            else if( d1.before(d2) ) {
                retVal = -1;
            } 
            else if( d1.after(d2) ) {
                retVal = 1;
            }
            return retVal;
        }        
    }
    
}
