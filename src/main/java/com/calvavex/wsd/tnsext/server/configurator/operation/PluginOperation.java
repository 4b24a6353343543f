package com.calvavex.wsd.tnsext.server.configurator.operation;

import com.calvavex.wsd.tnsext.server.configurator.entity.AgentPlugin;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginInterface;

/**
 *
 * <p>Title: PluginOperation.java</p>
 * <p>Description:</p>
 * <p>This is an operation class using plugins, acting as an interface between the plugin
 * and the Operation stuff (errors, OperationListeners).</p>
 */
public class PluginOperation extends EntityOperation implements ProgressListener
{
    /**
     * Runs one AgentPlugin; FeatureOperation counts it as a single entity.
     */
    protected AgentPlugin m_agentPlugin;
    protected AgentPluginInterface m_pluginInterface;

    /**
     * @param ap The AgentPlugin to use
     * @param dev The Device on which the plugin will be executed
     * @param opType The operation type the plugin is dealing with
     */
    public PluginOperation(AgentPlugin ap, Device dev, int opType)
    {
        super(dev, opType);
        m_agentPlugin = ap;
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#getData()
     * Returns nothing, returns null always
     */
    public Object getData()
    {
        return null;
    }

    public AgentPlugin getPlugin()
    {
        return m_agentPlugin;
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#cancel()
     * Cancels this operation - this involves warning the AgentPlgn
     * that it should exit as soon as possible
     */
    public void cancel()
    {
        super.cancel();
        AgentPluginInterface pluginInterface = m_pluginInterface;
        if (pluginInterface != null)
        {
            pluginInterface.cancel();
        }
    }

    /**
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.Operation#execute()
     * Encapsulates associated error handling between the plugin and the operation
     * mechanisms.  This function will BLOCK, so it should be executed in its own
     * thread.
     */
    public void execute()
    {
        // Fetched per run and cleared at the end, so cancel() reaches the plugin only while
        // execute() is running.
        m_pluginInterface = m_agentPlugin.getAgentPluginInterface();
        if (m_pluginInterface == null)
        {
            // Returns without firing any started, completed or cancelled event.
            return;
        }

        if (isCancelled())
        {
            fireOperationCancelled();
            return;
        }
        // Added only after the cancel check, so progress is forwarded only during an actual run.
        m_pluginInterface.addProgressListener(this);

        fireOperationStarted();
        try
        {
            if (m_opType == GET)
            {
                m_pluginInterface.doGet(m_device);
            
                // Plugin data is refreshed only when doGet did not throw.
                m_agentPlugin.updateData();
            }
            else if (m_opType == SET)
            {
                m_pluginInterface.doSet(m_device);
            }
            else if (m_opType == SETUP)
            {
                m_pluginInterface.doSetup(m_device);
            }
            else
            {
                // Any other type is reported as a general error rather than thrown.
                m_error = true;
                m_errorDescr = "PluginOperation: invalid operation type " + m_opType;
                m_errorCode = OP_ERR_GENERAL;
            }
        }
        catch (AgentPluginException e)
        {
            m_error = true;
            m_errorDescr = e.getReason();
            // map the plugin error code to an operation error code
            switch (e.getErrorCode())
            {
                case AgentPluginException.PLUGIN_ERR_GENERAL:
                    m_errorCode = Operation.OP_ERR_GENERAL;
                    break;
                case AgentPluginException.PLUGIN_ERR_TIMEOUT:
                    m_errorCode = Operation.OP_ERR_TIMEOUT;
                    break;
                case AgentPluginException.PLUGIN_ERR_TFTP_PORT_FAIL:
                    m_errorCode = Operation.OP_ERR_TFTP_PORT_FAIL;
                    break;
                default:
                    m_errorCode = Operation.OP_ERR_UNKNOWN;
                    break;
            }
        }
        // Reached after a plugin failure as well, since that exception is caught above.
        m_pluginInterface.removeProgressListener(this);
        if (m_pluginInterface.thereWereWarnings())
        {
            // Replaces this operation's warning list with the plugin's.
            m_warningList = m_pluginInterface.getWarnings();
        }
        // A cancel during the run reports cancelled instead of completed, even if the plugin
        // finished.
        if (m_cancelled)
        {
            fireOperationCancelled();
        }
        else
        {
            fireOperationCompleted();
        }
        m_pluginInterface = null;
    }

    /*
     * @see com.calvavex.wsd.tnsext.server.configurator.operation.ProgressListener#progressUpdate(ProgressEvent)
     */
    public void progressUpdate(ProgressEvent event)
    {
        // pass the event on to the operation listeners
        fireOperationProgress(event);
    }
}
