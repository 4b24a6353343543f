package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;

/**
 * Definition of the bulk configuration tool.
 *
 * This tool is responsible for bulk configuration of similar devices on the network.
 * The tool follows the standard startup/progress/finish paradigm.
 *
 */

public interface ConfigurationToolInterface extends CFComponent
{
  /**
   * Values representing status for requesting feature support.
   */
  int SUPPORTED = 0;
  /**
   * Support results are plain int codes compared by value. SUPPORTED is 0 and each failure cause
   * has its own nonzero code, so these values must stay distinct.
   */
  int UNSUPPORTED_SOFTWARE = 1;
  /**
   * A hardware shortfall is reported separately from a software one, so callers can tell the two
   * causes apart.
   */
  int UNSUPPORTED_HARDWARE = 2;

  /**
   * Name of this component.
   */
  String NAME = "com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTool";

  /**
   * Name of progress sink.
   */
  String PROGRESS_SINK="ConfigurationToolSink";


  /**
   * Start applying the given configuration template to the given devices.
   *
   * @param deviceList the list of devices to configure
   * @param config the configuration template to perform
   */
  public void startConfiguration( Selection deviceList, ConfigurationTemplate config );


  /**
   * Cancel the currently running configuration.
   */
  public void cancel();


  /**
   * Get the support information for a feature configuration template.
   *
   * @param sink the sink to return support values to
   * @param commandQueue the command queue to use for performing commands
   * @param context the context to use for subscription
   * @param nodeInfo the info of the node in question
   * @param dbAccess the database access to use
   * @param templates the set of templates that the user has specified for this feature
   */
  public void getConfigurationSupport(ConfigurationToolSupportInterface sink,
                                      CMCommandQueue commandQueue, Object context,
                                      DRNodeInfo nodeInfo,
                                      DBDatabaseAccessInterface dbAccess,
                                      FeatureTemplate[] templates);
}
