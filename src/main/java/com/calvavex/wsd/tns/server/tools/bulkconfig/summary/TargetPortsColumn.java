package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.columns.StdColumn;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A column that displays a list of target ports.
 */
public class TargetPortsColumn
    extends StdColumn
{

	/** 
	 * Create an instance of this column.
	 * @param attributes The attributes for this column.  
	 *
	 */
	public TargetPortsColumn(Hashtable attributes)
	{
		super(attributes);
	}

	/** 
	 * Create a clone of this column.
	 * @param col The column to clone.  
	 *
	 */
	public TargetPortsColumn(TargetPortsColumn col)
	{
		super(col.getAttributes());
	}


	/** 
	 * Get the cell data for this tile column.
	 * @param obj The DeviceEntry, returned from DeviceList.getTileData().
	 * @param document The XML document used to hold this tile.
	 * @return The XML element containing the data for this cell.
	 *
	 */
	public Element getCell(Object obj, Document document)
	{
		// obj must be a DeviceEntry; anything else throws ClassCastException.
		DeviceEntry featureEntry = (DeviceEntry) obj;
		DRNodeID node = featureEntry.getNodeID();
		ConfigurationSummary summary = featureEntry.getSummary();

		Element cell = document.createElement("CELL");

		DRPortInfo[] portInfos = summary.getSelectedPorts(node);
		// A null or empty port selection returns an empty CELL element rather than null, so
		// callers always receive an element.
		if ((portInfos == null) || (portInfos.length == 0))
		{
			return cell;
		}

		String[] unitStrings = ConfigurationSummary.getPortsFormattedStrings(portInfos);
		// Each formatted string becomes one VALUE child, in the order returned.
		for (int i=0;  i < unitStrings.length;  i++)
		{
			Element val = document.createElement("VALUE");
			DRTools.setText(val, unitStrings[i]);
			cell.appendChild(val);
		}

		return cell;
	}

	/** 
	 * Reset this column.
	 */
	public void reset()
	{
	}

	/** Create a clone of this column.
	 * @see java.lang.Object#clone()
	 *
	 * @return The clone of this column.  
	 *
	 */
	public Object clone()
	{
		// Cloning goes through the copy constructor rather than Object.clone, so the new column is
		// built from this column's attributes.
		return new TargetPortsColumn(this);
	}
}
