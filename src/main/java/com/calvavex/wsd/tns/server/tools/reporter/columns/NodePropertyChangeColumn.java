/*
 * Renders the property differences of a node or link change as VALUE elements in one CELL, showing
 * the old side when the column state is 0 and the new side otherwise. For nodes it lists device
 * type, sysDescr, sysName and each changed unit. For links it summarises duplex, speed, resilience
 * and trunking from both ends' ports through PortChangeHelper. Only flagged properties get a
 * VALUE, always in a fixed order, so the old and new columns list the same properties in the same
 * sequence.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpeed;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;
import com.calvavex.wsd.tns.server.tools.merge.MGLinkMergeInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGLinkPropertyChange;
import com.calvavex.wsd.tns.server.tools.merge.MGNodePropertyChange;
import com.calvavex.wsd.tns.server.tools.merge.PortChangeHelper;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NodePropertyChangeColumn extends StdColumn
{
	public NodePropertyChangeColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	public NodePropertyChangeColumn(NodePropertyChangeColumn col)
	{
		super(col.getAttributes());
	}	

	public Element getCell(Object item, Document doc)
	{
		Element cell = doc.createElement("CELL");
		Element[] vals;
		
		if(item instanceof MGNodePropertyChange)
			vals = getNodeChangeValue((MGNodePropertyChange)item, doc);
		else if(item instanceof MGLinkPropertyChange)
			vals = getLinkChangeValue((MGLinkPropertyChange)item, doc);
		else
			vals = null;
			
		if(vals != null)
		{
			for(int i=0;i<vals.length;i++)
				cell.appendChild(vals[i]);
			
			return cell;
		}
		
		return cell;
	}
	
	public void reset() {}
	
	/**
	 * Adds one VALUE for each flagged node property, then one for each unit change. units is the
	 * chosen side's unit array and otherUnits is the opposite side's, which is used when a unit
	 * exists on only one side.
	 */
	private Element[] getNodeChangeValue(MGNodePropertyChange change, Document doc)
	{
		int state = getState();
		DRNodeInfo node;
		DRUnitInfo[] units;
		DRUnitInfo[] otherUnits;
		
		if(state == 0)
		{
			node = change.getOldNode();
			units = change.getOldUnits();
			otherUnits = change.getNewUnits();
		}
		else
		{
			node = change.getNewNode();
			units = change.getNewUnits();
			otherUnits = change.getOldUnits();
		}
			
		ArrayList vals = new ArrayList();
		
		// 4: device type, 1: sysDescr, 2: sysName
		if(change.hasChanged(4))
		{
			vals.add(getNodeChange(node, 4, doc));
		}
		
		if(change.hasChanged(1))
		{
			vals.add(getNodeChange(node, 1, doc));
		}
		
		if(change.hasChanged(2))
		{
			vals.add(getNodeChange(node, 2, doc));
		}
		
		Iterator i = change.getUnitChanges();
		while(i.hasNext())
		{
			// Each entry's value is a UnitChange that holds the unit's position in the old and new
			// unit arrays, with -1 on the side where the unit is absent.
			MGNodePropertyChange.UnitChange uc = (MGNodePropertyChange.UnitChange)((Map.Entry)i.next()).getValue();
			String cts;
			int index = state == 0 ? uc.m_oldIndex : uc.m_newIndex;
			
			// A unit that is missing on this side is named by the other side's unit index. For
			// example, a unit added at new position 2 shows in the old column as not present with
			// otherUnits[2].getIndex().
			if(index == -1)
			{
				int oppInd = (state == 0 ? uc.m_newIndex : uc.m_oldIndex);
				cts = MessageFormat.format(getString("IDS_Unit_not_present"), 
						new Object[] { otherUnits[oppInd].getIndex() });
			}
			else
			{
				cts = getUnitString(units[index]);
			}	
			
			Element val = doc.createElement("VALUE");
			DRTools.setText(val, cts);
			vals.add(val);
		}

		return (Element[])vals.toArray(new Element[vals.size()]);
	}
	
	private Element[] getLinkChangeValue(MGLinkPropertyChange change, Document doc)
	{	
		// Picks the old or new link by state; the helper is built from both ends' port arrays and
		// gives a per-property state.
		MGLinkMergeInfo link = getState() == 0 ? change.getOldLink() : change.getNewLink();
		
		PortChangeHelper helper = new PortChangeHelper(link.m_end[0].m_ports, link.m_end[1].m_ports);
		ArrayList vals = new ArrayList();
		
		// 2: duplex, 1: speed, 4: resilience, 8: trunking
		if(change.hasChanged(2))
		{
			vals.add(getLinkChange(helper, 2, doc));
		}
		
		if(change.hasChanged(1))
		{
			vals.add(getLinkChange(helper, 1, doc));
		}
		
		if(change.hasChanged(4))
		{
			vals.add(getLinkChange(helper, 4, doc));
		}
		
		if(change.hasChanged(8))
		{
			vals.add(getLinkChange(helper, 8, doc));
		}
		
		return (Element[])vals.toArray(new Element[vals.size()]);
	}
	
	public Object clone()
	{
		return new NodePropertyChangeColumn(this);
	}
	
	/**
	 * Formats one node property using the same codes tested in getNodeChangeValue. A missing
	 * management info or a missing field prints the unknown label, and an unlisted code gives an
	 * empty VALUE.
	 */
	private Element getNodeChange(DRNodeInfo node, int change, Document doc)
	{
		StringBuffer sb = new StringBuffer(24);
		
		switch(change)
		{
			case 4:
				sb.append(getString("IDS_Device_Type", new Object[] { getType(node) }));
				break;
			case 1:
				sb.append("sysDescr: ");
				if(node.getMgmtInfo() == null || node.getMgmtInfo().getSysDesc() == null)
					sb.append(getString("IDS_Unknown"));
				else
					sb.append(node.getMgmtInfo().getSysDesc());
				break;
			case 2:
				sb.append("sysName: ");
				if(node.getMgmtInfo() == null || node.getMgmtInfo().getSysName() == null)
					sb.append(getString("IDS_Unknown"));
				else
					sb.append(node.getMgmtInfo().getSysName());
				break;
		}
		
		Element val = doc.createElement("VALUE");
		DRTools.setText(val, sb.toString());
		return val;
	}
	
	/**
	 * Formats one link property as a label followed by a value; when the helper's state is a
	 * sentinel, only the label is written here.
	 */
	private Element getLinkChange(PortChangeHelper helper, int change, Document doc)
	{
		StringBuffer sb = new StringBuffer(24);
		// -98 means mixed, -99 means unknown
		long mode = helper.getState(change);
		
		switch(change)
		{
			case 1:
				sb.append(getString("IDS_SpeedCOL")).append(" ");
				if(mode != -98 && mode != -99)
					sb.append(DRPortSpeed.formatPortSpeed(mode));
				break;
			case 2:
				sb.append(getString("IDS_Duplex_modeCOL")).append(" ");
				if(mode != -98 && mode != -99)
					sb.append(DRTools.duplexToString((int)mode));
				break;
			case 4:
				sb.append(getString("IDS_ResilienceCOL")).append(" ");
				if(mode != -98 && mode != -99)
					sb.append(DRTools.resilienceToString((int)mode));
				break;
			case 8:	
				if(mode != -98 && mode != -99)
				{
					// For trunking, a non-negative state reads as enabled and a negative one reads
					// as not enabled, so this case needs no COL prefix.
					sb.append(getString(mode >= 0 ? "IDS_TrunkingEnabled" : "IDS_TrunkingNotEnabled"));
				}
				else
				{
					sb.append(getString("IDS_TrunkingCOL")).append(" ");
				}
				break;
		}
		
		// This runs after the switch so that every property gets the sentinel label appended. For
		// example, speed with state -98 becomes the speed label, a space and the mixed label.
		if(mode == -98)
			sb.append(getString("IDS_Mixed"));
		else if(mode == -99)
			sb.append(getString("IDS_Unknown"));
		
		Element val = doc.createElement("VALUE");
		DRTools.setText(val, sb.toString());
		return val;
	}
	
	private String getUnitString(DRUnitInfo unit)
	{
		// The MAC is added in parentheses only when present. The four arguments fill the
		// IDS_UnitInfo pattern in order: index, type, MAC suffix, and the agent version or
		// unknown.
		String mac = unit.getMacAddress() != null ? " (" + unit.getMacAddress().toString() + ')' : "";
		
		Object[] obj = new Object[] {
				unit.getIndex(),
				unit.getType(),
				mac,
				unit.getAgentVersion() != null ? unit.getAgentVersion() : getString("IDS_Unknown")
		};
		
		return MessageFormat.format(getString("IDS_UnitInfo"), obj);
	}
	
	private String getType(DRNodeInfo node)
	{
		// The device types component is fetched on each call and maps the node's sysObjectID to a
		// type name.
		DTDeviceTypesInterface dt = (DTDeviceTypesInterface)CFComponentFactory.getComponentFactory().getComponent(
				"com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
		return dt.getDeviceType(node.getSysObjectID()).getName(true);
	}
}
