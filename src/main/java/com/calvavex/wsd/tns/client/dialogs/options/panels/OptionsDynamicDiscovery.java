package com.calvavex.wsd.tns.client.dialogs.options.panels;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.client.commands.DiscoWizardCommand;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.options.OptionsDlg;
import com.calvavex.wsd.tns.client.dialogs.scheduledtasks.ScheduledTaskRemovalListener;
import com.calvavex.wsd.tns.client.dialogs.scheduledtasks.ScheduledTasksDlg;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.discovery.DiscoClient;
import com.calvavex.wsd.tns.client.map.discovery.DiscoveryScheduler;
import com.calvavex.wsd.tns.server.commands.options.OptionsDynamicDiscoveryHandler;
import com.calvavex.wsd.tns.server.commands.options.OptionsEvent;
import com.calvavex.wsd.tns.server.commands.options.OptionsInterface;
import com.calvavex.wsd.tns.server.commands.taskscheduler.ScheduledTaskEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskListEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerInterface;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerRunningEvent;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSuspendedEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.taskscheduler.TSTaskInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.shelf.gui.textFields.TimeField;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Options panel for scheduled discovery, with two roles chosen by the constructor. With a parent
 * OptionsDlg it builds the panel and saves the user's choices. With a null parent it builds no
 * GUI: it only schedules a discovery from the stored options and reacts when that task is removed.
 * All server calls are request/wait pairs answered through handleServerEvent, so these methods
 * block the calling thread until the reply event arrives.
 */
public class OptionsDynamicDiscovery extends BTPanel implements ServerEventHandler, ActionListener, LayoutConstantsIfc, ScheduledTaskRemovalListener
{
	private static Logger s_logger = Logger.getLogger (OptionsDynamicDiscovery.class.getName ());
	private DiscoveryScheduler m_scheduler;
	
	protected BVCFrame m_frame;
	/**
	 * This flag is static and shared by every instance. Only the constructor path with no parent
	 * sets it to true, and handleOK sets it to false. While it is true, passedTime,
	 * getScheduledWeekday, getNextScheduledTime and the today/tomorrow helpers measure against
	 * m_applicationLaunchTime instead of the current time.
	 */
	protected static boolean m_useApplicationLaunchTime;
	protected static Calendar m_applicationLaunchTime; // Calendar object with the time of first invokation of the program

	// To store scheduling options on entry.
	protected int m_previousScheduleFrequency;
	protected int m_previousEveryXHoursValue;
	protected int m_previousHoursValue;
	protected int m_previousMinutesValue;
	protected int m_previousDayValue;

	// For when the panel is embedded in the options dialog:
	protected OptionsDlg m_parent;
	/**
	 * These placeholder widgets let the instance built without a parent, which never calls
	 * getCenter, still call isSelected and getText. getCenter replaces all of them with the
	 * widgets it lays out.
	 */
	protected JRadioButton m_neverRadioButton = new JRadioButton ();
	protected JRadioButton m_everyRadioButton = new JRadioButton ();
	protected JRadioButton m_atRadioButton = new JRadioButton ();
	protected JComboBox m_weekdayCombo = new JComboBox ();
	protected RestrictedValueIntegerField m_hoursTextField = new RestrictedValueIntegerField (this, "", 2, 1, 24);
	protected TimeField m_timeField = new TimeField (2, 12, 0);
	protected JComboBox m_timeFieldCombo = new JComboBox ();
	/**
	 * These stay null unless getCenter builds them. handleOK checks m_coreDevicesRadio for null
	 * and then uses the other two, which are always created together with it.
	 */
	protected JRadioButton m_coreDevicesRadio;
	protected JRadioButton m_allDevicesWithIpRadio;
	protected JRadioButton m_allDevicesRadio;

	protected OptionsDynamicDiscoveryHandler m_dynamicDiscoveryHandler = null;
	protected TSTaskInfo[] m_taskList; //Needed by removeExistingScheduledDiscovery
	/**
	 * This is static: each constructor overwrites it with its own frame's session, and
	 * getTaskScheduler and setupScheduleFromProperties use it.
	 */
	protected static ServerSession m_server;

	// Locks to prevent concurrency issues.
	private Object m_schedulerSuspendLock = new Object();
	private Object m_schedulerResumeLock = new Object();
	private Object m_getTaskListLock = new Object();
	private Object m_scheduleTaskLock = new Object();

