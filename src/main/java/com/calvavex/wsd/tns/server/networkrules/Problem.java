/*
 * Base for all network problems, holding only an integer type code whose text form comes from
 * NetworkProblemTypes.ProblemType for toString.
 */
package com.calvavex.wsd.tns.server.networkrules;

public class Problem
{
  // Type of problem from NetworkProblemTypes
  private int m_type;

  Problem(int type)
  {
    m_type = type;
  }

  public int getType()
  {
    return m_type;
  }

  public String toString()
  {
    return "Problem " + getTypeString();
  }

  protected String getTypeString()
  {
    return NetworkProblemTypes.ProblemType.toString(getType());
  }
}
