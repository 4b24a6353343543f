package com.calvavex.wsd.tns.server.tools.prioritisation.reporter.advanced_report;

import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisAnalyseNetworkProgressEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.tools.prioritisation.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceSelection;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityAnalysisTool;
import com.calvavex.wsd.tns.server.tools.reporter.RepeatContext;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;
import com.calvavex.wsd.tns.server.tools.reporter.TableInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Supplies the tables and per-device arguments for the advanced prioritisation report.
 * getTableData blocks in wait() until handleServerEvent sees the completion event. Both methods
 * synchronize on this object, and wait() releases the monitor so the handler can run while the
 * caller is blocked.
 */
public class AdvancedReportGenerator implements ReporterClientIfc, PrioritisationEventHandler {
    private static final String DEVICE_TITLE = "devicetitle";
    private static final String DEVICE_IPADDR = "deviceip";
    private static final String DEVICE_TYPE = "devicetype";
    private static final String QUEUE_INFO = "queueinfo";

    private boolean m_reportDataGenerationComplete = false;
    private PriorityAnalysisTool m_priorityAnalysisTool = null;
    private List m_deviceSelection = null;
    private Vector[] m_reportData = null;
    private Vector m_configurationSummaryList = null;

    public AdvancedReportGenerator() {
        m_priorityAnalysisTool = PriorityAnalysisTool.getTool();
    }

    @Override
    public int getRepeatCount(String reportId, RepeatContext repeatContext) {
        // One repeat per reportable device. This counts the summaries left after buildMismatchList
        // and buildAccessErrorList have removed their entries, so mismatched and unreachable
        // devices get no repeated section.
        return m_configurationSummaryList.size();
    }

    @Override
    public Object[] getArguments(String reportId, RepeatContext repeatContext, int tableIndex) {
        // The instance number indexes the same pruned summary list that built the four-table
        // groups in m_reportData, so arguments and tables stay aligned. An unrecognised report id
        // returns null.
        Object[] arguments = null;

        if (reportId.equalsIgnoreCase(DEVICE_TITLE)) {
            ConfigurationSummary summary = (ConfigurationSummary)m_configurationSummaryList.get(repeatContext.getInstanceNumber());
            arguments = new Object[1];
            arguments[0] = summary.getNodeInfo().getDisplayName();
        } else if (reportId.equalsIgnoreCase(DEVICE_IPADDR)) {
            ConfigurationSummary summary = (ConfigurationSummary)m_configurationSummaryList.get(repeatContext
                    .getInstanceNumber());
            arguments = new Object[1];
            // Only the first IP address is shown.
            arguments[0] = summary.getNodeInfo().getIpAddressAt(0).toString();
        } else if (reportId.equalsIgnoreCase(DEVICE_TYPE)) {
            ConfigurationSummary summary = (ConfigurationSummary)m_configurationSummaryList.get(repeatContext
                    .getInstanceNumber());
            DTDeviceTypesInterface deviceTypeInterface = (DTDeviceTypesInterface)CFComponentFactory
                    .getComponentFactory().getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
                            false);
            DTDeviceTypeInfo typeInfo = deviceTypeInterface.getDeviceType(summary.getNodeInfo().getSysObjectID());
            arguments = new Object[1];
            arguments[0] = typeInfo.getDescription();
        } else if (reportId.equalsIgnoreCase(QUEUE_INFO)) {
            ConfigurationSummary summary = (ConfigurationSummary)m_configurationSummaryList.get(repeatContext
                    .getInstanceNumber());
            // Arguments in order: queue count, lowest priority queue, highest priority queue, each
            // as a string.
            arguments = new Object[3];
            arguments[0] = String.valueOf(summary.getQueueCount());
            arguments[1] = String.valueOf(summary.getLowestPriorityQueue());
            arguments[2] = String.valueOf(summary.getHighestPriorityQueue());
        }

