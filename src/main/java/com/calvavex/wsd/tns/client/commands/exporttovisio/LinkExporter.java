package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.BoundRect;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GBTConnVPN;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The class <code>LinkExporter</code> creates XML data from a given
 * GConnLink object and writes the XML data to an output stream.
 */
public class LinkExporter
{
	private static Logger s_logger = Logger.getLogger(LinkExporter.class.getName());
	private static ResourceHandler s_rb = ResourceHandler.getResourceHandler(LinkExporter.class.getName());

	/**
	 * Parsed from resources when the class loads. A missing or non-numeric value makes class
	 * initialization fail.
	 */
	public static final int NUM_LINK_SYMBOLS = Integer.parseInt(s_rb.getString("IDS_XML_NumberOfLinkSymbols"));
	public static final double LINK_SYMBOLS_START_POSITION =
		Double.parseDouble(s_rb.getString("IDS_CONSTANT_LINK_SYMBOLS_START_POSITION"));
	public static final double LINK_SYMBOL_POSITION_INCREMENT =
		Double.parseDouble(s_rb.getString("IDS_CONSTANT_LINK_SYMBOL_POSITION_INCREMENT"));
	public static final double PORT_TEXT_START_POSITION =
		Double.parseDouble(s_rb.getString("IDS_CONSTANT_PORT_TEXT_START_POSITION"));
	public static final int LINK_PATTERN = Integer.parseInt(s_rb.getString("IDS_CONSTANT_LINE_PATTERN"));
	public static final int UNVERIFIED_LINK_PATTERN =
		Integer.parseInt(s_rb.getString("IDS_CONSTANT_DOTTED_LINE_PATTERN"));
	public static final int VPN_PATTERN = Integer.parseInt(s_rb.getString("IDS_CONSTANT_DOT_DASHED_LINE_PATTERN"));

	/**
	 * Any linkEnd other than END1 is treated as the second end.
	 */
	private static final int END1 = 1;
	private static final int END2 = 2;

	private int m_linkIDIndex = 1;
	private String m_linkInstanceEndSection = null;
	private String m_linkInstanceStartSection = null;

	/**
	 * this is used to set the link id so that the visio file created has a unique id against each
	 * id on this file. 
	 * @param masterIDIndex the next link id to hand out
	 */
	public void setLinkID(int masterIDIndex)
	{
		m_linkIDIndex = masterIDIndex;
	}

	/**
	 * @return the next link id which has not been used yet.
	 */
	protected int getNextLinkIDAvailable()
	{
		// Post-increment: after setLinkID(100), the first call returns 100 and the next returns
		// 101.
		return m_linkIDIndex++;
	}

