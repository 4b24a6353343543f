package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableHeaderClickListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Enter and Escape work wherever focus is because this listener is attached to the buttons, the
 * lead-in text, the table and the scroll pane.
 */
public class BrowseSubnetDlg extends BTDialog implements KeyListener
{
    /** Help topic id */
    private final static String HELP_TOPIC_ID = "IDS_HLP_TopicBrowse";

    /** Data Model related */
    protected AddressMaskTableModel	m_dataModel;

    /** Table related fields */
    protected JTableWithClickableHeader	m_table;
    protected JScrollPane				m_scrollpane;

    /**
     * These are the sort types read by SubnetRow.compareTo. NONE is the model's initial type
     * before the constructor sorts by address.
     */
    final public static int	NONE = 0;
    final public static int ADDR = 1;
    final public static int MASK = 2;

    /** Subnets selected by the user */
    public Vector m_subnetList;

    final public static int OK	= 0;
    final public static int CANCEL = 1;

    /**
     * Starts as OK. Within this class only onCancel sets CANCEL.
     */
    public int m_result = OK;

    public BrowseSubnetDlg( JFrame frame, Component parent, Vector subnetList )
    {
        super( frame, parent, "com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard" );

        setTitle( getLocalString( "IDS_TITLE_BROWSESUBNETDLG_Title" ) );

        // Borderlayout
        getContentPane().setLayout( new BorderLayout() );
        JPanel south = getSouthPanel();
        JPanel north = getNorthPanel();
        // The center panel must be built before the rows are loaded below, since it creates
        // m_dataModel and m_table.
        JPanel center = getCenterPanel();
        getContentPane().add( south, BorderLayout.SOUTH );
        getContentPane().add( north, BorderLayout.NORTH );
        getContentPane().add( center, BorderLayout.CENTER );

        // results
        m_subnetList = new Vector();

        // A null list leaves the table empty. Any element that is not a DRSubnetInfo throws
        // ClassCastException.
        if (subnetList != null)
        {
            // Business logic handled outside the dialog.
            for (int i = 0; i < subnetList.size(); i++ )
            {
                // Show the table as a set of rows.
                m_dataModel.addRow( (DRSubnetInfo) subnetList.elementAt( i ) );
            }
            // addRow fires no model events, so the view is refreshed by hand.
            m_table.updateUI();
        }

        packDialog();
        // This leaves the sort type as ADDR, ascending. The first click on the address header
        // therefore switches to descending.
        m_dataModel.sortByType(ADDR, true);
    }

    protected JPanel getSouthPanel()
    {
        JPanel south = new JPanel( new BorderLayout() );

        // spacing around the buttons
        south.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

        // One row with any number of columns, so the three buttons get equal width.
        JPanel buttonPanel = new JPanel( new GridLayout( 1, 0, 10, 10 ) );

        JButton ok = new JButton( getDialogString( "IDS_BTN_OK" ) );
        JButton cancel = new JButton( getDialogString( "IDS_BTN_Cancel" ) );
        JButton help = new JButton( getDialogString( "IDS_BTN_Help" ) );
        buttonPanel.add( ok );
        buttonPanel.add( cancel );
        buttonPanel.add( help );

        ok.addActionListener( new ButtonActionListener() );
        cancel.addActionListener( new ButtonActionListener() );
        help.addActionListener( new ButtonActionListener() );
        ok.addKeyListener( this );
        cancel.addKeyListener( this );
        help.addKeyListener( this );

        // Eastside for the buttons
        south.add( buttonPanel, BorderLayout.EAST );

        return south;
    }

    protected JPanel getNorthPanel()
    {
        JPanel north = new JPanel( new GridLayout(1,1) );

        // spacing around the texts
        north.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

        JTextArea text = new JTextArea( getLocalString("IDS_LABEL_BROWSESUBNETDLG_Leadin") );
        text.setOpaque( false );
        text.setEditable( false );
        text.setLineWrap( true );
        text.setWrapStyleWord( true );
        // Use the standard label font as text area font
        text.setFont( new JLabel().getFont() );
        text.addKeyListener( this );

        north.add( text );

        return north;
    }

