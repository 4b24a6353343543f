package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Port column showing one text entry per port.
 */
public class PortNumberColumn extends PortColumn {

  public PortNumberColumn(Hashtable attributes) {
    super(attributes);
  }
  /**
   * Accepts any PortColumn; only its attributes are taken over.
   */
  public PortNumberColumn(PortColumn col) {
    super(col.getAttributes());
  }

  public int getType() {
   return 100;
 }

  /**
   * Get name of this column
   * @return name of this column
   */
  public String getName() {
      return getString("IDS_Port");
  }

  /**
   * Get XML fragment for given column
   * Returned element doesn't has to be added to given document
   * @param p1s ports on the first connection
   * @param p2s ports on the second connection
   * @param document XML doc
   * @return array holding a single empty element
   */
  public Element[] getPortValue(DRPortInfo[] p1s, DRPortInfo[] p2s,
                                Document document) {
    // When both link ends are shown, this column yields a single VALUE with no text.
    Element val = document.createElement("VALUE");
    return new Element[] {val};
  }

  public Element[] getPortValue(DRPortInfo[] ports, Document document,
                                DRMapItemID mid) {
      Element[] vals;
      // One VALUE per port, each holding getPortDescription(false, false).
      if (ports.length != 0) {
        vals = new Element[ports.length];
        for (int i=0; i<ports.length; i++) {
          vals[i] = document.createElement("VALUE");
          DRTools.setText(vals[i], (ports[i].getPortDescription(false, false)));
        }
      }
      else {
        // With no ports the cell still gets exactly one VALUE, holding IDS_Port_NA, so the row is
        // never blank.
        vals = new Element[1];
          vals[0] = document.createElement("VALUE");
          DRTools.setText(vals[0], getString("IDS_Port_NA"));
      }
    return vals;
  }

    /**
     * Clone this column
     *
     * @return clone of this column
     */
    public Object clone() {
        return (Object)new PortNumberColumn(this);
    }

    /**
     * Reset this column
     */
    public void reset() {
        // empty implementation
    }
}
