/*
 * Orders container entries by object identifier, using NWObjectID.compareTo on the keys. A key
 * must be an NWObjectID and is its own key, while stored objects must be NetworkDataRow instances.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.util.data.ContainerOrganizer;

public class OIDOrganizer
  extends ContainerOrganizer
{
   public boolean verifyType(
     Object obj,
     boolean throwOnError)
   {
      if (obj instanceof NetworkDataRow)
         return true;
      // With throwOnError false, a wrong type just returns false instead of throwing.
      if (throwOnError)
         throw new RuntimeException("Invalid Type");
      return false;
   }
   
   public int compareKeys(
     Object k1,
     Object k2)
   {
      NWObjectID oid1 = (NWObjectID)k1;
      NWObjectID oid2 = (NWObjectID)k2;
      return oid1.compareTo(oid2);
   }
   
   public Object keyForObject(Object obj)
   {
      if (!(obj instanceof NWObjectID))
         throw new RuntimeException("Invalid key type.");
      return obj;
   }
}
