package com.calvavex.wsd.tns.client.dialogs.newdevice;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.shelf.gui.textFields.IpAddressField;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Dialog to allow you to enter the details for a new device.
 */
public class NewDeviceDlg extends BTDialog implements ButtonPanelListener
{
	/**
	 * The name of the properties resource bundle where this dialog's local
	 * string textual resources are located (labels, titles etc).
	 */
	private static final String PROPERTIES_FILE =
		"com.calvavex.wsd.tns.client.dialogs.newdevice.NewDevice";

	/**
	 * Keys looked up through getLocalString in the PROPERTIES_FILE bundle given to the superclass.
	 */
	private static final String TITLE_KEY = "TITLE";
	private static final String DETAILS_PANEL_TITLE_KEY = "DETAILS_PANEL_TITLE";
	private static final String NAME_LABEL_KEY = "NAME_LABEL";
	private String IP_ADDRESS_LABEL_KEY = "IP_ADDRESS_LABEL";
	private String SUBNET_MASK_LABEL_KEY = "SUBNET_MASK_LABEL";
	private String COMMUNITY_STRINGS_PANEL_TITLE_KEY = "COMMUNITY_STRINGS_PANEL_TITLE";
	private String READ_LABEL_KEY = "READ_LABEL";
	private String WRITE_LABEL_KEY = "WRITE_LABEL";

	/**
	 the text field for entering the name of the device
	 */
	private JTextField m_nameTextField;

	/**
	 the text field for entering the IP address of the device
	 */
	private IpAddressField m_ipAddressField;

	/**
	 the text field for entering the Subnet Mask
	 */
	private IpAddressField m_subnetMaskField;

	/**
	 the text field for entering the Read community
	 */
	private JTextField m_readTextField;

	/**
	 the text field for entering the Write community
	 */
	private JTextField m_writeTextField;

	/**
	 * The result code for when the user clicks the OK button.
	 */
	public static final int OK_BUTTON = 0;

	/**
	 * The result code for when the user clicks the CANCEL button.
	 */
	public static final int CANCEL_BUTTON = 1;

	/**
	 * The result code for when the user clicks the HELP button.
	 */
	public static final int HELP_BUTTON = 2;

	/**
	 * The button that closed the dialog: OK_BUTTON or CANCEL_BUTTON.
	 */
	private int m_result = CANCEL_BUTTON;

	/**
	 * Constructor
	 * 
	 * @param owner The owning window of the dialog.
	 * @param parent the parent component of the dialog.
	 */
	public NewDeviceDlg( JFrame owner, Component parent )
	{
		// Passes the bundle name up before initDialog, since every label and title is read from
		// that bundle.
		super( owner, parent, PROPERTIES_FILE, true );
		initDialog();
	}

	/**
	 * Set the Dialogs layout and add the components to it
	 */
	private void initDialog()
	{
		setTitle( getLocalString( TITLE_KEY ) );

		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel( layout );

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// The details panel spans the full width of the first row.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		panel.add( createDetailsPanel(), gridBagConstraints );

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		// The community panel takes the whole width and every remaining row below the details
		// panel.
		gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		// Must stay after createDetailsPanel, because the community panel sizes its fields from
		// m_ipAddressField.
		panel.add( createCommunityStringsPanel(), gridBagConstraints );

		ButtonPanel buttonPanel = new ButtonPanel( this );
		// Button row sits under the form in a BorderLayout so the form can grow while the buttons
		// keep their height.
		JPanel mainPanel = new JPanel( new BorderLayout() );
		mainPanel.add( panel, BorderLayout.CENTER );
		mainPanel.add( buttonPanel, BorderLayout.SOUTH );

		getContentPane().add( mainPanel );

		packDialog();
	}

	/**
	 Create the panel where you enter device details
	 
	 @return The components of the panel, ready to add
	 */
	private Component createDetailsPanel()
	{
		JPanel detailsPanel = new JPanel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();

		detailsPanel.setBorder( BorderFactory
								.createTitledBorder( getLocalString( DETAILS_PANEL_TITLE_KEY ) ) );

		JLabel nameLabel = new JLabel( getLocalString( NAME_LABEL_KEY ) );
		JLabel ipAddressLabel = new JLabel( getLocalString( IP_ADDRESS_LABEL_KEY ) );
		JLabel subnetMaskLabel = new JLabel( getLocalString( SUBNET_MASK_LABEL_KEY ) );

		// Wide enough for names of about 10 characters
		m_nameTextField = new JTextField();
		m_nameTextField.setColumns( 10 );

		m_ipAddressField = new IpAddressField();
		m_subnetMaskField = new IpAddressField();

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Labels get weightx 1.0 and fields 0.0, so any extra width goes to the label column and
		// fields keep their preferred width.
		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// One constraints object is reused for every cell, so each later cell inherits these
		// insets unless it overrides them.
		gbc.insets.right = 5;
		gbc.insets.left = 5;
		gbc.insets.top = 5;
		gbc.insets.bottom = 5;
		detailsPanel.add( nameLabel, gbc );

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		detailsPanel.add( m_nameTextField, gbc );

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		detailsPanel.add( ipAddressLabel, gbc );

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		detailsPanel.add( m_ipAddressField, gbc );

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		// Wider right gap for this label only.
		gbc.insets.right = 15;
		detailsPanel.add( subnetMaskLabel, gbc );

		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		// Put the right inset back to 5 so the subnet mask field does not inherit the label's 15.
		gbc.insets.right = 5;
		detailsPanel.add( m_subnetMaskField, gbc );

		return ( detailsPanel );
	}

