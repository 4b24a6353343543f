package com.calvavex.wsd.tns.server.tools.logging;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoCache;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfoID;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.trunks.monitors.EtherUtilIfaceMibIITrunkMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.trunks.monitors.EtherUtilIfaceRMONTrunkMonitor;
import com.calvavex.wsd.tns.server.tools.logging.rrdfile.RRDFileAnalyser;
import com.calvavex.wsd.tns.server.tools.logging.rrdfile.RRDPeakInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.oro.text.perl.Perl5Util;

/**
 * This class is the interface between the server and the RRDTool package.
 * It talks to the rrdtool command to create and update archive files and
 * to produce graphs and exports from them.
 */
public class RRDHarness
{
  // Tag output modes used by addTag
  private static final int OPEN       = 0;
  private static final int CLOSE      = 1;  
  private static final int OPEN_CLOSE = 2;
  private static final Object NO_TAG_DATA = new Object();

/**
 * Y-Axis Normal. This indicates there are no special instructions to
 * be added as part of the Y-axis request.
 */
  public static final int YAXIS_NORMAL  = 0;
/**
 * Y-Axis Service. This indicates that the service request should have
 * the additional instructions relevant to plotting a normal IP service.
 */
  public static final int YAXIS_SERVICE = 1;  
/**
 * Y-Axis Large. This indicates that the (typically large) traffic on an
 * Ethernet link is to be processed.
 */
  public static final int YAXIS_LARGE   = 2;


  // Tags written to the export file
  private static final String XML_VERSION = "?xml version=\"1.0\" encoding=\"ISO-8859-1\"?";
  private static final String CSV_TAG = "csv";
  private static final String TITLE_TAG = "title";
  private static final String START_TIME_TAG = "start";
  private static final String END_TIME_TAG = "end";
  private static final String SOURCE_TAG = "source";
  private static final String DATA_SOURCE_TAG = "dataSources";
  
  /** The singleton instance of this class */
  private static RRDHarness s_instance;
  
  /** The set of colours available for graphing */
  private static String [] COLOURS;
  /** The high threshold label */
  private static String HIGH;
  /** The warning threshold label */
  private static String WARN;
  /** The percentage to multiply the threshold value by in order to scale
    * the graph. This is to help users see the thresholds more 
    * effectively */
  private static int THRESHOLD_SCALE_FACTOR;
  
  static
  {
    // If the resources cannot be loaded only an error is logged; COLOURS, HIGH and WARN stay null
    // and THRESHOLD_SCALE_FACTOR stays 0.
    try
    {
      ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.logging.RRDHarness");
      COLOURS = rb.getSingleStringArray("colours");
      HIGH = rb.getString("High_threshold");
      WARN = rb.getString("Warning_threshold");
      THRESHOLD_SCALE_FACTOR = rb.getInteger("ThresholdScaleFactor");
    }
    catch(Exception e)
    {
      Logger l = Logger.getLogger(RRDHarness.class);
      l.log(Level.ERROR, "No resources for RRDHarness", e);
    }
  }

  /**
   * Assigned after the static block, which therefore uses its own Logger; s_logger is still null
   * while that block runs.
   */
  private static Logger s_logger = Logger.getLogger(RRDHarness.class);

  /** The process which reads/writes RRD commands */
  private Process m_rrd;
  /** The buffer that holds output from RRD */
  private byte [] m_buf = new byte[8192];
  /** The code which indicates a successful operation */
  private final byte [] TERM_OK;
  /** The code which indicates that the command had errors */
  private final byte [] TERM_ERROR;
  
  private final NumberFormat m_nf = NumberFormat.getInstance();
  
  /** The current command that is to be sent to RRD. */
  private StringBuffer m_cmd = new StringBuffer(256);
  
  private static final int HEARTBEAT = 900;
  
  private RRDHarness()
  {
    try
    {      
      // rrdtool - reads commands from standard input and keeps running, so one process serves all
      // commands. Paths from RRDMapper.getRelativePath resolve against the logging directory used
      // as its working directory, made here on a first start.
      new File(RRDMapper.getLoggingDirectory()).mkdirs();
      m_rrd = Runtime.getRuntime().exec("rrdtool -", null, new File(RRDMapper.getLoggingDirectory()));
    }
    catch(Exception e)
    {
      Logger l = Logger.getLogger(getClass());
      if(l.isEnabledFor(Level.ERROR))
        l.log(Level.ERROR, "Exception starting rrdtool: " + RRDMapper.getLoggingDirectory(), e);
    }
    TERM_OK = new String("OK").getBytes();
    TERM_ERROR = new String("ERROR").getBytes();
    // Threshold values in legends are printed without grouping separators, e.g. 10000 rather than
    // 10,000.
    m_nf.setGroupingUsed(false);
  }
  
  /**
   * This logs values to the RRD file with the time stamp
   * passed in.  
   * @param file The file to log to
   * @param values An array of values to log
   * @param num The number of values in the <code>values</code> array.
   * @param time The time when the values were taken.
   */
  public synchronized void log(File file, MonitorDataValue[] values, int num, long time)
  {
    // m_cmd and m_buf are shared by every command sent through the pipe; the synchronized methods
    // keep one command from overwriting another.
    m_cmd.setLength(0);
    m_cmd.append("update ");
    m_cmd.append(RRDMapper.getRelativePath(file));
    m_cmd.append(" ");
    addLogValues(m_cmd, values, num, time);
    writeToRRD(m_cmd, Level.INFO);
   }
  
