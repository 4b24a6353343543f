package com.calvavex.wsd.tns.server.health.monitors;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorDataValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
   This class dispatches data at specified intervals.
*/

public class MonitorDataDispatcher
{

   /**
      Constructs this dispatcher with the specified monitor.

      @param monitor The monitor that is associated with this dispatcher.
   */
   public MonitorDataDispatcher(MonitorIfc monitor)
   {
      m_monitor = monitor;
   }

   /**
      Adds the specified listener to the list of data listeners that will be
      notified when monitor data is received.

      @param listener The listener to notify when monitor data is received.
      @param interval the number of seconds to aggregate the data before
      sending value - up to all data received since last dispatch time.
   */
   public synchronized void addDataListener(MonitorDataListener listener,
      int interval)
   {
      // Listeners are grouped into one set per interval. Adding the same listener twice under one
      // interval has no effect.
      Integer r = new Integer(interval);
      ListenerSet s = (ListenerSet)m_map.get(r);
      if (s == null)
      {
         s = new ListenerSet(interval);
         m_map.put(r, s);
      }
      s.add(listener);
   }

   /**
      Removes the specified listener from the data listeners list.

      @param listener The listener to remove.
   */
   public synchronized void removeDataListener(MonitorDataListener listener)
   {
      // Stops at the first set that held the listener. A listener added under several intervals
      // stays registered in the others.
      Iterator i=m_map.values().iterator();
      while(i.hasNext())
         if (((ListenerSet)i.next()).remove(listener))
            break;
   }

   /**
      This method is called when monitor data is received. It is responsible
      for notifying registered listeners of the new monitor data.

      @param data AbstractMonitorData object that was just received.
   */
   public synchronized void dataReceived(AbstractMonitorData data)
   {
      // Whole seconds since 1970. This is the time that decides dispatch and the timestamp passed
      // to listeners.
      long time=new Date().getTime()/1000;
      Iterator i=m_map.values().iterator();
      while(i.hasNext())
         ((ListenerSet)i.next()).checkForDispatch(data,time);
   }

   public synchronized void stateChanged()
   {
      Iterator i=m_map.values().iterator();
      while(i.hasNext())
         ((ListenerSet)i.next()).stateChanged();
   }

   private class ListenerSet
   {
      private ArrayList m_listeners=new ArrayList(1);
      private long m_lastUpdate=0;
      private int m_interval=0;
      private ArrayList m_pending=new ArrayList();

      ListenerSet(int interval)
      {m_interval=interval;}

      synchronized void add(MonitorDataListener l)
      {
         if (!m_listeners.contains(l))
            m_listeners.add(l);
      }

      synchronized boolean remove(MonitorDataListener l)
      {
         return m_listeners.remove(l);
      }

      synchronized void stateChanged()
      {
         for(int i=0;i<m_listeners.size();i++)
            ((MonitorDataListener)m_listeners.get(i)).stateChanged(m_monitor);
      }

      synchronized void checkForDispatch(AbstractMonitorData data,long seconds)
      {
         if (!m_pending.isEmpty())
            m_pending.add(data.getValues());
         // If the clock has moved back behind the last dispatch, the next sample is dispatched at
         // once instead of waiting.
         if (((m_lastUpdate)*1000)>System.currentTimeMillis())
         {
            m_lastUpdate=0;
         }
         // With an interval of 30 and a last dispatch at 1000, a sample at 1020 is held and a
         // sample at 1030 dispatches. Because m_lastUpdate starts at 0, the first sample always
         // dispatches.
         if (seconds>=m_lastUpdate+m_interval)
         {
            m_lastUpdate=seconds;
            // With nothing pending, the sample's own values go out unchanged.
            MonitorDataValue dispatch[]=m_pending.isEmpty()?
               data.m_data:getAggregateData();
            for(int i=0;i<m_listeners.size();i++)
               ((MonitorDataListener)m_listeners.get(i)).monitorDataReceived(
                     m_monitor,dispatch,m_lastUpdate);
            m_pending.clear();
         }
         else if (m_pending.isEmpty())
         {
            m_pending.add(data.getValues());
         }
      }

      private MonitorDataValue[] getAggregateData()
      {
         // The first pending array is overwritten in place and returned as the result.
         MonitorDataValue ret[]=(MonitorDataValue[])m_pending.get(0);
         // When getDataType() is not 0, each column takes its most frequent value. For example, 1,
         // 1, 3 gives 1. Ties go to whichever value the HashMap iterates first.
         if (m_monitor.getDataType()!=ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS)
         {
            // Use the most frequent value of each column
            HashMap [] m=new HashMap[ret.length];
            for(int i=0;i<m.length;i++)
               m[i]=new HashMap();
            Iterator it=m_pending.iterator();
            while(it.hasNext())
            {
               MonitorDataValue ptr[]=(MonitorDataValue[])it.next();
               for(int i=0;i<ptr.length;i++)
               {
                  Float val=new Float(ptr[i].getValue());
                  int cval=m[i].containsKey(val)
                     ?((Integer)m[i].get(val)).intValue():0;
                  m[i].put(val,new Integer(++cval));
               }
            }
            for(int i=0;i<ret.length;i++)
            {
               int count=-1;
               float value=-1;
               Iterator it1=m[i].entrySet().iterator();
               while(it1.hasNext())
               {
                  Map.Entry me = (Map.Entry)it1.next();
                  int ccount=((Integer)me.getValue()).intValue();
                  if (ccount>count)
                  {
                     count=ccount;
                     value=((Float)me.getKey()).floatValue();
                  }
               }
               ret[i].setValue(value);
            }
         }
         else
         {
            // Average each column
            double values[]=new double[ret.length];
            for(int i=0;i<m_pending.size();i++)
            {
               MonitorDataValue[] ptr=(MonitorDataValue[])m_pending.get(i);
               for(int j=0;j<ptr.length;j++)
                  values[j]+=ptr[j].getValue();
            }
            for(int i=0;i<ret.length;i++)
               ret[i].setValue((float)(values[i]/m_pending.size()));
         }
         return ret;
      }
   }

   // data
   private MonitorIfc m_monitor=null;
   private Map m_map=new HashMap();
}
