/*
 * Holds one port utilization reading: either a single value, or separate in and out values for
 * full-duplex ports. toString picks which to show from the duplex flag. Setters are
 * package-private, and every value starts at zero with half-duplex.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

public class PortUtilization
{
   private boolean m_isFullDuplex = false;
   private double  m_utilization = 0.0;
   private double  m_utilizationOut = 0.0;
   private double  m_utilizationIn = 0.0;
   
   public boolean isFullDuplex()
   {
      return m_isFullDuplex;
   }
   
   public double getValue()
   {
      return m_utilization;
   }
   
   public double getOutValue()
   {
      return m_utilizationOut;
   }
   
   public double getInValue()
   {
      return m_utilizationIn;
   }
   
   /**
    * Full duplex with in 0.5 and out 0.25 prints "In 0.5 Out 0.25"; otherwise only the single
    * value prints.
    */
   public String toString()
   {
      if (isFullDuplex())
         return new StringBuffer().append("In ").append(m_utilizationIn)
           .append(" Out ").append(m_utilizationOut).toString();
      else
         return Double.toString(m_utilization);
   }
   
   void setFullDuplex(boolean fullDuplex)
   {
      m_isFullDuplex = fullDuplex;
   }
   
   void setValue(double val)
   {
      m_utilization = val;
   }
   
   void setOutValue(double val)
   {
      m_utilizationOut = val;
   }
   
   void setInValue(double val)
   {
      m_utilizationIn = val;
   }
}
