/*
 * Holds a port identity as seven fixed attributes, each starting at the wildcard '.*', plus free
 * port and device property tables. The identity can come from key/value pairs, a parsed ID string,
 * or a DRPortInfo with a port index. setValue sends known keys to the fixed slots, keys prefixed
 * "DEVICE." to the device table, and all other keys, with any "PORT." prefix stripped, to the port
 * table. matches tests this ID's non-wildcard attributes against another ID and its device
 * properties against a device ConfigObject. toConfigString writes the same comma-separated
 * KEY=value form the string parser reads.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The port config ID identifies a set of port properties, given as
 * comma separated KEY=value pairs.
 * <br><br>
 * The expression '.*' is the default value of an attribute and matches
 * any value. Keys prefixed with "DEVICE." are device properties, keys
 * optionally prefixed with "PORT." are port properties.
 */
public final class PortConfigID {
    private static Logger s_logger = Logger.getLogger(PortConfigID.class.getName());


    //
    // keywords
    //
    public static String IFTYPE = "IFTYPE";
    public static String IFTYPE_INDEX = "IFTYPEINDEX";
    public static String IFDESCR = "IFDESCR";
    public static String IFINDEX = "IFINDEX";
    public static String IFSPEED = "IFSPEED";
    public static String PORTINDEX = "PORTINDEX";
    public static String MEDIA_MODE = "MEDIA_MODE";

    private static String HALF_DUPLEX_STRING = "HALF-DUPLEX";
    private static String FULL_DUPLEX_STRING = "FULL-DUPLEX";


    /**
     *  The default value string (analogous to wildcard)
     */
    private static String DEFAULT = ".*";

    /**
     * Each instance gets its own copy of these {keyword, value} rows. matches, toString and
     * toConfigString walk them from last to first, so written IDs list MEDIA_MODE before IFTYPE.
     */
    private String[][] m_values = {
            {IFTYPE, DEFAULT},
            {IFTYPE_INDEX, DEFAULT},
            {IFDESCR, DEFAULT},
            {IFINDEX, DEFAULT},
            {IFSPEED, DEFAULT},
            {PORTINDEX, DEFAULT},
            {MEDIA_MODE, DEFAULT}
    };

    /**
     * Every constructor reaches parseID, which replaces both tables with freshly sized ones,
     * except when a string fails to parse.
     */
    private Hashtable m_hPortProps = new Hashtable(1, 1);
    private Hashtable m_hDevProps = new Hashtable(1, 1);

    /**
     * Constructor for PortConfigID.
     */
    public PortConfigID(KeyValuePair[] qualifiers) {
        parseID(qualifiers);
    }

    /**
     * Constructor for PortConfigID from an ID string.
     */
    public PortConfigID(String id) {
        parseID(id);
    }

    /**
     * Constructor for PortConfigID.
     */
    public PortConfigID(DRPortInfo portInfo, int portIndex) {
        // Starts from an empty qualifier list so every attribute is the wildcard, then fills in
        // what the port info supplies; IFSPEED takes the egress speed, and IFTYPE_INDEX and
        // IFDESCR stay '.*'.
        this(new KeyValuePair[0]);
        setValue(IFINDEX, Integer.toString(portInfo.getIfIndex()));
        setValue(IFSPEED, Long.toString(portInfo.getEgressSpeed()));
        setValue(IFTYPE, Integer.toString(portInfo.getIfType()));
        setValue(PORTINDEX, Integer.toString(portIndex));
        setValue(IFTYPE, Integer.toString(portInfo.getIfType()));
        // Mode 1 gives FULL-DUPLEX and any other value gives HALF-DUPLEX; for example, both 0 and
        // 2 store HALF-DUPLEX.
        int duplexMode = portInfo.getDuplexMode();
        String strDuplex = HALF_DUPLEX_STRING;
        if (duplexMode == 1)
            strDuplex = FULL_DUPLEX_STRING;
        setValue(MEDIA_MODE, strDuplex);
    }

    /**
     * Initializes the property tables and sets the given qualifiers.
     */
    private boolean parseID(KeyValuePair[] qualifiers) {

        // Keys go straight to setValue without upper-casing, so they must already match the
        // upper-case keywords to land in a fixed slot. With no qualifiers, the tables are sized
        // for one entry.
        int nQualifiers = qualifiers.length;
        KeyValuePair pair = null;
        int nProps = nQualifiers;
        if (nQualifiers == 0)
            nProps = 1;

        m_hPortProps = new Hashtable(nProps, 1);
        m_hDevProps = new Hashtable(nProps, 1);

        for (int q = 0; q < nQualifiers; q++) {
            pair = qualifiers[q];
            setValue(pair.getKey(), pair.getValue());
        }
        return true;
    }

    /**
     * Parses the comma separated KEY=value portconfigID string.
     */
    private boolean parseID(String id) {
        boolean ok = true;

        // Each comma-separated token must split on '=' into exactly two parts. 'IFTYPE=' or
        // 'A=B=C' marks the parse failed, and the short-circuit then skips parseID(keys). The
        // whole string's settings are then dropped, leaving every attribute at '.*' and both
        // tables empty. Empty tokens, such as the one before a leading comma, are skipped by the
        // tokenizer.
        StringTokenizer toke = new StringTokenizer(id, ",");
        int nKeys = toke.countTokens();
        KeyValuePair[] keys = new KeyValuePair[nKeys];
        int keyIndex = 0;
        while (toke.hasMoreTokens()) {
            String token = toke.nextToken().trim();
            StringTokenizer toke2 = new StringTokenizer(token, "=");
            if (toke2.countTokens() != 2) {
                ok = false;
                continue;
            }
            // Keys are upper-cased, so 'ifspeed=100' sets IFSPEED; values keep their case.
            String variable = toke2.nextToken().trim().toUpperCase();
            String value = toke2.nextToken().trim();
            keys[keyIndex++] = new KeyValuePair(variable, value);
        }
        ok = ok && parseID(keys);

        if ((!ok) && (s_logger.isEnabledFor(Level.DEBUG)))
            s_logger.log(Level.DEBUG, "PortConfigID:Failed parse on string '" + id + "'");
        return ok;
    }

