package com.calvavex.wsd.tns.client.health.healthBars;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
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

/**
 * List renderer: icon on the west, wrapped name in the centre, bar and check box on the east; one
 * instance draws every cell, so each call overwrites its state.
 */
public class HealthBarListCellRenderer extends JLabel implements ListCellRenderer, Serializable {
    protected static Border noFocusBorder;

    private HealthBar m_bar = new HealthBar();
    /**
     * Two rows of 16 columns with word wrap let a long name continue on a second line.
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

        add(panel, BorderLayout.EAST);
        add(m_text, BorderLayout.CENTER);
        add(m_label, BorderLayout.WEST);

        // Opaque so the background set per cell is painted; the child components are non-opaque
        // and let it show through.
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value, // value to display
                                                  int index, // cell index
                                                  boolean isSelected, // is the cell selected
                                                  boolean cellHasFocus) // the list and the cell have the focus
    {
        // For any other value only the colours change, and the previous cell's text, icon and bar
        // stay.
        if (value instanceof ClientHealthObject) {
            ClientHealthObject co = (ClientHealthObject) value;

            if (co != null) {
                m_text.setText(co.getDetails().getName());
                m_label.setIcon(co.getDetails().getIcon());
            }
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
                    // Only states not listed above use the real health value and warning level.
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

        }
        // Set the text colour according to whether or not the item is selected

        if (isSelected) {
            // Selection uses fixed black text on light grey, not the list's own selection colours.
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
