/*
 * Runs one bulk configuration job for the task scheduler and turns the configuration tool's
 * callbacks into progress updates, a summary report, a published event and transaction log
 * records. startTask resets the per-run state and requests time bomb info, and the reply arrives
 * in handleServerEvent. There the task either stops with a warning event or builds the node list
 * and summary and opens a progress sink. Once that sink finishes, handleFinished registers this
 * object as the tool's sink and starts configuration. The tool's callbacks then fill the
 * per-device progress map and the failed, warned and completed sets, which configurationCompleted
 * reads to close the task, build the report and choose the event type.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.baseapiprivate.datarep.BaseApi_DRItemID;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogFactory;
import com.calvavex.wsd.tns.baseapipublic.transactionlog.BaseApi_TransactionLogInterface;
import com.calvavex.wsd.tns.middleware.events.SimpleProcessingHints;
import com.calvavex.wsd.tns.server.commands.selection.MapDatabaseProvider;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombEvent;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombInterface;
import com.calvavex.wsd.tns.server.commands.timebomb.TimeBombSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFFinishedInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFSinkMultiplexer;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodeItem;
import com.calvavex.wsd.tns.server.framework.datarep.selection.NodePortSelection;
import com.calvavex.wsd.tns.server.framework.datarep.selection.Selection;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.taskscheduler.TSScheduledTask;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskSchedulerInterface;
import com.calvavex.wsd.tns.server.tools.bulkconfig.summary.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.bulkconfig.summary.FeatureSummary;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGenerator;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is the task object that is invoked by the task scheduler
 * API when it is time to run a bulk configuration task.
 * @see TSScheduledTask
 */
public class ConfigurationTask implements ServerEventHandler, CFFinishedInterface, TSScheduledTask, ConfigurationToolSink
{
    public final static String PROGRESS_SINK = "ConfigurationTaskSink";

    private static Logger s_logger = Logger.getLogger(ConfigurationTask.class.getName());
    /**
     * Holds the task's strings and the sizing weight; it is loaded once by the static block, and a
     * load failure is only logged.
     */
    private static ResourceHandler s_rb;

    /**
     * Assigned in startTask and passed to every progress sink call and to the scheduler's
     * taskCompleted.
     */
    private TSTaskID m_id;
    private NodePortSelection m_selection;
    private ConfigurationTemplate m_configuration;
    private ConfigurationTemplateType m_templateType;
    private String m_templateName;
    private boolean m_isScheduled;
    /**
     * Set only by the configurationCancelled callback; when true, configurationCompleted skips the
     * end time, the report and the result event.
     */
    private boolean m_bCancelled;
    /**
     * Maps each DRNodeID to a Double percentage that startedSizing seeds and startedFeature
     * raises, and which completedSizing and completedFeature report.
     */
    private HashMap m_deviceProgress;
    /**
     * Nodes with a device error or a failing feature error; membership makes completedDevice
     * report failure and makes the final event type 2.
     */
    private Set m_failedDevices;
    /**
     * Nodes with non-failing feature errors; they affect the event type only when no node failed.
     */
    private Set m_warnedDevices;
    /**
     * Nodes passed to completedDevice, used as the affected items of the final event.
     */
    private Set m_completedDevices;
    private ConfigurationTaskProgressSinkMux m_sink;
    private ConfigurationSummary m_summary;

