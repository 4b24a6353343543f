/*
 * Supplies the panel that finds map items by sysObjectID and limits typed input to digits, '.',
 * '?', '*' and control characters. constructPanel hands this object, not the caller's listener, to
 * the base class as the key listener, and stores the caller's listener. Key presses and releases
 * are forwarded to that stored listener, so the caller still sees them. keyTyped consumes
 * disallowed characters and is not forwarded. Columns are built once into a static array shared by
 * all instances.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemBySysObjectIDRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableSysObjectIDColumn;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.MissingResourceException;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to find map items based upon their sysObjectID.
 */
public class FindMapItemBySysObjectIDPanel extends FindByPanelWithSingleTextField
                                           implements KeyListener
{
    private static NodeTableColumn[] s_columns = null;

    public FindMapItemBySysObjectIDPanel() {
    }
    
    public String toString() {
        try {
            return FindByPanel.getResourceHandler()
                              .getString("IDS_LABEL_FINDBY_SysObjectID");
        } catch ( MissingResourceException mrex ) {
            return "sysObjectID";
        }
    }
    
    /**
     * Override base class.
     * 
     * @see FindByPanelWithSingleTextField#constructPanel(ServerSession, KeyListener)
     */
    protected JPanel constructPanel(ServerSession server, 
                                    KeyListener listener) 
    {
        // Stores the caller's listener only while no text field exists, that is, on the first
        // build; later calls keep the first listener.
        if ( getTextField() == null ) m_listener = listener;
        // Passing this instead of listener lets keyTyped filter characters before the field sees
        // them.
        return super.constructPanel(server, this);
    }
    
    public NodeTableColumn[] getColumns() {
        if (s_columns == null) {
            s_columns = getNameTypeAddressValueColumns(
                    NodeTableSysObjectIDColumn.getInstance() );
        }

        return s_columns;
    }

    public int getSearchResultsColumn() {
        return 3;
    }
    
    public FindRequest getRequest() {
        final JTextField textField = getTextField();
        if ( textField == null ) return null;

        FindMapItemBySysObjectIDRequest request = new FindMapItemBySysObjectIDRequest(textField.getText());
        
        return request;
    }

    public void keyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        // Example: typing "1.3.6.*" lets every character through, while "a" is consumed and
        // Backspace passes as an ISO control character.
        if ( !Character.isDigit(c) &&
             c != '?'              &&
             c != '*'              &&
             c != '.'              &&
             !Character.isISOControl(c) )
        {
            // Consuming the event keeps the text field from inserting the character.
            e.consume();
        }
    }

    public void keyPressed(KeyEvent e) {
        // Relies on constructPanel having stored a non-null m_listener before any key event
        // arrives.
        m_listener.keyPressed(e);
    }

    public void keyReleased(KeyEvent e) {
        m_listener.keyReleased(e);
    }
    
    /**
     * The listener the caller passed to constructPanel, which receives forwarded presses and
     * releases.
     */
    private KeyListener m_listener;
    
}
