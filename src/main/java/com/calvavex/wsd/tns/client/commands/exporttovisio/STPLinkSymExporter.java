package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * Presents functions on link symbols for link ends
 */
public class STPLinkSymExporter extends LinkSymbolExporter {
    private String     m_linkSymbolInstanceSection     = null;

    /**
     * create in memory the XML data for a link symbol
     *
     * @param  currentLink     Link graphical element which contains the symbol
     * @param  linkEnd         identifies which end of the link to render 
     *
     * @return XML data for the symbol
     */

    String createXMLData(GConnLink currentLink, int linkEnd) {

        // Loaded once per instance from the LinkExporter bundle; the text does not depend on the
        // link or end.
        if(m_linkSymbolInstanceSection == null) {
            ResourceHandler properties = 
            ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.commands.exporttovisio.LinkExporter");
            m_linkSymbolInstanceSection = properties.getString("IDS_XML_STPLinkSymbolInstance");			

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

        // Depends only on the link's blocking state, so both ends give the same answer. No
        // display-mask option is checked.
        if(currentLink.isSpanningTreeBlocking()) linkSymbolIsPresent = true;            // STP blocking link

        return linkSymbolIsPresent;
    }
}
