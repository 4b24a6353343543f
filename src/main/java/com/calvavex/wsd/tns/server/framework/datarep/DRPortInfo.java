package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.device.config.ConfigCompiler;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.MissingResourceException;

/**
 * DRPortInfo is used to supply information that is generally specific to
 * ports (interfaces) on an object, such as status (up/down), speed, and 
 * other operational information. Other port classes may extend this one to 
 * add more specific information to the class.
 */
public class DRPortInfo extends DRItemInfo implements DRInterfaceIfc
{
   // Serialization version ID.
   static final long serialVersionUID = 2397251387875509823L;

   public static final int AUTO_NEG_NA       = 0;
   public static final int AUTO_NEG_DISABLED = 1;
   public static final int AUTO_NEG_ENABLED  = 2;


   protected int m_ifIndex; // Interface Index

   protected int m_ifType; // Interface Type

   protected int m_mediaType; // Link Media Type Indicator

   protected int m_adminState; // Administrative State

   protected int m_linkState; // Link State

   protected int m_trunkID; // Trunk ID

   protected String m_trunkNum; // Trunk number, if applicable

   protected int m_lacpMode; // LACP Mode

   protected byte m_lacpState; // LACP State

   protected int m_duplexMode; // Duplex Mode

   protected int m_resilienceMode; // Resilience Mode

   protected int m_fastStartMode; // FastStart Mode

   protected int m_partitionState; // Partition State

   protected int m_portNum; // Port Number

   protected int m_speed; // Port Speed (deprecated)

   protected long m_egressSpeed; // Port Egress Speed

   protected long m_ingressSpeed; // Port Ingress Speed

   protected int m_learningState; // Learning State

   protected String m_index; // Interface Index

   protected String m_unitIndex; // Unit Index

   protected int m_portVLANId; // Port VLAN ID

   protected DRNetworkLoginInfo m_networkLoginInfo;

   protected int m_autoNegState; // Auto Negotiation State

   protected int m_maxSpeedCapability; // Maximum Speed Capability (deprecated)

   protected long m_maxSpeedCapabilityLong; // Maximum Speed Capability

   protected int m_maxDuplexCapability; // Maximum Duplex Capability

   protected DRPoEPortInfo m_poePortInfo; // Power over Ethernet Info

   /**
    * Converts the data to a textual representation.
    */
   public String toString()
   {
      // The maximum speed shown comes from the long field. The int field kept for older streams is
      // not printed.
      StringBuffer ret = new StringBuffer("Port = \n");
      ret.append("I/F Index = ").append(m_ifIndex).append('\n');
      ret.append("ifType = ").append(m_ifType).append('\n');
      ret.append("Media Type = ").append(m_mediaType).append('\n');
      ret.append("Admin State = ").append(m_adminState).append('\n');
      ret.append("Link State = ").append(m_linkState).append('\n');
      ret.append("TrunkID = ").append(m_trunkID).append('\n');
      ret.append("Trunk Num = ").append(m_trunkNum).append('\n');
      ret.append("LACP Mode = ").append(m_lacpMode).append('\n');
      ret.append("LACP State = ").append(m_lacpState).append('\n');
      ret.append("Duplex Mode = ").append(m_duplexMode).append('\n');
      ret.append("Resilience Mode = ").append(m_resilienceMode).append('\n');
      ret.append("FastStart Mode = ").append(m_fastStartMode).append('\n');
      ret.append("Partition State = ").append(m_partitionState).append('\n');
      ret.append("Port Number = ").append(m_portNum).append('\n');
      ret.append("Egress Speed = ").append(m_egressSpeed).append('\n');
      ret.append("Ingress Speed = ").append(m_ingressSpeed).append('\n');
      ret.append("Learning State = ").append(m_learningState).append('\n');
      ret.append("Index = ").append(m_index).append('\n');
      ret.append("Unit Index = ").append(m_unitIndex).append('\n');
      ret.append("Port VLAN ID = ").append(m_portVLANId).append('\n');
      ret.append("LoginInfo = ").append(m_networkLoginInfo).append('\n');
      ret.append("PoE Info = ").append(m_poePortInfo).append('\n');
      ret.append("AutoNegotiation State = ").append(m_autoNegState).append('\n');
      ret.append("Maximum Speed Capability = ").append(m_maxSpeedCapabilityLong).append('\n');
      ret.append("Maximum Duplex Capability = ").append(m_maxDuplexCapability).append('\n');
      return ret.toString();
   }

   /**
    * Variable holding (internationalized) String for "Unit" (like "Unit 1") in
    * properties.
    */
   public static String s_unitString = new String("Unit");

   /**
    * Variable holding (internationalized) String for "Slot" (like "Slot 2") in
    * properties.
    */
   public static String s_slotString = new String("Slot");

   /**
    * Variable holding (internationalized) String for "Port" (like "Port 4") in
    * properties.
    */
   private static String s_portString = new String("Port");

