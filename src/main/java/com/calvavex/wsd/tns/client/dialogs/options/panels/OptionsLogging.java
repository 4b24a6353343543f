/*
 * Edits how monitored and historical data are logged, but only when feature 6 in the feature
 * inventory is enabled. When that feature is off, or the options cannot be fetched, the panel is
 * disabled with the IDS_FEATURE message and no controls are built. Otherwise the constructor
 * requests an OptionsLoggingHandler and waits on this panel's monitor until handleServerEvent
 * stores it. It then builds two titled groups, loads the handler values into them and calls
 * updateState. handleOK checks that the event interval does not exceed the data interval, copies
 * the control values into the handler and sends it back with setOptions.
 */
package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.options.OptionsLoggingHandler;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Presents user interface for setting options for logging monitored and historical data.
 */
public class OptionsLogging extends BTPanel implements ServerEventHandler
{
	/**
	 * Set by handleServerEvent, and stays null when the feature is off or the fetch failed.
	 */
	private OptionsLoggingHandler m_optionsHandler;
	/**
	 * Kept so that handleOK can look up the options command object again.
	 */
	private ServerSession m_server;
	private JCheckBox m_logDataCheckBox;
	private IntegerTextField m_logDataTimeField;
	private JCheckBox m_logEventsCheckBox;
	private IntegerTextField m_logEventsTimeField;
	private JLabel m_logEventsLabel;
	private JCheckBox m_logDataToDiskCheckBox;
	private JLabel m_logDataLabel;


	public OptionsLogging(BVCFrame frame, OptionsDlg parent) throws OptionsPanelNotSupportedException
	{
		super("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionsLogging");
		if (!isFeatureEnabled())
		{
			disablePanel(getLocalString("IDS_FEATURE"), false);
		}
		else
		{
			ServerSession server = frame.getServer();
			m_server = server;
			try
			{
				// The lock is held from the request until wait releases it. handleServerEvent
				// locks the same object, so it cannot store the reply and notify before this
				// thread is waiting.
				synchronized (this)
				{
					// retrieve the option handler
					OptionsInterface oi = (OptionsInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
					oi.getOptions("com.calvavex.wsd.tns.server.commands.options.OptionsLoggingHandler", this);
					// The loop waits again after a wakeup that left the handler null, and skips
					// waiting if the handler is already set.
					while (m_optionsHandler == null)
						wait(); // wait for the response
				}
			}
			catch (Exception e)
			{
				if (getLogger().isEnabledFor(Level.ERROR))
					getLogger().log(Level.ERROR, "OptionsGeneral.init (Remote Exception): Unable to get properties from server.", e);
				// Returning here leaves every control null.
				disablePanel(getLocalString("IDS_FEATURE"), false);
				return;
			}

			buildComponents();
			m_logDataCheckBox.setSelected(m_optionsHandler.m_logHistoricalData);
			m_logDataTimeField.setText(Integer.toString(m_optionsHandler.m_logHistoricalDataTime));
			m_logEventsCheckBox.setSelected(m_optionsHandler.m_logHistoricalDataWithEvents);
			m_logEventsTimeField.setText(Integer.toString(m_optionsHandler.m_logHistoricalDataWithEventsTime));
			m_logDataToDiskCheckBox.setSelected(m_optionsHandler.m_logDataToDisk);
			// Item listeners run only when a box changes state, so this explicit call also covers
			// boxes loaded as unchecked.
			updateState();
		}
	}

	/**
	 * The monitored-data group keeps its preferred height, and the history group gets weighty 1
	 * and absorbs any extra height.
	 */
	private void buildComponents()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.anchor = GridBagConstraints.NORTH;
		cons.weightx = 1.0;
		cons.insets = new Insets(10, 10, 10, 10);
		add(getMonitoredDataPanel(), cons);
		++cons.gridy;
		cons.weighty = 1.0;
		add(getHistoryReportsPanel(), cons);
	}

