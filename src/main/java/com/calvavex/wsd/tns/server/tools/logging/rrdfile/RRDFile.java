package com.calvavex.wsd.tns.server.tools.logging.rrdfile;

import com.calvavex.wsd.tns.server.tools.logging.Resolution;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * After read(), the file pointer sits at the start of the first archive's data, and fill() depends
 * on that position.
 */
public class RRDFile extends RRDFileReader
{
  // Fixed parameters in the rrd file
  private static final int FILE_COOKIE_LENGTH = 4;
  private static final int VERSION_LENGTH = 5;
  private static final String RRD_COOKIE = "RRD";
  private static final String RRD_VERSION = "0001";
  // The version rrdtool writes on a 64-bit machine: 8 byte longs and a microsecond update time
  private static final String RRD_VERSION_3 = "0003";

  // Important file parameters
  private int m_dsCount;
  private int m_rraCount;
  private int m_pdpStep;
  private long m_lastUpdated;

  // datasource definitions
  private DatasourceDefinition[] m_ds;
  // archive definitions
  private RRADefinition[] m_rra;
  // PDP Preparations
  private PDPPreparation[] m_pdpPrep;
  // CDP preparations
  private CDPPreparation[] m_cdpPrep;
  // The rra pointers
  private RRAPointer[] m_rraPointer;

  private static final int SKIP_GP = 80;
  private static final int RRD_DATA_SIZE = 8; // 64 bit doubles

  public RRDFile(File f) throws FileNotFoundException, IOException
  {
    super(new RandomAccessFile(f, "r"), false);
    try
    {
      read();
    }
    catch(IOException e)
    {
      close();
      throw e;
    }
  }

  /**
   * Returns -1 when no datasource has that name; fill() treats negative entries as absent.
   */
  public int getDataSourceIndex(String name)
  {
    for(int i = 0; i < m_ds.length; i++)
    {
      if(m_ds[i].getName().equals(name))
      {
        return i;
      }
    }
    return -1;
  }

  public void fill(RRDPeakInfo info, int[] infoIndexToDsIndex, Resolution r) throws IOException
  {
    int i;
    // Inverse mapping where -1 marks datasources not requested or already complete. A datasource
    // requested twice maps only to the later index.
    int[] dsIndexToInfoIndex = new int[m_dsCount];
    Arrays.fill(dsIndexToInfoIndex, -1);
    for(i = 0; i < infoIndexToDsIndex.length; i++)
    {
      // datasources that are not in the file are left out
      if(infoIndexToDsIndex[i] >= 0)
      {
        dsIndexToInfoIndex[infoIndexToDsIndex[i]] = i;
      }
    }

    long newPointer;
    int resolution = r.getType();
    // Seconds per row, for example a pdp step of 300 with pdpCount 6 gives 1800.
    long step = m_pdpStep * m_rra[resolution].m_pdpCount;

    if(resolution > 0)
    {
      newPointer = m_in.getFilePointer();
      for(i = 0; i < resolution; i++)
      {
        // Archives are stored back to back, each dsCount * rowCount doubles. For example, 3
        // datasources and 600 rows give 14400 bytes per earlier archive.
        newPointer += m_dsCount * m_rra[i].m_rowCount * RRD_DATA_SIZE;
      }

      m_in.seek(newPointer);
    }

    // Each archive is a ring buffer, so the oldest row is the one after the current row, wrapping
    // to 0.
    int startRow = ((int)m_rraPointer[resolution].m_currentRow+1) % (int)m_rra[resolution].m_rowCount;

    long time = m_lastUpdated;
    // Rounds up to the next step boundary; an exact multiple still moves a full step. For example,
    // 3000100 with step 300 gives 3000300.
    time += step - (m_lastUpdated % step);
    // Steps back one whole archive to the oldest row's time: 3000300 - 600 * 300 = 2820300.
    time -= step * m_rra[resolution].m_rowCount;
    
    long dataPointer = m_in.getFilePointer();
    if(startRow != 0) m_in.seek(dataPointer + startRow*m_dsCount*RRD_DATA_SIZE);

    int ds;
    int currentRow = startRow;
    boolean foundAll = true;
    while(true)
    {
      foundAll = true;
      // Rows hold one double per datasource in file order. Unrequested values are skipped to keep
      // the pointer on row boundaries.
      for(ds = 0; ds < m_dsCount; ds++)
      {
        if(dsIndexToInfoIndex[ds] != -1)
        {
          // Is this a value we are looking for?
          if(info.add(dsIndexToInfoIndex[ds], time, readDouble()))
          {
            // Yes, and that completes our request
            dsIndexToInfoIndex[ds] = -1;
          }
          else foundAll = false;
        }
        else skip(RRD_DATA_SIZE);

      }

      // Only reached when every requested datasource reports completion, which needs stopAtMax.
      if(foundAll) break;
      currentRow++;
      // Wrap the ring buffer by seeking back to the start of this archive's data.
      if(currentRow == m_rra[resolution].m_rowCount)
      {
        currentRow = 0;
        m_in.seek(dataPointer);
      }
      if(currentRow == startRow) break;
      time += step;
    }
  }

