/*
 * Shows an information dialog with an icon, a message naming the application, an OK button and a
 * check box. The constructor formats the text before setupPanel builds the layout from it. When OK
 * is pressed with the box ticked, the user's options object is changed and sent to the server
 * before the dialog is disposed, and this dialog is passed as the ServerEventHandler for that
 * call. The logger name comes from a class object cached in a static field and loaded by name on
 * first use.
 */
package com.calvavex.wsd.tns.client.map.graph;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.server.commands.options.OptionsGeneralHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *  Informational dialog for the graphical merge of the map, with an option
 *  not to show it again
 */
public class GraphicalMergeDialog extends BTDialog
		implements ActionListener, LayoutConstantsIfc, ServerEventHandler
{
	/**
	 *  Our Log4J logger
	 */
	private static Logger s_logger = Logger.getLogger((GraphicalMergeDialog.graphicalMergeDialogClass == null ? (GraphicalMergeDialog.graphicalMergeDialogClass = loadClass("com.calvavex.wsd.tns.client.map.graph.GraphicalMergeDialog")) : GraphicalMergeDialog.graphicalMergeDialogClass).getName());

	/**
	 * Built in the constructor from a localized pattern; setupPanel reads it, so it must be set
	 * before setupPanel runs.
	 */
	private String m_messageText;
	private String m_checkBoxLabel;
	private JCheckBox m_checkBox;
	private JButton m_okButton;
	/**
	 *  OptionsGeneralHandler for user
	 */
	protected OptionsGeneralHandler m_options;
	/**
	 *  OptionsInterface of server
	 */
	protected OptionsInterface m_optionsServer;

	/**
	 *  Creates the GraphicalMergeDialog
	 *
	 *@param  frame          the owner frame
	 *@param  parent         the parent component
	 *@param  options        the user's OptionsGeneralHandler object
	 *@param  optionsServer  the OptionsInterface of server
	 */
	public GraphicalMergeDialog(JFrame frame, Component parent,
		 OptionsGeneralHandler options, OptionsInterface optionsServer)
	{
		super(frame, parent, "com.calvavex.wsd.tns.client.map.graph.GraphicalMerge");

		m_options = options;
		m_optionsServer = optionsServer;
		setTitle(OptionPane.getTitle(1));
		getImageIcon("IDS_APPLICATION_ICON");

		// Both pattern arguments hold the same application name, so placeholders {0} and {1} in
		// the localized text show the same value.
		String mapUpdateString = getLocalString("IDS_LABEL_mapUpdate");
		Object args[] = new Object[2];
		args[0] = SISystemInfo.getSystemInfo().getAppName(0);
		args[1] = SISystemInfo.getSystemInfo().getAppName(0);
		m_messageText = MessageFormat.format(mapUpdateString, args);
		m_checkBoxLabel = getLocalString("IDS_LABEL_dontShowAgain");

		// Called last because the panel reads m_messageText and m_checkBoxLabel, which stay null
		// until the lines above assign them.
		setupPanel();
	}

	/**
	 *  Adds the panels to the GraphicalMergeDialog's content pane
	 */
	protected void setupPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		JLabel informationLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
		DisplayOnlyTextArea messageTextArea = new DisplayOnlyTextArea(m_messageText);
		LayoutUtil.constrain(panel, informationLabel,
			0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 0.0, 15, 5, 0, 5);
		// The message area sits in column 1 beside the icon and takes all extra width (weightx
		// 1.0), while the icon keeps its natural size.
		LayoutUtil.constrain(panel, messageTextArea,
			1, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 15, 5, 0, 5);

		m_okButton = new JButton(getDialogString(("IDS_BTN_OK")));
		m_okButton.addActionListener(this);
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		LayoutUtil.constrain(panel, m_okButton,
			0, 1, 2, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
			1.0, 0.0, 0, 0, 0, 5);

		// A 475-pixel strut spanning both columns sets a minimum width for the panel's grid.
		Component strut = Box.createHorizontalStrut(475);
		LayoutUtil.constrain(panel, strut,
			0, 2, 2, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
			1.0, 0.0, 0, 0, 0, 0);

		// Starts unticked, so the stored option is left as it is unless the user ticks the box.
		m_checkBox = new JCheckBox(m_checkBoxLabel, false);
		LayoutUtil.constrain(panel, m_checkBox,
			0, 2, 2, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
			0.0, 1.0, 5, 5, 5, 5);

		getContentPane().add(panel);
	}

	/**
	 *  Processes the actionPerformed() when the user closes the Message Dialog
	 *
	 *@param  ae  the generated ActionEvent
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// The box is read only here, when OK is pressed; ticking it without pressing OK changes
		// nothing.
		if (m_checkBox.isSelected())
		{
			m_options.m_showMapLayoutPreserved = false;
			try
			{
				// Sends the whole changed options object to the server with this dialog as
				// handler; on failure the local flag stays false, the error is only logged and the
				// dialog still closes.
				m_optionsServer.setOptions(m_options, this);
			}
			catch (ServerException se)
			{
				String errorMsg = "GraphicalMergeDialog - failed to set show map layout preserved false";
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, errorMsg, se);
				}
			}
		}

		// Runs after the save attempt whether or not it succeeded.
		dispose();
	}

	/**
	 * Gets event from the server
	 *
	 *@param  ev                         server event
	 *@exception  ServerException  ServerException
	 */
	public void handleServerEvent(ServerEvent ev)
		throws ServerException
	{
		// Server events are ignored by this dialog
	}

	/**
	 * Filled by the logger initializer on first use, so the class is looked up by name once per
	 * load of this class.
	 */
	static Class graphicalMergeDialogClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, so the static logger initializer needs no
	 * checked-exception handling.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
