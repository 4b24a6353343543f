package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBox;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;

import javax.swing.JLabel;

/**
 *
 * This is the options panel which gets displayed when the user selects a device.
 */
public class DeviceSnmpRetryTimeoutOptionsPanel extends DeviceRetryTimeoutOptionsPanel
{

	/**
	 * Constructor
	 * @param parent the parent window class.
	 * @param cpi access interface to custom data
	 */
	public DeviceSnmpRetryTimeoutOptionsPanel(PropertiesDialog parent, CustomPropertiesInterface cpi)
	{
		// Every component field is assigned after super returns, and constructGui is called only
		// once all of them exist.
		super(parent,cpi);

		// Create the gui components

		String retriesText = getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_Retries");
		String timeoutText = getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_ms");

		// This text is replaced in updatePanelWithData for the current selection.
		m_useDefaults = new TristateCheckBox("Use defaults");
		m_useDefaults.addItemListener(new RetryTimeoutPanel.CheckBoxActionListener());// to enable/disable fields

		m_firstRequestTypeLabel = new JLabel(getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_Snmp"));
		m_firstRetryLabel = new JLabel(retriesText);
		m_firstTimeoutLabel = new JLabel(timeoutText);

		// Retries are bounded by m_retryMin..m_retryMax. Timeout starts at 0 here;
		// updateCustomInfo checks m_timeoutMin itself.
		m_firstRetryTextField = new IntegerTextField(4,false,m_retryMin,m_retryMax);
		m_firstTimeoutTextField = new IntegerTextField(6,false,0,m_timeoutMax);
		constructGui();
	}

	/**
	 * This method sets the values in the gui to reflect the selected objects.
	 * @param items the selected items
	 */
	public void updatePanelWithData(DRItemInfo[] items)
	{
		ServerSession server = m_parentDialog.getServer();
		// Precondition: items is non-null and non-empty, since items.length and items[0] are used
		// below.
		DatabaseInterface dbi = (DatabaseInterface)server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand");

		// First, set the text inside the checkbox of the gui
		if(items.length == 1)
		{
			m_useDefaults.setText(getUseDefaultsLabelTextOneItemSelected(items,dbi));
		}
		else
		{
			m_useDefaults.setText(getUseDefaultsLabelMultipleItemsSelected(items,dbi));
		}


		// update gui information. if this method returns true, we know there is conflicting information
		if(isConflictingInformation(items,dbi,0))
		{
			// The conflict flag is kept for updateCustomInfo. With a conflict, an empty field
			// there leaves each item's value unchanged.
			m_noConflict = false;
			updatePanelConflictingInformation(items,dbi,0);
		}
		else
		{
			m_noConflict = true;
			updatePanelNoConflictingInformation(items[0],dbi,0);
		}
	}

	public void updateCustomInfo(DRItemInfo[] items)
	{
		// Now, make sure the m_retryTimeoutValueArray objects have the values
		// from the gui
		for(int i = 0; i < items.length; i++)
		{
			// m_retryTimeoutValueArray and m_restoreArray are indexed in step with items and must
			// be at least as long; null entries are skipped.
			if(m_retryTimeoutValueArray[i] != null)
			{
				// The custom Properties object is not null, so lets set the m_useDefaultValues value.
				if(!m_useDefaults.isTristate())
				{
					if(m_retryTimeoutValueArray[i].isUsingDefaults() != m_useDefaults.isSelectedState())
					{
						m_retryTimeoutValueArray[i].setUseDefaults(m_useDefaults.isSelectedState()); // set the use defaults boolean
					}
				}


				// set the snmp retries value
				int snmpRetries = -1;

				// -1 stands for an empty field. parseInt throws on text that is not an integer.
				if (m_firstRetryTextField.getText() != null &&
					m_firstRetryTextField.getText().length() > 0)
				{
					snmpRetries = Integer.parseInt(m_firstRetryTextField.getText());
				}

				// && binds tighter than ||, so this reads: no conflict, or a value was entered.
				if(m_noConflict ||
				   !m_noConflict && snmpRetries != -1)
				{
					// An enabled field writes its value even when it is -1, and the startup flag
					// stays set for updateInfo.
					if(m_firstRetryTextField.isEnabled())
					{
						// The value should be updated
						m_retryTimeoutValueArray[i].setSnmpRetries(snmpRetries);
						m_retrySetAtStartup = true;
					}
					else if(snmpRetries != -1)
					{
						// Something new was texted into the field, so set it.
						m_retryTimeoutValueArray[i].setSnmpRetries(snmpRetries);
					}
					else if(m_retryTimeoutValueArray[i].getSnmpRetries() == -1)
					{
						// put back the original value (in the restore array) for this item
						m_retryTimeoutValueArray[i].setSnmpRetries(m_restoreArray[i].getSnmpRetries());
					}
				}


				// Now, set the snmp time out field
				int snmpTimeout = -1;

				if(m_firstTimeoutTextField.getText() != null &&
				   m_firstTimeoutTextField.getText().length() > 0)
				{
					snmpTimeout = Integer.parseInt(m_firstTimeoutTextField.getText());
				}

				if(m_noConflict ||
				   !m_noConflict && snmpTimeout != -1)
				{
					// When the field is disabled, only a value of at least m_timeoutMin is taken.
					// Otherwise an item stored below the minimum gets its original value back from
					// m_restoreArray.
					if(m_firstTimeoutTextField.isEnabled())
					{
						// The value should be updated.
						m_retryTimeoutValueArray[i].setSnmpTimeout(snmpTimeout);
						m_timeoutSetAtStartup = true;
					}
					else if(snmpTimeout != -1 && snmpTimeout >= m_timeoutMin)
					{
						//Something must have been specified in the field, update.
						m_retryTimeoutValueArray[i].setSnmpTimeout(snmpTimeout);
					}
					else if(m_retryTimeoutValueArray[i].getSnmpTimeout() < m_timeoutMin)
					{
						// put back the original value (in the restore array) for this item
						m_retryTimeoutValueArray[i].setSnmpTimeout(m_restoreArray[i].getSnmpTimeout());
					}
				}
			}
		}

		// Pass the choices on for updating.
		updateInfo(m_retryTimeoutValueArray,items,m_retrySetAtStartup,m_timeoutSetAtStartup);
	}

	/**
	 * Accessor to obtain the help topic id of this panel.
	 *
	 * @return A string containing the help topic id.
	 */
	public String getHelpID()
	{
		return getLocalString("IDS_HLP_SnmpDevice");
	}



} // Class
