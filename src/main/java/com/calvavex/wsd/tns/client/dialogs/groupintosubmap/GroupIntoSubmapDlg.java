/*
 * Asks the user for a submap name. The field starts with a localized default. Enter or OK checks
 * the length against a localized maximum, then sets m_result to OK and disposes. Esc or Cancel
 * sets CANCEL and disposes. Callers read m_result and m_name after the dialog closes.
 */
package com.calvavex.wsd.tns.client.dialogs.groupintosubmap;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class GroupIntoSubmapDlg extends BTDialog implements KeyListener
{
   public JTextField m_name;
   public JButton m_ok;
   public JButton m_cancel;
   public JButton m_help;

   public static final int OK		= 1;
	 public static final int CANCEL	= 0;
	 public static final int GENERATE	= 2;
	
	 /**
	  * Only onOK sets OK, so a dialog closed any other way reports CANCEL.
	  */
	 public int m_result = CANCEL;

    private String m_initialName;
	
	/**
	 * setTabOrder must run after initSouth and initCenter because it uses the fields they create.
	 */
	public GroupIntoSubmapDlg(BVCFrame frame, Component parent)
	{
       super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.groupintosubmap.GroupIntoSubmap");
       
       setTitle(getLocalString("IDS_TITLE_GROUPINTOSUBMAPDLG_Title"));
       getContentPane().setLayout(new BorderLayout());
       initSouth();
       initCenter();
       initNorth();
               
       packDialog();
       
       setTabOrder();
	}
	
   protected void setTabOrder()
   {
       // Focus cycles name, OK, Cancel, Help, then back to name.
       m_name.setNextFocusableComponent(m_ok);
       m_ok.setNextFocusableComponent(m_cancel);
       m_cancel.setNextFocusableComponent(m_help);
       m_help.setNextFocusableComponent(m_name);
       
       m_name.requestFocus();
   }	
	
   protected void initCenter()
   {
       JPanel centerPanel = new JPanel();
       centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 20, 10));

	   // Kept in a field so onOK can put the default back when the user clears the name.
	   m_initialName = getLocalString("IDS_LABEL_GROUPINTOSUBMAPDLG_NameText");
	   m_name = new JTextField(m_initialName, 20);
	   m_name.setMargin(new Insets(2,2,2,2));
	   // With this listener, Enter and Esc typed in the name field trigger OK and Cancel.
	   m_name.addKeyListener(this);
	   m_name.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR)); 

       centerPanel.add(new JLabel(new StringBuffer().append(
       					getLocalString("IDS_LABEL_GROUPINTOSUBMAPDLG_Name")).append("  ").toString()));
       centerPanel.add(m_name);              

       getContentPane().add(centerPanel, BorderLayout.CENTER);       
   }
     
   protected void initNorth()
   {
       // Add text on the top (north area of BorderLayout)...     
       JTextArea north = new JTextArea(
       					getLocalString("IDS_LABEL_GROUPINTOSUBMAPDLG_North"));
       // A read-only, transparent, word-wrapped text area with the label font serves as a
       // multi-line label.
       north.setFont(new JLabel().getFont()); // Set same font as labels
       north.setOpaque(false);
       north.setEditable(false);
       north.setWrapStyleWord(true);
       north.setLineWrap(true);

       JPanel northPanel = new JPanel();
       northPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
       // A 1x1 grid stretches the text area to the panel width, so its wrapping follows the
       // dialog's width.
       northPanel.setLayout(new GridLayout(1, 1));
       northPanel.add(north);

       getContentPane().add(northPanel, BorderLayout.NORTH);       
   }
   
   protected void initSouth()
   {
       //-- South panel
       JPanel southPanel = new JPanel(new BorderLayout());
       southPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

       // Button panel        
       JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 10));

       m_ok = new JButton(getDialogString("IDS_BTN_OK"));
       m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
       m_help = new JButton(getDialogString("IDS_BTN_Help"));

       m_ok.addActionListener(new ButtonActionListener());
       m_cancel.addActionListener(new ButtonActionListener());
       m_help.addActionListener(new ButtonActionListener());
	   
       // Buttons also get the key listener, so Enter and Esc still work while a button has focus.
       m_ok.addKeyListener(this);
       m_cancel.addKeyListener(this);
       m_help.addKeyListener(this);
       
       buttonPanel.add(m_ok);
       buttonPanel.add(m_cancel);
       buttonPanel.add(m_help);

       southPanel.add(buttonPanel, BorderLayout.EAST);           
       
       getContentPane().add(southPanel, BorderLayout.SOUTH);       
   }
   
   protected class ButtonActionListener implements ActionListener
   {
   	public void actionPerformed(ActionEvent e)
   	{
		// The action command defaults to the button text, so each branch compares it with the
		// localized label the button was created with.
		String cmd = e.getActionCommand();
		
		// Is it the OK button?
		if( cmd.equals( getDialogString("IDS_BTN_OK") ) )
		{
	      	// Disable the button until this event is consumed.
			((JButton)e.getSource()).setEnabled(false);
			// The button stays disabled while onOK runs, which blocks a second click on it.
			onOK();
			((JButton)e.getSource()).setEnabled(true);
		}

		// Or possibly the Cancel button?
		if( cmd.equals( getDialogString("IDS_BTN_Cancel") ) )
		{
			// Disable the button until this event is consumed.
			((JButton)e.getSource()).setEnabled(false);
		  onCancel();
		  ((JButton)e.getSource()).setEnabled(true);
		}

    // Or the Help button?
		if( cmd.equals( getDialogString("IDS_BTN_Help") ) )
		{
			// Disable the button until this event is consumed.
			((JButton)e.getSource()).setEnabled(false);
	      showHelp();
	      ((JButton)e.getSource()).setEnabled(true);
		}
	}
   }

	public void keyPressed(KeyEvent e)
	{
		char c = e.getKeyChar();
		Component source = e.getComponent();
		
		// Enter or Esc is consumed so that no later handler acts on the same key press.
		if (c == '\n')
		{
			e.consume();
			onOK();								
			return;
		}
		if (c == '\033') // ESC
		{
			e.consume();
			onCancel();
			return;
		}
	}
	public void keyReleased(KeyEvent e)
	{
	}	
	public void keyTyped(KeyEvent e)
	{
	}		

   public void onOK()
   {
      // IDS_MAX_LENGTH must parse as an integer, or Integer.valueOf throws NumberFormatException.
      // For example, with a maximum of 32 a 40-character name shows the too-long message with 32
      // in it, and the dialog stays open with m_result unchanged.
      String sMax = getLocalString("IDS_MAX_LENGTH");
      Integer iMax = Integer.valueOf(sMax);
      int max = iMax.intValue();
      String name = m_name.getText();
	  if (name != null && name.length() > max)
	  {
	  	String mes = getLocalString("IDS_LABEL_TOOLONG");
	  	mes = MessageFormat.format(mes, new Object[] {sMax});
	  	OptionPane.showMessageDialog(getParent(), mes);
	  	return;
	  }	
	  m_result = OK;
      setVisible(false);
      // An empty name is replaced by the default text before dispose, so a caller reading m_name
      // never gets an empty string.
      if (name == null || name.length() == 0)
      {
      	m_name.setText(m_initialName);
      }
      dispose();
   }

   /**
    * Also reached from Esc through keyPressed; m_name keeps whatever the user typed.
    */
   public void onCancel()
   {
	   m_result = CANCEL;
	   setVisible(false);
       dispose();
   }
}
