/*
 * Discovery column listing the unit numbers of a device's units in list order, separated by
 * commas, or NA when there are none.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiscoUnitsColumn extends DiscoColumn {
	
    public DiscoUnitsColumn(Hashtable attributes) {
    	super(attributes);
    }
    
	public DiscoUnitsColumn(DiscoUnitsColumn col) {
		super(col.getAttributes());
	}

	public String getName() {
		return getString("IDS_Units");
	}

	public Element[] getDiscoValue(ULDevInfo dev, Document document) {
		Element val = document.createElement("VALUE");
		StringBuffer sb = new StringBuffer();
		Vector units = dev.getUnits();
		if (units != null && units.size() > 0) {
			// The first number is appended before the loop so no separator leads; for example,
			// units numbered 1, 3 and 4 give 1, 3, 4.
			sb.append(((DRUnitInfo)units.get(0)).getUnitNum());
			for (int i = 1; i < units.size(); i++) {
				sb.append(", ");
				sb.append(((DRUnitInfo)units.get(i)).getUnitNum());
			}
		}
		if (sb.length() == 0) sb.append(getString("IDS_NA"));
		DRTools.setText(val, sb.toString());
		return new Element[] { val };
	}

	public Object clone() {
		return new DiscoUnitsColumn(this);
	}
	
	public void reset() { }
}
