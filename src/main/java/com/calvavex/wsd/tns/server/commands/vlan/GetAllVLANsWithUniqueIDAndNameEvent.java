/*
 * Result event that accumulates VLANDescriptor objects in insertion order; package code adds them
 * and getAllVLANs returns the live list.
 */
package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANDescriptor;

import java.util.ArrayList;
import java.util.List;

public class GetAllVLANsWithUniqueIDAndNameEvent extends ServerEvent {
    
    private ArrayList m_allVLANs = new ArrayList();
    
    GetAllVLANsWithUniqueIDAndNameEvent(ServerCmdResult retval) {
        super(retval);
    }
    
    GetAllVLANsWithUniqueIDAndNameEvent() {
        this(new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
    
    public List getAllVLANs() {
        return m_allVLANs;
    }
    
    void addVLAN(VLANDescriptor vlan) {
        // No duplicate check is done here; uniqueness of ID and name depends on what the caller
        // adds.
        m_allVLANs.add(vlan);
    }
    
}
