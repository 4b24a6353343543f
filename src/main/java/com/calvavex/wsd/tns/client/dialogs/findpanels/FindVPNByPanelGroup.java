/*
 * Groups the six VPN find panels under one label and builds their instances once for each group
 * object. The panel classes are resolved by fully qualified name during static initialization and
 * cached in package-level static fields. The array order is the order handed to buildGroupPanels.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import java.util.MissingResourceException;

public class FindVPNByPanelGroup extends FindByPanelGroup
{
	/**
	 * The static fields are declared below this array but referenced by class-qualified name,
	 * which Java allows. They are still null at this point, so each entry runs its lookup and
	 * stores the result. A renamed or missing class makes static initialization fail with the
	 * NoClassDefFoundError from classForName.
	 */
	private static final Class[] s_panelClasses
		= { FindVPNByPanelGroup.namePanelClass 		== null
				? FindVPNByPanelGroup.namePanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindVPNByNamePanel")
				: FindVPNByPanelGroup.namePanelClass 
			, FindVPNByPanelGroup.terminatorPanelClass		== null
				? FindVPNByPanelGroup.terminatorPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindVPNByTerminatorPanel")
				: FindVPNByPanelGroup.terminatorPanelClass
			, FindVPNByPanelGroup.protocolPanelClass == null
				? FindVPNByPanelGroup.protocolPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindVPNByProtocolPanel")
				: FindVPNByPanelGroup.protocolPanelClass
			, FindVPNByPanelGroup.endPointIPAddressPanelClass == null
				? FindVPNByPanelGroup.endPointIPAddressPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindVPNByEndPointIPAddressPanel")
				: FindVPNByPanelGroup.endPointIPAddressPanelClass
			, FindVPNByPanelGroup.routePanelClass == null
				? FindVPNByPanelGroup.routePanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindVPNByRoutePanel")
				: FindVPNByPanelGroup.routePanelClass
			, FindVPNByPanelGroup.destinationNetworkPanelClass == null
				? FindVPNByPanelGroup.destinationNetworkPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindVPNByDestinationNetworkPanel")
				: FindVPNByPanelGroup.destinationNetworkPanelClass
		};

	/**
	 * Built on the first getPanels call and then reused, separately for each group object.
	 */
	private FindByPanel[] m_panels=null;
	public String toString() {
		try {
			return FindByPanelGroup.getResourceHandler().getString("IDS_LABEL_FIND_VPNs");
		}
		catch(MissingResourceException mrex) {
			return "VPN Tunnels";
		}
	}
	
	public FindByPanel[] getPanels()
	{
		if (m_panels == null)
			m_panels = buildGroupPanels(s_panelClasses);
		return m_panels;
	}
	
	//panel classes, looked up by name when first needed
	static Class namePanelClass;
	static Class terminatorPanelClass;
	static Class protocolPanelClass;
	static Class endPointIPAddressPanelClass;
	static Class routePanelClass;
	static Class destinationNetworkPanelClass;
	/**
	 * Converts the checked ClassNotFoundException into an unchecked error that carries the
	 * original message, so the method can be used inside the static array initializer.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ecnfe)
		{
			throw new NoClassDefFoundError(ecnfe.getMessage());
		}
	}
	
}
