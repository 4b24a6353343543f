package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

// *****************************************************************************
//
// NWRequest class
//
// Encapsulates a generic request for information about a network node.
//
// *****************************************************************************
public class NWRequest {
  //
  // Global variables
  //

  private static Logger s_logger = Logger.getLogger(NWRequest.class.getName());

  // Scope directive
  public final static int SCOPE_THIS = 0;
  /**
   * Scopes other than these two are printed as plain numbers by debugPrint.
   */
  public final static int SCOPE_TABLE = -1;

  // Request mode
  public final static int GET_REQUEST = 1;
  public final static int SET_REQUEST = 2;
  public final static int SEND_TRAP_REQUEST = 3;
  public final static int NW_REQUEST_MODE_GET = GET_REQUEST;
  public final static int NW_REQUEST_MODE_SET = SET_REQUEST;
  public final static int NW_REQUEST_MODE_SEND_TRAP = SEND_TRAP_REQUEST;

  //
  // Instance Variables
  //
  NWAttribInfo m_lastAccessed;
  NWAttribute m_searchAttribute;
  /**
   * A new request is a GET until setMode changes it.
   */
  int m_mode = GET_REQUEST;

  DRSortedList m_attributeList;

  DRNodeInfo m_nodeInfo;
  NWBaseRequest m_reqInProgress;

  Vector m_mibTreeList;
  int m_maxPduSize;

  private boolean m_bNoZeroTableIndex;
  private long m_time;

  //
  // Construction
  //

  /**
   * Constructor used to create a request for a single MIB.
   */
  public NWRequest(String mibName, DRNodeInfo node) {
    // Normal construction
    m_lastAccessed = new NWAttribInfo();
    m_attributeList = new DRSortedList();
    m_nodeInfo = node;
    m_maxPduSize = 0;
    m_bNoZeroTableIndex = false;

    // Find the MIB tree pointers
    String[] mibNames = new String[1];
    mibNames[0] = mibName;
    m_mibTreeList = NWRequest.createMibList(mibNames);

    // Get ready for future.
    m_searchAttribute = new NWAttribute("", 0, 0, null);
  }

  /**
   * Constructor used to create a request for a given list of MIB trees.
   */
  protected NWRequest(Vector mibTreeList, DRNodeInfo node) {
    // Normal construction
    m_lastAccessed = new NWAttribInfo();
    m_attributeList = new DRSortedList();
    m_nodeInfo = node;
    m_maxPduSize = 0;
    m_bNoZeroTableIndex = false;

    // Remember which MIBs to look at
    m_mibTreeList = mibTreeList;

    // Get ready for future.
    m_searchAttribute = new NWAttribute("", 0, 0, null);

    // Check that every element is a MIB tree
    for (int i = 0; i < mibTreeList.size(); i++) {
      NWMibTree test = (NWMibTree) mibTreeList.elementAt(i);
    }
  }

  /**
   * Alternate constructor used to create a request with extended read and write communities.
   */
  public NWRequest(String mibName, DRNodeInfo node, String readExtension, String writeExtension) {
    // Normal construction
    m_lastAccessed = new NWAttribInfo();
    m_attributeList = new DRSortedList();
    m_searchAttribute = new NWAttribute("", 0, 0, null);

    // Remember the node Information and which MIBs to look at
    m_nodeInfo = new DRNodeInfo(node);
    DRMgmtInfo mgmtInfo = m_nodeInfo.getMgmtInfo();
    // Both extensions must be non-empty, or neither is applied. For example, read "r" with
    // extension "x" becomes "r@x".
    if (readExtension != null
        && !readExtension.equals("")
        && writeExtension != null
        && !writeExtension.equals("")) {
      mgmtInfo.setSnmpRead(mgmtInfo.getSnmpRead() + "@" + readExtension);
      mgmtInfo.setSnmpWrite(mgmtInfo.getSnmpWrite() + "@" + writeExtension);
    }

    m_maxPduSize = 0;
    m_bNoZeroTableIndex = false;

    // Find the MIB tree pointers
    String[] mibNames = new String[1];
    mibNames[0] = mibName;
    m_mibTreeList = NWRequest.createMibList(mibNames);
  }