   /**
    * Variable holding (internationalized) String for "ifIndex" (like "ifIndex
    * 12") in properties.
    */
   private static String s_ifIndexString = new String("ifIndex"); //$NON-NLS-1$

   /**
    * Variable holding (internationalized) String for "ifType" (like "ifType
    * 356") in properties.
    */
   private static String s_ifTypeString = new String("ifType"); //$NON-NLS-1$

   /**
    * Variable holding (internationalized) String for "unknown" in properties.
    * Used for things like an unknown port number.
    */
   private static String s_unknownString = new String("unknown"); //$NON-NLS-1$

   /**
    * Variable holding a default String that can be used if a unit or slot/port
    * is unknown.
    */
   private static String s_unknownUnitOrSlotAndPortDescription;

   /**
    * This block relies on the static String fields being declared above it, because their initial
    * values serve as defaults when a key is missing. The port string must be loaded, with its
    * trailing space, before the unknown description is built.
    */
   static
   {
      ResourceHandler resources =
            ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/framework/datarep/DRPortInfo");

      // Labels that are followed by a number get a trailing space, so "Unit" + 1 reads "Unit 1".
      // "unknown" and "n/a" get no space because the space comes from the label before them.
      s_unitString = getStringFromResources(resources, s_unitString, "unit", true);

      s_slotString = getStringFromResources(resources, s_slotString, "slot", true);

      s_portString = getStringFromResources(resources, s_portString, "port", true);

      s_ifIndexString = getStringFromResources(resources, s_ifIndexString, "ifIndex", true);

      s_ifTypeString = getStringFromResources(resources, s_ifTypeString, "ifType", true);

      s_unknownString = getStringFromResources(resources, s_unknownString, "unknown", false);

      // With the default strings the stored text is "n/a: Port n/a", and
      // getUnknownUnitOrSlotAndPortDescription prefixes it to give "Unit n/a: Port n/a".
      String naString = getStringFromResources(resources, "n/a", "na", false);

      StringBuffer description = new StringBuffer(naString);
      description.append(": ");
      description.append(s_portString);
      description.append(naString);

      s_unknownUnitOrSlotAndPortDescription = description.toString();
   }

   private static String getStringFromResources(ResourceHandler resources,
                                                String defaultValue,
                                                String key,
                                                boolean appendSpace)
   {
      // A missing key keeps the default. A space is still appended when asked, so defaults and
      // resource values end up with the same spacing.
      String value = defaultValue;

      try
      {
         value = resources.getString(key);
      }
      catch (MissingResourceException mrex)
      {
         // Do nothing, we'll just use the default
      }

      if (appendSpace)
         value = new StringBuffer().append(value).append(' ').toString();

      return value;
   }

   /**
    * Default constructor, trunkNum is set to "Unknown"
    */
   public DRPortInfo()
   {
      // Numeric fields start at -1, meaning unknown. m_speed and m_maxSpeedCapability stay 0, so
      // readObject treats objects created here as already converted.
      super(new DRPortID(-1));

      m_ifIndex = -1;
      m_ifType = -1;
      m_mediaType = -1;
      m_adminState = -1;
      m_linkState = -1;
      m_trunkID = -1;
      m_trunkNum = "Unknown";
      m_lacpMode = -1;
      m_lacpState = 0;
      m_duplexMode = -1;
      m_resilienceMode = -1;
      m_fastStartMode = -1;
      m_partitionState = -1;
      m_index = null;
      m_portNum = -1;
      m_egressSpeed = -1;
      m_ingressSpeed = -1;
      m_learningState = -1;
      m_unitIndex = null;
      m_portVLANId = -1;
      m_networkLoginInfo = null;
      m_poePortInfo = null;
      // Auto negotiation starts at AUTO_NEG_NA, while the speed and duplex capabilities start at 0
      // rather than -1.
      m_autoNegState = AUTO_NEG_NA;
      m_maxSpeedCapabilityLong = 0;
      m_maxDuplexCapability = 0;
   }

   /**
    * Copy constructor, trunkNum is copied if not null, else it's set to
    * "Unknown"
    */
   public DRPortInfo(DRPortInfo old)
   {
      super(old);

      m_ifIndex = old.m_ifIndex;
      m_ifType = old.m_ifType;
      m_mediaType = old.m_mediaType;
      m_adminState = old.m_adminState;
      m_linkState = old.m_linkState;
      m_trunkID = old.m_trunkID;
      m_lacpMode = old.m_lacpMode;
      m_lacpState = old.m_lacpState;
      m_duplexMode = old.m_duplexMode;
      m_resilienceMode = old.m_resilienceMode;
      m_fastStartMode = old.m_fastStartMode;
      m_partitionState = old.m_partitionState;
      m_index = old.m_index;
      m_portNum = old.m_portNum;
      m_egressSpeed = old.m_egressSpeed;
      m_ingressSpeed = old.m_ingressSpeed;
      m_learningState = old.m_learningState;
      m_unitIndex = old.m_unitIndex;
      m_portVLANId = old.m_portVLANId;
      // Login info and PoE info are shared with the source, not duplicated, so changes made
      // through either object show in both.
      m_networkLoginInfo = old.m_networkLoginInfo;
      m_autoNegState = old.m_autoNegState;
      m_maxSpeedCapabilityLong = old.m_maxSpeedCapabilityLong;
      m_maxDuplexCapability = old.m_maxDuplexCapability;
      m_poePortInfo = old.m_poePortInfo; // Make a shallow copy of PoE info
      // A null trunk number in the source becomes "Unknown", so the copy always has a non-null
      // trunk number.
      m_trunkNum = (old.m_trunkNum == null) ? "Unknown" : old.m_trunkNum;
   }

