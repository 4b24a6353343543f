/*
 * Asks the user for an annotation in a word-wrapped text area, with OK, Cancel and Help buttons
 * and F1 for help. The caller passes the current annotation or null. Null shows the embedded help
 * text preselected, so typing replaces it. After the dialog closes, the caller reads okPressed()
 * and, if it is true, getText().
 */
package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AnnotateDialog extends JDialog implements ButtonPanelListener
{
	private static ResourceBundle s_bundle = EventBrowser.getResBundle();
	
	/**
	 * Stays false unless OK is pressed, so closing the window any other way reads as a cancel.
	 */
	private boolean m_okPressed = false;
	private JTextArea m_text;
	private JLabel m_leadin;
	
	public AnnotateDialog(Frame parent, String annotation)
	{
		super(parent);
		setTitle(ResourceFormatter.get(s_bundle, "AnnotateTitle"));

		getContentPane().setLayout(new BorderLayout());
		
		JPanel textPanel = new JPanel();
		textPanel.setLayout(new BorderLayout(10,10));

		m_leadin = new JLabel(ResourceFormatter.get(s_bundle, "annotateLeadin"));
		textPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			ResourceFormatter.get(s_bundle, "annotateFrameTitle")));
		// The row and column counts come from the bundle as integers. The empty initial text is
		// replaced just below.
		m_text = new JTextArea("", 
			ResourceFormatter.getInteger(s_bundle, "annotateTextBoxRows"),
			ResourceFormatter.getInteger(s_bundle, "annotateTextBoxCols"));
		
		// Note: In the usual case, there won't be multiple events
		// selected, so we'll be able to reset the text.
		if(annotation == null) {
			m_text.setText(ResourceFormatter.get(s_bundle, "annotateTextEmbeddedHelp"));
		} else {
			m_text.setText(annotation);
		}
		m_text.setLineWrap(true);
		m_text.setWrapStyleWord(true);
		// Uses the label's font so the text area matches the surrounding dialog text.
		m_text.setFont(m_leadin.getFont());
		JScrollPane scroller = new JScrollPane(m_text);
		textPanel.add(scroller, BorderLayout.CENTER);
		textPanel.add(m_leadin, BorderLayout.NORTH);

		getContentPane().add(BorderLayout.CENTER, textPanel);
		ButtonPanel buttPanel = new ButtonPanel(this);
		getContentPane().add(BorderLayout.SOUTH, buttPanel);
		
		// Preselect the embedded help text so typing replaces it.
		if(annotation == null) {
			// The text is set again here after the button panel is added, so this null check
			// decides what is finally shown.
			m_text.setText(ResourceFormatter.get(s_bundle, "annotateTextEmbeddedHelp"));
			m_text.selectAll();
		} else {
			m_text.setText(annotation);
		}
		m_text.requestDefaultFocus();
		
		DialogPosition.set(this, parent, 10, true, true);

		// Marks F1 as consumed, then opens the same help page as the Help button.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_F1) {
					e.consume();
					showHelp();
				}
			}
		});
		pack();
	}
	
	public boolean okPressed()
	{ return m_okPressed; }

	// Presses (in order): OK, Cancel, Help
	public void buttonFired(int button) 
	{
		// Indices follow the ButtonPanel order of OK, Cancel, Help, and any other index is
		// ignored. Help leaves the dialog open.
		switch(button) 
		{
		case 0:
			m_okPressed = true;
			dispose();
			break;
		case 1:
			m_okPressed = false;
			dispose();
			break;
		case 2:
			showHelp();
			break;
		}
	}
	
	public void showHelp()
	{
		HelpUtil.callHelp("com/calvavex/wsd/tns/util/events/client", "annotateDialogHelp");
	}
	
	/**
	 * Returns whatever the text area holds. A dialog opened with null and left untouched returns
	 * the embedded help text.
	 */
	public String getText() { return m_text.getText(); }
}
