/*
 * Identifies a VPN interface by five fixed variables (interface index, type, protocol, ingress
 * speed and egress speed), plus any other key/value pairs, which are kept as extra properties. An
 * ID can be built from qualifier pairs, from a "KEY=VALUE,..." string or from a
 * DRConfiguredVPNInfo. Every path goes through setValue, which puts known variables into m_values
 * and unknown ones into a hashtable. A variable left at the ".*" default acts as a wildcard in
 * matches and is left out of toConfigString.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class InterfaceConfigID
{
  /**
   * Cached class object used to name the logger; classForName loads it on first use.
   */
  static Class interfaceConfigIDClass;

  private static Logger s_logger = 
    Logger.getLogger((interfaceConfigIDClass == null ? (interfaceConfigIDClass = 
               classForName("com.calvavex.wsd.tns.server.device.config.InterfaceConfigID")) : interfaceConfigIDClass).getName());

  public static String IFINDEX = "IFINDEX";
  public static String VPN_TYPE = "TYPE";
  public static String PROTOCOL = "PROTOCOL";
  public static String IFSPEED_INGRESS = "IFSPEED_INGRESS";
  public static String IFSPEED_EGRESS = "IFSPEED_EGRESS";
  /**
   * Marks an unset variable; it is compared as a literal string and is not used as a pattern here.
   */
  private static String DEFAULT = ".*";

  /**
   * Known variables and their values, one pair per row; toString and toConfigString write them in
   * reverse of this order. Each instance gets its own array, so setValue never affects another ID.
   */
  private String[][] m_values = {
    { IFINDEX, DEFAULT }, { VPN_TYPE, DEFAULT }, { PROTOCOL, DEFAULT }, 
    { IFSPEED_INGRESS, DEFAULT }, { IFSPEED_EGRESS, DEFAULT }
  };
  /**
   * Holds variables that are not in m_values, keyed by the name exactly as given.
   */
  private Hashtable m_hInterfaceProps = new Hashtable(1, (float) 1.0);

  /**
   * Creates the ID from a list of key/value qualifiers.
   * @param qualifiers - the variables and their values
   */
  public InterfaceConfigID(KeyValuePair[] qualifiers)
  {
    parseID(qualifiers);
  }

  /**
   * Alternate Constructor. A string is used to generate the id.
   * @param idString - string in consistent with the parseID format.
   */
  public InterfaceConfigID(String idString)
  {
    parseID(idString);
  }
  
  /**
   * Alternate Constructor. A DRConfiguredVPNInfo is used to construct the ID.
   */
  public InterfaceConfigID(DRConfiguredVPNInfo configuredVPNInfo)
  {
    // Starts from an ID with every variable at its default, then overwrites all five known
    // variables with the tunnel's index, descriptions and bandwidths.
    this(new KeyValuePair[] { });
    
    setValue(IFINDEX, Integer.toString(configuredVPNInfo.getIfIndex()));
    setValue(VPN_TYPE, configuredVPNInfo.getTypeDescription());
    setValue(PROTOCOL, configuredVPNInfo.getProtocolDescription());
    setValue(IFSPEED_INGRESS, Long.toString(configuredVPNInfo.getMaximumIngressBandwidth()));
    setValue(IFSPEED_EGRESS, Long.toString(configuredVPNInfo.getMaximumEgressBandwidth()));    
  }
  
  private boolean parseID(KeyValuePair[] qualifiers)
  {
    int nQualifiers = qualifiers.length;
    KeyValuePair pair = null;
    // An empty qualifier list still gets a table of capacity 1.
    int nProps = nQualifiers;

    if (nQualifiers == 0) {
      nProps = 1;
    }

    m_hInterfaceProps = new Hashtable(nProps, (float) 1.0);

    for (int q = 0; q < nQualifiers; q++) {
      pair = qualifiers[q];
      // Keys are used as given, so a lowercase key such as "ifindex" does not find its row in
      // m_values and lands in the extra properties.
      setValue(pair.getKey(), pair.getValue());
    }

    return true;
  }

  /**
   * Parses a string of comma separated KEY=VALUE parameters.
   * <p>
   * 
   * Example: "IFINDEX=5,TYPE=0,PROTOCOL=1"
   * 
   * @param id The string to be parsed.
   * @return true=success, false=failure.
   */
  private boolean parseID(String id)
  {
    boolean ok = true;
    // Example: "IFINDEX=5, TYPE=0" splits into "IFINDEX=5" and "TYPE=0"; after trimming, each
    // token splits on '=' into an uppercased key and a value.
    StringTokenizer toke = new StringTokenizer(id, ",");
    int nKeys = toke.countTokens();
    KeyValuePair[] keys = new KeyValuePair[nKeys];
    int keyIndex = 0;

    // Collect the KEY=VALUE tokens as KeyValuePairs; any malformed
    // token marks the parse as failed.
    while (toke.hasMoreTokens()) {
      String token = toke.nextToken().trim();
      String variable;
      String value;

      StringTokenizer toke2 = new StringTokenizer(token, "=");

      // A token such as "IFINDEX" or "A=B=C" does not give exactly two parts; it is skipped, which
      // leaves a null slot in keys and marks the whole parse as failed.
      if (toke2.countTokens() != 2) {
        ok = false;
        continue;
      }

      variable = toke2.nextToken().trim().toUpperCase();
      value = toke2.nextToken().trim();
      keys[keyIndex++] = new KeyValuePair(variable, value);
    }

    // This short-circuits when any token was malformed, so a failed parse applies none of the
    // pairs and the null slots in keys are never read.
    ok = ok && parseID(keys);

    if (!ok && s_logger.isEnabledFor(Level.DEBUG)) {
      s_logger.log(Level.DEBUG, 
                   (new StringBuffer()).append(
                       "InterfaceConfigID:Failed parse on string '").append(id)
                                       .append("'").toString());
    }

    return ok;
  }

  /**
   * Returns the row of a known variable, or -1 if there is none; the comparison is case-sensitive.
   */
  private int findVariable(String variable)
  {
    int index = -1;

    for (int i = 0; i < m_values.length; i++) {
      if (variable.equals(m_values[i][0])) {
        index = i;

        break;
      }
    }

    return index;
  }

  public String getValue(String variable)
  {
    String value = null;

    int index = findVariable(variable);
    // Unknown variables are read from the extra properties and give null if never set.
    if (index == -1) {
      Object o = m_hInterfaceProps.get(variable);
      value = (String) o;
    }
    else {
      value = m_values[index][1];
    }

    return value;
  }

  /**
   * Sets the value of a config string variable
   */
  private boolean setValue(String variable, String value)
  {
    int index = findVariable(variable);
    if (index == -1) {
      m_hInterfaceProps.put(variable, value);
    }
    else {
      // The row is overwritten in place, so a repeated key keeps its last value.
      m_values[index][1] = value;
    }

    return true;
  }


  /**
   * Matches this interface instance against an interface ID.  
   */
  public boolean matches(InterfaceConfigID id, ConfigObject coInterface, ConfigObject coDevice)
  {
    boolean matches = true;
    String toMatch = null;
    int i = m_values.length;

    // Walks this ID's known variables from last to first and stops at the first mismatch; extra
    // properties never take part in the comparison.
    while (matches && --i >= 0) {
      toMatch = id.getValue(m_values[i][0]);

      String value = m_values[i][1];
      // A default in this ID matches anything, but a default in id does not: if this ID has
      // IFINDEX=5 and id has ".*", the comparison fails, so matching is not symmetric.
      if (value.equals(DEFAULT)) {
        continue;
      }

      // Case is ignored, so TYPE=gre matches TYPE=GRE; a null value from id never matches.
      matches = value.equalsIgnoreCase(toMatch);
    }

    return matches;
  }

  public String toString()
  {
    String str = "InterfaceConfigID: { ";
    int i = m_values.length;

    while (--i >= 0) {
      str = (new StringBuffer()).append(str).append("{").append(m_values[i][0])
                                .append("=").append(m_values[i][1])
                                .append("} ").toString();
    }

    str = (new StringBuffer()).append(str)
                              .append(getPropertyString(m_hInterfaceProps, 
                                                        "INTERFACE")).toString();
    str = (new StringBuffer()).append(str).append("}").toString();

    return str;
  }

  /**
   * Returns the ID as a comma separated String of the variables that are not 
   * set to the default, followed by the additional interface properties.
   * @return ID as a comma separated String
   */
  public String toConfigString()
  {
    StringBuffer str = new StringBuffer("");
    String value = null;
    boolean firstEntry = true;
    int i = m_values.length;

    // Known variables are written last to first, so IFINDEX=5 with TYPE=0 gives "TYPE=0,
    // IFINDEX=5".
    while (--i >= 0) {
      value = m_values[i][1];

      if (!value.equals(DEFAULT)) {
        if (!firstEntry) {
          str.append(", ");
        }

        str.append(m_values[i][0]);
        str.append("=");
        str.append(value);
        firstEntry = false;
      }
    }

    // Each extra property follows as ", INTERFACE.key=value"; when no known variable is set, the
    // result therefore begins with ", ".
    str.append(getPropertyString(m_hInterfaceProps, "INTERFACE"));

    return str.toString();
  }

  private String getPropertyString(Hashtable hash, String prefix)
  {
    StringBuffer str = new StringBuffer("");
    String key;
    String value;

    // The order follows the hashtable's key enumeration, which is not insertion order.
    for (Enumeration e = hash.keys(); e.hasMoreElements();) {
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

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError so the logger field initializer can
   * call this.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
