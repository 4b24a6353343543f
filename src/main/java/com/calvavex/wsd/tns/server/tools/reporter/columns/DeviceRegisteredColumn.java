/*
 * Report column that fills each unit cell with a localized yes or no registration state. It gets
 * that state by asking a registration controller and blocking until the controller's callback
 * answers. getUnitValue starts the query and waits on this object's monitor. isDeviceRegisteredCB
 * stores the answer in m_regData and notifies, which wakes the waiting report thread. Of the
 * listener callbacks, only isDeviceRegisteredCB does any work.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationControllerInterface;
import com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationListener;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationData;
import com.calvavex.wsd.tns.server.deviceregistration.RegistrationEvent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;

public class DeviceRegisteredColumn extends UnitColumn
                                    implements DeviceRegistrationListener {
   
   /**
    * Looked up from the component factory by class name; the copy constructor shares the same
    * controller instead of looking it up again.
    */
   private DeviceRegistrationControllerInterface m_deviceReg;
   /**
    * Last answer handed to isDeviceRegisteredCB, one RegistrationData per entry, read by
    * getUnitValue once it is woken.
    */
   private Vector m_regData;
   
   public DeviceRegisteredColumn(Hashtable attributes) {
      super(attributes);
      
      CFComponentFactory cf = CFComponentFactory.getComponentFactory();
      m_deviceReg = (DeviceRegistrationControllerInterface)cf.getComponent(
             "com.calvavex.wsd.tns.server.deviceregistration.DeviceRegistrationController", false); 
   }
   
   public DeviceRegisteredColumn(DeviceRegisteredColumn col) {
      super(col.getAttributes());
      
      m_deviceReg = col.m_deviceReg;
   }
      
   public String getName() {
      return getString("IDS_Registered");
   }

   public String[] getUnitValue(DRNodeInfo node, DRUnitInfo[] units, Document document) {
      // Holding the monitor while issuing the query means a callback on another thread cannot
      // enter its synchronized block to notify until wait releases the monitor; an interrupt gives
      // up on the cell and returns null.
      synchronized (this) {
         m_deviceReg.isDeviceRegistered(this, (DRNodeID)node.getId(), null);
         try {
            wait();
         }
         catch (InterruptedException e) {
            return null;
         }
      }

      String[] vals;
      
      // No answer, or an empty one, gives a single NA value, so the cell always has at least one
      // entry.
      if (m_regData == null || m_regData.size() == 0) {
         vals = new String[1];
         vals[0] = getString("IDS_NA");
         return vals;
      }
     
      // One string per registration entry, in list order; for example, entries registered then
      // unregistered give Yes, No.
      vals = new String[m_regData.size()];
      for (int i = 0; i < m_regData.size(); i++)
         vals[i] = getString(((RegistrationData)m_regData.get(i)).isRegistered() ?  "IDS_Yes" : "IDS_No");
         
      return vals;
   }

   public void reset() { }


   /**
    * Stores the answer before taking the lock, then wakes the thread blocked in getUnitValue.
    */
   public void isDeviceRegisteredCB(Vector devices) {
      m_regData = devices;
      synchronized (this) {
         notify();
      }
   }

   public void addNewDevicesToRegistrationListCB(Vector newlyAddedDevices) { }
   public void connectToServerCB(RegistrationEvent event) { }
   public void getDevicesThatHaveBeenRegisteredCB(Vector devices) { }
   public void getDevicesThatHaveNotBeenRegisteredCB(Vector devices) { }
   public void responseFromServerCB(RegistrationEvent event) { }
   public void sendRegistrationDataCB(RegistrationEvent event) { }
   public void updateDeviceRegistrationListCB() { }


   public Object clone() {
      return new DeviceRegisteredColumn(this);
   }
}
