/*
 * Lets the user search map items by MAC address through six two-character fields separated by
 * dashes. constructPanel builds the fields, makes this object the key listener of each one and
 * stores the caller's listener. keyTyped admits only hex digits and wildcards, while keyPressed
 * and keyReleased forward events to the caller's listener. getRequest joins the fields into a
 * dash-separated pattern, with '*' for blanks, and wraps it in a FindMapItemByMACAddressRequest.
 * setMACAddress does the reverse, splitting an address's string form back into the six fields.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemByMACAddressRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableIPAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableMACAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableTypeColumn;
import com.calvavex.wsd.tns.util.gui.textFields.SelectAllFocusListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FindMapItemByMACAddressPanel extends FindByPanel implements KeyListener
{
    /**
     * Number of byte fields; it sizes m_macField and the array built in setMACAddress.
     */
    private static final int NUMBERS_IN_MAC_ADDRESS = 6;
    /**
     * Column width of each field; keyTyped allows one character fewer than this, so 2 hex
     * characters per field.
     */
    private static final int MAC_ADDRESS_FIELD_WIDTH = 3;
    /**
     * Static, so every instance shares one array, built on the first getColumns call.
     */
    private static NodeTableColumn [] s_columns = null;

    /**
     * Stays null until constructPanel runs; most methods return early or do nothing while it is
     * null.
     */
    private JTextField[]  m_macField = null;
    /**
     * The listener passed to constructPanel, which receives every key press and release from the
     * fields.
     */
    private KeyListener   m_listener;

    public String toString()
    {
        try
        {
            return getResourceHandler().getString ( "IDS_LABEL_FINDBY_MACAddress" );
        }
        catch ( MissingResourceException mrex )
        {
        }

        return "MAC address";
    }

    /**
     * Fields are created before layout so each field except the last can be linked to the next for
     * focus. The server argument is unused.
     */
    protected JPanel constructPanel (   ServerSession server,
                                        KeyListener   listener )
    {
        m_listener = listener;
        m_macField = new JTextField[ NUMBERS_IN_MAC_ADDRESS ];

        SelectAllFocusListener selectAllFocusListener = new SelectAllFocusListener();
        for ( int i = 0; i < NUMBERS_IN_MAC_ADDRESS; i++ )
        {
            m_macField[i] = new JTextField ( MAC_ADDRESS_FIELD_WIDTH );
            m_macField[i].setHorizontalAlignment ( SwingConstants.CENTER );
            m_macField[i].setCursor ( Cursor.getPredefinedCursor ( Cursor.TEXT_CURSOR ));
            m_macField[i].addKeyListener ( this );
            m_macField[i].addFocusListener ( selectAllFocusListener );
        }

        JPanel   panel = new JPanel ();
        panel.setLayout ( new BoxLayout ( panel, BoxLayout.X_AXIS ));

        for ( int i = 0; i < m_macField.length; i++ )
        {
            panel.add ( m_macField [i] );

            if ( i < m_macField.length - 1 )
            {
                panel.add ( Box.createHorizontalStrut ( 5 ));
                // Dashes go only between fields, so six fields get five separators.
                panel.add ( new JLabel ( "-" ));
                panel.add ( Box.createHorizontalStrut ( 5 ));

                m_macField[i].setNextFocusableComponent ( m_macField [ i + 1 ] );
            }
        }

        // The preferred size is taken after every field and separator has been added. Pinning the
        // minimum size to it keeps layouts that honour minimum size from squeezing the six fields.
        Dimension   panelSize = panel.getPreferredSize ();
        panel.setMinimumSize ( panelSize );

        return panel;
    }

    public JComponent getFirstFocusableComponentInPanel()
    {
        if ( m_macField != null )
        {
            return m_macField[0];
        }
        return null;
    }

    public JComponent getLastFocusableComponentInPanel()
    {
        if ( m_macField != null )
        {
            return m_macField[m_macField.length - 1];
        }
        return null;
    }

    public void resetPanel()
    {
        if ( m_macField != null )
        {
            for ( int i = 0; i < m_macField.length; i++ )
            {
                m_macField[i].setText ( "" );
            }
        }
    }

    /**
     * Only the MAC address column is a search instance. It sits at index 3, which matches
     * getSearchResultsColumn.
     */
    public NodeTableColumn [] getColumns()
    {
        if ( s_columns == null )
        {
            s_columns = new NodeTableColumn[4];
            s_columns[0] = NodeTableNameColumn.getNonSearchInstance ();
            s_columns[1] = NodeTableTypeColumn.getInstance();
            s_columns[2] = NodeTableIPAddressColumn.getNonSearchInstance ();
            s_columns[3] = NodeTableMACAddressColumn.getSearchInstance ();
        }

        return s_columns;
    }

    /**
     * Return the search result column 
     */
    public int getSearchResultsColumn()
    {
        return 3;
    }

    /**
     * Return the request to send to server to find nodes that meet the criteria
     */
    public FindRequest getRequest()
    {
        // Blank fields become '*'. For example, "aa", "", "cc", "", "", "ff" gives
        // "aa-*-cc-*-*-ff". Text is passed on as typed, in whatever case the user entered.
        if ( m_macField == null ) return null;

        StringBuffer  macAddress = new StringBuffer ();

        for ( int i = 0; i < m_macField.length; i++ )
        {
            if ( i > 0 ) macAddress.append ( '-' );

            String  fieldValue = m_macField[i].getText ();
            if ( fieldValue.equals ( "" ))
            {
                macAddress.append ( '*' );
            }
            else
            {
                macAddress.append ( fieldValue );
            }
        }

        return new FindMapItemByMACAddressRequest ( macAddress.toString());
    }

    /**
     * Returns true; constructPanel has already fixed the panel's minimum size at its preferred
     * size.
     */
    public boolean usePanelToCalculateMinimumContainerWidth() { return true; }

    public void keyTyped ( KeyEvent event )
    {
        char        character = event.getKeyChar();
        JTextField  textField = ( JTextField )event.getComponent();

        // Accepts digits, '?', '*' and hex letters in either case, up to 2 characters per field.
        // After that a key is dropped unless text is selected, in which case the key replaces the
        // selection.
        if ( Character.isDigit ( character )||
             character == '?' || character == '*' ||
             (character >= 'a' && character <= 'f') ||
             (character >= 'A' && character <= 'F'))
        {
            //
            //  limit input to two character (max length 'ff')
            //
            if ( textField.getSelectedText () == null &&
                 textField.getText().length () >= MAC_ADDRESS_FIELD_WIDTH - 1 &&
                 textField.getSelectionStart () == textField.getSelectionEnd () )
                   event.consume ();
        }
        else
        {
            // A dash typed into a non-empty field other than the last moves focus to the next
            // field. The dash itself is then consumed below.
            if ( character == '-' &&
                 textField != m_macField[m_macField.length - 1] &&
                 textField.getText().length () != 0 )
             {
                  textField.transferFocus ();
             }


            //
            // consume unless deleting a character
            //
            if ( !Character.isISOControl( character ) )
            {
                event.consume();
            }
        }
    }

    /**
     * Only fields created in constructPanel carry this listener, so m_listener is assigned before
     * any event reaches here.
     */
    public void keyPressed ( KeyEvent event )
    {
        m_listener.keyPressed ( event );
    }

    public void keyReleased ( KeyEvent event )
    {
        m_listener.keyReleased ( event );
    }

    /**
     * Fills the fields from the given address, or clears them when it is null
     */
    public void setMACAddress ( DRMacAddress macAddress )
    {
        if ( m_macField != null ) {
            if ( macAddress != null ) {
                // The string form is split on '-' and tokens are stored in order. For example,
                // "aa-bb-cc-dd-ee-ff" fills macs[0] with "aa" through macs[5] with "ff", and then
                // each field gets the token at its index.
                String[]    macs = new String[6];
                String smac = macAddress.toString();
                StringTokenizer st = new StringTokenizer(smac, "-");

                int i = 0;
                while(st.hasMoreTokens()) {
                    macs[i] = st.nextToken();
                    i++;
                }
                for ( i = 0; i < macs.length; i++ )
                {
                    m_macField[i].setText ( macs[i] );
                }
            } else resetPanel();
        }
    }
}
