package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.common.DeviceStruct;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * This column displays a link to the device backup file.
 */
public class DeviceBackupFileColumn extends DeviceStructColumn
{

/************************   METHODS (PUBLIC CONSTRUCTORS)   ***************************/

  /**
   * Constructs an object of this type.
   * @param attributes The attribute table for the column.
   */
  public DeviceBackupFileColumn(Hashtable attributes)
  {
    super(attributes);
  }


  /**
   * The cell holds the link's markup, whose parts are escaped when it is built, so it goes into
   * the report as it is.
   */
  public String getHTMLValue(Element cell)
  {
    return checkHTML(getTextValue(cell));
  }


/********************************   METHODS (PROTECTED)   ********************************/

  /**
   * This method generates the actual content that will be shown in the device backup 
   * status report.
   *
   * @param device  The DeviceStruct to access the device backup file.
   *
   * @return  A string that contains a link to the device backup file.
   */
  protected String getDeviceStructValue(DeviceStruct[] device)
  {
    StringBuffer resultBuffer = new StringBuffer("");

    String showname = getAttribute("showname");
    
    if (device[0].getBackupFileName() != null)
    {
      resultBuffer.append("<a href=\"file://");
      resultBuffer.append(ActivityDetailColumn.escapeHtml(device[0].getBackupFileName()));
      resultBuffer.append("\">");
      if (showname != null && showname.equals("true"))
        resultBuffer.append(ActivityDetailColumn.escapeHtml(device[0].getBRHeader().getLabel()));
      else
        resultBuffer.append(getString("IDS_ViewBackup"));
      resultBuffer.append("</a>");
    }

    return (resultBuffer.toString());
  }


}
