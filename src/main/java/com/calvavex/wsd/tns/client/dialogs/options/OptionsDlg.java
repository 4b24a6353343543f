/*
 * Builds a tabbed options dialog whose tabs are panel classes named in the dialog's local string
 * resources and created by reflection. The constructor builds the button row first, then the tabs,
 * sizes the tab area from the "width" and "height" resources, and packs. OK or Cancel, from a
 * button or from Enter or Escape, resets a reply counter and forwards to every added panel's
 * handleOK or handleCancel. Each panel answers through doneOK or doneCancel, and the dialog
 * records m_result and closes only when the replies equal the number of panels. Help uses the
 * selected panel's help ID, or the dialog's own topic when that is empty.
 */
package com.calvavex.wsd.tns.client.dialogs.options;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.panels.HideableOptionsPanelIfc;
import com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsPanelNotSupportedException;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Tabbed options dialog whose panels are loaded by reflection from the
 * class names listed in the local string resources.
 */
public class OptionsDlg extends BTDialog implements KeyListener
{
	private static Logger s_logger = Logger.getLogger( OptionsDlg.class.getName() );

	public JTabbedPane m_tabs;

	public static final int OK = 1;
	public static final int CANCEL = 0;

	/**
	 * Stays CANCEL until a closing path sets it; with mixed replies, the last doneOK or doneCancel
	 * decides the value.
	 */
	public int m_result = CANCEL;

	private JButton m_ok;
	private JButton m_cancel;
	private JButton m_help;

	private Action m_okAction;
	private Action m_cancelAction;
	private Action m_helpAction;

	private CMCommandQueue m_clientCommandQueue;

	/**
	 * Holds only the panels that were actually added as tabs, in tab order; its size is the number
	 * of replies needed to close.
	 */
	Vector m_panels;
	/**
	 * Counts doneOK and doneCancel replies since the last onOK or onCancel reset it to zero.
	 */
	int m_panelsReturned = 0;

	public OptionsDlg( BVCFrame frame, Component parent )
	{
		super( frame, parent, "com.calvavex.wsd.tns.client.dialogs.options.Options" );
		setTitle( getLocalString( "IDS_TITLE_OPTIONSDLG_Title" ) );
		getContentPane().setLayout( new BorderLayout() );

		m_panels = new Vector();
		JPanel south = getSouthPanel();
		JPanel center = getCenterPanel();

		// Both resources must parse as integers, or Integer.valueOf throws NumberFormatException
		// and the dialog is never built.
		Integer width = Integer.valueOf( getLocalString( "width" ) );
		Integer height = Integer.valueOf( getLocalString( "height" ) );
		center.setPreferredSize( new Dimension( width.intValue(), height.intValue() ) );

		getContentPane().add( south, BorderLayout.SOUTH );
		getContentPane().add( center, BorderLayout.CENTER );
		packDialog();
		// Makes Tab cycle OK, Cancel, Help and back to OK; the buttons must already exist, so this
		// runs after getSouthPanel.
		setTabOrder();
	}

	protected void setTabOrder()
	{
		m_ok.setNextFocusableComponent( m_cancel );
		m_cancel.setNextFocusableComponent( m_help );
		m_help.setNextFocusableComponent( m_ok );
	}

