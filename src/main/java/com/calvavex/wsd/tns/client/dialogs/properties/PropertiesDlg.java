package com.calvavex.wsd.tns.client.dialogs.properties;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlg;
import com.calvavex.wsd.tns.client.dialogs.wait.WaitDlgHandler;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.server.commands.database.DatabaseEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetLinkEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseGetMapItemEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.util.resource.FileFind;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Implementation of Properties dialog.
 * <p>
 * The following raw messages will be retrieved from the Properties resource:
 * <ul>
 * <li>IDS_TITLE_Dialog: Dialog title
 * </ul>
 */
public class PropertiesDlg extends BTDialog implements ServerEventHandler, WaitDlgHandler, KeyListener {
	
	/** Dialog return value of "OK" button. */
	static public final int OK = 0;
	
	/** Dialog return value of "Cancel" button. */
	static public final int CANCEL = 1;
	
	/** Dialog return value. */
	public int m_result = CANCEL;
	
	/** The panels for the dialog */
	Vector m_panels;
	
	/** The panes for the dialog */
	Vector m_tabPanes;
	
	/** The tab pane most recently built */
	JTabbedPane m_tabs;
	
	/** The buttons on the west side. */
	Vector m_buttons;
	
	/** The currently selected Ribbon Button. */
	JButton m_selectedButton;
	
	/** The center region of the dialog */
	JPanel m_center;
	
	/** The selected map items */
	Vector m_sel;
	
	/** The 3 buttons OK, Cancel, Help. */
	JButton m_ok, m_cancel, m_help;
	
	/** The map items we're sending to the tabs */
	Vector m_items;

	/** The map item types we're sending to the tabs */
	Vector m_types;
	
	/** Counters */
	int m_itemCount = 0, m_nodes, m_phones, m_subs, m_links, m_panelsReturned = 0;

	/** self variable */
	PropertiesDlg m_self;

	/** Self Frame */
	JFrame m_selfFrame;

	/** Used to hold the Please Wait dialog upon OK */
	WaitDlg m_waitDlg;

	/** Use this to tell the map we need to perform a resize. */
	public boolean m_resizeNode = false;
	
	protected void setTabOrder () {
		m_ok.setNextFocusableComponent(m_cancel);
		m_cancel.setNextFocusableComponent(m_help);
		m_help.setNextFocusableComponent(m_ok);
	}
	/** Called by one of the panels to indicate it's finished OKing. */
	public void doneOK () {
		// This counter is shared with doneCancel. The dialog finishes only once every panel in
		// m_panels has reported back.
		++m_panelsReturned;
		if (m_panelsReturned == m_panels.size()) {
			m_waitDlg.stopDialog(this); // Transfers control to handleWaitFinished ()
			m_result = OK;
		}
	}
	/** Called when user presses OK */
	public void onOK () {
		// These are disabled first so that a second OK or Cancel cannot start another round of
		// panel callbacks.
		m_ok.setEnabled(false);
		m_cancel.setEnabled(false);

		// The wait dialog is started before the panels are told, so that doneOK has a dialog to
		// stop.
		m_waitDlg = new WaitDlg (m_selfFrame, m_self, getLocalString("IDS_LABEL_PleaseWait"));
		m_waitDlg.startDialog();
		
		for (int i = 0; i < m_panels.size(); ++i)
			((BTPanel)m_panels.elementAt(i)).handleOK(m_self);
	}
	/** Returns the JPanel to place in the west of the dialog */
	protected JPanel getWestPanel() {
		Container inner = new JPanel(new GridLayout(0, 1, 10, 10));

		// "westButtons" is a whitespace-separated list of category keys. For a key K, the
		// resources K+"Type", K+"Name", K+"Name2" and K+"Img" are read.
		StringTokenizer stzr = new StringTokenizer(getLocalString("westButtons"));
		Vector tokens = new Vector();
		while (stzr.hasMoreTokens()) tokens.addElement(stzr.nextToken());
		
		for(int i = 0; i < tokens.size(); i++) {  // For each ribbon button..
			
			String type = getLocalString(((String)tokens.elementAt(i)) + "Type");

			// Categories with no matching selected items are skipped. getCenterPanel applies the
			// same rules in the same order, so m_buttons index i always matches m_tabPanes index
			// i. Change both together.
			if (type.equals("NODES") && m_nodes == 0) continue;
			else if (type.equals("PHONES") && m_phones == 0) continue;
			else if (type.equals("LINKS") && m_links == 0) continue;
			else if (type.equals("SUBS") && m_subs == 0) continue;

			JPanel text = new JPanel(new GridLayout(2, 1));
			text.add(new JLabel(
					           getLocalString(((String)tokens.elementAt(i))+"Name"), 
					           SwingConstants.CENTER));
			text.add(new JLabel(
					           getLocalString(((String)tokens.elementAt(i))+"Name2"), 
					           SwingConstants.CENTER));
	        text.setOpaque(false);

			JButton ribbonButton = new JButton();
      ribbonButton.addKeyListener(this);
			ribbonButton.setLayout(new BorderLayout(  ));
			ribbonButton.add(text, BorderLayout.SOUTH);
			ribbonButton.add(new JLabel(
					           FileFind.getImageIcon(getLocalString(((String)tokens.elementAt(i)) + "Img")), 
					           SwingConstants.CENTER), 
					           BorderLayout.CENTER);
			ribbonButton.addActionListener(new RibbonButtonActionListener ());
	                ribbonButton.setOpaque(true);
			m_buttons.addElement (ribbonButton);
			inner.add(ribbonButton);
		}
		// At least one category must survive the filter, otherwise elementAt(0) throws
		// ArrayIndexOutOfBoundsException.
		m_selectedButton = (JButton) m_buttons.elementAt(0);
		m_selectedButton.setBackground(Color.white);
		JPanel west = new JPanel ();
		west.add(inner);
		return west;
	}
	public PropertiesDlg (BVCFrame frame,
				       Component parent,
					   Vector sel) 
	{ super (frame, parent, "com.calvavex.wsd.tns.client.dialogs.properties.Properties");
		
		m_sel = sel;
		m_self = this;
		m_selfFrame = frame;

		// This must run first, because the node, phone, link and sub counts it fills decide which
		// categories are built.
		getItems ();
		setTitle(getLocalString("IDS_TITLE_Dialog"));

		m_buttons = new Vector ();
		m_panels = new Vector ();
		m_tabPanes = new Vector ();

		JPanel south = getSouthPanel();
		JPanel west = getWestPanel ();
		JComponent center = getCenterPanel();
		// "width" and "height" must be integer strings, or the Integer constructor throws
		// NumberFormatException.
		Integer wth = new Integer (getLocalString("width"));
		Integer hght = new Integer (getLocalString("height"));
		center.setPreferredSize(new Dimension (wth.intValue(), hght.intValue()));
		
		getContentPane().add(south, BorderLayout.SOUTH);
		getContentPane().add(west, BorderLayout.WEST);
		getContentPane().add (center, BorderLayout.CENTER);

		packDialog();
		setTabOrder ();
	}

