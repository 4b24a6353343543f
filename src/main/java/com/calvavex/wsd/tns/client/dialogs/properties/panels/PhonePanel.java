package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Panel that displays phone properties of nodes
 *
 *
 */
public class PhonePanel extends PropertiesPanel
{
	/** Logger object */
	private static Logger s_logger = Logger.getLogger(PhonePanel.class.getName());

	/** User field */
	protected JLabel m_userNameField;

	/** User title field */
	protected JLabel m_userTitleField;

	/** User department field */
	protected JLabel m_userDptField;

	/** Extension field */
	protected JLabel m_extensionField;

	/** Location field */
	protected JLabel m_locationField;

	/**
	 * Creates a new PhonePanel
	 * @param parent Dialog parent
	 */
	public PhonePanel(PropertiesDialog parent)
	{
		super(parent, "com.calvavex.wsd.tns.client.dialogs.properties.panels.PhonePanel");
		setTitle(getLocalString("IDS_TITLE_Panel"));
		// constructGui is overridable and runs from the constructor, so an override runs before
		// any subclass field initializers.
		constructGui();
	}

	
	/**
	 * Constructs GUI widgets
	 */
	protected void constructGui()
	{
		setLayout(new GridBagLayout());
		// weighty 0 keeps the information frame at its preferred height, and weightx 1 stretches
		// it across the panel.
		LayoutUtil.constrain(this, getInformationFrame(),
			0, 0, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0D, 0.0D,
			5, 0, 5, 0);

		// The filler takes all spare vertical space (weighty 1.0), which keeps the information
		// frame pinned at the top.
		JPanel spaceFiller = new JPanel();
		LayoutUtil.constrain(this, spaceFiller,
			0, 1, 1, 1,
			GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0D, 1.0D,
			0, 0, 0, 0);
	}


	/**
	 * Returns display frame for more information
	 * @return JPanel display frame
	 */
	 protected JPanel getInformationFrame()
	 {
		JPanel commentsPanel = new JPanel(new GridBagLayout());
		    
		commentsPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_Information")),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        
        /* User name */
		PropertiesLabel userNameLabel = 
				new PropertiesLabel(this, getLocalString("IDS_LABEL_UserName"));
		// Rows 0 to 4: the first row has a 5-pixel top inset, the last a 5-pixel bottom inset and
		// the rest 2. Gaps between rows are therefore 4 pixels (2 + 2), and the block edges are 5.
		LayoutUtil.constrain(commentsPanel, userNameLabel, 
			0, 0, 1, 1,  
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 
			0.0D, 0.0D, 5, 0, 2, 0);
		m_userNameField = new JLabel();
		LayoutUtil.constrain(commentsPanel, m_userNameField,
			1, 0, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0D, 0.0D,
			5, 0, 2, 0);

		// User title
		PropertiesLabel userTitleLabel = 
			new PropertiesLabel(this, getLocalString("IDS_LABEL_UserTitle"));
		LayoutUtil.constrain(commentsPanel, userTitleLabel,
			0, 1, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0D, 0.0D,
			2, 0, 2, 0);
		m_userTitleField = new JLabel();
		LayoutUtil.constrain(commentsPanel, m_userTitleField,
			1, 1, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0D, 0.0D,
			2, 0, 2, 0);

        
        // User department
		PropertiesLabel userNameDpt = 
			new PropertiesLabel(this, getLocalString("IDS_LABEL_UserDpt"));
		LayoutUtil.constrain(commentsPanel, userNameDpt,
			0, 2, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0D, 0.0D,
			2, 0, 2, 0);
		m_userDptField = new JLabel();
		LayoutUtil.constrain(commentsPanel, m_userDptField,
			1, 2, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0D, 0.0D,
			2, 0, 2, 0);

        // Extension
		PropertiesLabel extensionLabel = 
			new PropertiesLabel(this, getLocalString("IDS_LABEL_Extension"));
		LayoutUtil.constrain(commentsPanel, extensionLabel,
			0, 3, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0D, 0.0D,
			2, 0, 2, 0);
		m_extensionField = new JLabel();
		LayoutUtil.constrain(commentsPanel, m_extensionField,
			1, 3, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0D, 0.0D,
			2, 0, 2, 0);
            
        // Location
		PropertiesLabel locationLabel = 
			new PropertiesLabel(this, getLocalString("IDS_LABEL_Location"));
		LayoutUtil.constrain(commentsPanel, locationLabel,
			0, 4, 1, 1,
			GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0D, 0.0D, 2, 0, 5, 0);
		m_locationField = new JLabel();
		LayoutUtil.constrain(commentsPanel, m_locationField,
			1, 4, 1, 1,
			GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0D, 0.0D, 2, 0, 5, 0);

		return commentsPanel;    
	}


