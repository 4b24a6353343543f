package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * TNS Agent Update Column for displaying Agent current software version.
 */
public class AgentVersionColumn extends AUAbstractColumn
{

/************************   METHODS (PUBLIC CONSTRUCTORS)   ***************************/

  /**
   * Constructs an object of this type.
   * @param attributes The attribute table for the column.
   */
  public AgentVersionColumn(Hashtable attributes)
  {
    super(attributes);
  }


/********************************   METHODS (PUBLIC)   ********************************/

  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   *
   * @param obj       The device itemID.
   * @param document  The XML doc.
   *
   * @return The new XML cell.
   */
  public Element getCell(Object obj, Document document)
  {
    BaseApi_DRItemIDInterface itemID = (BaseApi_DRItemIDInterface)obj;

    // create the XML cell element
    Element cell = document.createElement("CELL");

    boolean done = false;

    // only devices can hold software versions
    if (itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE)
    {
      // get a connection to the database
      BaseApi_DBDatabaseAccessInterface dbAccess = BaseApi_DBFactory.getDatabaseAccess();
                                            
      if (dbAccess != null)
      {
        // obtain the device information
        BaseApi_DBDeviceInterface deviceInfo = dbAccess.getDeviceInfo(itemID);

        if (deviceInfo != null)
        {
          // get the units information
          BaseApi_DBUnitInterface[] unitInfo = deviceInfo.getUnitInformation();

          if (unitInfo != null)
          {
            done = unitInfo.length > 0;
          
            // There may be several units on the device, so we need to display each version
            for (int i = 0; i < unitInfo.length; i++)
            {
              String version = unitInfo[i].getSwVersion();
              // Use N/A if we couldn't obtain the software version
              if (version == null || version.length() == 0)
                version = getString("IDS_NA");
                
              Element val = document.createElement("VALUE");
              val.appendChild(document.createTextNode(version));
              cell.appendChild(val);
            }
          }
        }
      }
    }
    
    if (!done)
    {
      // It wasn't possible to determine the version number for some reason, so write the
      // default
      Element val = document.createElement("VALUE");
      val.appendChild(document.createTextNode(getString("IDS_NA")));
      cell.appendChild(val);
    }

    return cell;
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   *
   * @return The cell XML which this column provides.
   */
  public Element getSummary(Document document)
  {
    return document.createElement("CELL");
  }


  /**
   * Obtains a String representation of a message cell.
   *
   * @param cell      The XML message cell.
   * @param seperator The seperator between values.
   *
   * @return The value of this cell.
   */
  private String getValue(Element cell, String seperator)
  {
    // Get the list of XML values
    NodeList nodes = cell.getElementsByTagName("VALUE");

    // Build up a string of values
    String s = "";
    for (int i = 0; i < nodes.getLength(); ++i)
    {
      if (s.length() > 0)
        s += seperator;
      s += ((Element)nodes.item(i)).getFirstChild().getNodeValue();
    }

    return s;
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   *
   * @return The type of the column, eg. TEXT.
   */
  public int getType()
  {
    return 3;
  }



  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   *
   * @return The default name of the column.
   */
  public String getDefaultName()
  {
    return getString("IDS_Current_Version");
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   *
   * @return A copy of this object.
   */
  public Object clone()
  {
    return new AgentVersionColumn(m_attributes);
  }

}