   private void readObject(ObjectInputStream in)
         throws IOException, ClassNotFoundException
   {
      // Backwards compatibility with old datarep versions
      // Initialize variables not available in old datarep
      m_trunkNum = "Unknown";

      // Setting the trunk number before defaultReadObject matters: a stream that has the field
      // overwrites it, while a stream written before the field existed leaves "Unknown" in place
      // instead of null.
      in.defaultReadObject();

      // Backward Compatibility by checking if data is valid
      // initialize members that may not exist in current datarep
      if (m_speed != 0) // valid speed -- datarep is old
      {
         m_egressSpeed = m_speed;
         if (m_speed != -1)
            m_egressSpeed *= 1000000; // change to bits/second

         m_ingressSpeed = m_egressSpeed; // same as egress speed
         // Clearing m_speed marks the object as converted, so writing and reading it again does
         // not multiply the speed a second time.
         m_speed = 0;
      }

      if (m_maxSpeedCapability != 0) // Valid Max Speed Capability
      {
         // The 1000000L literal makes this a long multiplication, so 10000 Mbit/s becomes
         // 10,000,000,000 without overflowing int. A non-zero long value is never overwritten by
         // the older field.
         if (m_maxSpeedCapabilityLong == 0) // Old NC->New NMS
            m_maxSpeedCapabilityLong = m_maxSpeedCapability * 1000000L;
      }
   }

   /**
    * Clones this object.
    */
   public Object clone()
   {
      // The copy constructor shares login and PoE info, so the clone shares them too.
      return new DRPortInfo(this);
   }

   /** Compares this object to another for equality. */
   public boolean equals(Object o)
   {
      // Equality follows compareTo, not isEquivalent.
      return (compareTo(o) == 0);
   }

   /**
    * Copies values in from the given port
    */
   public void copy(DRPortInfo src)
   {
      super.copy(src);

      m_ifIndex = src.m_ifIndex;
      m_ifType = src.m_ifType;
      m_mediaType = src.m_mediaType;
      m_adminState = src.m_adminState;
      m_linkState = src.m_linkState;
      m_trunkID = src.m_trunkID;
      m_lacpMode = src.m_lacpMode;
      m_lacpState = src.m_lacpState;
      m_duplexMode = src.m_duplexMode;
      m_resilienceMode = src.m_resilienceMode;
      m_fastStartMode = src.m_fastStartMode;
      m_partitionState = src.m_partitionState;
      m_index = src.m_index;
      m_portNum = src.m_portNum;
      m_egressSpeed = src.m_egressSpeed;
      m_ingressSpeed = src.m_ingressSpeed;
      m_learningState = src.m_learningState;
      m_unitIndex = src.m_unitIndex;
      // Login info and PoE info are shared by reference with the source, and a null trunk number
      // becomes "Unknown", as in the copy constructor.
      m_networkLoginInfo = src.m_networkLoginInfo;
      m_unitIndex = src.m_unitIndex;
      m_portVLANId = src.m_portVLANId;
      m_networkLoginInfo = src.m_networkLoginInfo;
      m_autoNegState = src.m_autoNegState;
      m_maxSpeedCapabilityLong = src.m_maxSpeedCapabilityLong;
      m_maxDuplexCapability = src.m_maxDuplexCapability;
      m_userComment = src.m_userComment;
      m_trunkNum = (src.m_trunkNum == null) ? "Unknown" : src.m_trunkNum;
      // Make a shallow copy of PoE Info
      m_poePortInfo = src.m_poePortInfo;
   }

   // Public Interface

   /**
    * Gets the ifIndex.
    */
   public int getIfIndex()
   {
      return m_ifIndex;
   }

   /**
    * Sets the ifIndex.
    */
   public void setIfIndex(int ifIndex)
   {
      m_ifIndex = ifIndex;
   }

   /**
    * Gets the ifType. A negative value means the type is not known or was
    * not set.
    */
   public int getIfType()
   {
      return m_ifType;
   }

   /**
    * Sets the ifType. A negative value means the type is not known or was
    * not set.
    */
   public void setIfType(int ifType)
   {
      m_ifType = ifType;
   }

   /**
    * Get the media type indicator.
    */
   public int getMediaType()
   {
      return m_mediaType;
   }

