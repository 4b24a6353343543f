/*
 * Shows and edits a submap's custom name and comment inside a properties dialog. It lays out an
 * information frame with a length-limited name field above the inherited comments frame and a
 * filler. updatePanelWithData keeps only the DRSubmapInfo items, then fills the name field and the
 * comment frame. updateCustomInfo compares the field and comment text against the shared
 * custom-properties store and creates or changes an entry only when a test reports a change.
 * getInformationFrame creates m_customNameField, so it must run before either update method.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomCommentAndName;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SubmapGeneralPanel extends GeneralPanel
{
	
	/**
	 * logger.
	 */
	private static Logger s_logger = Logger.getLogger( SubmapGeneralPanel.class.getName());

	/**
	 * custom name field.
	 */
	FixedLengthTextField m_customNameField;
	/**
	 * Maximum characters the name field accepts; the same value fills the placeholder of the
	 * too-many-characters message.
	 */
	private static final int CUSTOM_NAME_LENGTH = 32;
	/**
	 * Visible width of the field in columns, independent of the character limit.
	 */
	private static final int CUSTOM_NAME_COLUMNS = 15;

	/**
	 * SubmapGeneralPanel constructor.
	 * @param parent - hosting dialog.
	 * @param cpi - custom properties.
	 */
	public SubmapGeneralPanel( PropertiesDialog parent, CustomPropertiesInterface cpi )
	{
		super(parent, cpi);
	} 
	
	/**
	 * Constructs the portions of the GUI that are common to the submap and the subnet
	 */
	protected void constructGui()
	{
		setLayout(new GridBagLayout());
		LayoutUtil.constrain(this, getInformationFrame(), 	0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 0, 2, 0);
		LayoutUtil.constrain(this, getCommentsFrame(), 			0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 2, 0, 5, 0);

		JPanel spaceFiller = new JPanel();
		// The filler takes all spare weight in both directions, so the two frames stay packed at
		// the top instead of spreading down the panel.
		LayoutUtil.constrain(this, spaceFiller, 						0, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 0, 0, 0, 0);
	}

	/**
	 * gets the info frame.
	 * @return Info frame constructed.
	 */
	protected JPanel getInformationFrame()
	{
		JPanel informationPanel = new JPanel(new GridBagLayout());
		informationPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Information")),
				BorderFactory.createEmptyBorder(5,5,5,5)));

		JLabel customNameLabel = new PropertiesLabel(this, getLocalString("IDS_LABEL_CustomName"));
		LayoutUtil.constrain(informationPanel, customNameLabel, 	0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 0,5,5);

		// MessageFormat replaces the message's first placeholder with this text, for example "32".
		String [] params = { Integer.toString(CUSTOM_NAME_LENGTH) };
		String errMsg = MessageFormat.format(getLocalString("IDS_MSG_CustomNameTooManyChars"), params);
		m_customNameField = new FixedLengthTextField("", CUSTOM_NAME_LENGTH, CUSTOM_NAME_COLUMNS, errMsg);

		LayoutUtil.constrain(informationPanel, m_customNameField, 		1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 5, 5,5,0);

		return informationPanel;
	}
	
	
	/**
	 * Fills the custom name field from the selected submaps.
	 */
	protected void updateInfoFrame( DRSubmapInfo [] submaps )
	{
		String customName = null;
		if( submaps.length > 0)
		{
			customName = null;
			// A custom name already stored for the first submap wins; DataStringizer derives a
			// name from the whole selection only when none is stored.
			CustomCommentAndName customInfo = (CustomCommentAndName) m_cpi.getCustomProperties( submaps[0].getId() );
			if( customInfo != null )
			{
				customName = customInfo.getCustomName();	
			}
			if( customName == null )
			{
				customName = DataStringizer.getCustomName(submaps);
			}
		}
		else 
		{
			// With an empty selection the name stays null and the field is cleared.
			if( s_logger.isEnabledFor( Level.ERROR ) )
			{
				s_logger.log( Level.ERROR, "No submap in selection" );
			}
		}
		m_customNameField.setText(customName);
		// Editing is allowed only for exactly one submap; with two or more, the field shows a
		// value but stays disabled.
		m_customNameField.setEnabled( submaps.length == 1 );
	}

	
	/**
	 * called in response to a properties request, the panel must update its data
	 */
	public void updatePanelWithData( DRItemInfo [] items )
	{
		// filter the list of objects, leaving only DRSubmapInfo objects in the list
		Vector vSubmaps = new Vector();
		if( items != null )
		{
			for( int i = 0; i < items.length; ++i)
			{
				if( items[i] instanceof DRSubmapInfo )
				{
					vSubmaps.addElement( items[i] );
				}
			}
		}
		// Passing a typed array makes the cast valid; the result is empty when items is null or
		// holds no submaps.
		DRSubmapInfo [] submaps = (DRSubmapInfo[]) vSubmaps.toArray( new DRSubmapInfo[0]);

		// The comment frame is filled after the name frame from the same filtered array.
		updateInfoFrame( submaps);
		updateUserCommentFrame( submaps );
	}
	
	
	/**
	* If updating the dialog, this is called to update the data
	*/
	public void updateCustomInfo( DRItemInfo [] items )
	{
		// items must hold at least one element, since the first one is read without a check.
		CustomCommentAndName customInfo = (CustomCommentAndName)m_cpi.getCustomProperties( items[0].getId() );
		String customName = m_customNameField.getText();
		boolean bUpdateName = false;
		// A name change is considered only for a single map item; with several items bUpdateName
		// stays false and only the comment can change.
		if( items.length == 1 && items[0] instanceof DRMapItemInfo)
		{
			bUpdateName = CustomInfoTester.isCustomNameUpdateRequired(customInfo, customName, (DRMapItemInfo)items[0] );		
		}

		String userComment = m_userComment.getText();
		boolean bUpdateComment = CustomInfoTester.isCustomCommentUpdateRequired( customInfo, userComment, items);

		if( bUpdateComment || bUpdateName )
		{
			// A new entry is created only when something changed, and it is registered against
			// every selected item.
			if( customInfo == null )
			{
				customInfo = new CustomCommentAndName();	
				customInfo.setItemInfos( items );
				m_cpi.addCustomProperties( customInfo );
			}

			if( bUpdateName )
			{
				customInfo.setCustomName( customName );
				// The tab title and field are stored with the name, so the entry refers back to
				// this panel's input.
				customInfo.setTabTitleForCustomName( getTitle() );
				customInfo.setComponentForCustomName( m_customNameField );
			}

			if( bUpdateComment )
			{
				customInfo.setComment( userComment );
			}		
		}
	}

	/**
	 * Cancelling is handed to the dialog; dlg must be a PropertiesDialog or the cast throws.
	 */
	public void handleCancel( BTDialog dlg )
	{
		((PropertiesDialog)dlg).doneCancel();	
	}	
	/**
	 * return the helpId of this topic panel
	 * @return helpId of this topic panel
	 */
	public String getHelpID()
	{
		return getLocalString( "IDS_HLP_TOPIC_GeneralSubmap" );
	}
}
