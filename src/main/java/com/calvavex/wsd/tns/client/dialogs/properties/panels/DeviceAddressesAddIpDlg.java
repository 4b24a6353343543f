/*
 * Asks for one IPv4 address to add to a node, then checks it against the server before accepting
 * it. Pressing OK (button or Enter) runs onOK, which builds the address from the four byte fields.
 * It then asks the server, in turn, for the node's subnet list, a ping of the address, and whether
 * the address is already used. Each request passes the dialog as the callback, and the calling
 * thread blocks on a monitor until handleServerEvent stores the reply in a field and notifies that
 * monitor. The outcome is left in m_result for whoever opened the dialog.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.database.DatabaseAddToSubnetListEvent;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseIsIpUsedEvent;
import com.calvavex.wsd.tns.server.commands.network.NetworkAccessInterface;
import com.calvavex.wsd.tns.server.commands.network.PingEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.IpAddressField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DeviceAddressesAddIpDlg extends BTDialog implements KeyListener, ServerEventHandler
{
	private static Logger s_logger = Logger.getLogger( DeviceAddressesAddIpDlg.class.getName() );

	/**
	 * The byte at index 3 is written first in the dotted address and gets focus when the window
	 * opens.
	 */
	IpAddressField m_ipField;
	/**
	 * Address built by the latest onOK call; all three server checks use it.
	 */
	DRIpAddress m_ip;
	/**
	 * Set by getSubnet to the first subnet containing m_ip, or null when none does.
	 */
	DRSubnetID m_subnetId;
	public static final int OK = 0;
	public static final int CANCEL = 1;
	/**
	 * Becomes OK only after the subnet, ping and duplicate checks have all passed; any other way
	 * of closing leaves CANCEL.
	 */
	public int m_result;
	DRNodeInfo m_nodeInfo;
	/**
	 * Written by handleServerEvent under m_pingLock and read by validateAddress once its wait
	 * ends.
	 */
	boolean m_pingOK;
	/**
	 * Keeps its last value if a check throws, so isDuplicate then returns the earlier answer, or
	 * false before any reply.
	 */
	boolean m_isDupe;
	/**
	 * Null until a reply arrives; once a non-null list is stored, later OK presses reuse it
	 * without asking the server again.
	 */
	Vector m_subnets;
	/**
	 * One monitor per request, so a ping reply and an ip-used reply each wake only the thread
	 * waiting on that request; the subnet list uses the dialog itself as its monitor.
	 */
	private Object m_pingLock = new Object();
	private Object m_ipCheckLock = new Object();
	
	public DeviceAddressesAddIpDlg(BVCFrame frame, Component parent, DRNodeInfo ni)
	{
		super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.AddressesPanel");
		m_result = CANCEL;
		m_nodeInfo = ni;
		setTitle(getLocalString("IDS_TITLE_AddIpDlg"));
		getContentPane().setLayout(new GridBagLayout());
		LayoutUtil.constrain(getContentPane(), getNorthPanel(), 0, 0, 1, 1, 2, GridBagConstraints.NORTHWEST, 0, 0,
				10, 10, 10, 10);
		LayoutUtil.constrain(getContentPane(), getCenterPanel(), 0, 1, 1, 1, 2, GridBagConstraints.NORTHWEST, 0, 0,
				10, 10, 10, 10);
		LayoutUtil.constrain(getContentPane(), getSouthPanel(), 0, 2, 1, 1, 0, GridBagConstraints.SOUTHEAST, 0, 0,
				10, 10, 10, 10);
		
		// Focus is requested once the window is open, because the byte field must be displayable
		// to take focus.
		addWindowListener(new AddIpFocusListener(this));
		packDialog();
	}

    private static class AddIpFocusListener extends WindowAdapter
    {
        private final DeviceAddressesAddIpDlg dialog;

        private AddIpFocusListener(DeviceAddressesAddIpDlg dialog)
        {
            this.dialog = dialog;
        }

        public void windowOpened(WindowEvent e)
        {
    		dialog.m_ipField.getIpAddressByteTextFieldAt(3).requestFocus();
        }
    }	
	
	protected JPanel getNorthPanel()
	{
		JPanel north = new JPanel(new GridLayout(1,1));
		JTextArea text = new JTextArea(getLocalString("IDS_LABEL_EnterIp"));
		text.setOpaque(false);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		// Gives the read-only text area the default panel font, so it reads like a label.
		text.setFont(new JPanel().getFont());
		north.add(text);
		return north;
	}
	
	protected JPanel getCenterPanel()
	{
		JPanel center = new JPanel();
		center.setLayout(new GridBagLayout());
		center.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_AddIpFrame")), BorderFactory.createEmptyBorder(5,5,5,5)));
		m_ipField = new IpAddressField();
		LayoutUtil.constrain(center, m_ipField, 0, 0, 1, 1, 0, GridBagConstraints.NORTHWEST, 0, 0, 0, 0, 0, 0);
		return center;
	}
	
	protected JPanel getSouthPanel()
	{
		JPanel south = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new GridLayout(1,3,10,10));
		JButton okBtn = new JButton(getDialogString("IDS_BTN_OK"));
		JButton cancelBtn = new JButton(getDialogString("IDS_BTN_Cancel"));
		JButton helpBtn = new JButton(getDialogString("IDS_BTN_Help"));
		// One listener class serves all three buttons and tells them apart by action command,
		// which equals each button's localized label.
		okBtn.addActionListener(new ButtonActionListener());
		cancelBtn.addActionListener(new ButtonActionListener());
		helpBtn.addActionListener(new ButtonActionListener());
		// Enter or Escape pressed while a button has focus confirms or cancels the dialog.
		okBtn.addKeyListener(this);
		cancelBtn.addKeyListener(this);
		helpBtn.addKeyListener(this);
		buttonPanel.add(okBtn);
		buttonPanel.add(cancelBtn);
		buttonPanel.add(helpBtn);
		south.add(buttonPanel, BorderLayout.EAST);
		return south;
	}
	
	public void keyPressed(KeyEvent e)
	{
		char c = e.getKeyChar();
		
		if ( c == KeyEvent.VK_ENTER )
		{
			e.consume();
			onOK();
		}
		if ( c == KeyEvent.VK_ESCAPE )
		{	
			e.consume();
			onCancel();
		}
	}
	
    public void keyReleased(KeyEvent e) {}
    public void keyTyped(KeyEvent e) {}
	
	protected void onCancel()
	{
		m_result = DeviceAddressesAddIpDlg.CANCEL;
		setVisible(false);
		dispose();
	}
	
	/**
	 * Holds the dialog's monitor throughout; the wait on this in getSubnet releases it so
	 * handleServerEvent can deliver the subnet list.
	 */
	protected synchronized void onOK()
	{
		setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR ));
		// build the dotted address, highest byte index first
		StringBuffer sb = new StringBuffer();
		for ( int i = 3; i >=0; i-- )
		{
			sb.append( Integer.toString(m_ipField.getIpAddressByteAt(i)) );
			if ( i > 0 )
				sb.append('.');
		}
		m_ip = new DRIpAddress();
		m_ip.setValue(sb.toString());
		
		// If no subnet accepts the address as a node, the dialog stays open with a warning whose
		// text depends on whether the top-level map is the active view.
		if ( !getSubnet() )
		{
			boolean topLevelMap = false;
			// Only a BVCFrame whose active director is a MapViewDirector can report the top-level
			// map; every other case gets the general message.
			if ( m_frame instanceof BVCFrame )
			{
				BVCFrame frame = (BVCFrame)m_frame;
				if ( frame.getActiveViewDirector() instanceof MapViewDirector )
					topLevelMap = ((MapViewDirector)frame.getActiveViewDirector()).isTopLevelMapCurrentlyActive();
			}
			
			String messageText = "";
			
			if ( topLevelMap )
			{
				messageText = getLocalString("IDS_LABEL_NoSubnetTopLevelMap");
			}
			else
			{
				messageText = getLocalString("IDS_LABEL_NoSubnet");
			}
			
			OptionPane.showMessageDialog(getParent(), 
					messageText, 
					OptionPane.WARNING_MESSAGE);
				setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR ));
					return;
		}
		
		// A failed ping does not reject the address outright; answering yes keeps it.
		boolean bOK = validateAddress();
		
		if ( !bOK )
		{
			if ( OptionPane.showConfirmDialog(getParent(), 
					getLocalString("IDS_LABEL_PingFailed"), 
					OptionPane.YES_NO_OPTION) 
					== OptionPane.NO_OPTION )
			{
				setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR ));
				return;
			}
		}
				
		// Checked only after the ping question, so a duplicate is reported only once the user has
		// chosen to continue.
		boolean dupe = isDuplicate();
		if ( dupe )
		{
			OptionPane.showMessageDialog(getParent(), 
					getLocalString("IDS_LABEL_Duplicate"), 
					OptionPane.WARNING_MESSAGE);
				setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR ));
			return;		
		}
			
		setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR ));
		m_result = DeviceAddressesAddIpDlg.OK;
		setVisible(false);
		dispose();
	}
	
	/**
	 * Returns true only when the subnet list exists, some subnet contains m_ip, and that subnet
	 * accepts m_ip as a valid node address.
	 */
	protected boolean getSubnet()
	{
		boolean bRetVal = false;
		DRSubnetInfo subnet = null;
		
		// Cleared first so a match from an earlier OK press cannot carry over into this one.
		m_subnetId = null;
		synchronized ( this )
		{
			if ( m_subnets == null )
			{
                ServerSession server = ((BVCFrame)m_frame).getServer();
				DatabaseInterface dbai;
                try
                {
                    dbai = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
					// The reply comes through handleServerEvent, which stores the list and calls
					// notifyAll on this dialog.
					dbai.getAddToSubnetList((DRNodeID)m_nodeInfo.getId(), this);
					this.wait();
                }
                catch (Exception e)
				{
					if ( s_logger.isEnabledFor(Level.ERROR) )
	                    s_logger.log(Level.ERROR, "Failed to use database.isIpUsed() server command." , e);
                }

			}
		}
		// Still null when the request threw or the reply carried no list, which counts as no
		// subnet.
		if ( m_subnets == null )
			return false;
		// The first subnet containing the address wins; later overlapping subnets are not checked.
		for ( int i = 0; i < m_subnets.size(); i++ )
		{
			subnet = (DRSubnetInfo)m_subnets.elementAt(i);
			if ( subnet.isOnSubnet(m_ip)) 
			{
				m_subnetId = (DRSubnetID)(subnet.getId());
				break;
			}
		}
		
		if ( m_subnetId != null )
		{
			// subnet is the one the loop broke on, because m_subnetId is set only right before the
			// break.
			bRetVal = subnet.isValidNode(m_ip);
		}
		
		return bRetVal;
	}
	
	protected boolean isDuplicate()
	{
        ServerSession server = ((BVCFrame)m_frame).getServer();
        
        try
        {
			synchronized ( m_ipCheckLock )
			{
                DatabaseInterface dbai = 
                    (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");
                // The request is sent while holding the lock, so the reply handler, which needs
                // the same lock, cannot notify before this thread is waiting.
                dbai.isIpUsed(m_ip, this);
				m_ipCheckLock.wait();
			}
        }
        catch (Exception e)
        {
            if ( s_logger.isEnabledFor(Level.ERROR) )
                s_logger.log(Level.ERROR, "Failed to use database.isIpUsed() server command." , e);
        }
        
        return m_isDupe;
	}
	
	/**
	 * Pings m_ip through the server and returns whether it answered; any exception counts as a
	 * failed ping.
	 */
	protected boolean validateAddress()
	{
        ServerSession server = ((BVCFrame)m_frame).getServer();

        try
        {
			synchronized( m_pingLock )
			{
                NetworkAccessInterface nwai = 
                    (NetworkAccessInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.network.NetworkAccessSrvCommand");
                nwai.ping( m_ip, this );
				m_pingLock.wait();
			}
        }
        catch (Exception e)
        {
            if ( s_logger.isEnabledFor(Level.ERROR) )
                s_logger.log(Level.ERROR, "Failed to use nw.ping() server command." , e);
            m_pingOK = false;
        }
        
        return m_pingOK;
	}

	/**
	 * Dispatches replies by type; each branch stores its result and wakes the thread waiting on
	 * the matching monitor.
	 */
	public void handleServerEvent(ServerEvent e)
	{
		if ( e instanceof PingEvent )
		{
			PingEvent pe = (PingEvent)e;
			synchronized( m_pingLock )
			{
				m_pingOK = pe.getSuccess();
				m_pingLock.notifyAll();
			}
		}
		else if ( e instanceof DatabaseAddToSubnetListEvent )
		{
			DatabaseAddToSubnetListEvent de = (DatabaseAddToSubnetListEvent)e;
			synchronized( this )
			{
				m_subnets = de.getSubnetList();
				notifyAll();
			}
		}
		else
		{
			// Any event that is neither a ping reply nor a subnet-list reply is taken as the
			// ip-used reply.
			DatabaseIsIpUsedEvent de = (DatabaseIsIpUsedEvent)e;
			synchronized ( m_ipCheckLock )
			{
				m_isDupe = de.isIpUsed();
				m_ipCheckLock.notifyAll();
			}
		}
	}
	
	/**
	 * The pressed button is disabled while its action runs, so a second click on it has no effect
	 * until the action returns.
	 */
	protected class ButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String cmd = e.getActionCommand();
			if ( cmd.equals( getDialogString("IDS_BTN_OK") ) )
			{
				((JButton)e.getSource()).setEnabled(false);
				onOK();
				((JButton)e.getSource()).setEnabled(true);
			}
			if ( cmd.equals( getDialogString("IDS_BTN_Cancel") ) )
			{
				((JButton)e.getSource()).setEnabled(false);
				onCancel();				
				((JButton)e.getSource()).setEnabled(true);
			}
			if ( cmd.equals( getDialogString("IDS_BTN_Help") ) )
			{
				((JButton)e.getSource()).setEnabled(false);
				showHelp();
				((JButton)e.getSource()).setEnabled(true);
			}
		}
	}
}
