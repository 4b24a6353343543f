/*
 * Builds registration records for discovered nodes and their units from the database, keeps them
 * in a RegisteredDeviceList, and runs the exchange with a registration server. Each public request
 * method does nothing unless the constructor obtained the factory, database and device-type
 * components. Otherwise it wraps its arguments in an inner command bound to the caller's queue, or
 * to the controller's own queue when none is given, and the command reports back through the
 * listener. Building a record goes from the node list, through a per-node split, into chassis,
 * unit or unsized-node records. The server exchange is connect, then send, then read the response;
 * the web communication object carries the data from one step to the next.
 */
package com.calvavex.wsd.tns.server.deviceregistration;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Maintains the list of devices for registration and drives the
 * communication with the registration server.
**/
public class DeviceRegistrationController implements DeviceRegistrationControllerInterface
{
   /**
    * Logging interface.
   **/
   private static Logger s_logger = Logger.getLogger(DeviceRegistrationController.class.getName());

   /**
    * The references to the component from the CFComponentFactory.
   **/
   public CFRef m_ref;

   /**
    * Reference to the component factory.
   **/
   private CFComponentFactory m_cf;

   /**
    * Reference to the list of devices for registration.
   **/
   private RegisteredDeviceList m_registeredDeviceList;   

   /**
    * Reference to the database component.
   **/
   private DBDatabaseAccessInterface m_db;

   /**
    * Whether or not the controller is usable.
   **/
   private boolean m_operational = false;

   /**
    * Reference to the Device Type component.
   **/
   private DTDeviceTypesInterface m_dt;

   /**
    * Reference to our resource handler for fetching resource strings.
   **/
   private ResourceHandler m_rb;

   /**
    * Reference to the device registration command queue.
   **/
   private CMCommandQueue m_DRCQueue;

   /**
    * The device registration web communication object.
   **/
   private DeviceRegistrationWebCommunication m_deviceRegWebCommunication = null;

   /**
    * The format for our chassis label string
   **/
   private String m_chassisString;

   /**
    * The format for the unit name in the device registration list
   **/
   private String m_unitString;

   /**
    * Default Constructor
   **/
   public DeviceRegistrationController()
   {
      // This reference is handed to every wrapper that getComponent creates.
      m_ref = new CFRef();

      m_cf = CFComponentFactory.getComponentFactory();
      // Components are looked up by fully qualified name; a null result from either lookup keeps
      // m_operational false, which disables every request method.
      m_db = (DBDatabaseAccessInterface)m_cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      m_dt = (DTDeviceTypesInterface)m_cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
      try
      {
         // A missing bundle is only logged here, so construction continues without it.
         m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/deviceregistration/DeviceRegistrationController");
      }
      catch(MissingResourceException mre)
      {
         if(s_logger.isEnabledFor(Level.ERROR)) s_logger.log(Level.ERROR, "Missing resources!", mre);
      }

      m_registeredDeviceList = new RegisteredDeviceList();
      m_DRCQueue = new CMCommandQueue("Device Registration Controller Queue");
      // The list was just built with new and cannot be null, so in practice operational status
      // depends on the factory, database and device-type lookups.
      if(m_cf != null && m_db != null && m_registeredDeviceList != null && m_dt != null) m_operational = true;

      // The web communication object is created whatever the operational state, and
      // cancelSendRegistrationData uses it without checking m_operational.
      m_deviceRegWebCommunication = new DeviceRegistrationWebCommunication();
      // The chassis pattern is filled with a single argument, the device type; the unit pattern
      // takes the node name as {0} and the unit index as {1}.
      m_chassisString = m_rb.getString("IDS_Chassis");
      m_unitString    = m_rb.getString("IDS_Unit");
   }

   /**
    * Please see the <code>CFComponent</code> interface for documentation
    * @return A reference to the DeviceRegistrationControllerWrapper
   **/
   public CFComponent getComponent()
   {
      CFComponent result = null;

      // Only an operational controller hands out a wrapper; callers otherwise receive null.
      if(m_operational)
      {
         result = new DeviceRegistrationControllerWrapper(m_ref, this);
      }

      return result;
   }

   public void zeroRef()
   {
      // Releases this component from the factory under NAME and stops the internal queue, which is
      // the queue used by requests that pass no queue of their own.
      m_cf.dereferenceComponent(NAME, this);
      m_DRCQueue.stop();
   }

