/*
 * Decodes two fixed character buffers into port-info compounds and logs, at debug level, every
 * port entry it can fetch by index. Each pass wraps the characters in an ADBuffer, reads a fresh
 * SADPortInfoCompound from it, then walks indices from zero through two past its port count. It
 * returns nothing, so results are read from the debug log.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SADTestSADPortInfoCompound
{
  private static Logger s_logger = Logger.getLogger(SADTestSADPortInfoCompound.class.getName());
  
    /**
     * Main run method for SADTestSADPortInfoCompound test.
     */
  public static void run()
  {
    StringBuffer msgBuffer;
    s_logger.log(Level.DEBUG,"Starting SADPortInfoCompound test...");

    //create static buffer for testing purpose
    char[] tmpBuffer =
    {
    };
    // ADBuffer is built from a String here, so the characters are turned into one first.
    String accelMibObject = String.valueOf(tmpBuffer);

    //create the decoder buffer from the above mib object string...
    ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);
    
    //create the object from the buffer...
    SADPortInfoCompound portInfoCompound = new SADPortInfoCompound();
    // read must run before the loop, because the loop bound and each getPortInfo lookup rely on
    // the decoded compound.
    portInfoCompound.read(accelDecoderBuffer,true);
    
    // The bound is inclusive and re-evaluated on every pass: with getNumPorts() of 3 the loop asks
    // for indices 0 to 4 and logs five lines, so lookups past the count are exercised too.
    for (int i=0; i <= portInfoCompound.getNumPorts() + 1; i++)
    {
      msgBuffer = new StringBuffer();
      // A new SADPortInfo for each index keeps an earlier entry's fields out of this line.
      SADPortInfo portInfo = new SADPortInfo();
  
      boolean bSuccess = portInfoCompound.getPortInfo(i, portInfo);

      msgBuffer.append("portIndex:");
      msgBuffer.append(i);
      
      // When getPortInfo returns false only the index is logged, e.g. "portIndex:4".
      if (bSuccess)
      {
        msgBuffer.append(" getPortNumber:");
        msgBuffer.append(portInfo.getPortNumber());
    
        msgBuffer.append(" getStatus:");
        msgBuffer.append(portInfo.getStatus());

        msgBuffer.append(" getConnectorType:");
        msgBuffer.append(portInfo.getConnectorType());
    
        msgBuffer.append(" getIfIndex:");
        msgBuffer.append(portInfo.getIfIndex());
    
        msgBuffer.append(" getEgressSpeed:");
        msgBuffer.append(portInfo.getSpeed());
      }
      
      s_logger.log(Level.DEBUG,msgBuffer.toString());
    }
    
    char[] tmpBuffer2 =
    {
    };
    // The second pass rebuilds both the buffer and the compound instead of reusing them.
    accelMibObject = String.valueOf(tmpBuffer2);

    //create the decoder buffer from the above mib object string...
    accelDecoderBuffer = new ADBuffer(accelMibObject);
    
    //create the object from the buffer...
    portInfoCompound = new SADPortInfoCompound();
    portInfoCompound.read(accelDecoderBuffer,true);
    
    for (int i=0; i <= portInfoCompound.getNumPorts() + 1; i++)
    {
      msgBuffer = new StringBuffer();
      SADPortInfo portInfo = new SADPortInfo();
  
      boolean bSuccess = portInfoCompound.getPortInfo(i, portInfo);

      msgBuffer.append("portIndex:");
      msgBuffer.append(i);
      
      if (bSuccess)
      {
        msgBuffer.append(" getPortNumber:");
        msgBuffer.append(portInfo.getPortNumber());
    
        msgBuffer.append(" getStatus:");
        msgBuffer.append(portInfo.getStatus());

        msgBuffer.append(" getConnectorType:");
        msgBuffer.append(portInfo.getConnectorType());
    
        msgBuffer.append(" getIfIndex:");
        msgBuffer.append(portInfo.getIfIndex());
    
        msgBuffer.append(" getEgressSpeed:");
        msgBuffer.append(portInfo.getSpeed());
      }
      
      s_logger.log(Level.DEBUG,msgBuffer.toString());
    }
    
    s_logger.log(Level.DEBUG,"Finishing SADPortInfoCompound test...");
  }
}
