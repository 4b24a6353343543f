/*
 * Modal dialog that lets the user choose one port filter from six radio buttons, each tagged with
 * a PortSelectionType. initDialog must run before the dialog is shown. It builds the instructions,
 * options and button panels, routes Escape and window closing to cancel, and preselects the type
 * last saved in the map sticky settings, which defaults to connected ports. OK writes the chosen
 * type back and saves it, while Cancel only sets a flag. Callers read isCancelled and getType_2
 * after the dialog closes.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.port;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class SelectPortsByTypeDlg extends BTDialog {

	protected ApplicationGuiStickySettings m_appGuiSet;
	
	/**
	 * Holds the dialog's PortTypeRadioButtons. getType_2 and selectDefaultPortType cast each
	 * element of the group, so only that button class may be added to it.
	 */
	protected ButtonGroup m_typeOptions;

	/**
	 * Only onCancel sets this flag, so it stays false after OK.
	 */
	protected boolean m_bCancelled;
	
	/**
	 * Strings and images are looked up here first. BTDialog's own lookup is the fallback when a
	 * MissingResourceException is thrown.
	 */
	private ResourceHandler m_rb;
	
	public SelectPortsByTypeDlg(JDialog parent) {
		this(parent, null);
	}

	protected SelectPortsByTypeDlg(JDialog parent, String rbName) {
		super(parent, "com.calvavex.wsd.tns.client.dialogs.selection.port.SelectPortsByTypeDialog", true);
		// With no bundle name, a FakeResourceHandler is used, and the fallbacks in getLocalString
		// and getImageIcon handle keys it lacks.
		m_rb = (rbName != null)? ResourceHandler.getResourceHandler(rbName) : new FakeResourceHandler();
		m_appGuiSet = ApplicationGuiStickySettings.getMapSettings();
		m_typeOptions = new ButtonGroup();
		m_bCancelled = false;
	}

	public void initDialog() {
		setTitle(getLocalString("IDS_TITLE_Dialog"));
		
		Component instructionsComponent = getInstructionsComponent();
		// getOptionsComponent fills m_typeOptions, so it must run before selectDefaultPortType at
		// the end of initDialog. Otherwise no button could be preselected.
		Component optionsComponent = getOptionsComponent();
		Component controlButtonComponent = getControlButtonComponent();

		Container contentPane = getContentPane();

		contentPane.setLayout(new BorderLayout());
		contentPane.add(instructionsComponent, BorderLayout.NORTH);
		contentPane.add(optionsComponent, BorderLayout.CENTER);
		contentPane.add(controlButtonComponent, BorderLayout.SOUTH);
		
		JRootPane rootPane = getRootPane();
		
		// set esc to call cancel
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// This input map fires while focus is anywhere inside the dialog, so Escape cancels no
		// matter which control has focus.
		rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escape, "cancel");
		rootPane.getActionMap().put("cancel", new AbstractAction() {
			public void actionPerformed(ActionEvent e) { onCancel(); }
		});
		// Add a WindowListener so we intercept the close requests from the window manager
		addWindowListener(new WindowAdapter() {
			// Closing the window through the window manager is treated as Cancel and sets
			// m_bCancelled.
			public void windowClosing(WindowEvent e) { onCancel(); }
		});
		
		selectDefaultPortType();
	}
	
	protected void selectDefaultPortType() {
		String defaultEnum = m_appGuiSet.getStringValue(SelectPortsByTypeDlg.class, 
														PORT_TYPE_SETTING, 
														PortSelectionType.CONNECTED_PORTS.toString());
		// A stored string that matches no type makes fromString throw IllegalArgumentException,
		// which propagates out of initDialog.
		PortSelectionType defaultType = PortSelectionType.fromString(defaultEnum);
		
		// Only the button whose type equals the stored type is selected. ALL_PORTS has no button
		// here, so that stored value leaves every button unselected.
		for (Enumeration e = m_typeOptions.getElements(); e.hasMoreElements(); ) {
			PortTypeRadioButton button = (PortTypeRadioButton)e.nextElement();
			if (button.getType().equals(defaultType))
				m_typeOptions.setSelected(button.getModel(), true);
		}
	}
	
	protected Component getInstructionsComponent() {
		JTextArea instructions = new DisplayOnlyTextArea(getLocalString("IDS_LABEL_Instructions"));
		JPanel instructionsPanel = new JPanel(new GridLayout(1,1));
		instructionsPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		instructionsPanel.add(instructions);
		
		return instructionsPanel;
	}
	
	protected Component getOptionsComponent() {
		JRadioButton connectedPortsButton = new PortTypeRadioButton(getLocalString("IDS_BTN_ConnectedPorts"), PortSelectionType.CONNECTED_PORTS);
		JRadioButton unconnnectedPortsButton = new PortTypeRadioButton(getLocalString("IDS_BTN_UnconnectedPorts"), PortSelectionType.UNCONNECTED_PORTS);
		JRadioButton endstationPortsButton = new PortTypeRadioButton(getLocalString("IDS_BTN_EndstationPorts"), PortSelectionType.ENDSTATION_PORTS);
		JRadioButton corePortsButton = new PortTypeRadioButton(getLocalString("IDS_BTN_CorePorts"), PortSelectionType.CORE_PORTS);
		JRadioButton enabledPortsButton = new PortTypeRadioButton(getLocalString("IDS_BTN_EnabledPorts"), PortSelectionType.ENABLED_PORTS);
		JRadioButton disabledPortsButton = new PortTypeRadioButton(getLocalString("IDS_BTN_DisabledPorts"), PortSelectionType.DISABLED_PORTS);
		
		m_typeOptions.add(connectedPortsButton);
		m_typeOptions.add(unconnnectedPortsButton);
		m_typeOptions.add(endstationPortsButton);
		m_typeOptions.add(corePortsButton);
		m_typeOptions.add(enabledPortsButton);
		m_typeOptions.add(disabledPortsButton);
		
		// Six rows with one button each and a 5-pixel vertical gap. The 20-pixel left inset
		// indents the options under the instructions.
		JPanel optionsPanel = new JPanel(new GridLayout(6,1,0,5));
		optionsPanel.setBorder(BorderFactory.createEmptyBorder(3,20,3,3));
		optionsPanel.add(connectedPortsButton);
		optionsPanel.add(unconnnectedPortsButton);
		optionsPanel.add(endstationPortsButton);
		optionsPanel.add(corePortsButton);
		optionsPanel.add(enabledPortsButton);
		optionsPanel.add(disabledPortsButton);
		
		return optionsPanel;
	}
	
	protected Component getControlButtonComponent() {
		final JButton okButton = new JButton(getDialogString("IDS_BTN_OK"));
		JButton cancelButton = new JButton(getDialogString("IDS_BTN_Cancel"));
		JButton helpButton = new JButton(getDialogString("IDS_BTN_Help"));
		
		addWindowListener(new WindowAdapter() {
			// Focus moves to OK every time the window is activated, not only the first time.
			public void windowActivated(WindowEvent e) {okButton.requestFocusInWindow(); }
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { onOK(); }
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { onCancel(); }
		});
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { onHelp(); }
		});

		JPanel controlButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel horizontalGrid = new JPanel(new GridLayout(1,3,5,5));
		horizontalGrid.add(okButton);
		horizontalGrid.add(cancelButton);
		horizontalGrid.add(helpButton);
		controlButtonPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		controlButtonPanel.add(horizontalGrid);

		return controlButtonPanel;
	}
	
	protected static final String PORT_TYPE_SETTING = "portType";
	protected void onOK() {
		// getType_2 returns null when no button is selected, and calling toString on that null
		// throws NullPointerException.
		m_appGuiSet.setStringValue(SelectPortsByTypeDlg.class, 
									PORT_TYPE_SETTING, 
									getType_2().toString());
		// The choice is written to storage right away, so the next dialog preselects it through
		// selectDefaultPortType.
		m_appGuiSet.saveProperties();
		
		setVisible(false);
		dispose();
	}

	protected void onCancel() {
		m_bCancelled = true;
		
		setVisible(false);
		dispose();
	}
	
	protected void onHelp() {
		showHelp();
	}
	
	/**
	 * Returns the type of the first selected button, or null when none is selected. The
	 * ButtonGroup allows at most one selected button.
	 */
	public PortSelectionType getType_2() {
		PortSelectionType type = null;
		
		for (Enumeration buttons = m_typeOptions.getElements(); buttons.hasMoreElements(); ) {
			PortTypeRadioButton option = (PortTypeRadioButton)buttons.nextElement();
			if (option.isSelected()) {
				type = option.getType();
				break;
			}
		}
		
		return type;
	}
	
	public boolean isCancelled() {
		return m_bCancelled;
	}
	
	public void show() {
		// The dialog is packed before display, and isModal() is passed to packDialog.
		packDialog(isModal(), false);
		super.show();
	}
	
	public String getLocalString(String resKey) {
		String value = null;

		try {
			// The dialog's own bundle is tried before the inherited lookup, so a key in both
			// bundles takes its value from m_rb.
			value = m_rb.getString(resKey);
		}
		catch (MissingResourceException e) {
			value = super.getLocalString(resKey);
		}
		
		return value;
	}

	public ImageIcon getImageIcon(String key) {
		ImageIcon image = null;

		try {
			// Uses the same order as getLocalString: m_rb first, then BTDialog's lookup on
			// MissingResourceException.
			image = m_rb.getImage(key);
		}
		catch (MissingResourceException e) {
			image = super.getImageIcon(key);
		}
	
		return image;
	}
	
	/**
	 * A radio button that carries the PortSelectionType it represents, so the selected button maps
	 * straight to a type without parsing its label.
	 */
	protected class PortTypeRadioButton extends JRadioButton {
		PortSelectionType m_type;
		protected PortTypeRadioButton(String text, PortSelectionType type) {
			super(text);
			m_type = type;
		}
		public PortSelectionType getType() {
			return m_type;
		}
	}
}
