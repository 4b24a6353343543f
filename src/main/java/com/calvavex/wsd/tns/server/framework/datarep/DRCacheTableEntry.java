package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * DRCacheTableEntry stores a cache table entry.
 *
 */
public class DRCacheTableEntry implements DRCloneable, Serializable
{
   /**
    * Stays null after the no-argument constructor until setCacheAddress creates it;
    * getCacheAddress must not be called before that.
    */
   private DRIpAddress m_cacheAddress;
   private int m_redirectStatus;
   private int m_rowStatus;


   /**
    * Creates an empty cache table entry
    */
	public DRCacheTableEntry()
   {
      // Fields keep Java defaults: null address and zero for both statuses.
      super();
   }


   /**
    * Creates a cache table entry.
    *
    * @param cacheIP - The cache that will handle redirection
    * @param redirectStatus - Redirect status of the cache entry
    * @param rowStatus - Row status of the cache entry
    */
	public DRCacheTableEntry(String cacheIP, int redirectStatus, int rowStatus)
   {
      m_cacheAddress = new DRIpAddress();
      m_cacheAddress.setValue(cacheIP);
      m_redirectStatus = redirectStatus;
      m_rowStatus = rowStatus;
   }


   /**
    * Copy Constructor.
    *
    * @param old - The DRCacheTableEntry from which to create the new one.
    */
	public DRCacheTableEntry(DRCacheTableEntry old)
   {
      // The copy gets its own DRIpAddress object holding the same address as the original.
      if (old.m_cacheAddress != null)
      {
         m_cacheAddress = new DRIpAddress();
         m_cacheAddress.setValue(old.m_cacheAddress.toString());
      }
      m_redirectStatus = old.m_redirectStatus;
      m_rowStatus = old.m_rowStatus;
   }


   /** Inherited from DRCloneable.  Returns a cloned DRCacheTableEntry. */
   public Object clone()
   {
      return new DRCacheTableEntry(this);
   }


   /**
    * Uses the default serialization.
    */
	private void writeObject(ObjectOutputStream out) throws IOException
   {
      // Writes the address object and both status ints; DRIpAddress must be serializable or this
      // throws NotSerializableException.
      out.defaultWriteObject();
   }

   /**
    * Uses the default de-serialization.
    */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
   }

   /**
    * Gets the address of the cache.
    *
    * @return the address of the cache.
    */
	public String getCacheAddress() { return m_cacheAddress.toString(); }

   /**
    * Gets the redirect status of the cache entry.
    *
    * @return the redirect status of the cache entry.
    */
	public int getRedirectStatus() { return m_redirectStatus; }

   /**
    * Gets the row status of the cache entry.
    *
    * @return the row status of the cache entry.
    */
	public int getRowStatus() { return m_rowStatus;}

   /**
    * Sets the address of the cache.
    *
    * @param cacheAddress - address of the cache in this entry
    */
	public void setCacheAddress(String cacheAddress)
   {
      // Creates the address on first use for entries built with the no-argument constructor; later
      // calls reuse the existing object.
      if (m_cacheAddress == null)
      {
         m_cacheAddress = new DRIpAddress();
         m_cacheAddress.setValue(cacheAddress);
      }
      else
         m_cacheAddress.setValue(cacheAddress);
   }

   /**
    * Sets the redirect status of the cache entry.
    *
    * @param redirectStatus - the redirect status of the cache entry.
    */
	public void setRedirectStatus(int redirectStatus) { m_redirectStatus = redirectStatus; }

   /**
    * Sets the row status of the cache entry.
    *
    * @param rowStatus - the row status of the cache entry.
    */
	public void setRowStatus(int rowStatus) { m_rowStatus = rowStatus;}

}