	/**
	* This method creates XML data from the information contained in the GConnLink object
	* and writes it to the instances stream.
	* @param currentLink link to be added to the Visio file.
	* @return always true
	*/
	public boolean createXMLData(GConnLink currentLink, ExportToVisioOptions options,
		OutputStream instances, OutputStream masters, int linkEnd)
		throws IOException
	{
		boolean exportLinkResult = true;
		boolean seenALinkSymbol = false;

		if (m_linkInstanceStartSection == null)
			m_linkInstanceStartSection = s_rb.getString("IDS_XML_LinkInstanceStartSection");
		if (m_linkInstanceEndSection == null)
			m_linkInstanceEndSection = s_rb.getString("IDS_XML_LinkInstanceEndSection");

		// work out the position of the link ends
		GNode n1 = currentLink.getNode1();
		GNode n2 = currentLink.getNode2();

		DRItemID itemID1 = n1.getDatabaseItemID();
		DRItemID itemID2 = n2.getDatabaseItemID();

		// A link with an end lacking a database item ID writes nothing and still returns true.
		if (itemID1 == null  ||  itemID2 == null)
			return exportLinkResult;

		Integer end1ID = NodeExporter.getShapeID(n1);
		Integer end2ID = NodeExporter.getShapeID(n2);

		// set the port number label start position
		BoundRect rect = (linkEnd == END1) ? n1.getBoundRect() : n2.getBoundRect();
		float w = rect.width();
		float h = rect.height();
		// Half the scaled diagonal of that end's node. For w=30 and h=40 the diagonal is 50, so
		// the radius is 25 * SCALE_FACTOR.
		double radius =  (Math.sqrt((w * w) + (h * h)) * NodeExporter.SCALE_FACTOR) / 2;
		double linkPortTextPosition = radius + PORT_TEXT_START_POSITION;
		double linkSymbolPosition = radius + LINK_SYMBOLS_START_POSITION;

		// Without port numbers, symbols start one increment past the node instead of at the symbol
		// start offset.
		if( !options.showPortNumbers() )
			linkSymbolPosition = radius + LINK_SYMBOL_POSITION_INCREMENT;

		// Link IDs come from this exporter's counter. Symbol shapes below use the node sub-shape
		// counter instead.
		Integer shapeID = new Integer(getNextLinkIDAvailable());

		double linkThickness = ( currentLink.getLineWidth() * NodeExporter.SCALE_FACTOR);

		// the second end and non-elected overlapping vpn links are drawn fully transparent
		double linkTransparency = ( linkEnd == END1 ) ? 0.0 : 1.0;

		String label = "";

		String[] args = 
			{
			new String(shapeID.toString()),
			new Double(linkThickness).toString(),
			null, null, null, null, null, null };

		if( currentLink instanceof GConnP2P )
		{
			GConnP2P p2p = (GConnP2P)currentLink;

			if( p2p.isOverlapping() && (p2p instanceof GBTConnVPN) )
			{
				GBTConnVPN vpn = (GBTConnVPN)p2p;
				if( vpn.isElectedOverlappingVPN() == false )
				{
					linkTransparency = 1.0;
				}
			}

			// Overlapping links never get a port label.
			if( options.showPortNumbers() && p2p.isOverlapping() == false )
			{
				if( linkEnd == END1 )
				{
					GConnInterface interface1 = p2p.getIf1();
					if( interface1 != null )
					{
						label = interface1.getVisioLabel();
					}
				}
				else
				{
					GConnInterface interface2 = p2p.getIf2();
					if( interface2 != null )
					{
						label = interface2.getVisioLabel();
					}
				}

				// offset the label by the number of comma separated parts
				if( label.length() > 0 )
				{
					StringTokenizer tok = new StringTokenizer( label, "," );

					int labelCount = tok.countTokens();
					if( labelCount > 1 )
					{
						// Integer division: 2 or 3 parts shift the label by one increment, 4 or 5
						// by two. StringTokenizer skips empty parts, so "a,,b" counts as 2.
						linkPortTextPosition += (labelCount/2) * LINK_SYMBOL_POSITION_INCREMENT;
					}
				}
			}
		}

		args[2] = label;
		// The exported end comes first and the far end second, so the two ends of a link swap
		// these IDs.
		args[3] = ( linkEnd == END1 ) ? end1ID.toString() : end2ID.toString();
		args[4] = ( linkEnd == END1 ) ? end2ID.toString() : end1ID.toString();
		args[5] = new Double(linkPortTextPosition).toString();
		args[6] = new Double(linkTransparency).toString();

		DRItemID linkID = currentLink.getDatabaseItemID();
		// item type 9 is drawn with the vpn pattern
		if( linkID != null  &&  linkID.getType() == 9 )
			args[7] = new Integer(VPN_PATTERN).toString();
		else if( (currentLink instanceof GBTConnP2P) && ((GBTConnP2P)currentLink).isUserAdded() )
			args[7] = new Integer(UNVERIFIED_LINK_PATTERN).toString();
		else
			args[7] = new Integer(LINK_PATTERN).toString();

		StringBuffer linkTemplateNode = new StringBuffer();

		String linkInstanceNode = MessageFormat.format(m_linkInstanceStartSection, args);

		linkTemplateNode.append(linkInstanceNode);

		// add the link symbols to the visio file
		if (options.showLinkSymbols() && currentLink instanceof GConnP2P
			&& !(currentLink.isOverlapping()))
		{
			LinkSymbolExporter linkSymbolExporter = null;

			// Link symbols instance Xml data
			String linkSymbolStartXML = s_rb.getString("IDS_XML_SymbolLinkInstanceStartSection");
			String linkSymbolEndXML = s_rb.getString("IDS_XML_SymbolLinkInstanceEndSection");

			// now export all the link symbols
			for (int linkSymbolIndex = 1; (linkSymbolIndex <= NUM_LINK_SYMBOLS); linkSymbolIndex++)
			{
				linkSymbolExporter = LinkSymbolExporter.getLinkSymbolExporter(linkSymbolIndex);
				if (linkSymbolExporter != null
					&& linkSymbolExporter.isLinkSymbolPresent(currentLink, linkEnd))
				{
					String linkSymbolInstance = linkSymbolExporter.createXMLData(currentLink, linkEnd);

					// The start section is written once, before the first symbol present. The end
					// section is written only if one was.
					if (seenALinkSymbol == false)
					{
						seenALinkSymbol = true;
						linkTemplateNode.append(linkSymbolStartXML);
					}

					args = new String[2];
					shapeID = new Integer(NodeExporter.getNextSubShapeIDAvailable());
					args[0] = new String(shapeID.toString());
					// Each symbol sits one increment further out, so the first lands at the start
					// position plus one increment.
					linkSymbolPosition += LINK_SYMBOL_POSITION_INCREMENT;
					Double newLinkSymbolPosition = new Double(linkSymbolPosition);
					args[1] = new String(newLinkSymbolPosition.toString());

					// The subclass returns a pattern expecting {0} for the shape ID and {1} for
					// the position.
					String linkSymbolInstanceNode = MessageFormat.format(linkSymbolInstance, args);

					linkTemplateNode.append(linkSymbolInstanceNode);
				}
			}

			if (seenALinkSymbol)
			{
				linkTemplateNode.append(linkSymbolEndXML);
			}
		}

		linkTemplateNode.append(m_linkInstanceEndSection);

		if (s_logger.isEnabledFor(Level.DEBUG))
			linkTemplateNode.insert(linkTemplateNode.indexOf(">") + 1, "<!-- Link instance -->");

		instances.write(linkTemplateNode.toString().getBytes());
		return (exportLinkResult);
	}
}