   /**
    * Nothing is released here; stopping the queue is done in zeroRef.
    */
   public void shutdown()
   {
   }

   public void updateDeviceRegistrationList(DRContactInformation contactInfo, DeviceRegistrationListener listener, CMCommandQueue queue)
   {
      // Passing null data makes UpdateListCommand build the records itself from every node in the
      // database.
      updateDeviceRegistrationList(contactInfo, null, listener,queue);
   }

   public void updateDeviceRegistrationList(DRContactInformation contactInfo, Vector data, DeviceRegistrationListener listener, CMCommandQueue queue)
   {
      if(m_operational)
      {
         // A null queue falls back to the internal queue; every request method below uses the same
         // fallback, then builds its command and calls execute().
         if(queue == null) queue = m_DRCQueue;
         (new UpdateListCommand(contactInfo, data, listener, queue)).execute();
      }
   }

   /**
    * newDevices becomes the node list for createRegistrationData, so null would mean every node in
    * the database.
    */
   public void addNewDevicesToRegistrationList(Vector newDevices, boolean registerNow, DeviceRegistrationListener listener, CMCommandQueue queue)
   {
      if(m_operational)
      {
         if(queue == null) queue = m_DRCQueue;
         (new AddNewDevicesToListCommand(newDevices, registerNow, listener, queue)).execute();
      }
   }

   public void getDevicesThatHaveBeenRegistered(DeviceRegistrationListener listener, CMCommandQueue queue)
   {
      if(m_operational)
      {
         if(queue == null) queue = m_DRCQueue;
         (new GetDevicesThatHaveBeenRegisteredCommand(listener, queue)).execute();
      }
   }

   public void getDevicesThatHaveNotBeenRegistered(DeviceRegistrationListener listener, CMCommandQueue queue)
   {
      if(m_operational)
      {
         if(queue == null) queue = m_DRCQueue;
         (new GetDevicesThatHaveNotBeenRegisteredCommand(listener, queue)).execute();
      }
   }

   /**
    * The callback receives every record built for the node, including those already in the list,
    * each one flagged with its registration state.
    */
   public void isDeviceRegistered(DeviceRegistrationListener listener, DRNodeID id, CMCommandQueue queue)
   {
      if(m_operational)
      {
         if(queue == null) queue = m_DRCQueue;
         (new IsDeviceRegisteredCommand(listener, id, queue)).execute();
      }
   }

   /**
    * First step of the server exchange: it loads the filtered pending records into the web
    * communication object and connects.
    */
   public void connectTo3ComServer(DeviceRegistrationListener listener, CMCommandQueue queue)
   {
      if(m_operational)
      {
         if(queue == null) queue = m_DRCQueue;
         (new ConnectTo3ComServerCommand(listener, queue)).execute();
      }
   }

   /**
    * Second step: it sends the data that the connect step stored.
    */
   public void sendRegistrationData(DeviceRegistrationListener listener, CMCommandQueue queue)
   {
      if(m_operational)
      {
         if(queue == null) queue = m_DRCQueue;
         (new SendRegistrationDataCommand(listener, queue)).execute();
      }
   }

   /**
    * Third step: on a result of 1, every pending record is marked as registered and the list is
    * saved.
    */
   public void getResponseFromServer(DeviceRegistrationListener listener, CMCommandQueue queue)
   {
      if(m_operational)
      {
         if(queue == null) queue = m_DRCQueue;
         (new GetResponseFromServerCommand(listener, queue)).execute();
      }
   }

   public int cancelSendRegistrationData()
   {
      // Returns the cancel result of the web communication object directly, with no command and no
      // queue.
      return m_deviceRegWebCommunication.cancelSend();
   }

   // *************************************************************************
   // *
   // *                           Private Methods
   // *
   // *************************************************************************

   private Vector createRegistrationData(Vector nodes, boolean includeRegistered, boolean registerNow)
   {
      // Elements that are not DRNodeInfo are skipped, and so are nodes whose device type is not
      // supported. With includeRegistered false, a record already in the list refreshes that entry
      // and is left out of the result.
      Vector registrationDataVector = new Vector();
      DRNodeInfo nodeInfo = null;
      // The records start with the empty contact details that getContactInfo creates;
      // UpdateListCommand sets the real contact details later.
      DRContactInformation details = getContactInfo();

      if(nodes == null)
      {
         // A null list means every node known to the database.
         nodes = m_db.getAllNodeInfos();
      }

      for(int i = 0; i < nodes.size(); i++)
      {
         if(nodes.elementAt(i) instanceof DRNodeInfo)
         {
            nodeInfo = (DRNodeInfo)nodes.elementAt(i);
            if(isDeviceSupported(nodeInfo))
            {
               createRegistrationData(nodeInfo, details, includeRegistered, registerNow, registrationDataVector);
            }
         }
      }

      return registrationDataVector;
   }

