package com.calvavex.wsd.tns.server.tools.prioritisation.modules.qosmib;

/**
 * Representation of the traffic aggregate entry in the
 * WSD specific part of the QOS MIB.
 */
public class WsdQosTrafficAggregate implements WsdRowStatus, WsdQosMatchableElement, WsdQosNamedElement
{

  /** 
   * Drop policy which means that packets should
   * be dropped when the queue is full.
   */
  public static final int TAIL_DROP = 1;

  /** 
   * Drop policy which means that packets should
   * be dropped immediately that they are put on the queue.
   */
  public static final int IMMEDIATE_DROP = 2;

  /* Local fields. */
  private int m_number;
  private String m_name;
  private int m_dscp;
  private int m_userPriority;
  private int m_dropPolicy;
  private String m_owner;
  private int m_status;
  /**
   * Set by the table-matching code to the counterpart entry in the other table set. It plays no
   * part in equals, hashCode or matches.
   */
  private WsdQosMatchableElement m_match;


  /**
   * Creates an empty uninitialised instance.
   */
  public WsdQosTrafficAggregate()
  {
  }

  /**
   * Creates and initializes an instance with the specified values.
   *
   * @param number index of this row in the QoS MIB traffic aggregates table.
   * @param name name of this row.
   * @param dscp matching DSCP value.
   * @param userPriority matching 802.1p value.
   * @param dropPolicy action to take when packets reach the end of the queue.
   * @param owner owner of the row.
   * @param status row status, as an indicator of the state of the row.
   */
  public WsdQosTrafficAggregate(int number, String name,
                                int dscp, int userPriority, int dropPolicy,
                                String owner, int status)
  {
    // Every value goes through its setter, so out-of-range input is normalised here. DSCP and user
    // priority become -1, an unknown drop policy becomes TAIL_DROP, and a status outside 1-6
    // becomes NOT_IN_SERVICE. The empty constructor skips this and leaves every int at 0.
    setNumber(number);
    setName(name);
    setDscp(dscp);
    setUserPriority(userPriority);
    setDropPolicy(dropPolicy);
    setOwner(owner);
    setStatus(status);
  }

  /**
   * Sets the index of this row in the qos MIB traffic aggregates table to
   * the specified value.
   *
   * @param number index of this row in the QoS MIB traffic aggregates table.
   */
  public void setNumber(int number)
  {
    m_number=number;
  }

  /**
   * Gets the index of this row in the qos MIB traffic aggregates table.
   *
   * @return index of this row in the QoS MIB traffic aggregates table.
   */
  public int getNumber()
  {
    return(m_number);
  }

  /**
   * Sets the name of this row in the qos MIB traffic aggregates table to
   * the specified value.  There is no restriction on the format of the name.
   *
   * @param name name of this row.
   */
  public void setName(String name)
  {
    m_name=name;
  }

  /**
   * Gets the name of this row.
   *
   * @return name of this row.
   */
  public String getName()
  {
    return(m_name);
  }

  /**
   * Sets the DSCP to match for the traffic aggregate  table to the
   * specified value.  If the supplied value is not in the range 0-63,
   * then it will be set to its invalid state (-1) indicating
   * that the value is not being utilised. 
   *
   * @param dscp DSCP to match.
   */
  public void setDscp(int dscp)
  {
    // 0-63 is every value a 6-bit DSCP field can hold. Both negative values and 64 or more are
    // stored as -1.
    if((dscp>=0) && (dscp<=63))
    {
      m_dscp=dscp;
    }
    else
    {
      m_dscp=-1;
    }
  }

  /**
   * Gets the DSCP to match in the traffic aggregates table.
   *
   * @return DSCP to match.
   */
  public int getDscp()
  {
    return(m_dscp);
  }

  /**
   * Sets the 802.1p user priority  value to match for traffic
   * aggregates handled by this configuration to the specified
   * value.  If the supplied value is not in the range 0-7, then
   * it will be set to its invalid state (-1) indicating that the
   * value is not being utilised. 
   *
   * @param userPriority 802.1p user priority value to match.
   * @see #setDscp
   */
  public void setUserPriority(int userPriority)
  {
    // 0-7 is every value a 3-bit 802.1p field can hold. Anything else is stored as -1.
    if((userPriority>=0) && (userPriority<=7))
    {
      m_userPriority=userPriority;
    }
    else
    {
      m_userPriority=-1;
    }
  }

  
  /**
   * Gets the 802.1p user priority value for traffic aggregates handled
   * by this configuration.
   *
   * @return 802.1p user priority value to match.
   */
  public int getUserPriority()
  {
    return(m_userPriority);
  }

  /**
   * Sets the drop policy (i.e. action to take when queue is full) for
   * traffic that matches this configuration.  If the supplied value is
   * not valid, it is set to TAIL_DROP i.e. failing safe.
   *
   * @param dropPolicy action to take when packets reach the end of
   * the queue, either TAIL_DROP or IMMEDIATE_DROP.
   *
   * @see #TAIL_DROP
   * @see #IMMEDIATE_DROP
   */
  public void setDropPolicy(int dropPolicy)
  {
    // Any other value, including 0 and -1, is stored as TAIL_DROP, so the getter only ever returns
    // one of the two constants once this has run.
    if((dropPolicy==TAIL_DROP) || (dropPolicy==IMMEDIATE_DROP))
    {
      m_dropPolicy=dropPolicy;
    }
    else
    {
      // Invalid value, so set to best guess.
      m_dropPolicy=TAIL_DROP;
    }
  }

