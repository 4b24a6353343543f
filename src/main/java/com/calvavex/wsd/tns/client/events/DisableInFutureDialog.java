/*
 * Confirmation dialog that asks whether a set of events should be disabled in future. It shows a
 * localized message with the event count, an apply-to panel and OK, Cancel and Help buttons. The
 * constructor builds the layout, then either fills the apply-to panel with the events' item IDs
 * or, for context -1, removes the panel and fixes its choice to 2. OK or Cancel records the answer
 * and disposes the dialog, and the answer is read through doDisableEvents and getApplyToPanel.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.bulksettings.ApplyToPanel;
import com.calvavex.wsd.tns.client.health.core.HealthClientManager;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * If an event is selected to be disabled in the future, opens up this
 * dialog that asks for confirmation.
 */
public class DisableInFutureDialog extends BTDialog implements ButtonPanelListener
{
	/**
	 * Indexes into the button name array handed to ButtonPanel; buttonFired compares the value it
	 * receives with these same constants.
	 */
	private static final int	OK	= 0;
	private static final int	CANCEL	= 1;
	private static final int	HELP	= 2;
	
	private static final String HELP_ID = "IDS_HLP_Topic";
	
	private	Integer	m_numberOfEvents		= null;
	private	boolean m_disableEvents			= false;
	private	int		m_applyToContext		= 0;
	private	ApplyToPanel		m_applyToPanel;
	
	public DisableInFutureDialog( JFrame a_parent , int a_applyToContext , Event[] a_eventsToDisable )
	{
		super( a_parent , a_parent , "com.calvavex.wsd.tns.client.events.DisableInFutureDialog" );
	
		// Set before buildComponents because the confirmation message is formatted with this
		// count.
		m_numberOfEvents		= new Integer( a_eventsToDisable.length );
		m_applyToContext		= a_applyToContext;
		
		// Creates m_applyToPanel, so it must run before either branch below touches the panel.
		buildComponents();
	
		// A context of -1 hides the apply-to panel and fixes its choice to 2
		if( m_applyToContext != -1 )
		{
			Vector eventList = new Vector( a_eventsToDisable.length );
			
			for( int i = 0 ; i < a_eventsToDisable.length ; i++ )
			{
				DRItemID item = a_eventsToDisable[i].getSource().getEventItem();
				// Events whose source has no item are skipped, so the list can be shorter than the
				// array: three events with one null item give two entries.
				if( item != null )
				{
					eventList.add( item );
				}
			}
			
			m_applyToPanel.populateItems( eventList );
			// Based on the number of events passed in, not on how many items survived the null
			// filter.
			m_applyToPanel.setAppliesToMultipleEvents( a_eventsToDisable.length > 1 );
		
			// Packs again so the dialog size fits the now-populated panel.
			pack();
		}
		else
		{
			getContentPane().remove( m_applyToPanel );
			m_applyToPanel.setApplyToChoice( 2 );
			
			pack();
		}
	}

	private void buildComponents()
	{
		Container contentPane = getContentPane();

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();

		contentPane.setLayout( layout );

		cons.fill = GridBagConstraints.BOTH;
		cons.gridx = 0;
		cons.gridy = 0;
		cons.insets = new Insets( 5 , 5 , 5 , 5 );
		cons.weightx = 1.0;

		JTextArea queryTextArea = new JTextArea(2,30);
		Labelize.TextComponent(queryTextArea, true, true, true, false);
		queryTextArea.setWrapStyleWord(true);
		queryTextArea.setLineWrap(true);

		// The count is passed as an Integer argument to the localized message lookup.
		String disableMessage = m_resourceHandler.get( "ConfirmDisableEvents" , m_numberOfEvents );
		queryTextArea.setText( disableMessage );

		contentPane.add( queryTextArea , cons );

		cons.gridy++;
		
		m_applyToPanel = new ApplyToPanel( HealthClientManager.getInstance().getMapFrame() , this , m_applyToContext );
		contentPane.add( m_applyToPanel , cons );

		cons.gridy++;
		cons.weightx = 1.0;
		// The button row keeps its preferred size and is pinned to the right edge of its cell.
		cons.fill = GridBagConstraints.NONE;
		cons.anchor = GridBagConstraints.EAST;
		cons.insets = new Insets( 2, 2, 2, 2 );

		String buttonNames[] = new String[3];
		buttonNames[OK] = getLocalString("Button_OK");
		buttonNames[CANCEL] = getLocalString("Button_Cancel");
		buttonNames[HELP] = getLocalString("Button_Help");
		
		ButtonPanel buttonPanel = new ButtonPanel( buttonNames, this );
		contentPane.add( buttonPanel  , cons );

		setTitle( getLocalString("Title") );

		setResizable( false );
		pack();

		DialogPosition.setPosition( this, m_parent, 10 );

	}

	public boolean doDisableEvents()
	{
		return m_disableEvents;
	}

	public ApplyToPanel getApplyToPanel()
	{
		return m_applyToPanel;
	}

	public void buttonFired( int a_button )
	{
		switch( a_button )
		{
		// OK and Cancel set the flag explicitly and close the dialog; Help leaves it open, and any
		// other value is ignored.
		case OK:
			m_disableEvents = true;
			dispose();
			break;
		case HELP:
			showHelp();
			break;
		case CANCEL:
			m_disableEvents = false;
			dispose();
			break;
		default:
			break;
		}
	}

	public String getHelpTopicId()
	{
		return HELP_ID;
	}
}
