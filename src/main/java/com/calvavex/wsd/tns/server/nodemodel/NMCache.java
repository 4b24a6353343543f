/*
 * Holds attribute values for one device in two NWRequest stores: m_CachedData, which every read,
 * lookup and iteration uses, and m_NonFlushableCachedData, which keeps only entries stored as
 * non-flushable so flush() can copy them back after clearing. Callers store results with set(),
 * then answer later requests with get(), which fills cached scope-0 values into the request and
 * marks misses with result -1. touchCache() and getUpToDate() track a 24-hour freshness window.
 * Every loop walks an NWRequest by passing the last returned name, scope or index back in as the
 * position, starting from an empty string.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWNetworkAccess;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NMCache
{
    private static Logger s_logger = Logger.getLogger(NMCache.class.getName());

    /**
     * Working store: get() lookups and nextAttribute/nextValue all read it, and flush() empties
     * it.
     */
    NWRequest   m_CachedData;
    /**
     * Holds only the values stored with bFlushable false; removals are applied here too, so a
     * later flush() cannot bring a removed entry back.
     */
    NWRequest   m_NonFlushableCachedData;
    String      m_DeviceId;
    String      m_Filename;
    Date        m_TimeStamp;
    
    /**
     * Epoch millisecond zero; while the timestamp has this value, getUpToDate() is false, because
     * now is far past 0 plus 24 hours.
     */
    static final long NULL_TIMESTAMP = 0;

    static final String CACHE_EXTENSION = ".cac";
    static final String CACHE_DIRECTORY = "cache";
    static final String CACHE_ALIASFILE = "aliascac.cfg";
    
    private String getCacheFilename( String name)
    {
		return "test.cac";
    } 
    
    /**
     * Builds a cache with an empty device id and file name; both stores are created with the same
     * MIB name and node info.
     */
    private NMCache(String mibName, DRNodeInfo nodeInfo)
    {
        m_DeviceId = new String( "" );
        m_Filename = new String( "" );
        m_TimeStamp = new Date(NULL_TIMESTAMP);
	    m_CachedData = new NWRequest( mibName, nodeInfo );
        m_NonFlushableCachedData = new NWRequest( mibName, nodeInfo );
    }
    
    /**
     * The timestamp starts at NULL_TIMESTAMP, so a new cache reports itself out of date until
     * touchCache() is called.
     */
    public NMCache(String deviceId, String mibName, DRNodeInfo nodeInfo)
    {
        m_DeviceId = deviceId;
        m_TimeStamp = new Date(NULL_TIMESTAMP);
        m_Filename = getCacheFilename( m_DeviceId );
        m_CachedData = new NWRequest( mibName, nodeInfo );
        m_NonFlushableCachedData = new NWRequest(mibName, nodeInfo);
    }

    /**
     * Runs on garbage collection: writeCacheToDisk() is called first, then both stores are
     * emptied.
     */
    protected void finalize() throws Throwable
    {
        writeCacheToDisk();
        m_DeviceId = "";
        m_CachedData.clear();
        m_NonFlushableCachedData.clear();
        super.finalize();
    }
    
    /**
     * Clears the working store and refills it from the non-flushable store, so only entries cached
     * with bFlushable false survive; the private set() copies just scope-0 values with result 0.
     */
    public void flush(  )
    {
	    m_CachedData.clear();
        set(m_CachedData, m_NonFlushableCachedData);
    }

    public void writeCacheToDisk()
    {
    }
    
    /**
     * Answers a request from the cache in place: each value in data is replaced by the cached
     * value with result 0, expanded into cached scope-0 rows, or kept and marked with result -1
     * when nothing is cached.
     */
    public void get( NWRequest data )
    {
		String Attribute = "";
		String Index = "";
		String Value = "";
		int Scope = 0;
		int Result = 0;
		
        NWAttribInfo attrInfo = new NWAttribInfo();
        // Attribute and Scope start as empty and zero and are then set from the attribute just
        // returned, acting as the cursor for the next call.
        while( data.nextAttribute (Attribute, Scope, attrInfo) )
        {
			NWValueInfo nextValInfo = new NWValueInfo();
			Index = "";
			Value = "";
			Attribute = attrInfo.getName();
			Scope = attrInfo.getScope();
            
		    // Index is reset to empty for each attribute, so that attribute's values are walked
		    // from the start.
		    while( data.nextValue( Attribute, Scope, Index, nextValInfo ) )
            {
			   Index = nextValInfo.getIndex();
			   Value = nextValInfo.getValue();
			   
			   String StoredValue = "";
			
				NWValueInfo getValInfo = new NWValueInfo();
				// Scope 0 is looked up directly by the same index; any other scope takes the
				// branch that copies every cached scope-0 value of the attribute.
				if( Scope == 0 )
                {
					if ( m_CachedData.getValue( Attribute, Scope, Index, getValInfo ))
                    {
						Index = getValInfo.getIndex();
						StoredValue = getValInfo.getValue();
						data.setValue( Attribute, Scope, Index, StoredValue, 0 );
					}
					else
                    {
					    // Cache miss: the requested value is left as it was, but its result
					    // becomes -1, which sets it apart from hits that carry result 0.
					    data.setValue( Attribute, Scope, Index, Value, -1);
					}
				}
				else
                {
					String CacheIndex = "";
			   
			    	boolean Found = false;
					NWValueInfo nextValInfo2 = new NWValueInfo();
					// Every cached scope-0 value of this attribute is added to data with its
					// stored index and result; for example, two cached rows give two new scope-0
					// entries in the request.
					while( m_CachedData.nextValue( Attribute, 0, CacheIndex, nextValInfo2 ))
                    {
						CacheIndex = nextValInfo2.getIndex();
						StoredValue = nextValInfo2.getValue();
						Result = nextValInfo2.getResult();
						data.addAttribute( Attribute, 0, CacheIndex, StoredValue, Result);
						Found = true;
					}
					
					// When cached rows were added, the original non-zero-scope entry is removed so
					// only the concrete rows remain; otherwise that entry is marked -1 as a miss.
					if (Found)
                    {
						data.removeValue( Attribute, Scope, Index );
					}
					else
                    {
						data.setValue( Attribute, Scope, Index, Value, -1);
					}
				}
			}
		}
	}
    
    /**
     * Stores the scope-0, result-0 values from data in the working store; with bFlushable false
     * the same values also go to the non-flushable store, so they outlive flush().
     */
    public void set(NWRequest data, boolean bFlushable)
    {
        set(m_CachedData, data);
        if( !bFlushable )
           set(m_NonFlushableCachedData, data);
    }
    
    /**
     * Copies from src into tgt; values with a non-zero scope or a non-zero result are skipped, so
     * failed results are never cached.
     */
    private void set(NWRequest tgt, NWRequest src)
    {
        String Attribute = "";
	    String Index = "";
	    String Value = "";
	    int Scope = 0;
	    int Result = 0;
    
	    NWAttribInfo nextAttrInfo = new NWAttribInfo();
	    while (src.nextAttribute(Attribute, Scope, nextAttrInfo))
        {
		    Attribute = nextAttrInfo.getName();
		    Scope = nextAttrInfo.getScope();
    	
		    if (Scope == 0)
            {
			    Index = "";
			    Value = "";
    		
			    NWValueInfo nextValInfo = new NWValueInfo();
			    while (src.nextValue(Attribute, Scope, Index, nextValInfo))
                {
				    Index = nextValInfo.getIndex();
				    Value = nextValInfo.getValue();
				    Result = nextValInfo.getResult();
    				
				    if (Result == 0)
                    {
					    // setValue is tried first to overwrite an existing entry; when it returns
					    // false, the value is added as a new attribute entry instead.
					    if (!tgt.setValue(Attribute, Scope, Index, Value, 0))
                        {
						    tgt.addAttribute(Attribute, 0, Index, Value, 0);
					    }
				    }
				
    				
			    }
		    }
	    }
    }
    
    public String getDeviceId()
    {
        return m_DeviceId;
    }
    
    /**
     * True while now is at most 24 hours after the last touchCache(); for example, if touched at
     * time T, it is still true at T+86400000 ms and false at T+86400001. With the initial
     * timestamp of 0 it is false.
     */
    public boolean getUpToDate()
    {
       // only update the cache once a day ...
       final long CACHE_FLUSH_RATE = 86400000; // 24 hours in milliseconds
       long now = new Date().getTime();
       long lastUpdate = m_TimeStamp.getTime();
       long nextCacheFlushTime = lastUpdate+CACHE_FLUSH_RATE;
       
       if(now<=nextCacheFlushTime)
              return true;
       else
              return false;
    }
    
    /**
     * Restarts the 24-hour window checked by getUpToDate().
     */
    public void touchCache() {
        m_TimeStamp = new Date();
    }

    /**
     * Removes the entry from both stores so a later flush() does not restore it; only the working
     * store's result is returned.
     */
    public boolean removeAttribute( String attribute, int scope )
    {
        m_NonFlushableCachedData.removeAttribute(attribute,scope);
        return m_CachedData.removeAttribute( attribute, scope );
    }

    public boolean removeValue( String attribute, int scope, String index )
    {
        m_NonFlushableCachedData.removeValue(attribute,scope,index);
        return m_CachedData.removeValue( attribute, scope, index );
    }

    /**
     * Iteration reads only the working store, which after flush() still holds the non-flushable
     * entries.
     */
    public boolean nextValue( String attribute, int scope, String index,
                              NWValueInfo valInfo )
    {
        return m_CachedData.nextValue( attribute, scope, index, valInfo );
    }

    public boolean nextAttribute( String attribute, int scope,
                                  NWAttribInfo attrInfo )
    {
        return m_CachedData.nextAttribute( attribute, scope, attrInfo );
    }



    /**
     * This function takes in a test nwrequest object, iterates through it and 
     * prints out the attributes, indices and the values.
     */
    private static void dumpRequest(NWRequest testReq) {
        NWNetworkAccess na = new NWNetworkAccess();
	    String Attribute = "";
	    String Index = "";
	    String Value = "";
	    int Scope = 0;
	    int Result = 0;

        //Iterate through this nwrequest's attributes and values
		NWAttribInfo attrInfo = new NWAttribInfo();
        // Uses the same cursor pattern as get(): the last attribute name and index are passed back
        // to fetch the next one, and each value is logged at DEBUG.
        while( testReq.nextAttribute ( Attribute, Scope, attrInfo ) )
        {
			NWValueInfo nextValInfo = new NWValueInfo();
			Index = "";
			Value = "";
			Attribute = attrInfo.getName();
			Scope = attrInfo.getScope();
			while( testReq.nextValue( Attribute, Scope, Index, nextValInfo ) )
            {
			   Index = nextValInfo.getIndex();
			   Value = nextValInfo.getValue();
			   Result = nextValInfo.getResult();
			   
        	   //see what's stored in the request.
               s_logger.log(Level.DEBUG, "\n" +" Name: " + Attribute + " Scope: " + Scope + 
        		    " Index: " + Index + " Value: " + Value + "Result: " + Result);
			}
		} 		
    	
    }
    
    /**
     * Builds node info with one IP address and a read community, puts two scope-0 attributes in a
     * request, caches that request as flushable, removes one attribute and logs what the cache
     * still holds.
     */
    public static void main(String[] args) {

        LoggingConfigurator.getInstance().initialiseLogging();
    
        NWNetworkAccess na = new NWNetworkAccess();
	    String mibName = "default";
        String address = "203.0.113.20";
	    String community = "public";
    	
        DRNodeInfo ni = new DRNodeInfo();
        Vector ipList = new Vector();
        DRIpAddressInfo ipInfo = new DRIpAddressInfo();
        DRIpAddress drIpAddress = new DRIpAddress();
        drIpAddress.setValue("203.0.113.145");
        ipInfo.setIpAddress(drIpAddress);
        ipList.addElement(ipInfo);
        ni.setIpAddresses(ipList);
        DRMgmtInfo mgmtInfo = new DRMgmtInfo();
        mgmtInfo.setSnmpRead("public");
        ni.setMgmtInfo(mgmtInfo);
    	
        NWRequest testReq = new NWRequest( mibName, ni );
        if (testReq.addAttribute("sysDescr", 0, "0", "descrString", 0) &&
               testReq.addAttribute("sysContact", 0, "0", "sysContact string", 0)) {
            s_logger.log(Level.DEBUG, "added it ok!\n");
        }
        dumpRequest(testReq);
    	
        //Let's cache this nwRequest now.
        NMCache cacheObj = new NMCache("testDevice", mibName, ni);
        cacheObj.set(testReq, true);
    	
        // Remove an attribute so that it can be re-fetched.
        cacheObj.removeAttribute("sysContact", 0);
    	
        //Iterate through the nwrequest object from the cache and print out the attributes
        String Attribute = "";
        String Index = "";
        String Value = "";
        int Scope = 0;
        int Result = 0;

        NWAttribInfo attrInfo = new NWAttribInfo();
        // Walks the cache through its own nextAttribute and nextValue, which read the working
        // store.
        while( cacheObj.nextAttribute( Attribute, Scope, attrInfo ) )
                {
                        NWValueInfo nextValInfo = new NWValueInfo();
                        Index = "";
                        Value = "";
                        Attribute = attrInfo.getName();
                        Scope = attrInfo.getScope();
                        while( cacheObj.nextValue( Attribute, Scope, Index, nextValInfo ) )
                {
                           Index = nextValInfo.getIndex();
                           Value = nextValInfo.getValue();
                           Result = nextValInfo.getResult();

                           //see what's stored in the cache.
               s_logger.log(Level.DEBUG, "\n" +" Cache Dump - Name: " + Attribute + " Scope: " + Scope +
                    " Index: " + Index + " Value: " + Value + "Result: " + Result);
                        }
                }


    	
    }
    
}