  /**
   * Gets the drop policy for traffic that matches this configuration.
   *
   * @return action to take when packets reach the end of the queue,
   * either TAIL_DROP or IMMEDIATE_DROP.
   *
   * @see #TAIL_DROP
   * @see #IMMEDIATE_DROP
   */
  public int getDropPolicy()
  {
    return(m_dropPolicy);
  }

  /**
   * Sets the name of the text string identifying the owner of this row's
   * configuration, i.e. the agent application.
   *
   * @param owner name of the owner of this row's configuration.
   */
  public void setOwner(String owner)
  {
    m_owner=owner;
  }

   /**
    * Gets the name of the text string identifying the owner of this row's
    * configuration, i.e. the agent application.
    *
    * @return name of the owner of this row's configuration.
    */
  public String getOwner()
  {
    return(m_owner);
  }

  /**
   * Sets the status of this row in the management MIB.  If the set value
   * is not a valid value, i.e. not in the range MIN_ROW_STATUS to
   * MAX_ROW_STATUS, then the value is set to 2 (NOT_IN_SERVICE), i.e. fail
   * safe to a default.
   *
   * @param status status of this row in the management MIB.
   *
   * @see #MIN_ROW_STATUS
   * @see #MAX_ROW_STATUS
   */
  public void setStatus(int status)
  {
    // MIN_ROW_STATUS..MAX_ROW_STATUS is 1..6. Both 0 and INVALID_ROW_STATUS (-1) are therefore
    // replaced by NOT_IN_SERVICE (2).
    if((status>=MIN_ROW_STATUS) && (status<=MAX_ROW_STATUS))
    {
     m_status=status;
    }
    else
    {
      // Set to a valid value i.e. fail safe to default.
      m_status=NOT_IN_SERVICE;
    }
  }

  /**
   * Gets the status of this row in the management MIB.
   *
   * @return status of this row in the management MIB.
   *
   * @see #ACTIVE
   * @see #NOT_IN_SERVICE
   * @see #NOT_READY
   * @see #CREATE_AND_GO
   * @see #CREATE_AND_WAIT
   * @see #DESTROY
   */
  public int getStatus()
  {
    return(m_status);
  }

  /**
   * Sets the matching entry for this entry.
   *
   * @param match matching entry for this entry.
   */
  public void setMatch(WsdQosMatchableElement match)
  {
    m_match=match;
  }

  /**
   * Gets the matching entry for this entry.
   *
   * @return matching entry for this entry.
   */
  public WsdQosMatchableElement getMatch()
  {
    return(m_match);
  }

  /**
   * Checks if this object is "equal" to another object i.e.
   * whether they are both traffic aggregates with the same
   * row index.
   *
   * @param o object to compare to.
   */
  public boolean equals(Object o)
  {
    boolean equal=false;

    if((o!=null) && (o instanceof WsdQosTrafficAggregate))
    {
      WsdQosTrafficAggregate compare=(WsdQosTrafficAggregate)o;
      // Identity is the row index alone. Name, owner, status and matching criteria are ignored, so
      // two rows with the same number are equal even if their contents differ.
      equal=(compare.m_number==m_number);
    }

    return(equal);
  }

  /**
   * Computes a hash code for this object.
   *
   * @return computed hash code.
   */
  public int hashCode()
  {
    // Must stay consistent with equals, which compares only m_number.
    return(m_number);
  }

  /**
   * Computes a hash code for objects that are used for matching
   * against each other.
   *
   * @return computed hash code.
   */
  public int matchHashCode()
  {
    // Packs the fields into separate bit ranges: DSCP from bit 5 up, user priority in bits 2-4,
    // drop policy in bits 0-1. Example: DSCP 46, priority 5, TAIL_DROP gives 1472|20|1 = 1493. A
    // user priority of -1 shifts to a value with every bit from 2 upward set, which hides the
    // DSCP. Status is not included, so any two entries that match still share a hash.
    return((m_dscp<<5)|(m_userPriority<<2)|m_dropPolicy);
  }

  /**
   * Determines whether or not the specified traffic aggregate matching
   * criteria search data are the same as the contents of another instance.
   *
   * @param compare the reference traffic aggregate configuration to compare to.
   * @return true if the matching criteria are effectively the same,
   * otherwise false.
   */
  public boolean matches(WsdQosTrafficAggregate compare)
  {
    // Compare the classes matching criteria fields.
    return(((m_dscp==compare.m_dscp) &&
            (m_userPriority==compare.m_userPriority) &&
            (m_dropPolicy==compare.m_dropPolicy) &&
            (m_status==compare.m_status)));
  }

  /**
   * Determines whether or not the specified traffic aggregate matching criteria
   * search data are the same as the contents of another instance.
   *
   * @param elem the reference element to compare to.
   * @return true if the matching criteria are effectively the same,
   * otherwise false.
   */
  public boolean matches(WsdQosMatchableElement elem)
  {
    boolean match=false;

    if((elem!=null) && (elem instanceof WsdQosTrafficAggregate))
    {
      // The typed overload reads compare's fields directly and has no null check. This overload is
      // the one that tolerates null and other element types, returning false for both.
      match=matches((WsdQosTrafficAggregate)elem);
    }

    return(match);
  }

  /**
   * Returns a string representation of this object, containing its
   * fields.
   *
   * @return object as a string.
   */
  public String toString()
  {
    // m_match is left out. Matched entries point at each other, so printing it would recurse.
    return(new StringBuffer().
             append("TrafficAggregate(").
             append(getNumber()).
             append(", ").
             append(getName()).
             append(", ").
             append(getDscp()).
             append(", ").
             append(getUserPriority()).
             append(", ").
             append(getDropPolicy()).
             append(", ").
             append(getOwner()).
             append(", ").
             append(getStatus()).
             append(")").
             toString());
  }
}
