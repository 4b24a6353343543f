/*
 * Decodes three fixed character buffers into trunk-info compounds and logs, at debug level, each
 * trunk entry it can fetch by index. Every pass wraps one buffer in an ADBuffer, reads a new
 * SADPortTrunkInfoCompound from it, then walks indices from zero through two past getNumPorts(),
 * filling a fresh SADPortTrunkInfo for each. Entries that are found show interface index, member
 * count, membership and one port number; the rest log only their index.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SADTestSADPortTrunkInfoCompound
{
  /**
   * Shared by all three passes; nothing is written unless this logger allows DEBUG.
   */
  private static Logger s_logger = Logger.getLogger(SADTestSADPortTrunkInfoCompound.class.getName());
  
    /**
     * Main run method for SADTestSADPortTrunkInfoCompound test.
     */
  public static void run()
  {
    StringBuffer msgBuffer;
    s_logger.log(Level.DEBUG,"Starting SADPortTrunkInfoCompound test...");

    //create static buffer for testing purpose
    char[] tmpBuffer =
    {
    };
    String accelMibObject = String.valueOf(tmpBuffer);

    //create the decoder buffer from the above mib object string...
    ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);
    
    //create the object from the buffer...
    SADPortTrunkInfoCompound portInfoCompound = new SADPortTrunkInfoCompound();
    // read has to come before the loop, since the loop bound and every getPortInfo call use what
    // it decoded.
    portInfoCompound.read(accelDecoderBuffer,true);
    
    // Inclusive bound, re-evaluated each time: a compound reporting 2 ports is probed at indices 0
    // to 3, giving four log lines.
    for (int i=0; i <= portInfoCompound.getNumPorts() + 1; i++)
    {
      msgBuffer = new StringBuffer();
      // A fresh SADPortTrunkInfo per index means a failed lookup cannot leave values from the
      // previous entry behind.
      SADPortTrunkInfo portInfo = new SADPortTrunkInfo();
  
      boolean bSuccess = portInfoCompound.getPortInfo(i, portInfo);

      msgBuffer.append("portIndex:");
      msgBuffer.append(i);
      
      // A false return leaves the line as just the index, such as "portIndex:3".
      if (bSuccess)
      {
        msgBuffer.append(" getIfIndex:");
        msgBuffer.append(portInfo.getIfIndex());
    
        msgBuffer.append(" getNumPorts:");
        msgBuffer.append(portInfo.getNumPorts());

        msgBuffer.append(" getPortMembership:");
        msgBuffer.append(portInfo.getPortMembership());
    
        msgBuffer.append(" getPortNumber:");
        // getPortNumber receives the same loop index that chose the entry, so entry 2 logs
        // getPortNumber(2).
        msgBuffer.append(portInfo.getPortNumber(i));
      }
      
      s_logger.log(Level.DEBUG,msgBuffer.toString());
    }
    
    char[] tmpBuffer2 =
    {
    };
    // The second pass repeats the first with another buffer, rebuilding the ADBuffer and the
    // compound rather than reusing them.
    accelMibObject = String.valueOf(tmpBuffer2);

    //create the decoder buffer from the above mib object string...
    accelDecoderBuffer = new ADBuffer(accelMibObject);
    
    //create the object from the buffer...
    portInfoCompound = new SADPortTrunkInfoCompound();
    portInfoCompound.read(accelDecoderBuffer,true);
    
    for (int i=0; i <= portInfoCompound.getNumPorts() + 1; i++)
    {
      msgBuffer = new StringBuffer();
      SADPortTrunkInfo portInfo = new SADPortTrunkInfo();
  
      boolean bSuccess = portInfoCompound.getPortInfo(i, portInfo);

      msgBuffer.append("portIndex:");
      msgBuffer.append(i);
      
      if (bSuccess)
      {
        msgBuffer.append(" getIfIndex:");
        msgBuffer.append(portInfo.getIfIndex());
    
        msgBuffer.append(" getNumPorts:");
        msgBuffer.append(portInfo.getNumPorts());

        msgBuffer.append(" getPortMembership:");
        msgBuffer.append(portInfo.getPortMembership());
    
        msgBuffer.append(" getPortNumber:");
        msgBuffer.append(portInfo.getPortNumber(i));
      }
      
      s_logger.log(Level.DEBUG,msgBuffer.toString());
    }
        
    char[] tmpBuffer3 =
    {
    };
    // The third pass follows the same steps again with its own buffer and a new compound.
    accelMibObject = String.valueOf(tmpBuffer3);

    //create the decoder buffer from the above mib object string...
    accelDecoderBuffer = new ADBuffer(accelMibObject);
    
    //create the object from the buffer...
    portInfoCompound = new SADPortTrunkInfoCompound();
    portInfoCompound.read(accelDecoderBuffer,true);
    
    for (int i=0; i <= portInfoCompound.getNumPorts() + 1; i++)
    {
      msgBuffer = new StringBuffer();
      SADPortTrunkInfo portInfo = new SADPortTrunkInfo();
  
      boolean bSuccess = portInfoCompound.getPortInfo(i, portInfo);

      msgBuffer.append("portIndex:");
      msgBuffer.append(i);
      
      if (bSuccess)
      {
        msgBuffer.append(" getIfIndex:");
        msgBuffer.append(portInfo.getIfIndex());
    
        msgBuffer.append(" getNumPorts:");
        msgBuffer.append(portInfo.getNumPorts());

        msgBuffer.append(" getPortMembership:");
        msgBuffer.append(portInfo.getPortMembership());
    
        msgBuffer.append(" getPortNumber:");
        msgBuffer.append(portInfo.getPortNumber(i));
      }
      
      s_logger.log(Level.DEBUG,msgBuffer.toString());
    }
    
    // Logged after all three passes have finished their loops.
    s_logger.log(Level.DEBUG,"Finishing SADPortTrunkInfoCompound test...");
  }
}
