package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnsupportedAgentInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides the device name column for Unsupported agents in the Prioritisation report.
 */
public class UnsupportedAgentNameColumn extends PrioritisationReportColumn {

  /**
   * Constructor which just delegates to the base class with the attributes.
   */
  public UnsupportedAgentNameColumn(final Hashtable attributes) {
    super(attributes);
  }

  /**
   * Copy constructor.
   *
   * @param a_column
   *     the column.
   */
  public UnsupportedAgentNameColumn(final UnsupportedAgentNameColumn a_column) {
    super(a_column.getAttributes());
  }

  /**
   * Gets the result name.
   */
  public Element getCell(final Object a_result, final Document a_document) {
    String strToUse = "";
    // Stays empty unless the result is an UnsupportedAgentInfo, so null or another row type gives
    // a blank cell rather than a ClassCastException.
    if (a_result instanceof UnsupportedAgentInfo) {
      strToUse = ((UnsupportedAgentInfo) a_result).getDisplayName();
    }
    return getCellFromString(strToUse, a_document);
  }

  /**
   * Gets a clone of the column.
   *
   * @return the column.
   */
  public Object clone() {
    return new UnsupportedAgentNameColumn(this);
  }

  /**
   * Returns the name of the column.
   *
   * @return the name of the column.
   */
  public String getName() {
    // This key is shared with the other device name columns. An empty header means the key or the
    // properties file was not found.
    return getString("IDS_Device_Name");
  }
}
