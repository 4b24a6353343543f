/*
 * Launches an external program as soon as it is constructed, then lets callers block until it
 * exits and reach its standard streams.
 */
package com.calvavex.wsd.tns.client.alerts.mechanisms;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NativeApp
{
  private static Logger s_logger =
    Logger.getLogger(NativeApp.class.getName());
  
  protected Process m_process = null; 
  
  public NativeApp(String exeName)
        throws IOException
  {
    // A single command string is split on whitespace into program and arguments; a launch failure
    // surfaces as IOException.
    m_process = Runtime.getRuntime().exec(exeName);   
  }
  
  public int waitUntilTerm()
  {
    // Stays 0 when the wait is interrupted, so 0 alone does not prove a normal exit.
    int ret = 0;
    try
    {
      ret = m_process.waitFor();
    }
    catch (InterruptedException e)
    {
      if (s_logger.isEnabledFor(Level.DEBUG))
      {
        s_logger.log(Level.DEBUG,
                     "Native App Interrupted:",
                     e);
      }
      // Restores the interrupt flag so callers can still see it.
      Thread.currentThread().interrupt();
    }
    
    return ret;
  }
  
  public DataOutputStream getInput()
  {
    // The process's output stream feeds its standard input.
    return new DataOutputStream(m_process.getOutputStream());
  }
  
  public DataInputStream getError()
  {
    return new DataInputStream(new BufferedInputStream(m_process.getErrorStream()));
  }
  
  public DataInputStream getOutput()
  {
    return new DataInputStream(new BufferedInputStream(m_process.getInputStream()));
  
  }
}
