package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * Presents functions on link symbols for link ends
 */
public class PowrOvrEthrnetLinkSymExporter extends LinkSymbolExporter {
    String m_linkSymbolInstanceSection = null;

    /**
     * create in memory the XML data for a link symbol
     *
     * @param  currentLink     Link graphical element which contains the symbol
     * @param  linkEnd         identifies which end of the link to render 
     *
     * @return XML data for the symbol
     */

    String createXMLData(GConnLink currentLink, int linkEnd) {

        // Loaded once per instance from the LinkExporter bundle. The same text is returned for
        // every link and both ends.
        if(m_linkSymbolInstanceSection == null) {
            ResourceHandler properties = 
            ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.commands.exporttovisio.LinkExporter");
            m_linkSymbolInstanceSection = properties.getString("IDS_XML_POELinkSymbolInstance");        
        }
        return m_linkSymbolInstanceSection;
    }

    /**
     * identifies whether the symbol is present
     *
     * @param  currentLink     Link graphical element which contains the symbol
     * @param  linkEnd         identifies which end of the link to render
     *
     * @return true symbol present, false no symbol
     */
    boolean isLinkSymbolPresent(GConnLink currentLink, int linkEnd) {
        boolean linkSymbolIsPresent = false;
        // The link must be point-to-point or the cast throws. As on the map, a PoE interface at
        // either end puts the symbol at both ends, so linkEnd is not used.
        GConnP2P link = (GConnP2P)currentLink;
        GConnInterface interface1 = link.getIf1();
        if(interface1.isPoeEnabled() || link.getIf2().isPoeEnabled()) linkSymbolIsPresent = true;           // POE link A or B

        return linkSymbolIsPresent;
    }
}
