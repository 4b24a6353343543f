package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.config.commands.AddMonitorCommand;
import com.calvavex.wsd.tns.server.device.config.commands.ConfigCommandIfc;
import com.calvavex.wsd.tns.server.device.config.commands.SetCommand;
import com.calvavex.wsd.tns.server.device.config.exception.BadSyntaxException;
import com.calvavex.wsd.tns.server.device.config.exception.CommandClashException;
import com.calvavex.wsd.tns.server.device.config.exception.MissingConfigFileException;
import com.calvavex.wsd.tns.server.device.config.exception.UnknownCommandException;
import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.shelf.utils.HashtablePoolManager;
import com.calvavex.wsd.tns.shelf.utils.VectorPoolManager;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;
import com.calvavex.wsd.tns.util.parse.ConfigInstruction;
import com.calvavex.wsd.tns.util.parse.KeyValuePair;
import com.calvavex.wsd.tns.util.resource.PropertyManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Compiles the parsed content of a configuration file into a ConfigObject that
 * can be used to modify the state of HealthObjects.  The Compiler only builds
 * the initial ConfigObject; individual requests to a constructed ConfigObject
 * are made in the state of that ConfigObject.
 *
 */
public final class ConfigCompiler implements ConfigConstants {
    private static Logger s_logger = Logger.getLogger(ConfigCompiler.class.getName());


    public ConfigCompiler() {
        super();
    }


    /**
     * Determines whether the supplied instruction is defined as a command, and
     * if so, returns the command matching the instruction.
     *
     * @param  instr  The instruction.
     *
     * @return  The command definition.
     */
    public static ConfigCommandIfc findCommand(ConfigInstruction instr, Hashtable hCommands) {
        ConfigCommandIfc cmd = null;

        // Returns null when the instruction's command name is not in the table. Hashtable.get
        // throws NullPointerException on a null name.
        Object o = hCommands.get(instr.getCommand());
        if (o != null) {
            cmd = (ConfigCommandIfc) o;
        }

        return cmd;
    }


    /**
     * Parses the supplied group of instructions, returning a vector list of
     * commands found therein.
     *
     * @param  group  The group of instructions.
     *
     * @return  The vector list of parsed commands.
     */
    public static Vector parseCommands(ConfigGroupIfc group, Hashtable hCommands, TaskResult result) {
        // Bad instructions are recorded in result and skipped, and parsing goes on, so one pass
        // reports every error. The returned list holds new instances for the valid instructions
        // only, in instruction order.
        Vector vCommands = new Vector();

        ConfigInstruction instr = null;
        ConfigCommandIfc cmd = null;

        Enumeration e = group.getInstructions();
        while (e.hasMoreElements()) {
            instr = (ConfigInstruction) e.nextElement();
            cmd = ConfigTools.findCommand(instr, hCommands);
            if (cmd == null) result.addException(new UnknownCommandException(instr));
            else if (!cmd.checkSyntax(instr.getQualifiers(), instr.getValue())) result.addException(new BadSyntaxException(instr));
            else {
                vCommands.addElement(cmd.newInstance(instr.getQualifiers(), instr.getValue()));
            }
        }

        return vCommands;
    }


    /**
     * Removes duplicate commands from a vector list.
     *
     * @param  vCommands  The vector command list.
     *
     * @return  The stripped vector command list.
     */
    public static Vector stripDuplicates(Vector vCommands) {
        // Keyed by unique name, so of two commands with the same unique name the later one in the
        // list wins. The output follows Hashtable enumeration order, not input order. The pooled
        // table is handed back before return and must not be kept.
        Hashtable hTempCommandList = HashtablePoolManager.getInstance().getHashtable();

        int nCommands = vCommands.size();
        ConfigCommandIfc command = null;
        for (int c = 0; c < nCommands; c++) {
            command = (ConfigCommandIfc) vCommands.elementAt(c);
            hTempCommandList.put(command.getUniqueName(), command);
        }

        vCommands = new Vector();

        Enumeration e = hTempCommandList.elements();
        while (e.hasMoreElements()) {
            vCommands.addElement(e.nextElement());
        }

        HashtablePoolManager.getInstance().returnHashtable(hTempCommandList);

        return vCommands;
    }


    /**
     * Given a list of commands, returns a list containing only the structural
     * (configuration) commands.
     *
     * @param  vCommands  The vector command list.
     *
     * @return  The vector structural command list.
     */
    public static Vector getStructuralCommands(Vector vCommands) {
        Vector vStructural = new Vector();

        Enumeration e = vCommands.elements();
        while (e.hasMoreElements()) {
            ConfigCommandIfc cmd = (ConfigCommandIfc) e.nextElement();
            if (cmd.getType() == STRUCTURAL) vStructural.addElement(cmd);
        }

        return vStructural;
    }


