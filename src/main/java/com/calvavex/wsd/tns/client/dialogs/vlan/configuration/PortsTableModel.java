/*
 * Extends the Swing TableModel with calls to set the device shown, get the link ID for a row, and
 * clear the table.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import javax.swing.table.TableModel;

public interface PortsTableModel extends TableModel {

    void setDevice(DRNodeID device);
    
    DRLinkID getLinkForPortAt(int rowIndex);
    
    void clear(); 
}