	/** No implementation needed for methods in this */
	public void keyTyped(KeyEvent e){
  }

	/** Handles the ENTER key and the ESCAPE key. */
	public void keyPressed(KeyEvent e){
    // Ribbon buttons and tab panes also carry this listener, so Enter and Escape work while they
    // hold focus.
    char keyPressed = e.getKeyChar(  );

    if(keyPressed == KeyEvent.VK_ENTER) {
      e.consume(  );
      onOK(  );
    }

    if(keyPressed == KeyEvent.VK_ESCAPE) {
      e.consume(  );
      onCancel(  );
    }
	}

	/** No implementation needed for methods in this */
	public void keyReleased(KeyEvent e){
  }
	
	/** Called by one of the panels to indicate it's finished canceling */
	public void doneCancel () {
		++m_panelsReturned;
		if (m_panelsReturned == m_panels.size()) {
			m_result = CANCEL;
			setVisible(false);
			dispose();
		}
	}

	/** Retrieve item info from server. */
	protected void getItems () {
		m_items = new Vector ();
		m_types = new Vector ();
		
		/** Request the info for each selected id */
		for (int i = 0; i < m_sel.size (); ++i)
		{
			DRItemID id = (DRItemID) m_sel.elementAt(i);
			// Null entries send no server request and are counted as answered straight away.
			if (id == null)
			{ // Dummy Map Item
				++m_itemCount; // Consume this MapItem
				continue;
			}

			/** Get the type of object it is, and call the appropriate db method */
			if (id.getType() == 2) { // Link
				DRLinkID linkID = (DRLinkID) id;
				ServerSession server = ((BVCFrame) m_frame).getServer(  );
				try {
					DatabaseInterface srvCmd = (DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					srvCmd.getLink(linkID, this);
				} catch (Exception e) {
					ServerSession.processException (this, 
						                         2, 
											     "OptionsGeneral.init (Remote Exception): Unable to get link properties from server.", 
												 e);
					++m_itemCount; // No answer will come for this item
				}
			}
			else { // Map Item
				DRMapItemID mapItemID = (DRMapItemID) id;
				ServerSession server = ((BVCFrame) m_frame).getServer(  );
				try {
					DatabaseInterface srvCmd =
						(DatabaseInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

					srvCmd.getMapItem(mapItemID, this);
				} catch (Exception e) {
					ServerSession.processException (this, 
						                         2, 
											     "OptionsGeneral.init (Remote Exception): Unable to get map item properties from server.", 
												 e);
					++m_itemCount; // No answer will come for this item
				}
			}
		}
		// Wait until every requested item has been answered by the server
		while (m_itemCount < m_sel.size())
		{
			try
			{
				// This polls every 10 ms. The constructor blocks here until handleServerEvent has
				// raised m_itemCount to m_sel.size(), null entries included.
				Thread.sleep (10);
			}
			catch (Exception e) 
			{}
		}
	}

	/** Server Event handler.  Recieves responses from the db for map item or link info. */
	public void handleServerEvent(ServerEvent e) 
	{
		DatabaseEvent mye = (DatabaseEvent) e;
		// m_type 2 is a map item answer and 3 is a link answer.
		if (mye.m_type == 2) 
		{
			DatabaseGetMapItemEvent mievent = (DatabaseGetMapItemEvent) e;
			// Type 1 is a node, counted as a phone when it carries phone info. Types 7 and 3 count
			// as subs. Other types are kept in m_items without raising any category count.
			if (mievent.getInfo().getId().getType() == 1)
			{
			  if (((DRNodeInfo) mievent.getInfo()).getPhoneInfo() != null)
			    ++m_phones;
			  else
			  ++m_nodes;
			}
			else if (mievent.getInfo().getId().getType() == 7 || 
								mievent.getInfo().getId().getType() == 3)
				++m_subs;
			
			m_items.addElement(mievent.getInfo());
			m_types.addElement(mievent.getType());
			++m_itemCount;
		}
		if (mye.m_type == 3)
		{
			DatabaseGetLinkEvent ievent = (DatabaseGetLinkEvent) e;
			++m_links;
			m_items.addElement(ievent.getInfo());
			// A link has no type string, and the empty entry keeps m_types index-aligned with
			// m_items.
			m_types.addElement("");
			++m_itemCount;
		}
	}

	/**Called by WaitDlg when user finishes.
	 Last step in OK.  After Wait, close dialog. */
	public void handleWaitFinished(  ) {
		setVisible(false);
		dispose(  );
	}

	/** Generates the bottom panel. */
	protected JPanel getSouthPanel() {
		JPanel bottomHolder = new JPanel(new BorderLayout(  ));
		bottomHolder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel child = new JPanel(new GridLayout(1, 3, 10, 10));
		m_ok = new JButton(getDialogString("IDS_BTN_OK"));
		m_cancel = new JButton(getDialogString("IDS_BTN_Cancel"));
		m_help = new JButton(getDialogString("IDS_BTN_Help"));
		m_ok.addActionListener(new ButtonActionListener());
		m_cancel.addActionListener(new ButtonActionListener());
		m_help.addActionListener(new ButtonActionListener());

		m_ok.addKeyListener(this);
		m_cancel.addKeyListener(this);
		m_help.addKeyListener(this);

		child.add(m_ok);
		child.add(m_cancel);
		child.add(m_help);
		bottomHolder.add(child, BorderLayout.EAST);
		return bottomHolder;
	}
	/** Called when the Cancel button is hit. */
	public void onCancel() {
		m_ok.setEnabled(false);
		m_cancel.setEnabled(false);
		for (int i = 0; i < m_panels.size(); ++i)
			((BTPanel)m_panels.elementAt(i)).handleCancel(m_self);
	}
	/** Returns the JPanel to place in the center of the dialog */
	protected JPanel getCenterPanel() {
		StringTokenizer stzr = new StringTokenizer(getLocalString("westButtons"));
		Vector tokens = new Vector();
		while (stzr.hasMoreTokens()) tokens.addElement(stzr.nextToken());		

		for(int i = 0; i < tokens.size(); i++) { 
			String type = getLocalString(((String)tokens.elementAt(i)) + "Type");

			if (type.equals("NODES") && m_nodes == 0) continue;
			else if (type.equals("PHONES") && m_phones == 0) continue;
			else if (type.equals("LINKS") && m_links == 0) continue;
			else if (type.equals("SUBS") && m_subs == 0) continue;

			m_tabs = new JTabbedPane ();
			m_tabs.addKeyListener(this);

			m_tabPanes.addElement(m_tabs);
			
			// Each category key resolves to a whitespace-separated list of panel keys. Each panel
			// key resolves to a class name, and key+"Title" resolves to the tab caption.
			StringTokenizer stzr2 = new 
			  StringTokenizer(getLocalString((String)tokens.elementAt(i)));
			
			Vector panels = new Vector ();
			while (stzr2.hasMoreTokens()) panels.addElement(stzr2.nextToken());

			for (int j = 0; j < panels.size(); ++j) // For each panel on the tab
			{
				Class c = null;
				try
				{
					// Any lookup or construction failure silently ends this category's panel list.
					// Panels already added stay in place.
					c = Class.forName(getLocalString((String)panels.elementAt(j)));
				}
				catch (ClassNotFoundException cnfe) { break; }

				// Each panel gets its own copy of the items and types
				Vector itemsCopy = new Vector ();
				Vector typesCopy = new Vector ();
				// These copies are shallow, so every panel shares the same item objects.
				for (int k = 0; k < m_items.size(); ++k)
					itemsCopy.addElement(m_items.elementAt(k));
				for (int k = 0; k < m_types.size(); ++k)
					typesCopy.addElement(m_types.elementAt(k));
				Object[] ary = {m_parent, this, itemsCopy, typesCopy};

				Constructor cstr = null;
				try
				{
					// getConstructor needs an exact match on these runtime classes. A panel class
					// must therefore declare a public constructor taking exactly m_parent's class,
					// this dialog's own class and two Vectors.
					Class[] pry = {m_parent.getClass(), getClass(), 
						             m_items.getClass(), m_types.getClass()};
					cstr = c.getConstructor(pry);
				}
				catch (NoSuchMethodException nsme) { break; }
				JPanel j1;
				try
				{
					j1 = (JPanel) cstr.newInstance(ary);
				}
				catch (InstantiationException ie) { break; }
				catch (IllegalAccessException iae) { break; }
				catch (InvocationTargetException ite) { break; }
				m_tabs.add (getLocalString((String)panels.elementAt(j) + "Title"), j1);
				// m_panels holds the panels of all categories, and its size is the number of
				// replies doneOK and doneCancel wait for.
				m_panels.addElement(j1);
			}
		}
		m_center = new JPanel(new GridLayout(1, 1));
		// The first surviving category is shown at start, matching the button highlighted in
		// getWestPanel.
		m_center.add((JTabbedPane) m_tabPanes.elementAt(0));
		return m_center;
	}

	/** Listener for the Ribbon Buttons. */
	protected class RibbonButtonActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {

		  for(int i = 0; i < m_buttons.size(); i++) {

			    // Position i in m_buttons selects the tab pane at the same position in m_tabPanes.
			    if(((JButton) m_buttons.elementAt(i)).equals(e.getSource()))	{
				    JButton source = (JButton) m_buttons.elementAt(i);
					m_selectedButton.setBackground(Color.lightGray);
					m_selectedButton.repaint();
					source.setBackground(Color.white);
					m_selectedButton = source;
					
					// The chosen pane replaces the current one and takes m_center's current size
					// before repainting.
					m_center.removeAll();
					m_center.add ((JTabbedPane) m_tabPanes.elementAt(i));
					((JTabbedPane) m_tabPanes.elementAt(i)).setSize(m_center.getSize());
					m_center.repaint();
					m_center.updateUI(  );
			    }
			}
		}
	}
	/**
	 * Inner class action listener.
	 * <p>
	 * This listener handles the OK, Cancel and Help buttons in the south panel of
	 * the dialog.
	 */
	protected class ButtonActionListener implements ActionListener {
	
		public void actionPerformed(ActionEvent e)  {

			String command = e.getActionCommand();
			// There is no disabling here, because onOK and onCancel disable OK and Cancel
			// themselves.
			if(command.equals(getDialogString("IDS_BTN_OK"))) {
				onOK();
			}
			if(command.equals(getDialogString("IDS_BTN_Cancel"))) {
				onCancel();
			}
			if(command.equals(getDialogString("IDS_BTN_Help"))) {
				((JButton)e.getSource()).setEnabled(false);
				String section = getLocalString("IDS_HLP_Section");
				String topic = getLocalString("IDS_HLP_Topic");

				JTabbedPane current = null;
				for (int i = 0; i < m_buttons.size(); ++i)
				{
					// This finds the tab pane of the highlighted ribbon button. The selected tab's
					// component must be a BTPanel.
					if (((JButton)m_buttons.elementAt(i)).equals(m_selectedButton))
						current = (JTabbedPane)m_tabPanes.elementAt(i);
				}

				String temp = ((BTPanel) current.getSelectedComponent()).getHelpID();
				// A non-empty help ID from the panel replaces the dialog-wide topic.
				if (temp != null && temp.length() > 0)
					topic = temp;
				
				HelpUtil.callHelp(section, topic);

				((JButton)e.getSource()).setEnabled(true);
			}

		}
	}
	
}
