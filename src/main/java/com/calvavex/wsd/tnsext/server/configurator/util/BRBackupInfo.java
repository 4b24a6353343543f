/*
 * Holds the record of one backup: device name, label, operation time and backup file path. It also
 * offers string helpers that split a path into file name and extension. The file-name helper reads
 * the stored path, while the two static helpers work on any string passed in.
 */
package com.calvavex.wsd.tnsext.server.configurator.util;

import java.io.File;
import java.util.Date;

public class BRBackupInfo
{ 
  private String m_label = null;
  private String m_devname = null;
  private Date m_optime = null;

  /**
   *  backup file path. NOTE: This does not have to be a fully qualified
   *  path, i.e., includes base path.  It could be a relative path.  File
   *  I/O routines will determine what the full path is.
   */
  private String m_filename = null;


  /**
   * Fills every field with an empty string or the current time, so the getters and getFilenameOnly
   * work before any setter is called.
   */
  public BRBackupInfo()
  {
    m_devname = "";  
    m_label = "";
    m_optime = new Date();  
    m_filename = "";
  }

  /**
   * Stores the arguments as given; filename must be non-null for getFilenameOnly to work.
   */
  public BRBackupInfo(String devname, String label, Date optime, String filename)
  {
    m_devname = devname;    
    m_label = label;
    m_optime = optime;
    m_filename = filename;
  }

  /* -------------------------------------------------------------------
   *  Get/Set methods
   * ------------------------------------------------------------------- */

  public String getDevname()
  {
    return m_devname;
  }

  public void setDevname(String devname)
  {
    m_devname = devname;
  }

  public String getLabel()
  {
    return m_label;
  }

  public void setLabel(String label)
  {
    m_label = label;
  }

  public Date getOptime()
  {
    return m_optime;
  }

  public void setOptime(Date optime)
  {
    m_optime = optime;
  }

  public String getBackupFile()
  {
    return m_filename;
  }

  public void setBackupFile(String filename)
  {
    m_filename = filename;
  }

  /**
   * Keeps only what follows the last platform separator, e.g. "backups/sw1.cfg" with separator "/"
   * gives "sw1.cfg"; a path with no separator is returned whole.
   */
  public String getFilenameOnly()
  {
    int last_sep = m_filename.lastIndexOf(File.separator);
    String filename = m_filename;

    if (last_sep >= 0)
    {
      filename = m_filename.substring(last_sep + 1, m_filename.length());
    }

    return filename;
  }

  /**
   * Cuts at the last dot, so "sw1.old.cfg" becomes "sw1.old"; a name with no dot comes back
   * unchanged.
   */
  static public String removeFileExtn(String filename)
  {
    int index = filename.lastIndexOf('.');

    if (index >= 0)
    {
      filename = filename.substring(0, index);
    }

    return filename;
  }

  /**
   * Returns the extension with its leading dot, e.g. ".cfg" for "sw1.old.cfg", or an empty string
   * when there is no dot.
   */
  static public String getFileExtn(String filename)
  {
    String extn = "";

    int index = filename.lastIndexOf('.');
    if (index >= 0)
    {
      extn = filename.substring(index, filename.length());
    }

    return extn;
  }
}