    /**
     * Compiles a group of instructions, returning an object representing the
     * state of the configuration file.  The ConfigObject contains well-defined
     * methods for retrieving configuration values, and to construct
     * HealthObjects to represent entities defined in the configuration file.
     * This method calls the modifyConfigObject() method of ConfigCompiler.
     *
     * @param  objectType  The ConfigObject type (i.e. port, device) for the object.
     * @param  group       The group of instructions.
     *
     * @return  The ConfigObject for this configuration file.
     *
     * @see  com.calvavex.wsd.tns.server.device.config.ConfigObject
     * @see  com.calvavex.wsd.tns.server.device.config.ConfigCompiler#modifyConfigObject(ConfigObject, ConfigGroupIfc, Hashtable, TaskResult)
     */
    public static ConfigObject createConfigObject(int objectType, ConfigGroupIfc group, Hashtable hCommands, TaskResult result) {
        // "No Name" is only a placeholder name for the new object.
        ConfigObject co = new ConfigObject(objectType, "No Name");
        modifyConfigObject(co, group, hCommands, result);
        return co;
    }


    /**
     * Given an existing ConfigObject and a block of instructions, parses the
     * block of instructions and adds the non-structural commands to the
     * ConfigObject using the method: <pre>ConfigObject.addCommand(ConfigCommandIfc)</pre>
     *
     * @param  group     The group of instructions.
     * @param  co        The ConfigObject representing the state of the configuration file.
     *
     * @see  com.calvavex.wsd.tns.server.device.config.ConfigCompiler#createConfigObject(int, ConfigGroupIfc, Hashtable, TaskResult)
     **/

    public static void modifyConfigObject(ConfigObject co, ConfigGroupIfc group, Hashtable hCommands, TaskResult result) {
        // Parse errors are left in result, yet the commands that did parse are still added.
        Vector vCommands = parseCommands(group, hCommands, result);
        boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
        Enumeration e = vCommands.elements();
        while (e.hasMoreElements()) {
            ConfigCommandIfc cmd = (ConfigCommandIfc) e.nextElement();
            // Structural commands are skipped here and only logged.
            if (cmd.getType() == STRUCTURAL) {
                if (loggingDebug)
                    s_logger.log(Level.DEBUG, "Structural command " + cmd);
                continue;
            }
            co.addCommand(cmd);
        }
    }


    /**
     * Given an existing ConfigObject and a block of instructions, parses the
     * block of instructions and adds them to the ConfigObject using the
     * method: <pre>ConfigObject.addCommand(ConfigCommandIfc)</pre>
     * Commands already present in the ConfigObject are reported as clashes.
     *
     * @param  group     The group of instructions.
     * @param  co        The ConfigObject representing the state of the configuration file.
     *
     * @see  com.calvavex.wsd.tns.server.device.config.ConfigCompiler#createConfigObject(int, ConfigGroupIfc, Hashtable, TaskResult)
     */
    public static void addCustomizing(ConfigGroupIfc group, ConfigObject co, Hashtable hCommands, TaskResult result) {
        Vector vCommands = parseCommands(group, hCommands, result);

        Enumeration e = vCommands.elements();
        while (e.hasMoreElements()) {
            ConfigCommandIfc cmd = (ConfigCommandIfc) e.nextElement();
            // A command already in the ConfigObject is reported as a clash and the new one is not
            // added, so the existing one stays.
            if (co.findCommand(cmd) != null) result.addException(new CommandClashException(group, co, cmd, co.findCommand(cmd)));
            else {
                co.addCommand(cmd);
            }
        }
    }


    /**
     * Compiles MONITOR commands to add monitors to the device via the HealthElement.
     *
     * @param  vCommands  The vector command list.
     * @param  co      The ConfigObject.
     * @param  he         The HealthElement supplying the monitor configuration files.
     * @param  file       The configuration file.
     */
    public static void compileDeviceMonitorCommands(int unitIndex, Vector vCommands, ConfigObject co, HealthElement he, ConfigFileIfc file, TaskResult result) {
        ConfigCommandIfc cmd = null;
        String monName = null;
        ConfigFileIfc monFile = null;

        Enumeration e = vCommands.elements();
        // Stops at the first failure, including a missing monitor file.
        while (result.isSuccessful() && e.hasMoreElements()) {
            cmd = (ConfigCommandIfc) e.nextElement();
            if (!(cmd instanceof AddMonitorCommand)) continue;

            // The monitor name is the first qualifier; its own config file, not the device file,
            // is passed to modifyStructure.
            monName = cmd.getQualifier(0).getValue();
            monFile = he.getMonitorConfigFile(unitIndex, monName);
            if (monFile == null) result.addException(new MissingConfigFileException(monName));
            else {
                cmd.modifyStructure(co, monFile, result, null);
            }
        }
    }


