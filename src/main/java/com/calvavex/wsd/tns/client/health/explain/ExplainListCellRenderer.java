/*
 * Renders each list entry by casting the entry value itself to an ExplanationCard and returning
 * that component as the cell, so no separate renderer component is kept. Only the colors and a
 * 2-pixel matte border change between states.
 */
package com.calvavex.wsd.tns.client.health.explain;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ExplainListCellRenderer implements ListCellRenderer {
    public Component getListCellRendererComponent(JList jl, Object objV, int i, boolean isSelected, boolean cellHasFocus) {
        // Each list value must be an ExplanationCard component, since the value itself is styled
        // and returned.
        JComponent jp = (ExplanationCard) objV;
        if (isSelected) {
            jp.setBackground(jl.getSelectionBackground());        
            jp.setForeground(jl.getSelectionForeground());    
            // A black border marks the selected card. Unselected cards get light gray, so
            // selection shows through both color and border.
            jp.setBorder(BorderFactory.createMatteBorder(2,2,2,2,Color.black));
        }
        else {
            jp.setBackground(jl.getBackground());        
            jp.setForeground(jl.getForeground());
            jp.setBorder(BorderFactory.createMatteBorder(2,2,2,2,Color.lightGray));
        }
        
        return jp;   
    } 
}
