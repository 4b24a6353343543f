/*
 * Turns a notification OID, an enterprise OID and an optional trap name into generic and specific
 * trap numbers plus localized description strings, all built once in the constructor and read back
 * through getters. The static getTypeDescription looks up a label keyed by a MIB variable's class,
 * using the same resource handler loaded at class initialization.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class TrapFormatter {
	private String m_genericDescr;
	private String m_specificDescr;
	private String m_enterpriseDescr;
	private int m_generic;
	private int m_specific;

	private final static String GENERIC_TRAP = "1.3.6.1.6.3.1.1.5";
	private final static String ENTERPRISE_SPECIFIC = "enterpriseSpecific(6)";
	private static ResourceHandler s_rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.events.middleware.TrapFormatter");


	public TrapFormatter(DRDotDecString notifName, NWObjectID enterprise, String trapName) {
		// Any OID not starting with the standard generic-trap prefix is treated as
		// enterprise-specific.
		boolean isEnterpriseTrap = !notifName.toString().startsWith(GENERIC_TRAP);
		// The last sub-identifier of the OID is the trap number, narrowed from long to int.
		int trapID = (int) notifName.getLongArray()[notifName.getLongArray().length - 1];
		String genericTrap;
		String specificTrap;
		if (isEnterpriseTrap) {
			m_specific = trapID;
			m_generic = 6;
			genericTrap = ENTERPRISE_SPECIFIC;
			if (trapName != null) {
				specificTrap = trapName + "(" + m_specific + ")";
			}
			else {
				specificTrap = String.valueOf(m_specific);
			}
		} else {
			m_specific = 0;
			// Generic-trap OIDs count from 1 while generic trap numbers count from 0, so an OID
			// ending in .3 gives generic 2 and specific 0.
			m_generic = trapID - 1;
			genericTrap = trapName != null ? trapName + "(" + m_generic + ")" : String.valueOf(m_generic);
			specificTrap = String.valueOf(m_specific);
		}
		m_genericDescr = getString("Generic_Trap", genericTrap);
		m_specificDescr = getString("Specific_Trap", specificTrap);
		m_enterpriseDescr = getString("Enterprise", enterprise);
	}

	public String getEnterpriseDescription() {
		return m_enterpriseDescr;
	}

	public String getGenericDescription() {
		return m_genericDescr;
	}

	public String getSpecificDescription() {
		return m_specificDescr;
	}

	public static String getTypeDescription(NWMibVar var) {
		if (var == null) {
			return "?";
		} else {
			String className = var.getClass().getName();
			// The class name after its last dot is the resource key; with no dot, lastIndexOf
			// gives -1 and the whole name is used.
			return s_rb.getString(className.substring(className.lastIndexOf('.') + 1));
		}
	}

	public int getGeneric() {
		return m_generic;
	}

	public int getSpecific() {
		return m_specific;
	}

	private String getString(String key, Object param) {
		return s_rb.get(key, param);
	}
}