    /**
     * Compiles MONITOR commands to add monitors to the device.
     *
     * @param  vCommands  The vector command list.
     * @param  co      The ConfigObject.
     * @param  file       The configuration file.
     *
     * @see  com.calvavex.wsd.tns.server.device.config.commands.AddMonitorCommand
     */
    public static void compileMonitorCommands(CompilerPluginIfc plugin, Vector vCommands, ConfigObject co, ConfigFileIfc file, TaskResult result) {
        ConfigCommandIfc cmd = null;
        String monName = null;
        ConfigFileIfc monFile = null;

        Enumeration e = vCommands.elements();
        // Stops at the first failure; a missing monitor file ends the loop.
        while (result.isSuccessful() && e.hasMoreElements()) {
            cmd = (ConfigCommandIfc) e.nextElement();
            if (!(cmd instanceof AddMonitorCommand)) continue;

            // The monitor name is the first qualifier; the plugin's file for that name, not the
            // port file, is passed to modifyStructure.
            monName = cmd.getQualifier(0).getValue();
            monFile = plugin.getMonitorConfigFile(monName);
            if (monFile == null) result.addException(new MissingConfigFileException(monName));
            else {
                cmd.modifyStructure(co, monFile, result, null);
            }
        }
    }


    /**
     * Applies the command list in a ConfigObject to the health entity.
     *
     * @param  co      The ConfigObject.
     * @param  ho   The health object to modify.
     */
    public static void applyCommands(ConfigObject co, HealthObjectIfc ho, TaskResult result) {
        ConfigCommandIfc cmd = null;

        Iterator iter = co.getCommands().iterator();
        // Commands are applied in the ConfigObject's order and stop at the first failure.
        while (result.isSuccessful() && iter.hasNext()) {
            cmd = (ConfigCommandIfc) iter.next();
            cmd.applyToHealthObject(ho, result, null);
        }
    }


    /**
     * Adds monitors to the MonitoredObjectIfc.
     *
     * @param  coParent   The ConfigObject that defines the monitor.
     * @param  parent  The ObjectHealth controlled by the monitor.
     */
    public static void addMonitors(int unitIndex, HealthElement he, ConfigObject coParent, MonitoredObjectIfc parent, TaskResult result) {
        // No port type is passed on this path.
        addMonitors(unitIndex, he, coParent, parent, null, result);
    }


    public static void addEndStationMonitors(int unitIndex, HealthElement he, ConfigObject coES, MonitoredObjectIfc parent, String portType, TaskResult result) {
        addMonitors(unitIndex, he, coES, parent, portType, result);
    }


    /**
     * Adds monitors to the MonitoredObjectIfc.
     *
     * @param  coParent   The ConfigObject that defines the monitor.
     * @param  parent  The ObjectHealth controlled by the monitor.
     */
    public static void addMonitors(int unitIndex, HealthElement he, ConfigObject coParent, MonitoredObjectIfc parent, String portType, TaskResult result) {
        ConfigObject co = null;
        Vector vMonitors = VectorPoolManager.getInstance().getVector();
        String key = null;

        // Only linked objects of type MONITOR become monitors. The builder is chosen by the
        // parent's object type, and the context is cast to the plugin class matching that type;
        // any type not listed, such as DEVICE, takes the device builder.
        Iterator iter = coParent.getLinks().keySet().iterator();
        while (iter.hasNext()) {
            key = (String) iter.next();
            co = coParent.getConfigObject(key);
            if (co.getObjectType() == MONITOR) {

                MonitorIfc mon = null;
                if (coParent.getObjectType() == PORT) {
                    mon = MonitorCompiler.constructPortMonitor(unitIndex, he, coParent.getConfigName(), coParent.getName(), (PortPlugin) coParent.getContext(), co, parent, result);
                } else if (coParent.getObjectType() == LINK) {
                    mon = MonitorCompiler.constructLinkMonitor(he, co, portType, (LinkPlugin) coParent.getContext(), unitIndex, parent, result);
                } else if (coParent.getObjectType() == TRUNK) {
                    mon = MonitorCompiler.constructTrunkMonitor(he, co, portType, (TrunkPortPlugin) coParent.getContext(), unitIndex, parent, result);
                } else if (coParent.getObjectType() == END_STATION) {
                    mon = MonitorCompiler.constructEndStationMonitor(unitIndex, he, co, portType, parent, result);
                } else if (coParent.getObjectType() == VPN) {
                    mon = MonitorCompiler.constructVPNMonitor(he, co, (VPNTunnelPlugin) coParent.getContext(), parent, result);
                } else if (coParent.getObjectType() == INTERFACE) {
                    mon = MonitorCompiler.constructInterfaceMonitor(he, coParent.getConfigName(), coParent.getName(), (InterfacePlugin) coParent.getContext(), co, parent, result);
                } else {
                    mon = MonitorCompiler.constructDeviceMonitor(unitIndex, he, co, parent, result);
                }

                // Monitors that failed to build come back null and are left out.
                if (mon != null) vMonitors.addElement(mon);
            }
        }

        MonitorIfc[] monitors = new MonitorIfc[vMonitors.size()];

        int i = vMonitors.size();

        // Counting down still fills each slot from the same index, so the array keeps the list's
        // order.
        while (--i >= 0)
            monitors[i] = (MonitorIfc) vMonitors.elementAt(i);

        // The pooled vector goes back only after its contents are copied out.
        VectorPoolManager.getInstance().returnVector(vMonitors);

        // Called even when no monitor was built, with an empty array.
        parent.setMonitors(monitors);
    }