  public static Vector createMibList(String[] mibNames) {
    Vector list = new Vector();
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    NWNetworkAccessInterface nwAccess =
        (NWNetworkAccessInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess", false);

    // Make sure we have access
    if (nwAccess != null) {
      // Get the default MIB, loading it if needed
      NWMibTree defaultMib = nwAccess.getMibTree(null);
      // Look up first, and load only on a miss, then look up again. A MIB that still cannot be
      // found is logged and left out.
      if (defaultMib == null) {
        nwAccess.loadMib("default");
        defaultMib = nwAccess.getMibTree(null);
      }

      // Check each MIB specified in the array
      for (int i = 0; i < mibNames.length; i++) {
        // Eliminate duplicate and null entries
        if ((defaultMib != null && defaultMib.getName().equals(mibNames[i])) || mibNames[i] == null) continue;
        
        // Try to get this MIB tree
        NWMibTree specificMib = nwAccess.getMibTree(mibNames[i]);
        if (specificMib == null) {
          nwAccess.loadMib(mibNames[i]);
          specificMib = nwAccess.getMibTree(mibNames[i]);
        }

        // If we hav one, remember it.
        if (specificMib != null) {
          list.addElement(specificMib);
        } else {
          // It cannot be found.
          if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "MIB not found: " + mibNames[i]);
        }
      }

      // If we have a default MIB, always add this last
      if (defaultMib != null) list.addElement(defaultMib);
    }
    return list;
  }

  //
  // Member functions
  //
  public DRNodeInfo getNodeInfo() {
    return m_nodeInfo;
  }

  public void setMaxPduSize(int maxPduSize) {
    m_maxPduSize = maxPduSize;
  }

  public int getMaxPduSize() {
    return (m_maxPduSize);
  }

  /**
   * Get attribute for a given name and scope.
   */
  public boolean getAttribute(String attribute, int scope, NWAttribInfo attInfo) {
    boolean found;

    if (found = findAttribute(attribute, scope)) {
      // Copy structure
      attInfo.setAttr(m_lastAccessed.getAttr(), -1);
    }

    return found;
  }

  /**
   * Add attribute to request. If index not null, add value with specified index.
   */
  public boolean addAttribute(
      String attribute, int scope, String index, String value, int result) {

    boolean res = commonAddAttribute(attribute, scope, result);

    // A failed setValue does not change the return value. The result only reports whether the
    // attribute exists.
    if (index != null && res)
      // Set value
      setValue(attribute, scope, index, value, result);

    return res;
  }

  /**
   * Add attribute to request. If index not null, add value with specified index.
   */
  public boolean addAttribute(
      String attribute, int scope, String index, String value, int result, int responseSize) {
    // responseSize is accepted but not used.
    return addAttribute(attribute, scope, index, value, result);
  }

  public boolean addAttribute(
      String attribute, int scope, NWObjectID indexObj, NWMibVar value, int result) {

    boolean res = commonAddAttribute(attribute, scope, result);

    // A null index or an empty OID adds only the attribute, with no value.
    if (indexObj != null && indexObj.getLongArray().length != 0 && res)
      // Set value
      res = m_lastAccessed.getAttr().setValue(indexObj, value, result);

    return res;
  }

  public boolean addAttribute(
      String attribute, int scope, NWObjectID indexObj, NWMibVar value, int result, int responseSize) {
    return addAttribute(attribute, scope, indexObj, value, result);
  }

  private boolean commonAddAttribute(String attribute, int scope, int result) {
    NWAttribute entry;
    boolean res = true;

    // If not already defined, create a new entry
    if (!findAttribute(attribute, scope)) {
      if ((entry = new NWAttribute(m_mibTreeList)) != null) {
        // Setup data
        attribute = attribute.intern();
        entry.setName(attribute);
        entry.setScope(scope);
        entry.setResult(result);

        // Save this newly created data
        int pos = m_attributeList.addElement(entry);
        // Point the cache at the new entry. Callers such as addAttribute then set a value on it
        // through m_lastAccessed.
        m_lastAccessed.setAttr(entry, pos);
      } else {
        res = false;
      }
    }
    return res;
  }

