/*
 * Decodes AADRepeaterInfo records in sequence from one ADBuffer built from tmpBuffer1. It logs
 * each record's cascade segment, interface index, name and enabled flag at DEBUG level, and stops
 * when the buffer reports its end.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub.arnie;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *
 * This is a test class for AADRepeaterInfo and subclasses of it.
 *
 *
 */
public class AADTestAADRepeaterInfo {

  private static Logger s_logger;

  static {
    s_logger = Logger.getLogger(AADTestAADRepeaterInfo.class.getName());
  }

  public static void run() {

    s_logger.log(Level.DEBUG,"Starting AADRepeaterInfo test...");

    char[] tmpBuffer1 = { };

    String accelMibObject = String.valueOf(tmpBuffer1);
    ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);

    // The loop ends only if each read moves the buffer forward; if a read consumed nothing,
    // endOfBuffer would stay false and the loop would not finish.
    while (accelDecoderBuffer.endOfBuffer() == false) {

      AADRepeaterInfo repeaterInfo = new AADRepeaterInfo();
      repeaterInfo.read(accelDecoderBuffer, true);

      StringBuffer msgBuffer = new StringBuffer();

      msgBuffer.append(" getCascadeSegment:");
      msgBuffer.append(repeaterInfo.getCascadeSegment());

      msgBuffer.append(" getRptrIfIndex:");
      msgBuffer.append(repeaterInfo.getRptrIfIndex());

      msgBuffer.append(" getRptrName:");
      msgBuffer.append(repeaterInfo.getRptrName());

      msgBuffer.append(" isEnabled:");
      msgBuffer.append(repeaterInfo.isEnabled());

      s_logger.log(Level.DEBUG, msgBuffer.toString());

    }

    s_logger.log(Level.DEBUG,"Finishing AADRepeaterInfo test...");

  }

}
