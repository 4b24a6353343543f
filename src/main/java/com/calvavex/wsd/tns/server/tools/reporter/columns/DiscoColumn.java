/*
 * Base for discovery report columns: getCell builds a CELL element and appends every VALUE element
 * that the subclass's getDiscoValue returns for a ULDevInfo.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Defines a base class for Discovery columns. */

public abstract class DiscoColumn extends StdColumn {
   
   public DiscoColumn(Hashtable attributes) {
      super(attributes);
   }

   public Element getCell(Object obj, Document document) {
      Element cell = document.createElement("CELL");
      Element[] vals = null;
      
      // Objects that are not ULDevInfo, or a null value array, produce an empty CELL.
      if (obj instanceof ULDevInfo)
         vals = getDiscoValue((ULDevInfo)obj, document);
      if (vals != null) {
         for (int i = 0; i < vals.length; i++)
            cell.appendChild(vals[i]);
      }
         
      return cell;
   }
   
   public abstract Element[] getDiscoValue(ULDevInfo dev, Document document);
}