	protected JPanel getCenterPanel()
	{
		JPanel center = new JPanel( new GridLayout( 1, 1 ) );
		m_tabs = new JTabbedPane();
		m_tabs.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		m_tabs.addKeyListener( this );

		// The "panels" resource is split on whitespace into keys; for "general network", each key
		// is looked up again for a class name, and key plus "Title" gives the tab label.
		StringTokenizer st = new StringTokenizer( getLocalString( "panels" ) );

		Vector v = new Vector();
		while ( st.hasMoreTokens() )
			v.addElement( st.nextToken() );

		for ( int j = 0; j < v.size(); j++ )
		{
			// Every failure below leaves the loop with break, so the panels listed after the
			// failing one are not added.
			Class c = null;
			try
			{
				c = Class.forName( getLocalString( (String) v.elementAt( j ) ) );
			}
			catch ( ClassNotFoundException e )
			{
				if ( s_logger.isEnabledFor( Level.ERROR ) )
				{
					s_logger.log( Level.ERROR, "Failed to load class for panel - " + getLocalString( (String) v.elementAt( j ) ) + " - ", e );
				}
				break;
			}

			JPanel p = null;
			Object[] ctorArgs;
			Class[] ctorArgTypes;
			{
				ctorArgs = new Object[2];
				ctorArgTypes = new Class[2];
			}
			Constructor ctor = null;
			ctorArgs[0] = m_parent;
			ctorArgs[1] = this;
			// getConstructor matches parameter types exactly, so a panel class needs a public
			// constructor taking the runtime class of m_parent and the runtime class of this
			// dialog, not supertypes of them.
			ctorArgTypes[0] = m_parent.getClass();
			ctorArgTypes[1] = getClass();

			try
			{
				ctor = c.getConstructor( ctorArgTypes );
			}
			catch ( NoSuchMethodException e )
			{
				if ( s_logger.isEnabledFor( Level.ERROR ) )
				{
					s_logger.log( Level.ERROR, "Failed to load constructor for panel (Constructor must be INIT(BVCFrame frame) )- " + getLocalString( (String) v.elementAt( j ) ) + " - ", e );
				}
				break;
			}

			try
			{
				p = (JPanel) ctor.newInstance( ctorArgs );
			}
			catch ( InstantiationException e )
			{
				if ( s_logger.isEnabledFor( Level.ERROR ) )
				{
					s_logger.log( Level.ERROR, "Failed to instantiate class for panel - " + getLocalString( (String) v.elementAt( j ) ) + " - ", e );
				}
				break;
			}
			catch ( IllegalAccessException e )
			{
				if ( s_logger.isEnabledFor( Level.ERROR ) )
				{
					s_logger.log( Level.ERROR, "Failed to access class for panel - " + getLocalString( (String) v.elementAt( j ) ) + " - ", e );
				}
				break;
			}
			catch ( InvocationTargetException e )
			{
				Throwable targetException = e.getTargetException();

				// OptionsPanelNotSupportedException thrown from a panel constructor is logged at
				// INFO rather than ERROR.
				if ( targetException instanceof OptionsPanelNotSupportedException )
				{
					if ( s_logger.isEnabledFor( Level.INFO ) )
					{
						s_logger.log( Level.INFO, targetException.getMessage(), e );
					}
					break;
				}
				else
				{
					if ( s_logger.isEnabledFor( Level.ERROR ) )
					{
						s_logger.log( Level.ERROR, "Failed to invoke class for panel - " + getLocalString( (String) v.elementAt( j ) ) + " - ", e );
					}
					break;
				}
			}
			catch ( Exception e )
			{
				if ( s_logger.isEnabledFor( Level.ERROR ) )
				{
					s_logger.log( Level.ERROR, "Failed to create panel - " + getLocalString( (String) v.elementAt( j ) ) + " - ", e );
				}
				break;
			}
			// A hideable panel is added only when showOptionsPanel returns true; any other panel
			// is always added.
			if ( p instanceof HideableOptionsPanelIfc )
			{
				if ( ( (HideableOptionsPanelIfc) p ).showOptionsPanel() )
				{
					m_tabs.add( getLocalString( (String) v.elementAt( j ) + "Title" ), p );
					m_panels.addElement( p );
				}
			}
			else
			{
				m_tabs.add( getLocalString( (String) v.elementAt( j ) + "Title" ), p );
				m_panels.addElement( p );
			}
		}
		center.add( m_tabs );

		return center;
	}

	protected JPanel getSouthPanel()
	{
		JPanel southPanel = new JPanel( new BorderLayout() );
		southPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		JPanel buttonPanel = new JPanel( new GridLayout( 1, 3, 10, 10 ) );

		m_okAction = new ButtonAction( this, getDialogString( "IDS_BTN_OK" ) );
		m_cancelAction = new ButtonAction( this, getDialogString( "IDS_BTN_Cancel" ) );
		m_helpAction = new ButtonAction( this, getDialogString( "IDS_BTN_Help" ) );

		m_ok = new JButton( m_okAction );
		m_cancel = new JButton( m_cancelAction );
		m_help = new JButton( m_helpAction );

		m_ok.addKeyListener( this );
		m_cancel.addKeyListener( this );
		m_help.addKeyListener( this );

		buttonPanel.add( m_ok );
		buttonPanel.add( m_cancel );
		buttonPanel.add( m_help );
		southPanel.add( buttonPanel, BorderLayout.EAST );

		return southPanel;
	}

