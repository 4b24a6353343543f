/*
 * Server command that carries out the bulk configuration requests. Each public entry point stores
 * its arguments and a request code in fields and calls execute, and runCommand dispatches on that
 * code to the matching private worker. A configuration request becomes a ConfigurationTask on the
 * task scheduler, and the new task ID is sent back to the client. A device-support query fans out
 * one getConfigurationSupport call per node to the configuration tool, which answers through
 * handleConfigurationToolSupportEvent. The result sets and a counter travel in the callback data,
 * and the client gets a ConfigurationDeviceSupportEvent once the counter of outstanding answers
 * reaches zero.
 */
package com.calvavex.wsd.tns.server.commands.bulkconfig;

import com.calvavex.wsd.tns.server.core.ServerCommand;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.taskscheduler.TSSchedule;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskSchedulerInterface;
import com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTask;
import com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationToolInterface;
import com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationToolSupportEvent;
import com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationToolSupportInterface;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ConfigurationSrvCommand extends ServerCommand implements ConfigurationInterface, ConfigurationToolSupportInterface
{
    private static Logger s_logger = Logger.getLogger(ConfigurationSrvCommand.class.getName());

    /**
     * Request codes stored in m_request; runCommand throws an Error for any other value.
     */
    private static final int SCHEDULE_CONFIGURATION = 0;
    private static final int GET_SUPPORTED_DEVICES = 1;

    /**
     * Set by each entry point before execute; a later call overwrites it and the argument fields
     * below, so one instance holds one request at a time.
     */
    private int m_request;

    private Selection m_selection;
    private ConfigurationTemplate m_configuration;
    private ConfigurationTemplateType m_templateType;
    private String m_templateName;
    private Date m_startDate;

    private DRNodeID[] m_nodeIDs;
    private FeatureTemplate[] m_features;

    private DBDatabaseAccessInterface m_db;
    private TSTaskSchedulerInterface m_ts;
    private ConfigurationToolInterface m_cti;

    /**
     * Resolves the three collaborators once, by implementation class name, through
     * CFComponentFactory.
     */
    public ConfigurationSrvCommand()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();

        m_db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        m_cti = (ConfigurationToolInterface)cf.getComponent("com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTool", false);
        m_ts = (TSTaskSchedulerInterface)cf.getComponent("com.calvavex.wsd.tns.server.taskscheduler.TSTaskScheduler", false);
    }

    public void startConfiguration(Selection mapSelection,
                                   ConfigurationTemplate configuration,
                                   ConfigurationTemplateType templateType,
                                   String templateName,
                                   ServerEventHandler eventHandler)
    {
        // A null start date makes doScheduleConfiguration use the current time and leave the task
        // not flagged as scheduled.
        scheduleConfiguration(null, mapSelection, configuration, templateType, templateName, eventHandler);
    }

    public void scheduleConfiguration(Date startDate,
                                      Selection mapSelection,
                                      ConfigurationTemplate configuration,
                                      ConfigurationTemplateType templateType,
                                      String templateName,
                                      ServerEventHandler eventHandler)
    {
        m_request = SCHEDULE_CONFIGURATION;
        m_startDate = startDate;
        m_selection = mapSelection;
        m_configuration = configuration;
        m_templateType = templateType;
        m_templateName = templateName;
        // Handler that receives the ConfigurationTaskEvent when the worker runs.
        m_cbObj = eventHandler;

        // The stored fields are read by doScheduleConfiguration when runCommand dispatches
        // SCHEDULE_CONFIGURATION.
        execute();
    }

    private void doScheduleConfiguration()
    {
        String taskName = ConfigurationTask.getTaskName(m_templateType);
        Date date;
        int priority;
        boolean isScheduled;

        // With a start date, the task is flagged as scheduled and given priority 4000. Without
        // one, it is stamped with the current time, given priority -1 and not flagged. For
        // example, startConfiguration passes null, so its calls always take the else branch.
        if(m_startDate != null)
        {
            date = m_startDate;
            priority = 4000;
            isScheduled = true;
        }
        else
        {
            date = new Date();
            priority = -1;
            isScheduled = false;
        }

        // Schedule the task

        ConfigurationTask task = new ConfigurationTask(m_selection, m_configuration, m_templateType, m_templateName, isScheduled);
        
        // The task goes on this command's queue under a name derived from the template type; the
        // returned ID is wrapped in the event sent to the client.
        TSTaskID taskID = m_ts.scheduleTask(task, m_queue, taskName, new TSSchedule(date), priority, null);

        // Send event to client
        ConfigurationTaskEvent result = new ConfigurationTaskEvent(taskID);
        // A failure to notify the client is only logged; the task stays scheduled.
        try
        {
            m_cbObj.handleServerEvent(result);
        }
        catch(Exception e)
        {
            if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to send configuration support event to client. - ", e);
        }
    }

    public void getSupportedDevices(DRNodeID[] nodeIDs,
                                    FeatureTemplate[] features,
                                    ServerEventHandler eventHandler)
    {
        m_request = GET_SUPPORTED_DEVICES;
        m_nodeIDs = nodeIDs;
        m_features = features;
        m_cbObj = eventHandler;

        // The fields are read by doGetSupportedDevices when runCommand dispatches
        // GET_SUPPORTED_DEVICES.
        execute();
    }

    private void doGetSupportedDevices()
    {
        Set requestedIDs = new HashSet();
        Set softwareSupported = new HashSet();
        Set hardwareSupported = new HashSet();

        // With no node IDs, no tool callbacks would arrive to trigger the reply, so the empty
        // result is sent directly. A null array throws NullPointerException here.
        if(m_nodeIDs.length > 0)
        {
            // The counter starts at the number of nodes, and each callback decrements it. For
            // three nodes it goes 3, 2, 1, 0, and the reply is sent on the third callback.
            OutstandingRequestCounter reqCounter = new OutstandingRequestCounter(m_nodeIDs.length);
            // The order of this array is a contract with handleConfigurationToolSupportEvent,
            // which reads it back by index 0 to 3. All nodes of one query share the same sets and
            // counter.
            Object[] cbData = new Object[]{requestedIDs, softwareSupported, hardwareSupported, reqCounter};

            for(int i = 0; i < m_nodeIDs.length; ++i)
            {
                // Each node ID is resolved to its map item from the database and cast to
                // DRNodeInfo. The tool call passes this object as the callback target, with cbData
                // attached.
                DRNodeInfo node = (DRNodeInfo)m_db.getMapItem(m_nodeIDs[i]);

                m_cti.getConfigurationSupport(this, m_queue, cbData, node, m_db, m_features);
            }
        }
        else
        {
            // Send result to client
            ConfigurationDeviceSupportEvent result = new ConfigurationDeviceSupportEvent(requestedIDs,
                                                                                         softwareSupported,
                                                                                         hardwareSupported);
            try
            {
                m_cbObj.handleServerEvent(result);
            }
            catch(Exception e)
            {
                if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to send configuration support event to client. - ", e);
            }
        }
    }

    public void handleConfigurationToolSupportEvent(ConfigurationToolSupportEvent event)
    {
        // Unpacks the callback data in the exact order that doGetSupportedDevices built it.
        Object[] cbData = (Object[])event.getData();
        Set requestedIDs = (Set)cbData[0];
        Set softwareSupported = (Set)cbData[1];
        Set hardwareSupported = (Set)cbData[2];
        OutstandingRequestCounter reqCounter = (OutstandingRequestCounter)cbData[3];

        DRNodeInfo node = event.getNode();
        int supportLevel = event.getSupport();

        // The cases fall through on purpose, so each level also records every weaker one.
        // SUPPORTED adds the node to all three sets, UNSUPPORTED_SOFTWARE adds it to hardware and
        // requested, and UNSUPPORTED_HARDWARE adds it to requested only. Every answered node
        // therefore lands in requestedIDs, which lets the event's queries accept it.
        switch(supportLevel)
        {
            case ConfigurationToolInterface.SUPPORTED:
            {
                softwareSupported.add(node.getId());
                // Fall straight through here. Don't add break :)
            }
            case ConfigurationToolInterface.UNSUPPORTED_SOFTWARE:
            {
                hardwareSupported.add(node.getId());
                // Fall straight through here. Don't add break :)
            }
            case ConfigurationToolInterface.UNSUPPORTED_HARDWARE:
            {
                requestedIDs.add(node.getId());
            }
            break;

            default:
                // An unknown level throws before the counter is decremented, so that node's answer
                // never counts toward the reply.
                throw new Error("Unrecognised support level: " + supportLevel);
        }

        reqCounter.decrement();

        // The reply is sent once the count is at or below zero; until then, results accumulate in
        // the sets carried by the callback data.
        if(!reqCounter.isOutstandingRequest())
        {
            // Send result to client
            ConfigurationDeviceSupportEvent result = new ConfigurationDeviceSupportEvent(requestedIDs,
                                                                                         softwareSupported,
                                                                                         hardwareSupported);
            try
            {
                // A failed delivery is only logged and is not retried.
                m_cbObj.handleServerEvent(result);
            }
            catch(Exception e)
            {
                if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Failed to send configuration support event to client. - ", e);
            }
        }
    }

    public void runCommand()
    {
        // Dispatches on the request code left by the most recent entry-point call.
        switch(m_request)
        {
            case SCHEDULE_CONFIGURATION:
                doScheduleConfiguration();
                break;

            case GET_SUPPORTED_DEVICES:
                doGetSupportedDevices();
                break;

            default:
                throw new Error("Unrecognised request state");
        }
    }

    /**
     * Tracks how many tool answers are still expected for one support query; a fresh instance is
     * made for each query and travels in its callback data.
     */
    private class OutstandingRequestCounter
    {
        private int m_reqs;

        public OutstandingRequestCounter(int initialRequests)
        {
            m_reqs = initialRequests;
        }

        public void increment()
        {
            ++m_reqs;
        }

        public void decrement()
        {
            --m_reqs;
        }

        public boolean isOutstandingRequest()
        {
            // True while answers remain; a count of zero or less means every expected answer has
            // arrived.
            return (m_reqs > 0);
        }


    }
}
