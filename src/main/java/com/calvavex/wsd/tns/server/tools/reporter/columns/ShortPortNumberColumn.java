package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Port column showing the short port number where one is valid.
 */
public class ShortPortNumberColumn extends PortColumn {

  public ShortPortNumberColumn(Hashtable attributes) {
    super(attributes);
  }
  /**
   * Accepts any PortColumn; only its attributes are taken over.
   */
  public ShortPortNumberColumn(PortColumn col) {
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
      // For the second end, no ports and no map item give one VALUE with empty text instead of
      // IDS_NA.
      if (ports.length == 0 && getConnection() == 2 && mid == null) {
          vals = new Element[1];
          vals[0] = document.createElement("VALUE");
          DRTools.setText(vals[0], "");
      } else {
          if (ports.length != 0) {
            // The inventory feature is fetched once per call, not once per port.
            BaseApi_FeatureInventoryInterface inventory = 
              BaseApi_FeatureInventoryFactory.getInventory();
            BaseApi_FeatureInterface wanAndIfIndexFeature =
              inventory.getFeature(5);
            vals = new Element[ports.length];
            for (int i=0; i<ports.length; i++) {
              vals[i] = document.createElement("VALUE");
              String value;
              // A valid port number is shown as a plain integer; otherwise the description is
              // shown only while the feature is enabled, else IDS_Unknown.
              if (ports[i].isValidPortNum()) {
                value = Integer.toString(ports[i].getPortNum());
              } else {
                  if(wanAndIfIndexFeature.isEnabled()){
                      value = ports[i].getPortDescription(false, false);
                  } else {
                      value = getString("IDS_Unknown");
                  }
              }
              DRTools.setText(vals[i], value);
            }
          }

          else {
            // No ports in any other case gives exactly one VALUE holding IDS_NA.
            vals = new Element[1];
              vals[0] = document.createElement("VALUE");
              DRTools.setText(vals[0], getString("IDS_NA"));
          }
      }
    return vals;
  }

    /**
     * Clone this column
     *
     * @return clone of this column
     */
    public Object clone() {
        return (Object)new ShortPortNumberColumn(this);
    }

    /**
     * Reset this column
     */
    public void reset() {
        // empty implementation
    }
}