        return arguments;
    }

    @Override
    public synchronized Vector[] getTableData(String reportId, TableInfo[] tablesInfo, List deviceSelection) {
        // Reset before starting the analysis. A completion flag left true by an earlier call would
        // end the wait loop at once and return the old tables.
        m_reportDataGenerationComplete = false;
        m_reportData = null;
        m_configurationSummaryList = null;
        m_deviceSelection = deviceSelection;

        PriorityAnalysisSrvCommand prioCommand = PriorityAnalysisSrvCommand.getCommand();
        // This object is passed as the event handler, so completion is reported through
        // handleServerEvent on another thread.
        prioCommand.analyseNetwork(this);

        // wait until the network analysis progress event reports completion; an interrupt ends
        // the wait early and null is returned
        while (m_reportDataGenerationComplete == false) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        return m_reportData;
    }

    /**
     * Only a completed network-analysis progress event builds the report data. Any other event, or
     * an incomplete progress event, is ignored and leaves the caller waiting.
     */
    public synchronized void handleServerEvent(ServerEvent ev) {
        if (ev instanceof PriorityAnalysisAnalyseNetworkProgressEvent) {
            PriorityAnalysisAnalyseNetworkProgressEvent progressEvent = (PriorityAnalysisAnalyseNetworkProgressEvent)ev;
            if (progressEvent.isComplete()) {
                // build a deviceSelection and set device filter for tool
                // if tool has a device list use it, otherwise leave tool
                // to default (ie do them all).
                DeviceSelection devSelection = new DeviceSelection((Vector)m_deviceSelection);
                if (m_deviceSelection == null || m_deviceSelection.size() == 0) {
                    devSelection.setType(DeviceSelection.ALL);
                } else {
                    devSelection.setType(DeviceSelection.CUSTOM);
                }

                // set the tool filter to our device selection
                m_priorityAnalysisTool.setDeviceSelection(devSelection);

                // get hold of the list of configuration summaries for the devices
                m_configurationSummaryList = m_priorityAnalysisTool.getConfigurationSummary();

                // build two lists of reportable data,
                // one for devices with mis-matches
                // and one for devices which could not be accessed;
                // these entries are removed from the main list
                Vector mismatchList = buildMismatchList();
                Vector accessErrorList = buildAccessErrorList();

                // now build report data, always adding mis-matches and errors
                ArrayList reportDataList = new ArrayList();

                // Each remaining summary adds exactly four tables in a fixed order. The first is
                // profiles without rate-limit mappings, the second profiles with them, then
                // classifiers, then service levels. One of the first two is always an empty
                // Vector. For example, 3 reportable devices give 3 * 4 + 2 = 14 tables.
                Iterator summaryListIter = m_configurationSummaryList.iterator();
                while (summaryListIter.hasNext()) {
                    ConfigurationSummary summary = (ConfigurationSummary)summaryListIter.next();
                    if (!summary.areProfilesWithRateLimitMappingsPresent()) {
                        reportDataList.add(summary.getProfiles());
                        reportDataList.add(new Vector());
                    } else {
                        reportDataList.add(new Vector());
                        reportDataList.add(summary.getProfiles());
                    }
                    reportDataList.add(summary.getClassifiers());
                    reportDataList.add(summary.getServiceLevels());
                }

                // always add mis-matched and access error lists
                reportDataList.add(mismatchList);
                reportDataList.add(accessErrorList);

                // convert the array list to a vector[] to use as our report data
                m_reportData = new Vector[reportDataList.size()];
                int reportDataIndex = 0;
                Iterator reportDataListIter = reportDataList.iterator();
                while (reportDataListIter.hasNext()) {
                    Vector dataEntry = (Vector)reportDataListIter.next();
                    // ensure we don't have null tables
                    if (dataEntry == null) {
                        dataEntry = new Vector();
                    }
                    m_reportData[reportDataIndex] = dataEntry;
                    reportDataIndex++;
                }

                // The flag is set before notifyAll so the waiting getTableData loop sees it and
                // returns.
                m_reportDataGenerationComplete = true;
                notifyAll();
            }
        }
    }

    /**
     * Method buildMismatchList
     * 
     * Build a list of devices in configuration summary that appear to have a
     * mis-match between the DB representation and the live representation
     * 
     */
    private Vector buildMismatchList() {
        // Each entry is an Object[2]: index 0 is the database node info and index 1 is the live
        // node info. The Mismatched*Column classes read these positions. Returns null rather than
        // an empty Vector when nothing is mismatched.
        Vector mismatchList = new Vector();

        // look at all entries and identify those with a mis-match.
        // if we find one we copy to the mis-match list and remove
        // it from the configuration summary list for us later on to
        // omit further reporting
        Iterator summaryIter = m_configurationSummaryList.iterator();
        while (summaryIter.hasNext()) {
            ConfigurationSummary summary = (ConfigurationSummary)summaryIter.next();
            if (summary.mismatchDetected()) {
                // need to build this as an array as there
                // is no other way of passing multiple objects into
                // the cell reporting mechanism
                Object[] infoArray = new Object[2];
                infoArray[0] = summary.getNodeInfo(); // Node info from DB
                infoArray[1] = summary.getLiveNodeInfo(); // Node info from
                                                          // refresh

                mismatchList.add(infoArray);
                // Removal goes through the iterator, because removing from the list directly while
                // iterating would throw ConcurrentModificationException.
                summaryIter.remove();
            }
        }

        if (mismatchList.size() == 0) {
            mismatchList = null;
        }

        return mismatchList;
    }

    /**
     * Method buildAccessErrorList
     * 
     * Build a list of devices in configuration summary that could not be
     * accessed for some reason. These do not need to be reported on as
     * statistics so these are removed from the main list
     * 
     */
    private Vector buildAccessErrorList() {
        // A failure reason of -1 means no failure. Entries are the ConfigurationSummary objects
        // themselves, which the DeviceError*Column classes read. Returns null when there are none.
        Vector accessErrorList = new Vector();

        // look at all entries and identify which have recorded a failure reason.
        // if we find one we copy to the failure access list and remove
        // it from the configuration summary list for us later on to
        // omit further reporting
        Iterator summaryIter = m_configurationSummaryList.iterator();
        while (summaryIter.hasNext()) {
            ConfigurationSummary summary = (ConfigurationSummary)summaryIter.next();
            if (summary.getFailureReason() != -1) {
                accessErrorList.add(summary);
                summaryIter.remove();
            }
        }

        if (accessErrorList.size() == 0) {
            accessErrorList = null;
        }

        return accessErrorList;
    }

}
