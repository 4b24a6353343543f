package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.reporter.BaseApi_ColumnGeneratorInterface;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

  /**
   *  A generic text column. The text of each cell is the string form of
   *  the item, which subclasses can override.
   */
  public class TextColumn implements BaseApi_ColumnGeneratorInterface, Cloneable
  {
    private Hashtable m_attributes = null;
    private int currentRow;

    /**
     *  Create a generic text object whose value is set by child classes.
     *  The attributes of the column must contain a "labelname" attribute.
     */
    public TextColumn(Hashtable attributes)
    {
      m_attributes = attributes;
      currentRow = 0;
    } // TextColumn(Hashtable)

    /**
     *  Get a cell for the report.
     */
    public Element getCell(Object item, Document document)
    {
      Element cell = document.createElement("CELL");

      String strValue = getTextNodeValue( item );

      Element val = document.createElement("VALUE");
      val.appendChild(val.getOwnerDocument().createTextNode(strValue));
      val.setAttribute("TYPE", "version");
      cell.appendChild(val);

      return cell;
    } // getCell(Object, Document)

    /**
     *  Handle the HTML value of the given cell.
     */
    public String getHTMLValue(Element cell)
    {
      String result = null;
      NodeList nodes = cell.getElementsByTagName("VALUE");
      String name = null;
      for(int i=0;i<nodes.getLength();i++) {
        try {
          Element e = (Element)nodes.item(i);
          e.getAttribute("TYPE");
          if (((Element)nodes.item(i)).getAttribute("TYPE").equals("version")) {
            name = ((Element)nodes.item(i)).getFirstChild().getNodeValue();
          }
        } catch (Exception e) {}
      } // for
      result = checkHTML(ActivityDetailColumn.escapeHtml(name));
      return result;
    } // getHTMLValue(Element)

    /** Replace a missing or blank value with a non-breaking space. */
    protected String checkHTML( String input )
    {
      String result = input;
      if( result == null )
      {
        result = "&nbsp;";
      }
      else
      {
        result = result.trim();
        if (result.length() == 0)
        {
          result = "&nbsp;";
        }
      }

      return( result );
    } // checkHTML(String)

    /**
     *  Handle the text value of the given cell.
     */
    public String getTextValue(Element cell)
    {
      return getValue(cell, "\n");
    } // getTextValue(Element)

    /**
     *  Handle the CSV value of the given cell.
     */
    public String getCSVValue(Element cell)
    {
      return getValue(cell, ", ");
    } // getCSVValue(Element)

    /**
     *  Generate the summary structure for this column. This will be stored
     *  into cell data in every row.
     */
    public Element getSummary(Document document)
    {
      return document.createElement("CELL");
    } // getSummary(Document)

    /**
     *  Return the HTML representation of the given summary.
     */
    public String getHTMLSummary(Element cell)
    {
      return "";
    } // getHTMLSummary(Element)

    /**
     *  Return the text representation of the given summary.
     */
    public String getTextSummary(Element cell)
    {
      return "";
    } // getTextSummary(Element)

    /**
     *  Return the CSV representation of the given summary.
     */
    public String getCSVSummary(Element cell)
    {
      return "";
    } // getCSVSummary(Element)

    /**
     *  Return the string representation of the given cell data.
     */
    private String getValue(Element cell, String seperator)
    {
      NodeList nodes = cell.getElementsByTagName("VALUE");
      String s = "";

      // Extract all the value data from the cell.
      for (int i=0; i<nodes.getLength(); i++)
      {
        // Separate the values with the separator.
        if (s.length() > 0)
        {
          s = s+seperator;
        }

        Node child = ((Element)nodes.item(i)).getFirstChild();
        if (child != null)
        {
          s = s+child.getNodeValue();
        }
      } // for

      return s;
    } // getValue(Element, String)

    /**
     *  Accessor function for the display name of this column.
     */
    public String getName()
    {
      return (String)m_attributes.get("labelname");
    } // getName()

    /**
     *  Accessor function for the type of column.
     */
    public int getType()
    {
      return 0;
    } // getType()

    /**
     *  Called when we want to create a new instance of this generator. The
     *  copy is of the column's own class, so a subclass keeps its cell values.
     */
    public Object clone()
    {
      try
      {
        return super.clone();
      }
      catch (CloneNotSupportedException e)
      {
        // Not reached: the column is Cloneable.
        throw new InternalError(e);
      }
    } // clone()

    /**
     *  Called when the columns are reset to clear anything they might have
     *  persisted between report generation.
     */
    public void reset()
    {
    } // reset()

    /**
     *  Generate the text string for the text node.
     */
    protected String getTextNodeValue( Object item )
    {
      // By default, just stick with the normal object toString() method.
      // A null is always bad.
      String result;
      if( item == null )
      {
          result = "na.";
      }
      else
      {
          result = item.toString();
      }
      return (result);
    } // getTextNodeValue(Object)


    /**
     *  Retrieve an attribute from the attributes hashtable
     *  passed into this column generator. This method assumes that
     *  all hashtable values are of type String.
     *
     *  @param  attributeName The name of the variable whose value
     *                        should be looked up in the hashtable.
     *
     *  @return String The value for this key, or null if key not present.
     *
     */
    public String getAttribute(String attributeName)
    {
        String result;

        if ( m_attributes == null ||
             false == m_attributes.containsKey(attributeName))
        {
            result = null;
        }
        else
        {
            result = (String)m_attributes.get(attributeName);
        }

        return result;
    }

  }
