package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnsupportedAgentInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides the device type column for Unsupported agents in the Prioritisation report.
 */
public class UnsupportedAgentTypeColumn extends PrioritisationReportColumn {

  /**
   * Constructor which just delegates to the base class with the attributes.
   */
  public UnsupportedAgentTypeColumn(final Hashtable attributes) {
    super(attributes);
  }

  /**
   * Copy constructor.
   *
   * @param a_column
   *     the column.
   */
  public UnsupportedAgentTypeColumn(final UnsupportedAgentTypeColumn a_column) {
    super(a_column.getAttributes());
  }

  /**
   * Gets the result type.
   */
  public Element getCell(final Object a_result, final Document a_document) {
    String strToUse = "";
    // Stays empty unless the result is an UnsupportedAgentInfo, so null or another row type gives
    // a blank cell rather than a ClassCastException.
    if (a_result instanceof UnsupportedAgentInfo) {
      strToUse = ((UnsupportedAgentInfo) a_result).getType();
    }
    return getCellFromString(strToUse, a_document);
  }

  /**
   * Gets a clone of the column.
   *
   * @return the column.
   */
  public Object clone() {
    return new UnsupportedAgentTypeColumn(this);
  }

  /**
   * Returns the name of the column.
   *
   * @return the name of the column.
   */
  public String getName() {
    // UnlicensedTypeColumn uses the same key, so changing its text renames both headers.
    return getString("IDS_Device_Type");
  }
}
