package com.calvavex.wsd.tns.client.dialogs.bulkconfig.progress;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.sinks.AbstractClientSink;
import com.calvavex.wsd.tns.server.commands.bulkconfig.progress.AcknowledgeEventInterface;
import com.calvavex.wsd.tns.server.commands.bulkconfig.progress.ConfigurationDeviceCompletedEvent;
import com.calvavex.wsd.tns.server.commands.bulkconfig.progress.ConfigurationDeviceProgressEvent;
import com.calvavex.wsd.tns.server.commands.bulkconfig.progress.ConfigurationDeviceSizingEvent;
import com.calvavex.wsd.tns.server.commands.bulkconfig.progress.ConfigurationProgressSinkHandlerInterface;
import com.calvavex.wsd.tns.server.commands.bulkconfig.progress.ConfigurationTaskCompletedEvent;
import com.calvavex.wsd.tns.server.commands.bulkconfig.progress.ConfigurationTaskReportEvent;
import com.calvavex.wsd.tns.server.commands.bulkconfig.progress.ConfigurationTaskStartedEvent;
import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ConfigurationTemplateType;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.SafeDialogLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class: com.calvavex.wsd.tns.client.dialogs.bulkconfig.progress.ConfigurationProgressSink
 * 
 * The ConfigurationProgressSink provides information sent from the server 
 * to the client in relation to a bulk configuration task.  Once the server 
 * sends an event to this sink, it is up to the specific event handler to 
 * process the information and do what it has to do.  
 * 
 * The following events are handled:
 * 
 * ConfigurationTaskStartedEvent - Fired when a task has been started.
 * ConfigurationDeviceSizingEvent - Fired when a device is about to start
 *                                  being configured.
 * ConfigurationDeviceProgressEvent - Fired with the percentage to which a
 *                                    device has been configured.
 * ConfigurationDeviceCompletedEvent - Fired when a device has been completed,
 *                                     successfully or not.
 * ConfigurationTaskCompletedEvent - Fired when the task has completed and the
 *                                   configuration summary report is being built.
 * ConfigurationTaskReportEvent - Fired once the report has been generated.  The
 *                                report is attached on this event.
 */ 
public class ConfigurationProgressSink extends AbstractClientSink {

    /**
     * Logging
     */
    private static Logger s_logger = Logger.getLogger(ConfigurationProgressSink.class.getName());

    /**
     * Resource bundle names for the various configuration dialogs.
     */ 
    public static final String RES_SWITCH_PROGRESS = "com/calvavex/wsd/tns/client/dialogs/bulkconfig/progress/SwitchConfigurationProgress";
    private static final String RES_PORT_PROGRESS  = "com/calvavex/wsd/tns/client/dialogs/bulkconfig/progress/SwitchPortConfigurationProgress";
    private static final String RES_SWITCH_SUMMARY = "com/calvavex/wsd/tns/client/dialogs/bulkconfig/progress/SwitchConfigurationSummary";
    private static final String RES_PORT_SUMMARY   = "com/calvavex/wsd/tns/client/dialogs/bulkconfig/progress/SwitchPortConfigurationSummary";

    /**
     * Map of TS Task IDs -> TaskProgressHandler.
     */ 
    private HashMap m_taskProgressMap;

    /**
     * Handle to the client's BVC Frame
     */ 
    private BVCFrame m_bvcFrame;

