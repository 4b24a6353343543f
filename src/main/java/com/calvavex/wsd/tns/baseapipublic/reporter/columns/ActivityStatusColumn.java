package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.transactionlog.DeviceHistoryActivity;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * TNS Fiji Column which returns the status of the activities history.
 */
public class ActivityStatusColumn extends FijiColumn
{

/************************   METHODS (PUBLIC CONSTRUCTORS)   ***************************/

  /**
   * Constructs an object of this type.
   * @param attributes The attribute table for the column.
   */
  public ActivityStatusColumn(Hashtable attributes)
  {
    super(attributes);
  }


/********************************   METHODS (PUBLIC)   ********************************/

  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   *
   * @param obj       The object for which a cell is to be generated.
   * @param document  The XML document.
   *
   * @return The new XML cell.
   */
  public Element getCell(Object obj, Document document)
  {
    // Create the XML cells 
    Element cell = document.createElement("CELL");
    
    if (obj instanceof DeviceHistoryActivity)
    {
      DeviceHistoryActivity dha = (DeviceHistoryActivity)obj;
      
      // Create the value element
      Element val = document.createElement("VALUE");
      String s;
      if (dha.getStatus() == 1)
        s = getString("IDS_Success");
      else
        s = dha.getStatusMessage();
      val.appendChild(document.createTextNode(s));
      cell.appendChild(val);
    }
    return cell;
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   * @return The default name of the column.
   */
  public String getDefaultName()
  {
    return getString("IDS_Status");
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   * @return A copy of this object.
   */
  public Object clone()
  {
    return new ActivityStatusColumn(m_attributes);
  }

}
