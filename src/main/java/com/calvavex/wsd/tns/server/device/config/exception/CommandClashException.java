/*
 * Reports two commands that clash within one group and config object; the static
 * createErrorMessage builds the text that the constructor hands to SheepdipException.
 */
package com.calvavex.wsd.tns.server.device.config.exception;

import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.device.config.commands.ConfigCommandIfc;
import com.calvavex.wsd.tns.util.exception.SheepdipException;
import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;

/**
 * Exception thrown when the same command is being added twice - an obvious error.
 */
public class CommandClashException extends SheepdipException
{
  public CommandClashException(ConfigGroupIfc group, ConfigObject co, ConfigCommandIfc cmd, ConfigCommandIfc cmd2)
  {
    super(createErrorMessage(group, co, cmd, cmd2));
  }
  public static String createErrorMessage(ConfigGroupIfc group, ConfigObject co, ConfigCommandIfc cmd, ConfigCommandIfc cmd2)
  {
    String str = "Command '" + cmd + "' clashes with command '" + cmd2+"'";
  
    // Calls toString on group and co, so neither may be null; cmd and cmd2 may be null and then
    // print as null.
    str += "Group:\n" + group.toString() + "\n";
    str += "ConfigObject:\n" + co.toString() + "\n";
  
    return str;
  }
}
