/*
 * Asks the user what to do when a new task is requested while another is still running: schedule
 * the new one (offered only when scheduling is allowed), cancel the running one, or cancel the new
 * one. The constructors store the names and build the layout; show fills the lead-in from those
 * names, sizes and places the dialog, and displays it. Radio button listeners write the choice
 * into m_selection, OK hides and disposes the dialog, and closing the window records cancel-new.
 * Callers read getSelection once the dialog is gone; subclasses supply showHelp.
 */
package com.calvavex.wsd.tns.shelf.gui.dialogs;

import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.text.DefaultCaret;

public abstract class TaskInProgressDialog extends JDialog{
	
	public static final int BAD_OPTION = -1;
	public static final int SCHEDULE_NEW_OPTION = 0;
	public static final int CANCEL_CURRENT_OPTION = 1;
	public static final int CANCEL_NEW_OPTION = 2;
	
	private static ResourceBundle s_rb = ResourceBundle.getBundle("com/calvavex/wsd/tns/shelf/gui/dialogs/TaskInProgressResource");

	private DisplayOnlyTextArea m_leadin;
	private String m_applicationName;
	private String m_executingTaskName;
	private String m_newTaskName;
	/**
	 * Current choice, one of the option constants, written by the radio listeners and by onCancel.
	 */
	private int m_selection;
	
	public TaskInProgressDialog(JFrame parent, String dialogTitle, String applicationName, String executingTaskName, String newTaskName, boolean bAllowScheduling){
		super(parent,dialogTitle);
		
		m_applicationName = applicationName;
		m_executingTaskName = executingTaskName;
		m_newTaskName = newTaskName;
		// Placeholder only: createDialog clicks the first radio button, so once construction ends
		// the value is already a real option and getSelection does not return BAD_OPTION.
		m_selection = BAD_OPTION;
		
		createDialog(bAllowScheduling);
	}

	public TaskInProgressDialog(JDialog parent, String dialogTitle, String applicationName, String executingTaskName, String newTaskName, boolean bAllowScheduling){
		super(parent,dialogTitle);
		
		m_applicationName = applicationName;
		m_executingTaskName = executingTaskName;
		m_newTaskName = newTaskName;
		m_selection = BAD_OPTION;
		
		createDialog(bAllowScheduling);
	}

