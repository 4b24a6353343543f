/*
 * Builds an About dialog whose title, logo image name and text all come from the shared
 * ServerFrameResource bundle. Its components are laid out in a grid, and the dialog is then packed
 * to fit them. The OK button disposes the dialog.
 */
package com.calvavex.wsd.tftpserver;

import com.calvavex.wsd.tns.shelf.resource.FileFind;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;

/**
	Shows an "About" dialog for the TFTP Server application.
*/
public class AboutDlg extends JDialog
{
	/**
	 * Loaded once for the class and shared by every dialog instance.
	 */
	private static ResourceBundle s_resourceBundle =
			ResourceBundle.getBundle("com.calvavex.wsd.tftpserver.ServerFrameResource");
	
	/**
			Creates a new About dialog with the specified owner.
			@param owner This About dialog's parent JFrame.
	*/
	public AboutDlg (JFrame owner)
	{
		super (owner);
		buildComponents();
	}
			
	private void buildComponents ()
	{
		this.setTitle(s_resourceBundle.getString("IDS_ABOUT_TITLE"));
		
		JLabel logoLabel = new JLabel(FileFind.getImageIcon(s_resourceBundle.getString("IDS_IMAGE_LOGO")));
		logoLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		JLabel applicationTitleLabel = new JLabel(s_resourceBundle.getString("IDS_ABOUT_APPLICATION_TITLE"));
		JLabel copyrightLabel = new JLabel(s_resourceBundle.getString("IDS_ABOUT_COPYRIGHT"));
		
		JButton okButton = new JButton (
						new AbstractAction (s_resourceBundle.getString("IDS_BTN_OK"))
									{
												public void actionPerformed (ActionEvent e)
												{
													// This setEnabled belongs to the action, not the
													// dialog, so the button is disabled while dispose
													// runs.
													setEnabled(false);
													AboutDlg.this.dispose();
													setEnabled(true); // not needed but this should be symmetrical
												}
									}
									);

		
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();

		Container contentPane = this.getContentPane();
		contentPane.setLayout(layout);

		// The single constraints object is reused for every component, so any field not reset
		// carries over to the next one; insets and fill therefore apply to all components.
		cons.anchor = cons.EAST;
		cons.fill = cons.BOTH;
		cons.insets = new Insets(5,5,5,5);
		
		// Logo Label
		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 0.0;
		// A gridheight of 2 makes the logo span rows 0 and 1, beside both text labels.
		cons.gridheight = 2;
		layout.setConstraints (logoLabel, cons);
		contentPane.add (logoLabel);
		
		// Title Label
		cons.gridx = 1;
		cons.gridy = 0;
		cons.weightx = 1.0;
		cons.gridwidth = 3;
		cons.gridheight = 1;
		layout.setConstraints (applicationTitleLabel, cons);
		contentPane.add (applicationTitleLabel);

		// Copyright Label
		cons.gridx = 1;
		cons.gridy = 1;
		layout.setConstraints (copyrightLabel, cons);
		contentPane.add (copyrightLabel);


		// separator
		cons.gridx = 0;
		cons.gridy = 3;
		cons.weightx = 0.0;
		cons.gridwidth = 4;
		JSeparator separator = new JSeparator();
		layout.setConstraints (separator, cons);
		contentPane.add (separator);

		// Buttons
		cons.gridx = 0;
		cons.gridy = 4;
		cons.weightx = 1.0;
		cons.gridwidth = 2;
		// The empty box takes the spare width (weightx 1.0), so the OK button in column 2 sits at
		// the right.
		Box box = Box.createHorizontalBox();
		layout.setConstraints (box, cons);
		contentPane.add (box);

		cons.gridx = 2;
		cons.weightx = 0.0;
		cons.gridwidth = 1;
		layout.setConstraints (okButton, cons);
		contentPane.add (okButton);

		// The dialog is sized to the preferred sizes of its components.
		this.pack();
	}
}
