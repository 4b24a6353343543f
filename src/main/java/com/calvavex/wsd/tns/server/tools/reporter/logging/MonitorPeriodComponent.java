package com.calvavex.wsd.tns.server.tools.reporter.logging;

import com.calvavex.wsd.tns.server.device.objects.BaseMonitoredConnectionIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredPort;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.reportcommandserver.HistoricalLoggingHandler;
import com.calvavex.wsd.tns.server.tools.logging.RRDHarness;
import com.calvavex.wsd.tns.server.tools.logging.Resolution;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.GenerationData;
import com.calvavex.wsd.tns.server.tools.reporter.HTMLComponent;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportEnvironment;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGenerator;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Report component that contains the graph of one monitor over one resolution period.  In addition to the graph,
 * the time range, an optional description, an export option and (optionally) links to related reports are added.
 * Attributes:
 * breakdown                      Boolean value indicating whether or not links to related reports are added
 *                                  (default true).
 * end                            Instance number of the monitor being reported on (default 0).
 */
public class MonitorPeriodComponent extends HTMLComponent
{
    // Caching for links
    private static HashMap s_links = new HashMap();

    // Instance variables
    private boolean m_breakdown;
    /**
     * Defaults to 0; a non-zero value is appended to the report ID and to the link cache key, so
     * "cpu" with instance 2 becomes "cpu2".
     */
    private int m_instanceNumber;

    // Constants
    private static final String BREAKDOWN = "breakdown";
    private static final String END = "end";
    private static final String LS = System.getProperty("line.separator");
    private static final String NO_DATA_PRESENT;
    private static final String DESCR;
    private static final String RANGE;
    private static final String EXPORT;
    private static final String LINK;
    static
    {
        // Load resources
        ResourceBundle rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.reporter.logging.MonitorPeriod");
        NO_DATA_PRESENT = rb.getString("No_data_present");
        DESCR = rb.getString("Description");
        RANGE = rb.getString("Range");
        EXPORT = rb.getString("Export");
        LINK = rb.getString("ReportLinkFormat");
    }

    /**
     * Construction
     * @param node XML node (see header comments for supported attributes)
     */
    public MonitorPeriodComponent(Element node)
    {
        super(node);
        if (node.hasAttribute(BREAKDOWN))
        {
            // Boolean.valueOf gives true only for "true" in any case; any other value, such as
            // "yes", turns the breakdown links off.
            m_breakdown = Boolean.valueOf(node.getAttribute(BREAKDOWN)).booleanValue();
        }
        else
        {
            m_breakdown = true;
        }
        if (node.hasAttribute(END))
        {
            // A non-numeric attribute makes Integer.valueOf throw NumberFormatException, which
            // aborts construction.
            m_instanceNumber = Integer.valueOf(node.getAttribute(END)).intValue();
        }
        else
        {
            m_instanceNumber = 0;
        }
    }

    /**
     * Copy construction
     * @param period object to copy
     */
    public MonitorPeriodComponent(MonitorPeriodComponent period)
    {
        super(period);
        m_breakdown = period.m_breakdown;
        m_instanceNumber = period.m_instanceNumber;
    }