	/**
	 Create the panel where you enter community strings information
	 
	 @return The components of the panel, ready to add
	 */
	private Component createCommunityStringsPanel()
	{
		JPanel communityStringsPanel = new JPanel( new GridBagLayout() );

		communityStringsPanel.setBorder( BorderFactory
										 .createTitledBorder( getLocalString( COMMUNITY_STRINGS_PANEL_TITLE_KEY ) ) );

		JLabel readLabel = new JLabel( getLocalString( READ_LABEL_KEY ) );
		JLabel writeLabel = new JLabel( getLocalString( WRITE_LABEL_KEY ) );

		// One pixel left inset on the write label
		writeLabel.setBorder( BorderFactory.createEmptyBorder( 0, 1, 0, 0 ) );

		m_readTextField = new JTextField();

		// Community fields take the IP address field's preferred size so the two panels line up.
		// This needs createDetailsPanel to have run first, or m_ipAddressField is still null here.
		Dimension d = m_ipAddressField.getPreferredSize();
		m_readTextField.setPreferredSize( d );

		m_writeTextField = new JTextField();
		m_writeTextField.setPreferredSize( d );

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// One Insets object is shared by all four cells; changing it later would move them all.
		Insets insets = new Insets( 5, 5, 5, 5 );
		gridBagConstraints.anchor = GridBagConstraints.WEST;

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.insets = insets;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;

		communityStringsPanel.add( readLabel, gridBagConstraints );

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.0;
		communityStringsPanel.add( m_readTextField, gridBagConstraints );

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;

		communityStringsPanel.add( writeLabel, gridBagConstraints );

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.0;
		communityStringsPanel.add( m_writeTextField, gridBagConstraints );

		return ( communityStringsPanel );
	}

	/**
	 * Get the value of the name.
	 * 
	 * @return The name for the device.
	 */
	public String getName()
	{
		return ( m_nameTextField.getText() );
	}

	/**
	 * Get the value of the IP address
	 * 
	 * @return The IP address entered by the user.
	 */
	public String getIpAddress()
	{
		// Always four numbers joined by dots, whatever the user typed.
		return ( getIpAddressString( m_ipAddressField ) );
	}

	/**
	 * Get the Subnet Mask setting.
	 * 
	 * @return The Subnet Mask typed/entered by the user.
	 */
	public String getSubnetMask()
	{
		return ( getIpAddressString( m_subnetMaskField ) );
	}

	/**
	 * Get the Read community setting
	 * 
	 * @return The Read community typed/entered by the user.
	 */
	public String getReadCommunity()
	{
		return ( m_readTextField.getText() );
	}

	/**
	 * Get the Write community setting.
	 * 
	 * @return The Write community typed/entered by the user.
	 */
	public String getWriteCommunity()
	{
		return ( m_writeTextField.getText() );
	}

	/**
	 * Convert the IpAddressField to the string representation.
	 * 
	 * @param ipAddressField The field to convert to a string.
	 * @return The IP Address string equivalent of the IpAddressField passed.
	 */
	private String getIpAddressString( IpAddressField ipAddressField )
	{
		StringBuffer sb = new StringBuffer();

		for ( int i = 3; i >= 0; i-- )
		{
			sb.append( Integer.toString( ipAddressField.getIpAddressByteAt( i ) ) );

			if ( i > 0 )
			{
				sb.append( '.' );
			}
		}
		return ( sb.toString() );
	}

	/**
	 * This will get called when one of the buttons is clicked.
	 * 
	 * @param button the button which was clicked.
	 */
	public void buttonFired( int button )
	{
		// The codes are OK_BUTTON, CANCEL_BUTTON and HELP_BUTTON defined above; any other value is
		// ignored.
		switch ( button )
		{
			case OK_BUTTON:
				onOK();
				break;

			case CANCEL_BUTTON:
				onCancel();
				break;
			case HELP_BUTTON:
				onHelp();
				break;
			default:
				// ignore unknown buttons
				break;
		}
	}

	/**
	 * Handle the event for when the user clicks the Help button.
	 */
	private void onHelp()
	{
		System.out.println( "Help Button Pressed - TODO" );
		showHelp();
	}

	/**
	 * Handle the event for when the user clicks the cancel button.
	 */
	private void onCancel()
	{
		dispose();
	}

	/**
	 * Handle the event for when the user clicks the OK button.
	 */
	private void onOK()
	{
		// The command that opened the dialog adds the device from the fields.
		m_result = OK_BUTTON;
		dispose();
	}

	/**
	 * Get the button that closed the dialog.
	 * 
	 * @return OK_BUTTON when the device is to be added, else CANCEL_BUTTON.
	 */
	public int getResult()
	{
		return ( m_result );
	}

	/**
	 * Tester main() method
	 * 
	 * @param args is the array of command line arguments.
	 */
	public static void main( String[] args )
	{
		JFrame jFrame = new JFrame( "Test" );
		jFrame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

		try
		{
			// The look and feel is set before the dialog is built so its components use it. If it
			// fails, the trace is printed and the default look and feel stays.
			UIManager.setLookAndFeel( new WindowsLookAndFeel() );
		}
		catch ( UnsupportedLookAndFeelException e )
		{
			e.printStackTrace();
		}

		// The test frame serves as both owner and parent.
		NewDeviceDlg newDeviceDlg = new NewDeviceDlg( jFrame, jFrame );

		jFrame.show();
		newDeviceDlg.show();

		// The getters still read the text fields after dispose, because the fields are kept on
		// this object.
		System.out.println( "Name = " + newDeviceDlg.getName() );
		System.out.println( "IP Address = " + newDeviceDlg.getIpAddress() );
		System.out.println( "Subnet Mask = " + newDeviceDlg.getSubnetMask() );
		System.out.println( "Read Community = " + newDeviceDlg.getReadCommunity() );
		System.out.println( "Write Community = " + newDeviceDlg.getWriteCommunity() );

		jFrame.dispose();
	}
}