  /**
   * This creates a graph with the suggested resolution
   * @param mon The monitors whose data is being graphed
   * @param id The ID of the object for which the graph is being created
   * @param values The values from the monitor that will be added to the graph
   * @param resolution The required resolution
   * @param filePrefix the prefix of the image file being written.  For example 'prefix_D' for daily images, with the
   *                   actual filename determined by the resolution.
   * @param showThresholds If true, plot the threshold values on the graph.
   * @param yAxisType The intended purpose for the data to be plotted
   * @return The name of the created graph, or null if none was created.
   */
  public synchronized String createGraph(MonitorIfc mon, DRItemID id, MonitorDataInfo[] values, Resolution resolution, 
    final String filePrefix, boolean showThresholds, int yAxisType)
  {
    File f = RRDMapper.getFile(id);
    if(f != null && f.exists())
    {
      // Prefix "cpu" with resolution code "D" gives cpu_D.png, so each resolution overwrites only
      // its own image.
      String file = new StringBuffer().append(filePrefix).append("_").append(resolution.getCode()).append(".png").toString();
      m_cmd.setLength(0);
      m_cmd.append("graph \"");
      m_cmd.append(file);
      m_cmd.append("\" -s ");
      // A negative start is relative to the end time, which defaults to now, so the graph begins
      // getRange() before now.
      m_cmd.append(String.valueOf(-resolution.getRange()));
      m_cmd.append(" -a PNG ");
      // Remember whether thresholds were requested, for the legend
      boolean showThresholdsInLegends = showThresholds; 
      int type = mon.getDataType();
      boolean useExponents;
      // pi is non-null only when type is 0.
      RRDPeakInfo pi = null;
      if(type == ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS)
      {
        // Check any monitors which may be aggregating other monitors
        checkAggregatedLinkMonitors(mon);
        // Work out the warning level from the threshold
        float minForThresholds = (float)mon.getThreshold() * mon.getWarningThreshold() / 100f;
        // The following multiplies this value by a scale factor which is defined externally.
        minForThresholds *= THRESHOLD_SCALE_FACTOR / 100f;
        // minForThresholds is the warning level scaled by THRESHOLD_SCALE_FACTOR percent:
        // threshold 100, warning 80 and a factor of 120 give 96.
        pi = RRDFileAnalyser.getBounds(f, values, resolution, minForThresholds, (yAxisType != YAXIS_SERVICE));
        useExponents = (!pi.wasMaxReached() && ((Float.isNaN(pi.getMaximum(0))) || pi.getMaximum(0) < 0.3)); // Don't bother if low graph
        // Threshold lines are drawn only when the analysed data reached the bounds;
        // showThresholdsInLegends keeps the caller's request so the legend can still list them.
        if(showThresholds)
          showThresholds = pi.wasMaxReached();
      }
      else
        useExponents = false;
      // Setup the graph according to the type of data being processed
      if(type == ClientHealthObjectConstsIfc.DATA_TYPE_TRI_STATE || type == ClientHealthObjectConstsIfc.DATA_TYPE_TRI_STATE_REVERSE)
        m_cmd.append("-l -0.1 -r --no-minor -u 2.1 -y 1:1 ");
      else if(type == ClientHealthObjectConstsIfc.DATA_TYPE_BOOLEAN || type == ClientHealthObjectConstsIfc.DATA_TYPE_BOOLEAN_REVERSE)
        m_cmd.append("-l -0.1 -r --no-minor -u 1.1 -y 1:1 ");
      else
      {
        if(yAxisType == YAXIS_SERVICE)
        {
          // Service graphs whose first maximum reaches 10000 use a fixed axis from -500 to 10500
          // with grid lines every 2500; smaller or unknown maxima autoscale.
          if(Float.isNaN(pi.getMaximum(0)) || pi.getMaximum(0) < 10000)
            m_cmd.append("-A -X 0 ");
          else
            m_cmd.append("-y 2500:2 -X 0 -r -u 10500 -l -500 "); 
        }
        else if (yAxisType == YAXIS_LARGE)
          m_cmd.append("-A ");
        else
        {
          m_cmd.append("-A ");
          if(!useExponents)
            m_cmd.append("-X 0 ");
        }
      }
      if(resolution.getType() == Resolution.MONTHLY)
        m_cmd.append("-x DAY:1:WEEK:1:WEEK:2:86400:%x ");
      else if(resolution.getType() == Resolution.YEARLY)
        m_cmd.append("-x MONTH:1:MONTH:2:MONTH:2:345600:%b "); // 4 days       
      
      m_cmd.append("--vertical-label \"");
      // Units come from the first unfiltered value, so values must not be empty.
      m_cmd.append(values[0].getUnits());
      m_cmd.append("\" ");
      
      addDataSourcesToGraph(m_cmd, mon, f, values, showThresholds, showThresholdsInLegends, type);
      
      if(!writeToRRD(m_cmd, Level.DEBUG))
        file = null;
      return file;
    }
    return null;
  }
  
