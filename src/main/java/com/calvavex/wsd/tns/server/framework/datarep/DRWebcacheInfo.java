package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** <p>This class stores configuration information about the web caching setup.</p> */
public class DRWebcacheInfo implements DRCloneable, Serializable
{
   /**
    * Default constructor
    */
   public DRWebcacheInfo()
   {
      // With no arguments, the mode is CACHE_MODE_UNKNOWN (-1) and there is no gateway.
      m_cachingMode = CACHE_MODE_UNKNOWN;
      m_defaultGateway = null;
   }
   
   /**
    * Parameterized constructor.
    * @param cacheMode The cache mode.
    * @param defaultGateway The default gateway for the cache.
    */
   public DRWebcacheInfo(int cacheMode, DRIpAddress defaultGateway)
   {
      m_cachingMode = cacheMode;
      m_defaultGateway = defaultGateway;
   }
   
   /**
    * Copy constructor.
    * @param oldWebcacheInfo The old web cache info.
    */
   public DRWebcacheInfo(DRWebcacheInfo oldWebcacheInfo)
   {
      m_cachingMode = oldWebcacheInfo.m_cachingMode;
      // The gateway object is shared with the old instance, not rebuilt.
      m_defaultGateway = oldWebcacheInfo.m_defaultGateway;
   }
   
   /**
   * This method returns a clone of this web cacheg info object.
   * @return DRWebcacheInfo The clone producted.
   */
   public Object clone()
   {
      // Built through the copy constructor, so the clone shares the gateway object with this one.
      return new DRWebcacheInfo(this);
   }
   
   /**
    * Getter for property cachingMode.
    * @return Value of property cachingMode.
    */
   public int getCachingMode()
   {
      return m_cachingMode;
   }
   
   /**
    * Setter for property cachingMode.
    * @param cachingMode New value of property cachingMode.
    */
   public void setCachingMode(int cachingMode)
   {
      // Any int is stored. Nothing restricts it to the listed mode constants.
      this.m_cachingMode = cachingMode;
   }
   
   /**
    * Getter for property defaultGateway.
    * @return Value of property defaultGateway.
    */
   public DRIpAddress getDefaultGateway()
   {
      return m_defaultGateway;
   }
   
   /**
    * Setter for property defaultGateway.
    * @param defaultGateway New value of property defaultGateway.
    */
   public void setDefaultGateway(DRIpAddress defaultGateway)
   {
      this.m_defaultGateway = defaultGateway;
   }
   
   /**
    * This method writes this object to the output stream.
    * @param out The output stream.
    * @exception IOException Thrown if an I/O error occurs.
    */
   private void writeObject(ObjectOutputStream out) throws IOException{
      out.defaultWriteObject();
   }
   
   /**
    * This method reads this object from the input stream.
    * @param in The input stream.
    * @exception IOException Thrown if an I/O error occurs.
    * @exception ClassNotFoundException Thrown if a class is not found
    */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
      in.defaultReadObject();
   }
   
   //*****************************************************************************************
   // PRIVATE DATA MEMBERS
   //*****************************************************************************************
   static final long serialVersionUID = -5565795962408630470L;
   
   /**
    * Package-visible fields, written and read by default serialization.
    */
   int m_cachingMode;
   DRIpAddress m_defaultGateway;
   
   // The supported caching modes
   public static int CACHE_MODE_UNKNOWN = -1;
   /**
    * Known modes run from 1 to 3, and -1 marks an unknown mode.
    */
   public static int PROXY_MODE = 1;
   public static int TRANSPARENT_MODE = 2;
   public static int INLINE_MODE = 3;
}
