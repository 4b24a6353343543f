/*
 * Counts, per node, the ports whose link state is PRESENT, and keeps running totals of used and
 * total ports across every node it is asked about. getNodeValue adds to the two counters on each
 * call, getSummary writes them out as a CELL, and the CSV, HTML and text summaries all read that
 * cell back through getSummaryValue to print the used count with its percentage. The counters live
 * on the instance, so reset must be called to start a fresh tally, and clone carries the current
 * totals over to the copy.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkStates;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UsedPortsColumn extends NodeColumn {

    private static Logger s_logger = Logger.getLogger(UsedPortsColumn.class.getName());

    /**
     * Running totals across all getNodeValue calls since construction or the last reset.
     */
    private int m_usedPorts = 0;
    private int m_ports = 0;


    /**
     * Constructor for UsedPortsColumn.
     */
    public UsedPortsColumn(Hashtable attributes) {
        super(attributes);
    }

    public UsedPortsColumn(UsedPortsColumn col) {
        super(col.getAttributes());
        // The copy starts with the source's totals rather than with zero.
        m_ports = col.m_ports;
        m_usedPorts = col.m_usedPorts;
    }

    public String getName() {
        return getString("IDS_Used_Ports");
    }

    /*
     * @see TableColumn#getSummary()
     */
    public Element getSummary(Document document) {
        // The two VALUE children must stay in this order, total first and used second, because
        // getSummaryValue reads the first child as the total and the last child as the used count.
        Element e = document.createElement("CELL");

        // total ports
        // used ports
        Element val = document.createElement("VALUE");
        DRTools.setText(val, String.valueOf(m_ports));
        e.appendChild(val);

        val = document.createElement("VALUE");
        DRTools.setText(val, String.valueOf(m_usedPorts));
        e.appendChild(val);

        return e;
    }

    public String getCSVSummary(Element cell) {
        return getSummaryValue(cell);
    }

    public String getHTMLSummary(Element cell) {
        return getSummaryValue(cell);
    }

    // the element passed in represents the summary cell
    public String getTextSummary(Element cell) {
        return getSummaryValue(cell);
    }

    public String getSummaryValue(Element cell) {
        Node portsNode = cell.getFirstChild();
        Node usedNode = cell.getLastChild();
        int used = 0;
        int ports = 0;

        // If parsing fails, whatever was not yet parsed stays 0. Used is parsed first, so a bad
        // total leaves used set but makes the percentage fall to 0.
        try {
            used = Integer.parseInt(DRTools.getText(usedNode));
            ports = Integer.parseInt(DRTools.getText(portsNode));
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Failure parsing summary", e);
            }
        }

        // A zero total gives 0 percent instead of dividing by zero; for example, 3 used of 12
        // ports gives 25.0.
        double perc = ports == 0 ? 0d : ((double) used * 100d) / (double) ports;

        Object[] args = new Object[2];
        args[0] = new Integer(used);
        args[1] = new Double(perc);

        String r = getString("IDS_UsedPortsSummary");

        return MessageFormat.format(r, args);
    }

    public Element[] getNodeValue(DRNodeInfo node, Document document) {
        int usedPorts = 0;
        int portCount = 0;
        Vector ports = DRTools.getPortsOnNode((DRNodeID) node.getId());
        // Null entries count toward the total through ports.size() but are never counted as used.
        for (int i = 0; i < ports.size(); i++) {
            DRPortInfo pi = (DRPortInfo) ports.elementAt(i);
            if (pi != null) {
                if (pi.getLinkState() == DRLinkStates.PRESENT)
                    usedPorts++;
            }
        }
        portCount = ports.size();
        String s;
        // Only a node with neither used ports nor any ports at all shows the unknown text; a node
        // that has ports but none present shows "0".
        if (usedPorts != 0 || portCount != 0)
            s = Integer.toString(usedPorts);
        else
            s = getString("IDS_Unknown");
        // The totals grow on every call, so the same node passed twice is counted twice.
        m_usedPorts += usedPorts;
        m_ports += portCount;
        Element val = document.createElement("VALUE");
        DRTools.setText(val, s);
        return new Element[]{val};
    }

    /*
    * @see Cloneable#clone()
    */
    public Object clone() {
        return new UsedPortsColumn(this);
    }

    /*
     * @see StdColumn#reset()
     */
    public void reset() {
        m_usedPorts = 0;
        m_ports = 0;
    }
}