  /**
   * Checks to see whether the monitor aggregates other monitors.  If it does,
   * its ports are set up.
   */
  private void checkAggregatedLinkMonitors(MonitorIfc mon)
  {
    if(mon instanceof EtherUtilIfaceMibIITrunkMonitor)
      ((EtherUtilIfaceMibIITrunkMonitor)mon).setupPorts();
    else if(mon instanceof EtherUtilIfaceRMONTrunkMonitor)
      ((EtherUtilIfaceRMONTrunkMonitor)mon).setupPorts();      
  }
  
  /**
   * This appends the ID's and values to build the command string that RRD needs.
   */
  private void addLogValues(StringBuffer buf, MonitorDataValue[] values, int dataLength, long timestamp)
  {
    // For IDs cpu and mem this gives "-t cpu:mem 1000:0.5:UNKN"; names and values stay in the same
    // order. values[0] is read even when dataLength is 0.
    buf.append("-t ");
    
    // Add the data IDs that are being logged
    
    // The first one shouldn't have a leading ":"
    buf.append(values[0].getInfo().getID());
    
    for(int i = 1; i < dataLength; i++)
    {
      buf.append(":").append(values[i].getInfo().getID());
    }
    
    // The values separator is a space
    buf.append(" ").append(timestamp);
    
    // Now add the values, separated by colons
    
    for(int i = 0; i < dataLength; i++)
    {
      buf.append(":");
      addValue(buf, values[i]);
    }
  }
  
  /**
   * This appends the data source definitions and the export directives for
   * the given values to the string.
   */
  private void addDataSourcesToExport(StringBuffer sb, MonitorIfc mon, File f, MonitorDataInfo[] values, int dataType)
  {
    // Remove any dud values
    values = filterValues(mon, values);
    // Add the data sources
    RRDDataMapper.StateUnitInfo stateUnitInfo = RRDDataMapper.getStateUnits(mon, dataType);
    addDataSources(sb, f, values, stateUnitInfo);
    // Construct the CDEFs
    int i;
    for(i = 0; i < values.length; i++)
    {
      sb.append(" CDEF:CV").append(i).append("=VAL").append(i);
    }
    // Now transfer the CDEFs
    for(i = 0; i < values.length; i++)
    {
      sb.append(" XPORT:CV").append(i);
    }
  }
  
  
  private void addDataSourcesToGraph(StringBuffer sb, MonitorIfc mon, File f, MonitorDataInfo[] values, 
    boolean plotThresholds, boolean showThresholdsInLegend, int dataType)
  {
    // Remove any dud values
    values = filterValues(mon, values);
    // Add the RAW data sources
    RRDDataMapper.StateUnitInfo stateUnitInfo = RRDDataMapper.getStateUnits(mon, dataType);
    addDataSources(sb, f, values, stateUnitInfo);
    double high = 0, warn = 0;
    if(plotThresholds || showThresholdsInLegend)
    {
      high = mon.getThreshold();    
      // The warning level is a percentage of the high threshold: high 80 and warning 75 give 60.
      warn = high * (((double)mon.getWarningThreshold())/100);
      if(plotThresholds)
      {
        // VAL0 is pushed and popped only to give the constant the time base of VAL0, so the
        // threshold draws as a flat line across the graph.
        sb.append(" CDEF:WARN=").append(warn).append(",VAL0,POP");
        sb.append(" CDEF:HIGH=").append(high).append(",VAL0,POP");
      }
      else
        sb.append(" CDEF:WARN=UNKN,VAL0,POP CDEF:HIGH=UNKN,VAL0,POP");
    }
    // Numeric data plots the raw VALi; state data plots the mapped MVALi, which exist only when
    // getStateUnits returned non-null.
    String src = (dataType == ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS)?" LINE1:VAL" : " LINE2:MVAL";

    for(int i = 0; i < values.length; i++)
    {
      sb.append(src);
      sb.append(i);
      // COLOURS needs an entry for every value left after filtering; each entry follows the source
      // name directly.
      sb.append(COLOURS[i]);
      sb.append(":\"").append(values[i].getDisplayString());
      if(dataType != ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS)
      {
        int j;
        sb.append(" (");
        // Builds a legend suffix of the form " (0 = a, 1 = b)"; the last pair is written after the
        // loop without a comma, so m_values must not be empty.
        for(j = 0; j < stateUnitInfo.m_values.length - 1; j++)
        {
          sb.append(stateUnitInfo.m_values[j]).append(" = ").append(stateUnitInfo.m_names[j]);
          sb.append(", ");
        }
        sb.append(stateUnitInfo.m_values[j]).append(" = ").append(stateUnitInfo.m_names[j]);
        sb.append(')');
      }
      sb.append('"');
    }
    if(plotThresholds || showThresholdsInLegend)
    {
      String units = values[0].getUnits();
      sb.append(" COMMENT:\\n");
      sb.append(" LINE2:WARN#DDDD00:\"");
      sb.append(MessageFormat.format(WARN, new Object [] { m_nf.format(warn), units }));
      sb.append("\"");
      sb.append(" LINE2:HIGH#DD0000:\"");
      sb.append(MessageFormat.format(HIGH, new Object [] { m_nf.format(high), units }));
      sb.append("\"");
    }    
  }
  
