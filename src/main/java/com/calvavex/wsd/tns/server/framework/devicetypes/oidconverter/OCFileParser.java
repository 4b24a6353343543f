/*
 * Base for the input-file readers. Each subclass reads m_input in fileRead and feeds the
 * OCDeviceType it shares with the other parsers, and the caller then closes it.
 */
package com.calvavex.wsd.tns.server.framework.devicetypes.oidconverter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class OCFileParser {
  BufferedReader m_input;
  OCDeviceType   m_info;
  String        	   m_filename;

  OCFileParser(String filename, OCDeviceType info)
  {
  	m_filename = filename;
    try
    {
      // A file that cannot be opened ends the whole process with status 1, so a subclass never
      // sees a null m_input.
      FileInputStream istream = new FileInputStream(filename);
      m_input = new BufferedReader( new InputStreamReader(istream), 128);
    }
    catch (IOException e)
    {
      System.out.println("OCFileParser: Failed to create input stream for file - " + m_filename);
      Runtime.getRuntime().exit(1);
    }

    m_info = info;
  }

  public abstract void fileRead() throws IOException;

  public void close()
  {
    try
    {
      m_input.close();
    }
    catch (IOException e)
    {
      System.out.println("OCFileParser: Failed to close file - " + m_filename);
    }
  }
}
