/*
 * Drives a three-step wizard that either creates a new report type or edits a given one, and acts
 * as the ReportWizardEnv that the steps read and write. The steps record the chosen raw columns
 * and table type here. wizardFinished then rebuilds the descriptor's components from them,
 * splitting linked columns into two composites for types 3 and 4 and adding a total component for
 * types 1 and 2. Name clashes are checked against the panel's list first, then against the
 * generator, ignoring names the setup dialog has marked for deletion.
 */
package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerIfc;
import com.calvavex.wsd.tns.server.tools.reporter.SimpleTableInfo;
import com.calvavex.wsd.tns.server.tools.reporter.TableTotalComponent;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnGenerator;
import com.calvavex.wsd.tns.server.tools.reporter.columns.CompositeColumn;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

public class ReportTypesWizard extends WizardStepController implements ReportWizardEnv
{
	private static final String RES_LOC =
		"com/calvavex/wsd/tns/client/dialogs/reports/ReportWizard";

	private ReportDescriptor       	m_rd;
	private ResourceHandler 		m_rb;
	private Frame			    	m_parent;
	private boolean		    		m_edit;
	/**
	 * Set only by wizardFinished, so isFinished is false until that method has run.
	 */
	private boolean                 m_finished = false;
	private ReportGeneratorIfc		m_generator;
	private ReportTypesPanel 		m_reportTypesPanel;
	private SetupReportsDlg 		m_setupDlg;
	private Vector                  m_columns;
	/**
	 * In edit mode this starts as the descriptor's table type; for a new report it stays 0 until a
	 * step sets it.
	 */
	private int						m_type;

	public ReportTypesWizard( Frame parent, ReportGeneratorIfc generator, ReportTypesPanel reportTypesPanel, SetupReportsDlg setupDlg )
	{
	    this( parent, generator, null, reportTypesPanel, setupDlg );
	}

	public ReportTypesWizard( Frame parent, ReportGeneratorIfc generator, ReportDescriptor rd, ReportTypesPanel reportTypesPanel, SetupReportsDlg setupDlg )
	{
	    m_rb = ResourceHandler.getResourceHandler(RES_LOC);
		// Edit mode is chosen by passing a descriptor, and that same object is the one modified
		// later by wizardFinished.
		m_edit = rd != null;
		if (m_edit)
		{
			m_rd = rd;
			m_type = rd.getTableType();
		}
		else
		{
			m_rd = new ReportDescriptor();
		}
	    m_generator = generator;
	    m_reportTypesPanel = reportTypesPanel;
	    m_setupDlg = setupDlg;
	    m_parent = parent;
	    // set step count
	    setStepCount( 3 );
	    // construct wizard GUI with steps
	    setStep( 0, new ReportWizColumns( this ));
	    setStep( 1, new ReportWizIntro( this ));
	    setStep( 2, new ReportWizSummary( this ));
	    String title = "";
	    if (m_edit)
	    {
	        title = getLocalString("IDS_Edit_Report_Type") + " - " + rd.getName();
	    }
	    else
	    {
	        title = getLocalString("IDS_Add_Report_Type");
	    }
	    // The wizard window is created last, after all steps and state are in place, because it is
	    // handed this controller.
	    new WizardGUI( parent, 10, title, this, true );
	}


	/**
	 * Returns an empty string for a missing key, since any exception is swallowed.
	 */
	public String getLocalString( String key )
	{
		String s = "";
		try
		{
			s = m_rb.getString( key );
		}
		catch( Exception e)
		{
		}
		return s;
	}

	/**
	 * Returns null when the image cannot be loaded.
	 */
	public ImageIcon getImage( String key )
	{
		ImageIcon icon = null;
		try
		{
			icon = m_rb.getImage( key );
		}
		catch( Exception e )
		{
		}
		return icon;
	}

	public ReportDescriptor getReportDescriptor()
	{
		return m_rd;
	}

	/**
	 * Passes the request on to the generator; the columns are delivered to the given handler, not
	 * returned here.
	 */
	public void getColumns( ReportHandlerIfc handler )
	{
		m_generator.getAvailableColumns( handler );
	}

	public Frame getParent()
	{
		return m_parent;
	}

	public void setRawColumns( Vector columns )
	{
	    m_columns = columns;
	}

	public Vector getRawColumns()
	{
	    return m_columns;
	}
	
	public boolean editing( )
	{
	    return m_edit;
	}
	
    /**
     * A name already in the panel's list always counts as taken. A name known only to the
     * generator counts as free when the setup dialog has marked it for deletion, so a type being
     * deleted can be recreated under the same name.
     */
    public boolean reportExists( String name )
    {
    	boolean doesReportExist = false;
    	doesReportExist = m_reportTypesPanel.isReportTypeNameUsed( name );
    	if( !doesReportExist )
    	{
			doesReportExist = m_generator.doesReportExist(name);
			if( doesReportExist )
			{
				if( m_setupDlg.isReportTypeNameMarkedForDeletion( name ) )
				{
					doesReportExist = false;
				}
			}
    	}
    	return doesReportExist;
    }
    
	public void setReportType( int type )
	{
	    m_type = type;
	}
   
	public int getReportType()
	{
	    return m_type;
	}
   
    public void wizardFinished()
    {
        // cc1 gathers connection-1 copies and cc2 the connection-2 originals of every linked
        // column.
        CompositeColumn cc1 = new CompositeColumn( new Hashtable());
        cc1.setConnection( 1 );
        CompositeColumn cc2 = new CompositeColumn( new Hashtable());
        cc2.setConnection( 2 );
        ColumnGenerator column;
        int index = -1;
        Vector v = new Vector();
        for (int i=0; i<m_columns.size(); i++)
        {
            column = (ColumnGenerator)m_columns.get(i);
            // for report types 3 and 4, linked columns are split into two composite columns
            if( (m_type == 3 || m_type == 4) &&
        	    	column.getConnection() == 3 )
            {
                // The slot of the first linked column is remembered. Every column before it has
                // gone into v, so this is also its position in v. For columns [A, L1, B, L2] with
                // L1 and L2 linked, v becomes [A, B], and the two composites are inserted at slot
                // 1, giving [A, cc1, cc2, B].
                if( index < 0 )
                {
                    index = i;
                }
                // The connection is set to 1 before cloning so the copy in cc1 keeps 1. The
                // original raw column is then changed to 2 and placed in cc2.
                column.setConnection( 1 );
                cc1.addColumn( (ColumnGenerator)column.clone());
                column.setConnection( 2 );
                cc2.addColumn( column );
            }
            else
                v.add( column );
        }
        
        if( index > -1 )
        {
            v.add( index, cc1 );
            v.add( index+1, cc2 );
        }
        
        ColumnGenerator []columns = new ColumnGenerator[v.size()];
        v.copyInto( columns );
        // Old components are removed first so editing replaces the table rather than adding a
        // second one.
        m_rd.removeComponents();
        SimpleTableInfo ti = new SimpleTableInfo();
        ti.setColumns( columns );
        ti.setType( m_type );
        ti.setSorted( true );
        // Types 1 and 2 get a total component, which refers to the table by the id "t1" set on it
        // here.
        if ((m_type == 1) || (m_type == 2))
        {
            ti.setId("t1");
            m_rd.addComponent( new TableTotalComponent( "t1" ));
        }
        m_rd.addComponent( ti );
        m_finished = true;
    }
    
    public boolean isFinished()
    {
        return m_finished;
    }
}
