/*
 * Lets the user search map items by IPv4 address through four small text fields separated by dots.
 * constructPanel builds the fields, makes this object the key listener of each one and stores the
 * caller's listener; keyTyped filters and limits what can be typed, while keyPressed and
 * keyReleased pass events on to the caller's listener. getRequest joins the four fields into a
 * dotted pattern, with '*' for any blank field, and wraps it in a FindMapItemByIPAddressRequest.
 * Until constructPanel has run, the focus getters, resetPanel, setIPAddress and getRequest treat
 * the missing field array as having no panel.
 */
package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.server.commands.findnode.FindMapItemByIPAddressRequest;
import com.calvavex.wsd.tns.server.commands.findnode.FindRequest;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableIPAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableMACAddressColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableNameColumn;
import com.calvavex.wsd.tns.util.gui.table.models.NodeTableTypeColumn;
import com.calvavex.wsd.tns.util.gui.textFields.SelectAllFocusListener;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.MissingResourceException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FindMapItemByIPAddressPanel extends FindByPanel implements KeyListener
{
    /**
     * Number of octet fields; it sizes m_ipField, so the loops, the three separators and the
     * last-field checks all follow from it.
     */
    private static final int NUMBERS_IN_IP_ADDRESS = 4;
    /**
     * Column width of each field; keyTyped allows one character fewer than this, so at most 3
     * characters per octet.
     */
    private static final int IP_ADDRESS_FIELD_WIDTH = 4;
    /**
     * Static, so every instance shares one array, built on the first getColumns call.
     */
    private static NodeTableColumn [] s_columns = null;

    /**
     * Stays null until constructPanel runs; most methods check for null before touching it.
     */
    private JTextField[] m_ipField = null;
    /**
     * The listener handed to constructPanel; keyPressed and keyReleased forward to it.
     */
    private KeyListener  m_listener;

    public String toString()
    {
        try
        {
            return getResourceHandler().getString ( "IDS_LABEL_FINDBY_IPAddress" );
        }
        catch ( MissingResourceException mrex )
        {
        }

        return "IP address";
    }

    /**
     * All fields are created before any is laid out, so each field except the last can name the
     * next as its focus successor. The server argument is not used here.
     */
    protected JPanel constructPanel ( ServerSession   server,
                                      KeyListener     listener)
    {
        m_listener = listener;
        m_ipField = new JTextField[ NUMBERS_IN_IP_ADDRESS ];

        SelectAllFocusListener selectAllFocusListener = new SelectAllFocusListener();

        for ( int i = 0; i < m_ipField.length; i++ )
        {
            m_ipField[i] = new JTextField ( IP_ADDRESS_FIELD_WIDTH );
            m_ipField[i].setHorizontalAlignment ( SwingConstants.CENTER );
            m_ipField[i].setCursor ( Cursor.getPredefinedCursor ( Cursor.TEXT_CURSOR ));
            m_ipField[i].addKeyListener ( this );
            // One focus listener instance is shared by all four fields.
            m_ipField[i].addFocusListener ( selectAllFocusListener );
        }

        JPanel    panel = new JPanel ();
        panel.setLayout ( new BoxLayout ( panel, BoxLayout.X_AXIS ));

        for ( int i = 0; i < m_ipField.length; i++ )
        {
            panel.add ( m_ipField [i] );

            // Separators and focus links go only between fields, so four fields get three dots and
            // the last field has no successor set here.
            if ( i < m_ipField.length - 1 )
            {
                panel.add ( Box.createHorizontalStrut ( 5 ));
                panel.add ( new JLabel ( "." ));
                panel.add ( Box.createHorizontalStrut ( 5 ));

                m_ipField[i].setNextFocusableComponent ( m_ipField [ i + 1 ] );
            }
        }

        return panel;
    }

    public JComponent getFirstFocusableComponentInPanel()
    {
        if ( m_ipField != null )
        {
            return m_ipField[0];
        }
        return null;
    }

    public JComponent getLastFocusableComponentInPanel()
    {
        if ( m_ipField != null )
        {
            return m_ipField[m_ipField.length - 1];
        }
        return null;
    }

    public void resetPanel()
    {
        if ( m_ipField != null ) {
            for ( int i = 0; i < m_ipField.length; i++ )
            {
                m_ipField[i].setText ( "" );
            }
        }
    }

    /**
     * Only the IP address column is a search instance. It sits at index 2, which is what
     * getSearchResultsColumn returns.
     */
    public NodeTableColumn [] getColumns()
    {
        if ( s_columns == null )
        {
            s_columns = new NodeTableColumn[4];
            s_columns[0] = NodeTableNameColumn.getNonSearchInstance ();
            s_columns[1] = NodeTableTypeColumn.getInstance();
            s_columns[2] = NodeTableIPAddressColumn.getSearchInstance ();
            s_columns[3] = NodeTableMACAddressColumn.getNonSearchInstance ();
        }

        return s_columns;
    }

    /**
     * Return the search result column 
     */
    public int getSearchResultsColumn()
    {
        return 2;
    }


    /**
     * Return the request to send to server to find nodes that meet the criteria
     */
    public FindRequest getRequest()
    {
        // getIPAddressFieldValue returns null only before constructPanel, and in that case no
        // request is built.
        StringBuffer ipAddress = getIPAddressFieldValue();

        if ( ipAddress != null )
        {
            return new FindMapItemByIPAddressRequest ( ipAddress.toString());
        }

        return null;
    }

    /**
     * A blank field becomes '*'. For example, fields "10", "", "5", "" give "10.*.5.*", and four
     * blank fields give "*.*.*.*". Text is copied as typed, with no numeric check.
     */
    protected StringBuffer getIPAddressFieldValue()
    {
        if ( m_ipField == null )
        {
            return null;
        }
        else
        {
            StringBuffer  ipAddress = new StringBuffer ();

            for ( int i = 0; i < m_ipField.length; i++ )
            {
                if ( i > 0 ) ipAddress.append ( '.' );

                String  fieldValue = m_ipField[i].getText ();
                if ( fieldValue.equals ( "" ))
                {
                    ipAddress.append ( '*' );
                }
                else
                {
                    ipAddress.append ( fieldValue );
                }
            }
            return ipAddress;
        }
    }

    public void keyTyped ( KeyEvent event )
    {
        char          character = event.getKeyChar();
        JTextField    textField = ( JTextField )event.getComponent();

        // Digits, '?' and '*' are accepted until a field holds 3 characters. After that a key is
        // dropped unless some text is selected, in which case the typed key replaces the
        // selection.
        if ( Character.isDigit ( character ) || character == '?' || character == '*' )
        {
            //
            //  limit input to three character (max value 255)
            //
            if ( textField.getSelectedText () == null &&
                 textField.getText().length () >= IP_ADDRESS_FIELD_WIDTH - 1 &&
                 textField.getSelectionStart () == textField.getSelectionEnd () )
                   event.consume ();
        }
        else
        {
            // A dot typed into a non-empty field other than the last moves focus to the next
            // field. The dot itself is still consumed below.
            if ( character == '.' &&
                 textField != m_ipField[m_ipField.length - 1] &&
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
     * Only fields built by constructPanel have this object attached, so m_listener has already
     * been assigned by the time these events arrive.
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
    public void setIPAddress ( DRIpAddress ipAddress)
    {
        if ( m_ipField != null ) {
            if ( ipAddress != null ) {
                // Each field gets the decimal text of the matching element of the long array, in
                // order from the first field.
                long[]    ips = ipAddress.getLongArray ();

                for ( int i = 0; i < m_ipField.length; i++ )
                {
                    m_ipField[i].setText ( String.valueOf ( ips[i] ));
                }
            } else resetPanel();
        }
    }
}
