/*
 * Handles the export_csv report command. It splits ampersand-separated name=value parameters into
 * an item ID, start and end times, a monitor component ID and an optional connection end. It then
 * looks up the monitor and picks a resolution whose range matches end minus start. The RRD
 * exporter writes the CSV, and the reply text is chosen from the exporter's result code.
 * formCSVRequest builds the matching URL on this host and RCM port so that handleRequest can parse
 * it back. registerCommands maps the command name to this class, and RCMServerConnection creates a
 * new instance of it for each request.
 */
package com.calvavex.wsd.tns.server.reportcommandserver;

import com.calvavex.wsd.tns.server.commands.reports.HistoricalLoggingSrvCommand;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.tools.logging.RRDExporter;
import com.calvavex.wsd.tns.server.tools.logging.RRDExporterIfc;
import com.calvavex.wsd.tns.server.tools.logging.Resolution;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.logging.ComponentUtils;
import com.calvavex.wsd.tns.server.tools.reporter.logging.MonitorPeriodComponentInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class HistoricalLoggingHandler implements RCMHandler
{
    private static final String EXPORT_CSV_CMD = "export_csv";
    private static final String ID = "id";
    private static final String START = "start";
    private static final String END = "end";
    private static final String MCID = "mcid";
    private static final String CONN_END = "conn_end";
    /**
     * The resource bundle is looked up under this class's fully qualified name and supplies keys
     * such as OK_title and NoData_message.
     */
    private static final String RES_FILE = HistoricalLoggingHandler.class.getName();

    private static Logger s_logger = Logger.getLogger(HistoricalLoggingHandler.class);
    /**
     * A single exporter is shared by every handler instance and every connection thread.
     */
    private static RRDExporterIfc s_exporter = new RRDExporter();


    /**
     * A public no-argument constructor is needed because RCMServerConnection creates handlers
     * through Class.newInstance.
     */
    public HistoricalLoggingHandler()
    {
    }

    /**
     * Returning false makes the connection send its generic error page. Returning true means a
     * reply has already been written and the socket closed.
     */
    public boolean handleRequest(RCMServerConnection connection,
                                 String command, String parameters)
    {
        DRItemID id = null;
        long start = 0;
        long end = 0;
        String mcId = null;
        int conn_end = 0;

        // Tokens without '=' and unknown names are skipped, and a repeated name keeps its last
        // value; for example "id=X&start=100&end=200&mcid=m1" yields start 100, end 200 and
        // conn_end 0.
        StringTokenizer st = new StringTokenizer(parameters, "&");  // eat the parameters
        try
        {
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            int ind;
            if ((ind = token.indexOf('=')) != -1)
            {
                String name = token.substring(0, ind);
                String value = token.substring(ind + 1);
                if (name.equals(ID))
                {
                    id = DRItemIDFactory.fromIDString(value);
                }
                else if (name.equals(START))
                {
                    start = Long.parseLong(value);
                }
                else if (name.equals(END))
                {
                    end = Long.parseLong(value);
                }
                else if (name.equals(MCID))
                {
                    mcId = value;
                }
                else if (name.equals(CONN_END))
                {
                    conn_end = Integer.valueOf(value).intValue();
                }
            }
        }
        }
        catch (NumberFormatException e)   // a number that doesn't parse: not ready to deal
        {
            return false;
        }

        // Zero stands for "not given", so a start or end of exactly 0 counts as missing; conn_end
        // is optional and stays 0.
        if (id == null || start == 0 || end == 0 || mcId == null)   // not ready to deal
        {
            return false;
        }

        if (s_logger.isDebugEnabled())
        {
            s_logger.debug("Handling: MapItemID " + id.toIDString() + ", MCID " + mcId);
        }

        // A null target skips the export entirely and produces the Cancelled reply, which still
        // returns true.
        File target = HistoricalLoggingSrvCommand.getExportToCSVFile(id);

        String key;
        ResourceHandler rb = ResourceHandler.getResourceHandler(RES_FILE);

        if (target != null)    // we can export
        {
            MonitoredObjectIfc mo = ComponentUtils.getMo(id);
            MonitorPeriodComponentInfo info = new MonitorPeriodComponentInfo(mcId);
            MonitorIfc mon = ComponentUtils.getMonitor(mo, info, conn_end);
            if (mon == null)    // illegal MCID
            {
                return false;
            }

            // The data infos are fetched in the same order as the value IDs, so values[i] belongs
            // to ids[i].
            MonitorDataInfoID[] ids = info.getValueIDs();
            MonitorDataInfo[] values = new MonitorDataInfo[ids.length];
            for (int i = 0; i < ids.length; i++)
            {
                values[i] = mon.getMonitorDataInfo(ids[i]);
            }

            Resolution res = null;

            // find the resolution
            long range = end - start;
            // res ends as the first resolution whose range equals end - start; when none matches,
            // the loop runs out and res is the last one examined.
            int r = Resolution.getNumberOfResolutions();
            for (int i = 0; i < r; i++)
            {
                res = Resolution.getResolution(i);
                if (range == res.getRange())
                {
                    break;
                }
            }

            // These fill placeholders {0} to {3} of the ExportToCSVTitle pattern: the resolution
            // type, the frequency, the monitor's name and the item's display name.
            String[] pars = new String[]{res.getTypeDescr(), res.getFrequency(), info.getName(mon),
                                         getName(rb, id)};
            String title = MessageFormat.format(rb.getString("ExportToCSVTitle"), pars);

            int ret = s_exporter.exportToCSV(target, mon, id, values, title, res, start, end);

            // Exporter codes 0, 1 and 2 map to their own keys, and any other value becomes
            // UnknownError; the key selects both the _title and the _message strings.
            switch (ret)
            {
                case 0:
                    key = "OK";
                    break;
                case 1:
                    key = "FileError";
                    break;
                case 2:
                    key = "NoData";
                    break;
                default:
                    key = "UnknownError";
                    break;
            }
        }
        else
        {
            key = "Cancelled";
        }
        connection.generateReply(rb.getString(key + "_title"), rb.getString(key + "_message"));
        return true;
    }

    public static String formCSVRequest(DRItemID id, long startTime, long endTime,
                                        String mcId, int connEnd)
    {
        StringBuffer sb = new StringBuffer(64);
        sb.append("http://");
        try
        {
            sb.append(InetAddress.getLocalHost().getHostAddress());
        }
        catch (UnknownHostException e)  /// shouldn't ever happen
        {
            return null;
        }
        sb.append(':');
        // The port comes from RCM_Current_Port, or 21700 when that key is missing, so the URL
        // points at the port the server last recorded.
        sb.append(RCMServer.getRCMPortNumber());
        sb.append('/');
        sb.append(EXPORT_CSV_CMD);
        sb.append('?');
        add(sb, ID, id.toIDString());
        sb.append('&');
        add(sb, START, startTime);
        sb.append('&');
        add(sb, END, endTime);
        sb.append('&');
        add(sb, MCID, mcId);
        // conn_end is left out when it is 0 because handleRequest already defaults it to 0.
        if (connEnd != 0)
        {
            sb.append('&');
            add(sb, CONN_END, connEnd);
        }

        return sb.toString();
    }

    /**
     * Called from RCMServerConnection's static initializer, so the command exists before any
     * request is read.
     */
    protected static void registerCommands()
    {
        RCMServerConnection.registerCommand(HistoricalLoggingHandler.class, EXPORT_CSV_CMD);
    }

    private static void add(StringBuffer sb, String identifier, String value)
    {
        sb.append(identifier);
        sb.append('=');
        sb.append(value);
    }

    /**
     * The long overload appends numbers in decimal; connEnd, an int, widens to this overload.
     */
    private static void add(StringBuffer sb, String identifier, long value)
    {
        sb.append(identifier);
        sb.append('=');
        sb.append(value);
    }

    /**
     * Get the associated name for the id
     */
    private String getName(ResourceHandler rb, DRItemID id)
    {
        String name, type;
        // Type 2 is treated as a link and cast to DRLinkID, and every other type is cast to
        // DRMapItemID; the ItemName pattern receives the localized type word and the name.
        if (id.getType() == 2)    // link
        {
            name = DRTools.getLinkDescription((DRLinkID) id);
            type = "link";
        }
        else
        {
            name = DRTools.getDisplayName((DRMapItemID) id);
            type = "device";
        }
        return MessageFormat.format(rb.getString("ItemName"), rb.getString(type), name);
    }

}
