/*
 * Base class for change-report columns. For a node change row, getCell picks the old or new node
 * by the column's state and appends whatever VALUE elements the subclass's getChangeValue returns.
 * Any other row, or a null result, gives an empty CELL.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGNodeChange;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class NodeChangeColumn extends StdColumn
{
	public NodeChangeColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	public Element getCell(Object item, Document doc)
	{
		Element cell = doc.createElement("CELL");
		if(item instanceof MGNodeChange)
		{
			MGNodeChange c = (MGNodeChange)item;
			// state 0 shows the old node, otherwise the new one
			DRNodeInfo node = getState() == 0 ? c.getOldNode() : c.getNewNode();
			Element[] vals = getChangeValue(c, node, doc);
			if(vals != null)
			{
				for(int i=0;i<vals.length;i++)
					cell.appendChild(vals[i]);
				
				return cell;
			}
		}
		
		return cell;
	}
	
	public abstract Element[] getChangeValue(MGNodeChange c, DRNodeInfo node, Document doc);
}
