/*
 * Shows the report types a reporter offers as a sorted, single-selection list of names. Below the
 * list, read-only fields show the selected type's name, description, content type and column
 * titles. The generator is asked for all reports during construction and answers through
 * reportsRetrieved, which moves to the Swing thread, drops hidden types (and, when asked,
 * non-writable ones) and fills the model. While the panel sits in a window hierarchy it is
 * registered as a generator listener, so reportAdded, reportModified and reportDeleted keep the
 * descriptor vector and the name model in step. Selection changes and left double-clicks go to the
 * optional ReportTypesPanelListener.
 */
package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.middleware.file.Atlas;
import com.calvavex.wsd.tns.server.commands.map.AtlasRef;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportListenerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportType;
import com.calvavex.wsd.tns.server.tools.reporter.ReportURL;
import com.calvavex.wsd.tns.server.tools.reporter.SimpleTableInfo;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnGenerator;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnInfo;
import com.calvavex.wsd.tns.server.tools.reporter.columns.CompositeColumn;
import com.calvavex.wsd.tns.shelf.gui.panels.ScrollablePanel;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.gui.listmodel.SortedListModel;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Serves both as the handler that receives the whole report list once and as the listener for
 * later changes to single reports.
 */
public class ReportTypesPanel extends JPanel implements ReportHandlerIfc, ReportListenerIfc
{
    private ReportGeneratorIfc  m_generator;
    private JList               m_list;
    private SortedListModel     m_model;
    /**
     * Descriptors kept after filtering, while the model holds only their names, so moving between
     * the two is done by case-insensitive name. Assigned only in showReports.
     */
    private Vector              m_reports;
    private boolean             m_hideFixed;
    private ResourceHandler     m_bundle;
    /**
     * May be null; every call through it is guarded by a null check.
     */
    ReportTypesPanelListener    m_listener;
    /**
     * Built from the atlas name and passed to isHidden, so which types are hidden is judged for
     * this atlas; null when no atlas is given.
     */
    private AtlasRef            m_atlas;
    /**
     * Read-only value fields indexed by NAME, DESCRIPTION, CONTENT and COLUMNS, laid out in that
     * order beside the matching labels by getDescriptionPanel.
     */
    private DisplayOnlyTextArea []  m_values;
    private static final int    NAME            = 0;
    private static final int    DESCRIPTION     = 1;
    private static final int    CONTENT         = 2;
    private static final int    COLUMNS         = 3;
    private static final int    INFO_FIELDS     = 4;
    
    /**
     * Same as the full constructor with no listener, so selection changes and double-clicks are
     * not reported anywhere.
     */
    public ReportTypesPanel( ReportGeneratorIfc generator, Atlas thisAtlas, boolean hideFixed )
    {
        this( generator, thisAtlas, hideFixed, null );
    }
    

    public ReportTypesPanel( ReportGeneratorIfc generator, Atlas thisAtlas, boolean hideFixed, ReportTypesPanelListener listener )
    {
        super( new GridBagLayout() );
        m_listener = listener;
        m_atlas = thisAtlas == null ? null : new AtlasRef( thisAtlas.getName());
        m_hideFixed = hideFixed;
        try
        {
            // If the bundle is missing, m_bundle stays null and getLocalString swallows the
            // resulting exception, so every label comes out empty instead of the panel failing to
            // build.
            m_bundle = ResourceHandler.getResourceHandler(
                "com.calvavex.wsd.tns.client.dialogs.reports.Reports");
        }
        catch( MissingResourceException e )
        {
            Logger l = Logger.getLogger( this.getClass());
            if( l.isEnabledFor( Level.ERROR ))
                l.error( "Properties file missing for ReportTypesPanel", e );
        }
        m_model = new SortedListModel();
        m_list = new JList( m_model );
        // The fields must exist before initPanel places them and before setReportInfo writes to
        // them; four matches the four label keys in getDescriptionPanel.
        m_values = new DisplayOnlyTextArea[4];
        for (int i=0; i<4; i++)
            m_values[i] = new DisplayOnlyTextArea();
        
        m_generator = generator;
        
        
        // The answer comes back through reportsRetrieved, which always defers to invokeLater, so
        // the list is filled only after this constructor has returned.
        m_generator.getReports( this );


        initPanel();
        // Registering on ancestor add and removing on ancestor remove means change events arrive
        // only while the panel is part of a displayed hierarchy, and the generator drops its
        // reference once the panel is taken away.
        addAncestorListener( new AncestorListener()
        {
            
                public void ancestorAdded(AncestorEvent e)
                {
                    m_generator.addListener(ReportTypesPanel.this);
                }


                public void ancestorMoved(AncestorEvent e)
                {
                }


                public void ancestorRemoved(AncestorEvent e)
                {
                    m_generator.removeListener(ReportTypesPanel.this);
                }


        });
        // Starts with all four fields empty until a report is selected.
        setReportInfo( null );
    }
    
