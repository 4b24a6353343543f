package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkStates;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Counts unlinked ports per node and keeps running totals over all rows for the summary; reset()
 * clears the totals.
 */
public class PortsAvailableColumn extends NodeColumn {
    private int m_freePorts = 0;
    private int m_ports = 0;
    private int m_minSpeed = 0;

    public PortsAvailableColumn(Hashtable attributes) {
        super(attributes);
        // An empty minimumPortSpeed leaves the minimum at 0; a value that does not parse is logged
        // and also leaves 0.
        String minPortSpeed = getAttribute("minimumPortSpeed");
        if (minPortSpeed.length() > 0) {
            try {
                m_minSpeed = Integer.parseInt(minPortSpeed);
            } catch (NumberFormatException e) {
                Logger l = Logger.getLogger(this.getClass());
                if(l.isEnabledFor(Level.ERROR)) {
                    l.log(
                        Level.ERROR,
                        "Failed to get min speed from "+minPortSpeed,
                        e
                    );
                }
            }
        }
    }

    /**
     * Copies the running totals and the minimum speed, so a clone starts from the current totals.
     */
    public PortsAvailableColumn(PortsAvailableColumn col) {
        super(col.getAttributes());
        m_ports = col.m_ports;
        m_freePorts = col.m_freePorts;
        m_minSpeed = col.m_minSpeed;
    }

    /**
     * Get name of this column
     * @return name of this column
     */
    public String getName() {
        return getString("IDS_Ports_Available");
    }

  /**
   * Get summary element
   * @param document XML doc
   * @return summary element
   */
  public Element getSummary(Document document) {
    // Two VALUEs in fixed order, total ports first and free ports last; getSummaryValue reads them
    // back by first and last child, so the order must not change.
    Element e = document.createElement("CELL");
    Element val = document.createElement("VALUE");
    DRTools.setText(val, String.valueOf(m_ports));
    e.appendChild(val);
    val = document.createElement("VALUE");
    DRTools.setText(val, String.valueOf(m_freePorts));
    e.appendChild(val);
    return e;
  }

    /**
     * Get string for CSV summary
     * @param cell cell to get summary for
     * @return string for CSV summary
     */
    public String getCSVSummary(Element cell) {
        return getSummaryValue(cell);
    }

    /**
     * Get string for HTML summary
     * @param cell cell to get summary for
     * @return string for HTML summary
     */
    public String getHTMLSummary(Element cell) {
        return getSummaryValue(cell);
    }

    /**
     * Get string for text summary
     * @param cell cell to get summary for
     * @return string for text summary
     */
    public String getTextSummary(Element cell) {
        return getSummaryValue(cell);
    }

    /**
     * Get summary string
     * @param cell cell to get summary for
     * @return string summary
     */
    private String getSummaryValue(Element cell) {
        Node portsNode = cell.getFirstChild();
        Node freeNode = cell.getLastChild();

        // If parsing fails, the error is logged and any count not yet parsed stays 0.
        int free = 0;
        int ports = 0;
        try {
          free = Integer.parseInt(DRTools.getText(freeNode));
          ports = Integer.parseInt(DRTools.getText(portsNode));
        }
        catch (Exception e) {
            Logger l = Logger.getLogger(this.getClass());
            if(l.isEnabledFor(Level.ERROR)) {
                l.log(
                    Level.ERROR,
                    "Failure parsing ints from "+freeNode+" "+portsNode,
                    e
                );
            }
        }
        // Free share in percent, e.g. 12 free of 48 ports gives 25.0.
        double perc = (ports == 0) ? 0.0 : (free*100.0)/ports;
        // Format arguments: {0} is the free count, {1} the percentage.
        Object args[] = {new Integer(free), new Double(perc)};
        String r;
        // A minimum speed of 0 selects the text with a percentage; any other minimum selects the
        // text without it.
        if(m_minSpeed==0){
          r=getString("IDS_PortsAvailableSummary");
        }
        else{
          r=getString("IDS_PortsAvailableSummaryNoPercentage");
        }
        return MessageFormat.format(r, args);
    }
    /**
     * Get XML fragment for given column
     * Returned element doesn't has to be added to given document
     * @param node value to get XML for
     * @param document XML doc
     * @return array of XML elements
     */
    public Element[] getNodeValue(DRNodeInfo node, Document document) {
        // A port is free when its link state is 0; null entries in the port list are skipped.
        int freePorts = 0;
        int portCount = 0;
        Vector ports = DRTools.getPortsOnNode((DRNodeID)node.getId());
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DTDeviceTypesInterface dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
        // The device type is looked up by the sysObjectID of the node to get its fastest port
        // speed.
        int maxSpeed = dt.getDeviceType(node.getSysObjectID()).getMaxPortSpeed();
        // ports only count as free on devices faster than the minimum speed
        if (maxSpeed > m_minSpeed){
          for(int i=0; i<ports.size(); i++){
            DRPortInfo pi = (DRPortInfo)ports.elementAt(i);
            if (pi != null && pi.getLinkState() == DRLinkStates.ABSENT) {
                freePorts++;
            }
          }
        }
        else{
          // A device at or below the minimum speed reports 0 free, but its ports still count
          // toward the total.
          freePorts = 0;
        }
        portCount = ports.size();

        // 0 free with no ports at all shows IDS_Unknown; 0 free out of some ports shows "0".
        String s = ((freePorts == 0) && (portCount == 0)) ? getString("IDS_Unknown") : Integer.toString(freePorts);
        // Totals grow on every call, so each node must be rendered only once between resets.
        m_freePorts += freePorts;
        m_ports += portCount;
        Element val = document.createElement("VALUE");
        DRTools.setText(val, s);
        return new Element[] {val};
    }

    /**
     * Clone this column
     *
     * @return clone of this column
     */
    public Object clone() {
        return (Object)new PortsAvailableColumn(this);
    }

    /**
     * Reset this column
     */
    public void reset() {
        // The minimum speed is kept; only the totals start again from 0.
        m_freePorts = 0;
        m_ports = 0;
    }
}
