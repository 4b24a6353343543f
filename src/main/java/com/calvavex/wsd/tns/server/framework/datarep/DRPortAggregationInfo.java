package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Vector;

public class DRPortAggregationInfo extends DRItemInfo {
  private int m_trunkId;
  private String m_trunkNumber;
  private Vector m_ports;
  private DRLinkInfo m_link;

  /////////////////////////////
  // initalize static variables

  private static final String s_portAggDescr;

  static {
    ResourceHandler resources =
        ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/framework/datarep/DRPortAggregationInfo");
    s_portAggDescr = resources.getString("description");
  }


  ////////////////
  // constructors

  public DRPortAggregationInfo(int trunkId, String trunkNumber) {
    // Negative ids collapse to -1 and a null number becomes "Unknown", so neither getter returns a
    // missing value.
    m_trunkId = -1;
    m_trunkNumber = "Unknown";
    if (trunkId > -1) {
      m_trunkId = trunkId;
    }
    if (trunkNumber != null) {
      m_trunkNumber = trunkNumber;
    }
  }


  /////////////////
  // public methods

  public void addPort(DRPortInfo port) {
    if (m_ports == null) {
      m_ports = new Vector();
    }
    // Duplicates are skipped by equals, and insertion order is kept.
    if (!m_ports.contains(port)) {
      m_ports.addElement(port);
    }
  }


  public DRPortInfo[] getPorts() {
    // Returns null, not an empty array, until a port has been added.
    if (m_ports == null) {
      return null;
    }

    return (DRPortInfo[])m_ports.toArray(new DRPortInfo[0]);
  }


  public void setLink(DRLinkInfo link) {
    m_link = link;
  }


  public DRLinkInfo getLink() {
    return m_link;
  }


  public int getTrunkId() {
    return m_trunkId;
  }


  public String getTrunkNumber() {
    return m_trunkNumber;
  }


  // DRItemInfo interface

  public String getDescription() {
    String descr = getTrunkIdentifier();

    return MessageFormat.format(s_portAggDescr, new String[] {descr});
  }


  // return the non-null id for this trunk. this id
  // is the trunk number if we have a trunk number,
  // otherwise we use the trunk id
  private String getTrunkIdentifier() {
    String descr = null;

    // A trunk number equal to "Unknown" counts as absent, so the id is shown instead, e.g. "-1"
    // when no valid id was given.
    if (m_trunkNumber == null || m_trunkNumber.equals("Unknown")) {
      descr = Integer.toString(m_trunkId);
    } else {
      descr = m_trunkNumber;
    }

    return descr;
  }


  public static String getDescriptionForTrunkNumber(String trunkNumber) {
    return MessageFormat.format(s_portAggDescr, new String[] {trunkNumber});
  }


  public Object clone() {
    // The ports vector is shared, so ports added to either copy show up in both. The link is not
    // carried over.
    DRPortAggregationInfo newPortAgg = new DRPortAggregationInfo(m_trunkId, m_trunkNumber);

    newPortAgg.m_ports = m_ports; // shallow cloning of port list

    return newPortAgg;
  }


  /////////////////////////
  // inner classes - begin
  //////////////////////////////////////////////////////////////////////////////
  public static class PortAggregationComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      DRPortAggregationInfo agg1 = (DRPortAggregationInfo)o1;
      DRPortAggregationInfo agg2 = (DRPortAggregationInfo)o2;
      Integer id1, id2;

      // try treating trunk identifiers as
      // integers. 'identifier' is either trunk number or trunk id.
      // if both the identifiers are integer, then sort by that
      // else, if either one is integer, then that one is smaller
      // else (neither is integer), then do String comparison
      try {
        id1 = new Integer(agg1.getTrunkIdentifier());
      } catch(NumberFormatException ex1) {
        id1 = null;
      }

      try {
        id2 = new Integer(agg2.getTrunkIdentifier());
      } catch(NumberFormatException ex1) {
        id2 = null;
      }

      // Numeric identifiers sort before any non-numeric one. Two numeric ones compare by value,
      // e.g. "9" before "10", while two non-numeric ones compare as strings.
      if (id1 != null && id2 != null) {
        return id1.compareTo(id2);
      } else {
        if (id1 == null) {
          if (id2 == null) {
            return agg1.getTrunkIdentifier().compareTo(agg2.getTrunkIdentifier());
          } else {
            return 1; // id1 is > id2
          }
        } else { // id1 != null && id2 == null
          return -1;
        }
      }
    }
  }
}
