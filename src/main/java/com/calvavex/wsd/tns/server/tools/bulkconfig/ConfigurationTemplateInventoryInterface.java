package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateSummary;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;

/**
 * Callers obtain this through the component factory under NAME and release it with
 * dereferenceComponent. Failures show up as null or false returns, not exceptions. Ids are only
 * meaningful to the inventory that issued them.
 */
public interface ConfigurationTemplateInventoryInterface extends CFComponent
{
  /**
   * Name for component factory lookup.
   */
  String NAME = "com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTemplateInventory";

  /**
   * Return a list of available saved bulk configurations.
   *
   * @param type the type of configurations to return
   * @return an array of configuration summaries
   */
  ConfigurationTemplateSummary[] getSavedConfigurations(ConfigurationTemplateType type);


  /**
   * Return the actual template for the given id.
   *
   * @param id the id of the configuration file to load
   * @return the loaded configuration template, null if error
   */
  ConfigurationTemplate getConfiguration(ConfigurationTemplateID id);


  /**
   * Save the given configuration to a file with the given name.
   *
   * @param name the name to save the template as
   * @param configuration the configuration template to save
   * @return the ConfigurationTemplateID of the saved template, null if error
   */
  ConfigurationTemplateID saveConfiguration(String name, ConfigurationTemplate configuration);


  /**
   * Delete the configuration associated with the given id
   *
   * @param id the id of the configuration file to delete
   * @return true if successful
   */
  boolean deleteConfiguration(ConfigurationTemplateID id);

}
