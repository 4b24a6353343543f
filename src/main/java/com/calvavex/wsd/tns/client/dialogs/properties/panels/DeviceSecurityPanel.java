/*
 * Lets the user choose, for the selected device nodes, between default community strings and
 * specified read and write strings, and saves that choice as custom data. updatePanelWithData
 * keeps only the DRNodeInfo items and passes them to updateCommStringsFrame. That method uses the
 * custom record stored in m_cpi for the first node's id, and otherwise falls back to values
 * DataStringizer computes across all nodes. itemStateChanged enables the read and write label and
 * field only when the event's item is the specify button. updateCustomInfo reads the widgets back,
 * asks CustomInfoTester whether a write is needed, and creates and registers a record for the
 * nodes if none exists.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForDevice;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.data.DataStringizer;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * DeviceSecurityPanel
 */
public class DeviceSecurityPanel extends PropertiesPanel implements ItemListener
{
	/**
	 * Shared by all instances; used only to report a selection that is empty or holds no device
	 * nodes.
	 */
	private static Logger s_logger = Logger.getLogger(DeviceSecurityPanel.class.getName());

	/**
	 * Looks up, adds and holds the per-node custom records by node id; it is set in the
	 * constructor before constructGui runs.
	 */
	protected CustomPropertiesInterface m_cpi;	// access interface to custom data
	/**
	 * The buttons, labels and fields are created by getCommStringsFrame and
	 * getSpecifiedCommStringsPanel, so they stay null until constructGui has run.
	 */
	JRadioButton m_defaultRadioButton;
	JRadioButton m_specifyRadioButton;
	JLabel m_readLabel;
	JLabel m_writeLabel;
	JTextField m_readField;
	JTextField m_writeField;

	/**
	 * Constructor
	 */
	public DeviceSecurityPanel(PropertiesDialog par, CustomPropertiesInterface cpi)
	{
		super(par, "com.calvavex.wsd.tns.client.dialogs.properties.panels.SecurityPanel");
		setTitle(getLocalString("IDS_TITLE_Panel"));
		m_cpi = cpi;
		// Runs only after m_cpi is assigned, so every widget the update methods use exists by the
		// time the constructor returns.
		constructGui();
	}

	/**
	 * Lays out the components of this panel
	 */
	protected void constructGui()
	{
		setLayout(new GridBagLayout());
		LayoutUtil.constrain(this, getCommStringsFrame(), 0,0,1,1,2, 18,1.0,0.0,5,0,2,0);

		// Spaceholder filler to center contents
		JPanel spaceFiller = new JPanel();
		LayoutUtil.constrain(this, spaceFiller, 0,1,1,1, 1, 18, 1.0, 1.0, 0,0,0,0);
	}


	/**
	 ** Create frame for setting the communication strings
	 **/
	protected JPanel getCommStringsFrame()
	{
		JPanel commStringsPanel = new JPanel(new GridBagLayout());
		commStringsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_CommStrings")), BorderFactory.createEmptyBorder(5,5,5,5)));

		m_defaultRadioButton = new JRadioButton(getLocalString("IDS_BTN_Defaults"));
		// Both radio buttons report to itemStateChanged; key presses go to the parent dialog,
		// which the addKeyListener calls require to be a KeyListener.
		m_defaultRadioButton.addItemListener(this);
		m_defaultRadioButton.addKeyListener(m_parentDialog);
		LayoutUtil.constrain(commStringsPanel, m_defaultRadioButton, 0,0,1,1, 0, 18,0.0,0.0,5,5,2,5);

		String defaultText = getLocalString("IDS_TXT_Defaults");
		String [] params = new String[1];
		params[0] = SISystemInfo.getSystemInfo().getFullAppName();	
		// MessageFormat puts the full application name into the {0} placeholder of the localized
		// text, e.g. a pattern "Use {0} settings" becomes "Use " plus that name plus " settings".
		defaultText = MessageFormat.format(defaultText, params);
		DisplayOnlyTextArea defaultLabel = new DisplayOnlyTextArea(defaultText);
		LayoutUtil.constrain(commStringsPanel, defaultLabel, 0,1,1,1, 2, 18,1.0,0.0,2,27,5,5);

		m_specifyRadioButton = new JRadioButton(getLocalString("IDS_BTN_Specify"));
		m_specifyRadioButton.addItemListener(this);
		m_specifyRadioButton.addKeyListener(m_parentDialog);
		LayoutUtil.constrain(commStringsPanel, m_specifyRadioButton, 0,2,1,1, 0, 18,0.0,0.0,5,5,2,5);

		// The group makes the two choices mutually exclusive, so selecting one radio button
		// deselects the other.
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_defaultRadioButton);
		bg.add(m_specifyRadioButton);

