package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnlicensedInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides the device name column for Unlicensed devices in the Prioritisation report.
 */
public class UnlicensedNameColumn extends PrioritisationReportColumn {

  /**
   * Constructor which just delegates to the base class with the attributes.
   */
  public UnlicensedNameColumn(final Hashtable attributes) {
    super(attributes);
  }

  /**
   * Copy constructor.
   *
   * @param a_column the pattern column.
   */
  public UnlicensedNameColumn(final UnlicensedNameColumn a_column) {
    super(a_column.getAttributes());
  }

  /**
   * Gets the display name of the result.
   */
  public Element getCell(final Object a_result, final Document a_document) {
    String strToUse = "";
    // Stays empty unless the result is an UnlicensedInfo, so null or another row type gives a
    // blank cell rather than a ClassCastException.
    if (a_result instanceof UnlicensedInfo) {
      strToUse = ((UnlicensedInfo) a_result).getDisplayName();
    }
    return getCellFromString(strToUse, a_document);
  }

  /**
   * Gets a clone of the column.
   *
   * @return the column.
   */
  public Object clone() {
    return new UnlicensedNameColumn(this);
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
