package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This abstract class is the nucleus of the column generation model. A column
 * is an object which can be filled with a value from a model and rendered as
 * HTML, plain text or CSV output. Its identity is given by its attributes.
 */

public abstract class ColumnGenerator implements java.io.Serializable {
  // General constants (no value, both connections)
  public static final int NONE = -1;
  /**
   * BOTH (3) differs from END1 and END2 and is stored in the "connection" attribute like them.
   */
  public static final int BOTH = 3;
  
  // Constants denoting connections (of a link)
  public static final int END1 = 1;
  public static final int END2 = 2;
  
  // Constants denoting device (of a link)
  public static final int DEVICE1 = 1;
  /**
   * DEVICE1 and DEVICE2 share values with END1 and END2. They are told apart only by which
   * attribute holds them.
   */
  public static final int DEVICE2 = 2;
  
  // Constants denoting states
  public static final int BEFORE = 0;
  public static final int AFTER = 1;
  
  // The separator for multiple items in a cell value
  protected static final String ITEM_SEPARATOR = " & ";
  
  /**
   * Shared by all columns. It stays null if the static block fails to load the bundle, and
   * getString absorbs that.
   */
  private static ResourceHandler m_bundle;
    
  // The various identities of a column
  private Hashtable m_attrs;
  
  /**
   * Constructor for use by a derived class
   * @param attrs The attributes as given in ColumnTypes.xml
   */
  public ColumnGenerator(Hashtable attrs) {
    // Copy the attributes
    this.m_attrs = (Hashtable)attrs.clone();
  }

  /**
   * Returns the value of an attribute in this column
   * @param key The key string
   * @return The attribute value (empty string if not set)
   */
  public String getAttribute(String key) {
    String s = "";
    if (m_attrs.containsKey(key)) {
      s = (String)m_attrs.get(key);
    }
    
    return s;
  }
  
  /**
   * Returns all the attributes of this column
   * @return A Hashtable containing the attributes of this column
   */
  protected Hashtable getAttributes() {
    // Returns the live table, not a copy. Subclass copy constructors pass it to the constructor,
    // which clones it, so each clone gets its own table holding the same String values.
    return m_attrs;
  }
  
  /**
   * Which connection of the data set this column represents, if any.
   * Only used with items that are link-like.
   *
   * @return One of NONE, END1, END2, BOTH
   */
  public int getConnection() {
    int c = NONE;
    if (m_attrs.containsKey("connection")) {
      // The attribute must be a decimal integer or parseInt throws NumberFormatException. A value
      // of "0" counts as NONE.
      c = Integer.parseInt((String)m_attrs.get("connection"));
      if (c == 0) c = NONE;
    }
    return c;
  }
  
  /**
   * Sets the connection property to a particular value
   */
  public void setConnection(int connection) {
    // NONE removes the key so getConnection falls back to NONE. Other values are stored as decimal
    // strings, e.g. BOTH as "3".
    if (connection == NONE) {
      m_attrs.remove("connection");
    } else {
      m_attrs.put("connection", String.valueOf(connection));
    }
  }
  
  /**
   * Which device of the data set this column represents.
   *
   * @return One of NONE, DEVICE1, DEVICE2
   */
  public int getDevice() {
    int c = NONE;
    if (m_attrs.containsKey("device")) {
      // Unlike getConnection, "0" is returned as 0 rather than NONE.
      c = Integer.parseInt((String)m_attrs.get("device"));
    }
    return c;
  }
  
  
  /**
   * The kind of data set used by this attribute. Currently one of:
   * NONE, BEFORE, AFTER.<br>
   * A state other than NONE results by default in a column title like
   * "Previous Map" or "Current Map".
   *
   * @return The value of this attribute
   */
  public int getState() {
    String s = getAttribute("state");
    // The match is case-sensitive. Anything other than exactly "before" or "after", including a
    // missing attribute, gives NONE.
    if (s.equals("before")) {
      return BEFORE;
    } else if (s.equals("after")) {
      return AFTER;
    }
    return NONE;
  }
  
  /**
   * Wrapper for an attempt to get a localized string from a resource
   * bundle file. If the string is not found the empty string is returned.
   * @param key The key to get the string of
   * @return The obtained string
   */
  public String getString(String key) {
    String s = "";
    try {
      // Catching Exception also covers a null bundle, so every lookup then returns "".
      s = m_bundle.getString(key);
    } catch (Exception ex) {}
    return s;
  }
  
