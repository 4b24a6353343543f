package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;
import com.calvavex.wsd.tns.shelf.gui.table.TextCellRenderer;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * This step displays a summary of the actions the user has chosen, and confirms
 * that the user wishes to continue.
 *
 */
public class UpdateWizSummary extends WizardStep
{
	// data members

	private AUWizardEnvironment m_env;		// wizard environment
	private UpdateDeviceTableModel m_model;	// our simple model
	private JTableWithClickableHeader m_table;			// the device list table
	private DisplayOnlyTextArea m_estimate;
	private DisplayOnlyTextArea m_summary3;


	// defined methods


	/**
	 * Default constructor
	 *
	 * @param	env		The wizard environment
	 */
	public UpdateWizSummary(AUWizardEnvironment env)
	{
		super(0);	
		m_env = env;

		setImage(m_env.getImage("IDS_WizImage"));
		setTitle(m_env.getString("IDS_Summary"));
		setActionPanel(getPanel());
	}


	/**
	 * Overrides the base class' method so that the next button is disabled
	 *
	 * @return	boolean		True if next button enabled
	 */
	public boolean nextValid()
	{
		return false;
	}


	/**
	 * This method synchronizes the table of devices to update against the
	 * devices stored in the wizard environment.
	 */
	public void beforeDisplay()
	{
		// Update the leadin text if the update is scheduled

		if (m_env.isScheduled())
		{
			// The message receives the date as {0} and the time as {1}.
			String msg = m_env.getString("IDS_SummaryScheduleLEADIN");

			// Date gives us e.g. 'Monday, 29 May'

			Date scheduledDate = m_env.getScheduledDate();
			SimpleDateFormat dateTimeFormatter = new SimpleDateFormat();
			DateFormatSymbols symbols = new DateFormatSymbols();

			String[] amPm = symbols.getAmPmStrings();

			// Lowercased so that "h:mma" gives, for example, "3:05pm".
			for (int i=0; i<amPm.length; i++)
				amPm[i] = amPm[i].toLowerCase(); // Lowercase am/pm strings

			symbols.setAmPmStrings(amPm);

			dateTimeFormatter.setDateFormatSymbols(symbols);			
			dateTimeFormatter.applyPattern("EEEE, d MMM");
			String dateString = dateTimeFormatter.format(scheduledDate);
			dateTimeFormatter.applyPattern("h:mma");
			String timeString = dateTimeFormatter.format(scheduledDate);
			String[] params = {dateString,timeString};
			setLeadin(MessageFormat.format(msg,params));

			m_summary3.setText(m_env.getString("IDS_Summary3ScheduleTEXT"));
		}
		else
		{
			setLeadin(m_env.getString("IDS_SummaryLEADIN"));
			m_summary3.setText(m_env.getString("IDS_Summary3TEXT"));
		}

		// Calculate which devices/units are suitable and add these to the table
		// This involves removing those that need no update and packing anything else
		// that will be updated into the UI list.

		int num = 0;	// number of updates required
		// Rows are removed from the clone, not from the environment's device list.
		List devices = (List)m_env.getDevices().clone();
		int i = devices.size();
		// Iterates backwards so that remove(i) cannot shift entries not yet visited.
		for ( --i; i>=0; --i)
		{
			// Remove devices that have no applicable agents

			AUUpdateDeviceInfo udi = (AUUpdateDeviceInfo)devices.get(i);
			if (udi.getAgents().length == 0)
			{
				devices.remove(i);
			}
			else
			{
				// We have agents for this device.  If allowDowngrades is true then
				// the device will need an update.  Otherwise, only
				// increment num if the device isn't a downgrade.

				if ( (!m_env.allowDowngrades()) && (udi.isDowngrade()))
				{
					// A disallowed downgrade stays in the table but adds no time to the estimate.
					continue;
				}
				else
				{
					// A device with no unit information counts as one update. Otherwise each unit
					// to update counts as one.
					if ((udi.getDevice().getUnitInformation() == null) ||
						(udi.getDevice().getUnitInformation().length == 0))
					{
						num++;
					}
					else
					{
						num += udi.getUnitsToUpdate().size();
					}
				}
			}
		}

		m_model.setContents(devices);
		// Three minutes per update. Totals above 6 are rounded to the nearest 5, with remainders
		// of 3 or 4 rounding up. For example, 4 updates gives 12, which becomes 10; 12 updates
		// gives 36, which becomes 35.
		num *= 3;
		if (num > 6)
		{
			// round to nearest 5

			num = (num % 5 > 2) ? ((num / 5) + 1) : (num / 5);
			num *= 5;
		}

		int leastHrs = 0;
		int leastMins = 0;
		int mostHrs = 0;
		int mostMins = 0;
		// The upper estimate is double the lower one. For example, 35 gives 0h35 to 1h10, and zero
		// updates shows 0h0 for both.
		if (num > 0)
		{
			leastHrs = num / 60;
			leastMins = num % 60;
			
			mostHrs = (num * 2) / 60;
			mostMins = (num * 2) % 60;
		}

		String s = MessageFormat.format(m_env.getString("IDS_Summary1TEXT"),
			new Integer(leastHrs),
			new Integer(leastMins),
			new Integer(mostHrs),
			new Integer(mostMins));

		m_estimate.setText(s);
	}