  public boolean nextAttribute(String attribute, int scope, NWAttribInfo attInfo) {
    NWAttribute attr = null;
    boolean found = false;

    // A null or empty name starts iteration at the first attribute. Otherwise the walk continues
    // after the named one. Callers pass back the previous name and scope.
    if (attribute == null || attribute.equals("")) {
      // If not empty, return first element
      if (m_attributeList.size() != 0) {
        // Copy object reference
        attr = (NWAttribute) m_attributeList.elementAt(0);
        m_lastAccessed.setAttr(attr, 0);
        found = true;
      }
    } else {
      // Return next elements value
      if (findAttribute(attribute, scope)) {
        int nextPos = m_lastAccessed.getPos() + 1;

        if (nextPos < m_attributeList.size()) {
          // Copy object reference
          attr = (NWAttribute) m_attributeList.elementAt(nextPos);
          m_lastAccessed.setAttr(attr, nextPos);
          found = true;
        }
      }
    }

    if (found) {
      // Copy structure
      attInfo.setAttr(m_lastAccessed.getAttr(), -1);
    }

    return found;
  }

  public boolean changeAttribute(String currentName, int scope, String newName) {
    boolean res = false;

    if (!currentName.equals(newName)) {
      // Make sure we are not overwriting something
      removeAttribute(newName, scope);
      if (res = findAttribute(currentName, scope)) {
        // Copy current pointer information
        NWAttribute attr = m_lastAccessed.getAttr();

        // Remove exiting element
        removeAttribute(currentName, scope);

        // Initialize new element
        NWMibNode mibNode = attr.getMibNode();
        attr.setName(newName);
        attr.setMibNode(mibNode);

        // Put new element in the list
        int pos = m_attributeList.addElement(attr);
        m_lastAccessed.setAttr(attr, pos);
      }
    }
    return res;
  }

  public boolean copyAttribute(String original, int scope, String newName) {
    boolean res = false;

    // Find original
    if (findAttribute(original, scope)) {
      NWAttribute old = m_lastAccessed.getAttr();

      // Make sure we are not overwriting something
      if (!findAttribute(newName, scope)) {
        NWAttribute entry;

        // Create a blank attribute
        if ((entry = new NWAttribute(old.getMibTreeList())) != null) {
          // Copy basic data
          entry.setScope(old.getScope());
          entry.setResult(old.getResult());
          NWMibNode mibNode = old.getMibNode();
          // When setName resolves a MIB node for the new name, copied values get that node.
          // Otherwise the original's node is carried over.
          if (entry.setName(newName)) {
            mibNode = entry.getMibNode();
          } else {
            entry.setMibNode(mibNode); // propagate the mib node
          }

          // Remember the new
          m_attributeList.addElement(entry);

          // Copy the value
          NWValueInfo valInfo = new NWValueInfo();

          // For each value in the original
          while (m_lastAccessed.getAttr().nextValue(valInfo.getRawIndex(), valInfo)) {
            // Copy index
            NWObjectID index = (NWObjectID) valInfo.getRawIndex().clone();

            // Create new value
            NWMibVar value = null;
            NWMibVar rawValue = valInfo.getRawValue();
            if (rawValue != null) {
              value = (NWMibVar) rawValue.clone();
              value.setMibNode(mibNode);
            }

            // Add new value
            entry.newValue(index, value, valInfo.getResult());
          }

          // Clear the last accessed pointer since things may change
          m_lastAccessed.setAttr(null, -1);
          res = true;
          return res;
        }
      } else {
        // Found it already
        res = false;
      }
    }
    return res;
  }

  public boolean changeIndex(String attribute, int scope, String currentIndex, String newIndex) {
    boolean res;
    NWObjectID index1;
    NWObjectID index2;

    index1 = new NWObjectID();
    if (res = index1.setValue(currentIndex)) {
      index2 = new NWObjectID();

      // Build new value
      if (res = index2.setValue(newIndex)) res = changeIndex(attribute, scope, index1, index2);
    }

    return res;
  }

  public boolean changeIndex(
      String attribute, int scope, NWObjectID currentIndex, NWObjectID newIndex) {
    boolean found;

    // Try to find this value
    if (found = findAttribute(attribute, scope))
      // Change the index
      m_lastAccessed.getAttr().changeIndex(currentIndex, newIndex);

    return found;
  }

