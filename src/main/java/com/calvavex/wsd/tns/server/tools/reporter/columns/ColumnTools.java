/*
 * Builds report column generators from resource-bundle class lists and converts them to and from
 * DOM COL elements. getColumns reads, for each report column type, an '&'-separated list of class
 * names, prefixes each with the bundle's package name and instantiates it by reflection through
 * constructColumn. columnToXML writes a generator's attributes and class name as a COL element,
 * nesting child COL elements for composites. xmlToColumn reverses this by rebuilding the attribute
 * table and recursing into child COL elements. The resource handler is loaded once in the static
 * block and shared by every getColumns call.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.baseapiprivate.reporter.BaseApi_ColumnGenerator;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ColumnGeneratorInterface;
import com.calvavex.wsd.tns.server.tools.reporter.ReportType;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ColumnTools {
  private static Logger s_logger = Logger.getLogger(ColumnTools.class.getName());

  /**
   * Attribute names and values looked up in a column's attribute table; VALUE_COL_ID is the same
   * "col" string that CompositeColumn writes as a literal on each child VALUE element.
   */
  public static final String CONNECTION_ATTR = "connection";
  public static final String DEVICE_ATTR = "device";
  public static final String STATE_ATTR = "state";
  public static final String STACKTYPE_ATTR = "stacktype";
  public static final String WRAP_ATTR = "wrap";
  public static final String YES_VAL = "yes";
  public static final String NO_VAL = "no";

  public static final String VALUE_COL_ID = "col";

  /**
   * Element name written by columnToXML and the only child tag that xmlToColumn reads back.
   */
  public static final String COL_TAG = "COL";

  public static final String COLS_TAG = "COLS";

  /*
   * Properties common to Base API-Public file util attributes
   */
  private static final String COLUMN_PACKAGE = "IDS_ColumnsPackage";
  /**
   * Matched with endsWith in loadBapiColumns, so a file name only has to end with these letters.
   */
  private static final String BAPI_PROPERTIES_EXT = "properties";
  /**
   * Relative directory handed to FileFind.findFile by loadBapiColumns.
   */
  private static final String BAPI_COLUMN_DIR = "com\\coms\\wsd\\tns\\baseapipublic\\reporter\\columns";

  private static ResourceHandler s_rb;

  static {
    // If the bundle is missing, the error is logged and s_rb stays null, so the getString calls in
    // getColumns then throw NullPointerException.
    try {
    s_rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.columns.Column");
    } catch(MissingResourceException e) {
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Missing properties file for ColumnTools", e);
    }
  }

  /**
   * Index i in setColumns and setDefaultColumns matches types[i]; with three types, slots 0 to 2
   * each get a full list from "IDSA_Columns_<attr>" and a default list from
   * "IDSA_DefaultColumns_<attr>", where attr comes from ReportType.typeToAttr.
   */
  public ColumnInfo getColumns() {
    int[] types = ReportType.getColumnTypes();
    ColumnInfo columnInfo = new ColumnInfo(types);
    String pkg = s_rb.getString(ColumnTools.COLUMN_PACKAGE);
    for(int i = 0; i < types.length; i++) {
      String typeKey = ReportType.typeToAttr(types[i]);
      columnInfo.setColumns(i, ColumnTools.constructColumns(pkg, s_rb.getString("IDSA_Columns_"+typeKey)));
      columnInfo.setDefaultColumns(i, ColumnTools.constructColumns(pkg, s_rb.getString("IDSA_DefaultColumns_"+typeKey)));
    }
    return columnInfo;
  }

  /**
   * Splits on '&', trims each token and prefixes "packagename."; package "p" and list "NameCol &
   * TypeCol" give "p.NameCol" and "p.TypeCol". The array has one slot per token, null where
   * construction failed, and an empty list gives an empty array.
   */
  private static ColumnGenerator[] constructColumns(String packagename, String columns) {
    StringTokenizer st = new StringTokenizer(columns, "&");
    Vector v = new Vector();
    while(st.hasMoreElements()) {
      ColumnGenerator c = ColumnTools.constructColumn(
        new String(packagename + "." + (st.nextToken()).trim()), new Hashtable());
      v.addElement(c);
    }
    ColumnGenerator[] cols = new ColumnGenerator[v.size()];
    v.copyInto(cols);
    return cols;
  }

  /**
   * Tries every public constructor with a single Hashtable argument; constructors with other
   * signatures throw and are skipped. Returns null if the class cannot be loaded or no constructor
   * accepts the table, and the final cast throws ClassCastException if the built object is not a
   * ColumnGenerator.
   */
  public static ColumnGenerator constructColumn(String classname, Hashtable attrs) {
    Constructor[] cons = null;
    try {
      // A class that cannot be loaded is logged as a warning; cons stays null, so the loop is
      // skipped and null is returned.
      cons = Class.forName(classname).getConstructors();
    } catch(Exception e) {
      if(s_logger.isEnabledFor(Level.WARN))
        s_logger.log(Level.WARN, "Error constructing column classname: "+classname, e);
    }

    Object obj = null;
    BaseApi_ColumnGeneratorInterface baseApiColGen = null;

    for(int c = 0; cons != null && c < cons.length; c++) {
      try {
        // Each public constructor is tried with the attribute table; a Base API
        // column generator is wrapped in a BaseApi_ColumnGenerator.
        obj = cons[c].newInstance(new Object[] {attrs});
        if(obj instanceof BaseApi_ColumnGeneratorInterface) {
          // A second instance is built from the same constructor and wrapped with the same attrs,
          // and the break makes the wrapper the returned result.
          baseApiColGen = (BaseApi_ColumnGeneratorInterface)cons[c].newInstance(new Object[] {attrs});
          obj = new BaseApi_ColumnGenerator(baseApiColGen, attrs);
          break;
        }

      } catch(Exception e) {
        // A failed attempt leaves obj at any earlier successful instance and moves on to the next
        // constructor.
        continue;
      }
    }

    return (ColumnGenerator)obj;
  }

  /**
   * Every attribute value is cast to String, so a non-String value throws ClassCastException.
   * "class" is set after the loop and overrides any attribute of that name; a ConnectionNameColumn
   * with connection=1 gives a COL element with connection="1" and its class name. Composite
   * children are appended recursively in list order.
   */
  public static Element columnToXML(ColumnGenerator cg, Document document) {
    Element col = document.createElement(COL_TAG);
    Hashtable hash = cg.getAttributes();
    for(Enumeration e = hash.keys(); e.hasMoreElements();) {
      String name = (String)e.nextElement();
      String value = (String)hash.get(name);
      col.setAttribute(name, value);
    }
    col.setAttribute("class", cg.getClass().getName());
    if(cg instanceof CompositeColumn) {
      Vector cols = ((CompositeColumn)cg).getColumns();
      for(int n = 0; n < cols.size(); n++)
        col.appendChild(ColumnTools.columnToXML((ColumnGenerator)cols.elementAt(n), document));
      return col;
    }
    return col;
  }

  public static ColumnGenerator xmlToColumn(Element col) {
    ColumnGenerator cg = null;
    try {
      String clName = col.getAttribute("class");
      // A stored UnitColumn class name is rebuilt as UnitNumberColumn.
      if(clName.equals(UnitColumn.class.getName())) {
        clName = UnitNumberColumn.class.getName();
      }
      NamedNodeMap nnm = col.getAttributes();
      // All XML attributes, including "class", go into the new column's attribute table.
      Hashtable attrs = new Hashtable();
      for(int i = 0; i < nnm.getLength(); i++) {
        Node n = nnm.item(i);
        attrs.put(n.getNodeName(), n.getNodeValue());
      }
      cg = ColumnTools.constructColumn(clName, attrs);
      if(cg != null && cg instanceof CompositeColumn) {
        CompositeColumn ccg = (CompositeColumn)cg;
        // Only direct child COL elements are read here. A nested composite reads its own
        // children when it is built.
        NodeList nodes = col.getChildNodes();
        for(int i = 0; i < nodes.getLength(); i++) {
          // Text nodes, whitespace and elements other than COL are skipped.
          if(!(nodes.item(i) instanceof Element) || !COL_TAG.equals(((Element)nodes.item(i)).getTagName()))
            continue;
          Element scoll = (Element)nodes.item(i);
          ColumnGenerator c = ColumnTools.xmlToColumn(scoll);
          // A child that fails to build is logged and dropped, so later children take lower
          // positions in the composite.
          if(c == null) {
            if(s_logger.isEnabledFor(Level.ERROR))
              s_logger.log(Level.ERROR, "Attempting to add a null column ("+scoll.getAttribute("class")+"), ignoring");
          }
          else
            ccg.addColumn(c);
        }
      }
    } catch(Exception e) {
      // On any exception the error is logged and whatever cg was built so far is returned,
      // possibly a composite with only some children.
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Exception in xmlToColumn for "+col, e);
    }
    return cg;
  }

  /** Loads base api columns  
   *
   */
  private ColumnGenerator[] loadBapiColumns(ColumnGenerator[] baseColumns, String category) {

    File dir = FileFind.findFile(BAPI_COLUMN_DIR);
    if(dir != null && dir.isDirectory()) {
      String[] dirList = dir.list();
      for(int i=0; (dirList!=null) && i<dirList.length; i++){
        if(dirList[i].endsWith(BAPI_PROPERTIES_EXT)) {
          String[] colNames=null;
          FileInputStream in = null;
          try {
            Properties prop = new Properties();
            in = new FileInputStream(dir.getPath()+File.separator+dirList[i]);
            prop.load(in);
            colNames = ColumnTools.parseColList(prop.getProperty(category));
          } catch(Exception e) {
          } finally {
            if(in != null) {
              // Close failures are ignored, since the properties are already loaded or the read
              // has already failed.
              try { in.close(); } catch(Exception e) { }
            }
          }

          if(baseColumns == null || colNames == null) continue;

          int numBaseColumns = baseColumns.length;

          // With 5 base columns and 2 listed names the array has 7 slots; slots 5 and 6 come from
          // colNames[0] and colNames[1].
          int totalNumColumns = numBaseColumns + colNames.length ;
          ColumnGenerator[] retColumns = new ColumnGenerator[totalNumColumns];
          for(int y=0; y<totalNumColumns; y++) {
            if( y < numBaseColumns )
              retColumns[y] = baseColumns[y];
            else
              retColumns[y] = ColumnTools.constructColumn(colNames[y-numBaseColumns], new Hashtable());
          }
          return retColumns;
        }
      }
    }
    return baseColumns;
  }

  /**
   * Tokens are not trimmed, an empty string gives a zero-length array, and a null string makes
   * StringTokenizer throw NullPointerException.
   */
  private static String[] parseColList(String values) {
    StringTokenizer strTokenizer = new StringTokenizer(values, "&");
    String[] list = new String[strTokenizer.countTokens()];
    for(int i=0; i<list.length; i++) {
      list[i] = strTokenizer.nextToken();
    }
    return list;
  }
}