   /**
    * Set the media type indicator.
    */
   public void setMediaType(int mediaType)
   {
      m_mediaType = mediaType;
   }

   /** Get the port's administrative state. */
   public int getAdminState()
   {
      return m_adminState;
   }

   /** Set the port's administrative state. */
   public void setAdminState(int state)
   {
      m_adminState = state;
   }

   /** Get the port's Link state. */
   public int getLinkState()
   {
      return m_linkState;
   }

   /** Set the port's Link state. */
   public void setLinkState(int state)
   {
      m_linkState = state;
   }

   /** Get the port's speed in Mbit/s (-1 if unknown), from the egress speed. */
   public int getSpeed()
   {
      return (m_egressSpeed == -1) ? -1 : (int)(m_egressSpeed / 1000000);
   }

   /** Get the port's Trunk ID, if any. */
   public int getTrunkID()
   {
      return m_trunkID;
   }

   /** Set the port's Trunk ID, if any. */
   public void setTrunkID(int ID)
   {
      m_trunkID = ID;
   }

   /** Get the port's Trunk number, if any. */
   public String getTrunkNumber()
   {
      return m_trunkNum;
   }

   /** Set the port's Trunk number, if any. */
   public void setTrunkNumber(String trunkNumber)
   {
      m_trunkNum = trunkNumber;
   }

   /** Get the port's LACP mode. */
   public int getLACPMode()
   {
      return m_lacpMode;
   }

   /** Set the port's LACP mode. */
   public void setLACPMode(int mode)
   {
      m_lacpMode = mode;
   }

   /** Get the port's LACP state. */
   public byte getLACPState()
   {
      return m_lacpState;
   }

   /** Set the port's LACP state. */
   public void setLACPState(byte state)
   {
      m_lacpState = state;
   }

   /** Get the port's Duplex Mode. */
   public int getDuplexMode()
   {
      return m_duplexMode;
   }

   /** Set the port's Duplex Mode. */
   public void setDuplexMode(int mode)
   {
      m_duplexMode = mode;
   }

   /** Get the port's Resilience mode */
   public int getResilienceMode()
   {
      return m_resilienceMode;
   }

   /** Set the port's Resilience mode */
   public void setResilienceMode(int mode)
   {
      m_resilienceMode = mode;
   }

   /** Get the port's Partition state */
   public int getPartitionState()
   {
      return m_partitionState;
   }

   /** Set the port's Partition state */
   public void setPartitionState(int mode)
   {
      m_partitionState = mode;
   }

   public String getIndex()
   {
      return m_index;
   }

   public void setIndex(String index)
   {
      m_index = index;
   }

   public boolean isValidPortNum()
   {
      // Port numbers start at 1, so 0 and the default -1 count as invalid.
      return m_portNum > 0;
   }

   public int getPortNum()
   {
      return m_portNum;
   }

   public void setPortNum(int num)
   {
      m_portNum = num;
   }

   // Note in this method, we use unit index string to generate unit number.
   public int getUnitNum()
   {
      // The unit number is the part after the last '.', so "1.3" gives 3, and "2", which has no
      // dot, gives 2. A null unit index throws NullPointerException, and non-numeric text throws
      // NumberFormatException.
      String num = m_unitIndex;
      int position = m_unitIndex.lastIndexOf(".");
      if (position != -1)
         num = m_unitIndex.substring(position + 1);
      return Integer.parseInt(num);
   }

   /**
    * -1 means the speed is unknown, and the aggregation methods skip such ports.
    */
   public long getEgressSpeed() // speed is in bits/second
   {
      return m_egressSpeed;
   }

   public void setEgressSpeed(long speed)
   {
      m_egressSpeed = speed;
   }

   public long getIngressSpeed() // speed is in bits/second
   {
      return m_ingressSpeed;
   }

   public void setIngressSpeed(long speed)
   {
      m_ingressSpeed = speed;
   }

   public int getLearningState()
   {
      return m_learningState;
   }

   public void setLearningState(int state)
   {
      m_learningState = state;
   }

   public String getUnitIndex()
   {
      return m_unitIndex;
   }

   public void setUnitIndex(String index)
   {
      m_unitIndex = index;
   }

   public int getPortVLANId()
   {
      return m_portVLANId;
   }

   public void setPortVLANId(int pvid)
   {
      m_portVLANId = pvid;
   }

   public void setNetworkLoginInfo(DRNetworkLoginInfo loginInfo)
   {
      m_networkLoginInfo = loginInfo;
   }

   public DRNetworkLoginInfo getNetworkLoginInfo()
   {
      return m_networkLoginInfo;
   }

   public void setFastStartMode(int mode)
   {
      m_fastStartMode = mode;
   }

   public int getFastStartMode()
   {
      return m_fastStartMode;
   }

   public DRPoEPortInfo getPoePortInfo()
   {
      return m_poePortInfo;
   }

