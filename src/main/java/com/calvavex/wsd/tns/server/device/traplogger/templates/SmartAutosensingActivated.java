package com.calvavex.wsd.tns.server.device.traplogger.templates;

import com.calvavex.wsd.tns.server.device.traplogger.TrapEventTemplate;
import com.calvavex.wsd.tns.server.network.NWGauge;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * SmartAutosensingActivated is a trap template that reads the ifSpeed
 * varbind (IF_SPEED_VAR_OID) to get the speed of the link. The speed is
 * converted from bps to Mbps and passed on as a long value.
 */

public class SmartAutosensingActivated extends LinkEventTemplate {
    // Logger class
    private static Logger s_logger =
        Logger.getLogger(SmartAutosensingActivated.class.getName());

    /**
     * Prefix match, so the OID with an instance suffix (ifSpeed.<ifIndex>) is accepted.
     */
    private static final String IF_SPEED_VAR_OID = "1.3.6.1.2.1.2.2.1.5";

  protected Object[] createMessageFormatParams(TMTrapDataInterface trapData) {
    // If no varbind carries ifSpeed, the single element stays null.
    Object returnValue[] = new Object[1]; // initialize to 1 element in array
    long ifSpeed;

    for (int i = 0; i < trapData.getNumVars(); i++) {
      //
      // Compare this variable's OID to the ifSpeed OID
      //
      if (trapData.getVarOID(i).toString().startsWith(IF_SPEED_VAR_OID)) {
        //
        // If this is the OID, we store this value for later
        // insertion into the event message.
        //
        // Get the variables value
        NWMibVar varbind = trapData.getVarValue(i);

        // Make sure varbind is there.
        if(varbind != null && varbind instanceof NWGauge) {
          NWGauge val = (NWGauge)varbind;

          // Convert the value to Mbps
          ifSpeed = val.getLong();
          // The gauge is in bps; convertBpsToMbps turns it into Mbps for the message.
          returnValue[0] = new Long(TrapEventTemplate.convertBpsToMbps(ifSpeed));
        } else {
          if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "Missing varbind");
          // A null or non-gauge value is reported as 0 Mbps rather than left null.
          returnValue[0] = new Long(0);
        }

        // Only the first ifSpeed varbind is used.
        break; // break out of the for loop
      }
    }
    return returnValue;
  }

}
