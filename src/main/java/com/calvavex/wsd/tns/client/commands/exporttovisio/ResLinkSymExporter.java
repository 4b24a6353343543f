package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.map.graph.GBTConnP2P;
import com.calvavex.wsd.tns.client.map.graph.GConnInterface;
import com.calvavex.wsd.tns.client.map.graph.GConnLink;
import com.calvavex.wsd.tns.client.map.graph.GConnP2P;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * Presents functions on link symbols for link ends
 */
public class ResLinkSymExporter extends LinkSymbolExporter {
    /**
     * Resilience mode value treated as the active resilient link.
     */
    private final int        ACTIVE_RESILIENT_LINK          = 4;
    private String     m_linkSymbolInstanceSection     = null;
    private final int        END1                           = 1;
    private final int        END2                           = 2;
    /**
     * Bit mask tested against the global symbol display mask.
     */
    private final int        RESILIENCE_SYMBOLS             = 2;


    /**
     * create in memory the XML data for a link symbol
     *
     * @param  currentLink     Link graphical element which contains the symbol
     * @param  linkEnd         identifies which end of the link to render 
     *
     * @return XML data for the symbol
     */

    String createXMLData(GConnLink currentLink, int linkEnd) {

        // Loaded once per instance. The same text is returned for every link and both ends.
        if(m_linkSymbolInstanceSection == null) {
            ResourceHandler properties = 
            ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.commands.exporttovisio.LinkExporter");
            m_linkSymbolInstanceSection = properties.getString("IDS_XML_ResilientLinkSymbolInstance");			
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
        GConnP2P link = (GConnP2P)currentLink;
        int resilienceMode1=0;
        int resilienceMode2=0;
        boolean linkSymbolIsPresent = false;
                // Check if current map option is switched on (Resilient Links)
        int currMapOptionSwitchedOn = GBTConnP2P.getSymbolDisplayMask();
        // Keeps only the resilience bit. When it is clear, neither end shows a symbol.
        currMapOptionSwitchedOn &= RESILIENCE_SYMBOLS;
                // if option is switched on continue
        if(currMapOptionSwitchedOn != 0) {
            GConnInterface interface1 = link.getIf1();
            GConnInterface interface2 = link.getIf2(); 
            // Each end checks its own interface. A linkEnd other than END1 or END2 gives false.
            if(linkEnd == END1) {
                // Get the resiliencedmode of the first interface
                resilienceMode1 = interface1.getResilienceMode();
                // Check if current resilience mode being processed is active
                if(resilienceMode1 == ACTIVE_RESILIENT_LINK) linkSymbolIsPresent = true;           // Resilient link A
            } else if(linkEnd == END2) {
                // Get the resiliencedmode of the second interface
                resilienceMode2 = interface2.getResilienceMode();
                // Check if current resilience mode being processed is active
                if(resilienceMode2 == ACTIVE_RESILIENT_LINK) linkSymbolIsPresent = true;           // Resilient link B
            }
        }
        return linkSymbolIsPresent;
    }
}
