package com.calvavex.wsd.tns.server.tools.logging.rrdfile;

import java.io.IOException;
import java.io.RandomAccessFile;

public class PDPPreparation extends RRDFileReader
{
  // Bytes for reading
  private static final int DATASOURCE_READING_LENGTH = 30;
  
  public PDPPreparation(RandomAccessFile in) throws IOException
  {
    super(in);
  }

  /**
   * Each datasource entry is 30 + 82 = 112 bytes. All of it is discarded; only the stream position
   * matters.
   */
  void read() throws IOException
  {
    skip(DATASOURCE_READING_LENGTH);
    // skip the rest of the structure
    skip(82);
  }

}
