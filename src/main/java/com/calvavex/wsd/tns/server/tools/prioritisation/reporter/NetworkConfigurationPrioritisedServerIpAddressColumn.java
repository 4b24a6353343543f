package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides the IP Address column for Prioritised Servers in the Prioritisation report.
 */
public class NetworkConfigurationPrioritisedServerIpAddressColumn extends PrioritisationReportColumn {

  /**
   * Constructor which just delegates to the base class with the attributes.
   */
  public NetworkConfigurationPrioritisedServerIpAddressColumn(final Hashtable attributes) {
    super(attributes);
  }

  /**
   * Copy constructor.
   *
   * @param a_column the pattern column.
   */
  public NetworkConfigurationPrioritisedServerIpAddressColumn(final NetworkConfigurationPrioritisedServerIpAddressColumn a_column) {
    super(a_column.getAttributes());
  }

  /**
   * Gets the Internet address of the result.
   */
  public Element getCell(final Object a_result, final Document a_document) {
    // Stays empty unless the result is a ServerInfo, so null or a row of another kind gives a
    // blank cell instead of a ClassCastException.
    String strToUse = "";
    if (a_result instanceof ServerInfo) {
      strToUse = ((ServerInfo) a_result).getIpAddress();
    }
    return getCellFromString(strToUse, a_document);
  }

  /**
   * Gets a clone of the column.
   *
   * @return the column.
   */
  public Object clone() {
    // Built through the copy constructor so the clone keeps this exact column type.
    return new NetworkConfigurationPrioritisedServerIpAddressColumn(this);
  }

  /**
   * Returns the name of the column.
   *
   * @return the name of the column.
   */
  public String getName() {
    // The other IP address columns use the same key, so changing its text renames all their
    // headers.
    return getString("IDS_IP_Address");
  }
}