    /**
     * Retrieves the HTML required to define this component
     * @param env report environment
     * @return string containing the HTML required to define this component
     */
    public String getHTML(ReportEnvironment env)
    {
        StringBuffer sb = new StringBuffer(1024);

        // Figure out what device and monitor we're reporting on
        Vector Sel = env.getNextSelection();
        // Only the first item of the selection is reported on, so an empty selection vector throws
        // here.
        DRItemID id = (DRItemID) Sel.get(0);
        MonitorPeriodComponentInfo info = new MonitorPeriodComponentInfo(m_id);
        MonitoredObjectIfc mo = ComponentUtils.getMo(id);
        MonitorDataInfoID[] ids = info.getValueIDs();
        MonitorIfc mon = ComponentUtils.getMonitor(mo, info, m_instanceNumber);
        // The header, graph and links are only produced when a monitor is found and accepts this
        // object as parent. The cache cleanup below still runs either way.
        if (mon != null && mon.isValidParentForMonitor(mo))
        {
            // Add section header
            Resolution r = Resolution.getResolution(m_context.getInstanceNumber());
            // The anchor name matches the "#" fragment that doLinks appends to related-report
            // links, so a link lands on the same resolution section of the target report.
            sb.append(LS).append("<A name=\"").append(getBookmark(m_id, r)).append("\"></A>");
            addH2(sb, info.getName(mon));

            // Create the graph
            MonitorDataInfo[] values = new MonitorDataInfo[ids.length];
            for (int i = 0; i < ids.length; i++)
            {
                values[i] = mon.getMonitorDataInfo(ids[i]);
            }
            // Drops the last five characters of the report file name and appends the first value
            // ID. For example "report.html" becomes "report_" followed by that ID. This needs at
            // least one value ID.
            String prefix = new StringBuffer().append(env.getFile().substring(0, env.getFile().length() - 5)).append("_").append(ids[0]).toString();
            String loc = RRDHarness.getInstance().createGraph(mon, id, values, r, prefix, info.isThresholdDisplayed(), info.getYAxisType());
            sb.append("<P>");
            // A null location means no graph was produced, so only the no-data text is shown, with
            // no range, export or links.
            if (loc == null)
            {
                // No data
                sb.append(NO_DATA_PRESENT);
            }
            else
            {
                // Display the graph.
                sb.append("<IMG src=\"").append(loc.substring(loc.lastIndexOf(File.separator) + 1)).append("\" alt=\"graph\">").append(LS);
                // The range ends now, not at the report date, and goes back r.getRange() seconds.
                // A range of 86400 puts start exactly one day before end.
                Calendar c = Calendar.getInstance();
                Date end = c.getTime();
                c.add(Calendar.SECOND, -r.getRange());
                Date start = c.getTime();

                // Indicate the range of data
                addRange(sb, start, end);

                // Add the descripion
                if (info.isDescriptionDisplayed())
                {
                    addDescription(sb, mon);
                }

                // Add the export option and the links
                addExportOption(sb, id, start, end);
                if (m_breakdown)
                {
                    doLinks(sb, mo, info, Sel, env, r);
                }
            }
            sb.append("</P>").append(LS);
        }

        // If this is the last component, remove cache elements.
        if (m_context.getInstanceNumber() == Resolution.getNumberOfResolutions() - 1)
        {
            // The link cache is shared by the instances of this component that differ only in
            // resolution. It is dropped after the last resolution so the next report rebuilds it,
            // unless doLinks is still filling it.
            LinkCache c = getLinkCache();
            if (c.m_locked == false)
            {
                s_links.remove(getLinkKey());
            }
        }

        return sb.toString();
    }

