/*
 * Holds one device selection: a Vector of selected devices, a mode int and a selected type string.
 * All three can be replaced through setters, with no check that ties them together. It is
 * Serializable.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation;

import java.util.Vector;

public class DeviceSelection implements java.io.Serializable {
    public static final int ALL         = 0;
    public static final int TYPE        = 1;     
    public static final int CUSTOM      = 2;
      
    private Vector m_selection                = null;
    /**
     * Starts at -1, which matches none of ALL, TYPE or CUSTOM, until setType is called; setType
     * accepts any int.
     */
    private int m_type                        = -1;
    private String m_selectedType             = null;
    
    
    /**
     * Keeps the caller's Vector itself, not a copy, so later changes to it show through
     * getSelectedDevices.
     */
    public DeviceSelection(Vector mapSelection) {
        m_selection = mapSelection;
    }
    
    public int getType() {
        return m_type;
    }
    
    public String getSelectedType() {
        return m_selectedType;
    }
    
    public Vector getSelectedDevices() {
        return m_selection;
    }
    
    public void setType( int type ) {
        m_type = type;
    }
    
    public void setSelectedType( String selectedType ) {
        m_selectedType = selectedType;
    }
    
    public void setSelectedDevices( Vector selection ) {
        m_selection = selection;
    }
}
