package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides the device name column for Prioritised Servers in the Prioritisation report.
 */
public class NetworkConfigurationPrioritisedServerNameColumn extends PrioritisationReportColumn {

  /**
   * Constructor which just delegates to the base class with the attributes.
   */
  public NetworkConfigurationPrioritisedServerNameColumn(final Hashtable attributes) {
    super(attributes);
  }

  /**
   * Copy constructor.
   *
   * @param a_column the pattern column.
   */
  public NetworkConfigurationPrioritisedServerNameColumn(final NetworkConfigurationPrioritisedServerNameColumn a_column) {
    super(a_column.getAttributes());
  }

  /**
   * Gets the name of the result.
   */
  public Element getCell(final Object a_result, final Document a_document) {
    // Stays empty unless the result is a ServerInfo, so null or a row of another kind gives a
    // blank cell instead of a ClassCastException.
    String strToUse = "";
    if (a_result instanceof ServerInfo) {
      strToUse = ((ServerInfo) a_result).getName();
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
    return new NetworkConfigurationPrioritisedServerNameColumn(this);
  }

  /**
   * Returns the name of the column.
   *
   * @return the name of the column.
   */
  public String getName() {
    // The unlicensed and unsupported agent name columns share this key, so changing its text
    // renames their headers too.
    return getString("IDS_Device_Name");
  }
}
