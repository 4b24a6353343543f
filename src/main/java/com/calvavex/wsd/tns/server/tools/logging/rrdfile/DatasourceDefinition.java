package com.calvavex.wsd.tns.server.tools.logging.rrdfile;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DatasourceDefinition extends RRDFileReader
{
  // The static length of an rrd datasource name
  private static final int DATASOURCE_NAME_LENGTH = 20;
  // The static length of an rrd datasource type
  private static final int DATASOURCE_TYPE_LENGTH = 20;
  // The datasource name
  private String m_name;

  DatasourceDefinition(RandomAccessFile in) throws IOException
  {
    super(in);
  }

  /**
   * Only the name is kept. The type field and 80 bytes of parameters are skipped so the stream
   * ends at the next definition.
   */
  void read() throws IOException
  {
    m_name = readString(DATASOURCE_NAME_LENGTH);
    skip(DATASOURCE_TYPE_LENGTH);
    skip(80);
  }
  
  public String getName() { return m_name; }

}