		LayoutUtil.constrain(commStringsPanel,getSpecifiedCommStringsPanel(),0,3,1,1,0,18,0.0,0.0,2,27,5,5);

		return commStringsPanel;
	}


	/**
	 ** Create sub panel for specified inputs of read and write community strings
	 **/
	protected JPanel getSpecifiedCommStringsPanel()
	{
		JPanel specPanel = new JPanel(new GridBagLayout());
		m_readLabel = new JLabel(getLocalString("IDS_LABEL_READ"));
		LayoutUtil.constrain(specPanel, m_readLabel,0,0,1,1, 0, 18,0.0,0.0,2,0,2,5);
		m_readField = new JTextField(15);
		m_readField.setMargin(new Insets(2,2,2,2));
		LayoutUtil.constrain(specPanel,m_readField,1,0,1,1, 0, 18,0.0,0.0,2,5,2,0);
								
		m_writeLabel = new JLabel(getLocalString("IDS_LABEL_WRITE"));
		LayoutUtil.constrain(specPanel, m_writeLabel,0,1,1,1, 0, 18,0.0,0.0,2,0,5,5);
		m_writeField = new JTextField(15);
		m_writeField.setMargin(new Insets(2,2,2,2));
		LayoutUtil.constrain(specPanel, m_writeField,1,1,1,1,0,18,0.0,0.0,2,5,5,0);

		return specPanel;		
	}

	/***
	 *** Updates the communications strings frame from the provided array of nodes
	 ***/
	protected void updateCommStringsFrame(DRNodeInfo[] nodes)
	{
		// Only the first node's custom record is read, and nodes must hold at least one element;
		// updatePanelWithData calls this only when it found a node.
		CustomDataForDevice customInfo = (CustomDataForDevice)m_cpi.getCustomProperties(nodes[0].getId());
						
		// Puts the widgets into a disabled, blank state before either the custom record or the
		// computed values are applied.
		m_specifyRadioButton.setSelected(false);
		m_defaultRadioButton.setSelected(false);
		m_readLabel.setEnabled(false);
		m_readField.setEnabled(false);
		m_readField.setText("");
		m_writeLabel.setEnabled(false);
		m_writeField.setEnabled(false);
		m_writeField.setText("");
		
		// A record counts only when its flag is non-null; a record with a null flag takes the same
		// DataStringizer path as no record at all.
		if((customInfo!= null) && (customInfo.getUseSpecifiedCommStrings()!=null))
		{
			Boolean isSpecifyObj = customInfo.getUseSpecifiedCommStrings();

			if(isSpecifyObj.booleanValue())
			{
				m_specifyRadioButton.setSelected(true);
				m_readLabel.setEnabled(true);
				m_readField.setEnabled(true);
				m_writeLabel.setEnabled(true);
				m_writeField.setEnabled(true);
		
			
				// A null string leaves its field blank from the reset above.
				if(customInfo.getReadCommString() != null)
					m_readField.setText(customInfo.getReadCommString());
				
				if(customInfo.getWriteCommString() != null)
					m_writeField.setText(customInfo.getWriteCommString());
				
			}
			else
				m_defaultRadioButton.setSelected(true);
		
		} // got custom info?
		else
		{
			// 0: specified strings, 1: defaults
			switch(DataStringizer.getCommStringButtonForNodes(nodes))
			{
				case 0:
					m_specifyRadioButton.setSelected(true);
					m_readLabel.setEnabled(true);
					m_readField.setEnabled(true);
					m_writeLabel.setEnabled(true);
					m_writeField.setEnabled(true);
					break;
				case 1:
					m_defaultRadioButton.setSelected(true);
					break;
				// Any other return value leaves both buttons as reset and both fields disabled,
				// though their text is still filled below.
				default:
					break;
			}

			// Text is filled whatever button was chosen. The custom-record path fills it only when
			// specified strings are in use.
			m_readField.setText(DataStringizer.getReadCommStringForNodes(nodes));
			m_writeField.setText(DataStringizer.getWriteCommStringForNodes(nodes));
		}
	}//ev..commStringsFrame

	/**
	 **  Implement <A>ItemListener</A> interface.
	 **           This allows us to handle the radio button changes in the security panel.
	 **/
	public void itemStateChanged(ItemEvent e)
	{
		// The change type is not checked, so a button's deselect event runs the same branch as its
		// select event. The final enabled state comes from whichever event arrives last.
		Object item = e.getItem();
		
		if(item.equals(m_defaultRadioButton))
		{
			m_readLabel.setEnabled(false);
			m_writeLabel.setEnabled(false);
			m_readField.setEnabled(false);
			m_writeField.setEnabled(false);
		}
		else if(item.equals(m_specifyRadioButton))
		{
			m_readLabel.setEnabled(true);
			m_writeLabel.setEnabled(true);
			m_readField.setEnabled(true);
			m_writeField.setEnabled(true);
		}
	}//ev..itemStateChanged

	/**
	 **  Determines if this panel is relevant to the given selection for display in the stack.
	 **/
	public boolean shouldShow(DRItemInfo [] items)
	{
		// A null or empty array is logged as an error and gives false.
		if(items != null && items.length >= 1)
		{
			for(int i = 0; i < items.length; i++)
			{
				// The first node with at least one IP address, or one added by the user, gives
				// true. Other item types are skipped, so a link plus a node with no addresses that
				// was not user-added gives false.
				if(items[i] instanceof DRNodeInfo)
				{
					DRNodeInfo node = (DRNodeInfo)items[i];
					if(node.getIpAddresses() != null && node.getIpAddresses().size() > 0)
					{
						return true;
					}
					else if(node.isUserAdded())
					{
							
						return true;
					}
				}
			}
		} // got items
		else
		{
				if(s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR,"Invalid selection");
				}
		}
		
		return false;
	}

	/***
	 **** Answer the help topic id for this panel
	 ****/
	public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC_SecurityDevice");
	}
 
	/*
	**** Updates the panel components with data from the provided items array
	 */
	public void updatePanelWithData(DRItemInfo[] items) /* ev..updatePanelWithData */
	{
		// Collects only the DRNodeInfo items, in selection order.
		Vector nodes = new Vector();
		if(items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				if (items[i] instanceof DRNodeInfo)
				{
					nodes.addElement(items[i]);
				} // got device?
			} // for
		} // got items ?
						
		if((nodes.size())>0)
		{
			// One or more devices
			updateCommStringsFrame((DRNodeInfo[])nodes.toArray(new DRNodeInfo[0]));
		}
		else
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				// Concatenating the array prints its default object text, not its elements.
				s_logger.log(Level.ERROR,"Unexpected items: " + items);
			}//ev..items found but unexpected panel info found
		}
	}//ev..updatePanelWithData(..)

	/*
	**** extract user data from panel widgets
	*/
	public void updateCustomInfo(DRItemInfo[] items) /* ev..updateCustomInfo */
	{
		// Same filtering as updatePanelWithData, so both methods work on the same nodes in the
		// same order.
		Vector vNodes = new Vector();

		if(items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				if (items[i] instanceof DRNodeInfo)
				{
					vNodes.addElement(items[i]);
				} // got device?
			} // for
		}

		if(vNodes.size()<1)
		{
			// With no device node nothing is looked up or written.
			return; // we got nothing to do !
		}
		
		DRNodeInfo[] nodes = (DRNodeInfo[]) vNodes.toArray(new DRNodeInfo[0]);
		
		// As when reading, only the first node's record is consulted for the whole selection.
		CustomDataForDevice customInfo = (CustomDataForDevice)m_cpi.getCustomProperties(nodes[0].getId());
	
		// Both radio states are passed, because the reset in updateCommStringsFrame can leave
		// neither button selected.
		if(CustomInfoTester.isCustomCommStringsUpdateRequired(customInfo, m_specifyRadioButton.isSelected(),m_defaultRadioButton.isSelected(),m_readField.getText(),m_writeField.getText(),nodes))
		{
			if(customInfo ==null) // create new info element
			{
				// The new record is attached to every selected node and registered with m_cpi
				// before its fields are set below.
				customInfo = new CustomDataForDevice();
				customInfo.setItemInfos(nodes);
				m_cpi.addCustomProperties(customInfo); // added to record container
			}//ev..need to add because does not exist

  
			// update custom info record
			if(m_specifyRadioButton.isSelected())
			{
				// Strings are stored only when specify is selected. The else branch clears the
				// flag but leaves any earlier strings in the record.
				customInfo.setUseSpecifiedCommStrings(true);
				customInfo.setReadCommString(m_readField.getText());
				customInfo.setWriteCommString(m_writeField.getText());
			}
			else
				customInfo.setUseSpecifiedCommStrings(false);
		}//ev..if this is a custom update
	}//ev..updateCustomInfo

}//ev..class DeviceSecurityPanel
