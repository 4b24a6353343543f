package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnsupportedAgentInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides the current version column for Unsupported agents in the Prioritisation report.
 */
public class UnsupportedAgentCurrentVersionColumn extends PrioritisationReportColumn {

  /**
   * Constructor which just delegates to the base class with the attributes.
   */
  public UnsupportedAgentCurrentVersionColumn(final Hashtable attributes) {
    super(attributes);
  }

  /**
   * Copy constructor.
   *
   * @param a_column
   *     the column.
   */
  public UnsupportedAgentCurrentVersionColumn(final UnsupportedAgentCurrentVersionColumn a_column) {
    super(a_column.getAttributes());
  }

  /**
   * Gets the agent current version.
   */
  public Element getCell(final Object a_result, final Document a_document) {
    String strToUse = "";
    // Stays empty unless the result is an UnsupportedAgentInfo, so null or another row type gives
    // a blank cell rather than a ClassCastException.
    if (a_result instanceof UnsupportedAgentInfo) {
      strToUse = ((UnsupportedAgentInfo) a_result).getAgentVersion();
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
    return new UnsupportedAgentCurrentVersionColumn(this);
  }

  /**
   * Returns the name of the column.
   *
   * @return the name of the column.
   */
  public String getName() {
    // Returns an empty string if this key or the properties file is missing.
    return getString("IDS_Current_Agent_Version");
  }
}
