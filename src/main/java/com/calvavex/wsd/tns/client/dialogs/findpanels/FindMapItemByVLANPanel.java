/*
 * Fits the VLAN find panel to map items. getFindByVLANIDRequest passes the VLAN name, 802.1Q id,
 * VLAN id and options unchanged into a map-item VLAN request, and the rest of the VLAN input
 * handling comes from FindByVLANPanel. getColumns builds the result columns once into a static
 * array, and getSearchResultsColumn marks index 3 as the results column.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemByVLANIDRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.commands.options.OptionsVlanHandler;
import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANID;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableVLANColumn;

/**
 * Panel to find map items on a given VLAN.
 */
public class FindMapItemByVLANPanel extends FindByVLANPanel {

    public FindMapItemByVLANPanel() {
    }
    
    public NodeTableColumn[] getColumns() {
        if (s_columns == null) {
            s_columns = getNameTypeAddressValueColumns(
                    NodeTableVLANColumn.getInstance() );
        }
        return s_columns;
    }

    public int getSearchResultsColumn() {
        return 3;
    }

    protected FindRequest getFindByVLANIDRequest(String vlanName,
                                                 DRDot1QVLANID dot1Q,
                                                 DRVLANID id,
                                                 OptionsVlanHandler options)
    {
         // All four arguments go into the request as given, with no null checks at this level.
         return new FindMapItemByVLANIDRequest(vlanName, dot1Q, id, options); 
    }

    /**
     * Null until the first getColumns call; after that, the same array serves every instance.
     */
    private static NodeTableColumn[] s_columns = null;
    
}