    /**
     * Register ourselves
     * 
     * @see com.calvavex.wsd.tns.client.sinks.AbstractClientSink#register(ServerSession, BVCFrame)
     */
    public void register(ServerSession server, BVCFrame clientFrame) {
        // Registering again starts an empty map, so any handlers tracked before are dropped.
        m_bvcFrame = clientFrame;
        m_taskProgressMap = new HashMap();

        try {
            ConfigurationProgressSinkHandlerInterface registerSinkCmd = (ConfigurationProgressSinkHandlerInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.bulkconfig.progress.ConfigurationProgressSrvCommand");
            // If registration fails, the error is only logged and this sink receives no events.
            registerSinkCmd.registerSink(this);
        } catch (ServerException e) {
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "ConfigurationProgressSink (Remote Exception): Unable to register sink.", e);
            }
        }
    }

    /**
     * Called by the server back to the client to broadcast an event.
     * 
     * Each event carries a Task ID.  Each task has a TaskProgressHandler object
     * associated with it, which contains the methods to handle the different
     * types of possible events.  Since each event is identified by a task ID,
     * we can simply hand it to the matching handler.
     * 
     * @see com.calvavex.wsd.tns.client.sinks.AbstractClientSink#handleServerRequest(com.calvavex.wsd.tns.server.core.ServerEvent, ServerCmdInterface)
     */
    public void handleServerRequest(ServerEvent request, ServerCmdInterface cmd) {

        try {

            // Every branch acknowledges only after its handler returns. Most handlers just queue
            // work with invokeLater, so an acknowledgement means the UI update is queued, not yet
            // shown. An event of any other type is ignored and never acknowledged.
            if (request instanceof ConfigurationTaskStartedEvent) {
                ConfigurationTaskStartedEvent event = (ConfigurationTaskStartedEvent) request;
                TaskProgressHandler handler = new TaskProgressHandler();

                TSTaskID taskID = event.getTaskID();        // We need to add on the task progress handler to our hashmap
                // The handler is stored before the started event is handled. Later events for this
                // task ID look it up here.
                m_taskProgressMap.put(taskID, handler);

                handler.handleTaskStartedEvent(event);
                ((AcknowledgeEventInterface) cmd).acknowledgeEvent();

            } else if (request instanceof ConfigurationDeviceSizingEvent) {
                ConfigurationDeviceSizingEvent event = (ConfigurationDeviceSizingEvent) request;
                // Sizing, progress and completion events rely on an earlier started event having
                // registered the same task ID.
                TaskProgressHandler handler = (TaskProgressHandler) m_taskProgressMap.get(event.getTaskID());
                handler.handleDeviceSizingEvent(event);
                ((AcknowledgeEventInterface) cmd).acknowledgeEvent();

            } else if (request instanceof ConfigurationDeviceProgressEvent) {
                ConfigurationDeviceProgressEvent event = (ConfigurationDeviceProgressEvent) request;
                TaskProgressHandler handler = (TaskProgressHandler) m_taskProgressMap.get(event.getTaskID());
                handler.handleDeviceProgressEvent(event);
                ((AcknowledgeEventInterface) cmd).acknowledgeEvent();

            } else if (request instanceof ConfigurationDeviceCompletedEvent) {
                ConfigurationDeviceCompletedEvent event = (ConfigurationDeviceCompletedEvent) request;
                TaskProgressHandler handler = (TaskProgressHandler) m_taskProgressMap.get(event.getTaskID());
                handler.handleDeviceCompletedEvent(event);
                ((AcknowledgeEventInterface) cmd).acknowledgeEvent();

            } else if (request instanceof ConfigurationTaskCompletedEvent) {
                ConfigurationTaskCompletedEvent event = (ConfigurationTaskCompletedEvent) request;
                TaskProgressHandler handler = (TaskProgressHandler) m_taskProgressMap.get(event.getTaskID());
                handler.handleTaskCompletedEvent(event);
                ((AcknowledgeEventInterface) cmd).acknowledgeEvent();

            } else if (request instanceof ConfigurationTaskReportEvent) {
                ConfigurationTaskReportEvent event = (ConfigurationTaskReportEvent) request;

                TSTaskID taskID = event.getTaskID();                        // The task is done, so its handler is removed
                // The report event is the last event for a task. Any event for this ID after this
                // point finds no handler.
                TaskProgressHandler handler = (TaskProgressHandler) m_taskProgressMap.remove(taskID);

                handler.handleTaskReportEvent(event);
                ((AcknowledgeEventInterface) cmd).acknowledgeEvent();
            }

        } catch (ServerException e) {
            // The ServerException may come from acknowledgeEvent() or from a handler. It is only
            // logged, and no further branch runs for that event.
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, "ConfigurationProgressSink (Remote Exception): Unable to acknowledge event", e);
            }
        }

    }

    /**
     * For every task configured on the server, we need to keep 
     * track of the progress of it.  We use the task progress
     * handler to do this.  As discussed above, we keep a hashmap
     * for the task progress handlers, with each task identified simply
     * by the task ID of the task on the server.
     */
    private class TaskProgressHandler {

        /**
         * Type of task which we're executing
         */ 
        private ConfigurationTemplateType m_type;

        /**
         * Progress dialog and it's indices for the given devices.  Each device is identified 
         * by it's node ID.  The index is gotten once, from the TaskStartedEvent, by the 
         * server, and is used as the item index in the progress dialog.
         */ 
        ConfigurationProgressDialog m_progressDialog;
        /**
         * This list is parallel to the dialog's device names: the same position holds the same
         * device. Node IDs are matched with equals() to find a device's item index.
         */
        List m_nodeIDs;

        /**
         * Summary data used to create the summary dialog
         */ 
        ConfigurationSummaryData m_summaryData;

        /**
         * Handles the initial start of a task.  We have to set up this progress handler with the 
         * required task data:
         * 
         * - List of devices (and their respective index)
         * - Type of configuration
         * - Dialog resource bundles
         * - Whether scheduled (show dialog immediately iconified in this case)
         * 
         * Then we create the dialog and show it.
         * @param event
         */
        private void handleTaskStartedEvent(ConfigurationTaskStartedEvent event) {
            // The order of the nodes in the event fixes the item index of each device in the
            // dialog.
            DRNodeInfo[] nodeInfos = event.getNodes();
            List devNames = new ArrayList(nodeInfos.length);
            m_nodeIDs = new ArrayList(nodeInfos.length);

            for (int i=0; i<nodeInfos.length; i++) {
                devNames.add(nodeInfos[i].getDisplayName());
                m_nodeIDs.add(nodeInfos[i].getId());
            }

            m_type = event.getTemplateType();
            // The summary's device total is the number of nodes in the started event. failDevice()
            // cannot count past it.
            m_summaryData = new ConfigurationSummaryData(m_type, m_nodeIDs.size());

            String resource = "";

            // The progress resource bundle is chosen by template type. Only SWITCH and SWITCH_PORT
            // are mapped here.
            if (m_type.equals(ConfigurationTemplateType.SWITCH)) {
                resource = RES_SWITCH_PROGRESS;
            } else if (m_type.equals(ConfigurationTemplateType.SWITCH_PORT)) {
                resource = RES_PORT_PROGRESS;
            }

            // Scheduled tasks open the dialog minimised.
            boolean startMinimised = event.isScheduledTask();
            m_progressDialog = new ConfigurationProgressDialog(m_bvcFrame, devNames, resource, startMinimised);
            // initDialog() must run before the dialog is handed to the launcher.
            m_progressDialog.initDialog();
            SafeDialogLauncher.launchDialog(m_bvcFrame, m_progressDialog);
        }

        /**
         * Called from the server before a device is configured.  Based on the
         * node ID given, we can find its corresponding progress dialog item index,
         * and so set it's status and progress bar to zero.
         * 
         * @param event
         */ 
        private void handleDeviceSizingEvent(ConfigurationDeviceSizingEvent event) {
            // The index is resolved on the calling thread and captured as a final for the Swing
            // task.
            final int index = (m_nodeIDs.indexOf(event.getNodeID()));
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // A sizing event is the only event that moves the dialog to another device.
                    // The overall bar treats every lower index as done, so it rises smoothly only
                    // when devices are handled in list order.
                    m_progressDialog.setCurrentItem(index);
                    m_progressDialog.setDeviceStatus(ConfigurationProgressDialog.STATUS_SIZING);

                }});
        }

        /**
         * Handles device progress events received during a task.  We must set the status
         * for the given device and update the progress bar with the given percentage 
         * complete.  The device index is taken care of by other events.
         */ 
        private void handleDeviceProgressEvent(ConfigurationDeviceProgressEvent event) {
            // A progress event carries no node ID. It applies to whichever device the last sizing
            // event selected.
            final int percentComplete = event.getPercentComplete();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    m_progressDialog.setDeviceStatus(ConfigurationProgressDialog.STATUS_CONFIGURING);
                    m_progressDialog.setDeviceProgress(percentComplete);

                }});
        }

        /**
         * Handles the completion of a device during a task.  The returned
         * result should be parsed and then the status of the given device 
         * should be SUCCESS or FAILED.
         */ 
        private void handleDeviceCompletedEvent(ConfigurationDeviceCompletedEvent event) {
            // The result is read on the calling thread. Only the primitive outcome is passed to
            // the Swing task.
            final boolean bSuccess = event.m_result.opSuccessful();

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (bSuccess) {
                        m_progressDialog.setDeviceStatus(ConfigurationProgressDialog.STATUS_SUCCESS);
                    } else {
                        m_progressDialog.setDeviceStatus(ConfigurationProgressDialog.STATUS_FAILED);
                        // failDevice() stops counting at the total device count. A repeated
                        // failure report for the same device could use up that allowance.
                        m_summaryData.failDevice();                                 // Keep track of how many devices fail in our summary data
                    }
                }});
        }

        /**
         * Called when the task has been completed.  We now begin generating
         * our report.  Notify user we're generating a report.
         */ 
        private void handleTaskCompletedEvent(ConfigurationTaskCompletedEvent event) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    m_progressDialog.generatingReport();                    // Change the item label to "Generating Report" and set the progress bars to 100%
                }});
        }

        /**
         * Handles the actual summary report event.  The report is already generated on the server,
         * and a report is attached as part of this event.  The report is stored in the summary data
         * and the summary dialog is shown.
         */ 
        private void handleTaskReportEvent(ConfigurationTaskReportEvent event) {

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Closing the progress dialog is queued on the Swing thread. The summary
                    // dialog is built straight away on the calling thread.
                    m_progressDialog.finished();                               // Close the progress dialog
                }});

            ConfigurationSummaryDialog summaryDialog = null;

            // The report is stored before the summary dialog is created, because the OK handler
            // reads it from this data.
            m_summaryData.setReport(event.getReport());

            if (m_type.equals(ConfigurationTemplateType.SWITCH)) {
                summaryDialog = new ConfigurationSummaryDialog(m_bvcFrame, m_summaryData, RES_SWITCH_SUMMARY);
            } 

            else if (m_type.equals(ConfigurationTemplateType.SWITCH_PORT)) {
                summaryDialog = new ConfigurationSummaryDialog(m_bvcFrame, m_summaryData, RES_PORT_SUMMARY);
            }

            SafeDialogLauncher.launchDialog(m_bvcFrame, summaryDialog);
        }
    }
}