   public void setPoePortInfo(DRPoEPortInfo poePortInfo)
   {
      m_poePortInfo = poePortInfo;
   }

   public void setAutoNegState(int autoNeg)
   {
      m_autoNegState = autoNeg;
   }

   public int getAutoNegState()
   {
      return m_autoNegState;
   }

   /**
    * This is stored in bits/second, in the long field. The int field is only read by readObject
    * from older streams.
    */
   public void setMaxSpeedCapability(long speed)
   {
      m_maxSpeedCapabilityLong = speed;
   }

   public long getMaxSpeedCapability()
   {
      return m_maxSpeedCapabilityLong;
   }

   public void setMaxDuplexCapability(int duplex)
   {
      m_maxDuplexCapability = duplex;
   }

   public int getMaxDuplexCapability()
   {
      return m_maxDuplexCapability;
   }

   /**
    * Tells whether two port objects are equivalent in terms of all pertinent
    * data.
    */
   public boolean isEquivalent(DRPortInfo port)
   {
      // Admin state, LACP mode and state, ingress speed, learning state and port VLAN id are not
      // compared, so ports that differ only in these are still equivalent. A null index, unit
      // index or trunk number on this port throws, and so does a unit index that getUnitNum cannot
      // parse. Login info counts as equal when both references are the same, including both null,
      // or when equals agrees. PoE info follows the same rule with isEquivalent.
      return (getIfIndex() == port.getIfIndex() && getIfType() == port.getIfType()
            && getMediaType() == port.getMediaType() && getLinkState() == port.getLinkState()
            && getTrunkID() == port.getTrunkID() && getDuplexMode() == port.getDuplexMode()
            && getResilienceMode() == port.getResilienceMode() && getFastStartMode() == port.getFastStartMode()
            && getPartitionState() == port.getPartitionState() && getUnitNum() == port.getUnitNum()
            && getPortNum() == port.getPortNum() && getEgressSpeed() == port.getEgressSpeed()
            && getIndex().equals(port.getIndex()) && getUnitIndex().equals(port.getUnitIndex())
            && (getNetworkLoginInfo() == port.getNetworkLoginInfo() || (getNetworkLoginInfo() != null && getNetworkLoginInfo().equals(
                  port.getNetworkLoginInfo())))
            && (getAutoNegState() == port.getAutoNegState())
            && (getMaxSpeedCapability() == port.getMaxSpeedCapability()
                  && getMaxDuplexCapability() == port.getMaxDuplexCapability()) && (getPoePortInfo() == port
            .getPoePortInfo() || (getPoePortInfo() != null && getPoePortInfo().isEquivalent(port.getPoePortInfo())))
            && getTrunkNumber().equals(port.getTrunkNumber()));
   }

   /**
    * Gets the port fully description, including unit or slot, port number, and
    * media type (in that order). This calls
    * <CODE>getPortDescription(isChassis, appendMediaDescription,
    * includeIfTypeInMediaDescription, ':', false)</CODE>.
    *
    * @param isChassis <code>true</code> if this is a chassis that supports
    *           slots, <code>false</code> otherwise
    * @param appendMediaDescription <code>true</code> if the media description
    *           should be appended, <code>false</code> otherwise
    * @param includeIfTypeInMediaDescription <code>true</code> if the
    *           description should include the ifType (like "ifType 117"),
    *           <code>false</code> otherwise
    * @return the port's (interface's) fully description, including unit or
    *         slot, port number, and media type (in that order)
    * @see #getPortDescription(boolean isChassis, boolean
    *      appendMediaDescription, boolean includeIfTypeInMediaDescription,
    *      char separator, boolean lowerCase)
    */
   public String getPortDescription(boolean isChassis,
                                    boolean appendMediaDescription,
                                    boolean includeIfTypeInMediaDescription)
   {
      return getPortDescription(isChassis,
                                appendMediaDescription,
                                includeIfTypeInMediaDescription,
                                ':',
                                false);
   }

   /**
    * Gets the port fully description, including unit or slot, port number, and
    * media type (in that order).
    *
    * @param isChassis <code>true</code> if this is a chassis that supports
    *           slots, <code>false</code> otherwise
    * @param appendMediaDescription <code>true</code> if the media description
    *           should be appended, <code>false</code> otherwise
    * @param includeIfTypeInMediaDescription <code>true</code> if the
    *           description should include the ifType (like "ifType 117"),
    *           <code>false</code> otherwise
    * @param separator the character to separate the "Unit" or "Slot" String
    *           from the port description
    * @param lowerCase <code>true</code> if the description should be lower
    *           case, <code>false</code> otherwise
    * @return the port's (interface's) fully description, including unit or
    *         slot, port number, and media type (in that order)
    */
   public String getPortDescription(boolean isChassis,
                                    boolean appendMediaDescription,
                                    boolean includeIfTypeInMediaDescription,
                                    char separator,
                                    boolean lowerCase)
   {
      StringBuffer portDescription = new StringBuffer();

      portDescription.append(((lowerCase) ? getUnitDescription(isChassis).toLowerCase()
            : getUnitDescription(isChassis)));
      portDescription.append(separator).append(' ');
      // When the port number is invalid, the ifIndex or "unknown" text keeps its original case.
      if (lowerCase && isValidPortNum())
      { // Only lower the port part if the port number is known
         // With the default strings and unit index "1.3", port 4 and separator ':', this yields
         // "Unit 3: Port 4".
         portDescription.append(getPortDescription(appendMediaDescription,
                                                   includeIfTypeInMediaDescription).toLowerCase());
      }
      else
      {
         portDescription.append(getPortDescription(appendMediaDescription,
                                                   includeIfTypeInMediaDescription));
      }

      return portDescription.toString();
   }