    /**
     * Prepares and appends the links section to the string buffer
     * @param sb appropriate string buffer
     * @param mo monitored object being reported on
     * @param info information about the graphed monitor
     * @param Sel selection the report is generated for
     * @param env report environment object
     * @param r resolution of the graph
     */
    private void doLinks(StringBuffer sb, MonitoredObjectIfc mo, MonitorPeriodComponentInfo info, Vector Sel, ReportEnvironment env, Resolution r)
    {
        String[] linkIds = info.getLinkIDs();
        if (linkIds.length > 0)
        {
            // Disable caching
            getLinkCache().m_locked = true;
            // Closes the paragraph opened in getHTML so the links start in a paragraph of their
            // own.
            sb.append("</P>").append(System.getProperty("line.separator")).append("<P>");
            LinkCache c = getLinkCache();
            // Only the first resolution to get here generates the related reports. Later
            // resolutions reuse the stored file names and add only their own bookmark.
            if (c.m_links != null)
            {
                for (int i = 0; i < linkIds.length; i++)
                {
                    // Entries stay null where the first pass found no monitor data or no report
                    // descriptor, so those links are skipped for every resolution.
                    if (c.m_links[i] != null)
                    {
                        String link = new StringBuffer().append(c.m_links[i]).append('#').append(getBookmark(m_id, r)).toString();
                        sb.append(MessageFormat.format(LINK, new Object[]{link, info.getLinkText(i)}));
                        sb.append(System.getProperty("line.separator"));
                    }
                }
            }
            else
            {
                // The array is stored in the shared cache before it is filled, so its indexes
                // follow linkIds and getLinkText.
                c.m_links = new String[linkIds.length];
                ReportGenerator gen = new ReportGenerator();
                for (int i = 0; i < linkIds.length; i++)
                {
                    if (monitorDataExists(mo, linkIds[i]))
                    {
                        // Instance 0 uses the plain report ID; otherwise the instance number
                        // is appended, the same way as in getLinkKey.
                        String reportId = m_instanceNumber == 0 ? linkIds[i] : new StringBuffer().append(linkIds[i]).append(m_instanceNumber).toString();
                        ReportDescriptor rd = gen.getReport(reportId);
                        if (rd == null)
                        {
                            Logger l = Logger.getLogger(getClass());
                            if (l.isEnabledFor(Level.ERROR))
                            {
                                l.log(Level.ERROR, new StringBuffer().append("No report descriptor for ").append(reportId).toString());
                            }
                        }
                        else
                        {
                            GenerationData gd = gen.generateReport(rd, new Vector[]{Sel}, 1, false, env.getDate());
                            // Only the file name is cached; the bookmark is added per resolution
                            // when the link is written.
                            c.m_links[i] = getLink(gd.getURL());
                            sb.append(MessageFormat.format(LINK, new Object[]{new StringBuffer().append(c.m_links[i]).append('#').append(getBookmark(m_id, r)).toString(), info.getLinkText(i)}));
                            sb.append(System.getProperty("line.separator"));
                        }
                    }
                }
            }

            // Re-enable caching
            getLinkCache().m_locked = false;
        }
    }

    /**
     * Adds a range string to the buffer
     * @param sb buffer being used.
     * @param start start time of graph
     * @param end end time of graph
     */
    private void addRange(StringBuffer sb, Date start, Date end)
    {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        sb.append("<P>");
        Object[] p = new Object[]{df.format(start), df.format(end)};
        sb.append(MessageFormat.format(RANGE, p));
    }

    /**
     * Build the part of the range string that provides a way to get the data in a CSV file
     *
     * @param sb buffer being used
     * @param id item being reported on
     * @param start start of time range
     * @param end end of time range
     */
    private void addExportOption(StringBuffer sb, DRItemID id, Date start, Date end)
    {
        // Date.getTime() is in milliseconds and the CSV request takes seconds, so
        // 1,700,000,000,123 becomes 1,700,000,000.
        sb.append(MessageFormat.format(EXPORT, new Object[]{HistoricalLoggingHandler.formCSVRequest(id, start.getTime()/1000, end.getTime()/1000, m_id, m_instanceNumber)}));
    }

    /**
     * Adds H2 HTML text segment to the string buffer
     * @param sb string buffer
     * @param header header text
     */
    private void addH2(StringBuffer sb, String header)
    {
        sb.append("<BR>");
        sb.append("<H2>");
        DRTools.escapeForHTML(sb, header);
        sb.append("</H2>");
        sb.append(LS);
    }