   private void createRegistrationData(DRNodeInfo nodeInfo, DRContactInformation details, boolean includeRegistered, boolean registerNow, Vector registrationDataVector)
   {
      String threeC = nodeInfo.getPartNumber();
      Vector unitIds = null;
      // The node ID is found through the node's first MAC address; if the lookup fails, no units
      // are fetched and the node takes the unsized path.
      DRNodeID nodeID = m_db.getNodeID(nodeInfo.getMacAddressAt(0));
      if(nodeID != null)
      {
         unitIds = m_db.getUnitsOnNode(nodeID);
      }
      
      // Example: a node with a part number and three units, two of which have part numbers, gives
      // one chassis record plus two unit records. A unit without a part number gets no record.
      if(unitIds != null && unitIds.size() > 0)
      {
         // Without a node part number no chassis record is made, but the units are still
         // considered.
         if(threeC != null && !threeC.equals(""))
         {
            createChassisRegistrationData(nodeInfo, details, includeRegistered, registerNow, registrationDataVector);
         }
         
         for(int i=0; i < unitIds.size(); i++)
         {
            DRUnitInfo unitInfo = m_db.getUnit((DRUnitID)unitIds.elementAt(i));
            String unit3C = unitInfo.getPartNumber();
            if(unit3C != null && !unit3C.equals(""))
            {
               createUnitRegistrationData(nodeInfo, unitInfo, details, includeRegistered, registerNow, registrationDataVector);
            }
         }
      }
      else
      {
         // Nodes without units are registered as a single unsized node
         // when they have MAC addresses and a part number.
         if(nodeInfo.getMacAddresses() != null &&
            nodeInfo.getMacAddresses().size() > 0 &&
            threeC != null &&
            !threeC.equals(""))
         {
            // Here the node itself stands in for the single unit, and it needs both MAC addresses
            // and a part number.
            createUnsizedNodeRegistrationData(nodeInfo, details, includeRegistered, registerNow, registrationDataVector);
         }  
      }
   }

   private void createChassisRegistrationData(DRNodeInfo nodeInfo, DRContactInformation details, boolean includeRegistered, boolean registerNow, Vector registrationDataVector)
   {
      DRNodeID nodeID = m_db.getNodeID(nodeInfo.getMacAddressAt(0));
      // The base MAC is preferred; if it is null or prints as empty, the first MAC of the node is
      // used instead.
      DRMacAddress registrationMac = nodeInfo.getBaseMacAddress();
      RegistrationData data = null;

      if(registrationMac == null || registrationMac.toString().equals(""))
      {
         registrationMac = nodeInfo.getMacAddressAt(0);
      }
      // Only a null serial counts as missing; an empty serial string with a usable MAC still
      // produces a record.
      if(nodeInfo.getSerialNumber() == null && (registrationMac == null || registrationMac.toString().equals("")))
      {
         // Skip chassis with neither a serial number nor a MAC address.
         return;
      }

      // A chassis record has no registered flag set, uses unit number 0 and is labelled through
      // the chassis pattern with the device type. Its parent MAC is the node's first MAC.
      data =
      new RegistrationData(registrationMac, nodeInfo.getMacAddressAt(0), details, nodeInfo.getSerialNumber(), nodeInfo.getName(),
                           MessageFormat.format(m_chassisString,new Object[] { DRTools.getDeviceType(nodeInfo, true) }),
                           nodeInfo.getPartNumber(), false, registerNow, 0, nodeID, new Date(System.currentTimeMillis()));

      // isInList returns -1 for an absent record. A known record is only refreshed unless
      // includeRegistered asks for it to be returned.
      if(!includeRegistered && m_registeredDeviceList.isInList(data) != -1)
      {
         m_registeredDeviceList.updateData(data);
      }
      else
      {
         registrationDataVector.add(data);
      }
   }