  private void addDataSources(StringBuffer sb, File f, MonitorDataInfo[] values, RRDDataMapper.StateUnitInfo stateUnitInfo)
  {
    String name;
    String path = RRDMapper.getRelativePath(f);
    int i;
    // Add the RAW data sources
    for(i = 0; i < values.length; i++)
    {      
      sb.append(" DEF:VAL");
      sb.append(i);
      sb.append("=");
      sb.append(path);
      sb.append(":");
      sb.append(values[i].getID());
      sb.append(":");
      sb.append("AVERAGE");
    }
    if(stateUnitInfo != null)
    {
      // Add the synthesized data (mapped to machine/human readable forms)
      int start = stateUnitInfo.m_stepSize / 2;
      // Each MVALi maps the raw value to a band index by summing comparisons against points half a
      // step past each state value. With m_stepSize 2 and three state values, start is 1 and the
      // expression is VAL0,UN,UNKN,VAL0,1,GT,VAL0,3,GT,+,IF: unknown stays unknown, 0.4 gives 0, 2
      // gives 1 and 4 gives 2.
      for(i = 0; i < values.length; i++)
      {     
        name = new StringBuffer().append("VAL").append(i).toString();
        sb.append(" CDEF:MVAL");
        sb.append(i);
        sb.append("=");
        sb.append(name);
        sb.append(",UN,UNKN,");
        // The final value goes at the end to keep the IF logical
        for(int j = 0; j < stateUnitInfo.m_values.length - 1; j++)
        {
          sb.append(name);
          sb.append(',');
          sb.append(start + (stateUnitInfo.m_stepSize * j));
          sb.append(",GT,");
          // The first comparison has nothing to add to; each later one is summed with the running
          // total.
          if(j > 0)
            sb.append("+,");
        }
        sb.append("IF");
      }
    }
  }
  
  private boolean readProc(Process p, Level level)
  {
    return readStream(p.getInputStream(), level);
  }
  
  /**
   * Reads rrdtool's answer into m_buf until its last line starts with TERM_OK or TERM_ERROR.
   * Returns true only if the output fit in the buffer and does not start with TERM_ERROR. m_buf
   * keeps the raw answer for callers such as isMissingDataSources.
   */
  private boolean readStream(InputStream s, Level level)
  {
    boolean ret = false;
    boolean overflow = false;
    int i;
    int pos = 0;
    try
    {      
      for(;;)
      {    
        // When the buffer fills before the terminator arrives, the output so far is logged and
        // then overwritten from the start of the buffer.
        if(pos == m_buf.length)
        {           
          if(s_logger.isEnabledFor(Level.ERROR))
          {
            s_logger.log(Level.ERROR, "Output buffer exceeded, command " + m_cmd);
            s_logger.log(Level.ERROR, "Output to date: " + new String(m_buf, 0, m_buf.length));
          }
          pos = 0;
          overflow = true;
        }
        // Now read in the data
        pos += s.read(m_buf, pos, m_buf.length - pos);
        // rrdtool has finished answering this command when the last complete line starts with
        // TERM_OK (followed by its timings, "OK u:0.00 s:0.00 r:0.00") or, when the command
        // failed, with TERM_ERROR.
        if(m_buf[pos - 1] == '\n')
        {
          i = pos - 1;
          while(i > 0 && m_buf[i - 1] != '\n')
            i--;
          if(startsWith(i, pos, TERM_OK) || startsWith(i, pos, TERM_ERROR))
          {
            ret = true;
            break;
          }
        }
      }
      
      // Only check for an error message if required and we haven't 
      // got full output
      if(ret)
      {
        // Output that exactly filled or overran the buffer counts as a failure even though the
        // terminator was seen.
        if(pos < m_buf.length && !overflow)
        {
          // An answer that begins with "ERROR" is a failure.
          if(startsWith(0, pos, TERM_ERROR))
          {
            ret = false;
          }
        }
        else
          ret = false;
      }
      
      handleOutput(m_buf, pos, level);
    }
    catch(Exception e)
    {
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Error reading RRD output", e);
    }
    return ret;
  }
  
  /**
   * Returns true if the bytes of m_buf from start (up to end) begin with code.
   */
  private boolean startsWith(int start, int end, byte [] code)
  {
    if(end - start < code.length)
      return false;
    for(int j = 0; j < code.length; j++)
      if(m_buf[start + j] != code[j])
        return false;
    return true;
  }

  private void handleOutput(byte [] buf, int len, Level level)
  {
    // Nothing is logged unless ERROR is enabled. Output starting with "ERROR" is raised to ERROR,
    // and the command is logged with it when the caller's level is disabled, since writeProc's own
    // log of the command was then suppressed.
    if(s_logger.isEnabledFor(Level.ERROR))
    {
      String s = new String(buf, 0, len);   
      Level l = s.startsWith("ERROR") ? Level.ERROR : level;
  
      // Some logging has been switched off so display this command
      if(!s_logger.isEnabledFor(level) && l == Level.ERROR)
        s_logger.log(l, m_cmd);
      
      s_logger.log(l, s);
    }
  }
  