	/**
	 * Updates information frame with the phone information of the given nodes.
	 */
	protected void updateInfoFrame(DRNodeInfo[] nodes)
	{
		// User name
		DRPhoneInfo[] phoneInfos = new DRPhoneInfo[nodes.length];
		// One phone info per node, in node order. nodes must be non-null and hold no null entries.
		for(int i=0; i<nodes.length; i++)
			phoneInfos[i] = nodes[i].getPhoneInfo();

		String username = DataStringizer.getPhoneUsername(phoneInfos);
		// A field whose value equals the multiple-values marker is shown disabled, which signals
		// that the selected nodes disagree. The DataStringizer results must be non-null for equals
		// to be called.
		m_userNameField.setEnabled(!username.equals(DataStringizer.s_multipleString));
		m_userNameField.setText(username);
        
		// User title
		String userTitle = DataStringizer.getPhoneUserTitle(phoneInfos);
		m_userTitleField.setEnabled(!userTitle.equals(DataStringizer.s_multipleString));
		m_userTitleField.setText(userTitle);
        
        // User department ID
		String userDpt = DataStringizer.getPhoneUserDept(phoneInfos);
		m_userDptField.setEnabled(!userDpt.equals(DataStringizer.s_multipleString));
		m_userDptField.setText(userDpt);
        
        // Extension
		String extension = DataStringizer.getPhoneExtension(phoneInfos);
		m_extensionField.setEnabled(!extension.equals(DataStringizer.s_multipleString));
		m_extensionField.setText(extension);
        
        // Location
		String location = DataStringizer.getPhoneLocation(phoneInfos);
		m_locationField.setEnabled(!location.equals(DataStringizer.s_multipleString));
		m_locationField.setText(location);
	}


	/**
	 * Returns true if this panel should be added the tab dialog.
	 * Only shown when all selected objects are nodes with phone information.
	 *
	 * @param items Set of selected objects
	 */
	public boolean shouldShow(DRItemInfo[] items)
	{

		// A null or empty selection is logged as an error and hides the panel.
		if ((items == null) || (items.length < 1))
		{
			if (s_logger.isEnabledFor(Level.ERROR))
				s_logger.log(Level.ERROR, "Invalid selection");

			return false;
		}
		else
		{
			for (int i = 0; i < items.length; i++)
			{
				// All-or-nothing: a single item that is not a node, or a node without phone info,
				// hides the whole panel.
				if (!(items[i] instanceof DRNodeInfo))
					return (false);
				if(((DRNodeInfo)items[i]).getPhoneInfo() == null)
					return false;
			}
		}

		return true;
	}


	/**
	 * Returns help ID for this panel
	 */
	public String getHelpID()
	{
		return (getLocalString("IDS_HLP_TOPIC_Phone"));
	}


	/**
	 * Method that updates panels with received data
	 * @param items Selected objects
	 */
	public void updatePanelWithData(DRItemInfo[] items)
	{
		/* Collect the nodes that have phone information */
		Vector vNodes = new Vector();
		// Applies the same filter as shouldShow, so every item of a selection that passed it is
		// kept. A null selection gives an empty array, and the fields then show whatever
		// DataStringizer returns for no phones.
		if (items != null)
			for (int i = 0; i < items.length; i++)
				if (items[i] instanceof DRNodeInfo && ((DRNodeInfo)items[i]).getPhoneInfo() != null)
					vNodes.addElement(items[i]);

		// The typed array argument makes toArray return a DRNodeInfo[], so the cast succeeds even
		// when the vector is empty.
		DRNodeInfo[] nodes = (DRNodeInfo[])vNodes.toArray(new DRNodeInfo[0]);

		/* Update information frame */
		updateInfoFrame(nodes);
	}


	/**
	 * Updates custom information of this page
	 * @param items Set of selected objects 
	 */
	public void updateCustomInfo(DRItemInfo[] items)
	{
	}
}
