/*
 * Contract for listing, loading, saving and deleting configuration templates. None of the methods
 * return data directly. Each result is delivered as an event to the supplied ServerEventHandler: a
 * ConfigurationListEvent, ConfigurationLoadedEvent, ConfigurationSavedEvent or
 * ConfigurationDeletedEvent respectively.
 */
package com.calvavex.wsd.tns.server.commands.bulkconfig.templateinventory;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;

public interface ConfigurationTemplateInventoryInterface extends ServerCmdInterface
{
    /**
     * Fully qualified name of the class in this package that implements this contract.
     */
    public final static String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.bulkconfig.templateinventory.ConfigurationTemplateInventorySrvCommand";

    public void getSavedConfigurations(ConfigurationTemplateType configurationType, ServerEventHandler eventHandler)
        throws ServerException;

    public void getConfiguration(ConfigurationTemplateID id, ServerEventHandler eventHandler)
        throws ServerException;

    public void saveConfiguration(String name, ConfigurationTemplate configuration, ServerEventHandler eventHandler)
        throws ServerException;

    public void deleteConfiguration(ConfigurationTemplateID id, ServerEventHandler eventHandler)
        throws ServerException;
}