	public OptionsDynamicDiscovery (BVCFrame frame, OptionsDlg parent)
	{
		super ("com.calvavex.wsd.tns.client.dialogs.options.panels.OptionDynamicDiscovery");

		// Get the discovery scheduler from the DiscoClient.
		m_scheduler = DiscoClient.getInstance (frame.getServer ()).getScheduler ();

		// Make sure that the DiscoWizardCommand is initialized,
		// so that the discoveryScheduler is not dependent on this dialog being opened.
		DiscoWizardCommand discoWizardCommand = (DiscoWizardCommand)
              frame.getCommand ("DISCOWIZARDCOMMAND");
      if (discoWizardCommand != null)
      {
         discoWizardCommand.init ();
      }

		// With no parent the instance builds no GUI. It reads the stored options, schedules the
		// discovery from them, and registers to hear when that task is removed.
		if (parent == null)
		{
			// Not embedded in the options dialog: only set up the schedule.
			m_frame = frame;
			m_server = frame.getServer ();
			// Save the launch time on first instantiation.  All subsequent uses of
			// the time (e.g. in getNextScheduledTime methods) should make use of this,
			// rather than running another Calendar.getInstance() command.
			m_useApplicationLaunchTime = true;
			// Captured once here. The time helpers read it until handleOK clears
			// m_useApplicationLaunchTime.
			m_applicationLaunchTime = Calendar.getInstance ();
			setupScheduleFromProperties (frame);

			// Need to know when the scheduled task our panel sets up gets removed.
			ScheduledTasksDlg.registerAsTaskRemovalListener (this);
		}
		else
		{
			m_frame = frame;
			m_parent = parent;

			setBorder (BorderFactory.createEmptyBorder(10, 10, 10, 10));
			m_server = frame.getServer ();

			// Get the dynamic discovery options from the server.
			try
			{
				// The options request is sent while this object's monitor is held, and wait()
				// releases that monitor. handleServerEvent needs the same monitor to store the
				// reply and call notifyAll, so the reply cannot be signalled before this thread is
				// waiting. If getServerCmdObj or getOptions throws, the wait is skipped and the
				// error is only logged.
				synchronized (this)
				{
					OptionsInterface optionsInterface = (OptionsInterface) m_server.
						getServerCmdObj ("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
					optionsInterface.getOptions (
						"com.calvavex.wsd.tns.server.commands.options.OptionsDynamicDiscoveryHandler", this);
	
						// Put thread in waiting mode for response.
					wait ();
				}
			}
			catch (Exception serverException)
			{
				if (s_logger.isEnabledFor (Level.ERROR))
				{
					s_logger.log (Level.ERROR, 
						"OptionsDynamicDiscovery.init (Remote Exception): " +
						"Unable to get properties from server.", serverException);
				}
			}

			// Now put the center panel in the dialog:
			JPanel center = getCenter ();

			this.setLayout (new GridLayout (1, 1));
			this.add (center);

			// If feature disabled then skip all this.
			if (isFeatureEnabled () && m_dynamicDiscoveryHandler != null)
			{
				// updateGui and storeCurrentSchedulingOptions read m_dynamicDiscoveryHandler, so
				// they must run after the options wait above. The snapshot is taken from the
				// stored values, which updateGui has just shown.
				setTabOrder ();
				updateGui ();
				storeCurrentSchedulingOptions ();
			}
		}
	}

	/**
	 * setupScheduleFromProperties (BVCFrame)
	 * Retrieves the options from the server and schedules discoveries accordingly.
	 */
	public void setupScheduleFromProperties (BVCFrame frame)
	{
		// Retrieve the properties from the server.
		try
		{
			// This is the same handshake as in the constructor. The request and the wait share
			// this object's monitor, so the OptionsEvent handled in handleServerEvent cannot
			// notify before the wait has started.
			synchronized (this)
			{
				OptionsInterface optionsInterface = (OptionsInterface) m_server.
					getServerCmdObj ("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				optionsInterface.getOptions (
					"com.calvavex.wsd.tns.server.commands.options.OptionsDynamicDiscoveryHandler", this);

				// Put thread in waiting mode for response.
				wait ();
			}
		}
		catch (Exception serverException)
		{
			if (s_logger.isEnabledFor (Level.ERROR))
			{
				s_logger.log (Level.ERROR, 
					"OptionsDynamicDiscovery.init (Remote Exception): " +
					"Unable to get properties from server.", serverException);
			}
		}
		
		// When the feature is disabled or no options were received this returns right after
		// fetching the options, so nothing is scheduled or removed.
		if (!isFeatureEnabled () || m_dynamicDiscoveryHandler == null)
		{
			return;
		}

		// Now actually do the scheduling setup.
		Calendar now = Calendar.getInstance ();
		int nowDay = now.get (Calendar.DAY_OF_WEEK);

		int frequency = 0;
		int nHours = 0;
		int startHour = 0;
		int startMinute = 0;
		int startDay = 0;

		// Overall frequency: 2 = every X hours, 3 = at a given time.
		switch (m_dynamicDiscoveryHandler.scheduledDiscoveryFrequencyOverall)
		{
			// Every-X-hours always counts from now, not from a stored start time. startDay stays
			// 0.
			case OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_EVERY:
			{
				frequency = TaskScheduleDetails.HOURLY;
				nHours = m_dynamicDiscoveryHandler.scheduledDiscoveryEveryXHours;
				startHour = now.get (Calendar.HOUR_OF_DAY);
				startMinute = now.get (Calendar.MINUTE);
				TaskScheduleDetails hourlySchedule = new TaskScheduleDetails
					(frequency, startHour, startMinute, startDay, nHours);
				scheduleTask (hourlySchedule);
				break;
			}
			case OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_AT:
			{
				// convertDayValue maps 1..7 to Calendar constants and returns 0 for 9 and 10.
				// Those two codes do not use the converted value.
				int dayVal = m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay;
				int convertedDayVal = 0;
				convertedDayVal = convertDayValue (dayVal);
				startHour = m_dynamicDiscoveryHandler.scheduledDiscoveryAtHours;
				startMinute = m_dynamicDiscoveryHandler.scheduledDiscoveryAtMinutes;

				// Stored day value: 9 = every day, 10 = every weekday.
				if (dayVal != OptionsDynamicDiscoveryHandler.DISCOVER_DAY && dayVal != OptionsDynamicDiscoveryHandler.DISCOVER_EVERYWEEKDAY)
				{
					frequency = TaskScheduleDetails.WEEKLY;
					startDay = convertedDayVal;
				}
				else if (dayVal == OptionsDynamicDiscoveryHandler.DISCOVER_DAY)
				{
					frequency = TaskScheduleDetails.DAILY;
					// A daily schedule starts today unless the time has already passed. At 18:00
					// with 08:30 stored, startDay is tomorrow.
					if (passedTime (startHour, startMinute))
					{
						startDay = getNextDayOfWeek (nowDay);
					}
					else
					{
						startDay = now.get (Calendar.DAY_OF_WEEK);
					}
				}
				else if (dayVal == OptionsDynamicDiscoveryHandler.DISCOVER_EVERYWEEKDAY)
				{
					frequency = TaskScheduleDetails.EVERYWEEKDAY;

					// The same rules as handleOK and getScheduledWeekday apply. On a weekend the
					// start is Monday; on Friday after the time it is Monday; on other weekdays
					// after the time it is the next day.
					if (nowDay == Calendar.SATURDAY || nowDay == Calendar.SUNDAY)
					{
						// It is Saturday or Sunday today, so start on Monday.
						startDay = Calendar.MONDAY;
					}
					else
					{
						// Not either Saturday or Sunday.
						if (nowDay == Calendar.FRIDAY)
						{
							if (!passedTime (startHour, startMinute))
							{
								// It is Friday today, an it has not passed the scheduled time yet.
								startDay = nowDay;
							}
							else
							{
								// Start next week, on Monday.
								startDay = Calendar.MONDAY;
							}
						}
						else
						{
							// It is not Friday.
							if (!passedTime (startHour, startMinute))
							{
								// It is a weekday today, but has not passed the scheduled time yet.
								startDay = nowDay;
							}
							else
							{
								startDay = getNextDayOfWeek (nowDay);
							}
						}
					}
				}
				TaskScheduleDetails thisSchedule = new TaskScheduleDetails
					(frequency, startHour, startMinute, startDay, nHours);
				scheduleTask (thisSchedule);
				break;
			}
			// A stored frequency of 1 (never), or any other value, neither schedules nor removes
			// anything.
			default:
				break;
		}
	}

	/**
	 * Snapshot of the stored scheduling values, which schedulingOptionsChanged compares the
	 * widgets against. Only the constructor with a parent calls this, so in the instance built
	 * without one all five fields stay 0.
	 */
	protected void storeCurrentSchedulingOptions ()
	{
		m_previousScheduleFrequency = m_dynamicDiscoveryHandler.scheduledDiscoveryFrequencyOverall;
		m_previousEveryXHoursValue = m_dynamicDiscoveryHandler.scheduledDiscoveryEveryXHours;
		m_previousHoursValue = m_dynamicDiscoveryHandler.scheduledDiscoveryAtHours;
		m_previousMinutesValue = m_dynamicDiscoveryHandler.scheduledDiscoveryAtMinutes;
		m_previousDayValue = m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay;
	}

	/**
	 * Returns true when the selected radio button differs from the snapshot frequency, or when it
	 * matches and its parameters differ. With a snapshot frequency outside 1..3, such as 0 in the
	 * instance built without a parent, it returns false whatever is selected.
	 */
	protected boolean schedulingOptionsChanged ()
	{
		boolean optionsChanged = false;

		// Frequency chosen (1 = never, 2 = every X hours, 3 = at a given time):
		if (m_previousScheduleFrequency == OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_NEVER)
		{
			if (!m_neverRadioButton.isSelected ())
			{
				optionsChanged = true;
			}
		}
		else if (m_previousScheduleFrequency == OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_EVERY)
		{
			if (!m_everyRadioButton.isSelected ())
			{
				optionsChanged = true;
			}
		}
		else if (m_previousScheduleFrequency == OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_AT)
		{
			if (!m_atRadioButton.isSelected ())
			{
				optionsChanged = true;
			}
		}

		// If frequency has not changed:
		if (!optionsChanged)
		{
			// Parameters chosen:
			if (m_previousScheduleFrequency == OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_EVERY)
			{
				// An empty hours field counts as a change. Testing for "" first keeps parseInt
				// from receiving it.
				if (m_hoursTextField.getText ().equals ("") ||
					 m_previousEveryXHoursValue != Integer.parseInt (m_hoursTextField.getText ()))
				{
					optionsChanged = true;
				}
			}
			else if (m_previousScheduleFrequency == OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_AT)
			{
				// Time chosen: this is a bit more involved.
				int hourValue = m_timeField.getHour ();
				int minuteValue = m_timeField.getMinutes ();
				if (hourValue != m_previousHoursValue ||
					 minuteValue != m_previousMinutesValue)
				{
					optionsChanged = true;
				}
				else
				{
					// Day chosen: translate this into previous day value format.
					int dayValue = 0;
					// The selected label is translated back to the server day code by comparing
					// localized strings: 1..7 for Monday..Sunday, 9 for every day, 10 for every
					// weekday. The combo labels must therefore stay distinct. If no label matches,
					// dayValue stays 0.
					String dayString = (String) m_weekdayCombo.getItemAt (m_weekdayCombo.getSelectedIndex ());

					if (dayString.equals (getLocalString ("IDS_LABEL_monday")))
					{
						dayValue = OptionsDynamicDiscoveryHandler.DISCOVER_MONDAY;
					}
					else if (dayString.equals (getLocalString ("IDS_LABEL_tuesday")))
					{
						dayValue = OptionsDynamicDiscoveryHandler.DISCOVER_TUESDAY;
					}
					else if (dayString.equals (getLocalString ("IDS_LABEL_wednesday")))
					{
						dayValue = OptionsDynamicDiscoveryHandler.DISCOVER_WEDNESDAY;
					}
					else if (dayString.equals (getLocalString ("IDS_LABEL_thursday")))
					{
						dayValue = OptionsDynamicDiscoveryHandler.DISCOVER_THURSDAY;
					}
					else if (dayString.equals (getLocalString ("IDS_LABEL_friday")))
					{
						dayValue = OptionsDynamicDiscoveryHandler.DISCOVER_FRIDAY;
					}
					else if (dayString.equals (getLocalString ("IDS_LABEL_saturday")))
					{
						dayValue = OptionsDynamicDiscoveryHandler.DISCOVER_SATURDAY;
					}
					else if (dayString.equals (getLocalString ("IDS_LABEL_sunday")))
					{
						dayValue = OptionsDynamicDiscoveryHandler.DISCOVER_SUNDAY;
					}
					else if (dayString.equals (getLocalString ("IDS_LABEL_day")))
					{
						dayValue = OptionsDynamicDiscoveryHandler.DISCOVER_DAY;
					}
					else if (dayString.equals (getLocalString ("IDS_LABEL_weekday")))
					{
						dayValue = OptionsDynamicDiscoveryHandler.DISCOVER_EVERYWEEKDAY;
					}

					// Now finally check if day has changed:
					if (dayValue != m_previousDayValue)
					{
						optionsChanged = true;
					}
				}
			}
		}

		return (optionsChanged);
	}

	/**
	 * Server day codes 1 (Monday) to 7 (Sunday) become Calendar constants; for example, 7 gives
	 * Calendar.SUNDAY, which is 1. Any other code, including 9 and 10, returns 0.
	 */
	protected int convertDayValue (int dayVal)
	{
		int convertedDayVal = 0;
		// The server stores Monday as 1 through Sunday as 7, but Calendar.SUNDAY == 1.
		// So, convert days for passing to TaskScheduler.
		// The variable convertedDayVal is what is passed to TaskScheduler,
		// while the variable dayVal is what is stored in the server.
		switch (dayVal)
		{
			case OptionsDynamicDiscoveryHandler.DISCOVER_MONDAY:
			{
				convertedDayVal = Calendar.MONDAY;
				break;
			}
			case OptionsDynamicDiscoveryHandler.DISCOVER_TUESDAY:
			{
				convertedDayVal = Calendar.TUESDAY;
				break;
			}
			case OptionsDynamicDiscoveryHandler.DISCOVER_WEDNESDAY:
			{
				convertedDayVal = Calendar.WEDNESDAY;
				break;
			}
			case OptionsDynamicDiscoveryHandler.DISCOVER_THURSDAY:
			{
				convertedDayVal = Calendar.THURSDAY;
				break;
			}
			case OptionsDynamicDiscoveryHandler.DISCOVER_FRIDAY:
			{
				convertedDayVal = Calendar.FRIDAY;
				break;
			}
			case OptionsDynamicDiscoveryHandler.DISCOVER_SATURDAY:
			{
				convertedDayVal = Calendar.SATURDAY;
				break;
			}
			case OptionsDynamicDiscoveryHandler.DISCOVER_SUNDAY:
			{
				convertedDayVal = Calendar.SUNDAY;
				break;
			}
		}
		return (convertedDayVal);
	}

	/**
	 * removeScheduledDiscovery ()
	 * Workhorse for notifyTaskRemoval (TSTaskInfo task): sets the schedule to "never"
	 * and saves the options.
	 */
	public void removeScheduledDiscovery ()
   {
      /**
       * If discovery is not yet initialized, then we don't need to modify the
       * schedule, since it will have already been removed.
       */
      if (isFeatureEnabled () && m_dynamicDiscoveryHandler != null)
      {
			// On the instance built without a parent, m_parent is null and no radio button is
			// selected. handleOK therefore stores frequency 1 with empty description strings and
			// discovery type DISCOVER_USING_DEFAULTS, saves, and reschedules nothing. It also
			// clears the shared m_useApplicationLaunchTime flag.
			m_dynamicDiscoveryHandler.scheduledDiscoveryFrequencyOverall = OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_NEVER;
			handleOK (m_parent);
      }
   }

	/**
	 * getCenter ()
	 * Called by the constructor when the panel is run through OptionsDlg,
	 * to instantiate all the panel's GUI components.
	 */
	protected JPanel getCenter ()
	{
		// If the feature is enabled, do the normal thing:
		if (isFeatureEnabled ())
		{
			JPanel sdPanel = new JPanel (new GridBagLayout ());
			sdPanel.setBorder (BorderFactory.createTitledBorder (getLocalString ("IDS_TITLE_Border")));

			Object[] leadinTextParams = new Object[1];
			String appNameString = SISystemInfo.getSystemInfo ().getAppName(0);
			leadinTextParams[0] = appNameString;

			// The application name fills {0} in the localized question text.
			String leadinText = MessageFormat.format (getLocalString ("IDS_LABEL_questionText"), leadinTextParams);
			JTextArea leadinTextArea = new DisplayOnlyTextArea (leadinText);
			LayoutUtil.constrain (sdPanel, leadinTextArea, 0, 0, 1, 1,
									GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
									1.0, 1.0, 0, 5, 5, 10);

			// Radio buttons/combo/textfields:

			m_neverRadioButton = new JRadioButton (getLocalString ("IDS_LABEL_neverRadioText"));
			m_everyRadioButton = new JRadioButton (getLocalString ("IDS_LABEL_everyCapitalizedRadioText"));
			m_atRadioButton = new JRadioButton (getLocalString ("IDS_LABEL_atText"));
			m_neverRadioButton.addActionListener (this);
			m_everyRadioButton.addActionListener (this);
			m_atRadioButton.addActionListener (this);

			m_hoursTextField = new RestrictedValueIntegerField (this, "", 2, 1, 24);
			m_timeField = new TimeField (2, 12, 0);
			m_timeFieldCombo = m_timeField.getAmPmCombo ();
			m_timeFieldCombo.addActionListener (this);
			JLabel hoursLabel = new JLabel (getLocalString ("IDS_LABEL_hoursText"));
			JLabel everyLabel = new JLabel (getLocalString ("IDS_LABEL_everyText"));

			// Elsewhere the combo is matched by label text, not by index, so this order only
			// affects what the user sees.
			String[] weekdays = { getLocalString ("IDS_LABEL_monday"),
										 getLocalString ("IDS_LABEL_tuesday"),
										 getLocalString ("IDS_LABEL_wednesday"),
										 getLocalString ("IDS_LABEL_thursday"),
										 getLocalString ("IDS_LABEL_friday"),
										 getLocalString ("IDS_LABEL_saturday"),
										 getLocalString ("IDS_LABEL_sunday"),
										 getLocalString ("IDS_LABEL_weekday"),
										 getLocalString ("IDS_LABEL_day")};

			m_weekdayCombo = new JComboBox (weekdays);
			m_weekdayCombo.addActionListener (this);

			ButtonGroup bg = new ButtonGroup ();
			bg.add (m_neverRadioButton); bg.add (m_everyRadioButton); bg.add (m_atRadioButton);
			JPanel neverPanel = new JPanel (new GridBagLayout ());
			LayoutUtil.constrain (neverPanel, m_neverRadioButton, 0, 1, 1, 1,
									GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 0, 0);

			LayoutUtil.constrain (sdPanel, neverPanel, 0, 1, 1, 1, 
									GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 5, 20, 5, 10);

			JPanel everyPanel = new JPanel (new GridBagLayout ());
			LayoutUtil.constrain (everyPanel, m_everyRadioButton, 0, 0, 1, 1, 
									GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 0, 0);
			LayoutUtil.constrain (everyPanel, m_hoursTextField, 1, 0, 1, 1,
									GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 2, 0, 0);
			m_hoursTextField.setMinimumSize (m_hoursTextField.getPreferredSize ());
			LayoutUtil.constrain (everyPanel, hoursLabel, 2, 0, 1, 1,
									GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 5, 0, 10);

			LayoutUtil.constrain (sdPanel, everyPanel, 0, 2, 1, 1, 
									GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 20, 5, 10);

			JPanel atPanel = new JPanel (new GridBagLayout ());
			LayoutUtil.constrain (atPanel, m_atRadioButton, 0, 0, 1, 1, 
									GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 0, 0);
			LayoutUtil.constrain (atPanel, m_timeField, 1, 0, 1, 1,
									GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 0, 0);
			m_timeField.setMinimumSize (m_timeField.getPreferredSize ());
			LayoutUtil.constrain (atPanel, everyLabel, 4, 0, 1, 1,
									GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 5, 0, 0);
			LayoutUtil.constrain (atPanel, m_weekdayCombo, 5, 0, 1, 1,
									GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 0, 5, 0, 10);

			LayoutUtil.constrain (sdPanel, atPanel, 0, 3, 1, 1,
									GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 20, 5, 10);

			JTextArea subnetTextArea = new DisplayOnlyTextArea (getLocalString ("IDS_LABEL_subnetMessage"));
			LayoutUtil.constrain (sdPanel, subnetTextArea, 0, 4, 1, 1,
									GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
									1.0, 1.0, 20, 5, 10, 10);

			// The following panel contains the global default options which specify
			// which types of devices the discovery queries.
			JPanel centerPanel = new JPanel ();
			centerPanel.setLayout (new GridBagLayout ());
			centerPanel.setBorder (BorderFactory.createTitledBorder (
										  getLocalString ("IDS_TITLE_BorderGlobalDefaults")));

			JLabel discoveryTypeLabel = new JLabel (getLocalString ("IDS_LABEL_DiscoveryOptions"));
			JLabel coreDevicesDescrLabel = new JLabel (getLocalString ("IDS_LABEL_OPTIONS_DiscoveryOptions_CoreDescription"));
			JLabel allIpDevicesDescrLabel = new JLabel (getLocalString ("IDS_LABEL_OPTIONS_DiscoveryOptions_AllIpDescription"));
			JLabel allDevicesDescrLabel = new JLabel (getLocalString ("IDS_LABEL_OPTIONS_DiscoveryOptions_AllDescription"));

			// Set the descriptive text to normal, non-embolden type face.
			allDevicesDescrLabel.setFont (new JLabel ().getFont ());

			m_coreDevicesRadio = new JRadioButton (getLocalString("IDS_BTN_OPTIONS_DiscoveryOptions_Core"));
			m_allDevicesWithIpRadio = new JRadioButton (getLocalString("IDS_BTN_OPTIONS_DiscoveryOptions_AllIp"));
			m_allDevicesRadio = new JRadioButton (getLocalString("IDS_BTN_OPTIONS_DiscoveryOptions_All"));

			// Add these radios to a radio group!
			ButtonGroup discoTypeRadioGroup = new ButtonGroup ();
			discoTypeRadioGroup.add (m_coreDevicesRadio);
			discoTypeRadioGroup.add (m_allDevicesWithIpRadio);
			discoTypeRadioGroup.add (m_allDevicesRadio);

			// Add all of the elements to this panel.
			LayoutUtil.constrain (centerPanel, discoveryTypeLabel, 0, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 5, 5, 10, 10);

			LayoutUtil.constrain (centerPanel, m_coreDevicesRadio, 0, 1, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 25, 0, 10);

			LayoutUtil.constrain (centerPanel, coreDevicesDescrLabel, 0, 2, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 30, 5, 10);

			LayoutUtil.constrain (centerPanel, m_allDevicesWithIpRadio, 0, 3, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 5, 25, 0, 10);

			LayoutUtil.constrain (centerPanel, allIpDevicesDescrLabel, 0, 4, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 0, 30, 5, 10);

			LayoutUtil.constrain (centerPanel, m_allDevicesRadio, 0, 5, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0, 0, 5, 25, 0, 10);

			LayoutUtil.constrain (centerPanel, allDevicesDescrLabel, 0, 6, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 1, 0, 30, 10, 10);

			// Place the device type options just under the scheduling part.
			JPanel rootPanel = new JPanel (new GridBagLayout ());
			LayoutUtil.constrain (rootPanel, sdPanel, 0, 0, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 0.0, 0, 0, 5, 0);
			LayoutUtil.constrain (rootPanel, centerPanel,  0, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST, 1, 1, 5, 0, 0, 0);
			return (rootPanel);
		}
		else //  If the feature is disabled, we need to inform the user:
		{
			JPanel featureDisabledPanel = new JPanel (new GridBagLayout ());
			String msg = SISystemInfo.getSystemInfo ().getFeatureDisabledMessage (getLocalString ("IDS_LABEL_feature"));
			JTextArea disabledTextArea = new DisplayOnlyTextArea (msg);
			JPanel disabledTextPanel = new JPanel (new GridBagLayout ());
			LayoutUtil.constrain (disabledTextPanel, disabledTextArea, 0, 0, 1, 1,
            					GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
								1.0, 1.0, 10,10,0,0);

			LayoutUtil.constrain (featureDisabledPanel, disabledTextPanel, 0, 1, 1, 1,
									GridBagConstraints.BOTH, GridBagConstraints.CENTER,
									1.0, 1.0, 10, 5, 5, 10);

			return (featureDisabledPanel);
		} 
	}

	/**
	 * The feature is looked up on every call, so the result can differ between the constructor and
	 * handleOK.
	 */
	protected boolean isFeatureEnabled ()
	{
		BaseApi_FeatureInterface feature = BaseApi_FeatureInventoryFactory.getInventory ().
			getFeature (2);
		return (feature.isEnabled ());
	}

	/**
	 * updateGUI ()
	 * Called by constructor to set the state of the GUI widgets to reflect
	 * the options retrieved from the server.
	 */
	protected void updateGui ()
	{
		// A frequency outside 1..3 selects no radio button and leaves the enablement of the fields
		// unchanged.
		int frequency = m_dynamicDiscoveryHandler.scheduledDiscoveryFrequencyOverall;
		
		if (frequency == OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_NEVER)
		{
			m_neverRadioButton.setSelected (true);
			m_hoursTextField.setEnabled (false);
			m_timeField.setEnabled (false);
			m_weekdayCombo.setEnabled (false);
		}
		else if (frequency == OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_EVERY)
		{
			m_everyRadioButton.setSelected (true);
			m_hoursTextField.setEnabled (true);
			m_timeField.setEnabled (false);
			m_weekdayCombo.setEnabled (false);
		}
		else if (frequency == OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_AT)
		{
			m_atRadioButton.setSelected (true);
			m_timeField.setEnabled (true);
			m_weekdayCombo.setEnabled (true);
			m_hoursTextField.setEnabled (false);
		}
		
		m_hoursTextField.setText (String.valueOf (m_dynamicDiscoveryHandler.scheduledDiscoveryEveryXHours));

		String hoursString = String.valueOf (m_dynamicDiscoveryHandler.scheduledDiscoveryAtHours);

		if (hoursString.length () == 1)
		{
			hoursString = "0" + hoursString;
		}

		m_timeField.setHour (m_dynamicDiscoveryHandler.scheduledDiscoveryAtHours);
		String minutesString = String.valueOf (m_dynamicDiscoveryHandler.scheduledDiscoveryAtMinutes);

		if (minutesString.length () == 1)
		{
			minutesString = "0" + minutesString;
		}
		
		m_timeField.setMinutes (m_dynamicDiscoveryHandler.scheduledDiscoveryAtMinutes);
		
		// Codes without a label give "", which matches no item, so the combo keeps its current
		// selection.
		int day = m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay;
		String dayString = "";
		
		switch (day)
		{
			case OptionsDynamicDiscoveryHandler.DISCOVER_MONDAY:
				dayString = getLocalString ("IDS_LABEL_monday");
				break;
			case OptionsDynamicDiscoveryHandler.DISCOVER_TUESDAY:
				dayString = getLocalString ("IDS_LABEL_tuesday");
				break;
			case OptionsDynamicDiscoveryHandler.DISCOVER_WEDNESDAY:
				dayString = getLocalString ("IDS_LABEL_wednesday");
				break;
			case OptionsDynamicDiscoveryHandler.DISCOVER_THURSDAY:
				dayString = getLocalString ("IDS_LABEL_thursday");
				break;
			case OptionsDynamicDiscoveryHandler.DISCOVER_FRIDAY:
				dayString = getLocalString ("IDS_LABEL_friday");
				break;
			case OptionsDynamicDiscoveryHandler.DISCOVER_SATURDAY:
				dayString = getLocalString ("IDS_LABEL_saturday");
				break;
			case OptionsDynamicDiscoveryHandler.DISCOVER_SUNDAY:
				dayString = getLocalString ("IDS_LABEL_sunday");
				break;
			case OptionsDynamicDiscoveryHandler.DISCOVER_DAY:
				dayString = getLocalString ("IDS_LABEL_day");
				break;
			case OptionsDynamicDiscoveryHandler.DISCOVER_EVERYWEEKDAY:
				dayString = getLocalString ("IDS_LABEL_weekday");
				break;
		}

		for (int i = 0; i < m_weekdayCombo.getItemCount (); i++)
		{
			String currentItem = (String) m_weekdayCombo.getItemAt (i);

			if (currentItem.equals (dayString))
			{
				m_weekdayCombo.setSelectedIndex (i);
				break;
			}
		}

		// Saved options about what types of devices to query during the scheduled discovery.
		if (m_dynamicDiscoveryHandler.m_discoveryType.equals (DiscoveryType.DISCOVER_CORE_DEVICES_ONLY))
		{
			m_coreDevicesRadio.setSelected (true);
		}
		else if (m_dynamicDiscoveryHandler.m_discoveryType.equals (DiscoveryType.DISCOVER_IP_DEVICES_ONLY))
		{
			m_allDevicesWithIpRadio.setSelected (true);
		}
		else if (m_dynamicDiscoveryHandler.m_discoveryType.equals (DiscoveryType.DISCOVER_ALL_DEVICES))
		{
			m_allDevicesRadio.setSelected (true);
		}

	}

	/**
	 * Focus cycles never, then every, then at, then back to never.
	 */
	protected void setTabOrder ()
	{
		m_neverRadioButton.setNextFocusableComponent (m_everyRadioButton);
		m_everyRadioButton.setNextFocusableComponent (m_atRadioButton);
		m_atRadioButton.setNextFocusableComponent (m_neverRadioButton);
	}

	/**
	 * getNextScheduledTime ()
	 * Returns the time (hh:mm) at which the next scheduled task is to occur.
	 */
	protected String getNextScheduledTime ()
	{
		String hourString = "";
		String minuteString = "";
		String scheduledTimeString = "";

		if (m_everyRadioButton.isSelected ())
		{
			// 1. Get hours and minutes until next occurrence.
			Calendar now;

			if (m_useApplicationLaunchTime)
			{
				now = m_applicationLaunchTime;
			}
			else
			{
				now = Calendar.getInstance ();
			}

			int currentHours = now.get (Calendar.HOUR_OF_DAY);
			String everyXHoursString = m_hoursTextField.getText ();
			int addHours;

			if (everyXHoursString.equals (""))
			{
				addHours = 0;
			}
			else
			{
				addHours = Integer.parseInt (everyXHoursString);
			}

			// The hour wraps modulo 24 and the minutes are those of the reference time. At 22:15
			// with 5 hours, (22 + 5) % 24 = 3 gives "03:15". A value of 24 reduces to 0 and shows
			// the reference time itself, and an empty field adds 0.
			addHours = addHours % 24;

			int scheduledHour = (currentHours + addHours) % 24;
			int scheduleMinute = now.get (Calendar.MINUTE);
			hourString = String.valueOf (scheduledHour);

			if (hourString.length () == 1)
			{
				hourString = "0" + hourString;
			}

			minuteString = String.valueOf (scheduleMinute);

			if (minuteString.length () == 1)
			{
				minuteString = "0" + minuteString;
			}
			scheduledTimeString = hourString + ":" + minuteString;
		}
		else if (m_atRadioButton.isSelected ())
		{
			// Both parts are padded to two digits; hour 9 and minute 5 give "09:05". With neither
			// radio selected the result is "".
			hourString = String.valueOf (m_timeField.getHour ());
			minuteString = String.valueOf (m_timeField.getMinutes ());

			if (minuteString.length () == 1)
			{
				minuteString = "0" + minuteString;
			}

			if (hourString.length () == 1)
			{
				hourString = "0" + hourString;
			}

			scheduledTimeString = hourString + ":" + minuteString;
		}
		
		return (scheduledTimeString);
	}

	/**
	 * getNextScheduledDay (boolean)
	 * Returns the day (today/tomorrow/a day of the week) on which the next
	 * scheduled task is to occur.
	 * The passed-in boolean tells whether to prefix the day with the word "on".
	 */
	protected String getNextScheduledDay (boolean withOnText)
	{
		// Returns a localized today/tomorrow label, or a day name prefixed by the "on" label when
		// withOnText is true. Returns "" when the never radio is selected.
		String scheduledDay = "";
		String todayOrTomorrowString;

		if (m_atRadioButton.isSelected ())
		{
			String comboString = (String) m_weekdayCombo.getSelectedItem ();
			// Compute whether the "every..." is today or tomorrow.

			if (!comboString.equals (getLocalString ("IDS_LABEL_weekday")))
			{
				// If the user entered something other than "every weekday."
				todayOrTomorrowString = getTodayOrTomorrowStringForAtTime ();

				// "" means the chosen day is neither later today nor tomorrow, so the chosen label
				// is shown instead. Tuesday at 15:00 with Tuesday 14:00 selected gives "on
				// Tuesday".
				if (todayOrTomorrowString.equals (""))
				{
					// Neither today nor tomorrow: use the selected day.
					if (withOnText)
					{
						scheduledDay = getLocalString ("IDS_LABEL_on");
						scheduledDay = scheduledDay + " ";
						scheduledDay = scheduledDay + (String) m_weekdayCombo.getSelectedItem ();
					}
					else
					{
						scheduledDay = (String)m_weekdayCombo.getSelectedItem ();
					}
				}
				else
				{
					scheduledDay = todayOrTomorrowString;
				}
			}
			else
			{ // the user entered "Every weekday."
				Calendar now;

				if (m_useApplicationLaunchTime)
				{
					now = m_applicationLaunchTime;
				}
				else
				{
					now = Calendar.getInstance ();
				}

				int nowDay = now.get (Calendar.DAY_OF_WEEK);
				int nextWeekday = getNextDayOfWeek (nowDay);

				// On a weekend the result is Monday whatever the time. On a weekday before the
				// time it is today. After the time it is tomorrow, unless tomorrow is Saturday, in
				// which case it is Monday.
				if (nowDay == Calendar.SATURDAY || nowDay == Calendar.SUNDAY)
				{
					// It is Saturday or Sunday today, so start on Monday.
					scheduledDay = getLocalString ("IDS_LABEL_monday");
				}
				else
				{ // Not either Saturday or Sunday.
					if (!passedTime (m_timeField.getHour (), m_timeField.getMinutes ()))
					{
						scheduledDay = getLocalString ("IDS_LABEL_today");
					}
					else if (nextWeekday != Calendar.SATURDAY && nextWeekday != Calendar.SUNDAY)
					{
						// Tomorrow is a weekday.
						scheduledDay = getLocalString ("IDS_LABEL_tomorrow");
					}
					else
					{
						// It is Friday: start next week, on Monday.
						scheduledDay = getLocalString ("IDS_LABEL_monday");
					}
				}
			}
		}
		else if (m_everyRadioButton.isSelected ())
		{
			scheduledDay = getTodayOrTomorrowStringForEveryXHours ();
		}
		
		return (scheduledDay);
	}

	/**
	 * Returns the tomorrow label when the chosen day follows today. Returns the today label when
	 * the chosen day is today and the reference time is at or before the scheduled time; the exact
	 * minute still counts as today. Otherwise it returns "".
	 */
	protected String getTodayOrTomorrowStringForAtTime ()
	{
		String retString = "";
		Calendar now;

		if (m_useApplicationLaunchTime)
		{
			now = m_applicationLaunchTime;
		}
		else
		{
			now = Calendar.getInstance ();
		}

		int nowHours = now.get (Calendar.HOUR_OF_DAY);
		int nowMinutes = now.get (Calendar.MINUTE);
		int nowDay = now.get (Calendar.DAY_OF_WEEK);
		int scheduledHour = m_timeField.getHour ();
		int scheduledMinute = m_timeField.getMinutes ();
		int scheduledDay = getScheduledWeekday ();
		boolean isToday = false;
		boolean isTomorrow = false;

		if (nowDay == scheduledDay)
		{
			isToday = true;
		}
		else if (nowDay == Calendar.MONDAY && scheduledDay == Calendar.TUESDAY ||
				nowDay == Calendar.TUESDAY && scheduledDay == Calendar.WEDNESDAY ||
				nowDay == Calendar.WEDNESDAY && scheduledDay == Calendar.THURSDAY ||
				nowDay == Calendar.THURSDAY && scheduledDay == Calendar.FRIDAY ||
				nowDay == Calendar.FRIDAY && scheduledDay == Calendar.SATURDAY ||
				nowDay == Calendar.SATURDAY && scheduledDay == Calendar.SUNDAY ||
				nowDay == Calendar.SUNDAY && scheduledDay == Calendar.MONDAY)
		{
			isTomorrow = true;
		}

		if (isTomorrow)
		{
			retString = getLocalString ("IDS_LABEL_tomorrow");
		}
		else if (isToday)
		{
			boolean reallyToday = false;

			if (nowHours < scheduledHour)
			{
				reallyToday = true;
			}
			else if (nowHours == scheduledHour)
			{
				if (nowMinutes <= scheduledMinute)
				{
					reallyToday = true;
				}
			}

			if (reallyToday)
			{
				retString = getLocalString ("IDS_LABEL_today");
			}
		}

		return (retString);
	}

	/**
	 * Returns a Calendar day constant. For the every-day and every-weekday labels it resolves the
	 * actual next run day from the reference time, using the same rules as handleOK. An unknown
	 * label gives 0.
	 */
	protected int getScheduledWeekday ()
	{
		int retval = 0;
		String weekdayString = (String) m_weekdayCombo.getSelectedItem ();

		if (weekdayString.equals (getLocalString ("IDS_LABEL_monday")))
		{
			retval = Calendar.MONDAY;
		}
		else if (weekdayString.equals (getLocalString ("IDS_LABEL_tuesday")))
		{
			retval = Calendar.TUESDAY;
		}
		else if (weekdayString.equals (getLocalString ("IDS_LABEL_wednesday")))
		{
			retval = Calendar.WEDNESDAY;
		}
		else if (weekdayString.equals (getLocalString ("IDS_LABEL_thursday")))
		{
			retval = Calendar.THURSDAY;
		}
		else if (weekdayString.equals (getLocalString ("IDS_LABEL_friday")))
		{
			retval = Calendar.FRIDAY;
		}
		else if (weekdayString.equals (getLocalString ("IDS_LABEL_saturday")))
		{
			retval = Calendar.SATURDAY;
		}
		else if (weekdayString.equals (getLocalString ("IDS_LABEL_sunday")))
		{
			retval = Calendar.SUNDAY;
		}
		else
		{ // It is "day" or "weekday".
			int scheduledHour = m_timeField.getHour ();
			int scheduledMinute = m_timeField.getMinutes ();
			boolean scheduledTimePassed = passedTime (scheduledHour, scheduledMinute);
			Calendar now;

			if (m_useApplicationLaunchTime)
			{
				now = m_applicationLaunchTime;
			}
			else
			{
				now = Calendar.getInstance ();
			}

			int nowDay = now.get (Calendar.DAY_OF_WEEK);

			if (weekdayString.equals (getLocalString ("IDS_LABEL_day")))
			{
				if (!scheduledTimePassed)
					retval = nowDay;
				else
					retval = getNextDayOfWeek (nowDay);
			}
			else if (weekdayString.equals (getLocalString ("IDS_LABEL_weekday")))
			{
				if (nowDay == Calendar.SATURDAY || nowDay == Calendar.SUNDAY)
				{
					retval = Calendar.MONDAY;
				}
				else
				{ // Not either Saturday or Sunday.
					if (nowDay == Calendar.FRIDAY)
					{
						if (!scheduledTimePassed)
						{
							retval = nowDay;
						}
						else
						{
							retval = Calendar.MONDAY;
						}
					}
					else
					{ // It is not Friday.
						if (!scheduledTimePassed)
						{
							retval = nowDay;
						}
						else
						{
							retval = getNextDayOfWeek (nowDay);
						}
					}
				}
			}
		}

		return retval;
	}

	/**
	 * True only when the reference time is strictly after hour:minute on the same day, compared to
	 * the minute. At 09:30, (9, 30) is false, (9, 29) and (8, 59) are true, and (10, 0) is false.
	 */
	protected boolean passedTime (int hour, int minute)
	{
		// 1. Get current time.
		boolean retval = false;
		Calendar now;
		
		if (m_useApplicationLaunchTime)
		{
			now = m_applicationLaunchTime;
		}
		else
		{
			now = Calendar.getInstance ();
		}
		
		int nowHours = now.get (Calendar.HOUR_OF_DAY);
		int nowMinutes = now.get (Calendar.MINUTE);

		if (nowHours >= hour)
		{
			// The hour is now or has passed.
			if (nowHours == hour)
			{
				// Same hour: compare minutes.
				if (nowMinutes > minute)
				{
					// If this occurrence was earlier today.
					retval = true;
				}
				else
				{
					retval = false;
				}
			}
			else
			{
				// If this occurrence was earlier today.
				retval = true;
			}
		}
		else
		{
			// If this occurrence is yet to come today.
			retval = false;
		}
		
		return retval;
	}
	
	/**
	 * Saturday wraps to Sunday. A value outside Calendar.SUNDAY..SATURDAY returns 0.
	 */
	protected int getNextDayOfWeek (int today)
	{
		int tomorrow = 0;
		if (today == Calendar.MONDAY)
		{
			tomorrow = Calendar.TUESDAY;
		}
		else if (today == Calendar.TUESDAY)
		{
			tomorrow = Calendar.WEDNESDAY;
		}
		else if (today == Calendar.WEDNESDAY)
		{
			tomorrow = Calendar.THURSDAY;
		}
		else if (today == Calendar.THURSDAY)
		{
			tomorrow = Calendar.FRIDAY;
		}
		else if (today == Calendar.FRIDAY)
		{
			tomorrow = Calendar.SATURDAY;
		}
		else if (today == Calendar.SATURDAY)
		{
			tomorrow = Calendar.SUNDAY;
		}
		else if (today == Calendar.SUNDAY)
		{
			tomorrow = Calendar.MONDAY;
		}
		return (tomorrow);
	}

	/**
	 * Decides today or tomorrow at hour resolution only. At 20:xx with 5 hours, 20 + 5 = 25 > 23
	 * gives tomorrow; with 3 hours, 23 gives today. An empty field or 0 gives today.
	 */
	protected String getTodayOrTomorrowStringForEveryXHours ()
	{
		Calendar now;

		if (m_useApplicationLaunchTime)
		{
			now = m_applicationLaunchTime;
		}
		else
		{
			now = Calendar.getInstance ();
		}

		// If hours is empty or 0, return "today."
		String everyXHoursString = m_hoursTextField.getText ();

		if (everyXHoursString.equals (""))
		{
			return (getLocalString ("IDS_LABEL_today"));
		}

		if (Integer.parseInt (everyXHoursString) == 0)
		{
			return (getLocalString ("IDS_LABEL_today"));
		}

		int hour = now.get (Calendar.HOUR_OF_DAY);
		int hoursToGo = Integer.parseInt (everyXHoursString);

		// Check if next occurrence is tomorrow or today.
		if (hour + hoursToGo > 23)
		{
			return (getLocalString ("IDS_LABEL_tomorrow"));
		}
		
		return (getLocalString ("IDS_LABEL_today"));
	}

	/**
	 * getAfterString ()
	 * Returns the repeat description: the selected day, or the number of hours.
	 */
	protected String getAfterString ()
	{
		// The every-X-hours text is the raw field text, a space and the hours label.
		String afterString = "";

		if (m_atRadioButton.isSelected ())
		{
			afterString = (String)m_weekdayCombo.getSelectedItem ();
		}
		else if (m_everyRadioButton.isSelected ())
		{
			afterString = m_hoursTextField.getText () + " " + getLocalString ("IDS_LABEL_hoursText");
		}
		return (afterString);
	}

	/**
	 * dataValidated ()
	 * Checks that the hours or the time entered are within range.
	 */
	protected boolean dataValidated ()
	{
		// Every-X-hours must be non-empty and 1..24. At-time needs an hour of at most 23 and a
		// minute of at most 59. With the never radio or no radio selected, the data is always
		// valid.
		boolean retval = true;
		
		if (m_everyRadioButton.isSelected ())
		{
			if (m_hoursTextField.getText ().equals (""))
			{
				retval = false;
			}
			else
			{
				if (Integer.parseInt (m_hoursTextField.getText ()) == 0 ||
					 Integer.parseInt (m_hoursTextField.getText ()) > 24)
				{
					retval = false;
				}
			}
		}
		else if (m_atRadioButton.isSelected ())
		{
			String hoursString = String.valueOf (m_timeField.getHour ());
			String minutesString = String.valueOf (m_timeField.getMinutes ());

			if (hoursString.equals ("") || minutesString.equals (""))
			{
				retval = false;
			}
			else
			{
				int hours = m_timeField.getHour ();
				int minutes = m_timeField.getMinutes ();

				if ( ( hours > 23 ) || ( minutes > 59 ) )
				{
					retval = false;
				}
			}
		}
		
		return (retval);
	}

	/**
	 * actionPerformed (ActionEvent)
	 * Implements ActionListener - enables the fields belonging to the selected radio button.
	 */
	public void actionPerformed (ActionEvent e)
	{
		// Only the three schedule radio buttons change enablement. Weekday combo and AM/PM combo
		// events also reach here and are ignored.
		if (e.getSource() == m_neverRadioButton ||
			 e.getSource () == m_everyRadioButton ||
			 e.getSource () == m_atRadioButton)
		{
			if (m_neverRadioButton.isSelected ())
			{
				m_hoursTextField.setEnabled (false);
				m_timeField.setEnabled (false);
				m_weekdayCombo.setEnabled (false);
			}
			else if (m_everyRadioButton.isSelected ())
			{
				m_timeField.setEnabled (false);
				m_weekdayCombo.setEnabled (false);
				m_hoursTextField.setEnabled (true);
			}
			else if (m_atRadioButton.isSelected ())
			{
				m_hoursTextField.setEnabled (false);
				m_timeField.setEnabled (true);
				m_weekdayCombo.setEnabled (true);
			}
		}

	}

	/**
	 * Only the seven single-day labels map to a value; every day, every weekday or an unknown
	 * label give 0. handleOK calls this only for a single-day selection.
	 */
	protected int getDayForString (String dayString)
	{
		int retval = 0;

		if (dayString.equals (getLocalString ("IDS_LABEL_monday")))
		{
			retval = Calendar.MONDAY;
		}
		else if (dayString.equals (getLocalString ("IDS_LABEL_tuesday")))
		{
			retval = Calendar.TUESDAY;
		}
		else if (dayString.equals (getLocalString ("IDS_LABEL_wednesday")))
		{
			retval = Calendar.WEDNESDAY;
		}
		else if (dayString.equals (getLocalString ("IDS_LABEL_thursday")))
		{
			retval = Calendar.THURSDAY;
		}
		else if (dayString.equals (getLocalString ("IDS_LABEL_friday")))
		{
			retval = Calendar.FRIDAY;
		}
		else if (dayString.equals (getLocalString ("IDS_LABEL_saturday")))
		{
			retval = Calendar.SATURDAY;
		}
		else if (dayString.equals (getLocalString ("IDS_LABEL_sunday")))
		{
			retval = Calendar.SUNDAY;
		}

		return retval;
	}

	protected String getStringForDay (int day)
	{
		String retString = "";

		if (day == Calendar.MONDAY)
		{
			retString = getLocalString ("IDS_LABEL_monday");
		}
		else if (day == Calendar.TUESDAY)
		{
			retString = getLocalString ("IDS_LABEL_tuesday");
		}
		else if (day == Calendar.WEDNESDAY)
		{
			retString = getLocalString ("IDS_LABEL_wednesday");
		}
		else if (day == Calendar.THURSDAY)
		{
			retString = getLocalString ("IDS_LABEL_thursday");
		}
		else if (day == Calendar.FRIDAY)
		{
			retString = getLocalString ("IDS_LABEL_friday");
		}
		else if (day == Calendar.SATURDAY)
		{
			retString = getLocalString ("IDS_LABEL_saturday");
		}
		else if (day == Calendar.SUNDAY)
		{
			retString = getLocalString ("IDS_LABEL_sunday");
		}

		return retString;
	}

	/**
	 * Client-side description of a schedule, passed to scheduleTask. startDay holds a Calendar day
	 * constant. WEEKDAY (8) and DAY (9) are a separate encoding from the server's stored day codes
	 * (9 for every day, 10 for every weekday). Stored values therefore go through convertDayValue
	 * or the branches in setupScheduleFromProperties, never copied in directly.
	 */
	protected class TaskScheduleDetails
	{
		public static final int HOURLY = 1;
		public static final int WEEKLY = 2;
		public static final int DAILY = 3;
		public static final int EVERYWEEKDAY = 4;
		
		
		public static final int SUNDAY = Calendar.SUNDAY;
		public static final int MONDAY = Calendar.MONDAY;
		public static final int TUESDAY = Calendar.TUESDAY;
		public static final int WEDNESDAY = Calendar.WEDNESDAY;
		public static final int THURSDAY = Calendar.THURSDAY;
		public static final int FRIDAY = Calendar.FRIDAY;
		public static final int SATURDAY = Calendar.SATURDAY;
		public static final int WEEKDAY = 8;
		public static final int DAY = 9;
		
		public int startTimeMinutes;
		public int startTimeHours;
		public int startDay;
		public int frequency;
		public int nHours;
		
		public TaskScheduleDetails (int freq, int startHour, int startMinute, int startDay, int everyNHours)
		{
			this.frequency = freq;
			this.startTimeHours = startHour;
			this.startTimeMinutes = startMinute;
			this.startDay = startDay;
			this.nHours = everyNHours;
		}
		
		/**
		 * English text, not localized, and the hour is not padded. startTimeHours 9 with minutes 5
		 * gives "9:05". An hourly schedule with nHours 3 gives "Every 3 starting at 9:05".
		 */
		public String toString ()
		{
			String when = "";
			if (this.frequency == TaskScheduleDetails.HOURLY)
			{
				String nHoursString = String.valueOf (this.nHours);
				when = "Every " + nHoursString + " starting at ";
			}
			else if (this.frequency == TaskScheduleDetails.WEEKLY ||
						this.frequency == TaskScheduleDetails.DAILY ||
						this.frequency == TaskScheduleDetails.EVERYWEEKDAY)
			{
				String dayString = "";
				if (this.startDay == TaskScheduleDetails.SUNDAY)
				{
					dayString = "Sunday";
				}
				else if (this.startDay == TaskScheduleDetails.MONDAY)
				{
					dayString = "Monday";
				}
				else if (this.startDay == TaskScheduleDetails.TUESDAY)
				{
					dayString = "Tuesday";
				}
				else if (this.startDay == TaskScheduleDetails.WEDNESDAY)
				{
					dayString = "Wednesday";
				}
				else if (this.startDay == TaskScheduleDetails.THURSDAY)
				{
					dayString = "Thursday";
				}
				else if (this.startDay == TaskScheduleDetails.FRIDAY)
				{
					dayString = "Friday";
				}
				else if (this.startDay == TaskScheduleDetails.SATURDAY)
				{
					dayString = "Saturday";
				}
				else if (this.startDay == TaskScheduleDetails.WEEKDAY)
				{
					dayString = "weekday";
				}
				else if (this.startDay == TaskScheduleDetails.DAY)
				{
					dayString = "day";
				}
				when = "Every " + dayString + " at ";
			}
			
			String timeString = "";
			String startTimeHourString = String.valueOf (this.startTimeHours);
			String startTimeMinutesString = String.valueOf (this.startTimeMinutes);
			if (startTimeMinutesString.length () == 1)
			{
				startTimeMinutesString = "0" + startTimeMinutesString;
			}
			timeString = startTimeHourString + ":" + startTimeMinutesString;
			
			return (when + timeString);
		}
	}

	/**
	 * handleOK (BTDialog)
	 * This method is called when the user presses the OK button, and also with
	 * the parent dialog when the scheduled discovery is removed.
	 *
	 * 1. Validate the entered data.
	 * 2. Reschedule the discovery if the schedule changed, and save the options to the server.
	 */
	public void handleOK (BTDialog dlg)
	{
		// Because the flag is static, from the first OK onward every instance computes times from
		// the current time rather than the captured launch time.
		m_useApplicationLaunchTime = false;

		// With the feature disabled, or no options received, the dialog closes as if OK was
		// pressed, without saving or scheduling anything.
		if (!isFeatureEnabled () || m_dynamicDiscoveryHandler == null)
		{
			// Nothing to do if the feature is disabled.
			// This will keep any options values from being saved.
			if (dlg != null)
			{
				((OptionsDlg)dlg).doneOK ();
			}
			return;
		}

		// Whether any aspects of the scheduling have been changed.
		boolean scheduleAltered = schedulingOptionsChanged ();

		if (dataValidated ())
		{
			Calendar now = Calendar.getInstance ();
			int nowDay = now.get (Calendar.DAY_OF_WEEK);

			int frequency = 0;
			int startHour = 0;
			int startMinute = 0;
			int startDay = 0;
			int nHours = 0;

			if (m_everyRadioButton.isSelected ())
			{
				frequency = TaskScheduleDetails.HOURLY;
				nHours = Integer.parseInt (m_hoursTextField.getText ());
				startHour = now.get (Calendar.HOUR_OF_DAY);
				startMinute = now.get (Calendar.MINUTE);
			}
			else if (m_atRadioButton.isSelected ())
			{
				// The user wants to schedule an operation "at" something.
				// Depending upon what the "at" something is, we must do one of the following:
				//   Schedule a weekly repetitive task at that something
				//   Schedule a daily repetitive task at that something
				//   Schedule an everyweekday at that something
				String comboSelectionString = (String)m_weekdayCombo.getItemAt (m_weekdayCombo.getSelectedIndex ());
				startHour = m_timeField.getHour ();
				startMinute = m_timeField.getMinutes ();
				if (comboSelectionString.equals (getLocalString ("IDS_LABEL_day")) ||
					 comboSelectionString.equals (getLocalString ("IDS_LABEL_weekday")))
				{
					if (comboSelectionString.equals (getLocalString ("IDS_LABEL_day")))
					{
						frequency = TaskScheduleDetails.DAILY;
						if (passedTime (startHour, startMinute))
						{
							// If regular daily scheduled time occurred earlier today.
							startDay = getNextDayOfWeek (nowDay);
						}
						else
						{
							startDay = now.get (Calendar.DAY_OF_WEEK);
						}
					}
					else if (comboSelectionString.equals (getLocalString ("IDS_LABEL_weekday")))
					{
						frequency = TaskScheduleDetails.EVERYWEEKDAY;
						if (nowDay == Calendar.SATURDAY || nowDay == Calendar.SUNDAY)
						{
							// It is Saturday or Sunday today, so start on Monday.
							startDay = Calendar.MONDAY;
						}
						else
						{
							// Not either Saturday or Sunday today.
							if (nowDay == Calendar.FRIDAY)
							{
								if (!passedTime (startHour, startMinute))
								{
									// If it is Friday, and the time has not yet come today.
									startDay = nowDay;
								}
								else
								{
									// If it is friday, and the time has passed for today.
									startDay = Calendar.MONDAY;
								}
							}
							else
							{ // It is not Friday.
								if (!passedTime (startHour, startMinute))
								{
									startDay = nowDay;
								}
								else
								{
									startDay = getNextDayOfWeek (nowDay);
								}
							}
						}
					}
				}
				else
				{
					// The user chose a particular day.
					// Schedule a weekly repetition for this day.
					frequency = TaskScheduleDetails.WEEKLY;
					startDay = getDayForString (comboSelectionString);
				}
			}

			// tsd is built only for a changed schedule, and scheduleTask is called only under the
			// same condition, so scheduleTask never receives null here.
			TaskScheduleDetails tsd = null;
			if (scheduleAltered)
			{
				tsd = new TaskScheduleDetails
					(frequency, startHour, startMinute, startDay, nHours);
			}

			// Choosing never removes any scheduled discovery, even when the schedule was already
			// never.
			if (m_neverRadioButton.isSelected ())
			{
				removeExistingScheduledDiscovery ();
			}
			else
			{
				// If we're doing a scheduled task:
				if (scheduleAltered)
				{
					scheduleTask (tsd);
				}
			}

			// Overall frequency stored on the server: 1 = never, 2 = every X hours, 3 = at a given time.
			if (m_neverRadioButton.isSelected ())
			{
				m_dynamicDiscoveryHandler.scheduledDiscoveryFrequencyOverall = OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_NEVER;
			}
			else if (m_everyRadioButton.isSelected ())
			{
				// Every-X-hours writes its frequency and hours only when the schedule changed.
				// When nothing changed, the stored values already match the widgets.
				if (scheduleAltered)
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryFrequencyOverall = OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_EVERY;
					m_dynamicDiscoveryHandler.scheduledDiscoveryEveryXHours = Integer.parseInt (m_hoursTextField.getText ());
				}
			}
			else if (m_atRadioButton.isSelected ())
			{
				// At-time values are always written. The day codes are 1..7 for Monday..Sunday, 9
				// for every day and 10 for every weekday; 8 is not used.
				m_dynamicDiscoveryHandler.scheduledDiscoveryFrequencyOverall = OptionsDynamicDiscoveryHandler.DISCOVERY_FREQUENCY_AT;
				m_dynamicDiscoveryHandler.scheduledDiscoveryAtHours = m_timeField.getHour ();
				m_dynamicDiscoveryHandler.scheduledDiscoveryAtMinutes = m_timeField.getMinutes ();

				String dayString = (String)m_weekdayCombo.getItemAt (m_weekdayCombo.getSelectedIndex ());
				if (dayString.equals (getLocalString ("IDS_LABEL_monday")))
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay = OptionsDynamicDiscoveryHandler.DISCOVER_MONDAY;
				}
				else if (dayString.equals (getLocalString ("IDS_LABEL_tuesday")))
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay = OptionsDynamicDiscoveryHandler.DISCOVER_TUESDAY;
				}
				else if (dayString.equals (getLocalString ("IDS_LABEL_wednesday")))
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay = OptionsDynamicDiscoveryHandler.DISCOVER_WEDNESDAY;
				}
				else if (dayString.equals (getLocalString ("IDS_LABEL_thursday")))
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay = OptionsDynamicDiscoveryHandler.DISCOVER_THURSDAY;
				}
				else if (dayString.equals (getLocalString ("IDS_LABEL_friday")))
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay = OptionsDynamicDiscoveryHandler.DISCOVER_FRIDAY;
				}
				else if (dayString.equals (getLocalString ("IDS_LABEL_saturday")))
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay = OptionsDynamicDiscoveryHandler.DISCOVER_SATURDAY;
				}
				else if (dayString.equals (getLocalString ("IDS_LABEL_sunday")))
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay = OptionsDynamicDiscoveryHandler.DISCOVER_SUNDAY;
				}
				else if (dayString.equals (getLocalString ("IDS_LABEL_day")))
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay = OptionsDynamicDiscoveryHandler.DISCOVER_DAY;
				}
				else if (dayString.equals (getLocalString ("IDS_LABEL_weekday")))
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryAtDay = OptionsDynamicDiscoveryHandler.DISCOVER_EVERYWEEKDAY;
				}
			}

			if (m_everyRadioButton.isSelected () ||
				 m_atRadioButton.isSelected ())
			{
				// The description strings are recomputed only on a change, so they keep describing
				// the run computed at the last change.
				if (scheduleAltered)
				{
					m_dynamicDiscoveryHandler.scheduledDiscoveryDayString = getNextScheduledDay (false);
					m_dynamicDiscoveryHandler.scheduledDiscoveryTimeString = getNextScheduledTime ();
					m_dynamicDiscoveryHandler.scheduledDiscoveryRepeatString = getAfterString ();
				}
			}
			else
			{
				m_dynamicDiscoveryHandler.scheduledDiscoveryDayString = "";
				m_dynamicDiscoveryHandler.scheduledDiscoveryTimeString = "";
				m_dynamicDiscoveryHandler.scheduledDiscoveryRepeatString = "";
			}

			// The type stays at the defaults unless the device-type radio buttons exist and one of
			// them is selected.
			m_dynamicDiscoveryHandler.m_discoveryType = DiscoveryType.DISCOVER_USING_DEFAULTS;

			if (m_coreDevicesRadio != null)
			{
				if (m_coreDevicesRadio.isSelected ())
				{
					m_dynamicDiscoveryHandler.m_discoveryType = DiscoveryType.DISCOVER_CORE_DEVICES_ONLY;
				}
				else if (m_allDevicesWithIpRadio.isSelected ())
				{
					m_dynamicDiscoveryHandler.m_discoveryType = DiscoveryType.DISCOVER_IP_DEVICES_ONLY;
				}
				else if (m_allDevicesRadio.isSelected ())
				{
					m_dynamicDiscoveryHandler.m_discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
				}
			}

			ServerSession server = m_frame.getServer ();

			try
			{
				// The save sends setOptions without waiting for a reply, unlike getOptions. A
				// failure is logged, and the dialog stays open.
				OptionsInterface optionsInterface = (OptionsInterface) server.
					getServerCmdObj ("com.calvavex.wsd.tns.server.commands.options.OptionsSrvCommand");
				optionsInterface.setOptions (m_dynamicDiscoveryHandler, this);
			}
			catch (Exception e)
			{
				if (s_logger.isEnabledFor (Level.ERROR))
				{
					s_logger.log (Level.ERROR, "OptionsDynamicDiscovery.handleOk() (Remote Exception): "
						+ "Unable to set properties on server.", e);
				}
				return;
			}

			if (dlg != null)
				((OptionsDlg)dlg).doneOK ();
		}
		else
		{
			// Data NOT validated.
			// Prompt the user to enter a valid time or number of hours.
			if (m_atRadioButton.isSelected ())
			{
				// The dialog stays open on invalid input, and the user must press OK again.
				OptionPane.showMessageDialog (this, getLocalString ("IDS_LABEL_invalidTime"), 
					OptionPane.ERROR_MESSAGE);
			}
			else if (m_everyRadioButton.isSelected ())
			{
				OptionPane.showMessageDialog (this, getLocalString ("IDS_LABEL_invalidHours"), 
					OptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * dlg must be an OptionsDlg.
	 */
	public void handleCancel (BTDialog dlg)
	{
		((OptionsDlg)dlg).doneCancel ();
	}

	public String getHelpID ()
	{
		return getLocalString ("IDS_HLP_TOPIC");
	}

	/**
	 * Each request method in this class holds one monitor while it sends a request and waits, and
	 * this method releases that thread by taking the same monitor when the matching event arrives.
	 * The pairs are: OptionsEvent with this object, TaskSchedulerSuspendedEvent with
	 * m_schedulerSuspendLock, TaskSchedulerRunningEvent with m_schedulerResumeLock, TaskListEvent
	 * with m_getTaskListLock, and ScheduledTaskEvent with m_scheduleTaskLock. An event of any
	 * other type wakes nobody.
	 */
	public void handleServerEvent (ServerEvent serverEvent)
	{
		if (serverEvent instanceof OptionsEvent)
		{
			OptionsEvent optionsEvent = (OptionsEvent) serverEvent;

			// Is this the correct handler?
			if (optionsEvent.m_oh instanceof OptionsDynamicDiscoveryHandler)
			{
				// Store the options and wake up the waiting thread.
				synchronized (this)
				{
					m_dynamicDiscoveryHandler = (OptionsDynamicDiscoveryHandler) optionsEvent.m_oh;
					notifyAll ();
				}
			}
		}
		else if (serverEvent instanceof TaskSchedulerSuspendedEvent)
		{
			synchronized (m_schedulerSuspendLock)
			{
				m_schedulerSuspendLock.notifyAll ();
			}
		}
		else if (serverEvent instanceof TaskSchedulerRunningEvent)
		{
			synchronized (m_schedulerResumeLock)
			{
				m_schedulerResumeLock.notifyAll ();
			}
		}
		else if (serverEvent instanceof TaskListEvent)
		{
			synchronized (m_getTaskListLock)
			{
				// Keep a copy of the array of task infos from the event.
				m_taskList = new TSTaskInfo[ ( (TaskListEvent) serverEvent).getTaskInfo ().length];
				System.arraycopy ( ( (TaskListEvent) serverEvent).getTaskInfo (), 0,
										 m_taskList, 0, m_taskList.length);
				m_getTaskListLock.notifyAll ();
			}
		}
		else if (serverEvent instanceof ScheduledTaskEvent)
		{
			synchronized (m_scheduleTaskLock)
			{
				m_scheduleTaskLock.notifyAll ();
			}
		}
	}

	/**
	 * Logs the error and returns null when the lookup throws.
	 */
	protected TaskSchedulerInterface getTaskScheduler ()
	{
		TaskSchedulerInterface tsi = null;
		try
		{

			tsi = (TaskSchedulerInterface)m_server.getServerCmdObj
					("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
		}
		catch (Exception se)
		{
			if (s_logger.isEnabledFor (Level.ERROR))
			{
				s_logger.log (Level.ERROR, "OptionsDynamicDiscovery.getTaskScheduler() (Remote Exception): "
						+ "Unable to get task scheduler", se);
			}
		}
		return (tsi);
	}

	/**
	 * Any existing scheduled discovery is removed first, so this panel leaves at most one
	 * scheduled discovery. The calling thread then blocks on m_scheduleTaskLock until a
	 * ScheduledTaskEvent arrives. A ServerException from the scheduling call is swallowed, and
	 * the method then returns without waiting.
	 */
	protected void scheduleTask (TaskScheduleDetails tsd)
	{
		removeExistingScheduledDiscovery ();

		Date currentDate = Calendar.getInstance ().getTime ();

		synchronized (m_scheduleTaskLock)
		{
			if (tsd.frequency == TaskScheduleDetails.HOURLY)
			{
				// Set up an hourly task.
				int repeatHours = tsd.nHours;
				// For an hourly task the first run is repeatHours after the moment of the call,
				// with seconds set to 0. tsd.startTimeHours and startTimeMinutes are not used
				// here. At 14:37:22 with nHours 3, the first run is at 17:37. At 22:10 with 5
				// hours, it rolls over to 03:10 the next day.
				Calendar cal = Calendar.getInstance ();
				cal.add (Calendar.HOUR_OF_DAY, repeatHours);
				cal.set (Calendar.SECOND, 0);
				Date startDate = cal.getTime ();

				try
				{

					getTaskScheduler ().scheduleHourlyTask (this, DiscoveryScheduler.getTaskName (), startDate, repeatHours,
						3000,
						m_scheduler, null);
				}
				catch (ServerException se)
				{
					return;
				}
			}
			else if (tsd.frequency == TaskScheduleDetails.WEEKLY)
			{
				// Set up an weekly task.
				Calendar weeklyCal = Calendar.getInstance ();

				// Need to create the date at which this task begins:
				weeklyCal.set (Calendar.HOUR_OF_DAY, tsd.startTimeHours);
				weeklyCal.set (Calendar.MINUTE, tsd.startTimeMinutes);
				// Setting DAY_OF_WEEK moves the date within the current calendar week, so the
				// result can lie in the past.
				weeklyCal.set (Calendar.DAY_OF_WEEK, tsd.startDay);
				weeklyCal.set (Calendar.SECOND, 0);

				Date weeklyStartDate = weeklyCal.getTime ();
				// For example, on Wednesday at 10:00 a Monday 09:00 schedule first resolves to
				// Monday of this week. That is before now, so 7 days are added to reach next
				// Monday.
				if (weeklyStartDate.before (currentDate))
				{
					// This needs to be incremented by 7 days.
					weeklyCal.add (Calendar.DAY_OF_WEEK, 7);
					weeklyStartDate = weeklyCal.getTime ();
				}

				try
				{

					getTaskScheduler ().scheduleWeeklyTask (this, DiscoveryScheduler.getTaskName (), weeklyStartDate,
						3000,
						m_scheduler, null);
				}
				catch (ServerException se)
				{
					return;
				}
			}
			else if (tsd.frequency == TaskScheduleDetails.DAILY)
			{
				// Set up a daily task.
				Calendar dailyCal = Calendar.getInstance ();

				// Need to create the date at which this task begins:
				dailyCal.set (Calendar.HOUR_OF_DAY, tsd.startTimeHours);
				dailyCal.set (Calendar.MINUTE, tsd.startTimeMinutes);
				// The callers choose a DAILY startDay of today or the next day, depending on
				// passedTime. A next day that resolves into the past is moved forward 7 days.
				dailyCal.set (Calendar.DAY_OF_WEEK, tsd.startDay);
				dailyCal.set (Calendar.SECOND, 0);

				Date dailyStartDate = dailyCal.getTime ();
				if (dailyStartDate.before (currentDate) &&
					 tsd.startDay != Calendar.getInstance ().get (Calendar.DAY_OF_WEEK))
				{
					dailyCal.add (Calendar.DAY_OF_WEEK, 7);
					dailyStartDate = dailyCal.getTime ();
				}

				try
				{
					 getTaskScheduler ().scheduleDailyTask (this, 
						 DiscoveryScheduler.getTaskName (), 
						 dailyStartDate,
						 3000, 
						 m_scheduler, null);
				}
				catch (ServerException se)
				{
					return;
				}
			}
			else if (tsd.frequency == TaskScheduleDetails.EVERYWEEKDAY)
			{
				// Set up an weekday task.
				Calendar weekdayCal = Calendar.getInstance ();

				// Need to create the date at which this task begins:
				weekdayCal.set (Calendar.HOUR_OF_DAY, tsd.startTimeHours);
				weekdayCal.set (Calendar.MINUTE, tsd.startTimeMinutes);
				weekdayCal.set (Calendar.DAY_OF_WEEK, tsd.startDay);
				weekdayCal.set (Calendar.SECOND, 0);

				Date weekdayStartDate = weekdayCal.getTime ();
				// This uses the same 7-day roll-forward as the weekly branch when the resolved
				// date is before the time captured at the start of scheduleTask.
				if (weekdayStartDate.before (currentDate))
				{
					// This needs to be incremented by 7 days.
					weekdayCal.add (Calendar.DAY_OF_WEEK, 7);
					weekdayStartDate = weekdayCal.getTime ();
				}

				try
				{

					getTaskScheduler ().scheduleWeekdayTask (this, DiscoveryScheduler.getTaskName (), weekdayStartDate,
						3000,
						m_scheduler, null);
				}
				catch (ServerException se)
				{
					return;
				}
			}

			try
			{
				m_scheduleTaskLock.wait ();
			}
			catch (InterruptedException iex)
			{
			}
		}
	}

	/**
	 * removeExistingScheduledDiscovery ()
	 *
	 *   1. Get list of tasks.
	 *   2. Unschedule the active tasks that are scheduled discoveries.
	 */
	protected void removeExistingScheduledDiscovery ()
	{
		getTaskList (); // Set the member variable m_taskList, from which we can get the existing tasks.
		if (m_taskList == null)
		{
			return;
		}
		TSTaskInfo[] scheduledDiscoveries = scheduledDiscoveriesInList (m_taskList);

		// scheduledDiscoveriesInList returns null rather than an empty array when no scheduled
		// discovery is found.
		if (scheduledDiscoveries == null)
		{
			return;
		}

		// Remove each active scheduled task in the array.
		for (int i = 0; i < scheduledDiscoveries.length; i++)
		{
			TSTaskInfo thisTask = scheduledDiscoveries[i];
			// Only tasks whose state is 1 are unscheduled; all others stay. A failure on one task
			// is logged and the loop continues with the next.
			if (thisTask.getState () == 1)
			{
				try
				{
					getTaskScheduler ().unscheduleTask (thisTask.getId ());
				}
				catch (Exception se)
				{
					if (s_logger.isEnabledFor (Level.ERROR))
					{
						s_logger.log (Level.ERROR, "OptionsDynamicDiscovery.removeExistingScheduledDiscoveries " +
							"(Remote Exception): Unable to get task scheduler", se);
					}
				}
			}
		}
	}

	/**
	 * Returns null when no task in the list is a scheduled discovery.
	 */
	protected TSTaskInfo[] scheduledDiscoveriesInList (TSTaskInfo[] list)
	{
		Vector scheduledDiscoveriesVector = new Vector ();

		for (int i = 0; i < list.length; i++)
		{
			TSTaskInfo thisTask = list[i];
			if (m_scheduler.isScheduledDiscovery (thisTask))
			{
				scheduledDiscoveriesVector.add (thisTask);
			}
		}

		TSTaskInfo[] scheduledDiscoveries = null;

		if (scheduledDiscoveriesVector.size () != 0)
		{
			scheduledDiscoveries = (TSTaskInfo[]) scheduledDiscoveriesVector.
				toArray (new TSTaskInfo[scheduledDiscoveriesVector.size ()]);
		}
		return (scheduledDiscoveries);
	}

	/**
	 * Four steps run in a fixed order: suspend the scheduler, fetch the task list, resume the
	 * scheduler, then stop the task info. Each of the first three waits until handleServerEvent
	 * receives its matching event. A ServerException from a request skips that step's wait and is
	 * dropped silently, and the later steps still run.
	 */
	protected void getTaskList ()
	{
		// Suspend the task scheduler, get the task info, then resume it.
		try
		{
			synchronized (m_schedulerSuspendLock)
			{
				getTaskScheduler ().suspendScheduler (this);
				m_schedulerSuspendLock.wait ();
			}
		}
		catch (ServerException se)
		{
		}
		catch (InterruptedException iex)
		{
		}

		// The list is reset so that a list from an earlier call is not reused. Only a
		// TaskListEvent sets it again.
		m_taskList = null; // Clear the previous list before requesting a new one.
		try
		{
			synchronized (m_getTaskListLock)
			{
				getTaskScheduler ().startTaskInfo (this);
				m_getTaskListLock.wait ();
			}
		}
		catch (ServerException se)
		{
		}
		catch (InterruptedException iex)
		{
		}

		try
		{
			synchronized (m_schedulerResumeLock)
			{
				getTaskScheduler ().resumeScheduler (this);
				m_schedulerResumeLock.wait ();
			}
		}
		catch (ServerException se)
		{
		}
		catch (InterruptedException iex)
		{
		}

		try
		{
			getTaskScheduler ().stopTaskInfo (this);
		}
		catch (ServerException se)
		{
		}
	}

	/**
	 * This is called for every removed task. Only the removal of a scheduled discovery resets the
	 * stored schedule to never.
	 */
	public void notifyTaskRemoval (TSTaskInfo task)
	{
		if (m_scheduler.isScheduledDiscovery (task))
		{
			removeScheduledDiscovery ();
		}
	}
	
	 
	
	/**
	 * A text field whose document accepts only text that keeps the number within [minVal, maxVal].
	 * The hours field uses 1..24 with 2 columns.
	 */
	protected static class RestrictedValueIntegerField extends JTextField
	{
		RestrictedValueIntegerField (OptionsDynamicDiscovery outer, String value, int columns, int minVal, int maxVal)
		{
			super (value, columns);
			setDocument (new RestrictedIntegerNumberDocument (this, minVal, maxVal));
		}
		
		private static class RestrictedIntegerNumberDocument extends PlainDocument
		{
			private int m_minVal;
			private int m_maxVal;
			
			RestrictedIntegerNumberDocument (RestrictedValueIntegerField field, int minVal, int maxVal)
			{
				m_minVal = minVal;
				m_maxVal = maxVal;
			}
			 
			/**
			 * The candidate value is the current text with str inserted at offset. If it does not parse as an
			 * int, or falls outside [m_minVal, m_maxVal], the whole insertion is dropped silently.
			 * With 1..24: "2" then "4" gives 24 and is kept, "2" then "5" gives 25 and is dropped,
			 * and "0" typed into an empty field gives 0 and is dropped.
			 */
			public void insertString (int offset, String str, AttributeSet a) throws BadLocationException
			{
				// The current text with the new text inserted at the offset.
				String possibleNewString = new StringBuffer (getText (0, getLength ())).insert (offset, str).
					toString ();
				
				try
				{ 
					// Check that it remains within range.
					if (!( (Integer.parseInt (possibleNewString) < m_minVal) ||
						 (Integer.parseInt (possibleNewString) > m_maxVal)))
					{
						// Remove any non-digits.
						char[] source = str.toCharArray ();
						char[] result = new char[source.length];
						int j = 0;
						for (int i = 0; i < result.length; i++)
						{
							if (Character.isDigit (source[i]))
								result[j++] = source[i];
						}
						
						super.insertString (offset, new String (result, 0, j), a);
					}
				}
				catch (NumberFormatException nfex)
				{
				}
			}
		}
	}
}
