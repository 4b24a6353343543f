package com.calvavex.wsd.tns.server.device.traplogger;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.device.traplogger.templates.LinkEventTemplate;
import com.calvavex.wsd.tns.server.device.traplogger.templates.LinkUpDown;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.controller.CRController;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapConsumerInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapManagerInterface;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.EventService;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.events.server.EventProcessingHints;
import com.calvavex.wsd.tns.util.events.server.EventServiceImpl;
import com.calvavex.wsd.tns.util.resource.ComplexString;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This is the SNMP trap logger class that creates events based on the SNMP traps being received.
 */
public class DeviceTrapEventLogger implements TMTrapConsumerInterface
   {
//----------------------------------------------------------------------------

   // Local classes.
////

   /**
    * Hints about event processing.
    */
   private static class TrapEventProcessingHints implements EventProcessingHints
      {
      //----------  Constructors  ------------------------------------------------

      /**
       * Constructs a <code>TrapEventProcessingHints</code> object.
       * @param template  The template used for the matching trap.
       * @param trapData  The trap to generate the hints for.
       */
      public TrapEventProcessingHints(TrapEventTemplate template, TMTrapDataInterface trapData)
         {
         // The template and trap are kept so the chronic texts can be built from this trap later,
         // when the event service asks for them.
         m_template = template;
         m_trapData = trapData;
         }

      //----------  Public methods  -----------------------------------------------

      /**
       * Returns whether chronic event analysis is desired for this event.
       * @return <code>true</code> if it's desired, <code>false</code> if not.
       */
      public boolean isChronicAnalysisDesired()
         {
         return m_template.canBeChronic();
         }

      /**
       * Returns the <code>ChronicThreshold</code> object that's to be used for chronic
       * event analysis for this event.
       * @return The <code>ChronicThreshold</code> object to use.
       */
      public ChronicThreshold getChronicThreshold()
         {
         return m_template.getChronicthreshold();
         }

      /**
       * Returns the description to use for chronic events.
       * @return The description to use, or <code>null</code> if the standard description
       * should be used.
       */
      public ComplexString getChronicEventDescription()
         {
         return ComplexString.create(m_template.getChronicdescription(m_trapData));
         }

      /**
       * Returns the extra explain text to use for chronic events.
       * @param lastEvent The individual event that caused the chronic event to fire.
       * @return  The description to use, or <code>null</code> if there is no extra
       * description required.
       */
      public ComplexString getChronicExplainText(Event lastEvent)
         {
         return ComplexString.create(m_template.getChronicexplanation(m_trapData, lastEvent));
         }

      /**
       * Returns the unparameterised complex description string for this event.
       * @return The complex description string.
       */
      public ComplexString getEventDescriptionAsComplex()
         {
         // Complex strings not supported for trap events
         return null;
         }

      /**
       * Returns the IDs of any devices that are involved in the alert, or null
       * if there are none. This is useful in situations where there can be
       * more than one Alert instance at any one time for any one device.
       * @return the IDs of any devices that are involved in the alert, or null
       * if there are none.
       */
      public DRItemID[] getAlertFiringDevices()
         {
         // Always a one-element array. Its entry is null when the trap came from an address with
         // no node ID.
         DRItemID[] res = new DRItemID[1];
         res[0] = m_trapData.getNodeID();
         return res;
         }

      /**
       * Returns, if applicable, the IP address that is the real cause of the alert.
       * @return the source address of the trap.
       */
      public DRIpAddress getAlertIpAddress()
         {
         return m_trapData.getSourceAddr();
         }

      //----------  Attributes  --------------------------------------------------

      private TrapEventTemplate m_template;
      /**
       * This is the trap after template.getTrap(), so chronic texts see any modification the
       * template made.
       */
      private TMTrapDataInterface m_trapData;
      }

//----------------------------------------------------------------------------

   // Constants.
////

   // Name of the blob in the server configuration database.
   private static final String BLOB_NAME = "DeviceTrapEventLogger";

   // Special strings.
   private static final String UNKNOWN;    // Must be initialised at static block.
   private static final String NOT_IN_MAP; // Must be initialised at static block.

   // The 3Com management trap.
   private static final String A3COM_MANAGEMENT_TRAP = "1.3.6.1.4.1.43.0.92";

//----------------------------------------------------------------------------

   // Class attributes.
////

   private static boolean s_operational;
   /**
    * Shared by the logger and DeviceTrapEventSource. setTemplateDatabase() must have been called
    * before the first trap arrives or the first event source is used.
    */
   private static TrapEventTemplatesDatabase s_templatesDb;
   private static DeviceTrapEventLogger s_instance;

//----------------------------------------------------------------------------

   // Instance attributes.
////

   private DBDatabaseAccessInterface m_db;
   private DTDeviceTypesInterface m_dt;
   private TMTrapManagerInterface m_tm;
   private NWNetworkAccessInterface m_nw;
   private TrapFilterOptions m_options;
   private File m_filterFile;

//----------------------------------------------------------------------------

   // Static block.
////

   private static Logger s_logger = Logger.getLogger(DeviceTrapEventLogger.class);

   /**
    * UNKNOWN and NOT_IN_MAP are final, so they can only be assigned here, from the class's
    * resource bundle.
    */
   static
      {
      s_operational = false;
      s_operational = true;
      ResourceHandler rb = ResourceHandler.getResourceHandler(DeviceTrapEventLogger.class.getName());
      UNKNOWN = rb.getString("Unknown");
      NOT_IN_MAP = rb.getString("NotInMap");
      }

//----------------------------------------------------------------------------

   // Class methods.
////

   /**
    * Sets the filter parameters for the logger.
    * @param options   Filtering options to set.
    */
   public static void setFilteringOptions(TrapFilterOptions options)
      {
      // Requires init() to have run, since s_instance is null before that. A new TrapFilterOptions
      // is stored rather than the caller's object.
      s_instance.m_options = new TrapFilterOptions(options);
      }

   /**
    * Returns the current filter parameters for the logger.
    * @return a copy of the current filter parameters.
    */
   public static TrapFilterOptions getFilteringOptions()
      {
      // Requires init() to have run. Callers get a new object, so changing it does not change the
      // active filter.
      return new TrapFilterOptions(s_instance.m_options);
      }

//----------------------------------------------------------------------------

   // Constructors and factory methods.
////

   /**
    * Main constructor.
    */
   private DeviceTrapEventLogger()
      {
      // Only the database, device types and trap manager components are required. If any is
      // missing, the logger logs which ones and never registers for traps.
      if(s_operational)
         {
         CFComponentFactory cf = CFComponentFactory.getComponentFactory();
         m_db = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
         m_dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
         m_tm = (TMTrapManagerInterface)cf.getComponent("com.calvavex.wsd.tns.server.trapmgr.TMTrapManager", false);
         m_nw = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);
         if(m_db == null || m_dt == null || m_tm == null)
            {
            boolean log = s_logger.isEnabledFor(Level.ERROR);
            if(log)
               {
               if(m_db == null)
                  s_logger.log(Level.ERROR, "Failed to get Database component");
               if(m_dt == null)
                  s_logger.log(Level.ERROR, "Failed to get Device Types component");
               if(m_tm == null)
                  s_logger.log(Level.ERROR, "Failed to get Trap Manager component");
               }
            return;
            }
         registerForTraps();
         // Filter.properties is optional. Without it the default TrapFilterOptions stay in force
         // until restore() loads the stored blob.
         m_filterFile = new File(FileFind.findFile("com/calvavex/wsd/tns/server/device/traplogger"), "Filter.properties");
         m_options = new TrapFilterOptions();
         if(m_filterFile.exists())
            m_options.restore(m_filterFile);
         }
      }

