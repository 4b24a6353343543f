package com.calvavex.wsd.tns.server.models.trapdestination.rmon2;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

public class Switch3800TrapDestination extends NMRmon2TrapDestination
{

  /**
   * The owner is the local address in its toString form, or "" when no local info or address
   * exists. findTrapDestinationRow compares owners against the same form.
   */
  protected String makeOwnerString() {
    if (m_localInfo != null) {
      DRIpAddress ipAddress = m_localInfo.getIpAddress();
      if (ipAddress != null)
    	  return m_localInfo.getIpAddress().toString();
    }
    return "";
  }

  /**
   * false makes setTrapDestination match on address alone, so an existing row for this address
   * gives event 1.
   */
  protected boolean isOwnerStringUnique() {
    return false;
  }

  /**
   *  Find an entry with our IP address in the RMON trap destination table.
   *  The row status is not checked; the owner string, if checked, must
   *  equal the local IP address.
   */
  protected String findTrapDestinationRow(NWRequest req,
                                boolean checkOwnerString)
  {
    String result = null;
    String index = "";
    NWValueInfo valueInfo = new NWValueInfo();
    while(req.nextValue(ADDRESS, 0, index, valueInfo))
    {
      index = valueInfo.getIndex();

      if (!valueInfo.getValue().trim().equals(getLocalAddress()))
        continue;

      if ( checkOwnerString == false)
      {
        result = index;
        break;
      }
      else
      {
        // Rows with no owner value are skipped rather than ending the search.
        if ( req.getValue(OWNER, 0, index, valueInfo) == false)
          continue;

        // The owner must equal the address exactly after trimming, not just start with it.
        String localIp=m_localInfo.getIpAddress().toString();

        if ( valueInfo.getValue().trim().equals(localIp) )
        {
          result = index;
          break;
        }
      }
    }
    return result;
  }
}
