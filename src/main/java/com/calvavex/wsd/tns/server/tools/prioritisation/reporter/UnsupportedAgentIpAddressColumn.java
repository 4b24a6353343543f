package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnsupportedAgentInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides the IP Address column for Unsupported agents in the Prioritisation report.
 */
public class UnsupportedAgentIpAddressColumn extends PrioritisationReportColumn {

  /**
   * Constructor which just delegates to the base class with the attributes.
   */
  public UnsupportedAgentIpAddressColumn(final Hashtable attributes) {
    super(attributes);
  }

  /**
   * Copy constructor.
   *
   * @param a_column
   *     the column.
   */
  public UnsupportedAgentIpAddressColumn(final UnsupportedAgentIpAddressColumn a_column) {
    super(a_column.getAttributes());
  }

  /**
   * Gets the Internet address of the result.
   */
  public Element getCell(final Object a_result, final Document a_document) {
    String strToUse = "";
    // Stays empty unless the result is an UnsupportedAgentInfo, so null or another row type gives
    // a blank cell rather than a ClassCastException.
    if (a_result instanceof UnsupportedAgentInfo) {
      strToUse = ((UnsupportedAgentInfo) a_result).getIPAddress();
    }
    return getCellFromString(strToUse, a_document);
  }

  /**
   * Gets a clone of the column.
   *
   * @return the column.
   */
  public Object clone() {
    return new UnsupportedAgentIpAddressColumn(this);
  }

  /**
   * Returns the name of the column.
   *
   * @return the name of the column.
   */
  public String getName() {
    // This key is shared with the other IP address columns. An empty header means the key or the
    // properties file was not found.
    return getString("IDS_IP_Address");
  }
}
