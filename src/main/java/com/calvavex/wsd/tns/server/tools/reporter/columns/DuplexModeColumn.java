/*
 * Port column that shows each port's duplex mode as text, one VALUE element per port. A single
 * port list is converted directly. Two lists are merged position by position. getStrings supplies
 * the text in both cases and turns an empty list into one Unknown entry.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Class for the Duplex Mode Column.
  * This column displays the duplex mode of each port.
  */
public class DuplexModeColumn extends PortColumn {

	public DuplexModeColumn(Hashtable attributes) {
		super(attributes);
	}
          
	public DuplexModeColumn(DuplexModeColumn col) {
		super(col.getAttributes());
	}
	
	public String getName() {
		return getString("IDS_Duplex_Mode");
	}

	public Element[] getPortValue(DRPortInfo[] ports, Document document, DRMapItemID mid) {
		String[] ret = getStrings(ports);
		Element[] vals = new Element[ret.length];
		for (int i = 0; i < ret.length; i++) {
			vals[i] = document.createElement("VALUE");
			DRTools.setText(vals[i], ret[i]);
		}
		return vals;
	}
	
    public Element[] getPortValue(DRPortInfo[] ports1, DRPortInfo[] ports2, Document document) {
        String bigarr[], weearr[];
        String[] ret1 = getStrings(ports1);
        String[] ret2 = getStrings(ports2);
        // The longer list sets the output length; positions past the end of the shorter list copy
        // the longer list's text.
        if (ret1.length < ret2.length) {
            bigarr = ret2;
            weearr = ret1;
        }
        else {
            bigarr = ret1;
            weearr = ret2;
        }
        
        Element[] vals = new Element[bigarr.length];
        for (int i = 0; i < bigarr.length; i++) {
            String s;
            if (i >= weearr.length) {
                s = bigarr[i];
            }
            else if (bigarr[i].equals(weearr[i])) {
                s = bigarr[i];
            }
            else if (bigarr[i].equals(getString("IDS_Unknown"))) {
                s = weearr[i];
            }
            else if (weearr[i].equals(getString("IDS_Unknown"))) {
                s = bigarr[i];
            }
            else {
                s = new StringBuffer().append(ret1[i]).append("/").append(ret2[i]).toString();
            }
            vals[i] = document.createElement("VALUE");
            DRTools.setText(vals[i], s);
        }
        return vals;
    }

	private String[] getStrings(DRPortInfo[] ports) {
		String[] ret;
		// An empty array still yields one Unknown entry, so both the merge and the cell get at
		// least one value.
		if (ports.length != 0) {
			ret = new String[ports.length];
			for (int i = 0; i < ports.length; i++) {
			    ret[i] = DRTools.duplexToString(ports[i].getDuplexMode());
			}
		}
		else {
			ret = new String[1];
            ret[0] = getString("IDS_Unknown");
        }
		return ret;
	}

	public Object clone() {
		return new DuplexModeColumn(this);
	}
	
	public void reset() { }
}