    /**
     * Return the name of the top level family group (WAN, VPN, LAN or other)
     * that the port's interface type belongs to.
     */
    public static String getPortFamilyGroup(DRPortInfo portInfo) {
        // get port family group from DRPortInfo
        String familyGroup = "";
        // Unlike getPortIfFamilyType, a null portInfo throws here.
        DRIfTypeFamily family = DRIfTypeFamily.getFamilyForIfType(portInfo.getIfType());
        // Checked in WAN, VPN, LAN order, so a family matching more than one takes the first. The
        // group name comes from the family registered under a fixed negative type, with the last
        // as fallback.
        if (family.isWANFamily()) {
            familyGroup = DRIfTypeFamily.getFamilyForIfType(-3).getName();
        } else if (family.isVPNFamily()) {
            familyGroup = DRIfTypeFamily.getFamilyForIfType(-4).getName();
        } else if (family.isLANFamily()) {
            familyGroup = DRIfTypeFamily.getFamilyForIfType(-5).getName();
        } else {
            familyGroup = DRIfTypeFamily.getFamilyForIfType(-1).getName();
        }

        return familyGroup;
    }

    public static String getPortIfFamilyType(DRPortInfo portInfo) {
        String familyType = "";

        // get DRPortInfo's interfacetype
        if (portInfo != null) {
            familyType = DRIfTypeFamily.getFamilyForIfType(portInfo.getIfType()).getName();
        }

        return familyType;
    }

    public static String getTypeName(DRPortInfo portInfo) {
        int type = portInfo.getIfType();
        // distinguish 1g ports from 100m ports of the same type
        if (type == 6 && portInfo.getEgressSpeed() == 1000000000L) type = 117;     // 1g
        String strType = Integer.toString(type);
        // With no entry in the ifTypes file the number itself is the name, for example "6". A type
        // 6 port at 100000000 bps keeps "6"; only exactly 1000000000 bps maps to 117.
        String strName = PropertyManager.getProperty(PROPFILE_IFTYPES, strType);
        if (strName == null) {
            strName = strType;
        }

        // replace '-' with '_' and intern the name
        strName = strName.replace('-', '_');
        strName = strName.intern();
        return strName;
    }


    /**
     * Provides a bridge of untyped MonitoredObjectIfc's to equivalent ConfigObjects.
     * A "fake" ConfigObject is created from the existing data, with one
     * SetCommand for each property of the MonitoredObject.
     *
     * @param  mo  The MonitoredObject.
     *
     * @return  The equivalent ConfigObject.
     */

    public static ConfigObject createFakeConfigObject(MonitoredObjectIfc mo) {
        // Each property becomes a SetCommand with a "Name" qualifier holding the key and the
        // property value as its value.
        ConfigObject co = new ConfigObject(DEVICE, "FAKE");
        SetCommand cmd = null;

        Enumeration e = mo.getProperties();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = mo.getProperty(key);
            KeyValuePair[] qualifiers = new KeyValuePair[] {
                new KeyValuePair("Name", key)
            };

            cmd = new SetCommand(qualifiers, value);
            co.addCommand(cmd);
        }

        return co;
    }
}
