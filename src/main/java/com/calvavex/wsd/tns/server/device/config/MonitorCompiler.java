/*
 * Turns monitor config files into ConfigObjects and builds configured monitors from them for
 * ports, links, trunks, end stations, VPN tunnels, interfaces and devices. compileMonitorFile
 * parses a file's MAIN group against the static command table, which holds one SetCommand. Each
 * construct method looks up a monitor from a HealthElement, a plugin or EndStationPlugin, then
 * calls configureMonitor, which checks and sets the parent, applies each SetCommand as a monitor
 * property and refreshes the default threshold. A missing monitor adds a MissingMonitorException
 * to the shared TaskResult and yields null; a rejected parent yields null with no entry.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.server.device.config.commands.ConfigCommandIfc;
import com.calvavex.wsd.tns.server.device.config.commands.SetCommand;
import com.calvavex.wsd.tns.server.device.config.exception.MissingGroupException;
import com.calvavex.wsd.tns.server.device.config.exception.MissingMonitorException;
import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.parse.ConfigFileIfc;
import com.calvavex.wsd.tns.util.parse.ConfigGroupIfc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class MonitorCompiler implements ConfigConstants {
    private static Logger s_logger = Logger.getLogger(MonitorCompiler.class.getName());

    public static long s_time = 0;

    /*
     * Hashtable containing MonitorCompiler commands (e.g. SetCommand)
     */
    private static Hashtable m_hCommands;

    static {
        // The SetCommand built with null arguments is stored under its getName() so that
        // parseCommands can match command names against the table.
        ConfigCommandIfc[] commandObjs =
                {new SetCommand(null, null),
                };

        // Capacity equals the command count with load factor 1, so the threshold is never reached
        // while the commands are put.
        m_hCommands = new Hashtable(commandObjs.length, 1);
        for (int i = 0; i < commandObjs.length; i++) {
            m_hCommands.put(commandObjs[i].getName(), commandObjs[i]);
        }
    }

    /**
     * Returns the shared table itself, so a caller that changes it changes the commands every
     * later compile sees.
     */
    public static Hashtable getCommands() {
        return m_hCommands;
    }

    /**
     * Returns null when the file is null (logged at ERROR), when it has no MAIN group
     * (MissingGroupException added), or when the result reports failure after parsing; otherwise
     * returns a MONITOR object named "No Name" holding the parsed commands in order.
     */
    public static ConfigObject compileMonitorFile(ConfigFileIfc monFile, TaskResult result) {
        ConfigObject coMon = null;
        if (monFile != null) {
            ConfigGroupIfc group = monFile.getGroup("MAIN");
            if (group == null) {
                result.addException(new MissingGroupException("MAIN"));
            } else {
                coMon = new ConfigObject(MONITOR, "No Name");
                Vector vCommands = ConfigCompiler.parseCommands(group, m_hCommands, result);
                if (result.isSuccessful()) {
                    Enumeration e = vCommands.elements();
                    while (e.hasMoreElements()) {
                        coMon.addCommand((ConfigCommandIfc) e.nextElement());
                    }
                } else {
                    // Drops the partly built object so a failed parse never hands back a monitor
                    // config.
                    coMon = null;
                }
            }
        } else {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, Debug.getDebugMessage("UnexpectedMissingConfigFile"));
        }
        return coMon;
    }


    /**
     * Constructs a port monitor and links it to its parent.
     * If the monitor is missing, an entry is added to the result object exception list;
     * if the parent is not valid for the monitor, null is returned.
     */
    public static MonitorIfc constructPortMonitor(int unitIndex, HealthElement he, String portName,
                                                  String portType,
                                                  PortPlugin portPlugin,
                                                  ConfigObject coMon,
                                                  MonitoredObjectIfc parent,
                                                  TaskResult result) {
        DRPortInfo portInfo = portPlugin.getPortInfo();
        // Looks the monitor up by unit, monitor name, port name and type, plus the family group
        // and if-family type derived from the plugin's port info; once configured, the monitor is
        // hidden from clients.
        MonitorIfc mon = he.getMonitor(unitIndex,
                coMon.getName(),
                portName,
                portType,
                ConfigCompiler.getPortFamilyGroup(portInfo),
                ConfigCompiler.getPortIfFamilyType(portInfo));
        if (mon == null) {
            result.addException(new MissingMonitorException(coMon.getName()));
        } else {
            if (!configureMonitor(mon, coMon, parent, result)) {
                return null;
            }
            // Not visible to client.
            mon.setVisibleToClient(false);
        }
        return mon;
    }

    public static MonitorIfc constructUnsupportedMonitor(ConfigObject coMon, CompilerPluginIfc plugin,
                                                         MonitoredObjectIfc parent, TaskResult result) {
        // The plugin does the lookup, so this path serves any CompilerPluginIfc; unlike the port
        // and interface paths, it leaves client visibility as the monitor has it.
        MonitorIfc mon = plugin.getMonitor(coMon.getName());
        if (mon == null) {
            result.addException(new MissingMonitorException(coMon.getName()));
        } else {
            if (!configureMonitor(mon, coMon, parent, result)) {
                return null;
            }
        }
        return mon;

    }

    public static MonitorIfc constructDeviceMonitor(int unitIndex, HealthElement he, ConfigObject coMon,
                                                    MonitoredObjectIfc parent, TaskResult result) {
        // Device monitors are found by unit index and monitor name alone, with no port attributes.
        MonitorIfc mon = he.getMonitor(unitIndex, coMon.getName());
        if (mon == null) {
            result.addException(new MissingMonitorException(coMon.getName()));
        } else {
            if (!configureMonitor(mon, coMon, parent, result)) {
                return null;
            }
        }
        return mon;
    }

    public static MonitorIfc constructLinkMonitor(HealthElement he, ConfigObject coMon, String portType, LinkPlugin plugin,
                                                  int unitIndex, MonitoredObjectIfc parent, TaskResult result) {
        DRPortInfo portInfo = plugin.getPortInfo();
        // The port type comes from the caller rather than from the plugin; only the family group
        // and if-family type come from the plugin's port info.
        MonitorIfc mon = he.getConnectionMonitor(coMon.getName(),
                portType,
                ConfigCompiler.getPortFamilyGroup(portInfo),
                ConfigCompiler.getPortIfFamilyType(portInfo),
                unitIndex);
        if (mon == null) {
            result.addException(new MissingMonitorException(coMon.getName()));
        } else {
            if (!configureMonitor(mon, coMon, parent, result)) {
                return null;
            }

        }
        return mon;
    }

    public static MonitorIfc constructTrunkMonitor(HealthElement he, ConfigObject coMon, String portType,
                                                   TrunkPortPlugin plugin, int unitIndex,
                                                   MonitoredObjectIfc parent, TaskResult result) {
        DRPortInfo portInfo = plugin.getPortInfo();
        // Same shape as the link path, but asks the HealthElement for a trunk monitor.
        MonitorIfc mon = he.getTrunkMonitor(coMon.getName(),
                portType,
                ConfigCompiler.getPortFamilyGroup(portInfo),
                ConfigCompiler.getPortIfFamilyType(portInfo),
                unitIndex);
        if (mon == null) {
            result.addException(new MissingMonitorException(coMon.getName()));
        } else {
            if (!configureMonitor(mon, coMon, parent, result)) {
                return null;
            }
        }
        return mon;
    }

    public static MonitorIfc constructEndStationMonitor(int unitIndex,
                                                        HealthElement he,
                                                        ConfigObject coMon,
                                                        String portType,
                                                        MonitoredObjectIfc parent, TaskResult result) {
        // Lookup goes through EndStationPlugin's static method instead of the HealthElement
        // directly.
        MonitorIfc mon = EndStationPlugin.getMonitor(coMon.getName(), portType, unitIndex, he);
        if (mon == null) {
            result.addException(new MissingMonitorException(coMon.getName()));
        } else {
            if (!configureMonitor(mon, coMon, parent, result)) {
                return null;
            }
        }
        return mon;
    }

    public static MonitorIfc constructVPNMonitor(HealthElement he, ConfigObject coMon,
                                                 VPNTunnelPlugin plugin, MonitoredObjectIfc parent, TaskResult result) {
        // The name of the family for ifType -4 is passed as port type, family group and if-family
        // type alike; only the unit index comes from the plugin.
        MonitorIfc mon = he.getConnectionMonitor(coMon.getName(),
                DRIfTypeFamily.getFamilyForIfType(-4).getName(),
                DRIfTypeFamily.getFamilyForIfType(-4).getName(),
                DRIfTypeFamily.getFamilyForIfType(-4).getName(),
                plugin.getUnitIndex());
        if (mon == null) {
            result.addException(new MissingMonitorException(coMon.getName()));
        } else {
            if (!configureMonitor(mon, coMon, parent, result)) {
                return null;
            }
        }
        return mon;
    }

    public static MonitorIfc constructInterfaceMonitor(HealthElement he,
                                                       String portName,
                                                       String portType,
                                                       InterfacePlugin interfacePlugin,
                                                       ConfigObject coMon,
                                                       MonitoredObjectIfc parent,
                                                       TaskResult result) {
        // Port name and type come from the caller, while both family arguments use the ifType -4
        // family name; as on the port path, the monitor is hidden from clients once configured.
        MonitorIfc mon = he.getMonitor(interfacePlugin.getUnitIndex(),
                coMon.getName(),
                portName,
                portType,
                DRIfTypeFamily.getFamilyForIfType(-4).getName(),
                DRIfTypeFamily.getFamilyForIfType(-4).getName());
        if (mon == null) {
            result.addException(new MissingMonitorException(coMon.getName()));
        } else {
            if (!configureMonitor(mon, coMon, parent, result)) {
                return null;
            }
            // Not visible to client.
            mon.setVisibleToClient(false);

        }
        return mon;
    }


    /**
     * Sets the parent and applies the ConfigObject to the monitor.
     *
     * @return false if the parent is not valid for the monitor
     */
    private static boolean configureMonitor(MonitorIfc mon, ConfigObject coMon, MonitoredObjectIfc parent,
                                            TaskResult result) {
        // When the parent is rejected, the monitor is left untouched and result gets no entry.
        // Properties are applied after setParent. The default threshold is updated only while
        // result is still successful, so a failure recorded earlier in the same TaskResult also
        // skips that update.
        boolean success = mon.isValidParentForMonitor(parent);
        if (success) {
            mon.setParent(parent);
            applyCommands(coMon, mon, result);
            if (result.isSuccessful()) {
                mon.updateDefaultThreshold();
            }
        }
        return success;
    }

    /**
     * Applies the commands in the config object to the target object.
     */
    private static void applyCommands(ConfigObject co, MonitorIfc mon, TaskResult result) {
        // Only SetCommand entries have an effect, applied in list order; each sets the property
        // named by its first qualifier's value to the command's value.
        Iterator iter = co.getCommands().iterator();
        ConfigCommandIfc cmd = null;
        while (iter.hasNext()) {
            cmd = (ConfigCommandIfc) iter.next();
            if (cmd instanceof SetCommand) {
                mon.setProperty(cmd.getQualifier(0).getValue(), cmd.getValue());
            }
        }
    }

}