  /**
   * Wrapper for an attempt to get a localized string from a resource
   * bundle file. If the string is not found the empty string is returned.
   * @param key The key to get the string of
   * @param substitutions An array of String objects that will replace
   * substitution patterns in the resource string
   * @return The obtained string
   */
  public String getString(String key, Object[] substitutions) {
    String s = "";
    try {
      // As above, a missing key or bundle yields "".
      s = m_bundle.get(key, substitutions);
    } catch (Exception ex) {}
    return s;
  }
  
  /**
   * Returns the title as specified by the attribute this column. If the
   * title is not set the empty string is returned.
   * @return The title
   */
  protected String getSuppliedTitle() {
    return getAttribute("title");
  }
  
  /**
   * The name of this column.<br>
   * Implemented by subclasses.
   *
   * @return The name of this column
   */
  protected abstract String getName();
  
  /**
   * Overall title for the column. If specified explicitly, that is what
   * we take. Otherwise, it is derived from the state, the connection or
   * the name of this column.
   *
   * @return The title of this column
   */
  public String getTitle() {
    // Precedence: supplied title, then the map title for a state, then the name, wrapped in the
    // "both ends" text when the connection is BOTH.
    String s = getSuppliedTitle();
    if (s.length() == 0) {
      if (getState() != NONE) {
        String s1 = 
           getString((getState() == BEFORE ? "IDS_Previous_Map" 
                                           : "IDS_Current_Map"));
          
        s = s1;
      }
      else {
        if (getConnection() == BOTH) {
          s = MessageFormat.format(getString("IDS_Column_Both_ends"), 
                                   new Object[] {getName()});
        } else {
          s = getName();
        }
      }
    }
    return s;
  }
  
  /**
   * True if the column's value shouldn't wrap
   * @return If <code>true</code> the column's lines will not wrap
   */
  public boolean preventLineWrap() {
    // Only "no", in any case, prevents wrapping. A missing attribute allows it.
    return getAttribute("wrap").equalsIgnoreCase("no");
  }
  
  /**
   * Get a column's value, based on the type of object. Implemented by
   * subclasses.
   *
   * @param obj The object to fill in the value from
   * @param doc A Document for building the Element
   *
   * @return The value represented as <code>Element</code>
   */
  public abstract Element getCell(Object obj, Document doc);
  
  /**
   * Rendering of values and summaries. Implemented by subclasses.
   */
  public abstract String getHTMLValue(Element val, boolean context);
  public abstract String getTextValue(Element val);
  public abstract String getCSVValue(Element val, boolean context);
  public abstract Element getSummary(Document doc);
  public abstract String getHTMLSummary(Element summary);
  public abstract String getTextSummary(Element summary);
  public abstract String getCSVSummary(Element summary);
  
  /**
   * Gets the type of this column
   * @return An integer denoting the type
   */
  public abstract int getType();
  
  /**
   * Compare two columns.
   * @param col The other column instance
   * @return True if both columns are equal
   */
  public boolean equals(ColumnGenerator col) {
    // Title and state are not compared, so before and after columns with the same name, connection
    // and type are equal. This overloads equals(Object) rather than overriding it.
    return (this.getName().equals(col.getName())
          && this.getConnection() == col.getConnection()
          && this.getType() == col.getType());
  }
  
  /**
   * Returns the textual representation of this column
   * @return The string containing the debug info
   */
  public String toString() {
    // Example output: "Current Map:-1".
    StringBuffer sb = new StringBuffer();
    sb.append(getTitle());
    sb.append(":");
    sb.append(getConnection());
    return new String(sb);
  }
  
  /**
   * Abstract clone method
   * @return A duplicate of this column
   */
  public abstract Object clone();
  
  /**
   * Resets all contents of this column
   */
  public abstract void reset();

  static {
    // A missing bundle only logs an error. Class loading continues with m_bundle null.
    try {
    
      m_bundle = ResourceHandler
         .getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.columns.Column");
    } catch (MissingResourceException ex) {
      Logger logger = Logger.getLogger(ColumnGenerator.class);
      if (logger.isEnabledFor(Level.ERROR)) {
        logger.log(Level.ERROR,
                    "Missing properties file for ColumnGenerator");
      }
    }
  }
}