	/**
	 * Builds three rows: the disk checkbox, then a display-only text that fills both ways and
	 * takes the group's spare height, then a one-line label. The insets are edited in place
	 * between adds. GridBagLayout stores its own copy of the constraints for each component, so
	 * earlier cells keep their values.
	 */
	private JPanel getHistoryReportsPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createTitledBorder(getLocalString("Historical_Reports")));
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.WEST;
		cons.weightx = 1;
		cons.gridx = 0;
		cons.gridy = 0;
		m_logDataToDiskCheckBox = new JCheckBox(getLocalString("LogDataToDisk"));
		p.add(m_logDataToDiskCheckBox, cons);
		cons.insets.left = 5;
		cons.insets.top = 10;
		++cons.gridy;
		cons.weighty = 1;
		cons.fill = GridBagConstraints.BOTH;
		p.add(new DisplayOnlyTextArea(getLocalString("LogDataText1")), cons);
		++cons.gridy;
		cons.insets.top = 10;
		cons.insets.bottom = 5;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weighty = 0;
		p.add(new JLabel(getLocalString("LogDataText2")), cons);
		return p;
	}


	/**
	 * Builds a two-by-three grid in which each row holds a checkbox, its interval field and a
	 * minutes label. Both checkboxes call updateState when toggled.
	 */
	private JPanel getMonitoredDataPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(BorderFactory.createTitledBorder(getLocalString("Monitored_Data")));
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.insets.top = 5;
		cons.anchor = GridBagConstraints.WEST;
		m_logDataCheckBox = new JCheckBox(getLocalString("logHistoricalData"));
		m_logDataCheckBox.addItemListener(new ItemListener()
		{

			public void itemStateChanged(ItemEvent e)
			{
				updateState();
			}

		});
		p.add(m_logDataCheckBox, cons);
		++cons.gridx;
		m_logDataTimeField = new IntegerTextField(5, false, 1, 60);
		p.add(m_logDataTimeField, cons);
		++cons.gridx;
		cons.insets.left = 5;
		m_logDataLabel = new JLabel(getLocalString("minutes"));
		p.add(m_logDataLabel, cons);
		cons.gridx = 0;
		++cons.gridy;
		// The left inset is reset so the second checkbox lines up with the first, while the bottom
		// gap applies from this row on.
		cons.insets.left = 0;
		cons.insets.bottom = 5;
		m_logEventsCheckBox = new JCheckBox(getLocalString("logEventData"));
		m_logEventsCheckBox.addItemListener(new ItemListener()
		{

			public void itemStateChanged(ItemEvent e)
			{
				updateState();
			}

		});
		p.add(m_logEventsCheckBox, cons);
		++cons.gridx;
		m_logEventsTimeField = new IntegerTextField(5, false, 1, 60);
		p.add(m_logEventsTimeField, cons);
		++cons.gridx;
		// This last cell gets all spare width and height but uses fill NONE, so the grid stays
		// packed at the top left.
		cons.weightx = 1;
		cons.weighty = 1;
		cons.fill = GridBagConstraints.NONE;
		cons.insets.left = 5;
		m_logEventsLabel = new JLabel(getLocalString("minutes"));
		p.add(m_logEventsLabel, cons);
		return p;

	}


	/**
	 * Sets each control's enabled state from the two boxes. The data box gates its own field and
	 * label and also the event box, while the event field and label need both boxes. Example: data
	 * checked and events unchecked gives an enabled event box with a disabled event field, and
	 * data unchecked disables all five.
	 */
	private void updateState()
	{
		boolean logDataSelected = m_logDataCheckBox.isSelected();
		m_logEventsCheckBox.setEnabled(logDataSelected);
		m_logDataTimeField.setEnabled(logDataSelected);
		m_logDataLabel.setEnabled(logDataSelected);
		m_logEventsTimeField.setEnabled(m_logEventsCheckBox.isSelected() && logDataSelected);
		m_logEventsLabel.setEnabled(m_logEventsCheckBox.isSelected() && logDataSelected);
	}

	private Logger getLogger()
	{
		// Looked up by the runtime class on every call.
		return Logger.getLogger(this.getClass());
	}

	/**
	 * Reads both intervals first. Example: data 10 and events 15 minutes fails, so the warning is
	 * shown, focus moves to the event field, nothing is saved and the dialog stays open. Data 15
	 * and events 10 passes, so the values are copied into the handler and sent. Equal values also
	 * pass.
	 */
	public void handleOK(BTDialog dlg)
	{
		// Options that could not be fetched leave the panel disabled with nothing to save.
		if (isFeatureEnabled() && m_optionsHandler == null)
		{
			((OptionsDlg) dlg).doneOK();
			return;
		}
		int logTime = m_logDataTimeField.getValue();
		int eventLogTime = m_logEventsTimeField.getValue();
		if (eventLogTime > logTime)
		{
			String message = getLocalString("logTimeInvalidMessage");
			OptionPane.showMessageDialog(this, message, JOptionPane.WARNING_MESSAGE);
			m_logEventsTimeField.grabFocus();
		}
		else
		{
			// update the option handler
			m_optionsHandler.m_logHistoricalData = m_logDataCheckBox.isSelected();
			m_optionsHandler.m_logHistoricalDataWithEvents = m_logEventsCheckBox.isSelected();
			m_optionsHandler.m_logHistoricalDataTime = m_logDataTimeField.getValue();
			m_optionsHandler.m_logHistoricalDataWithEventsTime = m_logEventsTimeField.getValue();
			m_optionsHandler.m_logDataToDisk = m_logDataToDiskCheckBox.isSelected();

			// send the updated options to the server, which applies them
			try
			{
				OptionsInterface oi = (OptionsInterface) m_server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				// The handler is changed before sending, so after a failed send it keeps the
				// edited values.
				oi.setOptions(m_optionsHandler, this);
			}
			catch (Exception e)
			{
				if (getLogger().isEnabledFor(Level.ERROR))
					getLogger().log(Level.ERROR, "OptionsLogging.handleOK (Remote Exception): Unable to send the options to the server.", e);
				// Returning before doneOK keeps the dialog open.
				OptionPane.showMessageDialog(this, e.toString(), JOptionPane.ERROR_MESSAGE);
				return;
			}

			((OptionsDlg) dlg).doneOK();
		}
	}

	/**
	 * Closes the dialog without copying anything into the handler.
	 */
	public void handleCancel(BTDialog dlg)
	{
		((OptionsDlg) dlg).doneCancel();
	}

	public String getHelpID()
	{
		return getLocalString("IDS_HLP_TOPIC");
	}

	/**
	 * Locks the monitor the constructor waits on. notifyAll wakes the constructor, and its loop
	 * then sees the stored handler.
	 */
	public void handleServerEvent(ServerEvent ev) throws ServerException
	{
		synchronized(this)
		{
			OptionsEvent oe = (OptionsEvent) ev;
			m_optionsHandler = (OptionsLoggingHandler) oe.m_oh;
			this.notifyAll();
		}
	}


    /**
     * Checked both when the panel is built and in handleOK.
     */
    private boolean isFeatureEnabled()
	{
       	return BaseApi_FeatureInventoryFactory.getInventory().getFeature
								(6).isEnabled();
	}

}
