package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.TimeField;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The schedule step allows the user to set up the automatic update scheduling.
 */
public class UpdateWizSchedule extends WizardStep
{
	// data members

	private AUWizardEnvironment m_env;	// the wizard environment
	private JRadioButton m_now;			// start immediately radio button
	private JRadioButton m_later;		// start later radio button
	private JComboBox m_laterDay;		// later start day combo
	private TimeField m_laterTime;		// later start time
	

	// defined methods


	/**
	 * Basic constructor for the update wizard step.
	 *
	 * @param	env		The wizard environment
	 */
	public UpdateWizSchedule(AUWizardEnvironment env)
	{
		super(0);
		m_env = env;

		setImage(m_env.getImage("IDS_WizImage"));
		setTitle(m_env.getString("IDS_Schedule"));	
		setLeadin(m_env.getString("IDS_ScheduleTEXT"));
		setActionPanel(createPanel());	

		// Listeners are attached here because m_now and m_later only exist once createPanel has
		// run.
		m_now.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					nowSelected();
				}
			}
		);

		m_later.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					laterSelected();
				}
			}
		);

		// setSelected fires no ActionListener, so nowSelected is called directly to disable the
		// later fields and match the default choice.
		nowSelected();
		m_now.setSelected(true);
	}


	// private methods


	/**
	 * Builds the panel holding the now/later choice and the later day and time.
	 *
	 * @return	JPanel		The sub panel holding the workings of the schedule later screen
	 */
	private JPanel createPanel()
	{
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		// Holds seven dates starting now, each keeping the current time of day. Index 0 is today
		// and index 1 is tomorrow.
		Vector dateList = new Vector(7);
		Calendar nextWeek = Calendar.getInstance();
		nextWeek.add(Calendar.WEEK_OF_YEAR,1);
		Calendar currentDay = Calendar.getInstance();

		while (currentDay.getTime().before(nextWeek.getTime()))
		{
			dateList.addElement(currentDay.getTime());
			currentDay.add(Calendar.DATE,1);
		}

		m_laterDay = new JComboBox(dateList);
		m_laterDay.setRenderer(new DayListCellRenderer(this));

		// Make sure the combo's the same height as the time field

		Dimension textDim = (new JTextField()).getPreferredSize();
		// The combo's height is forced to a plain text field's preferred height so it lines up
		// with the time field.
		Dimension dayDim = m_laterDay.getPreferredSize();
		dayDim.height = textDim.height;
		m_laterDay.setPreferredSize(dayDim);

		m_now = new JRadioButton(m_env.getString("IDS_ScheduleNow"));
		m_later = new JRadioButton(m_env.getString("IDS_ScheduleLater"));
		ButtonGroup bg = new ButtonGroup();
		bg.add(m_now);
		bg.add(m_later);

		JLabel nowExplain = new JLabel(m_env.getString("IDS_ScheduleNowTEXT"));
		JLabel laterExplain = new JLabel(m_env.getString("IDS_ScheduleLaterTEXT"));
		JLabel timePrefix = new JLabel(m_env.getString("IDS_ScheduleTimePrefix"));

		Calendar inAnHoursTime = Calendar.getInstance();
		// roll wraps the hour without touching the date. At 23:30 it gives 00:30 on the same day,
		// which is earlier than now, and that is what the check below detects.
		inAnHoursTime.roll(Calendar.HOUR_OF_DAY,1);
		int defaultHour = inAnHoursTime.get(Calendar.HOUR_OF_DAY);
		int defaultMinutes = inAnHoursTime.get(Calendar.MINUTE);

		m_laterTime = new TimeField(TimeField.FORMAT_12HOUR,defaultHour,defaultMinutes);

		// Choosing index 1 moves the default to tomorrow at the wrapped hour.
		if (inAnHoursTime.before(Calendar.getInstance()))
			// if an hours' time is the next day, by default schedule for tomorrow
			m_laterDay.setSelectedIndex(1);

		gc.gridy = 0;
		gc.gridx = 0;
		gc.gridwidth = 4;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets = new Insets(22,20,0,0);
		mainPanel.add(m_now,gc);
		gc.gridy++;
		gc.insets = new Insets(3,20,0,0);
		mainPanel.add(nowExplain,gc);
		gc.gridy++;
		gc.insets = new Insets(45,20,0,0);
		mainPanel.add(m_later,gc);
		gc.gridy++;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = 1;
		gc.insets = new Insets(0,20,0,0);

		mainPanel.add(laterExplain,gc);
		gc.gridx++;
		gc.insets = new Insets(0,4,0,0);
		mainPanel.add(m_laterDay,gc);
		gc.gridx++;
		gc.insets = new Insets(0,4,0,0);
		mainPanel.add(timePrefix,gc);
		gc.gridx++;
		gc.insets = new Insets(0,4,0,0);
		mainPanel.add(m_laterTime,gc);
		gc.gridx = 0;
		gc.gridy++;
		gc.gridwidth = 4;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		mainPanel.add(new JPanel(),gc);

		return mainPanel;
	}


	/**
	 * Handles the now radio button
	 */
	public void nowSelected()
	{
		m_laterDay.setEnabled(false);
		m_laterTime.setEnabled(false);
	}


	/**
	 * Handles the later radio button
	 */
	public void laterSelected()
	{
		m_laterDay.setEnabled(true);
		m_laterTime.setEnabled(true);
	}


	/**
	 * Validates the panel and informs the parent of pending changes
	 *
	 * @return	boolean		True if fields OK
	 */
	public boolean checkFields()
	{
		boolean bRetVal = true;
		if (m_later.isSelected())
		{
			// Only the day is taken from the list item. Hour and minute come from the time field,
			// and seconds and milliseconds are zeroed.
			Date date = (Date)m_laterDay.getSelectedItem();
			int hour = m_laterTime.getHour();
			int minutes = m_laterTime.getMinutes();
			Calendar c = Calendar.getInstance();

			c.setTime(date);
			c.set(Calendar.HOUR_OF_DAY,hour);
			c.set(Calendar.MINUTE,minutes);
			c.set(Calendar.SECOND,0);
			c.set(Calendar.MILLISECOND,0);

			// check schedule time isn't in the past

			Calendar now = Calendar.getInstance();

			// A time equal to now is rejected too, so the scheduled time must be strictly in the
			// future.
			if (!c.getTime().after(now.getTime()))
			{
				Component parent = getActionPanel().getParent();

				// Walks up to the enclosing JDialog so the message has a dialog owner. If there is
				// none, it falls back to the action panel.
				while ( (parent != null) && (!(parent instanceof JDialog)))
					parent = parent.getParent();

				if (parent == null)
					parent = getActionPanel();

				OptionPane.showMessageDialog(parent,m_env.getString("IDS_ScheduleInvalid"),
					1);
				bRetVal = false;
			}
			else
			{
				m_env.setScheduled(true);
				m_env.setScheduledDate(c.getTime());
			}
		}
		else
		{
			// Choosing now clears any date stored by an earlier pass through this step.
			m_env.setScheduled(false);
			m_env.setScheduledDate(null);
		}

		return bRetVal;
	}


	/**
	 * Overrides the base class' method so that the finish button can't be pressed
	 *
	 * @return	boolean		True if finishable
	 */
	public boolean finishValid()
	{
		// Finish is never available on this step.
		return false;
	}


	/**
	 * Displays context sensitive help for this screen
	 */
	public void showHelp()
	{
		m_env.showHelp("IDS_HLP_SCHEDULEPAGE");
	}


	/**
	 * A simple class to override the renderer of the combo box to allow us to say
	 * 'Today' and Tomorrow' instead of the date.
	 */
	static class DayListCellRenderer extends DefaultListCellRenderer
	{
		private SimpleDateFormat m_dateFormat;
		private final UpdateWizSchedule schedule;

		public DayListCellRenderer(UpdateWizSchedule schedule)
		{
			super();
			this.schedule = schedule;
			DateFormatSymbols sym = new DateFormatSymbols();
			String[] weekdays = sym.getWeekdays();
			Calendar cal = Calendar.getInstance();
			// DAY_OF_WEEK runs 1..7, matching the getWeekdays indices. Only today's and tomorrow's
			// names are replaced, and because the list spans exactly seven days no other entry
			// shares those weekdays. The labels are fixed when the renderer is constructed.
			weekdays[cal.get(Calendar.DAY_OF_WEEK)] = schedule.m_env.getString("IDS_ScheduleToday");
			cal.add(Calendar.DATE,1);
			weekdays[cal.get(Calendar.DAY_OF_WEEK)] = schedule.m_env.getString("IDS_ScheduleTomorrow");
			sym.setWeekdays(weekdays);
			m_dateFormat = new SimpleDateFormat("EEEE",sym);
		}


		public Component getListCellRendererComponent(
							JList list,
							Object value,
							int index,
							boolean isSelected,
							boolean cellHasFocus)
		{
			// Values that are not dates are passed through unchanged.
			if (value instanceof Date)
			{
				Date date = (Date)value;
				value = m_dateFormat.format(date);
			}
			return super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
		}
	}
}