    /**
     * Linear, case-sensitive search over the fixed rows; -1 means the key belongs in a free
     * property table.
     */
    private int findVariable(String variable) {
        int index = -1;
        for (int i = 0; i < m_values.length; i++) {
            if (variable.equals(m_values[i][0])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the value as a string.
     */
    public String getValue(String variable) {
        // Free properties are looked up in the port table first and then the device table, so a
        // port key hides a device key with the same name. The result is null when neither table
        // has the key. Keys are stored without prefixes, so 'X' finds what 'PORT.X' set, while
        // 'PORT.X' finds nothing.
        String value = null;
        int index = findVariable(variable);
        if (index == -1) {
            Object o = m_hPortProps.get(variable);
            if (o == null)
                o = m_hDevProps.get(variable);
            value = (String) o;
        } else {
            value = m_values[index][1];
        }
        return value;
    }

    /**
     * Sets the value of the attribute.
     */
    private boolean setValue(String variable, String value) {
        int index = findVariable(variable);
        if (index == -1) {
            // substring(7) drops "DEVICE." and substring(5) drops "PORT.". For example,
            // 'DEVICE.MODEL' stores MODEL in the device table, and both 'PORT.VLAN' and 'VLAN'
            // store VLAN in the port table. A key such as 'PORT.IFTYPE' also goes to the port
            // table, not the fixed slot.
            if (variable.startsWith("DEVICE.")) {
                variable = variable.substring(7);
                m_hDevProps.put(variable, value);
            } else {
                if (variable.startsWith("PORT."))
                    variable = variable.substring(5);
                m_hPortProps.put(variable, value);
            }
        } else {
            m_values[index][1] = value;
        }
        return true;
    }

    /**
     * Returns true if the PortConfigID matches a porttype CID, false
     * otherwise.
     */
    public boolean matches(PortConfigID id, ConfigObject coPort, ConfigObject coDevice) {
        boolean matches = true;
        String toMatch = null;
        // Only this ID's non-wildcard attributes are compared, case-insensitively, and the loop
        // stops at the first mismatch. A wildcard on the other side does not help: if this ID has
        // IFTYPE=6 and the other has '.*', then "6".equalsIgnoreCase(".*") fails. Port properties
        // and coPort play no part, and this ID's device properties are checked against coDevice.
        for (int i = m_values.length; --i >= 0 && matches; ) {
            toMatch = id.getValue(m_values[i][0]);
            String value = m_values[i][1];
            if (value.equals(DEFAULT))
                continue;
            matches = value.equalsIgnoreCase(toMatch);
        }
        matches = matches && matches(m_hDevProps, id.getDeviceProperties(), coDevice);
        return matches;
    }

    protected Hashtable getDeviceProperties() {
        return m_hDevProps;
    }

    /**
     * Every key in settings must have a setting in co that is equal ignoring case; a missing
     * setting fails the match, and an empty table always matches.
     */
    private boolean matches(Hashtable settings, Hashtable matchToSettings, ConfigObject co) {
        boolean matches = true;
        String key = null;
        String value = null;
        String coValue = null;
        for (Enumeration e = settings.keys(); e.hasMoreElements() && matches; ) {
            key = (String) e.nextElement();
            value = (String) settings.get(key);
            coValue = co.getSetting(key);
            matches = coValue != null && coValue.equalsIgnoreCase(value);
        }
        return matches;
    }

    /**
     * Returns the configID in a string format.
     */
    public String toString() {
        // Unlike toConfigString, this lists all fixed attributes, wildcards included, from last
        // row to first, followed by the prefixed free properties.
        String str = "PortConfigID: { ";

        for (int i = m_values.length; --i >= 0; )
            str += "{" + m_values[i][0] + "=" + m_values[i][1] + "} ";
        str += getPropertyString(m_hPortProps, "PORT");
        str += getPropertyString(m_hDevProps, "DEVICE");
        str += "}";
        return str;
    }

    /**
     * Returns the string in the proper format to be used in the configuration
     * files.
     */
    public String toConfigString() {
        // Wildcard attributes are left out. Each property string begins with ', ', so an ID with
        // only free properties starts with a comma, as in ', PORT.VLAN=10'; the string parser
        // skips that empty leading token.
        StringBuffer str = new StringBuffer("");
        String value = null;

        boolean firstEntry = true;

        for (int i = m_values.length; --i >= 0; ) {
            value = m_values[i][1];
            if (value.equals(DEFAULT))
                continue;
            if (!firstEntry) str.append(", ");
            str.append(m_values[i][0]);
            str.append("=");
            str.append(value);
            firstEntry = false;
        }

        str.append(getPropertyString(m_hPortProps, "PORT"));
        str.append(getPropertyString(m_hDevProps, "DEVICE"));

        return str.toString();
    }

    /**
     * Writes each entry as ', PREFIX.key=value' in Hashtable enumeration order, which need not
     * match insertion order.
     */
    private String getPropertyString(Hashtable hash, String prefix) {
        String key = null;
        String value = null;
        StringBuffer str = new StringBuffer("");

        for (Enumeration e = hash.keys(); e.hasMoreElements(); ) {
            key = (String) e.nextElement();
            value = (String) hash.get(key);
            str.append(", ");
            str.append(prefix);
            str.append(".");
            str.append(key);
            str.append("=");
            str.append(value);
        }
        return str.toString();
    }

}
