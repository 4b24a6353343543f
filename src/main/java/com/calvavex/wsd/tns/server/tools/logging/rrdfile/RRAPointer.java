/*
 * Reads one archive's current row pointer, an unsigned C long of 4 or 8 bytes; RRDFile.fill starts
 * at the following row.
 */
package com.calvavex.wsd.tns.server.tools.logging.rrdfile;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RRAPointer extends RRDFileReader
{

  long m_currentRow;
  
  public RRAPointer(RandomAccessFile in, int longLength) throws IOException
  {
    super(in, longLength);
  }

  void read() throws IOException
  {
    m_currentRow = readUnsignedLong();
  }

}