  /**
   * The read order mirrors the file layout, so a size change in any structure shifts everything
   * after it.
   */
  void read() throws IOException
  {
    int i;

    // The file starts with the rrd cookie
    String fileCookie = readString(FILE_COOKIE_LENGTH);
    // Test the initial rrd cookie
    if(!fileCookie.equals(RRD_COOKIE))
    {
      throw new IOException("Invalid rrd file - cookie was " + fileCookie);
    }

    // Test rrd version
    String version = readString(VERSION_LENGTH);
    // The 5-byte field holds "0001" or "0003" plus its null terminator.
    if(version.equals(RRD_VERSION_3))
    {
      m_longLength = 8;
    }
    else if(!version.equals(RRD_VERSION))
    {
      throw new IOException("Invalid rrd version - " + version);
    }

    // some system specific information
    skip(15);

    // The casts assume counts below 2^31.
    m_dsCount = (int)readUnsignedLong();
    m_rraCount = (int)readUnsignedLong();
    m_pdpStep = (int)readUnsignedLong();

    // there is a gap between the header and the other items: the padding to 8 bytes and 80 bytes
    skip(88 - m_longLength);

    m_ds = new DatasourceDefinition[m_dsCount];
    for(i = 0; i < m_dsCount; i++)
    {
      m_ds[i] = new DatasourceDefinition(m_in);
    }

    m_rra = new RRADefinition[m_rraCount];
    for(i = 0; i < m_rraCount; i++)
    {
      m_rra[i] = new RRADefinition(m_in, m_longLength);
    }

    // The last updated time
    m_lastUpdated = readUnsignedLong();
    if(version.equals(RRD_VERSION_3))
    {
      // the microseconds of the last update
      skip(m_longLength);
    }

    m_pdpPrep = new PDPPreparation[m_dsCount];
    for(i = 0; i < m_dsCount; i++)
    {
      m_pdpPrep[i] = new PDPPreparation(m_in);
    }

    int numCDP = m_rraCount * m_dsCount;
    m_cdpPrep = new CDPPreparation[numCDP];
    for(i = 0; i < numCDP; i++)
    {
      m_cdpPrep[i] = new CDPPreparation(m_in);
    }

    m_rraPointer = new RRAPointer[m_rraCount];
    for(i = 0; i < m_rraPointer.length; i++)
    {
      m_rraPointer[i] = new RRAPointer(m_in, m_longLength);
    }
  }
  
  /**
   * Close errors are ignored so the caller's finally block cannot throw.
   */
  public void close()
  {
    try
    {
      m_in.close();
    }
    catch(Exception e) { }
  }
}