    protected JPanel getCenterPanel()
    {
        JPanel center = new JPanel( new GridLayout(1,1) );
        // margin and a header for the center panel
        center.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( getLocalString( "IDS_TITLE_DISCOWIZARDDLG_2_Subnets") ),
                                                                  BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) ) );

        m_dataModel = new AddressMaskTableModel(this);
        m_table = new JTableWithClickableHeader( m_dataModel );

        m_table.setRowSelectionAllowed( true );
        m_table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        m_table.setShowGrid( false );
        m_table.setPreferredScrollableViewportSize( new Dimension(200,200) );
        m_table.addKeyListener( this );

        // add a mouse listener to tell when the table header is clicked
        m_table.addTableHeaderClickListener( new TableHeaderMouseListener() );

        m_scrollpane = new JScrollPane(m_table);
        m_scrollpane.addKeyListener( this );
        center.add( m_scrollpane, BorderLayout.CENTER );

        return center;
    }

    public String getHelpTopicId()
    {
        return HELP_TOPIC_ID;
    }

    //*********************************************************************
    //**                   A C T I O N   H A N D L E R                   **
    //*********************************************************************

    protected class ButtonActionListener implements ActionListener
    {
        public void actionPerformed( ActionEvent e )
        {
            String cmd = e.getActionCommand();
            // Buttons are told apart by their action command, which defaults to the button text.
            // The strings compared here must match the labels set in getSouthPanel.
            if( cmd.equals( getDialogString( "IDS_BTN_OK" ) ) )
            {
                ((JButton)e.getSource()).setEnabled(false);
                onOK();
                ((JButton)e.getSource()).setEnabled(true);
            }
            if( cmd.equals( getDialogString( "IDS_BTN_Cancel" ) ) )
            {
                ((JButton)e.getSource()).setEnabled(false);
                onCancel();
                ((JButton)e.getSource()).setEnabled(true);
            }
            if( cmd.equals( getDialogString( "IDS_BTN_Help" ) ) )
            {
                ((JButton)e.getSource()).setEnabled(false);
                showHelp();
                ((JButton)e.getSource()).setEnabled(true);
            }
        }
    }

    //*********************************************************************
    //**  T A B L E   R E P R E S E N T A T I O N   A D A P T E R        **
    //*********************************************************************

    /**
     * Adapter for the JTable representation of this list.
     */
    protected static class AddressMaskTableModel extends AbstractTableModel
    {
        Vector m_items;

        /** Current criteria used for sorting table by. */
        protected int m_iCompareType;

        /** Current sort on the table is ascending. */
        protected boolean m_bAscending;

        private final BrowseSubnetDlg dialog;

        /**
         * Constructor.
         */
        public AddressMaskTableModel(BrowseSubnetDlg dialog)
        {
            this.dialog = dialog;
            m_items = new Vector();
        }

        /**
         * Returns the number of columns in the model.
         */
        public int getColumnCount()
        {
            // Column 0 is the address and column 1 is the mask.
            return 2;
        }

        /**
         * Returns the column name for a specific index.
         */
        public String getColumnName( int i )
        {
            String result = null;
            switch ( i )
            {
                case 0: result = dialog.getLocalString("IDS_TITLE_DISCOWIZARDDLG_2_TableAddress");
                        break;
                case 1: result =dialog.getLocalString("IDS_TITLE_DISCOWIZARDDLG_2_TableMask");
                        break;
                // Indices above 1 get a null header.
                default: break;
            }
            return result;
        }

        /**
         * Returns the number of rows in the model.
         */
        public int getRowCount()
        {
            return m_items.size();
        }

        /**
         * Returns the value at a specific location in the model.
         */
        public Object getValueAt( int row, int col )
        {
            Object oResult;
            // Any column other than 0 yields the mask.
            if ( col == 0 )
                oResult = ((SubnetRow)m_items.elementAt(row)).m_addr;
            else
                oResult = ((SubnetRow)m_items.elementAt(row)).m_mask;
            return oResult;
        }

        //*********************************************************************
        //**                    C H A N G E R   H A N D L E R                **
        //*********************************************************************

        /**
         * Adds a row in the view.
         */
        public void addRow( DRSubnetInfo subnetInfo )
        {
            // Only the address and mask are kept, and other data in the subnet info is dropped.
            SubnetRow row = new SubnetRow( subnetInfo.getIpAddress(), subnetInfo.getSubnetMask() );
            m_items.addElement( row );
        }

        /**
         * Returns a row in the view.
         */
        public DRSubnetInfo getRow( int row )
        {
            SubnetRow snr = ((SubnetRow)m_items.elementAt(row));
            // This builds a new DRSubnetInfo holding the row's address and mask objects, not the
            // one passed to addRow.
            DRSubnetInfo subnetInfo = new DRSubnetInfo();
            subnetInfo.setIpAddress( snr.m_addr );
            subnetInfo.setSubnetMask( snr.m_mask );
            return subnetInfo;
        }

        /**
         * Removes a row in the view.
         */
        public void removeRow( int row )
        {
            m_items.removeElementAt( row );
        }

        //*********************************************************************
        //**		S O R T   H A N D L E R                         **
        //*********************************************************************

        /**
         * Returns what the model is sorted by type.
         */
        public int getSortByType()
        {
            return m_iCompareType;
        }

        /**
         * Returns if the model has been sorted in an ascending order.
         */
        public boolean isSortAscending()
        {
            return m_bAscending;
        }

        /**
         * Sorts the list by the type and the order specified.
         */
        public void sortByType( int iCompareType, boolean bAscending )
        {
            // Store this state in case it is needed to resort.
            m_iCompareType = iCompareType;
            m_bAscending = bAscending;

            // The sort state must be stored before rows are added, because SubnetRow.compareTo
            // reads m_iCompareType and m_bAscending from this model while the list orders them.
            DRSortedList list = new DRSortedList();
            for ( int i = 0; i < m_items.size(); ++i )
            {
                SubnetRow nr = (SubnetRow)m_items.elementAt(i);

                // Add this row using the sorting classes.
                list.addElement( nr );
            }

            // clear out current
            m_items.removeAllElements();

            // move over, sorted order and repopulate
            for ( int i = 0; i < list.size(); ++i )
            {
                SubnetRow nr = (SubnetRow)list.elementAt( i );
                m_items.addElement( nr );
            }
        }

        //*********************************************************************
        //**                 N E T   R O W   C L A S S                       **
        //*********************************************************************

        /**
         * Object to track subnet address and mask in the same Vector.
         * This also makes comparation easier.
         */
        protected class SubnetRow implements DRComparable
        {
            DRIpAddress	m_addr;
            DRIpAddress	m_mask;

            public SubnetRow( DRIpAddress addr, DRIpAddress mask )
            {
                m_addr = addr;
                m_mask = mask;
            }

            /**
             * Compares by the current sort column; equal rows are treated as greater.
             */
            public int compareTo( Object o )
            {
                SubnetRow  nr = (SubnetRow) o;
                DRIpAddress dip;
                DRIpAddress toDip;
                int iRetVal = 0;

                // For a type other than ADDR or MASK, iRetVal stays 0 and becomes 1 below, so
                // every pair compares as greater.
                switch ( m_iCompareType )
                {
                    case ADDR:
                        dip = m_addr;
                        toDip = nr.m_addr;
                        if ( dip == null && toDip == null )
                            iRetVal = 0;
                        // A null value orders before a non-null one when ascending. The negation
                        // below flips this for descending.
                        if ( dip == null && toDip != null )
                            iRetVal = -1;
                        if ( dip != null && toDip == null )
                            iRetVal = 1;
                        if ( dip != null && toDip != null )
                            iRetVal = dip.compareTo( toDip );
                        break;

                    case MASK:
                        dip = m_mask;
                        toDip = nr.m_mask;
                        if ( dip == null && toDip == null )
                            iRetVal = 0;
                        if ( dip == null && toDip != null )
                            iRetVal = -1;
                        if ( dip != null && toDip == null )
                            iRetVal = 1;
                        if ( dip != null && toDip != null )
                            iRetVal = dip.compareTo( toDip );
                        break;
                }
                if ( iRetVal == 0 )
                {
                    // Ties never return 0. Ascending gives 1 and descending gives -1.
                    iRetVal = 1;
                }
                // reverse the return value for a descending sort
                if ( !m_bAscending )
                    iRetVal = -iRetVal;
                return iRetVal;
            }
        }
    }

    public void keyPressed( KeyEvent e ) {
        char c = e.getKeyChar();
        // The key character is compared with key codes. This matches because VK_ENTER is '\n' (10)
        // and VK_ESCAPE is 27.
        if ( c == KeyEvent.VK_ENTER ) {
            // Pressing Enter is the same as pressing OK.
            // Consuming the event keeps it from being handled a second time.
            e.consume();
            onOK();
        }
        // Escape is the same as pressing Cancel.
        if ( c == KeyEvent.VK_ESCAPE ) {
            e.consume();
            onCancel();
        }
    }

    public void keyReleased( KeyEvent e ){}
    public void keyTyped( KeyEvent e ){}

    protected class TableHeaderMouseListener implements TableHeaderClickListener
    {
        public void tableHeaderClicked( MouseEvent e, int modelIndex, int colIndex )
        {
            // The column is found by its header text, not its position, so a moved column still
            // maps to the right sort type.
            TableColumn col = m_table.getColumnModel().getColumn(colIndex);
            String		sColName = (String)col.getHeaderValue();
            String		sCol1Name = getLocalString("IDS_TITLE_DISCOWIZARDDLG_2_TableAddress");
            String		sCol2Name = getLocalString("IDS_TITLE_DISCOWIZARDDLG_2_TableMask");
            if (sColName.equals(sCol1Name))
            {
                boolean bAscending = true;
                // Clicking the active sort column reverses the direction. Switching to the other
                // column always starts ascending.
                if ( m_dataModel.getSortByType() == ADDR )
                {
                    bAscending = !m_dataModel.isSortAscending();
                }
                m_dataModel.sortByType(ADDR, bAscending);
                // sortByType fires no model events, so the view is refreshed by hand.
                m_table.updateUI();
            }

            if (sColName.equals(sCol2Name))
            {
                boolean bAscending = true;
                if ( m_dataModel.getSortByType() == MASK )
                {
                    bAscending = !m_dataModel.isSortAscending();
                }
                m_dataModel.sortByType(MASK, bAscending);
                m_table.updateUI();
            }
        }
    }

    protected void onOK()
    {
                // With no selection, the list stays unchanged and the result is still OK.
                int[] rows = m_table.getSelectedRows();
                for ( int i=0; i<rows.length; i++ )
                {
                    // Rows are appended, so anything already in m_subnetList is kept.
                    m_subnetList.addElement(m_dataModel.getRow(rows[i]));
                }
                m_result = OK;
        setVisible(false);
                dispose();
        }

    protected void onCancel()
    {
        m_result = CANCEL;
        setVisible(false);
            dispose();
        }

}
