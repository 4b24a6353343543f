package com.calvavex.wsd.tns.server.device.config.commands;

import com.calvavex.wsd.tns.server.device.config.AbstractPortCompiler;
import com.calvavex.wsd.tns.server.device.config.CompilerPluginIfc;
import com.calvavex.wsd.tns.server.device.config.ConfigCompiler;
import com.calvavex.wsd.tns.server.device.config.ConfigConstants;
import com.calvavex.wsd.tns.server.device.config.ConfigObject;
import com.calvavex.wsd.tns.server.device.config.PortConfigID;
import com.calvavex.wsd.tns.server.device.config.exception.ConfigCompileException;
import com.calvavex.wsd.tns.server.device.config.exception.MissingGroupException;
import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Command to set the port config file for a monitor.
 * Takes the name of the port config file as its only value.
 */
public class SetPortConfigFileCommand extends BaseConfigCommand implements ConfigCommandIfc, ConfigConstants
{
  /** Logging */
  private static Logger s_logger = Logger.getLogger(SetPortConfigFileCommand.class.getName());

  /**
   * Built only when qualifiers are given; with null qualifiers it stays null.
   */
  private PortConfigID m_portID; // ID of the port(s) to apply to

/**
 * Constructs this instance with the parameters from the given instruction.
 */
public SetPortConfigFileCommand(KeyValuePair[] qualifiers, String value)
{
  super(qualifiers, value, "SET_PORT_CONFIG_FILE", STRUCTURAL);
  
  if (qualifiers != null)
    m_portID = new PortConfigID(qualifiers);
}

/**
 * Checks that the given qualifiers are valid
 */
public boolean checkSyntax(KeyValuePair[] qualifiers, String value)
{
  // We need at least one qualifier identifying the port
  boolean ok = qualifiers.length >= 1;

  // Only the qualifier count is checked; the value, the port config file name, is not looked at
  // here.
  return ok;
}

/**
 * Returns the unique name of this command as a string.
 */
public String getUniqueName()
{
  // The name has the form "<command name>::<port config string>", so commands aimed at different
  // ports get different names.
  StringBuffer name = new StringBuffer(getName());

  name.append("::");
  name.append(m_portID.toConfigString());

  return name.toString();
}

/**
 * Applies the port config file to every matching port under the specified root object.
 * Expects the health element and the unit index as parameters.
 */
public void modifyStructure(ConfigObject co, ConfigFileIfc file, TaskResult result, Vector vParams)
{
  HealthElement he = null;
  // Stays 0 when the second parameter is not an Integer.
  int unitIndex = 0;
  
  // Parameters must be exactly the health element followed by the unit index as an Integer.
  if (vParams.size() != 2)
    result.addException(new ConfigCompileException("Wrong no. of parameters - should be 2 - parameters = " + vParams));
  else
  {
    if (vParams.elementAt(0) instanceof HealthElement)
      he = (HealthElement)vParams.elementAt(0);
    else
      result.addException(new ConfigCompileException("Wrong parameter - expecting health element, got " + vParams.elementAt(0)));
      
    if (vParams.elementAt(1) instanceof Integer)
      unitIndex = ((Integer)vParams.elementAt(1)).intValue();
    else
      result.addException(new ConfigCompileException("Wrong parameter - expecting Integer, got " + vParams.elementAt(1)));
  }
  
  // Nothing is applied unless a health element was supplied; errors go into result rather than
  // being thrown.
  if (he != null)
  {
  
    String key = null;
    ConfigObject coPort = null;
    ConfigGroupIfc portGroup = null;
  
    // The command value is the file name looked up for this unit.
    ConfigFileIfc portFile = he.getInterfaceConfigFile(unitIndex, getValue(), "", "", "");
    // Only the MAIN group is used. A missing file and a file without MAIN both end in
    // MissingGroupException.
    if (portFile != null)
      portGroup = portFile.getGroup("MAIN");
  
    if (portGroup != null)
    {
      // Read once, so the comparison message is only built when debug logging is on.
      boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
  
      // Each link key is parsed as a port ID and matched against this command's port ID.
      Iterator iter = co.getLinks().keySet().iterator();
  
      // Iterate thru all the ports in the config table in the ConfigObject structure
      while (iter.hasNext())
      {
        key = (String)iter.next();
        PortConfigID portToMatch = new PortConfigID(key);
          
        if (loggingDebug)
          s_logger.log(Level.DEBUG, "Comparing '"+m_portID.toConfigString()+"' with '"+portToMatch.toConfigString()+"'");
          
        coPort = co.getConfigObject(key);
        // Only matching objects of type 1 are reconfigured; other links are passed over.
        if (m_portID.matches(portToMatch, coPort, co))
          // Object type 1 is a port
          if (coPort.getObjectType() == PORT)
          {
            // The port is cleared first, so the file's commands are applied to an empty port.
            coPort.clear();
          
            // Commands are parsed again for every matching port, and parse errors are added to the
            // same result.
            Vector vConfigCommands = ConfigCompiler.parseCommands(portGroup, AbstractPortCompiler.getCommands(), result);
            // The port's context must be a CompilerPluginIfc, or the cast throws
            // ClassCastException.
            CompilerPluginIfc plugin = (CompilerPluginIfc)coPort.getContext();
            AbstractPortCompiler.customize(plugin, coPort, vConfigCommands, portFile, result);
          }
      }
    }
    else
    {
      // The message is the port config file name.
      result.addException(new MissingGroupException(getValue()));
    }
  }
}

public ConfigCommandIfc copy()
{
  // The copy parses the same qualifiers again, so it gets its own port ID.
  return new SetPortConfigFileCommand(getQualifiers(), getValue());
}

public ConfigCommandIfc newInstance(KeyValuePair[] qualifiers, String value)
{
  return new SetPortConfigFileCommand(qualifiers, value);
}

}
