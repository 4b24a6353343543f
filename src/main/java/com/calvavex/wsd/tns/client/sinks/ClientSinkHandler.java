/*
 * Builds a static list of client sinks on the first call of registerClientSinks, then registers
 * every listed sink with the given session and frame on each call. The list comes from a classpath
 * text file that names one class per line. Each class is loaded and instantiated once, and the
 * same instances are reused for later sessions. A class that fails to load or instantiate is
 * logged and skipped. A missing file gives zero sinks.
 */
package com.calvavex.wsd.tns.client.sinks;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.factory.VariantClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ClientSinkHandler
{
  /**
   * Stays null until the first registerClientSinks call and is never reset, so the file is read at
   * most once per class loader.
   */
  private static Vector s_sinks;
  static Class clientSinkHandlerClass;
  private static Logger s_logger = Logger.getLogger((clientSinkHandlerClass == null
                                          ?(clientSinkHandlerClass = classForName("com.calvavex.wsd.tns.client.sinks.ClientSinkHandler")):clientSinkHandlerClass).getName());
  

  private ClientSinkHandler()
  {
  }

  /**
   * Synchronized on the class, so the one-time load cannot run twice and concurrent registrations
   * do not interleave.
   */
  public static synchronized void registerClientSinks(ServerSession server, BVCFrame clientFrame)
  {
    // Once the Vector exists the file is not read again, even if loading produced no sinks.
    if (s_sinks == null)
    {
      s_sinks = new Vector();
      loadSinks();
    }

    for (int i = 0; i < s_sinks.size(); i++)
    {
        ClientSinkInterface sink = (ClientSinkInterface)s_sinks.get(i);
        // The same sink instance is registered once for each call, so a sink can receive several
        // sessions and frames over time.
        sink.register(server, clientFrame);
    }
    
    if (s_logger.isEnabledFor(Level.INFO))
    {
      s_logger.log(Level.INFO, new StringBuffer().append("Registered ").append(s_sinks.size()).append(" client sinks").toString());
    }
  }

  private static void loadSinks()
  {
    String path = "/com/calvavex/wsd/tns/client/sinks/sinks.txt";
    // The leading "/" makes Class.getResourceAsStream resolve the path from the classpath root
    // rather than relative to this package.
    InputStream stream = (clientSinkHandlerClass == null
                          ?(clientSinkHandlerClass = classForName("com.calvavex.wsd.tns.client.sinks.ClientSinkHandler")):clientSinkHandlerClass).getResourceAsStream(path);
    if (null == stream)
      return;

    InputStreamReader reader = new InputStreamReader(stream);
    LineNumberReader lr = new LineNumberReader(reader);
    // An IOException part-way through ends reading, and sinks added before it are kept.
    try
    {
      String fqSinkName;
      for (String s = ""; (s = lr.readLine()) != null; )
      {
          s = s.trim();
          // skip blank lines and comment lines
          if (s.length() > 0 && !s.startsWith("#"))
          {
              fqSinkName = s;
              ClientSinkInterface sink = getSink(fqSinkName);
              if (sink != null)
              {
                  // Null results from failed loads are not stored, while a class listed twice
                  // yields two separate instances.
                  s_sinks.add(sink);
              }
          }
      }
    }
    catch (IOException ioexception)
    {
    }
    finally
    {
      try
      {
        // Closing the LineNumberReader also closes the wrapped reader and the resource stream.
        lr.close();
      }
      catch (IOException closeException)
      {
      }
    }
  }

  /**
   * Returns a new sink instance, or null after logging if loading, instantiating or casting fails.
   */
  private static ClientSinkInterface getSink(String fqClassName)
  {
    Class sinkClass = null;
    ClientSinkInterface sinkObj = null;
    try
    {
        sinkClass = VariantClass.forName(fqClassName);
    }
    catch (ClassNotFoundException e)
    {
        if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR,
                          new StringBuffer().append("startClientSinks: Unable to load class ").append(fqClassName).append(".").toString(),
                          e);
    }
    catch (ClassCastException e)
    {
        if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR,
                          new StringBuffer().append("startClientSinks: Class does not implement ClientSinkInterface " ).append(fqClassName).append(".").toString(),
                          e);
    }
    
    if (sinkClass != null)
    {
      try {
              // newInstance needs an accessible no-argument constructor. If the class does not
              // implement ClientSinkInterface, the cast throws ClassCastException, which is caught
              // below.
              sinkObj = (ClientSinkInterface)sinkClass.newInstance();
           } 
      catch (InstantiationException e) 
          {
              if (s_logger.isEnabledFor(Level.ERROR))
                  s_logger.log(Level.ERROR,
                                new StringBuffer().append("startClientSinks: Instantiation exception for ").append(fqClassName).append(".").toString(),
                                e);

           }
      catch (IllegalAccessException e) 
           {
              if (s_logger.isEnabledFor(Level.ERROR))
                  s_logger.log(Level.ERROR,
                                new StringBuffer().append("startClientSinks: Illegal access exception for ").append(fqClassName).append(".").toString(),
                                e);
           }
      catch (ClassCastException e)
           {
              if (s_logger.isEnabledFor(Level.ERROR))
                  s_logger.log(Level.ERROR,
                                new StringBuffer().append("startClientSinks: Class does not implement ClientSinkInterface " ).append(fqClassName).append(".").toString(),
                                e);
           }
    }

    return sinkObj;
  }
  /**
   * Same helper as in AbstractClientSink: a missing class becomes an unchecked
   * NoClassDefFoundError, used for the logger and resource lookup.
   */
  static Class classForName(String className)
  {
      try
      {
          return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