   private void createUnitRegistrationData(DRNodeInfo nodeInfo, DRUnitInfo unitInfo, DRContactInformation details, boolean includeRegistered, boolean registerNow, Vector registrationDataVector)
   {
      DRMacAddress registrationMac = unitInfo.getBaseMacAddress();
      DRNodeID nodeID = m_db.getNodeID(nodeInfo.getMacAddressAt(0));
      // The unit count is read again here so the name and the unit type can depend on whether the
      // node is a stack.
      Vector unitIds = m_db.getUnitsOnNode(nodeID);
      String unitName = "";
      RegistrationData data = null;

      // On a node with more than one unit, the name combines the node name and the unit index
      // through the unit pattern. A node with a single unit just uses the node name.
      if(unitIds != null && unitIds.size() > 1)
      {
         unitName = MessageFormat.format(m_unitString, new Object[] { nodeInfo.getName(), unitInfo.getIndex() });
      }
      else
      {
         unitName = nodeInfo.getName();
      }

      // The unit's own MAC replaces a missing or empty base MAC, which mirrors the chassis rule.
      if(registrationMac == null || registrationMac.toString().equals(""))
      {
         registrationMac = unitInfo.getMacAddress();
      }
      if(unitInfo.getStackUnitSerialNumber() == null && (registrationMac == null || registrationMac.toString().equals("")))
      {
         // Skip units with neither a serial number nor a MAC address.
         return;
      }

      // The unit number comes from the unit itself, and the type text depends on the unit count
      // passed to DRTools.
      data =
      new RegistrationData(registrationMac, nodeInfo.getMacAddressAt(0), details, unitInfo.getStackUnitSerialNumber(), unitName,
                           DRTools.getUnitType(unitInfo, nodeInfo, unitIds.size(), true), unitInfo.getPartNumber(),
                           false, registerNow, unitInfo.getUnitNum(), nodeID, new Date(System.currentTimeMillis()));

      if(!includeRegistered && m_registeredDeviceList.isInList(data) != -1)
      {
         m_registeredDeviceList.updateData(data);
      }
      else
      {
         registrationDataVector.add(data);
      }
   }

   private void createUnsizedNodeRegistrationData(DRNodeInfo nodeInfo, DRContactInformation details, boolean includeRegistered, boolean registerNow, Vector registrationDataVector)
   {
      DRNodeID nodeID = m_db.getNodeID(nodeInfo.getMacAddressAt(0));
      // Unlike the other builders, this one passes the node's whole MAC vector with no parent MAC,
      // and it fixes the unit number at 1.
      RegistrationData data = new RegistrationData(nodeInfo.getMacAddresses(),
                                                   null,
                                                   details,
                                                   nodeInfo.getSerialNumber(),
                                                   nodeInfo.getName(),
                                                   DRTools.getDeviceType(nodeInfo, true),
                                                   nodeInfo.getPartNumber(),
                                                   false,
                                                   registerNow,
                                                   1,
                                                   nodeID,
                                                   new Date(System.currentTimeMillis()));

      // A known record is refreshed in place, as in the chassis and unit builders.
      if(!includeRegistered && m_registeredDeviceList.isInList(data) != -1)
      {
         m_registeredDeviceList.updateData(data);
      }
      else
      {
         registrationDataVector.add(data);
      }
   }

   /**
    * A null node counts as unsupported.
    */
   private boolean isDeviceSupported(DRNodeInfo node)
   {
      boolean result = false;

      if(node != null)
      {
         DTDeviceTypeInfo dtInfo = m_dt.getDeviceType(node.getSysObjectID());
         // A device type counts as supported only when its auto-registration value is exactly 0;
         // any other value excludes the node from record building and from UpdateListCommand.
         if(dtInfo.getAllowAutoRegistration() == 0)
         {
            result = true;
         }
         else
         {
            result = false;
         }
      }

      return result;
   }
   
