package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ColumnGeneratorInterface;
import com.calvavex.wsd.tns.client.fetch.command.OSReportEntryData;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *  The "type" column handles operating system data.
 */
public class OSTypeColumn implements BaseApi_ColumnGeneratorInterface {
  private Hashtable m_attributes = null;

  /**
   *  Create the instance.
   */
  public OSTypeColumn(Hashtable attributes) {
    m_attributes = attributes;
  } // OSTypeColumn(Hashtable)

  /**
   *  Fetch the cell data element.
   *
   *  @param  itemID The item for which we need to fetch the value.
   *  @param  document The parent document, for creating the element.
   *  @return The element containing the value.
   */
  public Element getCell(Object itemID, Document document) {
    String cellText = null;
    // Fetch the data item.
    OSReportEntryData desc = (OSReportEntryData)itemID;
    cellText = desc.getType();
    // Handle 'no value'.
    if (cellText == null || cellText.equals("null")) {
      cellText = "";
    } // if
    // Create the cell data structure.
    Element cell = document.createElement("CELL");
    Element val = document.createElement("VALUE");
    val.appendChild(val.getOwnerDocument().createTextNode(cellText));
    cell.appendChild(val);
    return cell;
  } // getCell(Object, Document)

  /**
   *  Return the HTML value of the given cell.
   */
  public String getHTMLValue(Element cell) {
    // Get the value.
    String html = "";
    NodeList nodes = cell.getElementsByTagName("VALUE");
    html = ((Element)nodes.item(0)).getFirstChild().getNodeValue();
    return html;
  } // getHTMLValue(Element)

  /**
   *  Return the text value of the given cell.
   */
  public String getTextValue(Element cell) {
    return getValue(cell, "\n");
  } // getTextValue(Element)

  /**
   *  Return the CSV value of the given cell.
   */
  public String getCSVValue(Element cell) {
    return getValue(cell, ", ");
  } // getCSVValue(Element)

  /**
   *  Generate the summary structure for this column. This will be stored
   *  into cell data in every row.
   */
  public Element getSummary(Document document) {
    return document.createElement("CELL");
  } // getSummary(Document)

  /**
   *  Return the HTML value of the given summary data.
   */
  public String getHTMLSummary(Element cell) {
    return "";
  } // getHTMLSummary(Element)

  /**
   *  Return the text value of the given summary data.
   */
  public String getTextSummary(Element cell) {
    return "";
  } // getTextSummary(Element)

  /**
   *  Return the CSV value of the given summary data.
   */
  public String getCSVSummary(Element cell) {
    return "";
  } // getCSVSummary(Element)

  /**
   *  Return the string representation of the given cell data.
   */
  private String getValue(Element cell, String seperator) {
    NodeList nodes = cell.getElementsByTagName("VALUE");
    String s = "";
    // Extract all the value data from the cell.
    for (int i = 0; i < nodes.getLength(); i++) {
      // Separate the values with the separator.
      if (s.length() > 0) s = s + seperator;
      s = s + ((Element)nodes.item(i)).getFirstChild().getNodeValue();
    } // for
    return s;
  } // getValue(Element, String)

  /**
   *  Accessor function for the display name of this column.
   */
  public String getName() {
    return "Type";
  } // getName()

  /**
   *  Accessor function for the type of column.
   */
  public int getType() {
    return 3;
  } // getType()

  /**
   *  Called when we want to create a new instance of this generator.
   */
  public Object clone() {
    return new OSTypeColumn(m_attributes);
  } // clone()

  /**
   *  Called when the columns are reset to clear any attributes that might be
   *  persisted between report generation.
   */
  public void reset() {
  } // reset()

} // class OSTypeColumn
