package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRResilienceMode;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResilienceColumn extends PortColumn {

  public ResilienceColumn(Hashtable attributes) {
    super(attributes);
  }

  public ResilienceColumn(ResilienceColumn col) {
      super(col.getAttributes());
    }

    /**
     * Get name of this column
     * @return name of this column
     */
    public String getName() {
        return getString("IDS_Resilience");
    }

  /**
   * Get XML fragment for given column
   * Returned element doesn't has to be added to given document
   * @param ports ports to get XML for
   * @param document XML doc
   * @param mid map item the ports belong to
   * @return array of XML elements
   */
  public Element[] getPortValue(DRPortInfo[] ports, Document document,
                                DRMapItemID mid) {
    // getStrings never returns an empty array, so the cell always gets at least one VALUE.
    String[] ret = getStrings(ports);
    Element[] vals = new Element[ret.length];
    for (int i=0; i<ret.length; i++) {
      vals[i] = document.createElement("VALUE");
      DRTools.setText(vals[i], ret[i]);
    }

    return vals;
  }

  /**
   * Merges both link ends row by row: rows past the shorter list take the longer value, equal
   * values appear once, an Unknown on one side gives the other side, and differing values show as
   * "end1/end2", e.g. "Enabled/Disabled".
   */
  public Element[] getPortValue(DRPortInfo[] p1s, DRPortInfo[] p2s,
                                Document document) {
    String ret1[] = getStrings(p1s);
    String ret2[] = getStrings(p2s);
    String[] bigarr, weearr;
    if (ret1.length < ret2.length) {
      bigarr = ret2;
      weearr = ret1;
    }
    else {
      bigarr = ret1;
      weearr = ret2;
    }
    Element[] vals = new Element[bigarr.length];
    for (int i=0; i<bigarr.length; i++) {
      String s;
      if (i >= weearr.length)
        s = bigarr[i];
      else if (bigarr[i].equals(weearr[i]))
          s = bigarr[i];
      else if (bigarr[i].equals(getString("IDS_Unknown")))
          s = weearr[i];
      else if (weearr[i].equals(getString("IDS_Unknown")))
          s = bigarr[i];
      else
          s = ret1[i]+"/"+ret2[i];
      vals[i] = document.createElement("VALUE");
      DRTools.setText(vals[i], (s));
    }
    return vals;
  }

  /**
   * One string per port; an empty port list yields a single Unknown rather than an empty array.
   */
  private String[] getStrings(DRPortInfo[] ports) {
    String[] ret;
      if (ports.length != 0) {
        ret = new String[ports.length];
        for (int i=0; i<ports.length; i++) {
          // -1: unknown, 0: disabled, anything else: enabled
          if (ports[i].getResilienceMode() == DRResilienceMode.UNKNOWN)
            ret[i] = getString("IDS_Unknown");
          else {
            boolean res = (ports[i].getResilienceMode() != DRResilienceMode.NOT_ENABLED);
            ret[i] = getString(res ? "IDS_Enabled" : "IDS_Disabled");
          }
        }
      }
      else {
        ret = new String[1];
        ret[0] = getString("IDS_Unknown");
      }
      return ret;
    }

    /**
     * Clone this column
     *
     * @return clone of this column
     */
    public Object clone() {
        return (Object)new ResilienceColumn(this);
    }

    /**
     * Reset this column
     */
    public void reset() {
        // empty implementation
    }
}
