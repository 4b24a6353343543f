/*
 * Finds per-datasource peaks in an rrd file at one resolution. Each MonitorDataInfo ID string is
 * mapped to a datasource index in the file, with -1 for names not found, which fill then leaves
 * out. RRDFile.fill scans the archive into an RRDPeakInfo. Any exception is logged at ERROR level
 * and the result is returned anyway; entries never reached stay NaN.
 */
package com.calvavex.wsd.tns.server.tools.logging.rrdfile;

import com.calvavex.wsd.tns.server.health.objects.MonitorDataInfo;
import com.calvavex.wsd.tns.server.tools.logging.Resolution;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RRDFileAnalyser
{
  public static RRDPeakInfo getBounds(File f, MonitorDataInfo[] values, Resolution r, float max, boolean stopAtMax) 
  {
    RRDPeakInfo ret = new RRDPeakInfo(values.length, max, stopAtMax);
    int[] mappings = new int[values.length];
    RRDFile rrd = null;
    try
    {
      rrd = new RRDFile(f);
      for(int i = 0; i < values.length; i++)
      {
        mappings[i] = rrd.getDataSourceIndex(values[i].getID().toString());
      }
      rrd.fill(ret, mappings, r);
    }
    catch(FileNotFoundException fnf)
    {
      // The logger class is loaded on first use and cached in analyserClass.
      Logger l = Logger.getLogger(analyserClass == null ? (analyserClass = loadClass("com.calvavex.wsd.tns.server.tools.logging.rrdfile.RRDFileAnalyser")) : analyserClass);
      if(l.isEnabledFor(Level.ERROR)) l.error("File not found " + f.getName(), fnf);
    }
    catch(IOException ioe)
    {
      Logger l = Logger.getLogger(analyserClass == null ? (analyserClass = loadClass("com.calvavex.wsd.tns.server.tools.logging.rrdfile.RRDFileAnalyser")) : analyserClass);
      if(l.isEnabledFor(Level.ERROR)) l.error("Error reading file " + f.getName(), ioe);
    }
    catch(Exception e)
    {
      Logger l = Logger.getLogger(analyserClass == null ? (analyserClass = loadClass("com.calvavex.wsd.tns.server.tools.logging.rrdfile.RRDFileAnalyser")) : analyserClass);
      if(l.isEnabledFor(Level.ERROR))
      {
        l.error("Unhandled exception", e);
      }
    }
    finally
    {
      // rrd is still null when the constructor fails; in that case the constructor has already
      // closed its own file.
      if(rrd != null) rrd.close();
    }
    return ret;
  }
  
  private static Class analyserClass;
  
  private static Class loadClass(String className)
  {
    try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
}
