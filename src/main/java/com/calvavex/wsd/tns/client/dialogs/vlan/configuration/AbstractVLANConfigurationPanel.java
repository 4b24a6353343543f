package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TabIndentedDisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;

import java.awt.Dialog;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Base wizard panel that resolves its text through a ResourceBundle and finds its enclosing frame,
 * dialog or wizard in the Swing hierarchy.
 */
public abstract class AbstractVLANConfigurationPanel extends JPanel {
	private ResourceBundle m_resources;

	public AbstractVLANConfigurationPanel(ResourceBundle resources) {
		m_resources = resources;
	}

	public String getResourceString(String key) {
		// ResourceBundle.getString throws MissingResourceException when the key is absent.
		return m_resources.getString(key);
	}

	/**
	 * @return the resources
	 */
	public ResourceBundle getResources() {
		return m_resources;
	}

	/**
	 * Called before the panel is first displayed so that it can get any initial information from the model.
	 */
	public abstract void initialiseFromModel();

	/**
	 * Commits all of the changes in the panel to the model. Return true if there are no errors or if the panel handles
	 * any errors itself. Return false if an error occured and we shouldn't continue.
	 */
	public abstract boolean checkAndApplyFields();

	/**
	 * Lets the panel kick off any actions if it needs to. Does nothing by default.
	 */
	public void startActions() {
	}

	/**
	 * @return this panel's BVCFrame
	 */
	public BVCFrame getParentFrame() {
		// Null when the panel is not inside a BVCFrame. The same holds for the JFrame and Dialog
		// lookups below.
		return (BVCFrame) SwingUtilities.getAncestorOfClass(BVCFrame.class, this);
	}

	/**
	 * @return this panel's enclosing JFrame
	 */
	public JFrame getParentJFrame() {
		return (javax.swing.JFrame) SwingUtilities.getAncestorOfClass(javax.swing.JFrame.class, this);
	}

	/**
	 * @return this panel's enclosing Dialog
	 */
	public Dialog getParentDialog() {
		return (java.awt.Dialog) SwingUtilities.getAncestorOfClass(java.awt.Dialog.class, this);
	}

	/**
	 * Helper function to return the name of a map item.
	 */
	protected String getMapItemName(DRMapItemInfo mapItemInfo) {
		return VLANConfigurationUtilities.getMapItemName(mapItemInfo);
	}

	/**
	 * Sets the enclosing wizard's busy state.
	 * 
	 * @param busy
	 *            True if a busy cursor should be used or false if the default cursor should be used.
	 */
	protected void setBusy(boolean busy) {
		// Only set the busy cursor if we're inside the wizard.
		WizardGUI wizard = (WizardGUI) SwingUtilities.getAncestorOfClass(WizardGUI.class, this);
		// Outside a wizard this does nothing.
		if (wizard != null) {
			wizard.setBusy(busy);
		}
	}

	/**
	 * Checks to see if there are any devices that have reached their maximum number of VLANs limit (if they have one),
	 * and if so, puts up an error dialog to inform the user. This helper can be used directly with
	 * getDevicesThatHaveReachedTheirMaximumNumberOfVLANsLimit() so that multiple instances of the panels which use
	 * VLANs don't have to copy this code.
	 * 
	 * @return True if and only if an error dialog was displayed.
	 */
	public boolean displayErrorDialogForDevicesThatHaveReachedTheirMaximumNumberOfVLANsLimit(VLANConfigurationModel model) {
		DRNodeInfo[] devicesThatHaveReachedTheirVLANLimit = model.getDevicesThatHaveReachedTheirMaximumNumberOfVLANsLimit();
		if (devicesThatHaveReachedTheirVLANLimit != null && devicesThatHaveReachedTheirVLANLimit.length > 0) {
			// The number of devices over their limit is filled into the message.
			String errorMsg = MessageFormat.format(getResources().getString(
					"IDS_DEVICES_REACHED_THEIR_VLAN_LIMIT"), new Integer(
					devicesThatHaveReachedTheirVLANLimit.length));

			StringBuffer deviceNames = new StringBuffer();
			for (int i = 0; i < devicesThatHaveReachedTheirVLANLimit.length; i++) {
				// Each line reads as the device name, a space, the formatted current VLAN count,
				// then a newline.
				int numVLANs = devicesThatHaveReachedTheirVLANLimit[i].getConfiguredVLANs().size();
				deviceNames.append(devicesThatHaveReachedTheirVLANLimit[i].getDisplayName());
				deviceNames.append(" "); //$NON-NLS-1$
				deviceNames.append(MessageFormat.format(getResources().getString("IDS_DEVICE_VLAN_LIMIT"),
						new Integer(numVLANs)));
				deviceNames.append("\n"); //$NON-NLS-1$
			}

			Object dialogContent = null;

			// We don't want to display more than 3 devices without
			// scrollbars or the dialog won't fit on the screen
			if (devicesThatHaveReachedTheirVLANLimit.length > 3) {
				DisplayOnlyTextArea portTextArea = new TabIndentedDisplayOnlyTextArea(deviceNames.toString());
				JScrollPane scrollPane = new JScrollPane(portTextArea);
				scrollPane.setPreferredSize(new Dimension(50, 100));

				dialogContent = new Object[] { errorMsg, scrollPane };
			} else {
				StringBuffer message = new StringBuffer(errorMsg);
				message.append(deviceNames);

				dialogContent = message.toString();
			}

			OptionPane.showMessageDialog(this, dialogContent, JOptionPane.ERROR_MESSAGE);
			// Returns true only when a dialog was shown. A null or empty device list shows nothing
			// and returns false.
			return true;
		} else {
			return false;
		}
	}

}
