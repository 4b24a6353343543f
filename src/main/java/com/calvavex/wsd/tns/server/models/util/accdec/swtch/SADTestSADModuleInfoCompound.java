/*
 * Reads a module-info compound from a buffer built from an empty char array, copies the result
 * into a SADModuleInfo and logs its module type and ifIndex at debug level. The check only logs
 * what getModuleInfo reports for that buffer and makes no assertion about the values.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.swtch;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SADTestSADModuleInfoCompound
{
   private static Logger s_logger = Logger.getLogger(
      SADTestSADModuleInfoCompound.class.getName());
   
   public static void run()
   {
      s_logger.log(Level.DEBUG, "Starting SADModuleInfoCompound test...");
      char[] tmpBuffer = {};
      String accelMibObject = String.valueOf(tmpBuffer);
      ADBuffer accelDecoderBuffer = new ADBuffer(accelMibObject);
      
      SADModuleInfoCompound moduleInfoCompound = new SADModuleInfoCompound();
      // The read's success result is ignored; true is passed here where SADSwitchAccelDecoder
      // passes false.
      moduleInfoCompound.read(accelDecoderBuffer, true);
      
      SADModuleInfo moduleInfo = new SADModuleInfo();
      moduleInfoCompound.getModuleInfo(moduleInfo);
      StringBuffer msgBuffer = new StringBuffer();
      msgBuffer.append("Module Present: ");
      msgBuffer.append(moduleInfo.getModuleType());
      // No separator is added between the type value and this label, so both appear run together
      // in one log line.
      msgBuffer.append("Module ifIndex:");
      msgBuffer.append(moduleInfo.getIfIndex());
      s_logger.log(Level.DEBUG, msgBuffer.toString());
      
      s_logger.log(Level.DEBUG, "Finishing SADPortInfoCompound test...");
   }
}
