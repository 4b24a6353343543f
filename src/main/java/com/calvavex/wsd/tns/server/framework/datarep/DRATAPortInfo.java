package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Represents all the information associated with a port of an ATA.
 *
 */
public class DRATAPortInfo extends DRPhoneInfo implements DRCloneable, Serializable
{

   /**
    * Specify something for the serializable interface instead of letting the
    * serializer generate something.
    */
   static final long serialVersionUID = 6982193677765002444L;

   /**
    * The name of the TSP MakeCall string for this line.
    */
   public String m_deviceName;

   /**
    * true if this port is hooked up to a fax device; false otherwise.
    */
   public boolean m_isFax;

   /**
    * Creates a DRATAPortInfo object with an empty device name and no fax
    * attached.
    */
   public DRATAPortInfo()
   {
      // Starts as an empty string rather than null, so getDeviceName on a new object returns ""
      // until setDeviceName is called.
      m_deviceName = "";
      m_isFax = false;
   }


   /**
    * Copy constructor.
    */
   public DRATAPortInfo(DRATAPortInfo old)
   {
      // The DRPhoneInfo part is copied first; the two fields below then copy this class's own
      // state.
      super(old);
      // The String reference is shared, which is harmless because String is immutable.
      m_deviceName = old.m_deviceName;
      m_isFax = old.m_isFax;
   }

   /**
    * Uses the default serialization.
    *
    * @param out   - The output stream
    */
	private void writeObject(ObjectOutputStream out) throws IOException
   {
      // Writes m_deviceName and m_isFax; serialVersionUID must stay unchanged for existing streams
      // to keep reading.
      out.defaultWriteObject();
   }

   /**
    * Uses the default de-serialization.
    *
    * @param in   - The input stream
    */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
   }

   /**
    * @return the name of the TSP MakeCall string for this line.
    */
   public String getDeviceName()                       { return m_deviceName; }

   /**
    * Sets the name of the TSP MakeCall string for this line.
    *
    * @param deviceName  The name of the TSP MakeCall string for this line.
    */
   public void setDeviceName(String deviceName)     { m_deviceName = deviceName; }


   /**
    * @return true if a fax device is attached to this port.
    */
   public boolean isFaxAttached()                       { return m_isFax; }

   /**
    * Sets whether a fax device is attached to this port.
    *
    * @param isFax  true if a fax device is attached to this port.
    */
   public void setFaxAttached(boolean isFax)         { m_isFax = isFax; }


   /**
    * Creates a copy of the DRATAPortInfo object.
    *
    * @return A new DRATAPortInfo object that represents the same information as
    * the calling object.
    */
   public Object clone()
   {
      // Copies through the copy constructor instead of Object.clone, so no
      // CloneNotSupportedException can arise.
      return new DRATAPortInfo(this);
   }
}