   /**
    * Gets the port description, including port number, and media type (in that
    * order).
    *
    * @param appendMediaDescription <code>true</code> if the media description
    *           should be appended, <code>false</code> otherwise
    * @param includeIfTypeInMediaDescription <code>true</code> if the
    *           description should include the ifType (like "ifType 117"),
    *           <code>false</code> otherwise
    * @return the port description, including port number, and media type (in
    *         that order)
    * @see #getMediaDescription(boolean)
    */
   public String getPortDescription(boolean appendMediaDescription, boolean includeIfTypeInMediaDescription)
   {
      StringBuffer portDescription = new StringBuffer();

      if (isValidPortNum())
      {
         portDescription.append(s_portString);
         // Format to String with no word separator
         portDescription.append(m_portNum);
      }
      else
      { // Use the ifIndex if the WAN/ifIndex feature (id 5) is enabled
         BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
         BaseApi_FeatureInterface wanAndIfIndexFeature = inventory.getFeature(5);
         // The feature inventory is only consulted when the port number is invalid, so ports with
         // a valid number never depend on it.
         if (wanAndIfIndexFeature.isEnabled())
         { // Feature is enabled so we may as use ifIndex
            portDescription.append(s_ifIndexString);
            // Format to String with no word separator
            portDescription.append(m_ifIndex);
         }
         else
         { // Feature is disabled, so what can we do?
            portDescription.append(s_portString);
            // Format to String with no word separator
            portDescription.append(s_unknownString);
         }
      }

      if (appendMediaDescription)
      {
         String mediaDescription = getMediaDescription(includeIfTypeInMediaDescription);
         int mediaDescriptionLength = mediaDescription.length();
         // An empty media description adds nothing, not even the ": " separator.
         if (mediaDescriptionLength > 0)
         {
            portDescription.append(": ");
            portDescription.append(mediaDescription);
         }
      }

      return portDescription.toString();
   }

   /**
    * Gets the (internationalized) description of this port's unit or slot for
    * the given chassis.
    *
    * @param isChassis <code>true</code> if this is a chassis that supports
    *           slots, <code>false</code> otherwise
    * @return the (internationalized) description of this port's unit or slot
    *         for the given chassis
    */
   public String getUnitDescription(boolean isChassis)
   {
      StringBuffer unitDescription;
      if (isChassis)
         unitDescription = new StringBuffer(s_slotString);
      else
         unitDescription = new StringBuffer(s_unitString);
      int unitNum = getUnitNum();
      // A negative unit number reads as "Unit unknown" or "Slot unknown". The unit index must
      // still parse, because getUnitNum throws before this check.
      if (unitNum < 0) // Unit number is unknown.
         unitDescription.append(s_unknownString);
      else
         unitDescription.append(unitNum);
      return unitDescription.toString();
   }

   /**
    * Returns the String description of this port's media, based on the
    * family of its ifType. Returns an empty String if the ifType is negative.
    *
    * @param includeIfType <code>true</code> if the description should include
    *           the ifType (like "ifType 117"), <code>false</code> otherwise;
    *           for a special family this yields an empty String
    * @return the description of this port's media
    */
   public String getMediaDescription(boolean includeIfType)
   {
      int ifType = m_ifType;
      // A negative ifType (-1 by default) means unknown, so no family lookup is made.
      if (ifType < 0)
         return "";
      StringBuffer mediaDescription = new StringBuffer();
      DRIfTypeFamily family = DRIfTypeFamily.getFamilyForIfType(ifType);
      // For a special family without the ifType, the result is empty, and getPortDescription then
      // appends no media part.
      if (family.isSpecialFamily())
      { // This is a special case
         if (includeIfType)
         { // The ifType value tells us enough, so use it as the description
            mediaDescription.append(getIfTypeDescription());
         } // else we want an empty String
      }
      else
      {
         mediaDescription.append(family.getName());
         if (includeIfType)
         {
            // A non-special family gives text like "<family name> (ifType 6)", or "<family name>
            // (ifType 6: <name>)" when a name is known.
            mediaDescription.append(" ("); // make it look nice
            mediaDescription.append(getIfTypeDescription());
            mediaDescription.append(')'); // make it look nice
         }
      }
      return mediaDescription.toString();
   }