    static
    {
        try
        {
            s_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/tools/bulkconfig/task");
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "Error loading resources", e);
            }
        }
    }

    /**
     * Create an instance of this class for the devices to be configured.
     * @param selection the list of devices to configure.
     * @param configuration the configuration template to configure on
     *    devices in <code>selection</code>.
     * @param templateType the type of configuration represented by
     *  this task.
     * @param templateName the name of the template used to configure
     *  devices in the task or <code>null</code> if it is untitled.
     * @param isScheduled <code>true</code> if this task is running
     *  under the task scheduler--otherwise <code>false</code>.
     */
    public ConfigurationTask(Selection selection, ConfigurationTemplate configuration,
        ConfigurationTemplateType templateType, String templateName, boolean isScheduled)
    {
        // The selection is wrapped, then made map independent while the task waits to run;
        // handleServerEvent makes it map dependent again before nodes are looked up.
        m_selection = new NodePortSelection(selection);
        m_configuration = configuration;
        m_templateType = templateType;
        m_isScheduled = isScheduled;

        if (templateName == null)
        {
            m_templateName = s_rb.getString("IDS_UntitledTemplate");
        }
        else
        {
            // Only the last path component is kept, so "/templates/core.cfg" is stored as
            // "core.cfg".
            m_templateName = new File(templateName).getName();
        }

        m_selection.makeMapIndependent(new MapDatabaseProvider());
    }

    /**
     * Start this task for the scheduler using the device selection
     * supplied at creation time.
     * @param id the task ID, needed to tell the scheduler that the
     *   task is completed.
     * @param data miscellaneous data that will be passed to the task
     *   when it starts.
     */
    public void startTask(TSTaskID id, Object data)
    {
        // Every per-run collection and the cancel flag are rebuilt here, so a task that starts
        // again does not carry over results from an earlier run.
        m_id = id;
        m_deviceProgress = new HashMap();
        m_failedDevices = new HashSet();
        m_warnedDevices = new HashSet();
        m_completedDevices = new HashSet();
        m_bCancelled = false;

        try
        {
            TimeBombSrvCommand srvCmd = new TimeBombSrvCommand();
            // This object is passed as the handler, and the real work continues in
            // handleServerEvent when the time bomb reply is delivered.
            srvCmd.getTimeBombInfo(this);
        }
        catch (ServerException e)
        {
            // On failure the error is only logged; no event is published and the scheduler is not
            // told the task completed.
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.error("Unable to obtain timebomb info: ", e);
            }
        }
    }

    /**
     * Receives the reply requested in startTask; the cast assumes every event delivered here is a
     * TimeBombEvent.
     */
    public void handleServerEvent(ServerEvent e)
    {
        TimeBombEvent tbInfo = (TimeBombEvent) e;
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        boolean expired = tbInfo.hasExpired(TimeBombInterface.BASE_PACKAGE_ID);

        if (!expired)
        {
            m_selection.makeMapDependent(new MapDatabaseProvider());

            // Make a list of nodes.  For nodes that are not in the database
            // assign phony information for them.
            DRNodeInfo[] nodeList = makeNodeList(m_selection);

            // The summary is built after makeNodeList, so it sees the synthesized IDs that
            // makeNodeList put into the selection for nodes missing from the database.
            m_summary = new ConfigurationSummary(nodeList,
                m_configuration.getActiveFeatureTemplates(), m_selection);

            CMCommandQueue q = CRController.getController().getSystemQueue();
            m_sink = new ConfigurationTaskProgressSinkMux(cf, q, this);
            // The sink is told that the task started and is then asked to call back when finished;
            // configuration itself begins in handleFinished, not here.
            m_sink.taskStarted(m_id, nodeList, m_templateType, m_isScheduled);
            m_sink.callbackWhenFinished();
        }
        else
        {
            // When expired, event type 3 is published with no report and no affected items, and
            // the task is marked complete without a progress sink being created.
            publishEvent(null, null, 3);
            TSTaskSchedulerInterface taskSch = (TSTaskSchedulerInterface)
                cf.getComponent("com.calvavex.wsd.tns.server.taskscheduler.TSTaskScheduler", false);
            taskSch.taskCompleted(m_id);
        }
    }

    /**
     * Registering under "ConfigurationToolSink" before startConfiguration lets the tool's
     * callbacks reach this object; configurationCompleted unregisters it.
     */
    public void handleFinished(String name)
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        cf.registerSink(this, "ConfigurationToolSink");
        ConfigurationToolInterface cfgTool = (ConfigurationToolInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTool", false);
        cfgTool.startConfiguration(m_selection.getSelection(), m_configuration);
    }

    /**
     * Cancel the task, killing the current operation in progress.
     */
    public void cancelTask()
    {
        // Only asks the tool to cancel; the task learns of the cancel through the
        // configurationCancelled callback.
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        ConfigurationToolInterface cfgTool = (ConfigurationToolInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.tools.bulkconfig.ConfigurationTool", false);
        cfgTool.cancel();
    }

    public void configurationStarted(CFSinkMultiplexer mux)
    {
        Date now = new Date();
        m_summary.setStartTime(now);
    }

    public void startedSizing(CFSinkMultiplexer mux, DRNodeID nodeID)
    {
        // Each device's progress is split into sizingWeight shares for sizing plus one share per
        // active feature, using integer division before the value becomes a Double. With a weight
        // of 2 and 3 features, 100/(3+2) is 20, so sizing counts 40 and each feature adds 20,
        // ending at 100. With a weight of 1 and 2 features, 100/3 is 33, so progress ends at 99.
        int sizingWeight = s_rb.getInteger("IDS_SizingWeight");
        int numFeatures = m_configuration.getActiveFeatureTemplates().length;
        Double sizingProgress =
            new Double(sizingWeight*(100/(numFeatures+sizingWeight)));
        m_deviceProgress.put(nodeID, sizingProgress);
        m_sink.sizingDevice(m_id, nodeID);
    }

    public void completedSizing(CFSinkMultiplexer mux, DRNodeID nodeID)
    {
        // Reports the value stored by startedSizing, which must have run for this node first.
        int progress = ((Double) m_deviceProgress.get(nodeID)).intValue();
        m_sink.deviceProgress(m_id, nodeID, progress);
    }

    public void deviceError(CFSinkMultiplexer mux, DRNodeID nodeID,
        DeviceConfigurationError error)
    {
        // A device level error always counts as a failure for this node.
        m_failedDevices.add(nodeID);
        m_summary.addDeviceError(nodeID, error);
    }

    public void startedFeature(CFSinkMultiplexer mux, DRNodeID nodeID, FeatureTemplate feature)
    {
        int sizingWeight = s_rb.getInteger("IDS_SizingWeight");
        double progress = ((Double) m_deviceProgress.get(nodeID)).doubleValue();
        int numFeatures = m_configuration.getActiveFeatureTemplates().length;
        // The feature's share is added when the feature starts, and completedFeature reports the
        // total.
        progress += (double) (100/(numFeatures+sizingWeight));
        m_deviceProgress.put(nodeID, new Double(progress));
    }

    public void featureError(CFSinkMultiplexer mux, DRNodeID nodeID,
        FeatureTemplate feature, FeatureConfigurationError error)
    {
        // isFailure decides the set; a node can land in both sets if it has both kinds of error.
        if (error.isFailure())
        {
            m_failedDevices.add(nodeID);
        }
        else
        {
            m_warnedDevices.add(nodeID);
        }

        m_summary.addFeatureError(nodeID, feature, error);
    }

    public void completedFeature(CFSinkMultiplexer mux, DRNodeID nodeID, FeatureTemplate feature)
    {
        int progress = ((Double) m_deviceProgress.get(nodeID)).intValue();
        m_sink.deviceProgress(m_id, nodeID, progress);
    }

    public void completedDevice(CFSinkMultiplexer mux, DRNodeID nodeID)
    {
        // Success means no failure was recorded for the node before it completed.
        boolean bSuccess = !m_failedDevices.contains(nodeID);
        m_sink.completedDevice(m_id, nodeID, bSuccess);
        m_completedDevices.add(nodeID);
        addTransactionRecord(nodeID, bSuccess);
    }

    public void configurationCancelled(CFSinkMultiplexer mux)
    {
        m_bCancelled = true;
    }

    public void configurationCompleted(CFSinkMultiplexer mux)
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        // The sink is unregistered and the scheduler and progress sink are told the task is done
        // even when the run was cancelled.
        cf.unregisterSink(this, "ConfigurationToolSink");
        TSTaskSchedulerInterface taskSch = (TSTaskSchedulerInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.taskscheduler.TSTaskScheduler",
            false);
        taskSch.taskCompleted(m_id);
        m_sink.taskCompleted(m_id);

        if (!m_bCancelled)
        {
            Date now = new Date();
            m_summary.setEndTime(now);

            // The report name is looked up by the template type's resource tag; a null name means
            // no report or event, only a logged error.
            String reportName = s_rb.getString("IDS_ReportName_" +
                m_templateType.getResourceTag());

            if (reportName != null)
            {
                ReportGenerator reportGen = new ReportGenerator();
                ReportDescriptor rd = reportGen.getReport(reportName);

                // The report client receives the summary before its table data is requested, so
                // the tables are built from this run's results.
                ConfigurationTaskReporterClient reportClient =
                    (ConfigurationTaskReporterClient) rd.getClientIfc();
                reportClient.setData(m_summary);

                Vector[] tableData = reportClient.getTableData(rd.getId(),
                    rd.getTables(), null);
                GeneratedReport gr = reportGen.generateReport(rd, tableData,
                    0, true, now).m_gr;

                m_sink.reportAvailable(m_id, gr);
                String reportID = gr.getId();

                // Event type 2 is used if any node failed, 1 if there were only warnings, and 0
                // otherwise; publishEvent raises the severity to WARNING only for types 2 and 3.
                if (!m_failedDevices.isEmpty())
                {
                    publishEvent(reportID, m_completedDevices, 2);
                }
                else if (!m_warnedDevices.isEmpty())
                {
                    publishEvent(reportID, m_completedDevices, 1);
                }
                else
                {
                    publishEvent(reportID, m_completedDevices, 0);
                }
            }
            else if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log(Level.ERROR, "No summary report defined for bulk configuration:" +
                    m_templateType.getResourceTag());
            }
        }
    }

    /**
     * Resolves the task's display name from the resource key built with the template type's tag.
     */
    public static String getTaskName(ConfigurationTemplateType templateType)
    {
        return s_rb.getString("IDS_TaskName_" + templateType.getResourceTag());
    }

    /**
     * Looks up each selected node in the map database and returns one DRNodeInfo per item, in
     * selection order. A node that is not found gets a negative ID counting down from -1, named
     * from the item's description. The selection is changed in place, swapping the item for the
     * new ID, but nothing is written to the database. For example, with three items where the
     * second and third are unknown, they get IDs -1 and -2.
     */
    private DRNodeInfo[] makeNodeList(NodePortSelection selection)
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        NodeItem[] deviceItems = selection.getNodeItems();
        ArrayList nodes = new ArrayList(deviceItems.length);
        int nextNodeID = -1;

        for (int i = 0;i < deviceItems.length;i++)
        {
            NodeItem item = deviceItems[i];

            DRNodeID nodeID = (DRNodeID) item.getItemID();
            DRNodeInfo node = (DRNodeInfo) db.getMapItem(nodeID);

            if (node == null)
            {
                // Make a nodeID and put it into the selection, but don't
                // add any information to the database.
                nodeID = new DRNodeID(nextNodeID--);
                node = new DRNodeInfo();
                node.setId(nodeID);
                node.setName(item.getDescription());

                // Now map the node ID to the selection item, changing
                // a node selection into a synthesized node ID.
                selection.remove(item);
                selection.addNode(nodeID);
            }

            nodes.add(node);
        }

        return (DRNodeInfo[]) nodes.toArray(new DRNodeInfo[nodes.size()]);
    }

    /**
     * Builds an event source from the affected items, template name, type, active feature names
     * and report ID, and publishes it with the source's explanation text as processing hints.
     * Types 0 and 1 publish as INFO, and types 2 and 3 as WARNING.
     */
    private void publishEvent(String reportID, Collection affectedItems, int eventType)
    {
        ConfigurationTaskEventSource source = new ConfigurationTaskEventSource();

        String[] features = getFeatureNames(m_configuration.getActiveFeatureTemplates());
        source.construct(affectedItems, m_templateName, m_templateType,
            features, reportID, eventType);
        SimpleProcessingHints hints = new SimpleProcessingHints(
            source.getClientHealthExplainer().getExplainText());
        Severity sev = Severity.INFO;
        if (eventType == 2
            || eventType == 3)
        {
            sev = Severity.WARNING;
        }
        Event event = new Event(source.getEventDescr(),
            sev, source, false);
        event.setResolutionDoesntApply();
        EventServerToolkit.getEventService().publishEvent(event, hints);
    }

    /**
     * Writes one transaction log record per completed device. When the device database returns no
     * entry for the node, nothing is written.
     */
    private void addTransactionRecord(DRNodeID nodeID, boolean success)
    {
        BaseApi_TransactionLogInterface tl =
            BaseApi_TransactionLogFactory.createTransactionLogIfc();
        BaseApi_DBDeviceInterface dev =
            BaseApi_DBFactory.getDatabaseAccess().getDeviceInfo(new BaseApi_DRItemID(nodeID));


        if (dev != null)
        {
            String deviceIP = dev.getIpAddress();
            String deviceName = dev.getDisplayName();
            String statusText = success? s_rb.getString("IDS_Succesful") :
                                         s_rb.getString("IDS_Failed");
            String deviceType = dev.getType();
            // Status 1 goes with the success text and 2 with the failure text; the service code is
            // 110 for SWITCH templates and 111 for any other type.
            int status = success? 1 :
                                  2;
            String featureDetails = "";
            int service = 0;

            if (m_templateType.equals(ConfigurationTemplateType.SWITCH))
            {
                service = 110;
            }
            else
            {
                service = 111;
            }

            // This value is replaced at once; the summary's end time is set only in
            // configurationCompleted, and while it is null the current time is used.
            Date actionEndTime = new Date();
            actionEndTime = m_summary.getEndTime();
            if(actionEndTime == null)
            	actionEndTime = new Date(System.currentTimeMillis());
            String macAddress = dev.getMacAddress();


            FeatureTemplate[] featureList = m_summary.getFeatures();
            // Feature names are joined with "; ", for example "A; B", then prefixed with the
            // IDS_Features text; an empty feature list leaves the details empty.
            for (int i = 0; i < featureList.length; i++)
            {
                featureDetails += m_summary.getFeatureName(featureList[i]);
                if ((i + 1) < featureList.length)
                featureDetails += "; ";
            }
            if (featureDetails.length() > 0)
            {
                featureDetails = s_rb.getString("IDS_Features") + " " + featureDetails;
            }

            // A logging failure is only logged, so device completion and later devices are not
            // interrupted.
            try
            {
                tl.addBulkConfigurationRecord(deviceIP, deviceName, featureDetails,
                    deviceType, status, statusText, service, actionEndTime, macAddress);
            }
            catch (Exception e)
            {
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "Error adding configuration record for device history report: " + e);
                }
            }
        }
    }

    /**
     * Returns display names in the same order as the given templates, one entry per template.
     */
    private String[] getFeatureNames(FeatureTemplate[] features)
    {
        String[] retVal = new String[features.length];

        for (int i = 0;i < features.length;i++)
        {
            FeatureTemplate feature = features[i];
            FeatureSummary summary = FeatureSummary.getFeatureSummary(feature);
            retVal[i] = summary.getFeatureName();
        }

        return retVal;
    }
}
