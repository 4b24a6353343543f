package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.client.wizardcommon.WCMessageInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This column displays the extra information about the devices.
 */

public class DeviceExtraInfoColumn extends AbstractColumn
{

/************************   METHODS (PUBLIC CONSTRUCTORS)   ***************************/

  /**
   * Constructs an object of this type.
   * @param attributes The attribute table for the column.
   */
  public DeviceExtraInfoColumn(Hashtable attributes)
  {
    super        (
                   "com/calvavex/wsd/tns/baseapipublic/reporter/columns/BRColumns",
                   attributes
                 );
  }


/********************************   METHODS (PUBLIC)   ********************************/

  /**
   * From interface BaseApi_ColumnGeneratorInterface. 
   * Constructs a text message containing the warnings to be displayed in the cell
   * 
   * @param obj       The object for which a cell is to be generated.
   * @param document  The XML document.
   *
   * @return The new XML cell.
   */
  public Element getCell(Object obj, Document document)
  {
    // Create the XML cell element
    Element cell = document.createElement("CELL");

    if (obj instanceof DeviceStruct[])
    {
      DeviceStruct[] devices = (DeviceStruct[])obj;
      WCMessageInfo msgInfo = WCMessageInfo.constructMessage(devices[0], "", "");
      String text = msgInfo.getSummaryText();
      
      if (text == null || text.length() == 0)
        text = getString("IDS_NA");

      // Create the value element
      Element val = document.createElement("VALUE");
      val.appendChild(val.getOwnerDocument().createTextNode(text));
      cell.appendChild(val);
    }
    return cell;
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   *
   * @return The default name of the column.
   */
  public String getDefaultName()
  {
    return "";
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   *
   * @return A copy of this object.
   */
  public Object clone()
  {
    return new DeviceExtraInfoColumn(m_attributes);
  }


}
