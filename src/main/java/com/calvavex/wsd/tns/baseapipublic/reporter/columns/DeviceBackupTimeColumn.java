package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.common.DeviceStruct;

import java.util.Hashtable;

/**
 * This column displays the time on which the last backup was made for the device.
 */
public class DeviceBackupTimeColumn extends DeviceStructColumn
{

/************************   METHODS (PUBLIC CONSTRUCTORS)   ***************************/

  /**
   * Constructs an object of this type.
   * @param attributes The attribute table for the column.
   */
  public DeviceBackupTimeColumn(Hashtable attributes)
  {
    super(attributes);
  }

  
/********************************   METHODS (PROTECTED)   ********************************/

  /**
   * This method generates the actual content that will be shown in the device status
   * report.
   *
   * @param device    The DeviceStruct to access device backup time.
   *
   * @return  A string that contains the device backup time.
   */
  protected String getDeviceStructValue(DeviceStruct[] device)
  {
    String time = "";

    if (device[0].getLastBackupTime() != null)
      time = device[0].getLastBackupTime();

    return (time);
  }


}
