package com.calvavex.wsd.tns.server.tools.prioritisation.reporter;

import com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Hashtable;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Defines the base class for the columns presented in the Prioritisation report.
 */
public abstract class PrioritisationReportColumn extends StdColumn {

  // Constants
  private static Logger s_logger = Logger.getLogger(PrioritisationReportColumn.class.getName());

  // Class attributes
  private static ResourceHandler m_resourceBundle;

  static {
    try {
      // If the properties file is missing, the bundle stays null and the class still loads. Every
      // later lookup then returns an empty string.
      m_resourceBundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.reporter.Column");
    } catch (MissingResourceException a_e) {
      if (s_logger.isEnabledFor(Level.DEBUG)) {
        // Logged only at DEBUG level, so a missing file otherwise passes silently.
        s_logger.log(Level.DEBUG, "Missing properties file for PrioritisationReportColumn", a_e);
      }
    }
  }

  /**
   * Constructor which just delegates to the base class with the attributes.
   */
  public PrioritisationReportColumn(final Hashtable attributes) {
    super(attributes);
  }

  /**
   * Copy constructor.
   *
   * @param a_column
   *     the column.
   */
  public PrioritisationReportColumn(final PrioritisationReportColumn a_column) {
    super(a_column.getAttributes());
  }

  /**
   * This method does nothing except be there so that all prioritisation report columns can implement it.
   */
  public void reset() {
    // No-op
  }
  
  /**
   * Gets a string from the resource bundle.
   */
  public String getString(final String a_key) {
    String result = "";
    try {
      // Any failure here, including a missing key or a null bundle, is swallowed. The column
      // header then comes out empty rather than stopping the report.
      result = m_resourceBundle.getString(a_key);
    } catch (Exception a_e) {
      // ignore
    }
    return result;
  }

}
