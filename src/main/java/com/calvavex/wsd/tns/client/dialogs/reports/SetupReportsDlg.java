package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportGeneratorIfc;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The dialog used for setup of custom report types.
 * 
 */
public class SetupReportsDlg 
	extends BTDialog
	implements ReportTypesPanel.ReportTypesPanelListener
{
    /** Topic ID used in viewing on-line help. */ 
    private final static String HELP_TOPIC_ID = "IDS_HLP_TopicReportsSetupCustom";

	/**
	 * The report generator used to do our work.
	 */
	private ReportGeneratorIfc m_generator;

    // dialog resources location
    private static String sm_resLocation =
                              "com.calvavex.wsd.tns.client.dialogs.reports.Reports";

    /**
     * The left side control panel in this dialog.
     */
	private ReportTypesPanel m_reportInfo;

	/**
	 * The edit button for changing the parameters of an existing report type.
	 */
	private JButton m_editButton;

	/**
	 * The delete button for removing a report type from the data model.
	 */
	private JButton m_deleteButton;

	/**
	 * Holds a list of additions to be made to the master report list once
	 * the dialog choices are committed.
	 */
	private Vector m_tempReportTypeList = new Vector();
	
	/**
	 * Holds a list of deletions made that must be made to the master
	 * report list once the dialog choices are committed.
	 */
	private Vector m_tempDeletionList = new Vector();

    /**
     * Holds a list of modifications to be made to a master report list once
     * the dialog choices are committed. A modified report type is a
     * modification to a report type already contained in the master report list
     * (from the server)
     */
    private Vector m_tempModifiedReportTypeList = new Vector();

	/**
	 * Initializes dialog
	 * 
	 * @param frame owning frame.
	 * @param parent alignment parent.
	 * @param modal whether the dialog is modal.
	 * @param generator the report data generator.
	 */
	public SetupReportsDlg(JFrame frame, Component parent, boolean modal, ReportGeneratorIfc generator)
	{
		// The resource location is passed to the superclass first, so getLocalString can resolve
		// the title on the next line.
		super(frame, parent, sm_resLocation, modal);
		setTitle(getLocalString("IDS_Custom_Report_Types"));
		m_generator = generator;
		// The components must be built before packDialog, which sizes the dialog around them.
		initDialog();
		packDialog(modal, true);
	}

	/**
	 * Closes dialog.
	 */
	private void closeDialog()
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Launches the report type wizard, either for a new report type or
	 * for editing the selected one.
	 */
	private void doReportTypeWizard(boolean useSelection)
	{
		ReportDescriptor rd = null;
		boolean cont = false;
		
		if (useSelection)
		{
			rd = m_reportInfo.getSelectedReport();
            // Only writable report types go on to the wizard; a read-only selection just shows a
            // message.
            if (rd == null || rd.isWritable())
            {
                // A report type spanning more than one table is not opened in the wizard; only the
                // message is shown.
                if(rd != null && !rd.hasOneTable())
                {
                    OptionPane.showMessageDialog(
                        m_frame, 
                        getLocalString("IDS_ReportComplexText"), 
                        OptionPane.WARNING_MESSAGE);
                }
                else
                {
                    int choice = OptionPane.showConfirmDialog(
                        m_frame,
                        getLocalString("IDS_EditRTWarningText"),
                        OptionPane.YES_NO_OPTION);
                    //
                    // launch wizard only if Yes
                    //
                    if(choice == OptionPane.YES_OPTION && rd != null) 
                    { 
                        // The wizard works on a clone, so the selected descriptor itself is left
                        // as it was.
                        rd = (ReportDescriptor)rd.clone();
                        cont = true;
                    }
                }
            }
            else
            {
                OptionPane.showMessageDialog(
                    m_frame,
                    getLocalString("IDS_ReportReadOnlyText"),
                    OptionPane.WARNING_MESSAGE);
            }
		}
        else
        {
            cont = true;
        }
    
        if(cont)
        {
		    // isFinished is read straight after construction, so the wizard's outcome is known
		    // once the constructor returns.
		    ReportTypesWizard wiz = new ReportTypesWizard(m_frame, m_generator, rd, m_reportInfo, this);
		    if (wiz.isFinished())
		    {
			    rd = wiz.getReportDescriptor();
			    // Results are only queued here; nothing reaches the generator until OK runs
			    // commitReportTypeChanges.
			    if (useSelection)
			    {
			        modifyTempReportType(rd);
			        m_reportInfo.reportModified(rd);
                }
			    else
			    {	    
                    addTempReportType(rd);
                    m_reportInfo.reportAdded(rd);
                }
            }
        }
                
	}
	
	/**
	 * Marks the selected report type for deletion after confirmation.
	 */
	private void doDelete()
	{
		// The confirmation is asked before the null check, so with no selection a Yes does
		// nothing.
		ReportDescriptor rd = m_reportInfo.getSelectedReport();
		int choice = OptionPane.showConfirmDialog(
		    m_frame,
		    getLocalString("IDS_DeleteConfirmationReportType"),
			OptionPane.YES_NO_OPTION);

		if (choice == OptionPane.YES_OPTION && rd != null)
		{
		    if(rd.isWritable())
		    {
                deleteTempReportType(rd);
			    m_reportInfo.reportDeleted(rd);
            }
            else
            {
                OptionPane.showMessageDialog(
                    m_frame,
                    getLocalString("IDS_ReportReadOnlyText"),
                    OptionPane.WARNING_MESSAGE);
            }
		}
	}
	
	/**
	 * Builds the dialog resources: the report types panel, the
	 * add/edit/delete buttons and the OK/Cancel/Help buttons.
	 */
	private void initDialog()
	{
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(4, 4, 4, 4);
		gc.anchor = GridBagConstraints.NORTH;

		// create add/edit/delete buttons
		JPanel bp = new JPanel(new GridBagLayout());
		JButton addButton = new JButton(getLocalString("IDS_Add..."));
		m_editButton = new JButton(getLocalString("IDS_Edit..."));
		m_deleteButton = new JButton(getLocalString("IDS_Delete..."));
		
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridx = 0;
		gc.gridy = 0;
		bp.add(addButton, gc);
		gc.gridy++;
		bp.add(m_editButton, gc);
		gc.gridy++;
		// The extra vertical space goes below the last button, which keeps the three buttons
		// stacked at the top.
		gc.weighty = 1.0;
		bp.add(m_deleteButton, gc);

		gc.anchor = GridBagConstraints.NORTH;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		// The owning frame must be a BVCFrame, or this cast throws.
		m_reportInfo = new ReportTypesPanel(m_generator, ((BVCFrame)m_frame).getAtlas(), true, this);
		getContentPane().add(m_reportInfo, gc);
		gc.gridx++;		
		gc.gridy = 0;
		// Weights are reset so that only the report panel in column 0 takes extra space when the
		// dialog is resized.
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		// The top inset of 32 moves the button column down relative to the report panel.
		gc.insets = new Insets(32, 4, 4, 4);
		getContentPane().add(bp, gc);

		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 4, 4));
		JButton okButton = new JButton(getLocalString("IDS_OK"));
		JButton cancelButton = new JButton(getLocalString("IDS_Cancel"));
		JButton helpButton = new JButton(getLocalString("IDS_Help"));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		
		gc.gridx = 0;
		gc.gridy = 1;
		// The OK/Cancel/Help row spans both columns and is anchored to the bottom right.
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.NONE;
		gc.insets = new Insets(4, 4, 4, 4);
		gc.anchor = GridBagConstraints.SOUTHEAST;
		getContentPane().add(buttonPanel, gc);

		// Execute function on add button click
		addButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doReportTypeWizard(false);
				}
			});
			
		// Execute function on edit button click
		m_editButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doReportTypeWizard(true);
				}
			});
										
		// Execute function on delete button click
		m_deleteButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doDelete();
				}
			});
		// Execute function on ok button click
		okButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					commitReportTypeChanges();
				}
			});
		// Execute function on cancel button click
		cancelButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Cancel only closes, so the three pending lists are discarded unapplied.
					closeDialog();
				}
			});
		// Execute function on help button click
		helpButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showHelp();
				}
			});					
	}

	/**
	 * Returns the help topic id for this dialog.
	 */
	public String getHelpTopicId()
	{
		return HELP_TOPIC_ID;
	}
	
	/**
	 * Checks only pending deletions, ignoring case, and returns false when none are queued.
	 */
	public boolean isReportTypeNameMarkedForDeletion(String reportTypeName)
	{
		Iterator iter = m_tempDeletionList.iterator();
		boolean isMarked = false;
		while (iter.hasNext())
		{
			ReportDescriptor reportDesc = (ReportDescriptor)iter.next();
			if (reportDesc.getName().equalsIgnoreCase(reportTypeName))
			{
				isMarked = true;
				break;
			}
		}
		return isMarked;
	}
		
	private void addTempReportType(ReportDescriptor rd)
	{
		m_tempReportTypeList.add(rd);	
	}

    /**
     * Replaces any earlier pending modification equivalent to rd, so each report type keeps at
     * most one entry, the latest.
     */
    private void addModifiedTempReportType(ReportDescriptor rd)
    {
        removeModifiedTempReportType(rd);
        m_tempModifiedReportTypeList.add(rd);
    }

    /**
     * Drops the pending modification equivalent to rd, if any. The list holds at most one.
     */
    private void removeModifiedTempReportType(ReportDescriptor rd)
    {
        Iterator iter = m_tempModifiedReportTypeList.iterator();
    
        while(iter.hasNext())
        {
            ReportDescriptor tempReport = (ReportDescriptor)iter.next();
            if(tempReport.isEquivalent(rd))
            {
                iter.remove();
                break;
            }
        }
    }
    
	/**
	 * A report type still pending addition is re-queued as an addition, since the master list does
	 * not hold it yet; others are queued as modifications.
	 */
	private void modifyTempReportType(ReportDescriptor rd)
	{
        boolean foundInTempAddList = false;
        //
        // Remove existing report type from addition list
        //
        Iterator iter = m_tempReportTypeList.iterator();
        while(iter.hasNext())
        {
            ReportDescriptor tempReport = (ReportDescriptor)iter.next();
            // Matching here uses equals, while the modification list uses isEquivalent and
            // deletion matches by exact name.
            if (tempReport.equals(rd))
            {
                iter.remove();
                foundInTempAddList = true;
                break;
            }
        }
        
        if(foundInTempAddList)
        {
            addTempReportType(rd);
        }
        else
        {
            addModifiedTempReportType(rd);
        }
	}
	
	/**
	 * A report type still pending addition is simply dropped; only one already in the master list
	 * is queued for deletion.
	 */
	private void deleteTempReportType(ReportDescriptor rd)
	{
        boolean foundInTempAddList = false;
        Iterator iter = m_tempReportTypeList.iterator();
		//
        // Remove existing report type from the addition list 
        //
		while (iter.hasNext())
		{
			ReportDescriptor tempReport = (ReportDescriptor)iter.next();
            // Names are compared case-sensitively here, unlike isReportTypeNameMarkedForDeletion.
            if (tempReport.getName().equals(rd.getName()))
			{
				iter.remove();
                foundInTempAddList = true;
				break;
			}
		}
		//
		// Mark report type removal from the existing, master list 
		//
		if(!foundInTempAddList) 
		{
		    m_tempDeletionList.add(rd);
		    removeModifiedTempReportType(rd);
		}
	}

	/**
	 * Applies deletions, then additions, then modifications, so an added report type that reuses a
	 * deleted name is added after the old one is removed.
	 */
	private void commitReportTypeChanges()
	{
		Iterator iter = m_tempDeletionList.iterator();
		while (iter.hasNext())
		{
			ReportDescriptor tempReport = (ReportDescriptor)iter.next();
			m_generator.deleteReport(tempReport);
		}
		
		Iterator iter1 = m_tempReportTypeList.iterator();
		while (iter1.hasNext())
		{
			ReportDescriptor tempReport = (ReportDescriptor)iter1.next();
			m_generator.addReport(tempReport);
		}

		Iterator iter2 = m_tempModifiedReportTypeList.iterator();
		while (iter2.hasNext())
		{
			ReportDescriptor tempReport = (ReportDescriptor)iter2.next();
			m_generator.modifyReport(tempReport);
		}

        closeDialog();
	}

	public void listSelectionChanged(boolean selected)
	{
		// Edit and Delete are enabled only while a report type is selected.
		m_editButton.setEnabled(selected);
		m_deleteButton.setEnabled(selected);
	}

	/**
	 * If the user double-clicks on a report type
	 * launch the edit dialog.
	 */
	public void reportDoubleClicked(ReportDescriptor rd)
	{
		doReportTypeWizard(true);
	}
	

}