  /**
   * Writes a command to RRD and reads back its response.  Returns false
   * if the command failed.
   */
  private boolean writeToRRD(StringBuffer cmd, Level level)
  {
    return writeProc(m_rrd, cmd, level);
  }
  
  private boolean writeProc(Process p, StringBuffer cmd, Level level)
  {
    s_logger.log(level, cmd);
    try
    {
      p.getOutputStream().write(cmd.toString().getBytes());
      
      p.getOutputStream().write('\n');
      // rrdtool reads one command per line; without the newline and flush the command can stay
      // buffered while readProc waits for an answer.
      p.getOutputStream().flush();
      
      // If rrdtool never started, m_rrd is null and the resulting exception is caught below, so
      // every command returns false.
      return readProc(p, level);
    }
    catch(Exception e)
    {
      Logger l = Logger.getLogger(getClass());
      if(l.isEnabledFor(Level.ERROR))
        l.log(Level.ERROR, "Error writing command " + cmd, e);
    }
    return false;
  }
  
  /**
   * Returns the instance of the class
   */
  public static synchronized RRDHarness getInstance()
  {
    // The first call starts the rrdtool process.
    if(s_instance == null)
      s_instance = new RRDHarness();
    return s_instance;
  }
  
  /**
   * This creates an RRD file for the object passed in if it is deemed that it does
   * not exist.  The reason for it not existing will be either the file not existing
   * or if the file exists but it lacks some of the data points of the relevant 
   * monitors.  RRD is such that it has a 1:1 mapping from the data entries to 
   * variable names so changing one without the other invalidates the file.  Hence 
   * if the names do not match, the file is deleted then recreated.
   * @param mo the monitored object
   * @param interval the interval (in seconds) between calls to log the data
   */
  public synchronized void checkLogFile(MonitoredObjectIfc mo, int interval)
  {
    // Starts one second before now, in seconds since the epoch, so an update stamped with the
    // current second is later than the file's start time.
    checkLogFile(mo, interval, (new Date().getTime() / 1000) - 1);
  }
  
  /**
   * This creates an RRD file for the object passed in if it is deemed that it does
   * not exist.  The reason for it not existing will be either the file not existing
   * or if the file exists but it lacks some of the data points of the relevant 
   * monitors.  RRD is such that it has a 1:1 mapping from the data entries to 
   * variable names so changing one without the other invalidates the file.  Hence 
   * if the names do not match, the file is deleted then recreated.
   * @param mo the monitored object
   * @param interval the interval (in seconds) between calls to log the data
   * @param start the time when the file should start to be updated.  This
   *        equates to the value passed in to RRD.
   */
  protected synchronized void checkLogFile(MonitoredObjectIfc mo, int interval, long start)
  {
    DRItemID id = mo.getID();
    File f = RRDMapper.getFile(id);
    if(f == null)
      return;
    MonitorIfc[] mon = RRDLogger.getMonitors(mo);
    if(mon.length == 0)
      return;
    
    if(f.exists())
    {
      if(isMissingDataSources(id, mo, mon, f))
      {
        // Delete the offending file
        if(s_logger.isEnabledFor(Level.INFO))
          s_logger.log(Level.INFO, "Deleting " + f);
        // Recreating the file discards all history it held for the object.
        f.delete();
      }
    }
    if(!f.exists())
    {
      if(!f.getParentFile().exists())
      {
        // If the directories cannot be made only an error is logged; the create command is still
        // sent.
        if(!f.getParentFile().mkdirs())
          if(s_logger.isEnabledFor(Level.ERROR))
            s_logger.error("Unable to create directory tree for " + f.getAbsoluteFile());
      }
      m_cmd.setLength(0);
      m_cmd.append("create \"").append(RRDMapper.getRelativePath(f));
      m_cmd.append("\" -s ").append(interval);
      m_cmd.append(" -b ").append(start);
      HashMap numIDs = new HashMap(16);
      // For id type 1 only monitors whose parent is this object contribute sources; any other type
      // uses the link IDs.
      if(id.getType() == 1)
      {
        for(int i = 0; i < mon.length; i++)
        {
          // Only log monitors relevant to the object we were passed (device/port/etc)
          if(mon[i].isValidParentForMonitor(mo))
          {
            addDataValues(m_cmd, numIDs, mon[i].getAllMonitorDataInfoIDs(), HEARTBEAT);
          }
        }
      }
      else
        addDataValues(m_cmd, numIDs, MonitorDataInfoCache.getLinkIDs(), HEARTBEAT);      
      addRRAs(m_cmd, interval);
      writeToRRD(m_cmd, Level.INFO);
    }
  }
  