//----------------------------------------------------------------------------

   // Public methods.
////

   /**
    * Release any resources held by the object.
    */
   public void dispose()
      {
      if(s_operational && m_tm != null)
         m_tm.deregisterForTraps(null, this);
      }

//----------------------------------------------------------------------------

   /**
    * Called when a device trap registration attempt has been performed, to indicate
    * the status of the registration.
    * @param device   the device that registration was attempted for.
    * @param status   the trap registration status value.
    */
   public void trapRegistrationStatus(DRNodeID device, int status)
      {
      }

//----------------------------------------------------------------------------

   /**
    * Called when a new trap has been received.
    * @param trapData The new trap that has been received.
    */
   public void trapReceived(TMTrapDataInterface trapData)
      {
      if(s_logger.isEnabledFor(Level.DEBUG))
         {
         s_logger.log(Level.DEBUG, new StringBuffer().append("Trap received from ")
                  .append(trapData.getSourceAddr()).append(": ").append(trapData.getNotifName()).toString());
         }

      // The template is looked up by the trap's notification OID string. Every later step uses the
      // trap returned by getTrap(), which may differ from the one received.
      TrapEventTemplate template = s_templatesDb.getTemplate(trapData.getNotifName().toString());
      trapData = template.getTrap(trapData); // Might modify it.

      // Filtering sequence.
      boolean noFilteringExists = !m_options.isEnabled() ||
                                  !EventServiceImpl.instance().getEventProcessorOptions()
                                                              .isEventProcessingEnabled();
      // Filtering applies only when the filter options are enabled and event processing is
      // enabled. If either is off, only the workstation management-trap check below can drop a
      // trap.
      if(!noFilteringExists && !m_options.areUnknownDevicesPermitted() && trapData.getNodeID() == null)
         return;

      // Determines whether "A3COM Management" traps will be filtered.
      if(isA3ComManagementTrapSentFromThisWorkstation(trapData))
         return;

      // A trap with no matching known template is dropped here only when filtering applies and
      // unknown traps are not allowed.
      if(!noFilteringExists && !m_options.areUnknownTrapsPermitted() && !template.isRecognised())
         return;

      // getLinkTrapType() returns -1 for traps that are not link traps, 0 for other link templates
      // and 1 for LinkUpDown. With filtering on, any link trap is dropped when unknown ports are
      // not permitted. A LinkUpDown trap is also dropped unless isUnknownLinkTrapPermitted(1)
      // allows it.
      int linkType = getLinkTrapType(template, trapData);
      if(!noFilteringExists && linkType != -1 && (!m_options.areUnknownPortsPermitted() ||
         (linkType != 0 && !m_options.isUnknownLinkTrapPermitted(linkType))))
         return;

      // Both names start as UNKNOWN. They keep that value when the node has no database entry, and
      // the type also keeps it when the sysObjectID has no device type.
      String devType = UNKNOWN;
      String devName = devType;
      if(trapData.getNodeID() != null)
         {
         // The monitoring check runs before the database lookup, so unmonitored devices are
         // dropped without reading node info.
         if(!noFilteringExists && !m_options.areUnmonitoredDevicesPermitted())
            {
            if(!SDToolkit.getMOM().isMonitoringEnabled(trapData.getNodeID()))
               return;
            }

         DRNodeInfo nodeInfo = m_db.getNodeInfo(trapData.getNodeID());
         if(nodeInfo != null)
            {
            devName = nodeInfo.getDisplayName();
            DTDeviceTypeInfo dtInfo = m_dt.getDeviceType(nodeInfo.getSysObjectID());
            if(dtInfo != null)
               devType = dtInfo.getName();
            }
         }
      else
         devName = MessageFormat.format(NOT_IN_MAP, trapData.getSourceAddr().toString());
      DeviceTrapEventSource source = new DeviceTrapEventSource();
      source.construct(devName, devType, trapData);
      EventService service = EventServerToolkit.getEventService();
      String description = template.getDescription(trapData);
      // A template that returns no description suppresses the event entirely, after all filters
      // have passed.
      if(description != null)
         {
         Severity severity = template.getSeverity(trapData);
         Event event = new Event(description, severity, source, false);
         // If severity is INFO or lower then its resolved time is set to null.
         if(severity.compareTo(com.calvavex.wsd.tns.util.events.middleware.Severity.INFO) <= 0)
            event.setResolvedTime(null);
         service.publishEvent(event, new TrapEventProcessingHints(template, trapData));
         }
      }

