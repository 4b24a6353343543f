/*
 * Groups the NBX find panels under one heading. Eleven panel classes are resolved by fully
 * qualified name while this class initializes, and they are kept in s_panelClasses. The first
 * getPanels call passes that array to the inherited buildGroupPanels and caches the resulting
 * panels on this group instance. If any name cannot be loaded, classForName throws
 * NoClassDefFoundError during static initialization, so the group class itself fails to
 * initialize.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import java.util.MissingResourceException;

public class FindNBXByPanelGroup extends FindByPanelGroup {

    // Cached panel classes, resolved by name on first use.
    static Class nbxByNamePanelClass;
    static Class nbxByUserNamePanelClass;
    static Class nbxByUserTitlePanelClass;
    static Class nbxByUserDepartmentPanelClass;
    static Class nbxByExtensionNumberPanelClass;
    static Class nbxByLocationPanelClass;
    static Class nbxByIPAddressPanelClass;
    static Class nbxByMACAddressPanelClass;
    static Class nbxByDeviceTypePanelClass;
    static Class nbxByVLANPanelClass;
    static Class nbxByCommentPanelClass;
	
    /**
     * Static initializers run in textual order and the cache fields above have no initializers, so
     * each field is still null here; every ternary therefore calls classForName and stores the
     * result in its field as well. Entries run name, user name, title, department, extension,
     * location, IP, MAC, device type, VLAN, comment. Renaming or moving any listed class breaks
     * loading of this group.
     */
    private final static Class[] s_panelClasses = 
    {
        nbxByNamePanelClass == null
        ? (nbxByNamePanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByNamePanel"))
        : nbxByNamePanelClass,
        
        nbxByUserNamePanelClass == null
        ? (nbxByUserNamePanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByUserNamePanel"))
        : nbxByUserNamePanelClass,
    	
        nbxByUserTitlePanelClass == null
        ? (nbxByUserTitlePanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByUserTitlePanel"))
        : nbxByUserTitlePanelClass,
    	
        nbxByUserDepartmentPanelClass == null
        ? (nbxByUserDepartmentPanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByUserDepartmentPanel"))
        : nbxByUserDepartmentPanelClass,
    	
        nbxByExtensionNumberPanelClass == null
        ? (nbxByExtensionNumberPanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByExtensionNumberPanel"))
        : nbxByExtensionNumberPanelClass,    	
        
        nbxByLocationPanelClass == null
        ? (nbxByLocationPanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByLocationPanel"))
        : nbxByLocationPanelClass,    	
        
        nbxByIPAddressPanelClass == null
        ? (nbxByIPAddressPanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByIPAddressPanel"))
        : nbxByIPAddressPanelClass,    	
        
        nbxByMACAddressPanelClass == null
        ? (nbxByMACAddressPanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByMACAddressPanel"))
        : nbxByMACAddressPanelClass,    	
        
        nbxByDeviceTypePanelClass == null
        ? (nbxByDeviceTypePanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByDeviceTypePanel"))
        : nbxByDeviceTypePanelClass,    	
        
        nbxByVLANPanelClass == null
        ? (nbxByVLANPanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByVLANPanel"))
        : nbxByVLANPanelClass,    	
        
        nbxByCommentPanelClass == null
        ? (nbxByCommentPanelClass = classForName(
                "com.calvavex.wsd.tns.client.dialogs.findpanels.FindNBXByCommentPanel"))
        : nbxByCommentPanelClass    	
        
    };

    
    /**
     * Cached per group instance; null until the first getPanels call.
     */
    private FindByPanel[] m_panels = null;
    
    public FindNBXByPanelGroup() 
    {
    }
    
    public String toString() {
        try {
            return FindByPanelGroup.getResourceHandler()
                                   .getString("IDS_LABEL_FIND_NBX");
        } catch ( MissingResourceException mrex ) {
            // Fixed English heading used when the resource key is missing.
            return "NBX telephony components";
        }
    }
    
    public FindByPanel[] getPanels() {
        if ( m_panels == null ) {
            // Built only once per instance; later calls return the same array.
            m_panels = buildGroupPanels(s_panelClasses);
        }
        return m_panels;
    }
 
    /**
     * Converts the checked ClassNotFoundException into an Error, because a static field
     * initializer cannot throw checked exceptions. Only the exception's message is kept, not the
     * exception itself.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }        
    }
    
}
