package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.GBTCloud;
import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GNode;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * This class encapsulates the creation of Visio AggregatedLinkSymbol shape.
 */
public class AggrLinkSymExporter extends LinkSymbolExporter {
	
	/**
	 * Cached on first use by createXMLData; the same template string is then returned for every
	 * link and every end.
	 */
	String m_linkSymbolInstanceSection = null;
	private final int END1               = 1;
	private final int END2               = 2;
	/**
	 * Bit tested against the map's symbol display mask; 4 is the third bit, e.g. mask 5 & 4 = 4
	 * shows trunking symbols, mask 3 & 4 = 0 hides them.
	 */
	private final int TRUNKING_SYMBOLS   = 4;

	/**
	 * Returns the XML template for an Aggregated Link Symbol.
	 * 
	 * @param currentLink Current link
	 * @param linkEnd link end
	 * @return XML template for the link symbol
	 */
	String createXMLData(GConnLink currentLink, int linkEnd) {
		// The resource lookup runs only once per exporter instance.
		if (m_linkSymbolInstanceSection == null) {
			ResourceHandler properties = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.commands.exporttovisio.LinkExporter");
			m_linkSymbolInstanceSection = properties.getString("IDS_XML_AggregatedLinkSymbolInstance");
		}
		return m_linkSymbolInstanceSection;	
	}
	
	/**
	 * Determines whether the AggregatedLinkSymbol shape is to be added to the link.
	 * The symbol is added only for trunk links when trunking symbols are switched on,
	 * and only if the given link end is on a node and not on the cloud.
	 */
	boolean isLinkSymbolPresent(GConnLink currentLink, int linkEnd) {
		boolean linkSymbolIsPresent = false;
		int currMapOptionSwitchedOn = GBTConnP2P.getSymbolDisplayMask();
		currMapOptionSwitchedOn = currMapOptionSwitchedOn & TRUNKING_SYMBOLS;
		if (currMapOptionSwitchedOn != 0) {
			if (currentLink.isTrunk()) {
				GNode node = null;
				if (linkEnd == END1) {
					node = currentLink.getNode1();
				} else if (linkEnd == END2) {
					node = currentLink.getNode2();
				}
				// A cloud end gets no trunking symbol; any other node end of a trunk link does.
				if (node instanceof GBTCloud) {
					linkSymbolIsPresent = false;
				} else {
					linkSymbolIsPresent = true;
				}
			}
		}
		
		return linkSymbolIsPresent;
	}
}
