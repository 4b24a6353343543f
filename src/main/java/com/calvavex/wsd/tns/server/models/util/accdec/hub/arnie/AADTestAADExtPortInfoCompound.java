/*
 * Decodes an AADExtPortInfoCompound from an ADBuffer built from the characters in tmpBuffer1, then
 * looks up port entries by index and logs each one's port number and status at DEBUG level. The
 * compound is read fully before any getPortInfo call.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * This is a tes class for AADExtPortInfoCompound and its related classes.
 *
 *
 */
public class AADTestAADExtPortInfoCompound {

  private static Logger s_logger;

  static {
    s_logger = Logger.getLogger(AADTestAADExtPortInfoCompound.class.getName());
  }

  public static void run() {

    s_logger.log(Level.DEBUG,"Starting AADExtPortInfoCompound test...");

    char[] tmpBuffer1 = { };

    String accelMibObject = String.valueOf(tmpBuffer1);
    ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);

    AADExtPortInfoCompound portInfoCompound = new AADExtPortInfoCompound();
    portInfoCompound.read(accelDecoderBuffer, true);

    // The bound is inclusive and adds one, so when getNumPorts() returns 3 the indexes 0 to 4 are
    // queried, giving five log lines.
    for (int i = 0; i <= portInfoCompound.getNumPorts() + 1; i++) {

      AADExtPortInfo portInfo = new AADExtPortInfo();
      boolean bSuccess = portInfoCompound.getPortInfo(i, portInfo);

      StringBuffer msgBuffer = new StringBuffer();
      msgBuffer.append("portIndex:");
      msgBuffer.append(i);

      // A false result from getPortInfo leaves the line with only the index.
      if (bSuccess) {

        msgBuffer.append(" getPortNumber:");
        msgBuffer.append(portInfo.getPortNumber());

        msgBuffer.append(" getStatus:");
        msgBuffer.append(portInfo.getStatus());

      }

      s_logger.log(Level.DEBUG, msgBuffer.toString());

    }

    s_logger.log(Level.DEBUG,"Finishing AADExtPortInfoCompound test...");

  }

}
