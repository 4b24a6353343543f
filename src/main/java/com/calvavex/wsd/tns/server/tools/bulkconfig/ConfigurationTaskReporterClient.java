/*
 * Turns a ConfigurationSummary into the table data and message arguments a report template needs.
 * setData must be called first, because every other method reads m_summary. getTableData builds
 * one table of all nodes, then one table per feature that lists only the nodes in error for that
 * feature. getRepeatCount repeats the features block once per feature, and getArguments uses the
 * repeat instance number to choose the feature. Both rely on getFeatures() keeping the same order
 * between calls.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.tools.bulkconfig.summary.ConfigurationSummary;
import com.calvavex.wsd.tns.server.tools.bulkconfig.summary.DeviceEntry;
import com.calvavex.wsd.tns.server.tools.bulkconfig.summary.FeatureEntry;
import com.calvavex.wsd.tns.server.tools.bulkconfig.summary.FeatureSummary;
import com.calvavex.wsd.tns.server.tools.reporter.RepeatContext;
import com.calvavex.wsd.tns.server.tools.reporter.ReporterClientIfc;
import com.calvavex.wsd.tns.server.tools.reporter.TableInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.util.List;
import java.util.Vector;

/**
 * Supplies table data and arguments for the configuration task report.
 *
 *
 */
public class ConfigurationTaskReporterClient
    implements ReporterClientIfc
{

    private ConfigurationSummary m_summary;

    public void setData(ConfigurationSummary data)
    {
        m_summary = data;
    }

    public Vector[] getTableData(
                                           String baseParamName,
                                           TableInfo[] tableInfo, List returnData)
    {
        FeatureTemplate[] features = m_summary.getFeatures();
        // There is one slot for each tableInfo entry after the first, plus one per feature. With 2
        // entries and 3 features that gives 4 slots, filled below with the device table at index 0
        // and the feature tables at 1 to 3.
        int numTables = (tableInfo.length - 1) + features.length;
        Vector[] tableContents = new Vector[numTables];
        int currTable = 0;

        // BUILD LIST OF DEVICES
        DRNodeInfo[] nodes = m_summary.getNodes();
        Vector devEntries = new Vector(nodes.length);
        for (int i = 0; i < nodes.length; i++)
        {
            DRNodeInfo node = nodes[i];
            // Every node gets an entry whatever its outcome; the id is cast to DRNodeID, so getId
            // must return one.
            devEntries.add(new DeviceEntry(
                (DRNodeID) node.getId(),
                m_summary));
        }
        tableContents[currTable++] = devEntries;

        // BUILD EACH FEATURE TABLE
        for (int i = 0; i < features.length; i++)
        {
            // BUILD LIST OF ALL DEVICES WITH PROBLEMS
            FeatureTemplate currFeature = features[i];
            // Only nodes in error for this feature are listed, so a feature with no errors yields
            // an empty table, not a missing one.
            DRNodeID[] nodeIDs = m_summary.getNodesInError(currFeature);
            int numDevs = nodeIDs.length;
            Vector featureEntries = new Vector(numDevs);
            for (int j = 0; j < numDevs; j++)
            {
                DRNodeID nodeID = nodeIDs[j];
                featureEntries.add(new FeatureEntry(
                    currFeature,
                    nodeID,
                    m_summary));
            }
            tableContents[currTable++] = featureEntries;
        }

        return tableContents;
    }

    public Object[] getArguments(
                                           String arg,
                                           RepeatContext currentContext, int tableIndex)
    {
        Object[] args = null;
        // These three keys take the same single argument, the application name at index 0. The
        // checks are not chained with else, but the keys differ, so at most one of them matches.
        if (arg.equals("reportsummarydescr"))
        {
            args = new Object[] {SISystemInfo.getSystemInfo().getAppName(
                0)};
        }

        if (arg.equals("reportportsummarydescr"))
        {
            args = new Object[] {SISystemInfo.getSystemInfo().getAppName(
                0)};
        }

        if (arg.equals("devicesummarydescr"))
        {
            args = new Object[] {SISystemInfo.getSystemInfo().getAppName(
                0)};
        }

        // Builds an HTML list of links to #name anchors, one per feature in getFeatures() order,
        // and returns at once.
        if (arg.equals("featurelist"))
        {
            FeatureTemplate[] features = m_summary.getFeatures();
            StringBuffer buf = new StringBuffer();
            buf.append("<UL>");
            for (int i = 0; i < features.length; i++)
            {
                String featureName = m_summary.getFeatureName(features[i]);
                buf.append("<li><A HREF=\"#" + featureName + "\"" + "> "
                    + featureName + "</A></li>");
            }
            buf.append("</UL>");
            args = new Object[] {buf.toString()};
            return args;
        }
        else if (arg.equals("featuretitle"))
        {
            // The instance number indexes getFeatures() directly, which matches getRepeatCount
            // giving the features block that array's length.
            int instance = currentContext.getInstanceNumber();
            FeatureTemplate currentFeature = m_summary.getFeatures()[instance];

            FeatureSummary summary = FeatureSummary
                .getFeatureSummary(currentFeature);
            StringBuffer buf = new StringBuffer();
            // The anchor name comes from FeatureSummary, while the featurelist links use
            // m_summary.getFeatureName, so a link lands here only when both give the same string.
            buf.append("<A NAME=\"" + summary.getFeatureName() + "\"></A>");
            buf.append(summary.getFeatureName());

            args = new Object[] {buf.toString()};
        }
        else if (arg.equals("featuredescr"))
        {
            int instance = currentContext.getInstanceNumber();
            FeatureTemplate currentFeature = m_summary.getFeatures()[instance];

            FeatureSummary summary = FeatureSummary
                .getFeatureSummary(currentFeature);
            String featureName = summary.getFeatureName();
            String appName = SISystemInfo.getSystemInfo().getAppName(
                0);
            // The third argument is the count of nodes in error for this feature; with two such
            // nodes the arguments are the app name, the feature name and 2.
            Integer numProblems = new Integer(m_summary
                .getNodesInError(currentFeature).length);

            args = new Object[] {appName, featureName, numProblems};

        }
        else if (arg.equals("featuredetail"))
        {
            int instance = currentContext.getInstanceNumber();
            FeatureTemplate currentFeature = m_summary.getFeatures()[instance];
            FeatureSummary summary = FeatureSummary
                .getFeatureSummary(currentFeature);
            args = new Object[] {summary.getFeatureSummary(0)};
        }
        // Keys not handled above leave args null.
        return args;
    }

    public int getRepeatCount(
                                        String blockName,
                                        RepeatContext currentContext)
    {
        int count = 0;
        // Any block other than features repeats zero times.
        if (blockName.equals("features"))
        {
            count = m_summary.getFeatures().length;
        }
        return count;
    }

}
