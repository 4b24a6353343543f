/*
 * Keeps, per requested index, the largest value seen and its time, starting from NaN, and notes
 * whether any peak exceeded the threshold.
 */
package com.calvavex.wsd.tns.server.tools.logging.rrdfile;

public class RRDPeakInfo
{
  private long[] m_times;
  protected float[] m_values;
  private boolean m_maxReached;
  private float m_max;
  private boolean m_stopAtMax;

  RRDPeakInfo(int numValues, float max, boolean stopAtMax)
  {
    m_times = new long[numValues];
    m_values = new float[numValues];
    for(int i = 0; i < numValues; i++) m_values[i] = Float.NaN;
    m_max = max;
    m_stopAtMax = stopAtMax;
    m_maxReached = false;
  }

  public boolean add(int index, long time, double value)
  {
    // NaN readings are ignored, and the first non-NaN reading is always taken. With max 80 and
    // stopAtMax set, adding 50 returns false and adding 90 returns true.
    if(!Double.isNaN(value) && (Float.isNaN(m_values[index]) || m_values[index] < value))
    {
      m_values[index] = (float)value;
      m_times[index] = time;
      // True only with stopAtMax when the new peak exceeds max. m_maxReached stays set once a
      // peak of any index has exceeded max.
      if(m_max < value) m_maxReached = true;
      return (m_max < value) && m_stopAtMax;
    }
    return false;
  }

  public float getMaximum(int index)
  {
    return m_values[index];
  }

  public boolean wasMaxReached()
  {
    return m_maxReached;
  }
  
  public String toString()
  {
    // Reports index 0 only, so zero values would throw.
    String ret = "Maximum " + m_values[0] + " at time " + m_times[0] + ", boundary of " + m_max + " was ";
    ret += m_maxReached ? "reached" : "not reached";
    return ret;
  }
}