//----------------------------------------------------------------------------

   // Whether the trap is the 3Com management trap sent from this workstation.
   private boolean isA3ComManagementTrapSentFromThisWorkstation(TMTrapDataInterface trapData)
      {
      boolean is3ComManagementTrapSentFromThisWorkstation = false;

      // Both conditions must hold: the notification OID must match the management trap exactly,
      // and the source must be this workstation's own address. The same trap from any other
      // address is not dropped here.
      if(trapData.getNotifName().toString().equals(A3COM_MANAGEMENT_TRAP) &&
         trapData.getSourceAddr().equals(m_nw.getLocalInfo().getIpAddress()))
         is3ComManagementTrapSentFromThisWorkstation = true;

      return is3ComManagementTrapSentFromThisWorkstation;
      }

//----------------------------------------------------------------------------

   public boolean equals(TMTrapConsumerInterface ifc)
      {
      // This overloads equals rather than overriding equals(Object), and it compares identity.
      return super.equals(ifc);
      }

//----------------------------------------------------------------------------

   // Static methods.
////

   /**
    * Initialise the object. Continues even if basic initialisation fails.
    */
   public static synchronized void init()
      {
      // Synchronized, and it creates the singleton only once. A failed component lookup still
      // leaves an instance in place.
      if(s_instance == null)
         s_instance = new DeviceTrapEventLogger();
      }