  /**
   * This checks to see if the archive file for the given object is consistent with
   * the current monitors being used to monitor it.  This is done by retrieving the data
   * sources and verifying them against those that are being concerned.  These values are
   * retrieved into m_buf.
   */
  private boolean isMissingDataSources(DRItemID id, MonitoredObjectIfc mo, MonitorIfc[] mon, File f)
  {
    // Files for id types 2 and 9 are never reported as missing sources, so they are never deleted
    // here.
    if(id.getType() != 2 && id.getType() != 9)
    {
      int n, i;
      m_cmd.setLength(0);
      m_cmd.append("info ").append(RRDMapper.getRelativePath(f));
      
      // If rrdtool reports a failure the existing file is kept.
      if(!writeToRRD(m_cmd, Level.DEBUG))
        return false;
      // Build a list of sources from what we have just retrieved
      HashSet s = new HashSet();
      final byte d = (byte)'d';
      i = 0;
      // Parses the answer of the info command left in m_buf. The header lines (filename,
      // rrd_version, step, last_update and, in newer rrdtool versions, header_size) are skipped
      // up to the first entry beginning with 'd'; then each entry beginning with 'd' is read as
      // a data source such as ds[cpu]; the loop stops at the first entry that does not begin
      // with 'd'.
      while(m_buf[i] != d)
        i = skipLines(i, 1);
      while(m_buf[i] == d)
      {
        // Skip the "ds[" prefix
        i += 3;
        n = i;
        while(m_buf[i++] != ']')
          ;
        // The length i - (n + 1) leaves out the closing bracket: for ds[cpu] n points at 'c' and i
        // ends just past ']', giving "cpu".
        s.add(new String(m_buf, n, i - (n + 1)));
        // Only the rest of the line is skipped: every line of a data source (ds[cpu].index,
        // ds[cpu].type, ...) gives its name again, whatever the number of lines rrdtool prints
        // for it, and the set keeps it once.
        i = skipLines(i, 1);
      }
      MonitorDataInfoID [] miid;
      // Now check the list of sources derived from the monitors against the 
      // list derived from the file
      for(i = 0; i < mon.length; i++)
      {
        // Only log monitors relevant to the device
        if(mon[i].isValidParentForMonitor(mo))
        {
          miid = mon[i].getAllMonitorDataInfoIDs();
          if(miid != null)
          {
            for(n = 0; n < miid.length; n++)
            {
              // Only the unsuffixed name of each ID is checked, which matches the first DS that
              // addDataValues writes for it.
              if(!s.contains(miid[n].toString()))
              {
                return true;
              }
            }
          }
        }
      }      
    }
    return false;
  }
  
  private int skipLines(int index, int n)
  {
    while(n > 0)
    {
      if(m_buf[index++] == '\n')
        n--;
    }
    return index;
  }
  
  /**
   * @param idCount a reference to hold the number of id's already processed in order to derive a name
   */
  private void addDataValues(StringBuffer sb, Map idCount, MonitorDataInfoID[] ids, int heartbeat)
  {
    MonitorDataInfoID id;
    int count;
    if(ids != null)
    {
      for(int i = 0; i < ids.length; i++)
      {    
        id = ids[i];
        Integer countVal = (Integer)idCount.get(id);
        count = countVal == null ? 0 : countVal.intValue();
        sb.append(" DS:").append(id);
        // A repeated ID gets the count of earlier uses as a suffix: the first cpu stays "cpu", the
        // second becomes "cpu1", the third "cpu2". idCount is shared by all monitors of one create
        // command, so repeats across monitors are numbered too.
        if(count > 0)
          sb.append(count);
        // GAUGE with U:U stores values as given with no minimum or maximum; the heartbeat is the
        // longest gap in seconds between updates before the value becomes unknown.
        sb.append(":GAUGE:").append(heartbeat).append(":U:U");
        idCount.put(id, new Integer(count + 1));
      }
    }
  }  
  
  private void addRRAs(StringBuffer sb, int interval)
  {
    int n = Resolution.getNumberOfResolutions();
    Resolution r;
    for(int i = 0; i < n; i++)
    {
      r = Resolution.getResolution(i);
      // Primary points per row is the resolution's step over the logging interval, e.g. 1800 / 300
      // gives 6; integer division rounds down. With 0.5, a row stays known while at most half its
      // points are unknown.
      sb.append(" RRA:AVERAGE:0.5:").append(r.getStepSize() / interval).append(":").append(r.getRows());
    }
  }
  
  //Method to convert UNIX time values to String representations
  private String convertTime(String timeStringVal, Resolution resolution)
  {
    Date d = new Date();
    StringBuffer br = new StringBuffer();
    StringBuffer timeBuff = new StringBuffer();
    boolean foundTime = false;
    int tPosStart = 0;
    int tPosEnd = 0;
    //Tries to find match in xml line
    Perl5Util util = new Perl5Util();
    // Only the first <t>...</t> on a line is converted; lines without one are returned unchanged.
    if(util.match("/<t>(.*?)</t>/s", timeStringVal))
    {
      timeBuff.append(util.group(0));
      foundTime = true;
      tPosStart = util.beginOffset(0);
      // endOffset is exclusive, so tPosEnd is the last matched character and the replace covers
      // exactly the matched tag.
      tPosEnd = util.endOffset(0) - 1;
    }

    if(foundTime)//If a <t></t> can be found then continue
    {
      DateFormat f = DateFormat.getDateInstance();
      String timeString = timeBuff.toString();
      //Trim off opening and closing tags, so the string can be parsed into a number
      //i.e. <t></t> tags are gone.
      timeString = timeString.substring(3, (timeString.length() - 4));
      br = new StringBuffer(timeStringVal);
      // The tag holds seconds since the epoch; text that is not an int throws
      // NumberFormatException.
      long time = Integer.parseInt(timeString);
      // Seconds to milliseconds
      time = time * 1000;
      //set the time
      d.setTime(time);

      switch(resolution.getType())
      {
        // Type 0 shows weekday and time, types 1 and 2 add day and month, type 3 shows the date
        // only; any other type uses the default format.
        case Resolution.DAILY : 
          f = new SimpleDateFormat("EEE HH:mm");
          break;
        case Resolution.WEEKLY :
        case Resolution.MONTHLY :
          f = new SimpleDateFormat("EEE d MMM HH:mm");
          break;
        case Resolution.YEARLY :
          f = new SimpleDateFormat("d MMM yyyy");
          break;
        default: f = DateFormat.getInstance();
      }
      //Replace the time value, keeping the tags
      br.replace(tPosStart, tPosEnd + 1,"<t>" + f.format(d) + "</t>");

      return br.toString();
    }

    return timeStringVal;
  }
    
