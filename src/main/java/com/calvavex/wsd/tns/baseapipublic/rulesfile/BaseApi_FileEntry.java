/*
 * Pairs a file name with its size; both are set once in the constructor and only read afterwards.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

public class BaseApi_FileEntry
{
  private String m_fileName = null;
  private long   m_fileSize = 0;

  public BaseApi_FileEntry(String fileName, long fileSize)
  {
    m_fileName = fileName;
    m_fileSize = fileSize;
  }

  public long getFileSize()
  {
    return(m_fileSize);
  }

  public String getFileName()
  {
    return(m_fileName);
  }
  
} // eof class
