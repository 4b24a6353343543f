package com.calvavex.wsd.tns.server.tools.reporter.columns;

/**
 * This class contains all information of our column generation model
 */
public class ColumnInfo implements java.io.Serializable {
  /**
   * All three arrays are indexed by position in supportedTypes, not by type value.
   */
  private int[] m_supportedTypes;
  private ColumnGenerator[][] m_columns;
  private ColumnGenerator[][] m_defaultColumns;

  /**
   * Constructor
   * @param supportedTypes An array of integers containing all supported
   * types
   */
  public ColumnInfo(int[] supportedTypes) {
    // The caller's array is kept by reference, not copied.
    m_supportedTypes = supportedTypes;
    // Slots stay null until setColumns or setDefaultColumns fills them, so the getters return null
    // for unset positions.
    m_columns = new ColumnGenerator[supportedTypes.length][];
    m_defaultColumns = new ColumnGenerator[supportedTypes.length][];
  }
  
  /**
   * Sets the columns for a particular type
   * @param typePos The position of the type
   * @param columns The column generator instances
   */
  public void setColumns(int typePos, ColumnGenerator[] columns) {
    // A typePos outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
    m_columns[typePos] = columns;
  }
  
  /**
   * Sets the default columns for a particular type
   * @param typePos The position of the type
   * @param columns The column generator instances
   */
  public void setDefaultColumns(int typePos, ColumnGenerator[] columns) {
    m_defaultColumns[typePos] = columns;
  }
  
  /**
   * Returns all supported types
   * @return An array of integers denoting the supported types
   */
  public int[] getSupportedTypes() {
    return m_supportedTypes;
  }
  
  /**
   * Gets the columns for a particular type
   * @param typePos The position of the type
   * @return The column generator instances
   */
  public ColumnGenerator[] getColumns(int typePos) {
    return m_columns[typePos];
  }
  
  /**
   * Gets the default columns for a particular type
   * @param typePos The position of the type
   * @return The column generator instances
   */
  public ColumnGenerator[] getDefaultColumns(int typePos) {
    return m_defaultColumns[typePos];
  }
}
