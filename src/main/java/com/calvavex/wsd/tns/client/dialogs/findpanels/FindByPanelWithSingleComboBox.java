/*
 * Builds a find panel holding one combo box whose items a subclass supplies through
 * populateComboBox. That call runs inside constructPanel before the border, key listener and
 * initial selection are applied. resetPanel runs at the end of construction and can be called
 * again later to restore the default selection. getComboBox and getLastFocusableComponentInPanel
 * return null until constructPanel has run.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.GridLayout;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class FindByPanelWithSingleComboBox extends FindByPanel
{
    private JComboBox m_comboBox = null;

    protected JPanel constructPanel(ServerSession server,
                                    KeyListener keyListener)
    {
        m_comboBox = new JComboBox();

        populateComboBox(m_comboBox, server);

        m_comboBox.setBorder(BorderFactory.createLoweredBevelBorder());
        m_comboBox.addKeyListener(keyListener);

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1,1));
        panel.add(m_comboBox);

        resetPanel();

        return panel;
    }

    protected abstract void populateComboBox(JComboBox comboBox, ServerSession server);

    public JComponent getLastFocusableComponentInPanel()
    {
        return getComboBox();
    }

    public void resetPanel()
    {
        if (getComboBox() == null)
        {
            return;
        }

        // Guards setSelectedIndex against an out-of-range index: with the default of 0 and an
        // empty list nothing is selected, and with three items index 0 is selected; subclasses can
        // override getDefaultSelectedIndex.
        if (getComboBox().getItemCount() > getDefaultSelectedIndex())
        {
            getComboBox().setSelectedIndex(getDefaultSelectedIndex());
        }
    }

    protected int getDefaultSelectedIndex()
    {
        return 0;
    }

    protected JComboBox getComboBox()
    {
        return m_comboBox;
    }
}
