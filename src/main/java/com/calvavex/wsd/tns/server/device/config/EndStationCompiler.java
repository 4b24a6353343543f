/*
 * Builds and then populates the configuration for an end station attached to a probe.
 * compileEndStation looks up the probe's health element and puts it, with the port's unit and port
 * numbers and the monitoring type, into an EndStationPlugin. That plugin is given a parent config
 * object made from the probe device and is compiled by AbstractPortCompiler. constructEndStation
 * is the later step: it adds end-station monitors to a compiled ConfigObject and applies that
 * object's commands to a monitored end station. Both methods treat a null probe model as "no
 * probe", and both report a missing health element through the TaskResult instead of throwing.
 */
package com.calvavex.wsd.tns.server.device.config;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.server.device.core.HealthElement;
import com.calvavex.wsd.tns.server.device.objects.ManagedDevice;
import com.calvavex.wsd.tns.server.device.objects.MonitoredEndstationIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.util.exception.TaskResult;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EndStationCompiler implements ConfigConstants
{
  /**
   * Cached class object used only to name the logger; classForName fills it on first use.
   */
  static Class endStationCompilerClass;

  private static Logger s_logger = 
    Logger.getLogger((endStationCompilerClass == null ? (endStationCompilerClass = classForName("com.calvavex.wsd.tns.server.device.config.EndStationCompiler")) : endStationCompilerClass).getName());


  /**
   * Compiles an EndStation.
   * @param probeNM a NMModel object representing the probe to which the 
   * EndStation is attached. If probeNM==null, the EndStation is compiled 
   * without a HealthElement.
   * @param port a DRPortInfo object representing the device attached to the 
   * specified probe.
   * @return a ConfigObject representing the EndStation
   */
  public static ConfigObject compileEndStation(NMModel probeNM, 
                                               ManagedDevice probe, 
                                               DRPortInfo port, 
                                               MonitoringType monitoringType, 
                                               TaskResult result)
  {
    HealthElement he = null;
    int unitIndex = 0;
    int portNum = 0;

    // Without a probe model, the health element stays null and the unit and port numbers stay 0,
    // so EndStationPlugin uses its no-probe config files under the models directory.
    if (probeNM != null) {
      he = SDToolkit.getHealthElement(probeNM);

      if (he == null) {
        if (s_logger.isEnabledFor(Level.FATAL)) {
          s_logger.log(Level.FATAL, "Call to get HealthElement returns null");
        }

        // The failure is recorded on the caller's TaskResult and null is returned, so callers must
        // check both; nothing is compiled.
        result.setSuccessful(false);
        result.setFailureID(HealthSourceStateIfc.FAILURE_NO_HEALTH_ELEMENT);

        return null;
      }

      unitIndex = port.getUnitNum();
      portNum = port.getPortNum();
    }

    EndStationPlugin plugin = 
      new EndStationPlugin(he, portNum, port, unitIndex, monitoringType);

    // Setup and set the parent
    ConfigObject coDevice = null;

    // A null probe leaves the plugin without a parent config object.
    if (probe != null) {
      coDevice = ConfigCompiler.createFakeConfigObject(probe);
    }

    plugin.setParent(coDevice);

    // Compile the EndStation ConfigObject
    ConfigObject coES = AbstractPortCompiler.compile(plugin, result);

    return coES;
  }

  public static void constructEndStation(MonitoredEndstationIfc me, 
                                         NMModel probeNM, 
                                         DRPortInfo port, 
                                         ConfigObject coES)
  {
    // Passes a fresh TaskResult that the caller never sees, so any failure from this overload is
    // dropped.
    constructEndStation(me, probeNM, port, coES, new TaskResult());
  }

  public static void constructEndStation(MonitoredEndstationIfc me, 
                                         NMModel probeNM, 
                                         DRPortInfo port, 
                                         ConfigObject coES, 
                                         TaskResult result)
  {
    HealthElement he = null;
    int portNum = 0;
    String portType = null;

    // Setup he, portNum and portType
    if (probeNM != null) {
      he = SDToolkit.getHealthElement(probeNM);

      if (he == null) {
        if (s_logger.isEnabledFor(Level.FATAL)) {
          s_logger.log(Level.FATAL, "Call to get HealthElement returns null");
        }

        result.setSuccessful(false);
        result.setFailureID(HealthSourceStateIfc.FAILURE_NO_HEALTH_ELEMENT);

        return;
      }

      portNum = port.getUnitNum();
      portType = ConfigCompiler.getTypeName(port);
    }

    // Monitors are added to coES first, then the commands in coES are applied to the end station;
    // with no probe model, he and portType are passed as null and portNum as 0.
    ConfigCompiler.addEndStationMonitors(portNum, he, coES, me, portType, 
                                         result);
    ConfigCompiler.applyCommands(coES, me, result);
  }

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked error, so this can be
   * called from a static field initializer.
   */
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
