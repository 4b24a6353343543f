/*
 * Turns strings such as "IFINDEX(32)" into persistent IDs. A static table maps each known type to
 * a prototype, and parseID hands the string to that prototype's parse, logging and returning null
 * when nothing fits.
 */
package com.calvavex.wsd.tns.server.health.datarep;

import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.debug.DebugConstantsIfc;

import java.util.Hashtable;

public class PersistentIDParser implements DebugConstantsIfc
{
 private static Hashtable m_hID;
 private static WildCardID m_wildCard;
 
 static
 {
  PersistentID [] ids = {
                 new IfIndex(0),
                 new PortIndex(0),
                 new MACAddress(""),
                 new StringID("")
                };
  m_wildCard = new WildCardID();
  m_hID = new Hashtable(1);
  for(int idx = 0; idx < ids.length; idx++)
  {
   // Keys come from each prototype's getType, so lookups by the text before '(' are
   // case-sensitive.
   m_hID.put(ids[idx].getType(), ids[idx]);
  }
 }
 
 public static void main(String[] args)
 {
  PersistentID pID = PersistentIDParser.parseID("IFINDEX(32)");
  if(pID != null)
  {
   System.out.println("id = '" + pID + "'");
  }
 }
 
 public static PersistentID parseID(String pIDString)
 {
  PersistentID pID = null;
  // The wild card's form has no parentheses, so it is checked before the type is cut at '('; any
  // other string lacking '(' throws.
  if(pIDString.equals(m_wildCard.toStringRep()))
  {
   pID = new WildCardID();
  }
  else
  {
   String type = pIDString.substring(0, pIDString.indexOf('('));
   PersistentID id = (PersistentID) m_hID.get(type);
   if(id != null)
   {
    pID = id.parse(pIDString);
   }
  }
  if(pID == null)
  {
   Debug.log("PersistentIDParser", 2, "CannotParseToPersistentID", pIDString);
  }
  return pID;
 }
}
