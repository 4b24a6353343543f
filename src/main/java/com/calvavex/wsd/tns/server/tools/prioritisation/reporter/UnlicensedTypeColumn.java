package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnlicensedInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides the device type column for Unlicensed devices in the Prioritisation report.
 */
public class UnlicensedTypeColumn extends PrioritisationReportColumn {

  /**
   * Constructor which just delegates to the base class with the attributes.
   */
  public UnlicensedTypeColumn(final Hashtable attributes) {
    super(attributes);
  }

  /**
   * Copy constructor.
   *
   * @param a_column the pattern column.
   */
  public UnlicensedTypeColumn(final UnlicensedTypeColumn a_column) {
    super(a_column.getAttributes());
  }

  /**
   * Gets the type of the result.
   */
  public Element getCell(final Object a_result, final Document a_document) {
    String strToUse = "";
    // Stays empty unless the result is an UnlicensedInfo, so null or another row type gives a
    // blank cell rather than a ClassCastException.
    if (a_result instanceof UnlicensedInfo) {
      strToUse = ((UnlicensedInfo) a_result).getType();
    }
    return getCellFromString(strToUse, a_document);
  }

  /**
   * Gets a clone of the column.
   *
   * @return the column.
   */
  public Object clone() {
    return new UnlicensedTypeColumn(this);
  }

  /**
   * Returns the name of the column.
   *
   * @return the name of the column.
   */
  public String getName() {
    // UnsupportedAgentTypeColumn uses the same key, so changing its text renames both headers.
    return getString("IDS_Device_Type");
  }
}