    /**
     * Adds the description to the string buffer
     * @param sb buffer to append information to
     * @param mon monitor to add described
     */
    private void addDescription(StringBuffer sb, MonitorIfc mon)
    {
        BaseHealthObjectIfc o = mon.getParent();
        DRMapItemID devId;
        DRItemID linkId;
        // The parent must be a monitored connection or a MonitoredPort; any other parent type
        // fails the cast below with ClassCastException.
        if (o instanceof BaseMonitoredConnectionIfc)
        {
            BaseMonitoredConnectionIfc link = (BaseMonitoredConnectionIfc) o;
            devId = (DRMapItemID) link.getProbe().getID();
            linkId = link.getID();
        }
        else
        {
            MonitoredPort p = (MonitoredPort) o;
            devId = (DRMapItemID) p.getID();
            linkId = p.getLinkID();
        }
        Object[] p = new Object[2];
        p[0] = DRTools.escapeForHTML(DRTools.getDisplayName(devId));
        if (linkId instanceof DRLinkID)
        {
            p[1] = DRTools.escapeForHTML(DRTools.getLinkDescription((DRLinkID) linkId));
        }
        else if (linkId instanceof DRVPNID)
        {
            p[1] = DRTools.escapeForHTML(DRTools.getVPNDescription((DRVPNID) linkId));
        }
        else
        {
            // An empty second argument keeps the description format usable when the link type is
            // neither a link nor a VPN.
            p[1] = "";
            Logger logger = Logger.getLogger(getClass());
            if (logger.isEnabledFor(Level.ERROR))
            {
                logger.error(new StringBuffer().append("Can't add description for unexpected link type ").append(linkId.getType()).append(" returned from ").append(o).toString());
            }
        }
        // Ends the open paragraph so the description follows the range and graph on its own line.
        sb.append("</P>").append(LS);
        sb.append(MessageFormat.format(DESCR, p));
        sb.append(LS);
    }

    /**
     * Determines whether monitor data exists for the id type and item ID specified.
     * @param mo MonitoredObject to check
     * @param monId monitor ID of monitor to check
     * @return True if it exists, false otherwise
     */
    private boolean monitorDataExists(MonitoredObjectIfc mo, String monId)
    {
        MonitorPeriodComponentInfo info = new MonitorPeriodComponentInfo(monId);
        // Only the first configured value ID is used to decide whether the linked report has data.
        return ComponentUtils.findMonitor(mo, info.getMonitorClasses(), info.getValueIDs()[0], info.getExcludeValueID(), m_instanceNumber) != null;
    }

    /**
     * Returns the link indicated by the url passed as a parameter
     *
     * @param url original URL
     * @return link portion of URL
     */
    private String getLink(ReportURL url)
    {
        String l = url.getLocation(null);
        // Keeps only the text after the last separator, for example "a.html" from "reports/a.html"
        // where the separator is "/". The link is therefore relative to the directory of the
        // current report.
        return l.substring(l.lastIndexOf(File.separator) + 1);
    }

    /**
     * Retrieves the bookmark name for the ID and resolution
     *
     * @param id report/sub-component ID
     * @param r resolution
     * @return bookmark
     */
    private String getBookmark(String id, Resolution r)
    {
        // The same ID with different resolutions gives distinct anchors, one per section on the
        // page.
        return new StringBuffer().append(id).append("_").append(r.getCode()).toString();
    }

    /**
     * Creates and returns a copy of this sub-component.
     *
     * @return copy of this sub-component/component
     */
    public Object clone()
    {
        return new MonitorPeriodComponent(this);
    }

    /**
     * Retrieves the key used for caching the link information
     *
     * @return link key
     */
    private String getLinkKey()
    {
        // The key has the same shape as the linked report IDs, so instance 0 of "cpu" uses "cpu"
        // and instance 2 uses "cpu2".
        return m_instanceNumber == 0 ? m_id : new StringBuffer().append(m_id).append(m_instanceNumber).toString();
    }

    /**
     * Retrieves the cached links
     *
     * @return cache for this sub-component group
     */
    private LinkCache getLinkCache()
    {
        String key = getLinkKey();
        // Creates the entry on first use, so callers never see null. A removed entry comes back
        // empty on the next call.
        LinkCache c = (LinkCache) s_links.get(key);
        if (c == null)
        {
            c = new LinkCache();
            s_links.put(key, c);
        }
        return c;
    }

    /**
     * Private class used for cacheing links
     */
    private static class LinkCache
    {
        // Public variables
        public String[] m_links;
        public boolean m_locked;

        /**
         * Construction
         */
        LinkCache()
        {
            this(null);
        }

        /**
         * Construction
         * @param links initial link list
         */
        LinkCache(String[] links)
        {
            m_links = links;
            m_locked = false;
        }
    }
}
