package com.calvavex.wsd.tns.server.device.traplogger;

import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSource;
import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.server.events.EventServerToolkit;
import com.calvavex.wsd.tns.server.events.MasterCorrelatorFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWTimeticks;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;
import com.calvavex.wsd.tns.util.resource.ComplexString;

import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class represents a trap event source. A trap event source is an event that is based
 * around a single SNMP trap, i.e. every trap generates a trap event.
 */
public class DeviceTrapEventSource extends MonitoredObjectEventSource
      implements TMTrapDataInterface
   {
//----------------------------------------------------------------------------

   // Constants.
////

   // The event type prefix.
   private static final String EVENT_TYPE_PREFIX = "TRAP";

   private static final String OID_PREFIX = "1.3.6.1.";
   private static final String[] ENT_PREFIX =
      {
      "1.3.6.1.4.1.43",
      OID_PREFIX
      };
   private static final String NW_CLASS_PREFIX = "com.calvavex.wsd.tns.server.network.";

//----------------------------------------------------------------------------

   // Static data.
////

   private static Logger s_logger = Logger.getLogger(DeviceTrapEventSource.class);

//----------------------------------------------------------------------------

   // Instance data.
////

   private DRDotDecString m_notifName;    // Notification name (same as trap OID).
   private NWObjectID m_enterprise;       // The enterprise OID.
   private DRIpAddress m_sourceAddr;      // Source address of the trap
   private NWObjectID[] m_mibVarOids;     // Array of OIDs.
   private NWMibVar[] m_mibVarValues;     // Array of OID values.
   private int m_24hourEventCount;        // 24 hour trap count.
   private int m_7dayEventCount;          // 7 day trap count.
   private TrapModificationType m_trapType = null;
   private boolean m_unpacked = false;

//----------------------------------------------------------------------------

   // Public methods.
////

   /**
    * Constructs the object.
    * @param devName   name of the device responsible for the event.
    * @param devType   device type of the device responsible for the event.
    * @param trapData  The trap to construct the event source object out of.
    */
   public void construct(String devName, String devType, TMTrapDataInterface trapData)
      {
      // The associated items are taken from trapData, because this object's own fields are not
      // filled in until the lines below.
      super.construct(devName, devType, trapData.getNodeID(), getAssocItems(trapData), false, false);
      m_notifName = trapData.getNotifName();
      m_sourceAddr = trapData.getSourceAddr();
      m_enterprise = trapData.getEnterprise();
      int numVars = trapData.getNumVars();
      m_mibVarOids = new NWObjectID[numVars];
      m_mibVarValues = new NWMibVar[numVars];
      for(int i = 0; i < numVars; i++)
         {
         m_mibVarOids[i] = trapData.getVarOID(i);
         m_mibVarValues[i] = trapData.getVarValue(i);
         }
      // These counts must come after m_notifName is set, because the event signature is built from
      // the template looked up by that name. The windows are 86400 s (24 h) and 604800 s (7 ×
      // 86400, or 7 days).
      m_24hourEventCount = MasterCorrelatorFactory.getInstance().getEventCounter().
                           getEventCountInWindow(getEventSignatureString(), 86400);
      m_7dayEventCount = MasterCorrelatorFactory.getInstance().getEventCounter().
                         getEventCountInWindow(getEventSignatureString(), 604800);
      }

//----------------------------------------------------------------------------

   /**
    * Returns the name of the trap in the templates database.
    * @return  The name of the trap in the templates database.
    */
   public String getTrapName()
      {
      unpackExplainParams();
      return getTrapTemplate().getName();
      }

//----------------------------------------------------------------------------

   /**
    * Returns whether the trap is recognised or not.
    * @return  <code>true</code> if the trap is recognised, <code>false</code> if not.
    */
   public boolean isTrapRecognised()
      {
      unpackExplainParams();
      return getTrapTemplate().isRecognised();
      }

//----------------------------------------------------------------------------

   /**
    * Returns the severity of the event source.
    * @return  The severity of the event source.
    */
   public Severity getSeverity()
      {
      unpackExplainParams();
      return getTrapTemplate().getSeverity(this);
      }

//----------------------------------------------------------------------------

   /**
    * Packs the parameters of the event source.
    * @param eds  The stringizer to pack the parameters into.
    */
   public void packParameters(EventDataStringizer eds)
      {
      // The write order here must match the read order in unpackParameters(). That method also
      // accepts a node ID string before the address, which this method never writes.
      eds.addString(m_notifName.toString());

      // The source address is packed as an integer.
      eds.addInteger(m_sourceAddr.getAsInt());

      // The mib variables.
      eds.addInteger(m_mibVarValues.length);
      for(int i = 0; i < m_mibVarValues.length; i++)
         {
         // A null OID is written as an empty string and read back as null. The same prefix must be
         // passed when reading.
         eds.addString(m_mibVarOids[i] == null ? "" : m_mibVarOids[i].toString(), OID_PREFIX);
         NWMibVar var;
         if((var = m_mibVarValues[i]) == null)
            eds.addString("");
         else
            {
            // The concrete class name is stored so unpacking can recreate the value. The class
            // needs a public no-argument constructor.
            eds.addString(var.getClass().getName(), NW_CLASS_PREFIX);
            eds.addString(var.toString());
            }
         }

      // The event count for this period.
      eds.addInteger(m_24hourEventCount);
      eds.addInteger(m_7dayEventCount);
      // The enterprise OID and trap type come last. unpackParameters() treats their absence as
      // valid and derives the enterprise from the notification name.
      eds.addString(m_enterprise.toString(), ENT_PREFIX);

      // The trap type
      eds.addInteger(m_trapType == null ? -1 : m_trapType.getInt());
      }

//----------------------------------------------------------------------------

   /**
    * Unpacks the event source parameters.
    * @param eds      The stringizer holding the packed parameters.
    * @param version  The version of the packed data.
    */
   public void unpackParameters(EventDataStringizer eds, int version)
      {
      // The node ID string is optional. If the next object is a String, it holds the node ID and
      // is followed by the address, which is a Number; an empty string means no node.
      m_notifName = new DRDotDecString(eds.getString());

      DRNodeID nodeID;
      Object obj = eds.getObject(null);
      if(obj instanceof String)
         {
         String idString = (String)obj;
         nodeID = idString.length() == 0 ? null : (DRNodeID)DRItemIDFactory.fromIDString(idString);
         obj = eds.getObject(null);
         }
      else
         nodeID = null;
      m_sourceAddr = new DRIpAddress();
      m_sourceAddr.setAsInt(((Number)obj).intValue());

      int numVars = eds.getInteger();
      m_mibVarOids = new NWObjectID[numVars];
      m_mibVarValues = new NWMibVar[numVars];
      for(int i = 0; i < numVars; i++)
         {
         String s = eds.getString(OID_PREFIX);
         m_mibVarOids[i] = s.length() == 0 ? null : new NWObjectID(s);

         // An empty class name marks a null value, and no value string follows it.
         s = eds.getString(NW_CLASS_PREFIX);
         NWMibVar var = null;
         if(s.length() > 0)
            {
            try
               {
               var = (NWMibVar)Class.forName(s).newInstance();
               }
            catch(Exception e)
               {
               if(s_logger.isEnabledFor(Level.ERROR))
                  s_logger.log(Level.ERROR, new StringBuffer().append("Can't unpack MIB var of type ").append(s).toString());
               eds.getString();
               continue;
               }
            var.setValue(eds.getString());
            }
         m_mibVarValues[i] = var;
         }

      m_24hourEventCount = eds.getInteger();
      m_7dayEventCount = eds.getInteger();

      // When the data ends after the counts, the enterprise is built from the notification name's
      // arcs with two fewer used, so a ten-arc name gives eight.
      if(eds.isEof())
         m_enterprise = new NWObjectID(m_notifName.getLongArray(), m_notifName.getLongArray().length - 2);
      else
         {
         m_enterprise = new NWObjectID(eds.getString(ENT_PREFIX));

         // Deal with packed trap type
         if(!eds.isEof())
            m_trapType = TrapModificationType.fromInt(eds.getInteger());
         }

      // Associate the event with its node.
      if(nodeID != null)
         {
         // m_unpacked stops unpackExplainParams() from starting a second unpack while
         // getAssocItems() reads this object's fields. The node is set first with no items, so
         // getNodeID() already returns it while the target item is resolved.
         m_unpacked = true;
         setEventItems(nodeID, null);
         setEventItems(nodeID, getAssocItems(this));
         m_unpacked = false;
         }
      }

//----------------------------------------------------------------------------

   /**
    * This method is called in order to request basic information for display in an
    * Explain panel.
    * @return the information required by an Explain panel.
    */
   public ClientHealthExplainerIfc getClientHealthExplainer()
      {
      unpackExplainParams();

      ClientHealthExplainerIfc result = null;
      final TrapEventTemplate template = getTrapTemplate();

      // Fill in the ClientHealthExplainerIfc.
      result = new ClientHealthExplainerIfc()
         {
         public String getExplainPanelTitle()
            {
            // The title has the form "device name (device type)".
            return new StringBuffer().append(getItemName()).append(" (").append(getItemType()).append(')').toString();
            }

         public ComplexString getExplainText()
            {
            String expl = template.getExplanation(DeviceTrapEventSource.this, getEvent());

            // Append the additonal explanation text if appropriate.
            if(m_trapType != null)
               return new ComplexString(new StringBuffer().append(expl).append(m_trapType.getAdditionalExplanation()).toString());
            else
               return new ComplexString(expl);
            }

         public ClientRecurringExplainerPanelIfc getRecurringPanel()
            {
            return null;
            }

         public ClientDataExplainerPanelIfc getDataPanel()
            {
            return new ClientDataExplainerPanelIfc()
               {
               public int getPanelType()
                  {
                  return 2;
                  }

               public Object getRawValue(boolean smart)
                  {
                  return null;
                  }

               public double getThreshold()
                  {
                  return 0.0;
                  }

               public String getUnitsString()
                  {
                  return null;
                  }

               // The data panel carries only the 24-hour and 7-day counts taken when the event
               // source was built or unpacked.
               public int get24hourEventCount()
                  {
                  return m_24hourEventCount;
                  }

               public int get7dayEventCount()
                  {
                  return m_7dayEventCount;
                  }
               };
            }
         };

      return result;
      }

//----------------------------------------------------------------------------

   /**
    * Returns the item to be zoomed to when "Zoom to Device" is selected from the
    * right mouse menu.
    * @return The item to zoom to.
    */
   public DRItemID getZoomItem()
      {
      unpackExplainParams();
      return getZoomItem(this);
      }

//-----------------------------------------------------------------------------

   /**
    * Returns an object representing the health that thresholds for generating events
    * should be based upon.
    * @return <code>null</code>, as this object has no health.
    */
   public HealthObjectID getEventThresholdsHealthObject()
      {
      return null;
      }

//-----------------------------------------------------------------------------

   /**
    * Returns the ID of an alert object that should be attached to this event.
    * @return <code>null</code>, as there is none.
    */
   public DRItemID getAttachAlertsObject()
      {
      return null;
      }

//-----------------------------------------------------------------------------

   /**
    * Called whenever an event with this source is published (including when it
    * is merged with new events).
    */
   public void notifyEventOutstanding()
      {
      }

//-----------------------------------------------------------------------------

   /**
    * This method notifies the Event Source object that a manual reset has been
    * initiated by the user for this event.
    */
   public void resetEvent()
      {
      // The resolved time is set to now before the event service is told to resolve the event.
      getEvent().setResolvedTime(new Date());
      EventServerToolkit.getEventService().resolveEvent(getEvent());
      }

//-----------------------------------------------------------------------------

   /**
    * Returns a string consisting of the event type followed by the source id
    * of the trap, used by the Correlator to decide which events may be correlated.
    * @return the signature of this alert.
    */
   public String getEventSignatureString()
      {
      // The signature is "TRAP", then the template's event type, then "/" and the template's
      // source ID. Events with equal signatures are counted together for the 24-hour and 7-day
      // totals.
      unpackExplainParams();
      StringBuffer result = new StringBuffer();
      result.append(getEventType());
      result.append('/');
      result.append(getTrapTemplate().getSourceId(this));
      return result.toString();
      }

//----------------------------------------------------------------------------

   /**
    * Returns a string that is used by the event correlator to group similar events
    * together. It is <code>EVENT_TYPE_PREFIX</code> followed by the event type
    * given by the trap template.
    * @return A String representing the type of the event.
    */
   public String getEventType()
      {
      unpackExplainParams();
      StringBuffer result = new StringBuffer();
      result.append(EVENT_TYPE_PREFIX);
      result.append(getTrapTemplate().getEventType(this));
      return result.toString();
      }

//----------------------------------------------------------------------------

   /**
    * Returns a human-readable string describing the type of events that this source
    * produces. Taken from the trap template, or from the parent class if the
    * template gives none.
    * @return The type of the event (as a descriptive string)
    */
   public String getEventTypeDisplayName()
      {
      unpackExplainParams();
      // A null from the template falls back to the parent class's display name.
      String eventTypeDisplayName = getTrapTemplate().getEventTypeDisplayName(this);
      if(eventTypeDisplayName == null)
         eventTypeDisplayName = super.getEventTypeDisplayName();
      return eventTypeDisplayName;
      }

//----------------------------------------------------------------------------

   // Unpack the parameters unless unpacking is already under way.
   protected void unpackExplainParams()
      {
      // Skipped while unpackParameters() is associating items, to avoid re-entering unpacking.
      if(!m_unpacked)
         super.unpackExplainParams();
      }

//----------------------------------------------------------------------------

   /**
    * Sets the trap modification type. Should be set to trap modification type if the
    * trap is modified and null if not.
    * @param trapType The trap modification type.
    */
   public void setTrapType(TrapModificationType trapType)
      {
      m_trapType = trapType;
      }

//----------------------------------------------------------------------------

   // Access methods implementing the specified interface.
   public DRDotDecString getNotifName()
      {
      unpackExplainParams();
      return m_notifName;
      }

//----------------------------------------------------------------------------

   public DRNodeID getNodeID()
      {
      // Reads the event item directly, without unpacking. It is null when the trap had no node ID.
      return (DRNodeID)getEventItem();
      }

//----------------------------------------------------------------------------

   public DRIpAddress getSourceAddr()
      {
      unpackExplainParams();
      return m_sourceAddr;
      }

//----------------------------------------------------------------------------

   public String getCommunity()
      {
      return null;
      }

//----------------------------------------------------------------------------

   public NWTimeticks getTimeStamp()
      {
      return null;
      }

//----------------------------------------------------------------------------

   public int getNumVars()
      {
      unpackExplainParams();
      return m_mibVarOids.length;
      }

//----------------------------------------------------------------------------

   public NWObjectID getEnterprise()
      {
      unpackExplainParams();
      return m_enterprise;
      }

//----------------------------------------------------------------------------

   public NWObjectID getVarOID(int index)
      {
      NWObjectID result = null;
      unpackExplainParams();
      // An out-of-range index returns null rather than throwing.
      if(index >= 0 && index < m_mibVarOids.length)
         result = m_mibVarOids[index];
      return result;
      }

//----------------------------------------------------------------------------

   public NWMibVar getVarValue(int index)
      {
      NWMibVar result = null;
      unpackExplainParams();
      if(index >= 0 && index < m_mibVarValues.length)
         result = m_mibVarValues[index];
      return result;
      }

//----------------------------------------------------------------------------

   // Private methods.
////

   // Returns the trap template.
   private TrapEventTemplate getTrapTemplate()
      {
      TrapEventTemplatesDatabase db = DeviceTrapEventLogger.getTemplatesDatabase();
      // The template is looked up on every call, so results follow the current templates database.
      return db.getTemplate(m_notifName.toString());
      }

//----------------------------------------------------------------------------

   // Returns the target item of a trap.
   private DRItemID getZoomItem(TMTrapDataInterface trap)
      {
      TrapEventTemplatesDatabase db = DeviceTrapEventLogger.getTemplatesDatabase();
      TrapEventTemplate template = db.getTemplate(trap.getNotifName().toString());
      return template.getTargetId(trap);
      }

//----------------------------------------------------------------------------

   // Returns a list holding the target item of the trap, or null if there is none.
   private ArrayList getAssocItems(TMTrapDataInterface trap)
      {
      DRItemID id = getZoomItem(trap);
      // A trap with no target gives null rather than an empty list.
      if(id == null)
         return null;
      ArrayList l = new ArrayList(1);
      l.add(id);
      return l;
      }

//----------------------------------------------------------------------------

   }