    // ------------------------------------------------------------------------------------------
    /**
     * Method used by other classes in order to obtain the ReportDescriptor of the selected
     * type in the appropriate JList of the panel.
     * 
     * @return The ReportDescriptor of the report type selected
     */
    public ReportDescriptor getSelectedReport()
    {
        ReportDescriptor rd = null;
        int ind = m_list.getSelectedIndex();
        // An index of -1 means no row is selected, and null is returned.
        if( ind != -1 )
        {
            String name = (String)m_model.getElementAt( ind );
            // Matches by name ignoring case, so if two descriptors share a name the first one in
            // m_reports is returned.
            Iterator iter = m_reports.iterator();
            while( iter.hasNext() )
            {
                ReportDescriptor r = (ReportDescriptor)iter.next();
                if( r.getName().equalsIgnoreCase( name ))
                {
                    rd = r;
                    break;
                }
            }
        }
        return( rd );
    }

    /**
     * Copies the names into the sorted model, then selects the first row. Because the selection
     * listener is attached before that, selecting row 0 fires it and updates the fields and the
     * outside listener.
     */
    private void initList()
    {
        for( int i = 0; i < m_reports.size(); i++ )
        {
            ReportDescriptor rd = (ReportDescriptor)m_reports.get( i );
            m_model.addElement( rd.getName());
        }
        m_list.addListSelectionListener( new ListSelectionListener()
            {
                public void valueChanged( ListSelectionEvent e)
                {
                    ReportDescriptor rd = getSelectedReport();
                    setReportInfo( rd );
                    listSelectionChanged( rd != null );
                }
            });
        // With no rows nothing gets selected and the listener would not fire, so the outside
        // listener is told directly that there is no selection.
        if( m_model.getSize() <= 0 )
        {
            listSelectionChanged( false );
        }
        else
            m_list.setSelectedIndex( 0 );
    }


