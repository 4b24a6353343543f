/*
 * Reports an instruction with bad syntax; the message names the instruction and its value as
 * parsed by ConfigTools.parseParameters.
 */
package com.calvavex.wsd.tns.server.device.config.exception;

import com.calvavex.wsd.tns.server.device.config.ConfigTools;
import com.calvavex.wsd.tns.util.exception.SheepdipException;
import com.calvavex.wsd.tns.util.parse.ConfigInstruction;

/**
 * Exception thrown when an instruction has bad syntax.
 */
public class BadSyntaxException extends SheepdipException
{
  public BadSyntaxException(ConfigInstruction instr)
  {
    super(createErrorMessage(instr));
  }
  public static String createErrorMessage(ConfigInstruction instr)
  {
    String str = "Bad Syntax in Instruction - " + instr;
    // Dereferences instr here, so a null instruction fails on this line.
    str += "\n  Parameters = " + ConfigTools.parseParameters(instr.getValue());
    
    return str;
  }
}
