/*
 * Server command that serves template inventory requests by delegating to a separate inventory
 * component and reporting each outcome to the caller as an event. Each public method records a
 * request code and its arguments in fields, stores the handler in m_cbObj and calls execute().
 * runCommand then switches on the request code to the matching private method. That method calls
 * the component, maps its return value to a success or failure result and sends the event. The
 * fields hold one request at a time, so a new call overwrites the arguments of the previous one.
 */
package com.calvavex.wsd.tns.server.commands.bulkconfig.templateinventory;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateID;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateSummary;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ConfigurationTemplateInventorySrvCommand extends ServerCommand
    implements ConfigurationTemplateInventoryInterface
{
    private static Logger s_logger = Logger.getLogger(ConfigurationTemplateInventorySrvCommand.class.getName());
    
    /**
     * Request codes stored in m_request and matched by runCommand; each public method sets exactly
     * one.
     */
    private static final int GET_SUMMARY          = 0x00;
    private static final int GET_CONFIGURATION    = 0x01;
    private static final int SAVE_CONFIGURATION   = 0x02;
    private static final int DELETE_CONFIGURATION = 0x03;

    private int m_request;
    private String m_name;
    private ConfigurationTemplateType m_configurationType;
    private ConfigurationTemplateID m_id;
    private ConfigurationTemplate m_configuration;
    private com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTemplateInventoryInterface m_templateInv;

    /**
     * Looks up the backing inventory component from the component factory by class name once, at
     * construction, so every request on this instance uses the same component.
     */
    public ConfigurationTemplateInventorySrvCommand()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        m_templateInv = (com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTemplateInventoryInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTemplateInventory", false);
    }

    /**
     * Sets all request state before execute() so that runCommand finds the type and handler it
     * needs.
     */
    public void getSavedConfigurations(ConfigurationTemplateType configurationType, ServerEventHandler eventHandler)
    {
        m_request = GET_SUMMARY;
        m_configurationType = configurationType;
        m_cbObj = eventHandler;
        execute();
    }

    /**
     * Forwards the stored template type to the component and sends the returned summaries. A
     * failure to deliver the event is logged, not propagated to the caller.
     */
    private void doGetSavedConfigurations()
    {
        ConfigurationTemplateSummary[] configList =
            m_templateInv.getSavedConfigurations(m_configurationType);
        ConfigurationListEvent event = new ConfigurationListEvent(configList);
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch(Exception e)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to send configuration list to client. - ", e);
        }
    }

    public void getConfiguration(ConfigurationTemplateID id, ServerEventHandler eventHandler)
    {
        m_request = GET_CONFIGURATION;
        m_id = id;
        m_cbObj  = eventHandler;
        execute();
    }

    private void doGetConfiguration()
    {
        ConfigurationTemplate configuration = m_templateInv.getConfiguration(m_id);
        ServerCmdResult success = ServerCmdResult.getSuccessResult();
        ServerCmdResult fail = ServerCmdResult.getFailureResult();
        // A null template from the component is reported as failure, and the null is still passed
        // in the event.
        ServerCmdResult result = (configuration != null) ? success : fail;
        ConfigurationLoadedEvent event = new ConfigurationLoadedEvent(result, configuration);
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch(Exception e)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to send configuration template to client. - ", e);
        }
    }

    public void saveConfiguration(String name, ConfigurationTemplate configuration, ServerEventHandler eventHandler)
    {
        m_request = SAVE_CONFIGURATION;
        m_name = name;
        m_configuration = configuration;
        m_cbObj = eventHandler;
        execute();
    }

    private void doSaveConfiguration()
    {
        ConfigurationTemplateID id =
            m_templateInv.saveConfiguration(m_name, m_configuration);
        ServerCmdResult success = ServerCmdResult.getSuccessResult();
        ServerCmdResult fail = ServerCmdResult.getFailureResult();
        // The returned identifier decides the result: null means the save produced no stored
        // template, so the event carries failure and a null id.
        ServerCmdResult result = (id != null) ? success : fail;
        ConfigurationSavedEvent event = new ConfigurationSavedEvent(result, id);
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch(Exception e)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to send save configuration event to client. - ", e);
        }
    }

    public void deleteConfiguration(ConfigurationTemplateID id, ServerEventHandler eventHandler)
    {
        m_request = DELETE_CONFIGURATION;
        m_id = id;
        m_cbObj = eventHandler;
        execute();
    }

    private void doDeleteConfiguration()
    {
        boolean bResult =
            m_templateInv.deleteConfiguration(m_id);
        ServerCmdResult success = ServerCmdResult.getSuccessResult();
        ServerCmdResult fail = ServerCmdResult.getFailureResult();
        // The component's boolean is the only outcome signal; the event carries no identifier of
        // the deleted template.
        ServerCmdResult result = (bResult) ? success : fail;
        ConfigurationDeletedEvent event = new ConfigurationDeletedEvent(result);
        try
        {
            m_cbObj.handleServerEvent(event);
        }
        catch(Exception e)
        {
            if(s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Failed to send delete configuration event to client. - ", e);
        }
    }

    /**
     * Runs the request recorded by the last public call, so the fields set by that call must still
     * hold its arguments when this runs.
     */
    public void runCommand()
    {
        switch(m_request)
        {
            case GET_SUMMARY:
                doGetSavedConfigurations();
                break;
            case GET_CONFIGURATION:
                doGetConfiguration();
                break;
            case SAVE_CONFIGURATION:
                doSaveConfiguration();
                break;
            case DELETE_CONFIGURATION:
                doDeleteConfiguration();
                break;
            default:
                // Reached only if m_request holds a value that none of the public methods sets.
                throw new Error("Unrecognised request state");
        }
    }
}
