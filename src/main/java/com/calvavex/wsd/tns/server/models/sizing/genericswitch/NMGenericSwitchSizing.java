/*
 * Adds the bridge base-port ifIndex column to the generic poll. If the device returns at least one
 * good row, it builds one stack holding unit 1 and adds a port for each row in turn, using the
 * row's index as the port number.
 */
package com.calvavex.wsd.tns.server.models.sizing.genericswitch;

import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMGenericSizing;

public class NMGenericSwitchSizing extends NMGenericSizing 
{
  protected static final String BASE_PORT_IF_INDEX = "dot1dBasePortIfIndex";

  protected NWRequest createMainPollReq()
  {
    NWRequest req = super.createMainPollReq();

    req.addAttribute(BASE_PORT_IF_INDEX, -1, "0", null, 0);

    return req;
  }

  protected void buildNodeModel(NWRequest req)
  {
    NWValueInfo valInfo = new NWValueInfo();

    if (req.nextGoodValue(BASE_PORT_IF_INDEX, 0, "", valInfo))
    {
      // Create all Port containers into new Stack
      NMDeviceBuilder tree = addStackToNodeModel();
      String unitNumStr = Integer.toString(1);
      tree = addUnitToStack(tree, createUnitInfo(1, unitNumStr, req));

      String strPortNum = ""; 
  
      while (req.nextGoodValue(BASE_PORT_IF_INDEX, 0, strPortNum, valInfo))
      {
        strPortNum = valInfo.getIndex();
        // Set before createPortInfo runs, so the port built below is given this row's ifIndex
        // value.
        m_currentIfIndex = valInfo.getValue();
  
        try
        {
          // A row index that is not numeric throws here and is skipped silently. The walk then
          // carries on from that index.
          int portNum = Integer.parseInt(strPortNum);
          addPortToUnit(tree, createPortInfo(portNum, req));
        }
        catch (NumberFormatException e){}
      } 
    } 
  }
}
