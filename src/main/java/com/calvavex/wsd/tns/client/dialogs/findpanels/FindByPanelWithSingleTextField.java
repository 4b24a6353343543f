/*
 * Builds a find panel holding one 22-column text field that forwards key events to the listener
 * given to constructPanel. The field exists only after constructPanel has run, so before then
 * resetPanel and setText do nothing and getLastFocusableComponentInPanel returns null.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.core.ServerSession;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class FindByPanelWithSingleTextField extends FindByPanel
{
    /**
     * Width in columns passed to the JTextField constructor, which sets the field's preferred
     * width.
     */
    private static final int TEXT_FIELD_WIDTH = 22;
    private JTextField       m_textField      = null;

    protected JPanel constructPanel(ServerSession server,
                                    KeyListener keyListener)
    {
        m_textField = new JTextField(TEXT_FIELD_WIDTH);
        m_textField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        m_textField.addKeyListener(keyListener);

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1,1));
        panel.add(m_textField);

        return panel;
    }

    public JComponent getLastFocusableComponentInPanel()
    {
        return m_textField;
    }

    public void resetPanel()
    {
        if (getTextField() != null)
        {
            m_textField.setText("");
        }
    }

    protected JTextField getTextField()
    {
        return m_textField;
    }

    public void setText(String name)
    {
        if (getTextField() == null)
        {
            return;
        }

        // A null name leaves the current text unchanged instead of clearing it; resetPanel is what
        // empties the field.
        if (name == null)
        {
            return;
        }

        getTextField().setText(name);
    }
}
