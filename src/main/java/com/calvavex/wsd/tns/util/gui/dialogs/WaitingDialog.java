package com.calvavex.wsd.tns.util.gui.dialogs;

import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;

// Dialog showing a waiting message and icon while a task runs.

public
class WaitingDialog extends JDialog implements ButtonPanelListener
{

//////////////// Variables //////////////////////////////


	private JTextArea		m_label;	// Message to display.
	private ImageIcon		m_icon;		// Icon to display to the left of the message.
	private JLabel			m_iconLabel;
	private ResourceBundle	m_rb;


/////////////// Constructors ///////////////////////////

	public WaitingDialog()
	{
		// No parent, so the dialog is positioned and the failure dialog is shown with this dialog
		// as the owner.
		commonConstructor(null, "", "", true);
	}


	public WaitingDialog( Frame parent )
	{
		super( parent );
		// Empty message and title select the bundle defaults.
		commonConstructor( parent, "", "", true );
	}


	public WaitingDialog( Frame parent, String message, String title )
	{
		super( parent );
		commonConstructor( parent, message, title, true );
	}


	/**
	 * Null message or title is not accepted, since commonConstructor calls length() on both. Pass
	 * "" to get the defaults.
	 */
	public WaitingDialog( Frame parent, String message, String title, boolean show )
	{
		super( parent );
		// With show false, the dialog is built, packed and positioned but stays hidden until the
		// caller shows it.
		commonConstructor( parent, message, title, show );
	}


	// Shared construction code.
	private void commonConstructor( 
		Frame parent, String message, String title, boolean show 
		)
	{
		// Open the resource bundle.
		openResourceBundle();

		// Add the label and icon to this dialog.
		Container c = getContentPane();
		// m_rb was opened just before this, so the bundle defaults below can be read.
		c.setLayout( new BorderLayout() );

		m_label = new JTextArea( 2, 30 );	
		Labelize.TextComponent( m_label, true, true, true, false );
		m_label.setWrapStyleWord( true );	
		m_label.setLineWrap( true );

		// Set the default message or the passed message.
		if ( message.length() == 0  )
		{
			m_label.setText( 
				ResourceFormatter.get( m_rb, "defaultMessage" ) 
				);	
		}
		else
		{
			m_label.setText( message );
		}

		// Set the default title or the passed title.
		if ( title.length() == 0  )
		{
			setTitle( ResourceFormatter.get( m_rb, "defaultTitle" ) );
		}
		else
		{
			setTitle( title );	
		}

		// Get the waiting icon.
		m_icon = ResourceFormatter.getImage( m_rb, "waitingIcon" );

		// Add the label and icon components to this dialog.
		c.add( m_label, BorderLayout.CENTER );
		m_iconLabel = new JLabel( m_icon );
		c.add( m_iconLabel, BorderLayout.WEST );

		// Place the wait cursor in the whole dialog and each of its components.
		Cursor waitCursor = new Cursor( Cursor.WAIT_CURSOR );
		setCursor( waitCursor );
		// getComponents returns only the dialog's direct children, not the label and icon inside
		// the content pane.
		Component[] components = getComponents();

		for ( int x=0; x < components.length; ++x )
		{
			components[x].setCursor( waitCursor );
		}

		// Packed before positioning, so DialogPosition works with the final size.
		pack();
		DialogPosition.set( this, parent, 10, false, false );
		setVisible( show );

	}


	// Open the resource bundle.
	private void openResourceBundle()
	{
		TaskResult r = new TaskResult();
		m_rb = ResourceHandler.getResourceHandler(
			"com/calvavex/wsd/tns/util/gui/dialogs/WaitingDialogResources", r
			);
	
		return;
	}


	// Update the content of the display.
	public void updateMessage( String message )
	{
		// Allow for the user not to change the message.
		if ( message != null )
		{
			if ( message.length() != 0 )
			{
				m_label.setText( message );
			}
		}

		repaint(); 
	}


	// Report a failure with the default message.
	public void reportFailure()
	{
		reportFailure( "" );
		return;
	}


	// Hide this dialog and show an error dialog over the parent.
	//
	// Use the local default or the passed message.
	public void reportFailure( String message )
	{
		// Hidden first, so the error dialog is not covered by the waiting dialog.
		setVisible( false );
	
		if ( message.length() == 0 )
		{	
			// Fall back to this dialog when there is no parent.
			Component parent = getParent();

			if ( parent == null )
			{
				parent = this;
			}

			// 0 is the error message type.
			OptionPane.showMessageDialog
			( 
				parent,
				ResourceFormatter.get( m_rb, "defaultFailureMessage" ),
				0
			);
		}
		else
		{
			Component parent = getParent();

			if ( parent == null )
			{
				parent = this;
			}

			OptionPane.showMessageDialog
			( 
				parent, message, 0 
			);
		}

		return;
	}


	// Hide this dialog when a button fires.
	public void buttonFired( int button )
	{
		// Every button hides the dialog. Which button fired makes no difference.
		setVisible( false );
	}

}	// class WaitingDialog
