/*
 * Loads every configured alert into memory and fires alerts by ID, by monitored item, or by
 * severity. Alerts come first from the user alert file, grouped by type key with each type's class
 * read from the type file, and then from the system alert file as SystemAlert objects. alertVect
 * keeps their IDs in load order, while alertTable maps each ID to its BaseAlert. The most recently
 * constructed manager is kept in a static field that getInstance returns. For monitored items, an
 * inner helper resolves each item ID to its monitored object by blocking until an asynchronous
 * callback delivers it.
 */
package com.calvavex.wsd.tns.util.alerts;

import com.calvavex.wsd.tns.server.device.objects.MOFactoryListenerIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.resource.PropertyManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AlertManager implements AlertProvider
{
   private static Logger s_logger = Logger.getLogger(AlertManager.class.getName());
   /**
    * IDs in load order, user alerts first; getAlertList walks this vector to keep that order.
    */
   Vector alertVect;
   /**
    * Maps an ID to its BaseAlert; a repeated ID replaces the earlier object while alertVect lists
    * the ID twice.
    */
   Hashtable alertTable = new Hashtable(20);
   VariableProvider varProvider;

   private static AlertManager s_instance = null;
   
   public AlertManager()
   {
	   // Assigned before readAlerts, so any instance built with new, not only one from
	   // getInstance, becomes the shared one.
	   s_instance = this;
      readAlerts();
   } 
   
   public void updateList()
   {
      readAlerts();
   }
   
   private void readAlerts()
   {
      // User alerts must load first: getUserAlerts replaces alertVect and alertTable with new
      // empty ones and getSystemAlerts then appends, so a reload through updateList starts clean.
      getUserAlerts();
      getSystemAlerts();
   }
   
   private void getUserAlerts()
   {
      // AlertTypes lists type keys, and each key is also a user-file property listing that type's
      // alert IDs; for example, AlertTypes=X,Y with X=a1,a2 gives two alerts of X's class.
      String types = PropertyManager.getProperty(AlertUtil.getUserFile(), "AlertTypes");
      String[] alertKeys = AlertUtil.tokenize(types, ",");
      
      alertVect = new Vector();
      alertTable = new Hashtable(20);
      String alertList;
      int tablePosition = 0;
      
      for (int i = 0; i < alertKeys.length; i++)
      {   
         String[] alertListKeys; 
         Class alertClass;

	      alertList = PropertyManager.getProperty(AlertUtil.getUserFile(), alertKeys[i]);
	      alertListKeys = AlertUtil.tokenize(alertList, ",");

         // If a type's class cannot be resolved, every alert ID under that key is skipped.
         try {
	         alertClass = Class.forName(PropertyManager.getProperty(AlertUtil.TYPEFILE, 
	            alertKeys[i] + "AlertClass"));
	      }
	      catch (Exception e)
	      {
            if (s_logger.isEnabledFor(Level.DEBUG))
            {
               s_logger.log(Level.DEBUG, "Alert System exception: ", e);
               s_logger.log(Level.DEBUG, "Can't find key " + alertKeys[i] + "AlertClass in TYPEFILE");
            }
	         continue;
	      }
	      
	      for (int j = 0; j < alertListKeys.length; j++)
         {
            BaseAlert newAlert;
            try {
		         // A fresh instance is made for each ID; a failed instantiation skips only that
		         // ID.
		         newAlert = (BaseAlert) alertClass.newInstance();
		      }
		      catch (Exception e)
		      {
                if (s_logger.isEnabledFor(Level.DEBUG))
                {
                   s_logger.log(Level.DEBUG, "Alert System Instantiation error : ", e);
                }
		         continue;
		      }
		      
            newAlert.setID(alertListKeys[j]);
            newAlert.readAlert(AlertUtil.getUserFile());
            // Each alert is stored under the ID getID returns after reading, in both the ordered
            // vector and the lookup table.
            alertVect.addElement(newAlert.getID());
            alertTable.put(newAlert.getID(), newAlert);
         }
      }
   }
   
   private void getSystemAlerts()
   {
      String alertList;
      int tablePosition = 0;
      
      alertList = PropertyManager.getProperty(AlertUtil.SYSALERTFILE, "System");
      String[] alertListKeys = AlertUtil.tokenize(alertList, ",");
      
      for (int j = 0; j < alertListKeys.length; j++)
      {
         // All system alerts use the SystemAlert class; their IDs come from the System property of
         // the system alert file.
         SystemAlert sysAlert = new SystemAlert();
         sysAlert.setID(alertListKeys[j]);
         sysAlert.readAlert(AlertUtil.SYSALERTFILE);
         alertVect.addElement(sysAlert.getID());
         alertTable.put(sysAlert.getID(), sysAlert);
      }
   }  
   
   public Vector getAlertList() 
   {
      // Each entry is a String[3] of name, type and ID, such as {name, type, "a1"}.
      Vector list = new Vector(alertVect.size());
      
      for (int i = 0; i < alertVect.size(); i++)
      {
         BaseAlert alert = (BaseAlert) alertTable.get((String) alertVect.elementAt(i));
         String[] entry = new String[3];
         entry[0] = alert.getName();
         entry[1] = alert.getType();
         entry[2] = (String) alertVect.elementAt(i);
         list.addElement(entry);
      }      
       
      return list; 
   }

   public void fireAlert(VariableProvider vp, String alertID) {
      BaseAlert alert = (BaseAlert) alertTable.get(alertID);
      // Unknown IDs and disabled alerts are ignored without error.
      if (alert != null && alert.isEnabled())
      {
         alert.fireAlert(vp);
      }
   }
   
   /**
    * Fires any alerts related to the passed in set of MO's plus those in the global list
    * <param name="itemIDList">An collection of unique ID's</param>
    * <param name="vp">The Variable provider to pass onto each of the alerts</param>
    * <param name="severity">The severity each global alert is checked against</param>
    */
   public void fireMonitoredItemAlerts(Vector itemIDList, VariableProvider vp, Severity severity)
   {
      // Duplicates are dropped because the set's add returns false for an equal alert already
      // present, so an alert attached to several items, or attached and also global, fires once.
      Set uniqueAlertSet = new HashSet();
      
      if (itemIDList != null)
      {
         List monitoredObjectList = new ArrayList(itemIDList.size());
         //Iterate the passed in set of item id's and collect up their respected MO's
         MonitoredObjectRetriever monitoredObjectRetriever = new MonitoredObjectRetriever();
         
         for (Iterator iter = itemIDList.iterator(); iter.hasNext(); ) 
         {
            DRItemID itemID = (DRItemID) iter.next();
            monitoredObjectRetriever.setID(itemID);
            // One retriever is reused for every ID; run blocks until the callback has delivered
            // the object, and items that yield no object are dropped.
            monitoredObjectRetriever.run();
            MonitoredObjectIfc mo = monitoredObjectRetriever.getMonitoredObject() ;
            if (mo != null)
            {
               monitoredObjectList.add(mo);
            }
         }
      
         //Iterator the set of MO's and collect up their attached alerts
      
         for (Iterator iter = monitoredObjectList.iterator(); iter.hasNext();)
         {
            MonitoredObjectIfc mo = (MonitoredObjectIfc) iter.next();
            Vector attachedAlerts = mo.getAttachedAlerts();
            for (Iterator alertIter = attachedAlerts.iterator(); alertIter.hasNext();)
            {
               String alertID = (String) alertIter.next();
               // An attached ID with no table entry adds null to the set, at most once, and
               // fireListOfAlerts passes over it.
               BaseAlert currAlert = (BaseAlert) alertTable.get(alertID);
               if (!uniqueAlertSet.add(currAlert))
               {
                  if (s_logger.isEnabledFor(Level.DEBUG))
                  {
                     s_logger.log(Level.DEBUG, "Ignored duplicate alert: " + alertID);
                  }
               }
            }
         }
      }
      
      //Now lets add any global alerts that fire for the given severity
      Enumeration e = alertTable.elements();
      // Every loaded alert, user or system, is checked, so an alert whose firesAll(severity) is
      // true fires even if no given item carries it.
      while (e.hasMoreElements())
      {
         BaseAlert currAlert = (BaseAlert) e.nextElement();
         if (currAlert.firesAll(severity))
         {
            if (!uniqueAlertSet.add(currAlert))
            {
               if (s_logger.isEnabledFor(Level.DEBUG))
               {
                  s_logger.log(Level.DEBUG, "Ignored duplicate alert: " + currAlert.getID());
               }
            }
         }
      }
      
      // HashSet order is unspecified, so alerts do not fire in load or attachment order.
      this.fireListOfAlerts(uniqueAlertSet, vp);
   }
   
   private void fireListOfAlerts(Collection alertList, VariableProvider vp)
   {
      Iterator alertIterator = alertList.iterator();
      while (alertIterator.hasNext())
      {
         BaseAlert alert = (BaseAlert) alertIterator.next();
         // Same filter as the single-ID fireAlert: null and disabled alerts are passed over.
         if (alert != null && alert.isEnabled())
         {
            alert.fireAlert(vp);
         }
      }
   }

   public void fireAlert(VariableProvider vp, Vector alertIDs) {
      // Each ID goes through fireAlert(vp, String), so unknown or disabled IDs are skipped, and an
      // ID listed twice fires twice.
      for (int i = 0; i < alertIDs.size(); i++) {
         this.fireAlert(vp,(String)alertIDs.elementAt(i));
      }
   }

   public static AlertManager getInstance()
   {
	 // The manager is created, and so all alerts are loaded, only when no instance has been built
	 // yet.
	 if (s_instance == null)
	 {
		 s_instance = new AlertManager();
	 }
	 
     return s_instance;
   }
   
   public boolean isValid(String alertID)
   {
      BaseAlert alert = (BaseAlert) alertTable.get(alertID);
      return alert.isValid();
   }
   
   /*
    *Inner Class Helper
    *Manages the lookup of a MO given a DRItemID.
    */
   private class MonitoredObjectRetriever implements MOFactoryListenerIfc
   {
      /**
       * Written by the callback, read by the caller, and reset to null at the start of each
       * lookup.
       */
      private MonitoredObjectIfc m_mo;
      private DRItemID m_id;
      
      public void setID(DRItemID id)
      {
         m_id = id;
      }
      
      public void run()
      {
         // A null ID makes run return at once without a lookup.
         if (m_id == null)
         {
            return;
         }
         
         m_mo = null;
         this.getMO(m_id);
      }
      
      /**
       * The monitor is held from the request until wait releases it, so a callback on another
       * thread cannot run monitoredObjectCreated and its notifyAll before this thread is waiting.
       */
      private synchronized void getMO(DRItemID id)
      {
         SDToolkit.getMOM().getMonitoredObject(id, this);
         try
         {
            // Returns once monitoredObjectCreated calls notifyAll.
            this.wait();
         }
         catch (InterruptedException e)
         {
            // Interrupted while waiting; the MO is left as found
            Thread.currentThread().interrupt();
         }
      }
      
      public MonitoredObjectIfc getMonitoredObject()
      {
         return m_mo;
      }
      
	   public synchronized void monitoredObjectCreated(MonitoredObjectIfc mo, Object contextData, DRItemID id, TaskResult result)
      {
         // Only the object is kept; contextData, id and result are ignored, and a null mo makes
         // the item count as not found.
         m_mo = mo;
         this.notifyAll();
      }
   }
}
