package com.calvavex.wsd.tns.server.health.datarep;

import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.debug.DebugConstantsIfc;

public class WildCardID
  extends AbstractPersistentID
  implements PersistentID, DebugConstantsIfc {
  
  //***************************************************************************
  // Constants
  //***************************************************************************
  
  public static final String TYPE = "WILDCARD";
  public static final char SYMBOL = '*';
  
  /** The stream ID that saved maps hold for this class, so that they still open. */
  static final long serialVersionUID = 5237515650777829594L;
  
  //***************************************************************************
  // AbstractPersistentID Implementation
  //***************************************************************************
  
  public boolean matches(PersistentID id) {
    // Matches any non-null id, whatever its type.
    boolean bRC = true;
    if (id == null) {
      bRC = false;
    }
    return bRC;
  }
  
  public PersistentID parse(String string) {
    WildCardID pID = null;
    // Only the exact string "*" parses; anything else is logged and gives null.
    if (string.equals(SYMBOL + "")) {
      pID = new WildCardID();
    }
    else {
      Debug.log(this, 2, "CannotParseToWildCardID", string);
    }
    
    return pID;
  }
  
  public WildCardID() {
  }
  
  public WildCardID(com.calvavex.pdd.sd.datarep.WildCardID other) {
    this();
  }

  //***************************************************************************
  // PersistentID Implementation
  //***************************************************************************
  
  public String toStringRep() {
    // The form is "*" rather than "WILDCARD(*)"; PersistentIDParser compares against it before
    // looking for '('.
    if (m_stringRep == null) {
      m_stringRep = new String(SYMBOL + "");
    }
    return m_stringRep;
  }

  public String getType() {
    return TYPE;
  }

  /**
   * Every wild card is the same ID, so that the ID of a monitor that a saved event names finds
   * the monitor's own.
   */
  public boolean equals(Object anID) {
    return anID instanceof WildCardID;
  }

  public int hashCode() {
    return TYPE.hashCode();
  }
}
