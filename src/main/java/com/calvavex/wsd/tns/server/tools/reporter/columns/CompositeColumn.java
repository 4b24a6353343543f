/*
 * Column that merges several child columns into one cell. getCell gathers each child's VALUE
 * elements into a single CELL and tags each with its child index in a "col" attribute.
 * getHTMLValue, getTextValue and getCSVValue read that index back, wrap each VALUE alone in a
 * shallow copy of the cell, and pass it to the matching child. Children are added by
 * ColumnTools.xmlToColumn in document order, so indexes follow that order.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CompositeColumn extends StdColumn {
  /**
   * Child generators in order; a child's position is the number stored in each of its VALUE
   * elements' "col" attribute.
   */
  private Vector m_columns;

  public CompositeColumn(Hashtable attributes) {
    super(attributes);

    m_columns = new Vector();
  }
  public CompositeColumn(CompositeColumn col) {
    super(col.getAttributes());

    // Vector.clone copies the list but not its elements, so the copy shares the child column
    // objects with the original.
    m_columns = (Vector)(col.m_columns.clone());
  }
  protected String getName() {
    // Title from IDS_Composite_Column_Title with the connection number filled in.
    return MessageFormat.format(getString("IDS_Composite_Column_Title"),
                                new Object[] {new Integer(getConnection())});
  }
  public Vector getColumns() {
    return m_columns;
  }
  public void addColumn(ColumnGenerator column) {
    m_columns.add(column);
  }
  public Element getCell(Object obj, Document document) {
    Element baseCell = document.createElement("CELL");
    for(int i = 0; i < m_columns.size(); i++) {
      Element ncell = getColumn(i).getCell(obj, document);
      NodeList vals = ncell.getChildNodes();
      // Assumes this won't return any items other than "VALUE" elements
      while(vals.getLength() > 0) {
        Element vcell = (Element)vals.item(0);
        vcell.setAttribute("col", String.valueOf(i));
        baseCell.appendChild(vcell);
      }
    }

    return baseCell;
  }
  public String getHTMLValue(Element cell, boolean addTitleContext) {
    StringBuffer s = new StringBuffer();
    NodeList nodes = cell.getElementsByTagName("VALUE");
    for(int i = 0; i < nodes.getLength(); i++) {
      Element ncell = (Element)nodes.item(i);
      String attr = ncell.getAttribute("col");
      int index = Integer.parseInt(attr);

      // The shallow clone keeps the CELL's attributes but no children, so the child column sees
      // only its own VALUE.
      Element tcell = (Element)cell.cloneNode(false);
      tcell.appendChild(ncell.cloneNode(true));
      // Values are separated by <BR>, with none before the first.
      if(s.length() > 0)
        s.append("<BR>");

      ColumnGenerator col = getColumn(index);
      s.append(col.getHTMLValue(tcell, true));
    }

    return s.toString();
  }
  public String getTextValue(Element cell) {
    String s = "";

    NodeList nodes = cell.getElementsByTagName("VALUE");
    for(int i = 0; i < nodes.getLength(); i++) {
      Element ncell = (Element)nodes.item(i);
      int index = Integer.parseInt(ncell.getAttribute("col"));

      Element tcell = (Element)cell.cloneNode(false);
      tcell.appendChild(ncell.cloneNode(true));

      // Child texts are joined with no separator.
      s += getColumn(index).getTextValue(tcell);
    }

    return s;
  }
  public String getCSVValue(Element cell, boolean addTitleContext) {
    // One quoted CSV field: each child's value has its surrounding quotes stripped and is joined
    // by commas. Children returning "a" in quotes and b unquoted give "a,b" in quotes; length 1
    // means only the opening quote so far, so no comma goes before the first value.
    String s = "\"";

    NodeList nodes = cell.getElementsByTagName("VALUE");
    for(int i = 0; i < nodes.getLength(); i++) {
      Element ncell = (Element)nodes.item(i);
      String attr = ncell.getAttribute("col");
      int index = Integer.parseInt(attr);

      Element tcell = (Element)cell.cloneNode(false);
      tcell.appendChild(ncell.cloneNode(true));
      String contents = getColumn(index).getCSVValue(tcell, true);
      if(contents.startsWith("\"") && contents.endsWith("\""))
        s += (s.length() == 1 ? "" : ",") + contents.substring(1, contents.length()-1);
      else
        s += (s.length() == 1 ? "" : ",") + contents;

    }

    return s+"\"";
  }
  private ColumnGenerator getColumn(int index) {
    return (ColumnGenerator)(m_columns.
                             get(index));
  }
  public Object clone() {
    return new CompositeColumn(this);
  }
  public void reset() {
    // Resets every child in turn.
    for(int i = 0; i < m_columns.size(); i++)
      ((ColumnGenerator)(m_columns.get(i))).reset();
  }
}
