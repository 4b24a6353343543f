/*
 * Draws the bar column of the health table with one panel holding a HealthBar, reused for every
 * cell. For a ClientHealthObject it sets the bar style from the server object's data type and the
 * bar value and mode from the health value's state, with the same state mapping as the list
 * renderer. It then sets the colours from the table's selection colours.
 */
package com.calvavex.wsd.tns.client.health.healthBars;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class HealthBarTableCellRenderer extends JPanel implements TableCellRenderer {
    private HealthBar m_bar = new HealthBar();

    public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {

        // Null or other values return the panel as it is, with the bar and colours from the
        // previously drawn cell.
        if (obj == null) {
            return this;
        }
        if (!(obj instanceof ClientHealthObject)) {
            return this;
        }
        ClientHealthObject co = (ClientHealthObject) obj;

        ClientHealthObjectIfc hoi = co.getServerObject();

        // Without a server object, the style from the previous cell stays.
        if (hoi != null) {
            if (hoi.getDataType() != ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS) {
                m_bar.setStyle(HealthBar.STYLE_BOOLEAN);
            } else {
                m_bar.setStyle(HealthBar.STYLE_VALUE);
            }
        }
        HealthValue hv = co.getHealthValue();

        // map the health state to a bar display style
        switch (hv.getState()) {
            // Listed states draw value 0 with a fixed mode; any other state reaches the default
            // branch.
            case HealthSourceStateIfc.STATE_INITIALISING:
                m_bar.setValue(0, HealthBar.WAITING);
                break;
            case 2:
                m_bar.setValue(0, HealthBar.PAUSED);
                break;
            case HealthSourceStateIfc.STATE_SELF_DISABLED:
            case 12:
                m_bar.setValue(0, HealthBar.DATA_UNAVAILABLE);
                break;
            case HealthSourceStateIfc.STATE_FORCED_DISABLED:
            case 5:
                m_bar.setValue(0, HealthBar.STATE_OFF);
                break;
            case HealthSourceStateIfc.STATE_IP_DOWN:
                m_bar.setValue(0, HealthBar.NORESPONSE);
                break;
            case HealthSourceStateIfc.STATE_SNMP_DOWN:
                m_bar.setValue(0, HealthBar.SNMP_UNAVAILABLE);
                break;
            case 13:
                m_bar.setValue(0, HealthBar.NOT_SUPPORTED);
                break;
            case HealthSourceStateIfc.STATE_CONTINUOUS:
                m_bar.setValue(0, HealthBar.CONTINUOUS);
                break;
            case HealthSourceStateIfc.STATE_NO_CONNECTION:
                m_bar.setValue(0, HealthBar.NO_CONNECTION);
                break;
            case HealthSourceStateIfc.STATE_GATHERING_DATA:
                m_bar.setValue(0, HealthBar.GATHERING_DATA);
                break;
            // Only this branch draws the real value, and only when it is available; otherwise the
            // bar shows as waiting, the same as the initialising state.
            default:
                // show the health bars as usual
                if (hv.isAvailable()) {
                    if (hoi != null) {
                        m_bar.setWarningValue(hoi.getWarningHealth());
                    }
                    m_bar.setValue(hv.getValue(), HealthBar.HEALTH_ON);
                } else {
                    m_bar.setValue(0, HealthBar.WAITING);
                }
                break;
        }

        // Unlike the list renderer, selected rows use the table's own selection colours, so the
        // bar cell matches the rest of its row.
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
        // The 5-pixel empty border gives the same padding as the list renderer, and the panel is
        // opaque so its background is painted.
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(m_bar);
        setOpaque(true);
    }
}