    public void reportsRetrieved(final Vector reports)
    {
        // The reports arrive on the reporter's thread, or across RMI: the list is filled on the
        // Swing thread, as one filled while the list lays itself out may show no rows.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                showReports(reports);
            }
        });
    }

    private void showReports(Vector reports)
    {
        m_reports = new Vector();
        // Walks from last to first, so m_reports holds the kept reports in reverse of their
        // received order. The shown order is set by the sorted model, but this order decides which
        // duplicate name getSelectedReport finds first.
        for( int i = reports.size()-1; i >= 0; i-- )
        {
            ReportDescriptor rd = (ReportDescriptor)reports.get( i );
            // A type is kept only if it is not hidden for this atlas and, when m_hideFixed is set,
            // also writable; with hideFixed true, a visible but non-writable type is dropped.
            if( (!rd.isHidden( m_atlas )) && 
            	    (!m_hideFixed || rd.isWritable()) )
            {
                m_reports.addElement( rd );
            }
        }
        initList();
        // Refreshes the fields for the row initList left selected, or clears them when the list is
        // empty.
        setReportInfo(getSelectedReport());
    }


    /**
     * Left empty: the panel only needs the report list and the add, modify and delete events.
     */
    public void reportRetrieved(ReportDescriptor rd, String id){}
    public void reportGenerated(GeneratedReport gr, ReportURL html, String filename, String csvfilename){}
    public void columnsRetrieved(ColumnInfo columns){}

    // --------------------------------------------------------------------------------------------
    private void setReportInfo( ReportDescriptor rd )
    {
    	if (m_values == null)
            return;
        if (rd == null)
        {
    	    for (int i=0; i<4; i++)
    	        m_values[i].setText("");
        }
        else
        {
            m_values[NAME].setText(rd.getName());
            m_values[DESCRIPTION].setText(rd.getDescription());
            // The numeric table type is turned into display text by ReportType.
            m_values[CONTENT].setText(ReportType.tableTypeToString(rd.getTableType()));
            m_values[COLUMNS].setText(getColumnsString(rd));
        }
        // Moves the name field's caret back to the start after its text is replaced.
        m_values[NAME].setCaretPosition(0);
    }

    /**
     * The new type goes into both collections, and the sorted model places its name. The fields
     * and listener are then refreshed for whatever row is selected afterwards.
     */
    public void reportAdded( ReportDescriptor rd )
    {
        m_reports.add( rd );
        m_model.addElement( rd.getName());
        rd = getSelectedReport();
        setReportInfo( rd );
        listSelectionChanged( rd != null );
    }

    /**
     * Found with isEquivalent rather than by name and replaced in place; the name in the model is
     * left as it is, and the fields are filled from the new descriptor.
     */
    public void reportModified( ReportDescriptor rd )
    {
        int index = indexOfReport( rd );
        if( index != -1 )
        {
            m_reports.setElementAt( rd, index );
            setReportInfo( rd );
        }
    }


    /**
     * Removes the descriptor by equivalence and its model entry by name, then selects the first
     * row so the selection listener refreshes the fields.
     */
    public void reportDeleted( ReportDescriptor rd )
    {
        int index = indexOfReport( rd );
        if( index != -1 )
        {
            m_reports.remove( index );
            index = m_model.getIndexOfEqual( rd.getName());
            m_model.removeElementAt( index );
            m_list.setSelectedIndex( 0 );
        }
    }
    
    /**
     * Checks if a report type name is already taken by an existing report type
     * 
     * @param reportTypeName The report type name to compare
     * @return True if name in use, false otherwise
     */
    public boolean isReportTypeNameUsed( String reportTypeName )
    {
        boolean isInUse = false;
        Iterator iter = m_reports.iterator();
        while( iter.hasNext() )
        {
            ReportDescriptor reportDesc = (ReportDescriptor)iter.next();
            // Ignores case, so "Sales" and "SALES" count as the same name.
            if( reportDesc.getName().equalsIgnoreCase( reportTypeName ) )
            {
                isInUse = true;
                break;
            }
        }
        return isInUse;
    }

    /**
     * Returns the position in m_reports of the first descriptor equivalent to rd, or -1 when there
     * is none.
     */
    private int indexOfReport( ReportDescriptor rd )
    {
        int index = -1;
        for( int i = 0; i < m_reports.size(); i++ )
        {
            ReportDescriptor cr = (ReportDescriptor)m_reports.get( i );
            if( cr.isEquivalent( rd ))
            {
                index = i;
                break;
            }
        }
        return( index );
    }

    // ---------------------------------------------------------------
    private void initPanel()
    {
        // Builds one column of four rows: label, list, label, then the scrolling info panel. Only
        // the last row gets vertical weight, so extra height goes to the info area.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.insets = new Insets(4, 4, 4, 4);
        gc.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(getLocalString("IDS_Report_typesCOL")), gc);
        gc.gridy++;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        m_list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        JScrollPane listScrollPane = new JScrollPane( m_list );
        listScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        listScrollPane.setPreferredSize( new Dimension( 200, 150 ));
        // GridBagLayout falls back to the minimum size when space is short, so setting it equal to
        // the preferred size keeps the list from shrinking below 200 by 150.
        listScrollPane.setMinimumSize(listScrollPane.getPreferredSize());
        add(listScrollPane, gc );
        m_list.addMouseListener( new MouseAdapter()
            {
                public void mouseClicked( MouseEvent event )
                {
                    // double click with the left button
                    if( (event.getClickCount() == 2)               &&
                        ((event.getModifiers() & InputEvent.BUTTON1_MASK) > 0) &&
                        m_listener != null )
                    {
                        // The clicks that make up a double-click select the row first, so the
                        // selected report is the one clicked.
                        m_listener.reportDoubleClicked( getSelectedReport());
                    }
                }
            });

        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weighty = 0.0;
        add(new JLabel(getLocalString("IDS_Information_included_in_this_reportCOL")), gc );
        gc.gridy++;
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;

        // need to give the scroll pane a size
        JScrollPane pane = new JScrollPane(getDescriptionPanel(),
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setPreferredSize( new Dimension( 300, 150 ));
        add(pane, gc );
    }


    /**
     * Passes on whether a row is selected; the value lands in the listener's enableButtons
     * parameter.
     */
    private void listSelectionChanged( boolean selected )
    {
        if( m_listener != null )
            m_listener.listSelectionChanged( selected );
    }


    // listener interface
    public interface ReportTypesPanelListener
    {
        /**
         * Called with true when a row is selected and with false when none is, so the host can
         * enable or disable actions that need a selection.
         */
        public void listSelectionChanged( boolean enableButtons );
        /**
         * Called on a left-button double-click with the currently selected descriptor.
         */
        public void reportDoubleClicked( ReportDescriptor rd);
    }

     /**
      * For a single-table report, lists one column title per line. Only the first CompositeColumn
      * found is expanded into its member titles, and any later composite is skipped. For columns
      * A, composite(B, C), D, composite(E) the text is "A\nB\nC\nD" once the trailing newline is
      * removed. Reports with several tables show a localized message instead.
      */
     private String  getColumnsString( ReportDescriptor rd )
     {
         String  ret;
         if( rd.hasOneTable())
         {
            StringBuffer s = new StringBuffer();
            SimpleTableInfo table = rd.getSimpleTable();
            boolean doneComp = false;
            ColumnGenerator cg[] = table.m_columns;
            for( int i = 0; i < cg.length; i++ )
            {
                if( cg[i] instanceof CompositeColumn )
                {
                    if( !doneComp )
                    {
                        addCompositeString( s, (CompositeColumn)cg[i] );
                        doneComp = true;
                    }
                }
                else
                    addColumnString( s, cg[i]);
            }

            // get rid of the last newline
            s.deleteCharAt( s.length()-1 );
            ret = s.toString();
         }
         else
         {
            ret = getLocalString("IDS_Multiple_tables_present");
         }
         return( ret );
     }

     private void addColumnString( StringBuffer sb, ColumnGenerator column )
     {
         sb.append(column.getTitle()).append( '\n' );
     }


     /**
      * Each member title is followed by a newline, the same as plain columns, so getColumnsString
      * can remove one trailing newline whichever kind came last.
      */
     private void addCompositeString( StringBuffer sb, CompositeColumn column )
     {
         Vector   cols = column.getColumns();
         for( int i = 0; i < cols.size(); i++ )
             sb.append(((ColumnGenerator)cols.get( i )).getTitle()).append( '\n' );
     }

    /**
     * Each row puts a label in column 0 with no horizontal weight and its field in column 1 taking
     * all spare width. Vertical weight is set only on the last row, so spare height goes to the
     * columns field.
     */
    private JPanel getDescriptionPanel()
    {
        ScrollablePanel p = new ScrollablePanel( new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets( 2, 2, 2, 2 );
        String []   keys = {
            "IDS_NameCOL",
            "IDS_DescriptionCOL",
            "IDS_ContentCOL",
            "IDS_ColumnsCOL"
        };
        gc.anchor = GridBagConstraints.NORTHWEST;
        for( int i = 0; i < keys.length; i++ )
        {
            gc.gridy = i;
            gc.fill = GridBagConstraints.NONE;
            if( i == keys.length -1 )
                gc.weighty = 1;
            gc.gridx = 0;
            gc.weightx = 0;
            p.add( new JLabel( getLocalString( keys[i] )), gc );
            gc.gridx = 1;
            gc.weightx = 1;
            gc.fill = GridBagConstraints.BOTH;
            p.add( m_values[i], gc );
        }
        p.setScrollable( m_values[DESCRIPTION] );
        return( p );
    }


	/**
	 * Returns an empty string when the bundle is missing or the key is absent, since any exception
	 * is swallowed.
	 */
	private String getLocalString(String key)
	{
	    String s = "";
	    try
	    {
	        s = m_bundle.getString( key );
	    }
	    catch( Exception e)
	    {
	    }
	    return( s );
	}
}
