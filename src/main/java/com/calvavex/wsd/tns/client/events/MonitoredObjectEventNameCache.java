/*
 * Caches display names for DRItemID values, fetching them from the database command object on a
 * miss. getName sends an asynchronous request with itself as handler and waits on its own monitor.
 * handleServerEvent stores the reply in one of three fields and wakes the waiter. Links take two
 * round trips, one for the link and one for both end items, and are named after their ends. Items
 * that yield no name are cached with a marker, so they are not fetched again until remove or
 * clearCache.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinkEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemsEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MonitoredObjectEventNameCache implements ServerEventHandler {

    /**
     * Logger named after this class; the Class object is loaded once and kept in cacheClass.
     */
    private static Logger s_logger = Logger.getLogger(
        (MonitoredObjectEventNameCache.cacheClass == null ? (cacheClass = loadClass( "com.calvavex.wsd.tns.client.events.MonitoredObjectEventNameCache" )) :
        MonitoredObjectEventNameCache.cacheClass).getName());
	/**
	 * Created eagerly when the class loads, so the constructor's BVCFrame lookup runs at that
	 * point.
	 */
	private static MonitoredObjectEventNameCache	s_instance = new MonitoredObjectEventNameCache();
	/**
	 * Maps each DRItemID to its name String or to m_deleted.
	 */
	private HashMap									m_map = new HashMap();
	private ResourceBundle							m_bundle;
	private String									m_linkConjunctive;
	private DatabaseInterface						m_db;
	/**
	 * Reply slots that handleServerEvent writes under the monitor and getName clears after use.
	 */
	private DRMapItemInfo							m_mapItemInfo = null;
	private DRLinkInfo								m_linkInfo = null;
	private Vector									m_linkEndInfos = null;
	/**
	 * Marker for items that have no name; getName turns it back into null.
	 */
	private Object									m_deleted = new Object();

	private MonitoredObjectEventNameCache() {
		m_bundle = MonitoredObjectEventDisplayInfo.getResources();
		m_linkConjunctive = ResourceFormatter.get(m_bundle,"LinkConjunctive");
		m_db = (DatabaseInterface)BVCFrame.getInstance(this).getServer()
				.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
	}
	public static MonitoredObjectEventNameCache getInstance() {
		return s_instance;
	}
	public String getName(DRItemID item) {
		Object name = m_map.get(item);
		if (name == null) {
			try {
				synchronized(this) {
					if (item instanceof DRLinkID) {
						// Get link info.
						//
						m_db.getLink((DRLinkID)item,this);
						// wait() releases the monitor, so handleServerEvent can enter its
						// synchronized block, store the link info and notify.
						wait();
						if (m_linkInfo != null) {
							DRConnectionInfo conn = m_linkInfo.getConnection1();
							if (conn != null) {
								DRMapItemID mapItemID1 = conn.getMapItemID();
								if (mapItemID1 != null) {
									conn = m_linkInfo.getConnection2();
									if (conn != null) {
										DRMapItemID mapItemID2 = conn.getMapItemID();
										if (mapItemID2 != null) {
											// Get map items on either end.
											m_linkInfo = null;
											Vector nodes = new Vector();
											nodes.add(mapItemID1);
											nodes.add(mapItemID2);
											m_db.getMapItems(nodes,this);
											wait();
											// A name results only when the reply holds exactly two
											// map item infos. For example, end names "A" and "B"
											// give "A" + conjunctive + "B". Otherwise the link is
											// recorded as deleted below.
											if ( (m_linkEndInfos != null) && 
												 (m_linkEndInfos.size() == 2) &&
												 (m_linkEndInfos.elementAt(0) instanceof DRMapItemInfo) &&
												 (m_linkEndInfos.elementAt(1) instanceof DRMapItemInfo) ) {
												name = getName((DRMapItemInfo)m_linkEndInfos.elementAt(0))+
													   m_linkConjunctive+
													   getName((DRMapItemInfo)m_linkEndInfos.elementAt(1));
												m_linkEndInfos = null;
												m_map.put(item,name);
											}
										}
									}
								}
							}
						}
					}
					else if (item instanceof DRMapItemID) {
						m_db.getMapItem((DRMapItemID)item,this);
						wait();
						if (m_mapItemInfo != null) {
							name = getName(m_mapItemInfo);
							m_mapItemInfo = null;
							m_map.put(item,name);
						}
					}
					// Record deleted items.
					if (name == null) {
						m_map.put(item,m_deleted);
					}
				}
			}
            catch(ServerException sex) {
                if(s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, sex.toString(), sex);
                }
			}
			catch(InterruptedException iex) {
                if(s_logger.isEnabledFor(Level.ERROR)) {
					s_logger.log(Level.ERROR, iex.toString(), iex);
                }
			}
		}
		else if (name == m_deleted) {
			name = null;
		}
		return (String)name;
	}
	public void remove(DRItemID item) {
		m_map.remove(item);
	}
	public void clearCache() {
		m_map.clear();
	}
	/**
	 * Each branch fills its slot and wakes the thread waiting in getName; other event types are
	 * ignored.
	 */
	public void handleServerEvent(ServerEvent event) {
		if (event instanceof DatabaseGetLinkEvent) {
			synchronized(this) {
				m_linkInfo = ((DatabaseGetLinkEvent)event).getInfo();
				notifyAll();
			}
		}
		else if (event instanceof DatabaseGetMapItemEvent) {
			synchronized(this) {
				m_mapItemInfo = ((DatabaseGetMapItemEvent)event).getInfo();
				notifyAll();
			}
		}
		else if (event instanceof DatabaseGetMapItemsEvent) {
			synchronized(this) {
				m_linkEndInfos = ((DatabaseGetMapItemsEvent)event).getInfos();
				notifyAll();
			}
		}
	}
	/**
	 * Nodes use their display name; other map items use their plain name.
	 */
	private String getName(DRMapItemInfo item) {
		if (item instanceof DRNodeInfo) {
			return ((DRNodeInfo)item).getDisplayName();
		}
		else {
			return item.getName();
		}
	}
    /**
     * Wraps a missing class in NoClassDefFoundError, so the static initializer needs no checked
     * exception handling.
     */
    static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      } 
      catch(ClassNotFoundException notFound)
      {
         throw new NoClassDefFoundError(notFound.getMessage());
      }       
   }//loadClass() 
   static Class cacheClass;
}
