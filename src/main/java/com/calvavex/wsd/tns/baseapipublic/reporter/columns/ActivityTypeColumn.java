package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.DeviceHistoryActivity;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * TNS Fiji Column which returns the data of the activities history.
 */
public class ActivityTypeColumn extends FijiColumn
{

/************************   METHODS (PUBLIC CONSTRUCTORS)   ***************************/

  /**
   * Constructs an object of this type.
   * @param attributes The attribute table for the column.
   */
  public ActivityTypeColumn(Hashtable attributes)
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
      
      String type;
      switch (dha.getActivityType())
      {
        case BaseApi_TransactionLogInterface.SERVICE_UPGRADE:
          type = getString("IDS_Agent_Update");
          break;
          
        case BaseApi_TransactionLogInterface.SERVICE_DEVCONFIGBACKUP:
          type = getString("IDS_Device_Backup");
          break;
          
        case BaseApi_TransactionLogInterface.SERVICE_DEVCONFIGRESTORE:
          type = getString("IDS_Device_Restore");
          break;
          
        case BaseApi_TransactionLogInterface.SERVICE_DEVCONFIGSETUP:
          type = getString("IDS_Device_Setup");
          break;
          
        case BaseApi_TransactionLogInterface.SERVICE_VLAN_CREATE:
          type = getString("IDS_VLANCreate");
          break;
          
        case BaseApi_TransactionLogInterface.SERVICE_VLAN_EDIT:
          type = getString("IDS_VLANEdit");
          break;
          
        case BaseApi_TransactionLogInterface.SERVICE_DEVICEBULKCONFIG:
          type = getString("IDS_Device_Bulk_Config");
          break;
          
        case BaseApi_TransactionLogInterface.SERVICE_PORTBULKCONFIG:
          type = getString("IDS_Port_Bulk_Config");
          break;

        default:
          type = "Unknown: " + dha.getActivityType();
          break;
      }
      val.appendChild(document.createTextNode(type));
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
    return getString("IDS_Activity");
  }


  /**
   * From interface BaseApi_ColumnGeneratorInterface.
   * @return A copy of this object.
   */
  public Object clone()
  {
    return new ActivityTypeColumn(m_attributes);
  }

}
