/*
 * Consumes one consolidated data point preparation record by skipping its 80 bytes, keeping
 * nothing.
 */
package com.calvavex.wsd.tns.server.tools.logging.rrdfile;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CDPPreparation extends RRDFileReader
{
  public CDPPreparation(RandomAccessFile in) throws IOException
  {
    super(in);
  }

  protected void read() throws IOException
  {
    skip(80);
  }

}