	/**
	 * Displays the context sensitive help topic for this panel
	 */
	public void showHelp()
	{
		m_env.showHelp("IDS_HLP_SUMMARYPAGE");
	}


	/**
	 * Ensures that there are devices to update, and the user is OK about the
	 * support contract warning
	 * @return	boolean		True if there are devices, and support contracts are OK
	 */
	public boolean checkFields()
	{
		boolean checkPassed = true;

		List devices = m_env.getDevices();

		// This checks the environment's full list, not the filtered rows shown in the table.
		if ((devices == null) || (devices.size() == 0))
		{
			OptionPane.showMessageDialog(m_env.getParent(),m_env.getString("IDS_NoDevicesWARN"),OptionPane.WARNING_MESSAGE);
			checkPassed = false;
		}

		if (checkPassed)
		{
			// checkPassed stays true even when ignoreFinish is called.
			if (OptionPane.showConfirmDialog(m_env.getParent(),m_env.getString("IDS_SupportContractWARN"),
				0, 2) == 1)
			{
				m_env.ignoreFinish();
			}
		}

		return checkPassed;
	}


	// private methods


	/**
	 * This method returns the panel that is displayed on this wizard step
	 *
	 * @return	a JPanel instance
	 */
	private JPanel getPanel()
	{
		JPanel ret = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		JScrollPane pane = new JScrollPane();
		JTable table = getTable();
		pane.getViewport().add(table);
		pane.getViewport().setBackground(table.getBackground());

		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.gridwidth = 2;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets = new Insets(4,4,4,4);
		gc.gridx = 0;
		gc.gridy = 0;

		ret.add(pane,gc);
		gc.weightx = 0.0;
		gc.weighty = 0.0;

		// Only two values are supplied here. beforeDisplay replaces this text with the full
		// four-value estimate.
		String s = MessageFormat.format(m_env.getString("IDS_Summary1TEXT"),
			new Integer(10),
			new Integer(20));

		gc.gridy++;
		m_estimate = new DisplayOnlyTextArea(s);
		ret.add(m_estimate,gc);

		gc.gridy++;
		gc.gridwidth = 1;
		JLabel bl = new JLabel(m_env.getString("IDS_WarningCOL"));
		Font f = bl.getFont();
		f = f.deriveFont(Font.BOLD);
		bl.setFont(f);

		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;

		ret.add(bl,gc);
		gc.gridx++;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.BOTH;

		ret.add(new DisplayOnlyTextArea(m_env.getString("IDS_Summary2TEXT")),gc);
		gc.gridy++;
		gc.gridx = 0;
		gc.gridwidth = 2;

		m_summary3 = new DisplayOnlyTextArea(m_env.getString("IDS_Summary3TEXT"));
		ret.add(m_summary3,gc);

		return ret;
	}


	/**
	 * This method returns the table used in this panel
	 * @return	a JTableWithClickableHeader instance
	 */
	private JTableWithClickableHeader getTable()
	{
		m_model = new UpdateDeviceTableModel();
		TableSorter sorter = new TableSorter(m_model);
		m_table = new JTableWithClickableHeader(sorter);

		m_table.setCellSelectionEnabled(false);	// table rows can't be selected
		m_table.setRowSelectionAllowed(false);
		m_table.setAutoCreateColumnsFromModel(true);
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		m_table.setOpaque(false);
		m_table.setPreferredScrollableViewportSize(new Dimension(450,300));
		// Columns are initialised before the renderer loop, so the text renderer reaches every
		// column that initColumns adds.
		m_model.initColumns(m_table.getColumnModel());

		TextCellRenderer textRenderer = new TextCellRenderer();
		TableColumnModel colModel = m_table.getColumnModel();
		int colCount = colModel.getColumnCount();
		for (int colIndex = 0; colIndex < colCount; ++colIndex)
		{
			colModel.getColumn(colIndex).setCellRenderer(textRenderer);
		}

		return m_table;
	}

}