  /**
   * Writes the XML data retrieved to the correct file, adjusting timestamps in the process.
   */
  private void writeXmlToFile(PrintWriter al, BufferedReader br, Resolution resolution) throws IOException
  {
    String s; //line in xml 
    // The first line of the xport output is its own XML declaration; the header written by
    // addExtraXMLParameters takes its place.
    int count = 1; //The first line is not copied
    while((s = br.readLine()) != null)
    {     
      if(count != 1)
        al.println(convertTime(s, resolution));
      count++;
    }
    br.close();
  }
  
  /**
   * This adds additional parameters to the XML file retrieved from the export.
   * @param infos is the <code>MonitorDataInfo</code> data from the monitor
   * being exported.
   * @param resolution is the Resolution for the export
   * @param title is the title for the export
   * @param xmlFileOut is the file where the XML output will be appended
   * @param tempFile1 is the temp file where the output of the rrdtool
   *        export has initially been copied
   */
  private void addExtraXMLParameters(MonitorDataInfo[] infos, Resolution resolution, 
    String title, long start, long end, PrintWriter xmlFileOut, String tempFile1)
  {
    try
    {
      BufferedReader in = new BufferedReader(new FileReader(tempFile1)); 
      // start and end arrive in seconds; Date needs milliseconds.
      start *= 1000;
      end *= 1000;
      Date startDate = new Date(start);
      Date endDate = new Date(end);
      DateFormat dfFull = 
        DateFormat.getDateInstance(DateFormat.LONG);
      DateFormat dfTime = 
        DateFormat.getTimeInstance(DateFormat.SHORT);
      
      //Writes the header tags
      xmlFileOut.println(addTag(XML_VERSION, NO_TAG_DATA, OPEN));
      // The order is declaration, csv, title, start, end and the data source names, followed by
      // the converted export body.
      xmlFileOut.println(addTag(CSV_TAG, NO_TAG_DATA, OPEN));
      xmlFileOut.println(addTag(TITLE_TAG, title, OPEN_CLOSE));
      xmlFileOut.println(addTag(START_TIME_TAG, 
        "Start: " + dfFull.format(startDate) + " " + 
        dfTime.format(startDate), OPEN_CLOSE));
      xmlFileOut.println(addTag(END_TIME_TAG, 
        "End: " + dfFull.format(endDate)  + " " + 
        dfTime.format(endDate), OPEN_CLOSE));
      xmlFileOut.println("  " + addTag(DATA_SOURCE_TAG, NO_TAG_DATA, OPEN));
      for(int i = 0; i < infos.length; i++)
        xmlFileOut.println(addTag(SOURCE_TAG, infos[i].getDisplayString(), OPEN_CLOSE));
      xmlFileOut.println("  " + addTag(DATA_SOURCE_TAG, NO_TAG_DATA, CLOSE));
      try
      {
        writeXmlToFile(xmlFileOut, in, resolution);
        // The closing csv tag is written only when the export body was copied without an IO error.
        xmlFileOut.println(addTag(CSV_TAG, NO_TAG_DATA, CLOSE));
      }
      catch(IOException e)
      {
        if(s_logger.isEnabledFor(Level.ERROR))
         s_logger.log(Level.ERROR, "Error reading line from xml file", e);
      }
    }
    catch(FileNotFoundException e)
    {
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Cannot find xml file", e);
    }
  }

  
  /**
   * Exports the values for the device requested, into an XML file
   * <p>
   * The function basically creates the command for the rrd process and executes it.  The output of the 
   * process is a string XML representation of the data.  This data is then added to relevant tags and 
   * appended to the final file.  Thereby, the file has the XML data we're interested in.
   * <p>
   * The first XML representation needs to be seperately parsed, as the  default timestamp attribute is 
   * a Unix one.  The conversion to a normal timestamp is then done prior to adding the data to the file.
   * @param mon the monitor from whence the data comes
   * @param id the id of the object for which the data is required
   * @param targetFile the destination file
   * @param infos the details of the data items for which to export
   * @param resolution the desired time resolution
   * @param title the title of the monitor
   * @param startTime the start time in seconds
   * @param endTime the end time in seconds
   * @param tempFile1 the temp file where the data has initially been copied
   * @param tempFile2 the unfiltered text of the export file
   * @return 0 on success, 2 if there is no archive file for the object, 3 on failure
   */
  public int export(
    MonitorIfc mon, DRItemID id, File targetFile, MonitorDataInfo[] infos, Resolution resolution, String title, 
    long startTime, long endTime, String tempFile1, String tempFile2)
  {
    StringBuffer cmd = new StringBuffer();
    if(id == null || mon == null)
      return 3;
    File f = RRDMapper.getFile(id);
    if(f == null)
      return 2;

    // -t (--showtime) gives each row its <t> time, which convertTime turns into text.
    cmd.append("xport -t -s ").append(startTime);
    cmd.append(" -e ").append(endTime);
    // -m limits the export to the resolution's number of rows.
    cmd.append(" -m ").append(resolution.getRows()); 
    
    addDataSourcesToExport(cmd, mon, f, infos, mon.getDataType());
    return export(f, cmd, targetFile, 
      infos, resolution, title, startTime, endTime, tempFile1, tempFile2);
  }
  