	public String getHelpTopicName()
	{
		String result;

		// The selected tab is cast to BTPanel, so every loaded panel must extend it; with no tabs
		// the selection is null and the dialog's own topic is used.
		BTPanel panel = (BTPanel) m_tabs.getSelectedComponent();
		String panelTopic = ( panel != null ) ? panel.getHelpID() : null;
		if ( panelTopic != null && panelTopic.length() > 0 )
		{
			result = panelTopic;
		}
		else
		{
			result = super.getHelpTopicName();
		}

		return result;
	}

	public void doneOK()
	{
		// With three panels, onOK sets the count to 0, the replies raise it to 1, 2 and 3, and
		// only the third closes the dialog.
		m_panelsReturned++;
		if ( m_panelsReturned == m_panels.size() )
		{
			m_result = OK;
			setVisible( false );
			dispose();
		}
	}

	public void doneCancel()
	{
		m_panelsReturned++;
		if ( m_panelsReturned == m_panels.size() )
		{
			m_result = CANCEL;
			setVisible( false );
			dispose();
		}
	}

	public void keyPressed( KeyEvent e )
	{
		char c = e.getKeyChar();
		// The listener is attached to the tab pane and the three buttons, so Enter and Escape act
		// only while one of them has focus.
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

	public void keyReleased( KeyEvent e )
	{
	}

	public void keyTyped( KeyEvent e )
	{
	}

	public CMCommandQueue getClientCommandQueue()
	{
		return m_clientCommandQueue;
	}

	public void setClientCommandQueue( CMCommandQueue queue )
	{
		m_clientCommandQueue = queue;
	}

	public int getTabIndexByName( String tabName )
	{
		return m_tabs.indexOfTab( tabName );
	}

	public void setSelectedTab( int index )
	{
		m_tabs.setSelectedIndex( index );
	}

	public void setSelectedTab( Component panel )
	{
		m_tabs.setSelectedComponent( panel );
	}

	//  Dialog specific stuff
	protected static class ButtonAction extends AbstractAction
	{
		private final OptionsDlg dialog;

		public ButtonAction( OptionsDlg dialog, String name )
		{
			super( name );
			this.dialog = dialog;
		}

		public void actionPerformed( ActionEvent e )
		{
			String cmd = e.getActionCommand();
			// A button built from an Action reports the Action's name as its command, so the
			// clicked label is matched against the same resource strings used to name the buttons.
			if ( cmd.equals( dialog.getDialogString( "IDS_BTN_OK" ) ) )
			{
				dialog.onOK();
			}
			if ( cmd.equals( dialog.getDialogString( "IDS_BTN_Cancel" ) ) )
			{
				dialog.onCancel();
			}
			if ( cmd.equals( dialog.getDialogString( "IDS_BTN_Help" ) ) )
			{
				dialog.showHelp();
			}
		}
	}

	public void onOK()
	{
		// The count is reset first so replies from an earlier round are not counted; with no
		// panels no reply would ever arrive, so the dialog closes here directly.
		m_panelsReturned = 0;
		if ( m_panels.isEmpty() )
		{
			m_result = OK;
			setVisible( false );
			dispose();
			return;
		}
		for ( int i = 0; i < m_panels.size(); i++ )
		{
			( (BTPanel) m_panels.elementAt( i ) ).handleOK( this );
		}
	}

	public void onCancel()
	{
		// Mirrors onOK: resets the count, closes at once when there are no panels, otherwise waits
		// for every panel's doneCancel or doneOK reply.
		m_panelsReturned = 0;
		if ( m_panels.isEmpty() )
		{
			m_result = CANCEL;
			setVisible( false );
			dispose();
			return;
		}
		for ( int i = 0; i < m_panels.size(); i++ )
		{
			( (BTPanel) m_panels.elementAt( i ) ).handleCancel( this );
		}
	}
}
