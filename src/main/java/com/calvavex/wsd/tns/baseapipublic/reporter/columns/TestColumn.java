package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ColumnGeneratorInterface;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TestColumn implements BaseApi_ColumnGeneratorInterface {
  private Hashtable m_attributes = null;

  /**
   *  Create a column of device web management links.
   */
  public TestColumn(Hashtable attributes) {
    m_attributes = attributes;
  } // TestColumn(Hashtable)

  /**
   *  Fetch the device name and IP address for the item.
   */
  public Element getCell(Object item, Document document) {
    Element cell = document.createElement("CELL");
    Element [] vals = new Element[2];

    String name = "";
    String ipAddress = "";

    // Extract the item id.
    BaseApi_DRItemIDInterface itemID = (BaseApi_DRItemIDInterface)item;
    if (itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE)
    {
      BaseApi_DBDatabaseAccessInterface dbAccess = BaseApi_DBFactory.getDatabaseAccess();
      BaseApi_DBDeviceInterface deviceInfo = dbAccess.getDeviceInfo(itemID);
      name = deviceInfo.getCustomName();
      ipAddress = deviceInfo.getIpAddress();
      if(name != null)
      {
          vals[0] = document.createElement("VALUE");
          vals[0].appendChild(vals[0].getOwnerDocument().createTextNode(name));
          vals[0].setAttribute("TYPE", "name");
          cell.appendChild(vals[0]);
          m_attributes.put("NAME", name);
      }
      if(ipAddress != null)
      {
          vals[1] = document.createElement("VALUE");
          vals[1].appendChild(vals[1].getOwnerDocument().createTextNode(ipAddress));
          vals[1].setAttribute("TYPE", "ip");
          cell.appendChild(vals[1]);
          m_attributes.put("IP", ipAddress);
      }
    } // if

    return cell;
  } // getCell(Object, Document)

  /**
   *  Handle the HTML value of the given cell.
   */
  public String getHTMLValue(Element cell) {
    // Get the value.
    NodeList nodes = cell.getElementsByTagName("VALUE");
    String ip = "";
    String name = "";
    String html = "";
    for (int i = 0; i < nodes.getLength(); i++) {
      try {
        Element e = (Element)nodes.item(i);
        e.getAttribute("TYPE");
        if (((Element)nodes.item(i)).getAttribute("TYPE").equals("ip")) {
          ip = ((Element)nodes.item(i)).getFirstChild().getNodeValue();
        }
        if (((Element)nodes.item(i)).getAttribute("TYPE").equals("name")) {
          name = ((Element)nodes.item(i)).getFirstChild().getNodeValue();
        }
      } catch (Exception e) {
      }
    } // for
    if(!ip.equals(""))
    {
        html="<A target=\"_blank\" href=\"http://"+escapeHTML(ip)+"/\">"+escapeHTML(name)+"</A>";
    }
    else
    {
        html = escapeHTML(name);
    }
    return html;
  } // getHTMLValue(Element)

  /**
   *  Encode the given plain text for use in HTML content and attributes.
   */
  private static String escapeHTML(String text) {
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  } // escapeHTML(String)

  /**
   *  Handle the text value of the given cell.
   */
  public String getTextValue(Element cell) {
    return getValue(cell, "\n");
  } // getTextValue(Element)

  /**
   *  Handle the CSV value of the given cell.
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
   *  Return the HTML representation of the given summary.
   */
  public String getHTMLSummary(Element cell) {
    return "";
  } // getHTMLSummary(Element)

  /**
   *  Return the text representation of the given summary.
   */
  public String getTextSummary(Element cell) {
    return "";
  } // getTextSummary(Element)

  /**
   *  Return the CSV representation of the given summary.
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
    return "Web Managment";
  } // getName()

  /**
   *  Accessor function for the type of column.
   */
  public int getType() {
    return 0;
  } // getType()

  /**
   *  Called when we want to create a new instance of this generator.
   */
  public Object clone() {
    return new com.calvavex.wsd.tns.baseapipublic.reporter.columns.TestColumn(m_attributes);
  } // clone()

  /**
   *  Called when the columns are reset to clear anything they might have
   *  persisted between report generation.
   */
  public void reset() {
  } // reset()

} // class TestColumn