   /**
    * Keeps only the records whose devices the database still knows, so stale list entries are not
    * shown or sent.
    */
   private Vector filterDeviceList(Vector registrationData)
   {
      Vector filteredList = new Vector();
      boolean tryParentMac;
      for( int i = 0; i < registrationData.size(); i++ )
      {
         tryParentMac = false;
         Object o = registrationData.elementAt( i );
         if( o instanceof RegistrationData )
         {
            RegistrationData regData = (RegistrationData)o;
            Object o2 = regData.getMacAddresses().elementAt(0);
            if( o2 instanceof DRMacAddressInfo )
            {
               DRMacAddressInfo macInfo = (DRMacAddressInfo)o2;
               DRMacAddress mac = macInfo.getMacAddress();
               // A 6-byte MAC that the database does not know drops the record outright and does
               // not fall back to the parent MAC.
               if( mac != null && mac.getValue().length == 6 )
               {
                  if( m_db.getNodeID(mac) != null )
                     filteredList.add( regData );
               }
               else
                  tryParentMac = true;
            }
            else
               tryParentMac = true;
                 
            // This fallback applies when the first entry is not a DRMacAddressInfo, has a null MAC
            // or has a value whose length is not 6 bytes. The record is then kept only if its
            // parent MAC maps to a known node.
            if( tryParentMac )
            {
               DRMacAddress parentMac = regData.getParentMacAddress();
               if( (parentMac != null) &&
                   (m_db.getNodeID(parentMac) != null) )
                  filteredList.add( regData );
            }
         }
      }
      return filteredList;
   }

   private DRContactInformation getContactInfo()
   {
      // Always a new, empty object; nothing is read from storage.
      DRContactInformation details = new DRContactInformation();

      return details;
   }

   // *************************************************************************
   // *
   // *                              Commands
   // *
   // *************************************************************************

   /**
    * The super class for all the internal commands.
   **/
   private abstract class InternalCommand extends CMCommand
   {
      /**
       * Only UpdateListCommand checks this listener for null; the other commands call it directly.
       */
      DeviceRegistrationListener m_listener;

      public InternalCommand(DeviceRegistrationListener listener, CMCommandQueue queue)
      {
         super(queue);
         m_listener = listener;
      }
   }

   private class UpdateListCommand extends InternalCommand
   {
      Vector m_data;
      DRContactInformation m_contactInfo;

      public UpdateListCommand(DRContactInformation contactInfo, Vector data, DeviceRegistrationListener listener, CMCommandQueue queue)
      {
         super(listener, queue);

         // When no data is given, the records are built here in the constructor, on the caller's
         // thread, before execute(). Nodes already in the list are refreshed during this build and
         // left out of the new data.
         if(data == null)
         {
            data = createRegistrationData(null, false, false);
         }

         m_data = data;
         m_contactInfo = contactInfo;
      }

      public void runCommand()
      {
         RegistrationData data = null;
         boolean requiresSave  = false;

         for(int i = 0; i < m_data.size(); i++)
         {
            data = (RegistrationData)m_data.elementAt(i);
            // Every record gets the same contact information, replacing the empty details it was
            // built with.
            data.setContactInformation(m_contactInfo);
            // The node is found again through the record's first MAC. This assumes each element is
            // a RegistrationData whose first MAC entry is a DRMacAddressInfo.
            DRNodeID nodeID = m_db.getNodeID(((DRMacAddressInfo)data.getMacAddresses().elementAt(0)).getMacAddress());
            if(isDeviceSupported(m_db.getNodeInfo(nodeID)))
            {
               m_registeredDeviceList.addToList(data);
               requiresSave = true;
            }
         }

         // The list is saved once, and only when at least one record was added.
         if(requiresSave)
         {
            m_registeredDeviceList.saveList();
         }

         if(m_listener != null)
         {
            m_listener.updateDeviceRegistrationListCB();
         }
      }
   }

   private class AddNewDevicesToListCommand extends InternalCommand
   {
      Vector m_data;
      boolean m_registerNow;

      public AddNewDevicesToListCommand(Vector data, boolean registerNow, DeviceRegistrationListener listener, CMCommandQueue queue)
      {
         super(listener, queue);
         m_data = data;
         m_registerNow = registerNow;
      }

      public void runCommand()
      {
         // includeRegistered is false, so devices already listed are refreshed in place and only
         // new records are added and reported to the listener.
         Vector regDatas = createRegistrationData(m_data, false, true);
         RegistrationData data = null;
         for(int i = 0; i < regDatas.size(); i++)
         {
            data = (RegistrationData)regDatas.elementAt(i);
            m_registeredDeviceList.addToList(data);
         }
         // The list is saved even when no new records were produced.
         m_registeredDeviceList.saveList();
         m_listener.addNewDevicesToRegistrationListCB(regDatas);
      }
   }

   private class GetDevicesThatHaveNotBeenRegisteredCommand extends InternalCommand
   {
      public GetDevicesThatHaveNotBeenRegisteredCommand(DeviceRegistrationListener listener, CMCommandQueue queue)
      {
         super(listener, queue);
      }

