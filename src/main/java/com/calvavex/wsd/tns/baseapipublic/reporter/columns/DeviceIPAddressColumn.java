package com.calvavex.wsd.tns.baseapipublic.reporter.columns;

import com.calvavex.wsd.tnsext.client.common.DeviceStruct;

import java.util.Hashtable;

/**
 * This column displays the devices IP Address.
 */
public class DeviceIPAddressColumn extends DeviceStructColumn
{

/************************   METHODS (PUBLIC CONSTRUCTORS)   ***************************/

  /**
   * Constructs an object of this type.
   * @param attributes The attribute table for the column.
   */
  public DeviceIPAddressColumn(Hashtable attributes)
  {
    super(attributes);
  }


/********************************   METHODS (PROTECTED)   ********************************/

  /**
   * This method generates the actual content that will be shown in the device status
   * report.
   *
   * @param device  The DeviceStruct to access device IP Address.
   *
   * @return  A string that contains the device IP Address.
   */
  protected String getDeviceStructValue(DeviceStruct device)
  {
    StringBuffer resultBuffer = new StringBuffer("");

    resultBuffer.append(device.getIP());


    return (resultBuffer.toString());
  }


}
