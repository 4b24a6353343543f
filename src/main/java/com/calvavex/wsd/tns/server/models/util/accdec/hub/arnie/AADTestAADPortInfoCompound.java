/*
 * Decodes an AADPortInfoCompound from an ADBuffer built from the characters in tmpBuffer1, then
 * looks up port entries by index. For each entry it logs the port number, repeater number, status,
 * connector type and media type at DEBUG level. The compound is read fully before any getPortInfo
 * call.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * This is a tes class for AADPortInfoCompound and its related classes.
 *
 *
 */
public class AADTestAADPortInfoCompound {

  private static Logger s_logger;

  static {
    s_logger = Logger.getLogger(AADTestAADPortInfoCompound.class.getName());
  }

  public static void run() {

    s_logger.log(Level.DEBUG,"Starting AADPortInfoCompound test...");

    char[] tmpBuffer1 = { };

    String accelMibObject = String.valueOf(tmpBuffer1);
    ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);

    AADPortInfoCompound portInfoCompound = new AADPortInfoCompound();
    portInfoCompound.read(accelDecoderBuffer, true);

    // getNumPorts() is called again each time the inclusive bound is tested, and the added one
    // widens the range, so a count of 2 queries indexes 0, 1, 2 and 3.
    for (int i = 0; i <= portInfoCompound.getNumPorts() + 1; i++) {

      AADPortInfo portInfo = new AADPortInfo();
      boolean bSuccess = portInfoCompound.getPortInfo(i, portInfo);

      StringBuffer msgBuffer = new StringBuffer();
      msgBuffer.append("portIndex:");
      msgBuffer.append(i);

      // The field values are added only when getPortInfo returns true; otherwise the line names
      // just the index.
      if (bSuccess) {

        msgBuffer.append(" getPortNumber:");
        msgBuffer.append(portInfo.getPortNumber());

        msgBuffer.append(" getRptrNumber:");
        msgBuffer.append(portInfo.getRptrNumber());

        msgBuffer.append(" getStatus:");
        msgBuffer.append(portInfo.getStatus());

        msgBuffer.append(" getConnectorType:");
        msgBuffer.append(portInfo.getConnectorType());

        msgBuffer.append(" getMediaType:");
        msgBuffer.append(portInfo.getMediaType());

      }

      s_logger.log(Level.DEBUG, msgBuffer.toString());

    }

    s_logger.log(Level.DEBUG,"Finishing AADPortInfoCompound test...");

  }

}
