/*
 * Holds one sample of interface error counts and turns them into percentages, stored as named
 * values in the inherited monitor data. One update overload takes per-direction totals and errors,
 * stores each direction's percent, and stores the larger of the two as the overall figure. The
 * other overload takes combined totals plus a per-cause breakdown. A flag records which overload
 * ran last, and the getters read either the raw fields, the stored values, or percentages computed
 * on demand.
 */
package com.calvavex.wsd.tns.server.models.ports.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;

public class ErrorData extends AbstractMonitorData
{

  /**
   * Selectors for calculateDirectionalErrorPercent: BOTH uses m_total and m_errors, while IN and
   * OUT use the matching per-direction fields.
   */
  private static final int DIRECTION_BOTH = 1;
  private static final int DIRECTION_IN = 2;
  private static final int DIRECTION_OUT = 3;

  /**
   * Keys under which update writes values through setValue and the getters read them back through
   * getValue.
   */
  private static final String ERRORS = "ERRORS";
  private static final String JABBERS = "ERR_JABBERS";
  private static final String CRCS = "ERR_CRCS";
  private static final String RUNTS = "ERR_RUNTS";
  private static final String UNDERSIZED = "ERR_UNDER";
  private static final String OVERSIZED = "ERR_OVER";
  private static final String IN_ERRORS = "IN_ERRS";
  private static final String OUT_ERRORS = "OUT_ERRS";

  /**
   * Raw counts from the most recent update call; any field that a given overload does not assign
   * keeps the value it held before.
   */
  private double m_collisions;
  private double m_total;
  private double m_totalIn;
  private double m_totalOut;
  private double m_errors;
  private double m_inErrors;
  private double m_outErrors;

  public ErrorData()
  {
    super();
  }

  /**
   * Set to true by the breakdown overload of update and to false by the directional one, so it
   * reflects whichever ran last.
   */
  public boolean m_hasErrorBreakdown;

  public boolean hasErrorBreakdown()
  {
    return m_hasErrorBreakdown;
  }

  /**
   * The fields must be assigned before the percentages are computed, because
   * calculateDirectionalErrorPercent reads them rather than taking arguments. For example, 5
   * in-errors over 200 gives 2.5, and 1 out-error over 50 gives 2.0.
   */
  public void update(double total, double totalIn, double totalOut, double totalErrors, double inErrors, double outErrors)
  {
    m_total = total;
    m_totalIn = totalIn;
    m_totalOut = totalOut;
    m_errors = totalErrors;
    m_inErrors = inErrors;
    m_outErrors = outErrors;

    // The overall ERRORS value is the worse of the two directions, not total errors over total
    // packets; with the example above it becomes 2.5.
    double maxDirectionalErrors = Math.max(calculateDirectionalErrorPercent(DIRECTION_IN), calculateDirectionalErrorPercent(DIRECTION_OUT));

    setValue(ERRORS, maxDirectionalErrors);
    setValue(IN_ERRORS, calculateDirectionalErrorPercent(DIRECTION_IN));
    setValue(OUT_ERRORS, calculateDirectionalErrorPercent(DIRECTION_OUT));
    m_hasErrorBreakdown = false;
  }

  /**
   * Only the overall figure is turned into a percent (errors over total); the jabber, CRC, runt
   * and size counts are stored exactly as passed, and collisions is kept only in its field.
   */
  public void update(double total, double errors, double collisions, double jabbers, double crcs, double runts, double undersize, double oversize)
  {
    m_total = total;
    m_collisions = collisions;
    m_errors = errors;

    setValue(ERRORS, calculateDirectionalErrorPercent(DIRECTION_BOTH));
    setValue(JABBERS, jabbers);
    setValue(CRCS, crcs);
    setValue(RUNTS, runts);
    setValue(UNDERSIZED, undersize);

    // oversized frame data may be missing (passed as NaN)
    if (!Double.isNaN(oversize))
    {
      setValue(OVERSIZED, oversize);
    }

    m_hasErrorBreakdown = true;
  }

  public double getInErrors()
  {
    return m_inErrors;
  }

  public double getOutErrors()
  {
    return m_outErrors;
  }

  public double getErrors()
  {
    return m_errors;
  }

  public double getCollisions()
  {
    return m_collisions;
  }

  /**
   * These read the stored values, so they reflect the last breakdown update rather than any field.
   */
  public double getRunts()
  {
    return getValue(RUNTS);
  }

  public double getJabbers()
  {
    return getValue(JABBERS);
  }

  public double getCRCs()
  {
    return getValue(CRCS);
  }

  public double getErrorPercent()
  {
    return getValue(ERRORS);
  }

  public double getTotalPackets()
  {
    return m_total;
  }

  public double getTotalInPackets()
  {
    return m_totalIn;
  }

  public double getTotalOutPackets()
  {
    return m_totalOut;
  }

  /**
   * Recomputed from the current fields on every call instead of being read from the stored IN_ERRS
   * and OUT_ERRS values.
   */
  public double getErrorInPercent()
  {
    return calculateDirectionalErrorPercent(DIRECTION_IN);
  }

  public double getErrorOutPercent()
  {
    return calculateDirectionalErrorPercent(DIRECTION_OUT);
  }

  /** Calculates the error percent for the given direction, capped at 100 */
  private double calculateDirectionalErrorPercent(int direction)
  {
    // With a positive denominator the result is 100*numer/denom, capped at 100; 3 errors over 2
    // packets gives 150, which becomes 100. With a zero or negative denominator, any positive
    // error count gives 100 and otherwise the result is 0.
    double result = 0.0;
    double denom;
    double numer;

    if (direction == DIRECTION_BOTH)
    {
      denom = m_total;
      numer = m_errors;
    }
    else
    {
      denom = (direction == DIRECTION_IN) ? m_totalIn : m_totalOut;
      numer = (direction == DIRECTION_IN) ? m_inErrors : m_outErrors;
    }

    if (denom > 0)
    {
      result = 100.0 * numer / denom;

      if (result > 100.0)
      {
        result = 100.0;
      }
    }
    else
    {
      if (numer > 0)
      {
        result = 100.0;
      }
    }

    return result;
  }
}
