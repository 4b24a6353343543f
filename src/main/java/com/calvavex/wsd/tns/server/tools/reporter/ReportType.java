/*
 * Defines the integer codes for report object types and table columns, and converts between those
 * codes, the XML attribute strings that store them, display names and another numeric code. The
 * static block runs once at class load. It fills one table of attribute strings and one of display
 * names, both indexed by type; every lookup method reads these tables. getColumnTypes decides
 * which column types to offer from a feature inventory flag.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ReportType {
    // log4j logging support
	private static Logger s_logger =
		Logger.getLogger((ReportType.reportTypeClass == null ? (ReportType.reportTypeClass = loadClass("com.calvavex.wsd.tns.server.tools.reporter.ReportType")) : ReportType.reportTypeClass).getName());

	/**
	 * Column codes start at 100, so they never collide with the type codes 0 to 5.
	 */
	public static final int COLUMN_NODE = 100;
	public static final int COLUMN_UNIT = 101;
	public static final int COLUMN_LINK = 102;
	public static final int COLUMN_VPN = 103;
	public static final int COLUMN_VPN_BOTH_ENDS = 104;
	public static final int COLUMN_NONE = 105;

    // Must be less than TYPES
	public static final int NONE = 0;
	/**
	 * Each type value is also an index into m_attrTypes and m_types, so it must stay between 0 and
	 * TYPES - 1.
	 */
	public static final int NODE = 1;
	public static final int MANAGED_NODE = 2;
	public static final int LINK = 3;
	public static final int VPN = 4;
	public static final int MULTIPLE = 5;

    public static final int TYPES = 6;

    private static final int [] COLUMN_TYPES = { NODE, LINK, VPN };

	private static final String NODE_ATTR = "node";
	private static final String MANAGED_NODE_ATTR = "managednode";
	private static final String LINK_ATTR = "link";
	private static final String VPN_ATTR = "vpn";
	private static final String NONE_ATTR = "none";

	/**
	 * Both arrays are indexed by type: m_types holds localized display names, m_attrTypes holds
	 * the strings written to the XML "type" attribute.
	 */
	private static final String [] m_types;
	private static final String [] m_attrTypes;

	static {
		ResourceHandler rb;
		try {
			// If the bundle is missing, rb stays null and every display name becomes an empty
			// string.
			rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.Reporter");
		} catch (MissingResourceException mre) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG, "Missing properties for report type");
            }
			rb = null;
		}

		// MULTIPLE gets no attribute string, so its slot stays null and attrToType can never
		// return MULTIPLE.
		m_attrTypes = new String[TYPES];
		m_attrTypes[NONE] = NONE_ATTR;
		m_attrTypes[MANAGED_NODE] = MANAGED_NODE_ATTR;
		m_attrTypes[LINK] = LINK_ATTR;
		m_attrTypes[NODE] = NODE_ATTR;

		m_attrTypes[VPN] = VPN_ATTR;

		m_types = new String[TYPES];
		// NONE falls to the default branch and is skipped, so m_types[NONE] stays null. For
		// example, LINK looks up "IDS_Type_link" and MULTIPLE looks up "IDS_Type_multiple".
		for (int x = 0; x < TYPES; x++) {
			String type = "";
			switch (x) {
				case NODE:
				case LINK:
				case VPN:
				case MANAGED_NODE: {
					type = m_attrTypes[x];
					break;
				}
				case MULTIPLE: {
					type = "multiple";
					break;
				}
				default: {
					// NONE has no display name
					continue;
				}
			};

			try {
				m_types[x] = rb != null ? rb.getString("IDS_Type_" + type) : "";
			} catch (MissingResourceException mre2) {
				m_types[x] = "";
			}
		}
	}

    /**
     * When the feature is enabled, the caller gets the shared COLUMN_TYPES array itself, so it
     * must not be modified.
     */
    public static int[] getColumnTypes() {
        BaseApi_FeatureInventoryInterface fi = BaseApi_FeatureInventoryFactory.getInventory();
        // Feature 7 controls whether the VPN column is offered
        if (fi.getFeature(7).isEnabled()) {
            return COLUMN_TYPES;
        } else {
            return generateColumnsStrippingOutVPNs(); // VPN is disabled
        }
    }

    private static int [] generateColumnsStrippingOutVPNs() {

        int [] columns = new int[COLUMN_TYPES.length];
        int sizeOfStrippedArray = 0;

        // Packs the non-VPN entries to the front, so {NODE, LINK, VPN} gives a count of 2 and the
        // result {NODE, LINK}.
        for (int i = 0; i < COLUMN_TYPES.length; i++) {
            if (COLUMN_TYPES[i] != VPN) {
                columns[sizeOfStrippedArray++] = COLUMN_TYPES[i];
            }
        }

        // Nothing was stripped out, keep the original array
        if (sizeOfStrippedArray == COLUMN_TYPES.length) {
            return COLUMN_TYPES;
        }

        // We removed at least one element, now make a right sized array
        int [] realColumns = new int [sizeOfStrippedArray];
        System.arraycopy(columns, 0, realColumns, 0, sizeOfStrippedArray);
        return realColumns;
    }

	/**
	 * Does a linear search of the attribute names, so "vpn" gives 4, while unknown strings and
	 * "multiple" give NONE. The type argument must not be null.
	 */
	public static int attrToType(String type) {
		int ret = NONE;

		for (int x = 0; x < TYPES; x++) {
			if (type.equals(m_attrTypes[x])) {
				ret = x;
				break;
			}
		}

		return ret;
	}

	/**
	 * Any type that TableSelection.canFilterOnType rejects is stored as "none".
	 */
	public static String typeToAttr(int type) {
		if (TableSelection.canFilterOnType(type))
			return m_attrTypes[type];
		else
			return m_attrTypes[NONE];
	}

	/**
	 * There is no range check, so NONE returns null and values outside 0 to 5 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String tableTypeToString(int type) {
		return m_types[type];
	}

	/**
	 * NODE and MANAGED_NODE give 1 and LINK gives 2; every other type, including VPN, gives -1.
	 */
	public static int typeToDRType(int type) {
		int ret= -1;

		switch (type) {
			case NODE:
			case MANAGED_NODE: {
				ret = 1;
				break;
			}

			case LINK: {
				ret = 2;
				break;
			}
		};

		return ret;
	}

    // Looks up a class by name for the logger
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * This field has no initializer, so it keeps the value assigned while s_logger is initialized.
     */
    static Class reportTypeClass;
}
