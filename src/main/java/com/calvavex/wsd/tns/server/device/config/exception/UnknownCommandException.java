/*
 * Reports an unrecognised command; the message quotes only the command name taken from the
 * instruction.
 */
package com.calvavex.wsd.tns.server.device.config.exception;

import com.calvavex.wsd.tns.util.exception.SheepdipException;
import com.calvavex.wsd.tns.util.parse.ConfigInstruction;

/**
 * Thrown when the command is not recognised.
 */
public class UnknownCommandException extends SheepdipException
{
  public UnknownCommandException(ConfigInstruction instr)
  
  {
    super(createErrorMessage(instr));
  }
  public static String createErrorMessage(ConfigInstruction instr)
  {
    // The instruction's value is left out, and instr must not be null.
    return "Command '" + instr.getCommand() + "' not recognised";
  }
}
