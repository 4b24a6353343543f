/*
 * Base class for columns that show one property of a single node. getCell resolves the row object
 * to a DRNodeInfo, and the subclass's getNodeValue supplies the VALUE elements, which are appended
 * to one CELL. A row that cannot be resolved to a node leaves the CELL empty.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class NodeColumn extends StdColumn
{
	public NodeColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public int getType()
	{
		return 100;
	}

	public Element getCell(Object obj, Document doc)
	{
		Element cell = doc.createElement("CELL");
		Element[] vals = null;
		
		// A bare node is used directly only when the connection setting is -1; otherwise the node
		// row is tested against the later branches.
		if(getConnection() == -1 && obj instanceof DRNodeInfo)
		{
			vals = getNodeValue((DRNodeInfo)obj, doc);
		}
		else if(obj instanceof NodeContainerInterface)
		{
			vals = getNodeValue(((NodeContainerInterface)obj).getNodeInfo(), doc);
		}
		else if(obj instanceof DRLinkInfo)
		{
			DRMapItemID id;
			// Connection 1 picks the first end; any other value, including -1, picks the second
			// end. That end's map item is then looked up in the database and used only if it is a
			// node.
			if(getConnection() == 1)
				id = ((DRLinkInfo)obj).getConnection1().getMapItemID();
			else
				id = ((DRLinkInfo)obj).getConnection2().getMapItemID();
			DRMapItemInfo mi = DRTools.getDb().getMapItem(id);
			if(mi instanceof DRNodeInfo)
			{
				vals = getNodeValue((DRNodeInfo)mi, doc);
			}
		}
		else if(obj instanceof DeviceAndPorts)
		{
			DeviceAndPorts dap = (DeviceAndPorts)obj;
			if(dap.m_device instanceof DRNodeInfo)
			{
				vals = getNodeValue((DRNodeInfo)dap.m_device, doc);
			}
		}
		
		if(vals != null)
		{
			for(int i=0;i<vals.length;i++)
				cell.appendChild(vals[i]);
			
			return cell;
		}
		
		return cell;
	}
	
	public abstract Element[] getNodeValue(DRNodeInfo info, Document doc);
}