  public boolean removeAttribute(String attribute, int scope) {
    boolean res = true;

    // A null name removes nothing and returns true.
    if (attribute != null) {
      if (res = findAttribute(attribute, scope)) {
        // Remove element
        m_attributeList.removeElementAt(m_lastAccessed.getPos());
        m_lastAccessed.setAttr(null, -1);
      } else {
        // Not found
        res = false;
      }
    }
    return res;
  }

  public boolean removeValue(String attribute, int scope, String index) {
    boolean found = false;

    // A null name returns true without removing anything.
    if (attribute == null) {
      found = true;
    } else {
      // Try to find the value
      if (findAttribute(attribute, scope)) {
        NWObjectID indexObj = new NWObjectID();

        found = indexObj.setValue(index);
        if (found)
          // Try to remove it
          m_lastAccessed.getAttr().removeIndex(indexObj);
      }
    }
    return found;
  }

  public boolean removeValue(String attribute, int scope, NWObjectID index) {
    boolean found = false;

    if (attribute == null) {
      found = true;
    } else {
      // Try to find the value
      if (findAttribute(attribute, scope)) {
        // Try to remove it
        m_lastAccessed.getAttr().removeIndex(index);
        found = true;
      }
    }
    return found;
  }

  public boolean getValue(String attribute, int scope, String index, NWValueInfo valueInfo) {
    boolean found;

    if (found = findAttribute(attribute, scope)) {
      NWObjectID indexObj = new NWObjectID();

      found = indexObj.setValue(index);
      if (found) found = m_lastAccessed.getAttr().getValue(indexObj, valueInfo);
    }

    return found;
  }

  public boolean getValue(String attribute, int scope, NWObjectID index, NWValueInfo valueInfo) {
    boolean found;

    if (found = findAttribute(attribute, scope)) found = m_lastAccessed.getAttr().getValue(index, valueInfo);

    return found;
  }

  public boolean setValue(
      String attribute, int scope, String index, String value, int result) {
    boolean res;
    NWMibNode mibNode;
    NWMibVar mibVar;

    // A null index stores nothing and returns true when the attribute exists. A null value stores
    // a null MIB variable for the index.
    if ((res = findAttribute(attribute, scope)) && index != null) {
      NWObjectID indexObj = new NWObjectID();
      res = indexObj.setValue(index);
      if (res) {
        // Create a mibVar from the given string
        mibNode = m_lastAccessed.getAttr().getMibNode();
        mibVar = null;
        if (value != null) {
          if (mibNode != null) {
            mibVar = mibNode.createMibVar();
            mibVar.setMibNode(mibNode);
          } else {
            // Not in MIB, use a display string
            mibVar = new NWDisplayString();
          }
          res = mibVar.setValue(value);
        }

        // Try to create the value
        if (res) res = m_lastAccessed.getAttr().setValue(indexObj, mibVar, result);
      }
    }

    return res;
  }

  public boolean setValue(String attribute, int scope, NWObjectID index, NWMibVar value, int result) {
    boolean found;

    // If attribute found and we have an index
    if ((found = findAttribute(attribute, scope)) && index != null && index.getLongArray().length != 0)
      // Set new value
      m_lastAccessed.getAttr().setValue(index, value, result);

    return found;
  }

  public boolean nextValue(String attribute, int scope, String index, NWValueInfo valueInfo) {
    boolean found;

    if (found = findAttribute(attribute, scope)) {
      NWObjectID indexObj = new NWObjectID();

      found = indexObj.setValue(index);
      if (found) found = m_lastAccessed.getAttr().nextValue(indexObj, valueInfo);
    }

    return found;
  }

  public boolean nextValue(String attribute, int scope, NWObjectID index, NWValueInfo valueInfo) {
    boolean found;

    if (found = findAttribute(attribute, scope)) found = m_lastAccessed.getAttr().nextValue(index, valueInfo);

    return found;
  }

  public boolean nextGoodValue(
      String attribute, int scope, String index, NWValueInfo valueInfo) {
    boolean bOK;
    NWObjectID indexObj = new NWObjectID();

    bOK = indexObj.setValue(index);
    if (bOK) bOK = nextGoodValue(attribute, scope, indexObj, valueInfo);

    return bOK;
  }