   /**
    * Gets the (internationalized) description for the IfType of this port
    * media or interface, like "ifType 4." Depending on whether the compiled
    * type file has the type in it, this may give additional information as a
    * name. The format will be: "ifType type", or "ifType type: name"
    */
   private String getIfTypeDescription()
   {
      StringBuffer ifTypeDescription = new StringBuffer(s_ifTypeString);
      ifTypeDescription.append(m_ifType);
      String description = ConfigCompiler.getTypeName(this);
      // When the returned name is only the ifType number itself, nothing is appended, so the
      // result stays "ifType 6" rather than "ifType 6: 6".
      if (!description.equals(Integer.toString(m_ifType)))
      { // addition information exists for this ifType so let's use it
         ifTypeDescription.append(": ");
         ifTypeDescription.append(description);
      }
      return ifTypeDescription.toString();
   }

   /**
    * Gets the (internationalized) unit or slot description with "n/a" as the
    * unit or slot and port number. This would be used in any case where the
    * unit or slot and/or port can't be determined.
    *
    * @param isChassis <code>true</code> if this is a chassis that supports
    *           slots, <code>false</code> otherwise
    * @return the (internationalized) description with "n/a" as the unit or
    *         slot and port number
    * @see #getPortDescription(boolean, boolean, boolean, char, boolean)
    */
   public static String getUnknownUnitOrSlotAndPortDescription(boolean isChassis)
   {
      StringBuffer retBuffer;
      if (isChassis)
         retBuffer = new StringBuffer(s_slotString);
      else
         retBuffer = new StringBuffer(s_unitString);
      retBuffer.append(s_unknownUnitOrSlotAndPortDescription);
      return retBuffer.toString();
   }

   /**
    * Determines the ifSpeed for the entire aggregation represented by the
    * given array of ports. This code takes the number of ports with the
    * maximum speed and accounts for any under-performing (slower than the max
    * speed) ports.
    *
    * @param portArray an <b>array</b> of ports that are involved in an
    *           aggregation
    * @return the ifSpeed for the entire aggregation with allowances for
    *         under-performing ports
    */
   public static long getSpeedForPortAggregation(DRPortInfo[] portArray)
   {
      long overallSpeed = 0;
      long maxSpeed = 0;
      // Only ports running at the highest speed add to the total, and any slower port contributes
      // nothing. Example: 100 Mb/s, 1 Gb/s and 1 Gb/s give 2 Gb/s, because the first port is
      // replaced when the faster one appears. Null entries and unknown speeds (-1) are skipped. An
      // empty array, or one with no known speed, gives 0, and a null array throws.
      for (int index = 0; index < portArray.length; index++)
      {
         if (portArray[index] != null)
         {
            long currentSpeed = portArray[index].getEgressSpeed();
            if (currentSpeed != -1)
            {
               if (currentSpeed > maxSpeed)
               {
                  overallSpeed = currentSpeed;
                  maxSpeed = currentSpeed;
               }
               else if (currentSpeed == maxSpeed)
               {
                  overallSpeed += currentSpeed;
               }
            }
         }
      }
      return overallSpeed;
   }

   /**
    * Determines the ifSpeed for the entire aggregation represented by the
    * given arrays of ports or agg ports. The slower of the two arrays' speeds
    * is used; -1 if neither is known.
    *
    * @param portArray1 a <b>first array</b> of ports or agg ports that are
    *           involved in an aggregation
    * @param portArray2 a <b>second array</b> of ports or agg ports that are
    *           involved in an aggregation
    * @return the ifSpeed for the entire aggregation with allowances for
    *         under-performing ports
    */
   public static long getSpeedForLinkAggregation(DRPortInfo[] portArray1, DRPortInfo[] portArray2)
   {
      // When only one array is given, its own result is returned unchanged, which can be 0. When
      // both arrays are given, a result of 0 or less counts as unknown, and -1 is returned if
      // neither speed is known.
      if (portArray1 == null)
      {
         if (portArray2 == null)
            return -1;
         return getSpeedForPortAggregation(portArray2);
      }
      if (portArray2 == null)
      {
         return getSpeedForPortAggregation(portArray1);
      }
      long speed1 = getSpeedForPortAggregation(portArray1);
      long speed2 = getSpeedForPortAggregation(portArray2);
      // The slower of two known speeds wins, for example 2 Gb/s and 1 Gb/s give 1 Gb/s.
      if (speed1 > 0)
      {
         if (speed2 > 0)
         {
            return ((speed1 < speed2) ? speed1 : speed2);
         }
         else
         {
            return speed1;
         }
      }
      else
      { // speed1 <= 0
         if (speed2 > 0)
            return speed2;
         else
            return -1;
      }
   }

