package com.calvavex.wsd.tns.server.framework.devicetypes;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Device type table, keyed by object ID string or by a wildcard prefix ending in "*". It is built
 * by merging serialized Hashtables read from the .dt resources.
 */
public class DTDeviceTypes
	implements DTDeviceTypesInterface
{
	private static Logger s_logger = Logger.getLogger (DTDeviceTypes.class.getName ());
	private static final String DT_DIR = "/devicetypes/";
	private static final String DT_EXT = ".dt";
	private static final String DEFAULT_FILENAME = "3Com.dt";
	private static final String DEFAULT_PATH = DT_DIR + DEFAULT_FILENAME;
	Hashtable m_hashtable;
	
	/** CFRef support */
	public CFRef m_ref = new CFRef();
	
	public
	DTDeviceTypes()
	{
		// create a list of all the files in the devicetypes dir
	    Vector filePaths = new Vector();
	    // start with the default
	    filePaths.addElement(DEFAULT_PATH);
	    
	    // The directory is only listed to learn the file names. Each file is then read as a class
	    // resource under DT_DIR, so a file must also be reachable on the classpath at that path.
	    String dirPath = FileFind.findFileName(DT_DIR);
	    
	    if (dirPath != null) {
	 	    File dir = new File(dirPath);
	 	    if (dir.isDirectory()) {
	 		    String[] dirEntries = dir.list();
	 			//	 scan for the files
	 			for (int i = 0; (dirEntries != null) && (i < dirEntries.length); i++) {
	 				String filename = dirEntries[i];
	 				if (filename.endsWith(DT_EXT)) {
	 					// The default file is already first in the list, so it is skipped here to
	 					// avoid loading it twice. Files loaded later overwrite its entries when
	 					// keys collide.
	 					if (!filename.equals(DEFAULT_FILENAME)) {
	 					    	filePaths.addElement(DT_DIR + filename);
	 					}
	 				}
	 
	 			}
	 		}
	    }

		// walk this file list an add all dt's to m_hastable
		for (int i = 0; i < filePaths.size(); i++) {
		    String path = (String)filePaths.elementAt(i);
		    InputStream istream = this.getClass().getResourceAsStream(path);
		    if(istream != null){
		    	try {
					ObjectInputStream objectStream = new ObjectInputStream(istream);
	
					// The first file that loads becomes the table, and later files overwrite
					// matching keys. File.list gives no fixed order, so which of two non-default
					// files wins a shared key is not defined.
					if (m_hashtable != null) {
						Hashtable hashtable = (Hashtable)objectStream.readObject();
						// merge added items into existing hashtable 
						  Enumeration eKeys = hashtable.keys ();
						  while (eKeys.hasMoreElements ())
						  {
						    Object key = eKeys.nextElement ();
						    // overwrite (or add)
						    m_hashtable.put(key, hashtable.get(key));
						  }
					}
					else {
					    m_hashtable = (Hashtable)objectStream.readObject();					
					}
				}
				catch (Exception e) {
					if (s_logger.isEnabledFor(Level.ERROR)) {
						s_logger.log(Level.ERROR, "Failed to load serialized " + 
							path + " file - ", e);
			        }
				}
				finally {
					try {
						istream.close();
					}
					catch (IOException e) {
					}
				}
		    }
		}
	}

	

	/**
	 * Linear scan of the values. 0 returns null without scanning. If several entries share a unit
	 * type, which one is returned follows Hashtable order, which is not fixed.
	 */
	public 
	DTDeviceTypeInfo 
	getDTFromUnitType(int iStackUnitType)
	{
		DTDeviceTypeInfo typeInfo = null;
		if (iStackUnitType == 0){
			return null;
		}
		Enumeration e = m_hashtable.elements();
		// we could use a map here to expediate lookup if we ever need to
		while (e.hasMoreElements()) {
			DTDeviceTypeInfo thisTypeInfo = (DTDeviceTypeInfo)e.nextElement();
			if (thisTypeInfo.getStackUnitType() == iStackUnitType) {
				typeInfo = thisTypeInfo;
				break;
			}
		}
		return typeInfo;

	}

	/**
	 * Lookup order is: exact key, then ever shorter wildcard keys, then the entry stored under
	 * "0.3". A null OID returns the entry under "0.1".
	 */
	public 
	DTDeviceTypeInfo 
	getDeviceType(String sOid)
	{
		DTDeviceTypeInfo info = null;
	  if (sOid != null)
	  {
	    info =  (DTDeviceTypeInfo)m_hashtable.get (sOid);
	    if (info == null)
	    {
	      // fall back to ever shorter wildcard prefixes of the OID
	      boolean bFinished = false;
	      String s = sOid;
	      // For "1.2.3" this tries "1.2.*", then "1.*", then "*" (when no dot is left, lastIndexOf
	      // gives -1 and substring(0, 0) is empty), then stops.
	      while (bFinished == false)
	      {
	        int i = s.lastIndexOf ('.');
	        s = s.substring (0, i + 1);
	        s += "*";
	        info =  (DTDeviceTypeInfo)m_hashtable.get (s);
	        if (info == null)
	        {
	          if (i < 0)
	          {
	            bFinished = true;
	          }
	          else
	          {
	            // This drops the "*" and the trailing dot, so "1.2.*" becomes "1.2" for the next
	            // round.
	            s = s.substring (0, i);
	          }
	        }
	        else
	        {
	          bFinished = true;
	        }
	      }
	    }
	    if (info == null)
		{
	      info =  (DTDeviceTypeInfo)m_hashtable.get (DTDeviceTypeInfo.GENERIC_SNMP_OID);
	    }
	  }
	  else
	  {
	    info =  (DTDeviceTypeInfo)m_hashtable.get (DTDeviceTypeInfo.GENERIC_OID);
	  }
	  return info;
	}

	/**
	 * Resolves the family one level only. The family OID goes through the same lookup, wildcard
	 * and "0.3" fallback included. If no family OID is set, the device entry itself is returned.
	 */
	public 
	DTDeviceTypeInfo 
	getFamilyType(String sOid)
	{
	  DTDeviceTypeInfo info = getDeviceType (sOid);
	  if (info != null)
	  {
	    String familyOID = info.getFamilyOID(); 
	    if (info.isFieldSet (familyOID)  && (familyOID.length () > 0))
	    {
	      info = getDeviceType (familyOID);
	    }
	  }
	  return info;
	}
	
	/**
	 * Shallow clone: callers may add or remove keys freely, but the DTDeviceTypeInfo values are
	 * the same objects as in the table.
	 */
	public
	Hashtable
	getAllIndexes()
	{
	    // return copy of original hash table
	    return (Hashtable) m_hashtable.clone();
	}
	
	
    /* (non-Javadoc)
     * @see com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface#getAllManuallyAddDevices()
     */
    public Vector getAllManuallyAddDevices() {
        // The filter keeps entries whose flag equals 0. An entry stored under several keys is
        // added once per key. Names must be non-null for the sort.
        Enumeration e = m_hashtable.keys();
        Vector manuallyAddDevices = new Vector();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object value = m_hashtable.get(key);
            DTDeviceTypeInfo dtInfo = null;
            if (value != null && value instanceof DTDeviceTypeInfo){
                dtInfo = (DTDeviceTypeInfo)value;
                if (dtInfo.getCanBeManuallyAdded() == 0)
                    manuallyAddDevices.add(dtInfo);
            }
        }
        Collections.sort(manuallyAddDevices, new Comparator() {
            public int compare(Object o1, Object o2) {
                DTDeviceTypeInfo dt1 = (DTDeviceTypeInfo) o1, dt2 = (DTDeviceTypeInfo)o2;
                return dt1.getName().compareTo(dt2.getName());
            }
            public boolean equals(Object o){
                return o.equals(this);
            }
        });
        return manuallyAddDevices;
    }
	
	/** CFRef support */
	public
	CFComponent
	getComponent()
	{
		// Each call builds a new wrapper, and all of them share this object and m_ref.
		return new DTDeviceTypesWrapper(m_ref, this);
	}	
	
	/** CFRef support */
	public
	void
	zeroRef()
	{
		// all we need to do is unregister
		CFComponentFactory cf =
      		CFComponentFactory.getComponentFactory();
    	// This name must match DTDeviceTypesInterface.NAME.
    	cf.dereferenceComponent(
    		"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes",
    		this);
	}
	
	/** CFRef support */
    public void
    shutdown()
    {
    }
}