  public boolean nextGoodValue(String attribute, int scope, NWObjectID index, NWValueInfo valueInfo) {
    boolean found;
    // Starting at 1 makes the loop run at least once. Each step continues from the index just
    // returned, so values with a non-zero result are skipped.
    int result = 1;

    if (found = findAttribute(attribute, scope)) {
      // Skip values whose result is not 0
      while (found && result != NWValue.NWR_OK) {
        if (found = m_lastAccessed.getAttr().nextValue(index, valueInfo)) {
          result = valueInfo.getResult();
          index = valueInfo.getRawIndex();
        }
      }
    }
    return found;
  }

  public boolean setResult(String attribute, int scope, int result, String index) {
    NWObjectID indexObj = null;
    boolean bOK = true;

    // A null or empty index passes a null index object. A string that does not parse fails without
    // changing anything.
    if (index != null && !index.equals("")) {
      indexObj = new NWObjectID();
      bOK = indexObj.setValue(index);
    }
    if (bOK) bOK = setResult(attribute, scope, result, indexObj);

    return bOK;
  }

  public boolean setResult(String attribute, int scope, int result, NWObjectID index) {
    boolean found;

    if (found = findAttribute(attribute, scope)) found = m_lastAccessed.getAttr().setResult(result, index);

    return found;
  }

  public void clear() {
    // Create a new list to lose old data
    m_attributeList = new DRSortedList();

    // Clear last accessed data
    m_lastAccessed.setAttr(null, -1);
  }

  public void setRequestIsInError() {
    NWAttribInfo attInfo = new NWAttribInfo();
    NWValueInfo valInfo = new NWValueInfo();
    NWObjectID index = null;

    // Search through entire request
    while (nextAttribute(attInfo.getName(), attInfo.getScope(), attInfo)) {
      index = null;
      // Search through values
      while (nextGoodValue(attInfo.getName(), attInfo.getScope(), index, valInfo)) {
        index = valInfo.getRawIndex();
        setResult(attInfo.getName(), attInfo.getScope(), NWValue.NWR_ERR, index);
      }
    }
  }

  public boolean getRequestIsInError() {
    NWAttribInfo attInfo = new NWAttribInfo();
    NWValueInfo valInfo = new NWValueInfo();
    NWObjectID index;
    int result;

    // Initialize to okay
    boolean bAtLeastOneError = false;
    boolean bNoGoodValues = true;

    // Search through entire request
    while (bNoGoodValues && nextAttribute(attInfo.getName(), attInfo.getScope(), attInfo)) {
      // If attribute is in error
      if (attInfo.getResult() != NWValue.NWR_OK) {
        bAtLeastOneError = true;
      }

      // Search through values
      index = null;
      // This depends on nextAttribute having just left the current attribute in m_lastAccessed.
      while (m_lastAccessed.getAttr().nextValue(index, valInfo)) {
        result = valInfo.getResult();
        index = valInfo.getRawIndex();

        // If this is just the attribute
        if (attInfo.getScope() == SCOPE_THIS) {
          // And this attribute is okay
          if (result == NWValue.NWR_OK) {
            // Then request is okay
            bNoGoodValues = false;
            break;
          } else {
            // Attribute in error
            bAtLeastOneError = true;
          }
        }
      }
    }

    return (bAtLeastOneError && bNoGoodValues);
  }

  public boolean getRequestContainsAnyError() {
    NWAttribInfo attInfo = new NWAttribInfo();
    NWValueInfo valInfo = new NWValueInfo();
    NWObjectID index;
    int result;

    // Match any errors
    boolean bAtLeastOneError = false;

    // Search through entire request
    while (nextAttribute(attInfo.getName(), attInfo.getScope(), attInfo)) {
      // If attribute is in error, oops. We have a bad apple
      if (attInfo.getResult() != NWValue.NWR_OK) {
        bAtLeastOneError = true;
        break;
      }

      // Search through values
      index = null;
      // Any non-zero attribute result counts as an error. Value results count only for SCOPE_THIS
      // attributes.
      while (m_lastAccessed.getAttr().nextValue(index, valInfo)) {
        result = valInfo.getResult();
        index = valInfo.getRawIndex();

        // If this is just the attribute
        if (attInfo.getScope() == SCOPE_THIS) {
          // And this attribute is not okay
          if (result != NWValue.NWR_OK) {
            bAtLeastOneError = true;
            break;
          }
        }
      }
    }
    return bAtLeastOneError;
  }

