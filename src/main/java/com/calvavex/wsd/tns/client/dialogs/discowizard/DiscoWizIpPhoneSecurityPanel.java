/*
 * Lets the user keep a table of per-phone credentials and choose between default and custom login
 * credentials. Add and Modify open an AddIpPhoneDlg, reject an entry that equals one already in
 * the table, and then change the Vector held by NCPTableModel. Remove deletes the selected rows.
 * The mouse listener turns Modify and Remove on or off to match the selection, and a double click
 * edits a row. The radio listener turns the username and password fields on or off. Button clicks
 * are routed by comparing the action command to the localized button labels, so the label text
 * also serves as the command.
 */
package com.calvavex.wsd.tns.client.dialogs.discowizard;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthPasswordField;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class DiscoWizIpPhoneSecurityPanel extends JPanel {
  ResourceHandler m_bundle;
  JRadioButton m_defaultRadio, m_customRadio;
  JButton m_add, m_modify, m_remove;
  NCPTableModel m_dataModel;
  JTable m_table;
  JScrollPane m_scrollpane;
  FixedLengthTextField m_username;
  FixedLengthPasswordField m_password;
  JLabel m_usernameLabel, m_passwordLabel; 
  /**
   * Holds the panel itself so inner listener classes can pass it to AddIpPhoneDlg, because inside
   * an inner class `this` is the listener.
   */
  DiscoWizIpPhoneSecurityPanel m_self = this;
  BVCFrame m_frame;
  DiscoData m_dd;
  
  /**
   * Column positions used by NCPTableModel's switch statements; COLUMN_COUNT must equal the number
   * of cases handled there.
   */
  final static int ADDRESS_COLUMN_INDEX = 0,
				   USERNAME_COLUMN_INDEX = 1,
				   PASSWORD_COLUMN_INDEX = 2,
				   COLUMN_COUNT = 3;
  
  public DiscoWizIpPhoneSecurityPanel(BVCFrame frame,
                                      DiscoData dd)
  {
    m_frame = frame;
    m_dd = dd;
    // The bundle must be loaded before initCenter, because every label, column header and button
    // command is read from it.
    m_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoWizard");
    setLayout(new BorderLayout());
    initCenter();
  }
  
  
  /**
   * Stacks the credentials table with its buttons above the default/custom choice.
   */
  protected void initCenter()
  {
	JPanel center = new JPanel();
	center.setLayout(new BorderLayout());
	center.setBorder(BorderFactory.createEmptyBorder());
	
	center.add(getAdditonalPanel(), BorderLayout.NORTH);
	center.add(getDefaultsPanel(), BorderLayout.SOUTH);
	
	add(center, BorderLayout.CENTER);
  }
  
  private JPanel getAdditonalPanel()
  {
	JPanel centerAdditonalInfoPanel = new JPanel();
	centerAdditonalInfoPanel.setLayout(new BorderLayout());
  	
	// These texts also act as the action commands that ButtonActionListener compares against, so
	// any change in the bundle changes the routing too.
	m_add = new JButton(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_AddBtn"));
	m_modify = new JButton(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_ModifyBtn"));
	m_remove = new JButton(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_RemoveBtn"));


	JTextArea additonalText = new JTextArea(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_AdditionalPasswordIntro"));
	additonalText.setOpaque(false);
	additonalText.setEditable(false);
	additonalText.setLineWrap(true);
	additonalText.setWrapStyleWord(true);
	additonalText.setFont(new JLabel().getFont());

	JPanel buttonPanel = new JPanel(new GridLayout(3,1,0,5));
	m_add.addActionListener(new ButtonActionListener());
	m_modify.addActionListener(new ButtonActionListener());
	m_remove.addActionListener(new ButtonActionListener());
	// The table starts empty, so there is nothing to remove or modify until a row is added and
	// selected.
	m_remove.setEnabled(false);
	m_modify.setEnabled(false);
	buttonPanel.add(m_add);
	buttonPanel.add(m_modify);
	buttonPanel.add(m_remove);
	
	// The model gets this panel so it can read column headers from m_bundle.
	m_dataModel = new NCPTableModel(this);
	m_table = new JTable(m_dataModel);
	m_table.setRowSelectionAllowed(true);
	m_table.setShowGrid(false);
	m_table.setPreferredScrollableViewportSize(new Dimension(340,35));
	m_table.addMouseListener(new TableMouseListener());
	m_scrollpane = new JScrollPane(m_table);
     
    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.setBorder(BorderFactory.createEmptyBorder(7,0,0,0));
    southPanel.add(m_scrollpane, BorderLayout.WEST);
    southPanel.add(buttonPanel, BorderLayout.EAST);
    
    centerAdditonalInfoPanel.add(additonalText, BorderLayout.NORTH);
    centerAdditonalInfoPanel.add(southPanel, BorderLayout.SOUTH);

	return centerAdditonalInfoPanel;
  }
  
  private JPanel getDefaultsPanel()
  {
	JPanel centerDefaultsPanel = new JPanel();
	centerDefaultsPanel.setLayout(new BorderLayout());
	
	JPanel custom = new JPanel(new GridLayout(2,1));
	JPanel defaultFieldsCustomNamePass = new JPanel(new GridLayout(0,2));
	
	m_defaultRadio = new JRadioButton(m_bundle.getString("IDS_BTN_DISCOWIZ_IpPhoneSecurity_Default"));
	m_customRadio = new JRadioButton(m_bundle.getString("IDS_BTN_DISCOWIZ_IpPhoneSecurity_Custom"));
	
	ButtonGroup bg = new ButtonGroup(); 
	bg.add(m_defaultRadio); 
	bg.add(m_customRadio); 

	// Default starts selected, which is why the username and password controls below start
	// disabled.
	m_defaultRadio.setSelected(true);
	
	JTextArea defaultText = new JTextArea(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_DefaultPasswordIntro"));
	defaultText.setOpaque(false);
	defaultText.setEditable(false);
	defaultText.setLineWrap(true);
	defaultText.setWrapStyleWord(true);
	defaultText.setFont(new JLabel().getFont());
	
	m_username = new FixedLengthTextField(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_UsernameValue"), 20, 5);
	m_password = new FixedLengthPasswordField("", 20, 5);
	m_username.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	m_password.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));	
	m_username.setMargin(new Insets(0,2,0,2));
	m_password.setMargin(new Insets(0,2,0,2));
	
	JPanel textPanel1 = new JPanel(new BorderLayout());
	JPanel textPanel2 = new JPanel(new BorderLayout());
	textPanel1.setBorder(BorderFactory.createEmptyBorder(2,20,7,5));
	textPanel2.setBorder(BorderFactory.createEmptyBorder(2,10,7,5));

	m_usernameLabel = new JLabel(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_Username")+"  ");
	m_passwordLabel = new JLabel(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_Password")+"  ");
	
	m_usernameLabel.setEnabled(false);
	m_passwordLabel.setEnabled(false);
	m_username.setEnabled(false);
	m_password.setEnabled(false); 
	
	textPanel1.add(m_usernameLabel, BorderLayout.WEST);
	textPanel1.add(m_username, BorderLayout.CENTER);
	textPanel2.add(m_passwordLabel, BorderLayout.WEST);
	textPanel2.add(m_password, BorderLayout.CENTER);
	
	// GridLayout ignores these constraint strings; the two panels fill the two columns in the
	// order they are added.
	defaultFieldsCustomNamePass.add(textPanel1, BorderLayout.WEST);
	defaultFieldsCustomNamePass.add(textPanel2, BorderLayout.EAST);
	
	m_defaultRadio.addItemListener(new RadioActionListener());
	m_customRadio.addItemListener(new RadioActionListener());
	
	custom.add(m_customRadio);
	custom.add(defaultFieldsCustomNamePass);
	
	centerDefaultsPanel.add(defaultText, BorderLayout.NORTH);
	centerDefaultsPanel.add(m_defaultRadio, BorderLayout.CENTER);
	centerDefaultsPanel.add(custom, BorderLayout.SOUTH);
	
	return centerDefaultsPanel;
  }
  
  /**
   * Reacts to which radio the event names, not to whether it was selected or deselected. Default
   * greys out the custom username and password controls, and custom enables them.
   */
  protected class RadioActionListener implements ItemListener
  {
	public void itemStateChanged(ItemEvent e)
    {
      Object item = e.getItem();
      if(item.equals(m_defaultRadio))
      {
	   	m_usernameLabel.setEnabled(false);
		m_passwordLabel.setEnabled(false);
		m_username.setEnabled(false);
		m_password.setEnabled(false);  
		m_usernameLabel.repaint(); 
		m_passwordLabel.repaint(); 
      }
      if(item.equals(m_customRadio))
      {
	   	m_usernameLabel.setEnabled(true);
		m_passwordLabel.setEnabled(true);
		m_username.setEnabled(true);
		m_password.setEnabled(true);  
		m_usernameLabel.repaint(); 
		m_passwordLabel.repaint(); 
      }
    }
  }
  
  /**
   * Handles the three buttons by matching the command text. The clicked button is disabled while
   * its work runs. Add is re-enabled on every path, Modify after onEdit returns, and Remove only
   * if rows remain.
   */
  protected class ButtonActionListener implements ActionListener
  {
	public void actionPerformed(ActionEvent e)
    {
      String cmd = e.getActionCommand();
      
      if(cmd.equals(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_AddBtn")))
      {
    	((JButton)e.getSource()).setEnabled(false);
        
        AddIpPhoneDlg apd = new AddIpPhoneDlg(m_frame, m_self, m_dd);
        apd.show();
        
		// Nothing changes unless the dialog ended with OK.
		if(apd.m_result == JOptionPane.OK_OPTION && m_dataModel.m_items != null)
        {
          // prevent duplicate entries
          // compare all other phones to that in apd
          boolean dupe = false;
          // Duplicates are decided by DRNcpInfo.equals, so what counts as the same phone is
          // defined there.
          for(int i = 0; i < m_dataModel.m_items.size(); i++)
          {
            DRNcpInfo phoneInfo = (DRNcpInfo)m_dataModel.m_items.elementAt(i);
            if(apd.m_phoneInfo.equals(phoneInfo))
            {
          	dupe = true;
            }
          }
          
          if(dupe)
          {
          	// the new phone already exists.
          	// Don't add it
          	String mes = m_bundle.getString("IDS_LABEL_DISCOWIZ_AddPhone_DUPE");
          	// The duplicate message receives the phone's IP address as its {0} argument.
          	mes = MessageFormat.format(mes, new String[]{apd.m_phoneInfo.getIpAddress().toString()});
              OptionPane.showMessageDialog(m_dd.m_frame, mes, JOptionPane.WARNING_MESSAGE);
              m_add.setEnabled(true);
              return;
          }          
          // The new entry goes to the end of the Vector. The table is refreshed and row 0 is
          // selected, so Modify and Remove have a target.
          m_dataModel.addRow(apd.m_phoneInfo);
          m_dataModel.fireTableChanged(
            new TableModelEvent(m_dataModel, 
                                0,
                                0,
                                0,
                                TableModelEvent.INSERT));
          m_table.setRowSelectionInterval(0,0);  // select the first entry
          m_table.updateUI();
          m_remove.setEnabled(true);
          m_modify.setEnabled(true);
        }
        m_add.setEnabled(true);
      }
      
      if(cmd.equals(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_RemoveBtn")))
      {
    	((JButton)e.getSource()).setEnabled(false);
        
        // Get Selected item
        int[] x = m_table.getSelectedRows();
        // getSelectedRows gives ascending indices. Rows are removed from highest to lowest so each
        // removal leaves the lower indices still valid. With {1,3} selected, row 3 goes first;
        // removing row 1 first would shift old row 3 to index 2.
        int first = x[0];
        for(int i = x.length-1; i >= 0; i--)  //remove from last to first
        {
        	m_dataModel.removeRow(x[i]);  
        }
        m_table.updateUI();
        
        // fix selection
        if(m_dataModel.getRowCount() == 0)
        {
		  m_remove.setEnabled(false);
		  m_modify.setEnabled(false);
        }
        else
        {
		  // Selection moves back to the first removed index, clamped to the new last row. With 4
		  // rows and rows 2 and 3 removed, first is 2 and only rows 0 and 1 remain, so row 1 is
		  // selected.
		  if(first > m_table.getRowCount()-1)
        	first = m_table.getRowCount()-1;

		  m_table.setRowSelectionInterval(first, first);
		  // Only Remove is re-enabled here; Modify keeps whatever state it had.
		  m_remove.setEnabled(true);
        }

      }

      if(cmd.equals(m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_ModifyBtn")))
      {
    	((JButton)e.getSource()).setEnabled(false);
        
        onEdit();
        
        ((JButton)e.getSource()).setEnabled(true);
      }
    }
  }

  /**
   * Edits the selected row and is shared by the Modify button and double click. The dialog is
   * filled from the row's DRNcpInfo. On OK, the result is checked against every other row,
   * skipping its own index so an unchanged entry is not flagged against itself. It then replaces
   * the element at the same index, so the row keeps its position.
   */
  protected void onEdit()
  {
    int row = m_table.getSelectedRow();
    
    DRNcpInfo phoneInfo = (DRNcpInfo)m_dataModel.m_items.elementAt(row);
    AddIpPhoneDlg addPhoneDlg = new AddIpPhoneDlg(m_frame, 
                                                  m_self, 
                                                  m_dd, 
                                                  phoneInfo);    
    addPhoneDlg.show();
    
    if(addPhoneDlg.m_result == JOptionPane.OK_OPTION)
    {
      // prevent duplicate entries
      boolean dupe = false;
      for(int i = 0; i < m_dataModel.m_items.size(); i++)
      {
        if(i != row)  // don't compare to the one we are editing!
        {
          DRNcpInfo info = (DRNcpInfo)m_dataModel.m_items.elementAt(i);
          if(addPhoneDlg.m_phoneInfo.equals(info))
          {
			dupe = true;
          }
        }
      }
      
      if(dupe)
      {
        // the new data in this row now
        // creates a duplicate entry!
        // Don't save it
    	String mes = m_bundle.getString("IDS_LABEL_DISCOWIZ_AddPhone_DUPE");
    	// Same duplicate message as Add, again with the IP address as {0}, shown here as an error.
    	mes = MessageFormat.format(mes, new String[]{addPhoneDlg.m_phoneInfo.getIpAddress().toString()});
        OptionPane.showMessageDialog(m_dd.m_frame, mes, JOptionPane.ERROR_MESSAGE);
        return;
      }            
      
      // update the row data
      m_dataModel.m_items.removeElementAt(row);
      m_dataModel.m_items.insertElementAt(addPhoneDlg.m_phoneInfo, row);
      m_dataModel.fireTableChanged(
        new TableModelEvent(m_dataModel, 
                            0,
                            0,
                            0,
                            TableModelEvent.UPDATE));
      m_table.updateUI();
    }      
  }
  
  /**
   * Table view over a Vector of DRNcpInfo. Being a static class, it keeps an explicit panel
   * reference to reach the bundle for headers. addRow and removeRow fire no events, so the callers
   * fire table changes and call updateUI themselves.
   */
  protected static class NCPTableModel extends AbstractTableModel
  { 
	private final DiscoWizIpPhoneSecurityPanel panel;
	  
    public Vector m_items;

    public NCPTableModel(DiscoWizIpPhoneSecurityPanel panel)
    {
      this.panel = panel;
      m_items = new Vector();
    }

    public int getColumnCount()
    {
      return COLUMN_COUNT;
    }
    
    public String getColumnName(int i) 
    { 
      // Any index outside the three known columns gets a null header.
      String name = null; 
      switch(i)
      {
      	case ADDRESS_COLUMN_INDEX:
      		name = this.panel.m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_IPAddrColumn");
      		break;
      	case USERNAME_COLUMN_INDEX:
      		name = this.panel.m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_UsernameColumn");
	  		break;
      	case PASSWORD_COLUMN_INDEX:
      		name = this.panel.m_bundle.getString("IDS_LABEL_DISCOWIZ_IpPhoneSecurity_PasswordColumn");
	  		break;
      }
      return name;
    }
    public int getRowCount()
    {
      return m_items.size();
    }
    public Object getValueAt(int row, 
                             int col)
    {
      Object retVal = null;
      switch(col)
      {
        case ADDRESS_COLUMN_INDEX:
          retVal = ((DRNcpInfo)m_items.elementAt(row)).getIpAddress().toString();
          break;

        case USERNAME_COLUMN_INDEX:
          retVal = ((DRNcpInfo)m_items.elementAt(row)).getUserName();
          break;

        // Shows one asterisk per password character, so the length is visible but not the text.
        // For example, "abc" becomes "***", and a null password becomes an empty string.
        case PASSWORD_COLUMN_INDEX:
          String pass = ((DRNcpInfo)m_items.elementAt(row)).getPassword();
          String maskedPass = new String();
          if(pass != null)
          {
            for(int i = 0; i < pass.length(); i++)
            {
              maskedPass += "*";
            }
          }
          retVal = maskedPass;
          break;
      }
      return retVal;
    }
    
    public void addRow(DRNcpInfo phoneInfo)
    {
      m_items.addElement(phoneInfo);
    }
    
    public void removeRow(int row)
    {
      m_items.removeElementAt(row);
    }
    
    public Vector getItems()
    {
      return m_items;
    }    
  }
  
  /**
   * Sets the button states from the selection once the mouse is released. No rows selected turns
   * both Modify and Remove off. One row turns both on. Several rows leave only Remove on, because
   * onEdit works on a single row. A double click opens onEdit.
   */
  protected class TableMouseListener implements MouseListener
  {
    
	public void mousePressed(MouseEvent e)
    {
    }
    
	public void mouseReleased(MouseEvent e)
    {
      if (m_table.getSelectedRowCount() == 0)
      {
        m_remove.setEnabled(false);
        m_modify.setEnabled(false);
      }
      else
      {
        m_remove.setEnabled(true);
        if(m_table.getSelectedRowCount() == 1)
        {
			m_modify.setEnabled(true);
        }
        else
        {
			m_modify.setEnabled(false);
        }
      }
    }
    
	public void mouseEntered(MouseEvent e)
    {
    }
      
	public void mouseExited(MouseEvent e)
    {
    }
    
	public void mouseClicked(MouseEvent e)
    {
      if (e.getClickCount() == 2)
      {
        onEdit();
      }
    }
  }
}