  /**
   * Runs a separate rrdtool process per call instead of the shared pipe and uses neither m_cmd nor
   * m_buf. Runtime.exec splits the command on whitespace without honouring quotes, so paths in it
   * must not contain spaces.
   */
  protected int export(
    File sourceFile, StringBuffer command, File targetFile, MonitorDataInfo[] infos, Resolution resolution, 
    final String title, final long startTime, final long endTime, final String tempFile1, final String tempFile2)
  {
    try
    {
      byte[] tempBuf = new byte[8192];		//buffer for temp storage of string data
      OutputStream fout = new FileOutputStream(tempFile1);
      Process p = Runtime.getRuntime().exec("rrdtool " + command.toString(), null, 
        new File(RRDMapper.getLoggingDirectory()));
      //takes input from the process (command to rrd) and places into a buffer
      BufferedInputStream bufIn = new BufferedInputStream(p.getInputStream());

      //temp storage, number of bytes written
      int c = bufIn.read(tempBuf);

      try
      {
        if(c != -1)
          fout.write(tempBuf, 0, c);

        while(c != -1)		//while there's more to read
        {	
          c = bufIn.read(tempBuf, 0, tempBuf.length);
          if(c!=-1)
            fout.write(tempBuf, 0, c);
        }//while there's more input
      }
      catch(IOException e1)
      {
        if(s_logger.isEnabledFor(Level.ERROR))
          s_logger.log(Level.ERROR, "Error writing initial xml file", e1);
      }
      fout.close();
      closeProcess(p, tempBuf);
      PrintWriter xmlFileOut = new PrintWriter(new BufferedWriter(new FileWriter(tempFile2)));  
      addExtraXMLParameters(infos, resolution, title, 
        startTime, endTime, xmlFileOut, tempFile1);

      xmlFileOut.close();
      if(new File(tempFile1).length() == 0)
        return 2;
      else
        return 0;
    }
    catch(FileNotFoundException e)
    {
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Error with initial xml file", e);
    }
    catch(IOException e2)
    {
      if(s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "Error with initial xml file", e2);
    }
    return 3;    
  }
  
  /**
   * Closes the streams of a finished export process, reading its error output first, and waits
   * for it to end.
   */
  private void closeProcess(Process p, byte [] buf) throws IOException
  {
    p.getOutputStream().close();
    p.getInputStream().close();
    InputStream err = p.getErrorStream();
    try
    {
      while(err.read(buf) != -1)
        ;
      p.waitFor();
    }
    catch(InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    finally
    {
      err.close();
    }
  }

  /**
   * Filters data values returned from the monitor.
   */
  private MonitorDataInfo[] filterValues(MonitorIfc mon, MonitorDataInfo[] values)
  {
    // Keeps the original order and may return an empty array; VALi indexes refer to positions in
    // this filtered list.
    ArrayList ret = new ArrayList(values.length);
    for(int i = 0; i < values.length; i++)
    {
      if(mon.isSupportedByActiveMonitor(values[i].getID()))
      {
        ret.add(values[i]);
      }
    }
    return (MonitorDataInfo[])ret.toArray(new MonitorDataInfo[ret.size()]);
  }

  private void addValue(StringBuffer sb, MonitorDataValue val)
  {
    if(Float.isNaN(val.getValue()))
      sb.append("UNKN");
    else
      sb.append(val.getValue());
  }
  
  private String addTag(String tag, Object data, int openOrClose)
  {
    String ret;
    switch (openOrClose)
    {
      // data is used only for OPEN_CLOSE; OPEN with XML_VERSION yields the declaration line.
      case OPEN:
          ret = new StringBuffer().append("<").append(tag).append(">").toString();
          break;
      case CLOSE:
          ret = new StringBuffer().append("</").append(tag).append(">").toString();
          break;
      case OPEN_CLOSE:
          ret = new StringBuffer().append("<").append(tag).append(">").
              append(data).append("</").append(tag).append(">").toString();
          break;
      default:
          ret = "";
          break;
    }
    return ret;
  }

}
