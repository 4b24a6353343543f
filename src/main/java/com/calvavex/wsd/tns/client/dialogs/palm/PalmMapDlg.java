/*
 * A bare dialog with an OK/Cancel/Help button row under a separator; its getMapList returns the
 * same vector given to the constructor, which nothing here changes. The constructor builds the
 * button row, packs, then sets a looping focus order. OK and Cancel, by click or by Enter/Escape
 * on any button, set m_result and then hide and dispose the dialog. Help opens the help section
 * and topic named in the dialog's resources.
 */
package com.calvavex.wsd.tns.client.dialogs.palm;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.util.debugger.DGDebugger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/** A simple dialog */
public class PalmMapDlg extends BTDialog
	implements KeyListener {

	protected Vector m_maps;

	/**
	 * Created in getSouthPanel, so setTabOrder must run after it, as the constructor does.
	 */
	protected JButton m_ok, 
                     m_cancel,
                     m_help;

	/** Dialog return value. */
	public int m_result;

	/** Dialog return value of "OK" button. */
	public static final int OK = 0;

	/** Dialog return value of "Cancel" button. */
	public static final int CANCEL = 1;

	/** Sets the tab order */
	protected void setTabOrder () {
		// Tab moves OK to Cancel to Help and back to OK.
		m_ok.setNextFocusableComponent(m_cancel);
		m_cancel.setNextFocusableComponent(m_help);
		m_help.setNextFocusableComponent(m_ok);

		// Starting on OK means an immediate Enter reaches keyPressed through that button's key
		// listener.
		m_ok.requestFocus ();
	}

	/** Returns the list of maps selected from the dialog. */
	public Vector getMapList () {
		return m_maps;
	}

	/** Called when the OK button clicked */
	protected void onOK() {
		DGDebugger.log(this, 4, "PALM DIALOG OK!!");
		// Set before hiding so the result is ready once the dialog goes away.
		m_result = OK;
		setVisible(false);
		dispose();
	}
	/** Called when the cancel button is clicked. */
	protected void onCancel() {
		m_result = CANCEL;
		setVisible(false);
		dispose();
	}

	/** Only constructor */
	public PalmMapDlg (BVCFrame frame,
				       Component parent,
					   Vector maps) 
	{
		super (frame, parent, "com.calvavex.wsd.tns.client.dialogs.palm.PalmMap");
		m_maps = maps;
		setTitle(getLocalString("IDS_TITLE_PalmMap"));
		getContentPane().setLayout(new BorderLayout(  ));

		JPanel south = getSouthPanel();
		getContentPane().add(south, BorderLayout.SOUTH);

		// Packing after the south panel is added sizes the dialog around the buttons.
		packDialog();
		setTabOrder ();
	}

	/** Not used. */
	public void keyTyped(KeyEvent e){
  }

	/** Handles the ENTER and ESCAPE keys. */
	public void keyPressed(KeyEvent event) {
		// VK_ENTER and VK_ESCAPE equal the chars '\n' (10) and ESC (27), so comparing the key char
		// works.
		char keyPressed = event.getKeyChar(  );

		if(keyPressed == KeyEvent.VK_ENTER) {
			event.consume(  );
			onOK(  );
		}

		if(keyPressed == KeyEvent.VK_ESCAPE) {
			event.consume(  );
			onCancel(  );
		}
	}

	/** Not used. */
	public void keyReleased(KeyEvent e){
  }

	/** Generates the bottom button panel for the dialog. */
	 protected JPanel getSouthPanel() {
	 JPanel bottomHolder = new JPanel(new BorderLayout(  ));
	 // Zero columns with one row lets the grid grow one equal-width cell per button, with 10-pixel
	 // gaps.
	 JPanel south = new JPanel(new GridLayout(1, 0, 10, 10));
	 south.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

		m_ok = new JButton(getDialogString("IDS_BTN_OK"));
		m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
		m_help = new JButton(getDialogString("IDS_BTN_Help"));
		south.add(m_ok);
		south.add(m_cancel);
		south.add(m_help);
		m_ok.addActionListener(new ButtonActionListener());
		m_cancel.addActionListener(new ButtonActionListener());
		m_help.addActionListener(new ButtonActionListener());

		m_ok.addKeyListener(this);
		m_cancel.addKeyListener(this);
		m_help.addKeyListener(this);

        // EAST keeps the buttons at preferred width on the right edge.
        bottomHolder.add(south, BorderLayout.EAST);
    bottomHolder.add(new JSeparator(  ), BorderLayout.NORTH);
		return bottomHolder;
	}

	/** Listens for events from the 3 buttons. */
	protected class ButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e)  {
			String command = e.getActionCommand();
			// A JButton's default action command is its label, so matching the same resource
			// string finds the button.
			if(command.equals(getDialogString("IDS_BTN_OK"))) {
				((JButton)e.getSource(  )).setEnabled(false);
				onOK(  );
				((JButton)e.getSource(  )).setEnabled(true);
			}
			if(command.equals(getDialogString("IDS_BTN_Cancel"))) {
				((JButton)e.getSource(  )).setEnabled(false);
				onCancel(  );
				((JButton)e.getSource(  )).setEnabled(true);
			}
			if(command.equals(getDialogString("IDS_BTN_Help"))) {
				((JButton)e.getSource(  )).setEnabled(false);
				// The Help button is disabled during this call so repeat clicks are ignored until
				// it returns.
				HelpUtil.callHelp(getLocalString("IDS_HLP_Section"),
					                  getLocalString("IDS_HLP_Topic"));
				((JButton)e.getSource(  )).setEnabled(true);
			}
		}
	}

} // End of PalmMapDlg.java
