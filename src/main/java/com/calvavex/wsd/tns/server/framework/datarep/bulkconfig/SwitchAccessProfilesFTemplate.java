package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * Represents access attributes to a switch; values are set depending
 * on access levels
 */
public class SwitchAccessProfilesFTemplate extends FeatureTemplate {

  static final long serialVersionUID = 6605009126801302093L;

  //-------------------------------------------------------------------------
  // COLUMN TYPES

  public static final ColumnType ACCESS_LEVEL = new ColumnType("AccessLevel");
  
  public static final ColumnType WEB_ACCESS = new ColumnType("WebAccess");

  public static final ColumnType TELNET_ACCESS = new ColumnType("TelnetAccess");

  public static final ColumnType CONSOLE_ACCESS = new ColumnType("ConsoleAccess");

  public static final ColumnType SNMP_ACCESS = new ColumnType("SnmpAccess");

  public static final ColumnType SSH_ACCESS = new ColumnType("SSHAccess");


  //-------------------------------------------------------------------------
  // COLUMN VALUE TYPES

  public static final int MANAGER = 2;

  public static final int MONITOR = 3;

  public static final int SECURITY = 5;

  /**
   * Access-state values for the access columns. These overlap the level numbers above, e.g.
   * DISABLE and MANAGER are both 2, so a value is only meaningful together with its column.
   */
  public static final int ENABLE = 1;

  public static final int DISABLE = 2;

  public static final int PERM_ENABLED = 3;

  public static final int PERM_DISABLED = 4;

  //-------------------------------------------------------------------------
  // INSTACE VARIABLES

  /**
   * Specifies access levels
   */
  private TableAttribute m_accessTable;

  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   */
  public SwitchAccessProfilesFTemplate() {

    // The table is built with all six column types, the access level first.
    ColumnType[] columns = {
        ACCESS_LEVEL, WEB_ACCESS, TELNET_ACCESS,
        CONSOLE_ACCESS, SNMP_ACCESS, SSH_ACCESS
    };

    m_accessTable = new TableAttribute(columns);
  }

  /**
   * Returns access table
   *
   * @return table
   */
  public TableAttribute getAccessTable() {
    return m_accessTable;
  }

  /**
   * Sets access table
   *
   * @param accessTable
   */
  public void setAccessTable(TableAttribute accessTable) {
    // Must not be null, since hasEnabledAttributes calls isEnabled on it.
    m_accessTable = accessTable;
  }

  // INTERFACE IMPLEMENTATIONS

  /**
   * Indicates whether at least there is an enabled attribute in this feature
   *
   * @return true enabled
   */
  public boolean hasEnabledAttributes() {
    // Only the table's own enabled flag decides whether the feature is active.
    return m_accessTable.isEnabled();
  }


} // end class
