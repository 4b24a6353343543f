/*
 * Decodes AADExtRepeaterInfo records one after another from a single ADBuffer built from
 * tmpBuffer1, and logs each record's repeater number, interface speed and status at DEBUG level.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * This is a tes class for AADExtRepeaterInfo and its related classes.
 *
 *
 */
public class AADTestAADExtRepeaterInfo {

  private static Logger s_logger;

  static {
    s_logger = Logger.getLogger(AADTestAADExtRepeaterInfo.class.getName());
  }

  public static void run() {

    s_logger.log(Level.DEBUG,"Starting AADExtRepeaterInfo test...");

    char[] tmpBuffer1 = { };

    String accelMibObject = String.valueOf(tmpBuffer1);
    ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);

    // The loop stops only once endOfBuffer reports true, so it relies on each read moving the
    // shared buffer forward; each pass reads into a new AADExtRepeaterInfo.
    while (accelDecoderBuffer.endOfBuffer() == false) {

      AADExtRepeaterInfo repeaterInfo = new AADExtRepeaterInfo();
      repeaterInfo.read(accelDecoderBuffer, true);

      StringBuffer msgBuffer = new StringBuffer();

      msgBuffer.append(" getRptrNumber:");
      msgBuffer.append(repeaterInfo.getRptrNumber());

      msgBuffer.append(" getIfSpeed:");
      msgBuffer.append(repeaterInfo.getIfSpeed());

      msgBuffer.append(" getStatus:");
      msgBuffer.append(repeaterInfo.getStatus());

      s_logger.log(Level.DEBUG, msgBuffer.toString());

    }

    s_logger.log(Level.DEBUG,"Finishing AADExtRepeaterInfo test...");

  }

}
