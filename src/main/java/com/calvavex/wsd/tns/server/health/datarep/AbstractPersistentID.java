/*
 * Base for persistent IDs written as TYPE(value). Subclasses supply the type and the string form,
 * while this class compares IDs by both, pulls the value out of such a string, and builds and
 * caches that form once.
 */
package com.calvavex.wsd.tns.server.health.datarep;

public abstract class AbstractPersistentID
  implements PersistentID {
  
  protected String m_stringRep = null;
  
  //***************************************************************************
  // Public Methods
  //***************************************************************************
  
  public boolean matches(PersistentID id) {
    boolean bRC = (id != null);
    if (bRC) {
      // An argument of wild card type matches any ID, so only other types are compared by type and
      // by string form.
      if (! id.getType().equals(WildCardID.TYPE)) {
        bRC &= getType().equals(id.getType()) &&
               toStringRep().equals(id.toStringRep());
      }
    }
    return bRC;
  }
  
  public abstract PersistentID parse(String string);
  
  public String getValue(String string,
                         String type) {
    String v = null;
    int idx = string.indexOf('(');
    // With no '(' the index is -1 and substring throws; for "IFINDEX(32)" and type "ifindex" the
    // result is "32".
    String candidateType = string.substring(0, idx);
    if (candidateType.equalsIgnoreCase(type)) {
      int endIdx = string.indexOf(')');
      v = string.substring(idx + 1, endIdx);
    }
    return v;
  }

  //***************************************************************************
  // Public Methods
  //***************************************************************************
  
  public String toString() {
    return "PersistentID: '" + toStringRep() + "'";
  }
  
  //***************************************************************************
  // PersistentID Implementation
  //***************************************************************************
  
  public abstract String toStringRep();
  
  public String toStringRep(String type,
                            String value) {
    // The first call's form is kept, so later calls return it whatever arguments they pass.
    if (m_stringRep == null) {
      m_stringRep = new String(type + "(" + value + ")");
    }
    return m_stringRep;
  }
  
  public abstract String getType();
}