      public void runCommand()
      {
         Vector nonRegisteredDevices = m_registeredDeviceList.getNonRegisteredDevices();
         // Entries whose devices have left the database are removed from the result before the
         // callback.
         Vector filteredList = filterDeviceList( nonRegisteredDevices );
         m_listener.getDevicesThatHaveNotBeenRegisteredCB(filteredList);
      }
   }

   private class GetDevicesThatHaveBeenRegisteredCommand extends InternalCommand
   {
      public GetDevicesThatHaveBeenRegisteredCommand(DeviceRegistrationListener listener, CMCommandQueue queue)
      {
         super(listener, queue);
      }

      public void runCommand()
      {
         Vector registeredDevices = m_registeredDeviceList.getRegisteredDevices();
         // The same database-presence filter is applied to the registered entries.
         Vector filteredList = filterDeviceList( registeredDevices );
         m_listener.getDevicesThatHaveBeenRegisteredCB(filteredList);
      }
   }

   private class IsDeviceRegisteredCommand extends InternalCommand
   {
      private DRNodeID m_nodeId;

      public IsDeviceRegisteredCommand(DeviceRegistrationListener listener, DRNodeID id, CMCommandQueue queue)
      {
         super(listener, queue);
         m_nodeId = id;
      }

      public void runCommand()
      {
         Vector nodes = new Vector(1);
         // A single-node list is built, so only that node's chassis, unit or unsized records come
         // back.
         nodes.add(m_db.getNodeInfo(m_nodeId));
         // includeRegistered is true, so records already in the list are still returned, and each
         // is then flagged from the list's registration state.
         Vector regData = createRegistrationData(nodes, true, false);
         RegistrationData rd = null;

         for(int i = 0; i < regData.size(); i++)
         {
            rd = (RegistrationData)regData.get(i);
            rd.setRegistered(m_registeredDeviceList.isRegistered(rd));
         }

         m_listener.isDeviceRegisteredCB(regData);
      }
   }

   private class ConnectTo3ComServerCommand extends InternalCommand
   {
      public ConnectTo3ComServerCommand(DeviceRegistrationListener listener, CMCommandQueue queue)
      {
         super(listener, queue);
      }

      public void runCommand()
      {
         // The pending records are filtered before they are handed over, so the send step
         // transmits only devices the database still knows.
         Vector v = m_registeredDeviceList.getNonRegisteredDevicesToBeRegistered();
         v = filterDeviceList( v );
         m_deviceRegWebCommunication.setRegistrationData(v);
         // The integer result is passed through the event without being read here.
         int result = m_deviceRegWebCommunication.connectToServer();
         RegistrationEvent event = new RegistrationEvent();
         event.setResult(result);
         m_listener.connectToServerCB(event);
      }
   }

   private class SendRegistrationDataCommand extends InternalCommand
   {
      public SendRegistrationDataCommand(DeviceRegistrationListener listener, CMCommandQueue queue)
      {
         super(listener, queue);
      }

      public void runCommand()
      {
         // Sends whatever data the connect command stored on the shared web communication object.
         int result = m_deviceRegWebCommunication.sendData();
         RegistrationEvent event = new RegistrationEvent();
         event.setResult(result);
         m_listener.sendRegistrationDataCB(event);
      }
   }

   private class GetResponseFromServerCommand extends InternalCommand
   {
      public GetResponseFromServerCommand(DeviceRegistrationListener listener, CMCommandQueue queue)
      {
         super(listener, queue);
      }

      public void runCommand()
      {
         // The pending list is read from the registered list itself, without the database filter
         // that the connect step applied.
         Vector v = m_registeredDeviceList.getNonRegisteredDevicesToBeRegistered();
         int result = m_deviceRegWebCommunication.getResponseFromServer();
         RegistrationEvent event = new RegistrationEvent();
         event.setResult(result);
         // A result of 1 means the server accepted the registration
         if(result == 1)
         {
            RegistrationData data = null;
            // Each pending record goes on the event's success list, is marked registered with
            // registerNow cleared, and is stored back in the list. The list is then saved once
            // after the loop.
            for(int i = 0; i < v.size(); i++)
            {
               data = (RegistrationData)v.elementAt(i);
               event.addToSuccessList(data);
               data.setRegistered(true);
               data.setRegisterNow(false);
               m_registeredDeviceList.addToList(data);
            }
            m_registeredDeviceList.saveList();
         }
         m_listener.responseFromServerCB(event);
      }
   }
}
