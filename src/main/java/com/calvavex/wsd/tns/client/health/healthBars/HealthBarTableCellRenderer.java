package com.calvavex.wsd.tns.client.health.healthBars;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the BAR_COLUMN: one HealthBar in a padded panel, reused for every row.
 */
public class HealthBarTableCellRenderer extends JPanel implements TableCellRenderer {
    private HealthBar m_bar = new HealthBar();

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {

        // For null or other values the panel is returned as is, with the previous bar and colours.
        if (obj == null) {
            return this;
        }
        if (!(obj instanceof ClientHealthObject)) {
            return this;
        }
        ClientHealthObject co = (ClientHealthObject) obj;

        ClientHealthObjectIfc hoi = co.getServerObject();

        // Without a server object the bar keeps whatever style it had last.
        if (hoi != null) {
            if (hoi.getDataType() != 0) {
                m_bar.setStyle(1);
            } else {
                m_bar.setStyle(0);
            }
        }
        HealthValue hv = co.getHealthValue();

        // map the health state to a bar display style
        switch (hv.getState()) {
            case 0:
                m_bar.setValue(0, 0);
                break;
            case 2:
                m_bar.setValue(0, 7);
                break;
            case 3:
            case 12:
                m_bar.setValue(0, 1);
                break;
            case 4:
            case 5:
                m_bar.setValue(0, 6);
                break;
            case 10:
                m_bar.setValue(0, 3);
                break;
            case 11:
                m_bar.setValue(0, 10);
                break;
            case 13:
                m_bar.setValue(0, 11);
                break;
            case 14:
                m_bar.setValue(0, 12);
                break;
            case 15:
                m_bar.setValue(0, 13);
                break;
            case 16:
                m_bar.setValue(0, 14);
                break;
            default:
                // show the health bars as usual
                if (hv.isAvailable()) {
                    if (hoi != null) {
                        m_bar.setWarningValue(hoi.getWarningHealth());
                    }
                    m_bar.setValue(hv.getValue(), 8);
                } else {
                    m_bar.setValue(0, 0);
                }
                break;
        }

        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        return this;
    }


    public HealthBarTableCellRenderer() {
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(m_bar);
        // Opaque so the selection background is painted behind the bar.
        setOpaque(true);
    }
}
