package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateSummary;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;

/**
 * The ConfigurationInventoryWrapper wraps the ConfigurationInventory object
 * in order to provide access to it in a managed fashion.
 *
 * Access is made on a per action basis:
 *
 * <code>
 *   // just how its done
 *   CFComponentFactory cf = CFComponentFactory.getComponentFactory();
 *
 *   // get it, its like getting a File object
 *   ConfigurationTemplateInventoryInterface cti = (ConfigurationTemplateInventoryInterface)
 *      cf.referenceComponent(ConfigurationTemplateInventoryInterface.class,
 *      ConfigurationTemplateInventoryInterface.NAME, this );
 *
 *    // do some action here
 *    ...
 *
 *    // when done, just release it here
 *    cf.dereferenceComponent( ConfigurationTemplateInventoryInterface.NAME, this );
 * </code>
 *
 */
public class ConfigurationTemplateInventoryWrapper extends CFComponentWrapper implements ConfigurationTemplateInventoryInterface
{
  /**
   * Constructor
   */
  ConfigurationTemplateInventoryWrapper( CFRef ref, CFComponent component )
  {
    // The component must be a ConfigurationTemplateInventory. The forwarding methods cast
    // m_component and would throw ClassCastException for anything else.
    super( ref, component );
  }

  /**
   * See ConfigurationTemplateInventory.getSavedConfigurations()
   */
  public ConfigurationTemplateSummary[] getSavedConfigurations(ConfigurationTemplateType configurationType)
  {
    // Every call goes straight to the shared inventory, so all wrappers see the same cache and
    // files.
    return (((ConfigurationTemplateInventory)m_component).getSavedConfigurations(configurationType));
  }


  /**
   * See ConfigurationTemplateInventory.getConfiguration()
   */
  public ConfigurationTemplate getConfiguration(ConfigurationTemplateID id)
  {
    return (((ConfigurationTemplateInventory)m_component).getConfiguration(id));
  }


  /**
   * See ConfigurationTemplateInventory.saveConfiguration()
   */
  public ConfigurationTemplateID saveConfiguration(String name, ConfigurationTemplate configuration)
  {
    return (((ConfigurationTemplateInventory)m_component).saveConfiguration(name, configuration));
  }


  /**
   * See ConfigurationTemplateInventory.deleteConfiguration()
   */
  public boolean deleteConfiguration(ConfigurationTemplateID id)
  {
    return (((ConfigurationTemplateInventory)m_component).deleteConfiguration(id));
  }


  /**
   * See ConfigurationTemplateInventory.shutdown()
   */
  public void shutdown()
  {
    // Forwarding shutdown lets the inventory write its cache if it is dirty.
    m_component.shutdown();
  }


  /**
   * See CFComponentWrapper.getComponent()
   */
  public CFComponent getComponent()
  {
    // For the inventory this yields a fresh wrapper around the same component and the same
    // reference count.
    return m_component.getComponent();
  }

}
