/*
 * Monitor data that holds a single value in the first entry of the inherited data array.
 */
package com.calvavex.wsd.tns.server.health.monitors;

public class SimpleMonitorData extends AbstractMonitorData
{
   public SimpleMonitorData()
   {
      
   }
   
   public SimpleMonitorData(SimpleMonitorData d)
   {
      super(d);
   }
   
   public final double getValue()
   {
      return m_data[0].getValue();
   }
   
   public final void setValue(double value)
   {
      // Keys the write by the first entry's info ID as a string.
      setValue(m_data[0].getInfo().getID().toString(), value);      
   }  
}
