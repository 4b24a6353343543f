package com.calvavex.wsd.tns.server.tools.logging.rrdfile;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Base for structures read one after another from a shared file. Each instance consumes its bytes
 * from the current position when constructed.
 */
public abstract class RRDFileReader
{
  RandomAccessFile m_in;
  /**
   * Bytes of a C long in the file: 4 in version 0001 files (32-bit), 8 in the version 0003 files
   * that rrdtool writes on a 64-bit machine.
   */
  int m_longLength = 4;
  
  RRDFileReader(RandomAccessFile in) throws IOException
  {
    this(in, true);
  }
  
  RRDFileReader(RandomAccessFile in, int longLength) throws IOException
  {
    m_in = in;
    m_longLength = longLength;
    read();
  }
  
  RRDFileReader(RandomAccessFile in, boolean shouldRead) throws IOException
  {
    m_in = in;
    if(shouldRead) read();
  }
  
  /**
   * Reads the current structure from the rrd file pointed to by <b>m_in</b>
   */
  abstract void read() throws IOException;
  
  /**
   * Reads a null-terminated string from a field of the specified # of bytes.
   *  
   * @param maxLen max string length
   * @return the String contained
   * @throws IOException on read errors
   */
  public String readString(int maxLen) throws IOException
  {
    byte[] b = new byte[maxLen];
    int i = 0;
    while(i < maxLen && (b[i] = m_in.readByte()) != 0) i++;
    
    // Skip the rest of the fixed-length field after the terminating null byte
    if(i < maxLen) skip(maxLen - (i+1));
    
    return new String(b, 0, i);
  }
  
  /**
   * Returns the next 8 byte boundary above the given number
   */
  int toAlign(int num)
  {
    // A multiple of 8 still moves up a full 8: toAlign(13) = 16, toAlign(16) = 24.
    return num + (8 - (num % 8));
  }
  
  /**
   * Attempts to skip the specified number of bytes, retrying until this is complete.
   */
  void skip(int num) throws IOException
  {
    // skipBytes may skip fewer bytes than asked, so the rest is retried; num of 0 returns at once.
    // Reaching the end of the file before all bytes are skipped throws EOFException.
    while(num > 0)
    {
      int skipped = m_in.skipBytes(num);
      if(skipped <= 0) throw new EOFException();
      num -= skipped;
    }
  }
  
  /**
   * Little-endian unsigned C long: bytes 01 00 00 00 give 1. The range is 0 to 2^32 - 1; the upper
   * half of an 8 byte long is skipped.
   */
  long readUnsignedLong() throws IOException
  {
    long ret = 0;

    for(int i = 0; i < 4; i++)
    {
      ret |= (((long) m_in.readUnsignedByte()) << (i*8));
    }
    skip(m_longLength - 4);

    return ret;
  }
  
  /**
   * Little-endian IEEE 754 double read as raw bits.
   */
  double readDouble() throws IOException
  {
    long ret = 0;
    
    for(int i = 0; i < 8; i++)
    {
      ret |= (((long) m_in.readUnsignedByte()) << (i*8));
    }
    
    return Double.longBitsToDouble(ret);
  }
}