   /**
    * Gets the duplex mode for the entire aggregation represented by the given
    * array of ports. Ports with unknown duplex mode (2) are ignored; if the
    * remaining ports differ in duplex mode, 3 is returned.
    *
    * @param portArray an <b>array</b> of ports that are involved in an
    *           aggregation
    * @return the duplex mode for the aggregation
    */
   public static int getDuplexModeForPortAggregation(DRPortInfo[] portArray)
   {
      int overallDuplexMode = 2;
      for (int index = 0; index < portArray.length; index++)
      {
         if (portArray[index] != null)
         {
            int currDuplexMode = portArray[index].getDuplexMode();
            // Mode 2 counts as unknown and is skipped. The first known mode is adopted, and any
            // later known mode that differs ends the scan with 3.
            if (currDuplexMode != 2)
            {
               if (overallDuplexMode == 2)
               {
                  overallDuplexMode = currDuplexMode;
               }
               else if (overallDuplexMode != currDuplexMode)
               {
                  return 3;
               }
            }
         }
      }

      // 2 is returned when the array is empty, holds only nulls, or holds only unknown modes.
      return overallDuplexMode;
   }

   /**
    * Gets the duplex mode for the entire aggregation represented by the given
    * arrays of ports or agg ports.
    *
    * @param portArray1 an array of ports or agg ports that are involved in an
    *           aggregation
    * @param portArray2 an another array of ports or agg ports that are
    *           involved in an aggregation
    *
    * @return the duplex mode for the aggregation
    */
   public static int getDuplexModeForLinkAggregation(DRPortInfo[] portArray1, DRPortInfo[] portArray2)
   {
      if (portArray1 == null)
      { // Duplex of these ports is unknown
         if (portArray2 == null) // Neither array is filled
            return 2;

         return getDuplexModeForPortAggregation(portArray2);
      }
      if (portArray2 == null)
      {
         return getDuplexModeForPortAggregation(portArray1);
      }

      int duplex1 = getDuplexModeForPortAggregation(portArray1);
      int duplex2 = getDuplexModeForPortAggregation(portArray2);

      // Special cases, either we will choose the other array's
      // aggregation or the other of these arrays'
      if (duplex1 == 2)
        return duplex2;
      // A 2 or 3 on one side defers to the other side. Only when both sides hold other values is
      // the numerically smaller one taken, so 1 and 2 never reach that comparison.
      if (duplex2 == 2)
        return duplex1;
      if (duplex1 == 3)
        return duplex2;
      if (duplex2 == 3)
        return duplex1;

      // Generic case
      return (duplex1 < duplex2) ? duplex1 : duplex2;
   }

   /**
    * Gets the resilience mode for the entire aggregation represented by the
    * given array of ports. If the ports differ in resilience mode, -2 is
    * returned; -1 if no port is present.
    *
    * @param portArray an <b>array</b> of ports that are involved in an
    *           aggregation
    * @return the resilience mode for the aggregation
    */
   public static int getResilienceForPortAggregation(DRPortInfo[] portArray)
   {
      int overallResilience = -1;
      for (int index = 0; index < portArray.length; index++)
      {
         if (portArray[index] != null)
         {
            int currResilience = portArray[index].getResilienceMode();
            // The first non-null port sets the mode. If that mode is -1 the next port replaces it,
            // so leading -1 values are skipped. Once a mode other than -1 is set, any different
            // value, including -1, ends the scan with -2.
            if (overallResilience == -1)
            {
               overallResilience = currResilience;
            }
            else if (overallResilience != currResilience)
            {
               return -2;
            }
         }
      }

      return overallResilience;
   }

   /**
    * Gets the resilience mode for the entire aggregation represented by the
    * given arrays of ports.
    *
    * @param portArray1 an array of ports or agg ports that are involved in an
    *           aggregation
    * @param portArray2 an another array of ports or agg ports that are
    *           involved in an aggregation
    *
    * @return the resilience mode for the aggregation
    */
   public static int getResilienceForLinkAggregation(DRPortInfo[] portArray1, DRPortInfo[] portArray2)
   {
      if (portArray1 == null)
      { // Resilience of these ports is unknown
         if (portArray2 == null) // Neither array is filled
            return -1;

         return getResilienceForPortAggregation(portArray2);
      }
      if (portArray2 == null)
      {
         return getResilienceForPortAggregation(portArray1);
      }

      int resilience1 = getResilienceForPortAggregation(portArray1);
      int resilience2 = getResilienceForPortAggregation(portArray2);

      // Special cases, either we will choose the other array's
      // aggregation or the other of these arrays'
      if (resilience1 == -1)
         return resilience2;
      // The order of these checks decides mixed cases. -1 defers first, then 0, then -2, so 0
      // paired with -2 gives -2. When two other values differ, the first array's value wins.
      if (resilience2 == -1)
         return resilience1;

      if (resilience1 == 0)
        return resilience2;
      if (resilience2 == 0)
        return resilience1;

      if (resilience1 == -2)
         return resilience2;
      if (resilience2 == -2)
         return resilience1;

      // Generic case
      return resilience1;
   }
}