	/**
	 * Lays out five rows in one grid column: lead-in text, instruction text, radio choices,
	 * separator, buttons. Right after the choice row is added, the first button in the group is
	 * clicked in code, firing its listener to set the default: schedule-new when scheduling is
	 * allowed, otherwise cancel-current.
	 */
	private void createDialog(boolean bAllowsScheduling){
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		m_leadin = new DisplayOnlyTextArea();
		// Caret that never shows itself or a selection, so the read-only text looks like a label
		// with no cursor or highlight.
		m_leadin.setCaret( new DefaultCaret(){
			public void setVisible(boolean b) { 
				//don't allow us to set ourselves as visible
			}
			public void setSelectionVisible(boolean b){
				//don't allow ourselves to set selection visible
			}
			public boolean isVisible() {
				return false;
			}
			public boolean isSelectionVisible() {
				return false;
			}
		});
		gc.anchor = GridBagConstraints.NORTHWEST;
	    gc.fill = GridBagConstraints.BOTH;
		gc.gridheight = 1;
	    gc.gridwidth = 1;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.insets = new Insets(10,12,0,12);
		gc.weightx = 1.0;
		gc.weighty = 0.0;
	    // The lead-in stays empty until show sets its text from the stored names.
	    getContentPane().add(m_leadin,gc);
	    
	    DisplayOnlyTextArea body = new DisplayOnlyTextArea(s_rb.getString("IDS_LABEL_Specify"));
	    body.setCaret( new DefaultCaret(){
			public void setVisible(boolean b) { 
				//don't allow us to set ourselves as visible
			}
			public void setSelectionVisible(boolean b){
				//don't allow ourselves to set selection visible
			}
			public boolean isVisible() {
				return false;
			}
			public boolean isSelectionVisible() {
				return false;
			}
		});
		gc.anchor = GridBagConstraints.NORTHWEST;
	    gc.fill = GridBagConstraints.BOTH;
		gc.gridheight = 1;
	    gc.gridwidth = 1;
		gc.gridx = 0;
		gc.gridy = 1;
		gc.insets = new Insets(10,12,0,12);
		gc.weightx = 1.0;
		gc.weighty = 0.0;
	    getContentPane().add(body,gc);
        
        ButtonGroup bg = new ButtonGroup();
	    JPanel selectionPanel = new JPanel();
	    // Row count matches the buttons added below, three with the schedule choice and two
	    // without; zero columns lets GridLayout derive the column count.
	    selectionPanel.setLayout((bAllowsScheduling != false) ? new GridLayout(3,0) : new GridLayout(2,0));
	    if(bAllowsScheduling){
	        JRadioButton schedule = new JRadioButton(s_rb.getString("IDS_LABEL_Schedule"));
	        schedule.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					m_selection = SCHEDULE_NEW_OPTION;
				}
	        });
	        selectionPanel.add(schedule);
	        bg.add(schedule);
	    }
	    JRadioButton cancelCurrent = new JRadioButton(s_rb.getString("IDS_LABEL_CancelCurrent"));
	    cancelCurrent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_selection = CANCEL_CURRENT_OPTION;
			}
	    });
	    selectionPanel.add(cancelCurrent);
	    bg.add(cancelCurrent);
	    JRadioButton cancelNew = new JRadioButton(s_rb.getString("IDS_LABEL_CancelNew"));
	    cancelNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_selection = CANCEL_NEW_OPTION;
			}
	    });
	    selectionPanel.add(cancelNew);
	    bg.add(cancelNew);
	    
		gc.anchor = GridBagConstraints.NORTHWEST;
	    gc.fill = GridBagConstraints.BOTH;
		gc.gridheight = 1;
	    gc.gridwidth = 1;
		gc.gridx = 0;
		gc.gridy = 2;
		// The larger left inset indents the choices under the text above them.
		gc.insets = new Insets(20,40,0,12);
		gc.weightx = 1.0;
		gc.weighty = 0.0;
	    getContentPane().add(selectionPanel,gc);
	    ((JRadioButton)(bg.getElements().nextElement())).doClick();

	    JSeparator separator = new JSeparator();
	    // A 2-pixel minimum height keeps the line drawn if GridBagLayout falls back to minimum
	    // sizes.
	    separator.setMinimumSize(new Dimension(0,2));
		gc.anchor = GridBagConstraints.NORTHWEST;
	    gc.fill = GridBagConstraints.BOTH;
		gc.gridheight = 1;
	    gc.gridwidth = 1;
		gc.gridx = 0;
		gc.gridy = 3;
		gc.insets = new Insets(20,12,0,12);
		gc.weightx = 1.0;
		gc.weighty = 0.0;
	    getContentPane().add(separator,gc);
	    
        final JButton ok = new JButton(s_rb.getString("IDS_BTN_OK"));
        ok.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ok.setEnabled(false);
						onOK();
						ok.setEnabled(true);
					}
        });
        final JButton help = new JButton(s_rb.getString("IDS_BTN_Help"));
        help.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						help.setEnabled(false);
						showHelp();
						help.setEnabled(true);
					}
        });
        JPanel buttonPanel = new JPanel(new GridLayout(1,2,10,0));
        buttonPanel.add(ok);
        buttonPanel.add(help);
	    
		gc.anchor = GridBagConstraints.SOUTHEAST;
	    gc.fill = GridBagConstraints.NONE;
		gc.gridheight = 1;
	    gc.gridwidth = 1;
		gc.gridx = 0;
		gc.gridy = 4;
		gc.insets = new Insets(10,12,10,12);
		gc.weightx = 1.0;
		gc.weighty = 0.0;
	    getContentPane().add(buttonPanel,gc);
	}
	
	/**
	 * Text is formatted here, not in the constructor, so setter calls made before show appear in
	 * the lead-in; {0}, {1} and {2} in the resource pattern receive the application, running task
	 * and new task names. pack runs before positioning so the dialog's size is known.
	 */
	public void show(){
		String leadinText = s_rb.getString("IDS_LABEL_Tasks");
		String[] args = {m_applicationName, m_executingTaskName, m_newTaskName};
		leadinText = MessageFormat.format(leadinText, args);
		m_leadin.setText(leadinText);

		pack();
		DialogPosition.set(this,getParent(),10,true,false);
		super.show();
	}

	public String getApplicationName(){
		return m_applicationName;
	}
	
	/**
	 * Setters only update the stored names; the lead-in picks them up at the next show.
	 */
	public void setApplicationName(String applicationName){
		m_applicationName = applicationName;
	}

	public String getExecutingTaskName(){
		return m_executingTaskName;
	}
	
	public void setExecutingTaskName(String executingTaskName){
		m_executingTaskName = executingTaskName;
	}
	
	public String getNewTaskName(){
		return m_newTaskName;
	}

	public void setNewTaskName(String newTaskName){
		m_newTaskName = newTaskName;
	}
		
	public int getSelection(){
		return m_selection;
	}
	
	/**
	 * Leaves m_selection at the last radio choice, which getSelection then reports.
	 */
	private void onOK(){
		setVisible(false);
		dispose();
	}
	
	abstract protected void showHelp();
	
	/**
	 * Closing the window counts as declining the new task.
	 */
	private void onCancel(){
		m_selection = CANCEL_NEW_OPTION;
		setVisible(false);
		dispose();
	}
	
	/**
	 * WINDOW_CLOSING is handled here and not passed on, so the superclass close handling does not
	 * run for it; other window events go to the superclass.
	 */
	protected void processWindowEvent(WindowEvent e){
		switch(e.getID()){
			case WindowEvent.WINDOW_CLOSING:
				onCancel();
				break;
			default:
				super.processWindowEvent(e);
		}
		
	}
}
