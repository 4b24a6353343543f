package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * DRCompoundComponentInfo contains information about a compound component on the system.
 *
 */
public class DRCompoundComponentInfo extends DRMapItemInfo
{
   /**
    * Specify something for the serializable interface instead of letting the
    * serializer generate something.
    */
   static final long serialVersionUID = 3029395194659909887L;

   // Capabilities
   /** is SNMP capable? */
   public static final int SNMP                   = 1 << 0;
   /** is Telnet capable? */
   public static final int TELNET                 = 1 << 1;
   /** is HTTP capable? */
   public static final int HTTP                   = 1 << 2;
   /** can do routing? */
   public static final int ROUTING                = 1 << 3;

   /**
    * -1 in m_family or m_type means not set; see the default constructor.
    */
   protected int m_family;
   protected int m_type;
   protected String m_sysObjectID;
   protected int m_capabilities;
   protected String m_customName;
   protected DRMgmtInfo m_mgmtInfo;

   /**
    * Only family, type and capabilities are printed; capabilities appear as a decimal bitmask,
    * e.g. SNMP|HTTP prints 5.
    */
   public String toString()
   {
      StringBuffer ret = new StringBuffer("CompoundComponentInfo = \n");

      ret.append("Family = "); ret.append(m_family); ret.append('\n');
      ret.append("Type = "); ret.append(m_type); ret.append('\n');
      ret.append("Capabilities = "); ret.append(m_capabilities); ret.append(" (bitmask)\n");

      return ret.toString();
   }

   /**
    * Creates an empty DRCompoundComponentInfo object.
    */
   public DRCompoundComponentInfo()
   {
      super();                            // Call base class constructor.

      // -1 marks family and type as not set, and 0 means no capability bits.
      m_family       = -1;
      m_type         = -1;
      m_capabilities = 0;
      m_mgmtInfo     = null;
   }

   /**
    * Copy Constructor.
    *
    * @param old The DRCompoundComponentInfo object to be copied
    */
	public DRCompoundComponentInfo(DRCompoundComponentInfo old)
   {
      // The flag is ignored by the two-argument constructor, so true or false gives the same copy.
      this(old, true);
   }

   /**
    * Copy Constructor.
    *
    * @param old The DRCompoundComponentInfo object to be copied
    * @param bCopyUnits not used by this class.
    */
	public DRCompoundComponentInfo(DRCompoundComponentInfo old, boolean bCopyUnits)
   {
      super(old);

      m_family       = old.m_family;
      m_type         = old.m_type;
      m_capabilities = old.m_capabilities;
      m_sysObjectID  = old.m_sysObjectID;

      // Gets its own DRMgmtInfo through that class's copy constructor; a null source stays null.
      if (old.m_mgmtInfo != null)
         m_mgmtInfo = new DRMgmtInfo(old.m_mgmtInfo);
   }

   private void writeObject(ObjectOutputStream out) throws IOException
   {
      // Writes the DRMgmtInfo too when it is non-null, so that class must be serializable.
      out.defaultWriteObject();
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
   }

   /**
    * Inherited from DRMapItemInfo and DRCloneable.  Methods that work with the compound component data itself
    * will return a clone so the caller will find it easier to manage
    * these nested objects.
    *
    * @return a new DRCompoundComponentInfo objects containing the same value.
    */
   public Object clone()
   {
      // Like the copy constructor, the clone holds a separate DRMgmtInfo.
      return new DRCompoundComponentInfo(this);
   }

   /**
    * Copies another DRCompoundComponentInfo object into this one.
    *
    * @param src The DRCompoundComponentInfo object whose data will be copied to this object.
    */
   public void copy(DRCompoundComponentInfo src)
   {
      super.copy(src);

      m_family       = src.m_family;
      m_type         = src.m_type;
      m_capabilities = src.m_capabilities;
      // Unlike the copy constructor, this takes the same DRMgmtInfo object as src, so both objects
      // share it.
      m_mgmtInfo     = src.m_mgmtInfo;
      m_sysObjectID  = src.m_sysObjectID;
   }

   /**
    * Returns the family enumeration.
    *
    * @return int representing family.
    */
   public int getFamily()
   {
      return m_family;
   }

   /**
    * Sets the family.
    *
    * @param family int representing family.
    */
   public void setFamily(int family)
   {
      m_family = family;
   }

   /**
    * Returns the type enumeration.
    *
    * @return int representing type value.
    */
   public int getType()
   {
      return m_type;
   }

   /**
    * Sets the type.
    *
    * @param type int representing type.
    */
   public void setType(int type)
   {
      m_type = type;
   }

   /**
    * Returns the SysObjectID from an SNMP CompoundComponent.
    *
    * @return the SysObjectID from an SNMP CompoundComponent.
    */
   public String getSysObjectID()
   {
      return m_sysObjectID;
   }

   /**
    * Sets the SysObjectID from an SNMP CompoundComponent.
    *
    * @param sysObjectID the SysObjectID from an SNMP CompoundComponent.
    */
   public void setSysObjectID(String sysObjectID)
   {
      m_sysObjectID = sysObjectID;
   }

   /**
    * Returns a bitmask representing the resources available to this
    * compound component.  The capabilities that can be assigned are:
    * HTTP, SNMP, TELNET, and/or ROUTING.
    *
    * @return bitmask representing the resources available to this
    * compound component.
    */
   public int getCapabilities()
   {
      return m_capabilities;
   }

   /**
    * Sets the capabilities.
    *
    * @param capabilities int - bitmask containing the capabilities of this
    * compound component.
    */
   public void setCapabilities(int capabilities)
   {
      // No check is made; bits outside SNMP, TELNET, HTTP and ROUTING are stored as given.
      m_capabilities = capabilities;
   }

   /**
    * Returns an DRMgmtInfo object for an SNMP CompoundComponent.
    *
    * @return DRMgmtInfo object for SNMP CompoundComponent.
    */
   public DRMgmtInfo getMgmtInfo()
   {
      return m_mgmtInfo;
   }

   /**
    * Sets the DRMgmtInfo object for an SNMP CompoundComponent.
    *
    * @param mgmtInfo DRMgmtInfo object for SNMP CompoundComponent.
    */
   public void setMgmtInfo(DRMgmtInfo mgmtInfo)
   {
      m_mgmtInfo = mgmtInfo;
   }

   /**
    * Dummy placeholder method for base class overrides in inheritance.
    *
    * @return a null reference.
    */
	public String getCustomName()
           { return null; }

   /**
    * Dummy placeholder method for base class overrides in inheritance.
    */
	public void setCustomName(String customName)
           { }

   /**
    * Base class method implementation.  Returns null.
    */
	protected String getName(int labelType)
           { return null; }
}
