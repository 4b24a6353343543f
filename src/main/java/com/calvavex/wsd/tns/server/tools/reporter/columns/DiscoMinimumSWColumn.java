/*
 * Discovery column listing the distinct minimum supported software versions recorded for a
 * device's units, joined with commas, or NA when there is no data.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiscoMinimumSWColumn extends DiscoColumn {
	
	public DiscoMinimumSWColumn(Hashtable attributes) {
		super(attributes);
	}

	public DiscoMinimumSWColumn(DiscoMinimumSWColumn col) {
		super(col.getAttributes());
	}

	public String getName() {
		return getString("IDS_Minimum_Supported_Software_Version");
	}

	public Element[] getDiscoValue(ULDevInfo dev, Document document) {
		Element val = document.createElement("VALUE");
		if (dev.getSupportedVersions() == null || dev.getSupportedVersions().size() == 0
			|| dev.getUnits() == null || dev.getUnits().size() == 0) {
			DRTools.setText(val, getString("IDS_NA"));
		}
		else {
			// Works on clones so the device's lists stay intact; versions is indexed alongside
			// units and must hold at least as many entries.
			Vector versions = (Vector)dev.getSupportedVersions().clone();
			Vector units = (Vector)dev.getUnits().clone();
			StringBuffer sb = new StringBuffer();
			while (units.size() > 0) {
				DRUnitInfo unit = (DRUnitInfo)units.get(0);
				String sw = unit.getAgentVersion();
				String supp = (String)versions.get(0);
				// The backward walk removes each later unit whose supported version or agent
				// version equals the head's, with nulls matching nulls, so both lists shrink in
				// step.
				for (int i = units.size() - 1; i >= 1; i--) {
					String cSupp = (String)versions.get(i);
					String cSw = ((DRUnitInfo)units.get(i)).getAgentVersion();
					if (supp == cSupp || (supp != null && supp.equals(cSupp)) || sw == cSw || (sw != null && sw.equals(cSw))) {
						versions.remove(i);
						units.remove(i);
					}
				}
				// Example: supported versions 1.0, 1.0, 2.0 with agent versions 5, 6, 7 print 1.0,
				// 2.0; a shared agent version also removes an entry whose supported version
				// differs.
				if (supp != null) {
					if (sb.length() > 0) sb.append(", ");
					sb.append(supp);
				}
				versions.remove(0);
				units.remove(0);
			}
			DRTools.setText(val, sb.length() == 0 ? getString("IDS_NA") : sb.toString());
		}
		return new Element[] { val };
	}

	public Object clone() {
		return new DiscoMinimumSWColumn(this);
	}
	
	public void reset() { }
}
