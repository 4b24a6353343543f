/*
 * Draws one list cell per health object as a label holding the object's icon, a wrapping name and
 * a panel with a health bar and a checkbox. A single instance is reused for every cell, so
 * getListCellRendererComponent sets the text, icon, bar style and bar value from the value passed
 * in, then picks colours from the selection state before returning itself. The bar's style follows
 * the server object's data type, and its value and display mode follow the health value's state.
 */
package com.calvavex.wsd.tns.client.health.healthBars;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class HealthBarListCellRenderer extends JLabel implements ListCellRenderer, Serializable {
    protected static Border noFocusBorder;

    private HealthBar m_bar = new HealthBar();
    /**
     * Two rows by 16 columns with word wrap, so long names wrap instead of widening the cell.
     */
    private JTextArea m_text = new JTextArea("", 2, 16);
    private JLabel m_label = new JLabel();


    public HealthBarListCellRenderer() {
        m_text.setWrapStyleWord(true);
        m_text.setLineWrap(true);
        m_text.setOpaque(false);
        m_text.setFont(m_label.getFont());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setLayout(new BorderLayout(5, 5));
        JCheckBox cb = new JCheckBox();
        cb.setOpaque(false);

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.add(m_bar);
        panel.add(cb);

        // The layout puts the icon label on the left, the name in the middle and the bar with the
        // checkbox on the right.
        add(panel, BorderLayout.EAST);
        add(m_text, BorderLayout.CENTER);
        add(m_label, BorderLayout.WEST);

        // Opaque so that the background set for each cell is actually painted.
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value, // value to display
                                                  int index, // cell index
                                                  boolean isSelected, // is the cell selected
                                                  boolean cellHasFocus) // the list and the cell have the focus
    {
        // For a value of any other type, the text, icon and bar from the previously drawn cell
        // stay, and only the colours change.
        if (value instanceof ClientHealthObject) {
            ClientHealthObject co = (ClientHealthObject) value;

            if (co != null) {
                m_text.setText(co.getDetails().getName());
                m_label.setIcon(co.getDetails().getIcon());
            }
            ClientHealthObjectIfc hoi = co.getServerObject();

            if (hoi != null) {
                // Any data type other than continuous draws a boolean-style bar; without a server
                // object, the style from the previous cell stays.
                if (hoi.getDataType() != ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS) {
                    m_bar.setStyle(HealthBar.STYLE_BOOLEAN);
                } else {
                    m_bar.setStyle(HealthBar.STYLE_VALUE);
                }
            }
            HealthValue hv = co.getHealthValue();

            // map the health state to a bar display style
            switch (hv.getState()) {
                // Each listed state draws value 0 with a fixed bar mode, and any state not listed
                // falls to the default branch.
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

                // The real value is drawn only here and only when it is available, otherwise the
                // bar shows as waiting; the warning level comes from the server object, and
                // without one the previous cell's level stays.
                default:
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

        }
        // Set the text colour according to whether or not the item is selected

        if (isSelected) {
            // Selected cells use a fixed light grey background with black name text rather than
            // the list's selection colours, while the label foreground still follows the list.
            m_text.setForeground(Color.black);
            setBackground(Color.lightGray);
            setForeground(list.getSelectionForeground());


        } else {
            m_text.setForeground(list.getForeground());
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        return this;
    }
}