  // Use GET_REQUEST and SET_REQUEST to access function
  public void setMode(int mode) {
    m_mode = mode;
  }

  public int getMode() {
    return m_mode;
  }

  public void setRemoveZeroTableIndex() {
    m_bNoZeroTableIndex = true;
  }

  public void setRemoveZeroTableIndex(boolean removeZeroTableIndex) {
    m_bNoZeroTableIndex = removeZeroTableIndex;
  }

  public boolean getRemoveZeroTableIndex() {
    return m_bNoZeroTableIndex;
  }

  NWBaseRequest getReqInProgress() {
    return m_reqInProgress;
  }

  void setReqInProgress(NWBaseRequest req) {
    m_reqInProgress = req;
  }

  public String debugPrint(String attribFilter, int scopeFilter) {
    String attrib;
    String scopeStr;
    String index;
    String value;
    int scope;

    // Set up return string
    StringBuffer returnString = new StringBuffer();

    // Search through each attribute
    attrib = null;
    scope = 0;
    NWAttribInfo attribInfo = new NWAttribInfo();
    NWValueInfo valInfo = new NWValueInfo();
    while (nextAttribute(attrib, scope, attribInfo)) {
      attrib = attribInfo.getName();
      scope = attribInfo.getScope();

      // Filter out unwanted data
      if ((attribFilter != null && !attribFilter.equals(attrib))
          || (scopeFilter != -2 && scopeFilter != scope)) continue;

      // Print header
      if (scope == SCOPE_THIS) scopeStr = "THIS";
      else if (scope == SCOPE_TABLE) scopeStr = "TABLE";
      else scopeStr = Integer.toString(scope);
      returnString.append(
          "Attribute = "
              + attrib
              + ", scope = "
              + scopeStr
              + ", result = "
              + NWValue.getErrorString(attribInfo.getResult())
              + "\r\n");

      // Search through each value
      index = "";
      while (nextValue(attrib, scope, index, valInfo)) {
        index = valInfo.getIndex();
        value = valInfo.getValue();
        returnString.append(
            "\tIndex = " + index + ", Value = " + value + ", result = "
                + NWValue.getErrorString(valInfo.getResult()) + "\r\n");
      }
    }

    // Convert to string and print to log
    String toString = returnString.toString();
    if (s_logger.isEnabledFor(Level.DEBUG))
      s_logger.log(Level.DEBUG, toString);

    return toString;
  }

  // *****************************************************************************
  //
  // Internal interface
  //
  // *****************************************************************************

  //
  //  findAttribute
  //    internal interface common routine to search through list of attributes
  //
  public boolean findAttribute(String attribute, int scope) {
    // Every lookup caches the hit in m_lastAccessed, and most other methods act on that cached
    // entry and its list position right after calling this. Only the cache check tolerates a null
    // name; a miss on a null name throws. The shared m_searchAttribute probe is overwritten on
    // each search, so two lookups on one request must not overlap.
    boolean found = false;

    // If we are looking for the last accessed object
    if (m_lastAccessed.getAttr() != null
        && m_lastAccessed.getName().equals(attribute)
        && m_lastAccessed.getScope() == scope) {
      found = true;
    } else if (attribute.equals("")) {
      // Looking for the initial value
      if (m_attributeList.size() != 0) {
        // Copy object reference
        m_lastAccessed.setAttr((NWAttribute) m_attributeList.elementAt(0), 0);
        found = true;
      }
    } else {
      // Set up search
      m_searchAttribute.setName(attribute);
      m_searchAttribute.setScope(scope);

      // Search list for this element
      int pos = m_attributeList.getElementPos(m_searchAttribute);
      if (pos >= 0) {
        m_lastAccessed.setAttr((NWAttribute) m_attributeList.elementAt(pos), pos);
        found = true;
      }
    }
    return found;
  }

  public void setTime(long time) {
    m_time = time;
  }

  public long getTime() {
    return m_time;
  }
}
