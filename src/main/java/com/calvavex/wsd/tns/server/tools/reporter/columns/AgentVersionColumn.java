/*
 * Reports the agent version for a node as one VALUE element per unit that the data repository
 * lists on that node. It uses localized text for the column name and for the placeholder values.
 * Instances are built from column attributes, and clone passes the same attribute table to a new
 * instance.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AgentVersionColumn extends NodeColumn {
  /**
   * Constructor for use by ColumnTypes instance
   * @param attrs The attributes as given in ColumnTypes.xml
   */
  public AgentVersionColumn(Hashtable attrs) {
    super(attrs);
  }
  
  /**
   * Copy constructor
   * @param col An AgentVersionColumn instance
   */
  public AgentVersionColumn(AgentVersionColumn col) {
    super(col.getAttributes());
  }

  public String getName() {
    return getString("IDS_Agent_Version");
  }

  /**
   * Gets the value of this column
   */
  public Element[] getNodeValue(DRNodeInfo node, Document doc) {
    // A null or empty unit list yields a single N/A value, so the returned array is never empty.
    Vector units = DRTools.getDb().getUnitsOnNode((DRNodeID)node.getId());
    Element[] vals;
    String ver;
    
    if ((units == null) || (units.size() == 0)) {
      Element val = doc.createElement("VALUE");
      DRTools.setText(val,getString("IDS_NA"));
      vals = new Element[] {val};
    } else {
      vals = new Element[units.size()];
      for (int i = 0; i < units.size(); i++) {
        DRUnitInfo unit = DRTools.getDb().getUnit((DRUnitID)units.get(i));
        ver = unit.getAgentVersion();
        // Units without a recorded agent version show the localized unknown text rather than an
        // empty value.
        if (ver == null) {
          ver = getString("IDS_Unknown");
        }
        vals[i] = doc.createElement("VALUE");
        DRTools.setText(vals[i],ver);
      }
    }
    return vals;
  }

  public Object clone() {
    return new AgentVersionColumn(this);
  }

  public void reset() {}
}