//----------------------------------------------------------------------------

   /**
    * Persists all configuration.
    */
   public static void persist()
      {
      // Requires init() to have run. Nothing is written when the database component was
      // unavailable.
      s_instance.persistOptions();
      }

//----------------------------------------------------------------------------

   /**
    * Restores all configuration.
    */
   public static void restore()
      {
      s_instance.restoreOptions();
      }

//----------------------------------------------------------------------------

   /**
    * Returns the trap event templates database.
    * @return  The trap events database.
    */
   static TrapEventTemplatesDatabase getTemplatesDatabase()
      {
      return s_templatesDb;
      }

//----------------------------------------------------------------------------

   // Private methods.
////

   // Register with the Trap Manager to receive all traps.
   private void registerForTraps()
      {
      m_tm.registerForAllTraps(this, CRController.getController().getSystemQueue());
      }

//----------------------------------------------------------------------------

   // For link events, it returns the type of event, if applicable.
   private int getLinkTrapType(TrapEventTemplate template, TMTrapDataInterface trap)
      {
      int ret = -1;

      // A target whose getType() is 2, or a missing target, gives -1, the same as a trap that is
      // not a link trap.
      if(template instanceof LinkEventTemplate)
         {
         DRItemID target = template.getTargetId(trap);
         if(target != null && target.getType() != 2)
            {
            if(template instanceof LinkUpDown)
               ret = 1;
            else
               ret = 0;
            }
         }

      return ret;
      }

//----------------------------------------------------------------------------

   // Serialises configuration.
   private void persistOptions()
      {
      if(m_db != null)
         m_db.setNamedBlob(BLOB_NAME, m_options);
      }

//----------------------------------------------------------------------------

   // Restores configuration.
   private void restoreOptions()
      {
      if(m_db != null)
         {
         // If no blob has been stored yet, the current options, whether from the file or the
         // defaults, stay in use.
         TrapFilterOptions options = (TrapFilterOptions)m_db.getNamedBlob(BLOB_NAME);
         if(options != null)
            m_options = options;
         }
      }

//----------------------------------------------------------------------------

   // Set the templates database.
   public static void setTemplateDatabase(TrapEventTemplatesDatabase database)
      {
      // The database is not copied, and a later call replaces it for every event source that looks
      // templates up afterwards.
      s_templatesDb = database;
      }

//----------------------------------------------------------------------------

   }
