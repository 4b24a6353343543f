package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.server.device.config.commands.AddMonitorCommand;
import com.calvavex.wsd.tns.server.device.config.commands.ConfigCommandIfc;
import com.calvavex.wsd.tns.server.device.config.commands.GosubCommand;
import com.calvavex.wsd.tns.server.device.config.commands.SetCommand;
import com.calvavex.wsd.tns.server.device.config.exception.MissingConfigFileException;
import com.calvavex.wsd.tns.server.device.config.exception.MissingGroupException;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Compiles an unknown port.  Gosubs are opened, monitor commands are compiled
 * and property commands are applied to the port's ConfigObject.
 *
 */
public final class AbstractPortCompiler
  implements ConfigConstants, HealthSourceStateIfc
{
  private static Logger s_logger = Logger.getLogger(AbstractPortCompiler.class.getName());

  /**
   * Command prototypes keyed by command name, built once at class load and shared by every
   * compile; parseCommands makes new instances from them.
   */
  private static Hashtable m_hCommands = null;

  static {
    // Prototypes carry no qualifiers or value and serve only for name lookup, syntax checks and
    // newInstance. An entry whose name repeats an earlier one replaces it.
    ConfigCommandIfc[] cmds = new ConfigCommandIfc[] {
      new SetCommand(null, null),
      new AddMonitorCommand(null, null),
      new GosubCommand(null, null)
    };

    int nCount = cmds.length;
    m_hCommands = new Hashtable(6);

    for (int i = 0; i < nCount; i++) {
      m_hCommands.put(cmds[i].getName(), cmds[i]);
    }

    cmds = null;
  }


  public AbstractPortCompiler()
  {
    super();
  }


  /**
   * Retrieves a list of all defined command definitions that may be used with a
   * configuration file.
   *
   * @return  The command list (Hashtable: keys= command name, values= command objects).
   */
  public static Hashtable getCommands()
  {
    return m_hCommands;
  }


  /**
   * Returns a new list where each GosubCommand is replaced, at its position, by the commands it
   * inserts, opened recursively so nested gosubs expand too. The gosub itself is never kept. One
   * that inserts nothing adds nothing, and once result has failed later gosubs still run but their
   * commands are dropped.
   */
  private static Vector openGosubs(Vector vCommands, ConfigObject coPort, ConfigFileIfc file, TaskResult result)
  {
    Vector vNew = new Vector();
    int nCommands = vCommands.size();
    ConfigCommandIfc cmd = null;
    Vector vOpened = null;
    Vector vInsert = null;

    for (int i = 0; i < nCommands; i++) {
      cmd = (ConfigCommandIfc) vCommands.elementAt(i);
      if (cmd instanceof GosubCommand) {
        vInsert = new Vector();
        cmd.modifyStructure(coPort, file, result, vInsert);
        if (result.isSuccessful() && (vInsert.size() != 0)) {
          vOpened = openGosubs(vInsert, coPort, file, result);
          Enumeration e = vOpened.elements();
          while (e.hasMoreElements()) {
            vNew.addElement(e.nextElement());
          }
        }

      } else {
        vNew.addElement(cmd);
      }
    }

    return vNew;
  }


  /**
   * Removes duplicate commands, and applies port specific commands to prepare
   * the command list for use on the ports specific ConfigObject.
   *
   * @param  vCommands  The full command list.
   * @param  coPort     The ConfigObject for this port.
   * @param  file       The configuration file for this port.
   */
  public static void customize(CompilerPluginIfc plugin, ConfigObject coPort, Vector vCommands, ConfigFileIfc file, TaskResult result)
  {
    // open any gosubs
    vCommands = openGosubs(vCommands, coPort, file, result);
    // Duplicates are stripped only after gosubs are opened, so commands a gosub brings in take
    // part in the check. Monitors compile only when opening succeeded.
    if (result.isSuccessful()) {
      // remove any duplicate commands
      vCommands = ConfigCompiler.stripDuplicates(vCommands);
      ConfigCompiler.compileMonitorCommands(plugin, vCommands, coPort, file, result);
    }

    // apply Property commands to the ConfigObject
    Vector vParams = new Vector();

    ConfigCommandIfc cmd = null;

    Enumeration e = vCommands.elements();
    while (e.hasMoreElements()) {
      cmd = (ConfigCommandIfc) e.nextElement();
      // Structural commands were handled above; only PROPERTY commands change the ConfigObject
      // here.
      if (cmd.getType() != PROPERTY) continue;

      cmd.modifyStructure(coPort, file, result, vParams);

      // Stops after the first command that leaves result unsuccessful, so later properties are not
      // applied.
      if (!result.isSuccessful()) break;
    }
  }


  /**
   * Compiles a port configuration file.
   *
   * @param  plugin  The CompilerPlugin for this configuration file.
   */
  public static ConfigObject compile(CompilerPluginIfc plugin, TaskResult result)
  {
    // Returns null and sets failure ID 1 on any failure: missing config file, missing MAIN group,
    // parse errors or a failed customize. Exceptions are collected in result.
    ConfigObject co = null;

    ConfigFileIfc file = plugin.getConfigFile();
    if (file == null) result.addException(new MissingConfigFileException(""));
    else {

      ConfigGroupIfc mainGroup = file.getGroup("MAIN");
      if (mainGroup == null) result.addException(new MissingGroupException("MAIN"));
      else {

        Vector vCommands = parseCommands(mainGroup, result);

        if (result.isSuccessful()) {
          // The ConfigObject is created only when every MAIN instruction parsed; parent and ID are
          // set before customize runs.
          co = plugin.createConfigObject();
          co.setParent(plugin.getParent());
          co.setID(plugin.getID());

          customize(plugin, co, vCommands, file, result);
        }
      }

    }

    if (!result.isSuccessful()) {
      co = null;
      result.setFailureID(FAILURE_COMPILE_ERROR);
    }

    return co;
  }


  /**
   * Parses the supplied group of instructions, returning a vector list of
   * commands found therein.
   *
   * @param  group  The group of instructions.
   * @param   result error handler
   *
   * @return  The vector list of parsed commands.
   */
  public static Vector parseCommands(ConfigGroupIfc group, TaskResult result)
  {
    Vector vCommands = ConfigCompiler.parseCommands(group, m_hCommands, result);

    return vCommands;
  }


  private static void timestamp(String msg)
  {
    if (s_logger.isEnabledFor(Level.DEBUG))
    s_logger.log(Level.DEBUG, "" + System.currentTimeMillis() + " : " + msg);
  }
}
