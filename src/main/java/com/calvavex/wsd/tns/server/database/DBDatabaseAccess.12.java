package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.client.map.psmsg.MapPreferences;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Level;

public class DBDatabaseAccess implements DBDatabaseAccessInterface,
    DYSubnetDiscoverySink,
    TPDataSinkInterface, Cloneable, HealthSinkIfc {

  protected boolean m_hasDatabaseChanged = false;
  protected boolean m_performDatabaseValidation = false;
  int m_numNonPhoneNodes;
  int m_numPhoneNodes;
  Hashtable m_submapHash;
  Hashtable m_subnetHash;
  Hashtable m_itemOnSubmapsHash;
  Hashtable m_nodeOnSubnetsHash;
  Hashtable m_multinetHash;
  Hashtable m_subnetOnMultinetHash;
  Hashtable m_blobHash;
  Object m_preferences;
  private static int s_upperNonPhoneNodeLimit = 0;
  private static int s_upperPhoneNodeLimit = 0;
  private static int s_nonPhoneNodeLimit = 0;
  private static int s_phoneNodeLimit = 0;
  private static DRIpAddress s_subnetLimit = null;

  /*
   * Class that defines an exception for invalid database states. An invalid database state is defined as the result
   * of a referential integrity failure. For example, this occurs when a data object is added to a parent data object
   * and the parent data object never gets added to the database.
   */
  public static class DBDatabaseInvalidException extends RuntimeException {
    /**
     * Holds the database whose contents failed a referential-integrity check. The exception
     * carries no message.
     */
    private final DBDatabaseAccess m_database;

    public DBDatabaseInvalidException(DBDatabaseAccess database) {
      m_database = database;
    }
  }

  /**
   * Get the MapItem connected to the given Port
   */
  public synchronized DRMapItemInfo getMapItemConnectedToPort(DRPortID portId) {
    DRMapItemInfo mapItem = null;
    DRLinkID linkId = getLinkOfPort(portId);

    if (linkId != null) {
      DRLinkInfo link = getLink(linkId);
      DRMapItemID mapItemId = null;

      // The port's own end is matched, and the item on the opposite end is returned. A port that
      // has no link, or that is on neither end of its link, yields null. The link ID from
      // getLinkOfPort must resolve to a link, or this line throws NullPointerException.
      if (portId.equals(link.getConnection1().getPortID())) {
        mapItemId = link.getConnection2().getMapItemID();
      } else if (portId.equals(link.getConnection2().getPortID())) {
        mapItemId = link.getConnection1().getMapItemID();
      } else {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "Port not found on link");
        }
      }

      if (mapItemId != null) {
        mapItem = getMapItem(mapItemId);
      }
    }

    return mapItem;
  }

  //---------------------------------------
  // BLOB SUPPORT
  //---------------------------------------

  /**
   * Set a blob value associated with an item (Node, Link or VPN)
   */
  public synchronized boolean setBlob(DRItemID itemID, Serializable blob) {
    // True means only that both arguments were non-null. An item of any other type is logged and
    // not stored, yet the call still returns true.
    boolean rc = false;
    if ((itemID != null) && (blob != null)) {
      int idType = itemID.getType();
      switch (idType) {
        case 1:
        case 2:
        // Keep these accepted type codes the same as the ones in getBlob. Otherwise a blob could
        // be stored under an item that getBlob then refuses to read.
        case 9:
          m_blobHash.put(itemID, blob);
          break;
        default:
          if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, "SetBlob passed an ItemID that is not a NODE, LINK or VPN.");
          }
          break;
      }
      rc = true;
    } else {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "SetBlob passed a null reference.");
      }
    }
    return rc;
  }

  //used to associate named blobs with dbs

  public synchronized boolean setNamedBlob(String blobName,
      Serializable blob) {
    if (blobName == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "setNamedBlob passed a null reference.");
      }
      return false;
    }
    if (m_blobHash.containsKey(blobName)) {
      m_blobHash.remove(blobName);
    }
    // Hashtable rejects null values, so a null blob throws NullPointerException here instead of
    // returning false. Named blobs share m_blobHash with item blobs. They are told apart only by
    // key class: String here, DRItemID there.
    m_blobHash.put(blobName, blob);
    return true;
  }

  public synchronized boolean setNamedBlob(String blobName,
      Serializable blob,
      boolean userChange) {
    boolean ret = setNamedBlob(blobName, blob);
    if (ret) {
      if (userChange) {
        // The change flag is only raised for a successful store that the caller marks as a user
        // change.
        m_hasDatabaseChanged = true;
      }
    }
    return ret;
  }

  public synchronized Serializable getNamedBlob(String blobName) {
    Serializable blob = null;
    if (m_blobHash != null) {
      if (blobName == null) {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "GetBlob passed a null reference.");
        }
        return null;
      }
      blob = (Serializable) m_blobHash.get(blobName);
    }
    return blob;
  }

  /**
   * Get the blob value associated with an item (Node, Link or VPN)
   */
  public synchronized Serializable getBlob(DRItemID itemID) {
    if (itemID == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "GetBlob passed a null reference.");
      }
      return null;
    }

    int idType = itemID.getType();
    java.lang.Object blob = null;
    switch (idType) {
      case 1:
      case 2:
      case 9:
        blob = m_blobHash.get(itemID);
        break;
      default:
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "SetBlob passed an ItemID that is not a NODE, LINK or VPN.");
        }
        break;
    }

    return (Serializable) blob;
  }

  private synchronized void removeBlobs(Class blobKeyClass) {
    // iterate over a "copy" of the key set so we can safely remove elements
    // from underlying blob hashtable.
    Set keySet = new HashSet(m_blobHash.keySet());
    Iterator blobKeyIter = keySet.iterator();
    while (blobKeyIter.hasNext()) {
      java.lang.Object blobKey = blobKeyIter.next();
      if (blobKeyClass.isInstance(blobKey)) {
        m_blobHash.remove(blobKey);
      }
    }
  }

  /**
   * Get the blobs saved with keys of the specified class
   */
  public synchronized Hashtable getBlobs(Class blobKeyClass) {
    Hashtable blobTable = new Hashtable();

    // This iterates the live key set. That is safe only because every blob method holds this
    // object's lock, and this loop only reads. The returned table is new, but its values are the
    // stored objects themselves.
    Iterator blobKeyIter = m_blobHash.keySet().iterator();
    while (blobKeyIter.hasNext()) {
      java.lang.Object blobKey = blobKeyIter.next();
      if (blobKeyClass.isInstance(blobKey)) {
        blobTable.put(blobKey, m_blobHash.get(blobKey));
      }
    }
    return blobTable;
  }

  /**
   * Get a vector of DRItemIDs for all the monitorable entities in the database
   * (That is all Nodes and links)
   */
  public synchronized Vector getSDMonitorableIDs() {
    Vector drItemIDs = new Vector();

    // Link IDs come first, followed by node IDs. A null list from either source is skipped rather
    // than treated as an error.
    List linkIDs = getLinks();
    if (linkIDs != null) {
      for (int i = 0; i < linkIDs.size(); ++i) {
        drItemIDs.addElement(linkIDs.get(i));
      }
    }
    Vector nodeinfos = getAllNodeInfos();
    if (nodeinfos != null) {
      for (int i = 0; i < nodeinfos.size(); ++i) {
        DRNodeInfo ni = (DRNodeInfo)nodeinfos.elementAt(i);
        drItemIDs.addElement(ni.getId());
      }
    } else {
      return drItemIDs;
    }

    return drItemIDs;
  }
  /**
   * Get the preferences object
   */
  public synchronized Object getPreferences() {
    return m_preferences;
  }

  /**
   * Set the preferences info
   */
  public synchronized void setPreferences(Object prefs) {
    // The change flag is set even when prefs is not MapPreferences. In that case nothing beyond
    // the stored object changes.
    m_hasDatabaseChanged = true;
    m_preferences = prefs;

    if (prefs instanceof MapPreferences) {
      int labelType = ((MapPreferences)prefs).getLabelType();

      // call the setName methods for nodes
      int srvLabelType = DRMapItemInfo.getDBLabelType(labelType);
      // Unlike the cloud list, the node and submap lists are used without a null check.
      // getAllNodeInfos and getSubmaps must return non-null.
      Vector nodeVector = getAllNodeInfos();
      for (int i=0; i < nodeVector.size(); i++) {
        DRNodeInfo thisNode = (DRNodeInfo)nodeVector.elementAt(i);
        thisNode.setName(srvLabelType);
      }

      // commit the modified mapitems to the database
      setMapItems(nodeVector);
      nodeVector = null;

      // call the setName methods for clouds
      Vector cloudVector = getAllClouds();
      if(cloudVector != null) {
        for (Iterator cloudIterator = cloudVector.iterator(); cloudIterator.hasNext();) {
          DRCloudInfo thisCloud = (DRCloudInfo)cloudIterator.next();
          thisCloud.setName(srvLabelType);
        }
        // commit the modified mapitems to the database
        setMapItems(cloudVector);
        cloudVector = null;
      }

      // call the setName methods for submaps
      Vector submapVector = getSubmaps();
      for (Iterator submapIterator = submapVector.iterator(); submapIterator.hasNext();) {
        DRSubmapInfo thisSubmap = (DRSubmapInfo)submapIterator.next();
        thisSubmap.setName(srvLabelType);
      }

      // commit the modified mapitems to the database
      setMapItems(submapVector);
      submapVector = null;
    }
  }

  /**
   * Get the current number of Nodes in the Database
   */
  public synchronized int getNumNodes(int nodetype) {
    // type 2 is the phone node type
    if (nodetype == 2) {
      return m_numPhoneNodes;
    }
    return m_numNonPhoneNodes;
  }

  /**
   * Get the limit on the number of Nodes we can put in the Database
   */
  public static int getNodeLimit(int nodetype) {
    return (getNodeLimit(nodetype, false));
  }

  /**
   * Get the limit on the number of Nodes we can put in the Database
   */
  public static int getNodeLimit(int nodetype, boolean forceUpperNodeLimits) {

    //Let's get an inventory for our product features
    BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
    BaseApi_FeatureInterface scalabilityFeature = inventory.getFeature(0);

    if(nodetype == 2) {
      // Examine if the forceUpperNodeLimits boolean is set
      if (forceUpperNodeLimits || scalabilityFeature.isEnabled() ) {
        // Zero means "not loaded yet". The private loader never returns 0 for these non-zero
        // defaults, so each limit is read from the resource at most once. The feature check runs
        // on every call, so turning the feature on or off switches between the two cached limits.
        if (s_upperPhoneNodeLimit == 0) {
          s_upperPhoneNodeLimit = getNodeLimit("UpperPhoneNodeLimit", 1000);
        }
        return s_upperPhoneNodeLimit;
      } else {
        if (s_phoneNodeLimit == 0) {
          s_phoneNodeLimit = getNodeLimit("PhoneNodeLimit", 500);
        }
        return s_phoneNodeLimit;
      }
    } else {
      if (forceUpperNodeLimits || scalabilityFeature.isEnabled()) {
        if (s_upperNonPhoneNodeLimit == 0) {
          s_upperNonPhoneNodeLimit = getNodeLimit("UpperNonPhoneNodeLimit", 2500);
        }
        return s_upperNonPhoneNodeLimit;
      } else {
        if (s_nonPhoneNodeLimit == 0) {
          s_nonPhoneNodeLimit = getNodeLimit("NonPhoneNodeLimit", 500);
        }
        return s_nonPhoneNodeLimit;
      }
    }
  }

  /**
   * Get the default node limit for the given node type (phone or nonphone)
   */
  public static int getDefaultNodeLimit(int nodetype) {
    if(nodetype == 2) {
      // This shares its cache with the non-upper branch of getNodeLimit. Whichever method runs
      // first fixes the value for both.
      if (s_phoneNodeLimit == 0) {
        s_phoneNodeLimit = getNodeLimit("PhoneNodeLimit", 500);
      }
      return s_phoneNodeLimit;
    }else {
      if (s_nonPhoneNodeLimit == 0) {
        s_nonPhoneNodeLimit = getNodeLimit("NonPhoneNodeLimit", 500);
      }
      return s_nonPhoneNodeLimit;
    }
  }

  /**
   * private static Method get the Limit on the number of nodes (either phone or nonphone)
   * Tries to read the value from the property file.  If no value is found, or the value is read poorly
   * the passed in default is returned.
   */
  private static int getNodeLimit(String propKey, int defaultLimit) {
    int nodeLimit = 0;
    String strVal = null;
    try {
      // A missing bundle or key is ignored here and ends in the default value below.
      ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.database.Database");
      strVal = rb.getString(propKey);
    }
    catch (MissingResourceException ex) {
    }

    if (strVal != null) {
      try {
        strVal = strVal.trim();
        nodeLimit = Integer.parseInt(strVal);
      }
      catch (NumberFormatException ex2) {
      }
    }

    // A configured value of 0 is treated the same as a missing or unparsable one. For example, "
    // 750 " gives 750, while "0" or "abc" falls back to defaultLimit. A negative value is returned
    // as is.
    if(nodeLimit == 0) {
      nodeLimit = defaultLimit;
    }

    return nodeLimit;
  }

  /**
   * Get the limit for the largest subnet ip address, if no value exists
   * in the resource property file return a max.
   */
  public static DRIpAddress getSubnetLimit() {
    // The limit is resolved once and cached for the life of the process. A missing key, or a value
    // that DRIpAddress rejects, falls back to 255.255.0.0. Only the rejected-value case and the
    // missing-key exception are logged.
    if (s_subnetLimit == null) {
      String strVal = null;
      try {
        ResourceHandler rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.database.Database");
        strVal = rb.getString("SubnetLimit");
      }
      catch (MissingResourceException ex) {
        if (s_logger.isEnabledFor(Level.ERROR)) {
          s_logger.log(Level.ERROR, "Failed to get max subnet from props file - ", ex);
        }
      }
      if (strVal != null) {
        try {
          strVal = strVal.trim();
          DRIpAddress dip = new DRIpAddress();
          dip.setValue(strVal);
          s_subnetLimit = dip;
        }
        catch (Exception ex2) {
          if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, ("Failed to set max subnet value (" + strVal + ") - "), ex2);
          }
          DRIpAddress ip = new DRIpAddress();
          ip.setValue("255.255.0.0");
          s_subnetLimit = ip;
        }
      }
      else {
        DRIpAddress ip = new DRIpAddress();
        ip.setValue("255.255.0.0");
        s_subnetLimit = ip;
      }
    }
    return s_subnetLimit;
  }

  /**
   * Set database validation on/off
   */
  public synchronized void setDatabaseValidation(boolean validationEnabled) {
    m_performDatabaseValidation = validationEnabled;
  }

  /**
   * This method checks the contents of the underlying hash tables to ensure referential integrity holds.
   * DBDatabaseInvalidException is thrown if the referential integrity fails.
   * Note: This method performs validation ONLY if validation is enabled for this instance (see setDatabaseValidation).
   *
   * @return Always returns false, because the checking routines throw the exception immediately on detecting
   * an error.
   */
  public synchronized boolean validateDatabaseContents() {
    boolean isDatabaseInvalid = false;

    if (m_performDatabaseValidation) {
      // Only the first result is kept. Every validator either returns false or throws, so the
      // overall result is false whenever no exception escapes, including when validation is off.
      isDatabaseInvalid = validateSubmapHashContents();
      validateItemOnSubmapsHashContents();
      validateNodeOnSubnetsContents();
      validateSubnetOnMultinetContents();
    }
    return (isDatabaseInvalid);
  }

  /**
   * Update submaps from one multinet to another.
   * Only update submaps if the source multinet doesn't have any
   * subnets in it.
   *
   * @param fromMultinetId  - multinet from which to move submaps
   * @param toMultinetId    - multinet to receive submaps
   */
  public synchronized void updateSubmapMembershipForMultinetChange(DRMultinetID fromMultinetId,
      DRMultinetID toMultinetId) {
    if ((fromMultinetId == null) || (toMultinetId == null)) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "fromMultinetId/toMultinetId is null - don't update");
      }
      return;
    }

    // We only want to move submaps if the source multinet does not have any
    // subnets in it.
    DRMultinetInfo multinetInfo = getMultinet(fromMultinetId);
    // An unknown source multinet, or one that still holds subnets, leaves every submap untouched.
    if ((multinetInfo != null) && ((multinetInfo.getSubnets() == null)
        || (multinetInfo.getSubnets().size() < 1))) {
      if (s_logger.isEnabledFor(Level.DEBUG)) {
        s_logger.log(Level.DEBUG, "Update submap membership for multinet: " + multinetInfo.getName() +
            ", ID = " + fromMultinetId.getID());
      }

      // Get submap of fromMultinetId and update all of its items with toMultinetId's submap
      DRSubmapID fromSubmapId = getSubmapOfMultinet(fromMultinetId);
      DRSubmapID toSubmapId = getSubmapOfMultinet(toMultinetId);

      if ((fromSubmapId != null) && (toSubmapId != null)) {
        // Items are moved onto the target submap before the source submap is deleted. This way
        // none of them is left pointing at a submap that no longer exists.
        updateSubmapMembership(fromSubmapId, toSubmapId);
        deleteItem(fromSubmapId);  // remove original submap
      }
    }
  }

  /**
   * Change map items' membership from one submap to another.
   */
  private void updateSubmapMembership(DRSubmapID fromSubmapId, DRSubmapID toSubmapId) {
    Vector itemsToUpdate = getMapItemsOnSubmap(fromSubmapId);
    if (itemsToUpdate != null) {
      for (int i = 0; i < itemsToUpdate.size(); i++) {
        DRMapItemID mapItemId = (DRMapItemID)itemsToUpdate.elementAt(i);

        if (s_logger.isEnabledFor(Level.DEBUG)) {
          s_logger.log(Level.DEBUG, "Moving item with ID " + mapItemId.getID() + " from submap ID " +
              fromSubmapId.getID() + " to submap ID " + toSubmapId.getID());
        }
        // Remove comes before add for each item, so an item is never listed on both submaps at
        // once.
        removeMapItemFromSubmap(mapItemId, fromSubmapId);
        addMapItemToSubmap(mapItemId, toSubmapId);
      }
    }
  }

  public synchronized DRSubmapInfo getSubmapInfo(DRSubmapID smID) {
    return (DRSubmapInfo)m_submapHash.get(smID);
  }

  /**
   * This method checks the contents of the submap hash.
   *
   * @return Always returns false, because the checking routines throw the exception immediately on detecting
   * an error.
   */
  private boolean validateSubmapHashContents() {
    boolean isDatabaseInvalid = false;
    Enumeration enumeration = m_submapHash.elements();
    while (enumeration.hasMoreElements()) {
      DRSubmapInfo currentSubMap = (DRSubmapInfo)enumeration.nextElement();
      validateObject(currentSubMap);
    }
    return (isDatabaseInvalid);
  }

  /**
   * This method checks the contents of the itemOnSubmaps hash.
   *
   * @return Always returns false, because the checking routines throw the exception immediately on detecting
   * an error.
   */
  private boolean validateItemOnSubmapsHashContents() {
    boolean isDatabaseInvalid = false;
    Enumeration enumeration = m_itemOnSubmapsHash.keys();
    while (enumeration.hasMoreElements()) {
      DRMapItemID currentItemID = (DRMapItemID)enumeration.nextElement();
      if (currentItemID != null) {
        DRMapItemInfo itemInfo = getMapItem(currentItemID);
        if (itemInfo == null) {
          // The flag set before the throw is never returned. The exception is how the failure is
          // reported.
          DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
          isDatabaseInvalid = true;
          throw (e);
        } else {
          // Every key must name an existing map item, and every non-null submap ID in its vector
          // must exist in m_submapHash. Null entries are skipped.
          Vector submapIDVect = (Vector)m_itemOnSubmapsHash.get(currentItemID);
          for (int i = 0; i < submapIDVect.size(); i++) {
            DRSubmapID submapID = (DRSubmapID)submapIDVect.elementAt(i);
            if (submapID != null) {
              DRSubmapInfo submapInfo = (DRSubmapInfo)m_submapHash.get(submapID);
              if (submapInfo == null) {
                DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
                isDatabaseInvalid = true;
                throw (e);
              } else {
                validateObject(submapInfo);
              }
            }
          }
        }
      }
    }

    return (isDatabaseInvalid);
  }

  /**
   * This method checks the contents of the nodeOnSubnets hash.
   *
   * @return Always returns false, because the checking routines throw the exception immediately on detecting
   * an error.
   */
  private boolean validateNodeOnSubnetsContents() {
    boolean isDatabaseInvalid = false;
    Enumeration enumeration = m_nodeOnSubnetsHash.keys();
    while (enumeration.hasMoreElements()) {
      DRMapItemID currentItemID = (DRMapItemID)enumeration.nextElement();
      if (currentItemID != null) {
        DRMapItemInfo itemInfo = getMapItem(currentItemID);
        if (itemInfo == null) {
          DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
          isDatabaseInvalid = true;
          throw (e);
        } else {
          Vector subnetIDVect = (Vector)m_nodeOnSubnetsHash.get(currentItemID);
          for (int i = 0; i < subnetIDVect.size(); i++) {
            DRSubnetID subnetID = (DRSubnetID)subnetIDVect.elementAt(i);
            if (subnetID != null) {
              DRSubnetInfo subnetInfo = (DRSubnetInfo)m_subnetHash.get(subnetID);
              if (subnetInfo == null) {
                DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
                isDatabaseInvalid = true;
                throw (e);
              } else {
                validateObject(subnetInfo);
              }
            }
          }
        }
      }
    }
    return (isDatabaseInvalid);
  }

  /**
   * This method checks the contents of the subnetOnMultinets hash.
   *
   * @return Always returns false, because the checking routines throw the exception immediately on detecting
   * an error.
   */
  private boolean validateSubnetOnMultinetContents() {
    boolean isDatabaseInvalid = false;
    Enumeration enumeration = m_subnetOnMultinetHash.keys();
    while (enumeration.hasMoreElements()) {
      DRSubnetID currentSubnetID = (DRSubnetID)enumeration.nextElement();
      if (currentSubnetID != null) {
        DRSubnetInfo subnetInfo = (DRSubnetInfo)m_subnetHash.get(currentSubnetID);
        if (subnetInfo == null) {
          DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
          isDatabaseInvalid = true;
          throw (e);
        } else {
          validateObject(subnetInfo);
          // Each subnet maps to a single multinet ID, not a list. A subnet with no multinet entry
          // is still checked on its own.
          DRMultinetID multinetID = (DRMultinetID)m_subnetOnMultinetHash.get(currentSubnetID);
          if (multinetID != null) {
            DRMultinetInfo multinetInfo = (DRMultinetInfo)m_multinetHash.get(multinetID);
            if (multinetInfo == null) {
              DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
              isDatabaseInvalid = true;
              throw (e);
            } else {
              validateObject(multinetInfo);
            }
          }
        }
      }
    }
    return (isDatabaseInvalid);
  }

  /**
   * This method checks the contents of the submap information.
   *
   * @exception DBDatabaseInvalidException if the database is invalid.
   */
  private void validateObject(DRSubmapInfo submapInfo) {
    // Every item listed on a submap must resolve through getMapItem. A null item list passes.
    Vector nodeIDs = submapInfo.getMapItems();
    if (nodeIDs != null) {
      for (int i = 0; i < nodeIDs.size(); i++) {
        DRMapItemID itemID = (DRMapItemID)nodeIDs.elementAt(i);
        DRMapItemInfo itemInfo = getMapItem(itemID);
        if (itemInfo == null) {
          DBDatabaseInvalidException e = new DBDatabaseInvalidException(this);
          throw (e);
        }
      }
    }
  }
}
