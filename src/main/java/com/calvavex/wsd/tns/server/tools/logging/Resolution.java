/*
 * Describes four fixed archive resolutions (daily, weekly, monthly, yearly), each with a step size
 * in seconds, a row count and two strings from a resource bundle looked up by its code character.
 * The table is built on the first call to either static accessor. The type constants also serve as
 * indices into it.
 */
package com.calvavex.wsd.tns.server.tools.logging;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.ResourceBundle;

public class Resolution
{
  // The available resolution types
  public static final int DAILY = 0;
  public static final int WEEKLY = 1;
  public static final int MONTHLY = 2;
  public static final int YEARLY = 3;
  
  // The type
  private int m_type;
  // The code
  private char m_code;
  // The step size, in seconds
  private int m_stepSize;
  // The number of rows in this rrd archive
  private int m_rows;
  // A description of this type of resolution
  private String m_typeDescr;
  // The frequency of new data tuples
  private String m_freq;
  
  private static Resolution[] s_res;
  
  private Resolution(int type, char code, int stepSize, int rows, ResourceBundle rb)
  {
    m_type = type;
    m_code = code;
    m_stepSize = stepSize;
    m_rows = rows;
    // The char and the suffix join into a key: code 'd' gives "d_type" and "d_freq".
    m_typeDescr = rb.getString(code + "_type");
    m_freq = rb.getString(code + "_freq");
  }
  
  public char getCode() { return m_code; }
  
  /**
   * Covered span in seconds: daily is 300 * 600 = 180000 (50 hours), yearly is 86400 * 732 =
   * 63244800 (732 days).
   */
  public int getRange() { return m_stepSize * m_rows; }
  
  public int getRows() { return m_rows; }
  
  public int getStepSize() { return m_stepSize; }
  
  public int getType() { return m_type; }
  
  public String getTypeDescr() { return m_typeDescr; }
  
  public String getFrequency() { return m_freq; }
  
  public static Resolution getResolution(int resolution)
  {
    init();
    // Valid arguments are 0 to 3; anything else throws ArrayIndexOutOfBoundsException.
    return s_res[resolution];
  }
  
  public static int getNumberOfResolutions()
  {
    init();
    return s_res.length;
  }
  
  private static void init()
  {
    // Once set, the table is never rebuilt, so the bundle is read only on the first call.
    if(s_res == null)
    {
      ResourceBundle rb = ResourceHandler.getResourceHandler(Resolution.class.getName());
      // The order must match the constants, because getResolution indexes by them and RRDFile.fill
      // uses getType() as the index of the archive in the file.
      s_res = new Resolution[] {  new Resolution(DAILY, 'd',   //code         
                                                 300,   // 5 mins
                                                 10 * 60,   //rows
                                                 rb),
                                  new Resolution(WEEKLY, 'w',   //code         
                                                 1800,   // half an hour
                                                 10 * 60,   //rows
                                                 rb),
                                  new Resolution(MONTHLY, 'm',   //code         
                                                 2 * 60 * 60,   // 2 hours
                                                 10 * 60,   //rows
                                                 rb),
                                  new Resolution(YEARLY, 'y',   //code         
                                                 24 * 60 * 60,   // 1 day
                                                 366 * 2,   //rows
                                                 rb) };
    }
  }
}
