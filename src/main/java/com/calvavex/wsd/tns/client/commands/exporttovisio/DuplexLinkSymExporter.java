package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * This class encapsulates the creation of Visio duplex link symbol shape.
 */
public class DuplexLinkSymExporter extends LinkSymbolExporter {
	
	private final int FULL_DUPLEX_LINK = 1;
	private final int HALF_DUPLEX_LINK = 0;
	/**
	 * Holds the template chosen on the last call. isLinkSymbolPresent reports a symbol only for
	 * modes 0 and 1, the two modes mapped to a template here.
	 */
	private String m_linkSymbolInstanceSection = null;
	private final int END1             = 1;
	private final int END2             = 2;
	/**
	 * Bit 1 of the symbol display mask, separate from the trunking bit 4 used for aggregated
	 * links.
	 */
	private int DUPLEX_SYMBOLS         = 1;
	private ResourceHandler m_properties = null;

	/**
	 * Returns the XML template for duplex Link Symbol.
	 * The string is selected based on the duplex attribute of the interface.
	 * 
	 * @param currentLink Current link
	 * @param linkEnd link end
	 * @return XML template for the link symbol
	 */
	String createXMLData(GConnLink currentLink, int linkEnd) {
		
		// The link must be a GConnP2P, otherwise the cast throws ClassCastException.
		GConnP2P link = (GConnP2P) currentLink;
		int duplexMode1 = 0;
		int duplexMode2 = 0;
		GConnInterface interface1 = link.getIf1();
		GConnInterface interface2 = link.getIf2();
		
		// Fetched once and reused for every later link.
		if (m_properties == null) {
			m_properties = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.commands.exporttovisio.LinkExporter");
		}
		
		// Each end reads the duplex mode of its own interface: 0 is half, 1 is full.
		if (linkEnd == END1) {
			duplexMode1 = interface1.getDuplexMode();
			if (duplexMode1 == HALF_DUPLEX_LINK) {
				m_linkSymbolInstanceSection = m_properties.getString("IDS_XML_HalfDuplexLinkSymbolInstance");
			}
			else if (duplexMode1 == FULL_DUPLEX_LINK) {
				m_linkSymbolInstanceSection = m_properties.getString("IDS_XML_FullDuplexLinkSymbolInstance");
			}
		} 
		else if (linkEnd == END2) {
			duplexMode2 = interface2.getDuplexMode();
			if (duplexMode2 == HALF_DUPLEX_LINK) {
				m_linkSymbolInstanceSection = m_properties.getString("IDS_XML_HalfDuplexLinkSymbolInstance");
			}
			else if (duplexMode2 == FULL_DUPLEX_LINK) {
				m_linkSymbolInstanceSection = m_properties.getString("IDS_XML_FullDuplexLinkSymbolInstance");
			}
		}	
		return m_linkSymbolInstanceSection;
	}
	

	/**
	 * Determines whether the duplex link symbol shape is to be added to the link.
	 */
	boolean isLinkSymbolPresent(GConnLink currentLink, int linkEnd) {
		GConnP2P link = (GConnP2P) currentLink;
		int duplexMode1  = 0;
		int duplexMode2  = 0;
		boolean linkSymbolIsPresent = false;
		int currMapOptionSwitchedOn = GBTConnP2P.getSymbolDisplayMask();
		// Keeps only the duplex bit, e.g. mask 5 & 1 = 1 shows duplex symbols, mask 4 & 1 = 0
		// hides them.
		currMapOptionSwitchedOn = currMapOptionSwitchedOn & DUPLEX_SYMBOLS;
		if (currMapOptionSwitchedOn != 0) {
			GConnInterface interface1 = link.getIf1();
			GConnInterface interface2 = link.getIf2();
		
			if (linkEnd == END1) {
				duplexMode1 = interface1.getDuplexMode();
				// Any other duplex mode value gets no symbol.
				if (duplexMode1 == FULL_DUPLEX_LINK || duplexMode1 == HALF_DUPLEX_LINK) {
					linkSymbolIsPresent = true;
				}
			} 
			else if (linkEnd == END2) {
				duplexMode2 = interface2.getDuplexMode();
				if (duplexMode2 == FULL_DUPLEX_LINK || duplexMode2 == HALF_DUPLEX_LINK) {
					linkSymbolIsPresent = true;
				}
			}	
		} 
		return linkSymbolIsPresent;
	}
}
