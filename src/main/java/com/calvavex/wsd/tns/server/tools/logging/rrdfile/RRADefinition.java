package com.calvavex.wsd.tns.server.tools.logging.rrdfile;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RRADefinition extends RRDFileReader
{
  // The length of the field holding the name of the consolidating function
  private static final int CONSOLIDATION_FUNC_NAME_LENGTH = 20;
  
  // The number of rows in this archive
  long m_rowCount;
  // The number of primary data points per consolidated data point in this archive
  long m_pdpCount;
  
  public RRADefinition(RandomAccessFile in, int longLength) throws IOException
  {
    super(in, longLength);
  }

  /**
   * Consumes 20 + 4 + 4 + 84 = 112 bytes with 4 byte longs, 24 + 8 + 8 + 80 = 120 with 8 byte
   * longs (aligned to 8). Both counts are unsigned little-endian values.
   */
  void read() throws IOException
  {
    skip(CONSOLIDATION_FUNC_NAME_LENGTH + m_longLength - 4);
    m_rowCount = readUnsignedLong();
    m_pdpCount = readUnsignedLong();

    // skip the padding to 8 bytes and the remaining parameters
    skip(88 - m_longLength);
  }

}
