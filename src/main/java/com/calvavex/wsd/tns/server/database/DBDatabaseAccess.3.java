package com.calvavex.wsd.tns.server.database;

import com.calvavex.wsd.tns.baseapipublic.about.BaseApi_AboutInformationInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.server.factory.AbstractServerFactory;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionExpandedInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkExpandedInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVersionInfo;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import com.calvavex.wsd.tns.shelf.registry.RegistryKey;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SIRegistry;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Substitution;
import org.apache.oro.text.regex.Util;

/**
 * This file contains the methods that allow access to the map database.
 */
public class DBDatabaseAccess implements DBDatabaseAccessInterface, DYSubnetDiscoverySink, TPDataSinkInterface,
        HealthSinkIfc, Cloneable
{
	protected boolean m_sendItemChangeSinks = false;
	protected boolean m_sendChangeSinks = false;
	protected DBItemChangeSinkMux m_itemChangeMux;
	protected DBChangeSinkMux m_changeMux;

	protected boolean m_hasDatabaseChanged = false;

	String      m_filename;
	int         m_maxLink;

	Hashtable m_portHash; // index port ID
	Hashtable m_nodeHash; // index node ID, values node info
	Hashtable m_submapHash; // index submap ID, values submap info
	Hashtable m_linkHash; // index link ID, values link info
	Hashtable m_cloudHash; // index cloud ID
	Hashtable m_multinetHash; // index multinet ID, values multinet info
	Hashtable m_macHash = null;
	Hashtable m_ipHash;

	boolean m_isSampleMap;

	private DRVersionInfo createVersionInfo()
	{
	    // The version fields are set only inside the try block. If a resource is missing, the
	    // remaining setters are skipped and the partly filled object is still returned with the
	    // package info added.
	    DRVersionInfo versionInfo = AbstractServerFactory.getInstance ().getVersionInfo ();
	    
	    try
	    {
			ResourceHandler rb = ResourceHandler.getResourceHandler ("com.calvavex.wsd.tns.server.database.Database");

			String versionID = rb.getString ("IDS_REG_Version");
			String servicePackID = rb.getString ("IDS_REG_ServicePack");
			String currentMapVersion = rb.getString ("IDS_CURR_VERSION");
		    if (currentMapVersion == null || currentMapVersion.equals(""))
		    {
		        if (s_logger.isEnabledFor(Level.ERROR))
		        {
			        s_logger.log(Level.ERROR,"Failed to get map version for this release");
		        }
			    // An empty or missing IDS_CURR_VERSION is logged and replaced by "5.0" rather than
			    // aborting.
			    currentMapVersion = "5.0";
		    }
	
			RegistryKey key = SIRegistry.getCurrentVersionKey ();
			
			String versionStr = (String) key.getValue (versionID);
			String servicePackStr = (String) key.getValue (servicePackID);
	
			versionInfo.setBaseVersion (currentMapVersion);
			versionInfo.setProductVersion (versionStr);
			versionInfo.setBaseServicePackVersion (servicePackStr);
			versionInfo.setDate (new Date (System.currentTimeMillis ()));
	    }
	    catch (MissingResourceException mre)
	    {
	        
	    }
		// Only providers that implement the about interface are added. Any other registered object
		// is skipped without a message.
		Object [] implementors = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry ()
				.getInterfaceProviders (BaseApi_AboutInformationInterface.class.getName ());
		
		for (int i = 0; i < implementors.length; i++)
		{
			Object o = implementors [i];
			if (o instanceof BaseApi_AboutInformationInterface)
			{
				BaseApi_AboutInformationInterface aboutIf = (BaseApi_AboutInformationInterface) o;
				versionInfo.addAdvancedPackageInfo (aboutIf.getVersion (), aboutIf.getServicePack (),	aboutIf.getProductCode (),
													aboutIf.getPackageDescription ());
			}
		}
		
		return versionInfo;
	}

    /**
     * This method saves the database to 'filename'.
     *
     * @param filename name of the file to be saved
     * @return boolean value which is true if saving was successful
     */
	public boolean saveDatabaseAs (String filename)
	{
	    // The sinks are told about the name change outside the lock, so listeners never run while
	    // this object is held by this method. They are notified with the new name even when the
	    // save fails.
	    String oldFilename;
	    boolean saveResult;
	    
	    // the name change is sent to the sinks after the lock on the database is released
	    synchronized (this)
	    {
			// forget old name
			oldFilename = m_filename;
		
			// replace with new name
			m_filename = new String (filename);
		
			// m_filename is replaced before this call, and saveDatabase takes no file argument.
			saveResult = saveDatabase ();
	    }
	    
	    if (m_sendChangeSinks)
	        m_changeMux.databaseNameChanged (oldFilename, filename);
	        
	    return saveResult;
	}

	/**
	 * This method saves the mapinfo to a temporary location. This function works like a file save as but the
	 * current file name and the change flag are restored afterwards.
	 *
	 * @param filename name of the file to be saved
	 * @return boolean value which is true if saving was successful
	 */
	public synchronized boolean saveTempDatabase (String filename)
	{
		// This method holds the lock, so the name-change notification from saveDatabaseAs runs
		// while the lock is still held.
		String realName = m_filename;

	    // the change flag will be set by the save, keep it to restore it afterwards
    	boolean bChanged = m_hasDatabaseChanged;
		
		boolean bSuccess = saveDatabaseAs (filename);

		// restore m_filename
		m_filename = realName;
		// and restore the change bit.
		m_hasDatabaseChanged = bChanged;

		return bSuccess;
	}

	/**
	 * This function is used with the save temp function. It opens the given map while keeping the
	 * current file name and the change flag.
	 */
	public synchronized boolean restoreTempDatabase (String filename)
	{
		String realName = m_filename;
		boolean bSuccess = true;
		boolean bChanged = m_hasDatabaseChanged;
		// Any result other than 1001 counts as a failure. The file name and change flag are
		// restored in both cases.
		int result = openDatabase (filename);
		// 1001 is the success code of openDatabase
		if (result == 1001)
			bSuccess = true;
		else
			bSuccess = false;

		// restore m_filename
		m_filename = realName;
		// and restore the change bit.
		m_hasDatabaseChanged = bChanged;
		return bSuccess;
	}

	public boolean hasDatabaseChanged ()
	{
		return m_hasDatabaseChanged;
	}

	public synchronized Vector getAllNodeInfos ()
	{
		Vector v = new Vector ();

		if (m_nodeHash != null)
		{
			DRNodeInfo ni;
			DRNodeInfo newni;
			Enumeration e = m_nodeHash.elements ();
			while (e.hasMoreElements ())
			{
				ni = (DRNodeInfo) e.nextElement ();
				// Each node is fetched again through getMapItem by its ID instead of adding the
				// stored object. A null node hash yields an empty vector.
				newni = (DRNodeInfo) getMapItem ((DRMapItemID) ni.getId ());
				v.addElement (newni);
			}
			return v;
		}
		else
			return v;
	}

	public boolean isSampleMap ()
	{
		return m_isSampleMap;
	}

	public synchronized void setSampleMap (boolean isSampleMap)
	{
		// The database is marked changed even when the flag keeps its old value.
		m_hasDatabaseChanged = true;
		m_isSampleMap = isSampleMap;
	}

	public synchronized void maskMap ()
	{
		Pattern pattern = null;
		PatternCompiler compiler = new Perl5Compiler ();
		PatternMatcher matcher = new Perl5Matcher ();
		ResourceHandler maskBundle = ResourceHandler.getResourceHandler ("com/calvavex/wsd/tns/server/database/DBDatabaseMask");

		// maxNet sets how many entries net0 through net(maxNet-1) are read. A value that is not a
		// number throws NumberFormatException before anything is changed.
		int maxnet = Integer.valueOf (maskBundle.getString ("maxNet")).intValue ();
		String sBase = "net";

		// this holds the value to search for or replace with in the name
		String[] repThis = new String[maxnet];
		String[] repWith = new String[maxnet];

		int devCount = 1;
		int esCount = 1;

		for (int i = 0; i < maxnet; i++)
		{
			// get the string mask to use
			String sNet = sBase;
			sNet = sNet + i;
			String line = maskBundle.getString (sNet);

			// Each netN entry has the form "search:replacement", split at the first colon and
			// trimmed on both sides. For example "10.1.2 : 192.168.0" gives the search text
			// "10\.1\.2" after escaping and the replacement "192.168.0". An entry with no colon
			// makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
			String sRepThis = line.substring (0, line.indexOf (':'));
			String sRepWith = line.substring (line.indexOf (':') + 1, line.length ());
			sRepThis = sRepThis.trim ();
			sRepWith = sRepWith.trim ();

			// escape the dots so they match literally
			String rThis = "\\.";
			Perl5Substitution rWith = new Perl5Substitution ("\\.");
			try
			{
				pattern = compiler.compile (rThis);
			}
			catch (MalformedPatternException mpe)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Bad pattern ('.' -> '\\.') - ", mpe);
			}
			// The dots are escaped so the search text matches literally and not as the Perl "any
			// character" wildcard. A limit of -1 replaces every occurrence, not just the first.
			sRepThis = Util.substitute (matcher, pattern, rWith, sRepThis, -1);
			
			repThis[i] = sRepThis;
			repWith[i] = sRepWith;
		}

		// Both kinds of change sink are stopped while names and addresses are rewritten, and they
		// are restarted only after the last node. Any return or exception in between leaves them
		// stopped.
		stopItemChangeSinks ();
		stopChangeSinks ();
		
		Enumeration submapEnum = m_submapHash.elements ();
		while (submapEnum.hasMoreElements ())
		{
			DRSubmapInfo sni = (DRSubmapInfo) submapEnum.nextElement ();
			String submapName = sni.getName ();

			// The pairs run in index order, each on the output of the one before. A later pair can
			// therefore match text that an earlier pair produced.
			for (int i = 0; i < maxnet; i++)
			{
				String rThis = (String) repThis[i];
				Perl5Substitution rWith = new Perl5Substitution ((String) repWith[i]);

				// setup the substitution
				try
				{
					pattern = compiler.compile (rThis);
				}
				catch (MalformedPatternException mpe)
				{
					if (s_logger.isEnabledFor(Level.ERROR))
						s_logger.log(Level.ERROR, "Bad pattern (use defined) - ", mpe);
				}
				submapName = Util.substitute (matcher, pattern, rWith, submapName, -1);
			}
			sni.setName (submapName);
			
			DRMultinetID mnid = sni.getMultinet ();
			if (mnid != null)
			{
			    // Every submap that names a multinet is expected to have that multinet in
			    // m_multinetHash.
			    DRMultinetInfo mni = (DRMultinetInfo) m_multinetHash.get (mnid);
			    Vector subnets = mni.getSubnets ();
			    for (int h = 0; h < subnets.size (); h++)
			    {
					DRSubnetInfo subnetinfo = (DRSubnetInfo) subnets.elementAt (h);
					
					String ip = subnetinfo.getIpAddress ().toString ();
					for (int i = 0; i < maxnet; i++)
					{
						String rThis = (String) repThis[i];
						Perl5Substitution rWith = new Perl5Substitution ((String) repWith[i]);
		
						// setup the substitution
						try
						{
							pattern = compiler.compile (rThis);
						}
						catch (MalformedPatternException mpe)
						{
							if (s_logger.isEnabledFor(Level.ERROR))
								s_logger.log(Level.ERROR, "Bad pattern (use defined) - ", mpe);
						}
						ip = Util.substitute (matcher, pattern, rWith, ip, -1);
					}
					
					// A new address object replaces the old one rather than the old one being
					// modified.
					DRIpAddress dip = new DRIpAddress ();
					dip.setValue (ip);
					subnetinfo.setIpAddress (dip);
			    }
			}
		}
		
		// clear the ip address hash
		m_ipHash.clear ();
		m_macHash.clear (); // clear mac hash too
        
		// now do the names of the nodes
		Enumeration nodeEnum = m_nodeHash.elements ();
		while (nodeEnum.hasMoreElements ())
		{
			DRNodeInfo nodeinfo = (DRNodeInfo) nodeEnum.nextElement ();
			// Devices and end stations have separate counters that each start at 1, so the first
			// of each is "Device #1" and "End Station #1". The numbers follow Hashtable
			// enumeration order, which is not stable across runs.
			String name = "";
			// families 7 and 6 are end stations
			if (nodeinfo.getFamily () != 7 && nodeinfo.getFamily () != 6)
			{
				name += "Device #"; //$NON-NLS-1$ //$NON-NLS-2$
				name += String.valueOf (devCount++);
			}
			else
			{
				name += "End Station #"; //$NON-NLS-1$ //$NON-NLS-2$
				name += String.valueOf (esCount++);
			}
			
			nodeinfo.setName (name);
			nodeinfo.setCustomName (name);
			
			DRMgmtInfo mgmtinfo = nodeinfo.getMgmtInfo ();
			if (mgmtinfo != null)
			    mgmtinfo.setSysName (name);
			    
			Vector ips = nodeinfo.getIpAddresses();
			if (ips != null)
			{
			    for (int h = 0; h < ips.size (); h++)
			    {
			        DRIpAddressInfo ipInfo = (DRIpAddressInfo) ips.elementAt (h);
					String ip = ipInfo.getIpAddress ().toString ();
					for (int i = 0; i < maxnet; i++)
					{
						String rThis = (String) repThis[i];
						Perl5Substitution rWith = new Perl5Substitution ((String) repWith[i]);
		
						// setup the substitution
						try
						{
							pattern = compiler.compile (rThis);
						}
						catch (MalformedPatternException mpe)
						{
							if (s_logger.isEnabledFor(Level.ERROR))
								s_logger.log(Level.ERROR, "Bad pattern (use defined) - ", mpe);
						}
						ip = Util.substitute (matcher, pattern, rWith, ip, -1);
					}
					
					DRIpAddress dip = new DRIpAddress ();
					dip.setValue (ip);
					ipInfo.setIpAddress (dip);
					ipInfo.setDnsName (name);
			    }
			}
		
			// The address hashes were cleared above. Each node is re-added only after its
			// addresses and DNS names have been rewritten.
			addNodeToAddressHash (nodeinfo);
		}
		
        startItemChangeSinks (true);
        startChangeSinks ();
	}

	public synchronized String getFilename ()
	{
		return m_filename;
	}

	// item1/2 should both be non-null;
	// port1/2 can be null
  	public synchronized DRLinkID linkItems (
		DRMapItemID item1,
		DRPortID port1,
		DRMapItemID item2,
		DRPortID port2,
		boolean isUserAdded)
	{
	    // cloudID is set to the cloud at one end of the new link; it stays
	    // null when neither or both ends of the link are clouds.
	    DRCloudID cloudID = null;

		// validate that ports are in the db, otherwise this connection is
		// invalid
		
		if (port1 != null)
		{
			// Ports are checked before items. A null port is allowed and links to the item itself,
			// but a non-null port must already be in the port hash.
			if (m_portHash.get (port1) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
			        s_logger.log(Level.ERROR,
					"Trying to link to non-existent port (port is not null, and not in DB)");
				return null;
			}
		}

		if (port2 != null)
		{
			if (m_portHash.get (port2) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
				    s_logger.log(Level.ERROR,
					"Trying to link to non-existent port (port is not null, and not in DB)");
				return null;
			}
		}

		// validate that both items (node = 1, submap = 3, cloud = 5) exist in the db
		
		switch (item1.getType ())
		{
		case 1:
			if (m_nodeHash.get (item1) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent node");
				return null;
			}
			break;
		case 3:
			if (m_submapHash.get (item1) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent submap");
				return null;
			}
			break;
		case 5:
			if (m_cloudHash.get (item1) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent cloud");
				return null;
			}
			// reset again below if item2 is also a cloud
            cloudID = (DRCloudID) item1;
			break;
		default:
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unknown MapItem type in switch statement " + item1.getType ());
			return null;
		}

		switch (item2.getType ())
		{
		case 1:
			if (m_nodeHash.get (item2) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent node");
				return null;
			}
			break;
		case 3:
			if (m_submapHash.get (item2) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent submap");
				return null;
			}
			break;
		case 5:
			if (m_cloudHash.get (item2) == null)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
					s_logger.log(Level.ERROR, "Trying to link to non-existent cloud");
				return null;
			}
			// cloudID is only assigned here if item1 is not also a cloud
			if (cloudID == null)
	            cloudID = (DRCloudID) item2;
	        else // two clouds are connected
	            cloudID = null;
			break;
		default:
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Unknown MapItem type in switch statement " + item2.getType ());
			return null;
		}

		// create a new link ID
		final DRLinkInfo newLi = new DRLinkInfo ();
		// The post-increment gives the new link the current counter value and leaves the counter
		// one higher. For example, 12 becomes link 12 and the counter becomes 13. A counter value
		// is used up only once every check above has passed.
		newLi.setId (new DRLinkID (m_maxLink++));
		newLi.setUserAdded (isUserAdded);

		// add the link to the link db
		DRConnectionInfo con1 = new DRConnectionInfo ();
		DRConnectionInfo con2 = new DRConnectionInfo ();

		con1.setMapItemID (item1);	
		con2.setMapItemID (item2);
		con1.setPortID (port1);
		con2.setPortID (port2);
		newLi.setConnection1 (con1);
		newLi.setConnection2 (con2);

		m_linkHash.put (newLi.getId (), newLi);

		// update the network login fields of the mapitems
		updateNetworkLoginInfo (port1, item1, port2, item2);

        // if the link affects the set of submaps contained in a cloud, update the
        // set of submaps contained in the cloud.
        updateCloudSetSubmapMembershipAfterLinkAddition (newLi);
		
		m_hasDatabaseChanged = true;

		// Validation runs after the change flag is set and before listeners are told.
		validateDatabaseContents ();
		if (m_sendItemChangeSinks)
		{
		    // The listener gets the stored DRLinkInfo, not a copy. newLi must stay final so the
		    // anonymous command can capture it.
		    new CMCommand ()
		    {
			    public void runCommand ()
			    {
			        DBDatabaseAccess.this.m_itemChangeMux.linkAdded (newLi);
			    }
		    }.execute ();
		}
		// if a cloud was connected, update the cloud family now
		// that everything is connected
		if (cloudID != null)
            changeCloudFamilyIfNecessary (cloudID);

		return (DRLinkID) newLi.getId ();
	}

  	public synchronized DRLinkInfo getLink (DRLinkID linkID)
	{
	    return getLinkImpl (linkID, true); // returns a clone
	}
  	  	
	/**
	 * With returnCopy false this returns the stored object itself, so changes made by the caller
	 * go straight into the database. It returns null when the ID is unknown, in both modes.
	 */
	public synchronized DRLinkInfo getLinkImpl (DRLinkID linkID, boolean returnCopy)
	{
	    DRLinkInfo li = (DRLinkInfo) m_linkHash.get (linkID);
	    if (returnCopy && li != null)
	        return new DRLinkInfo (li);
	    else
	        return li;
	}

  	/**
  	 * This method is not synchronized. getLinkImpl holds the lock only for its own lookup, and the
  	 * later item and port lookups are separate calls. It returns null when the link does not
  	 * exist.
  	 */
  	public DRLinkExpandedInfo getLinkExpandedInfo (DRLinkID linkID)
	{
	    DRLinkInfo basicLinkInfo = getLinkImpl (linkID, false);
	    DRLinkExpandedInfo expandedInfo = null;
	    
	    if (basicLinkInfo != null)
	    {
	        // the connections need ports and items for description
	        DRConnectionExpandedInfo connection1 = new DRConnectionExpandedInfo (basicLinkInfo.getConnection1 (),
	                  getMapItem (basicLinkInfo.getConnection1 ().getMapItemID ()), (basicLinkInfo.getConnection1 ().getPortID () != null) ? getPort (basicLinkInfo.getConnection1 ().getPortID ()) : null);
	        DRConnectionExpandedInfo connection2 = new DRConnectionExpandedInfo (basicLinkInfo.getConnection2 (),
	                getMapItem (basicLinkInfo.getConnection2 ().getMapItemID ()), (basicLinkInfo.getConnection2 ().getPortID () != null) ? getPort (basicLinkInfo.getConnection2 ().getPortID ()) : null);
	        
	        DRPortAggregationInfo conn1PortAggregationInfo = null;
	        DRPortAggregationInfo conn2PortAggregationInfo = null;
	        
	        // Ports are optional on either end, so aggregation info is looked up only for ends
	        // that have one and stays null otherwise.
	        if (basicLinkInfo.getConnection1 ().getPortID () != null)
	            conn1PortAggregationInfo = getPortAggregationForPort (basicLinkInfo.getConnection1 ().getPortID ());
	        if (basicLinkInfo.getConnection2 ().getPortID () != null)
	            conn2PortAggregationInfo = getPortAggregationForPort (basicLinkInfo.getConnection2 ().getPortID ());
	        
	        expandedInfo = new DRLinkExpandedInfo (basicLinkInfo, connection1, connection2, conn1PortAggregationInfo, conn2PortAggregationInfo);
	    }
	    
	    return expandedInfo;
	}

	/**
	 * Sets the ui data associated with a particular link
	 * and marks the database as changed.
	 * 
	 * @param linkID the link to update
	 * @param uiData the ui data to store with the link
	 * @return false if the link was not found, true otherwise
	 */
	public synchronized boolean setLinkUiData (DRLinkID linkID, DRCloneable uiData)
	{
	    // The stored link is changed in place, so no copy is written back afterwards.
	    DRLinkInfo linkInfo = getLinkImpl (linkID, false);
	    
	    if (linkInfo == null)
	    {
			if (s_logger.isEnabledFor (Level.ERROR))
				s_logger.log (Level.ERROR, "setLinkUiData: unable to find link specified.");

        	return false;	        
	    }
	    
	    linkInfo.setUiData (uiData);
	    m_hasDatabaseChanged = true;
	 	
		validateDatabaseContents ();
		
		return true;
	}
}
