/*
 * First wizard step, where the user picks columns and a table type on a ReportWizColumnsPanel.
 * checkFields refuses to move on while no column is chosen and shows a warning instead. Otherwise
 * it copies the columns and type into the shared environment, where
 * ReportTypesWizard.wizardFinished uses them.
 */
package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;

import java.util.Vector;

public class ReportWizColumns extends WizardStep
{
    private ReportWizardEnv        m_env;
    private ReportWizColumnsPanel  m_panel;

	public ReportWizColumns( ReportWizardEnv environment )
	{
	    super( 0 );
		m_env = environment;
		m_panel = new ReportWizColumnsPanel( m_env );
		setLeadin( m_env.getLocalString( "IDS_Columns_Leadin" ));
 		setImage( m_env.getImage( "IDS_ReportWizImage" ));
		setTitle( m_env.getLocalString( "IDS_Columns" ));
 		setActionPanel( m_panel );
	}

	public void makeChange()
	{
	}

    /**
     * These overrides all return false for this step.
     */
    public boolean familyComplete()
		{
		return( false );
		}

	public boolean checkFields()
	{
	    boolean ret = true;
    	Vector   columns = m_panel.getColumns();
    	if( columns.isEmpty())
    	{
    	    OptionPane.showMessageDialog( m_env.getParent(),
    		    	m_env.getLocalString( "IDS_ColumnSelectText" ),
    		    	OptionPane.WARNING_MESSAGE );
    	    ret = false;
    	}
    	else
    	{
    	    m_env.setRawColumns( columns );
    	    m_env.setReportType( m_panel.getType());
    	}
	    return( ret );
	}

    public boolean finishValid()
	{
		return( false );
	}

    public boolean backValid()
	{
		return( false );
	}

    public String getHelpSectionName()
    {
        return m_env.getLocalString( "IDS_HLP_Section" );
    }

    public String getHelpTopicName()
    {
        return m_env.getLocalString( "IDS_HLP_TopicReportWizColumns" );
    }

    /**
     * Help opens only when both the section and topic strings are non-empty; an empty string from
     * a missing resource key means no help is shown.
     */
    public void showHelp()
    {
        String helpSection = getHelpSectionName();
        if( helpSection != null && helpSection.length() > 0 )
        {
            String helpTopic = getHelpTopicName();
            if( helpTopic != null && helpTopic.length() > 0 )
                HelpUtil.callHelp( helpSection, helpTopic );
        }
    }
}
