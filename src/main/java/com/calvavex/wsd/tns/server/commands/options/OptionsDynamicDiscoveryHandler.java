/*
 * Keeps the dynamic discovery schedule and the device-type choice in public fields, loaded from
 * the "options.dynamicdiscovery" section of the "bt" application info when the handler is
 * constructed. The constructor turns each stored string into an int code or a DiscoveryType, and
 * uses a default when a value is empty or reading it throws. update() does the reverse mapping,
 * writes every value back, and then hands this handler to every registered dynamic discovery sink
 * through a new OptionsDynamicDiscoveryMux. Callers therefore change the public fields first and
 * call update() afterwards. A static helper turns "HH:MM" 24-hour times into 12-hour strings.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

/**
 * this class is responsible for reading and storing all Dynamic Discovery options
 * through SIAppInfo and for notifying the dynamic discovery sinks when they change
 */

public class OptionsDynamicDiscoveryHandler extends OptionsHandler
{
	// constants for Dynamic Discovery options
	//
	public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsDynamicDiscoveryHandler";

	/**
	 * Codes for scheduledDiscoveryFrequencyOverall. The constructor maps the stored strings
	 * "never", "every" and "at" to 1, 2 and 3, and update() maps them back.
	 */
	public static final int DISCOVERY_FREQUENCY_NEVER	= 1;
	public static final int DISCOVERY_FREQUENCY_EVERY	= 2;
	public static final int DISCOVERY_FREQUENCY_AT		= 3;

	/**
	 * Codes for scheduledDiscoveryAtDay, paired one-to-one with the day strings below; the
	 * constructor and update() translate between the two sets.
	 */
	public static final int DISCOVER_MONDAY	= 1;
	public static final int DISCOVER_TUESDAY     = 2;
	public static final int DISCOVER_WEDNESDAY	= 3;
	public static final int DISCOVER_THURSDAY	= 4;
	public static final int DISCOVER_FRIDAY		= 5;
	public static final int DISCOVER_SATURDAY	= 6;
	public static final int DISCOVER_SUNDAY		= 7;
	public static final int DISCOVER_TODAY		= 8;
	public static final int DISCOVER_DAY			= 9;
	public static final int DISCOVER_EVERYWEEKDAY= 10;

	/**
	 * Stored forms of the day codes above, written under the AT_DAY key.
	 */
	public static final String MONDAY			= "monday";
	public static final String TUESDAY			= "tuesday";
	public static final String WEDNESDAY		= "wednesday";
	public static final String THURSDAY			= "thursday";
	public static final String FRIDAY			= "friday";
	public static final String SATURDAY			= "saturday";
	public static final String SUNDAY			= "sunday";
	public static final String TODAY			= "today";
	public static final String DAY				= "day";
	public static final String WEEKDAY			= "weekday";

	/**
	 * Keys and values under "options.dynamicdiscovery"; each key string matches the name of the
	 * public field it loads.
	 */
	protected String OVERALL_DISCOVERY_FREQUENCY = "scheduledDiscoveryFrequencyOverall";
	protected String DISCOVER_NEVER				= "never";
	protected String DISCOVER_EVERY				= "every";
	protected String DISCOVER_AT				= "at";

	protected String EVERY_X_HOURS = "scheduledDiscoveryEveryXHours";

	protected String AT_HOURS = "scheduledDiscoveryAtHours";
	protected String AT_MINUTES = "scheduledDiscoveryAtMinutes";
	protected String AT_DAY = "scheduledDiscoveryAtDay";
	protected String DAY_STRING = "scheduledDiscoveryDayString";								// if we're doing discovery on a specific day or days, this is that day or days
	protected String TIME_STRING = "scheduledDiscoveryTimeString";							// the 12-hour clock time to discover, ex: "2:30am"
	protected String REPEAT_STRING = "scheduledDiscoveryRepeatString";						// repeat information ex: "every 2 weeks"

	/**
	 * Loaded by the constructor and written back by update(), so callers set these before calling
	 * update().
	 */
	public int scheduledDiscoveryFrequencyOverall;
	public int scheduledDiscoveryEveryXHours;
	public int scheduledDiscoveryAtHours;
	public int scheduledDiscoveryAtMinutes;
	public int scheduledDiscoveryAtDay;
	public String scheduledDiscoveryDayString;
	public String scheduledDiscoveryTimeString;
	public String scheduledDiscoveryRepeatString;

	// keep track of the types of devices we're going to discover when doing this kind of discovery

	public static final String DISCOVERY_TYPE = "discoveryType";

	// allowable stored strings
	//
	public static final String DISCOVER_CORE_DEVICES_ONLY_STRING = "core";				// just core network devices
	public static final String DISCOVER_IP_DEVICES_ONLY_STRING	= "iponly";				// just IP devices
	public static final String DISCOVER_ALL_DEVICES_STRING		= "alldevices";			// all devices

	// actual devices discovered are stored in this object
	//
	public DiscoveryType m_discoveryType;

    /**
     * Each option is read inside its own try, so a failure on one key only resets that option to
     * its default and the rest still load.
     */
    public OptionsDynamicDiscoveryHandler()
	{
		SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");

		// OVERALL_DISCOVERY_FREQUENCY
		try
		{
			// An empty or missing overall frequency means no scheduled discovery (code 1).
			String overallDiscovery = appInfo.getProperty("options.dynamicdiscovery", OVERALL_DISCOVERY_FREQUENCY);
			if ((overallDiscovery == null) || (overallDiscovery.length() == 0))
			{
				scheduledDiscoveryFrequencyOverall = DISCOVERY_FREQUENCY_NEVER;
			}
			else
			{
				if (overallDiscovery.equals(DISCOVER_NEVER))
				{
					scheduledDiscoveryFrequencyOverall = DISCOVERY_FREQUENCY_NEVER;
				}

				else if (overallDiscovery.equals(DISCOVER_EVERY))
				{
					scheduledDiscoveryFrequencyOverall = DISCOVERY_FREQUENCY_EVERY;
				}

				else if (overallDiscovery.equals(DISCOVER_AT))
				{
					scheduledDiscoveryFrequencyOverall = DISCOVERY_FREQUENCY_AT;
				}
			}
		}
		catch (Exception e)
		{
			scheduledDiscoveryFrequencyOverall = DISCOVERY_FREQUENCY_NEVER;
		}

		// EVERY_X_HOURS
		try
		{
			// There is no emptiness check here: a missing, empty or non-numeric value makes
			// parseInt throw, and the catch sets the interval to 1 hour. For example, "abc" gives
			// 1 and "6" gives 6.
			String everyXHoursString = appInfo.getProperty("options.dynamicdiscovery", EVERY_X_HOURS);
			scheduledDiscoveryEveryXHours = Integer.parseInt(everyXHoursString);
		}
		catch (Exception e)
		{
			scheduledDiscoveryEveryXHours = 1;
		}

		// AT_HOURS
		try
		{
			// Missing or empty hours and minutes default to 0, as do values parseInt rejects, so
			// an unset time reads as 0:00.
			String atHoursString = appInfo.getProperty("options.dynamicdiscovery", AT_HOURS);
			if ((atHoursString != null) && (atHoursString.length() != 0))
			{
				scheduledDiscoveryAtHours = Integer.parseInt(atHoursString);
			}
			else
				scheduledDiscoveryAtHours = 0;
		}
		catch (Exception e)
		{
			scheduledDiscoveryAtHours = 0;
		}

		// AT_MINUTES
		try
		{
			String atMinutesString = appInfo.getProperty("options.dynamicdiscovery", AT_MINUTES);
			if ((atMinutesString != null) && (atMinutesString.length() != 0))
			{
				scheduledDiscoveryAtMinutes = Integer.parseInt(atMinutesString);
			}
			else
				scheduledDiscoveryAtMinutes = 0;
		}
		catch (Exception e)
		{
			scheduledDiscoveryAtMinutes = 0;
		}

		// AT_DAY
		try
		{
			// Matches the stored day name exactly, case included: "friday" gives 5, while an empty
			// value gives Monday (1).
			String atDayString = appInfo.getProperty("options.dynamicdiscovery", AT_DAY);
			if ((atDayString != null) && (atDayString.length() != 0))
			{
				if (atDayString.equals(MONDAY))
				{
					scheduledDiscoveryAtDay = DISCOVER_MONDAY;
				}
				else if (atDayString.equals(TUESDAY))
				{
					scheduledDiscoveryAtDay = DISCOVER_TUESDAY;
				}
				else if (atDayString.equals(WEDNESDAY))
				{
					scheduledDiscoveryAtDay = DISCOVER_WEDNESDAY;
				}
				else if (atDayString.equals(THURSDAY))
				{
					scheduledDiscoveryAtDay = DISCOVER_THURSDAY;
				}
				else if (atDayString.equals(FRIDAY))
				{
					scheduledDiscoveryAtDay = DISCOVER_FRIDAY;
				}
				else if (atDayString.equals(SATURDAY))
				{
					scheduledDiscoveryAtDay = DISCOVER_SATURDAY;
				}
				else if (atDayString.equals(SUNDAY))
				{
					scheduledDiscoveryAtDay = DISCOVER_SUNDAY;
				}
				else if (atDayString.equals(TODAY))
				{
					scheduledDiscoveryAtDay = DISCOVER_TODAY;
				}
				else if (atDayString.equals(DAY))
				{
					scheduledDiscoveryAtDay = DISCOVER_DAY;
				}
				else if (atDayString.equals(WEEKDAY))
				{
					scheduledDiscoveryAtDay = DISCOVER_EVERYWEEKDAY;
				}
			}
			else
				scheduledDiscoveryAtDay = DISCOVER_MONDAY;
		}
		catch (Exception e)
		{
			scheduledDiscoveryAtDay = DISCOVER_MONDAY;
		}

		// DAY_STRING
		try
		{
			// The three display strings are stored as returned; the empty string is used only when
			// the read throws.
			scheduledDiscoveryDayString = appInfo.getProperty("options.dynamicdiscovery", DAY_STRING);
		}
		catch (Exception e)
		{
			scheduledDiscoveryDayString = "";
		}

		// TIME_STRING
		try
		{
			scheduledDiscoveryTimeString = appInfo.getProperty("options.dynamicdiscovery", TIME_STRING);
		}
		catch (Exception e)
		{
			scheduledDiscoveryTimeString = "";
		}

		// REPEAT STRING
		try
		{
			scheduledDiscoveryRepeatString = appInfo.getProperty("options.dynamicdiscovery", REPEAT_STRING);
		}
		catch (Exception e)
		{
			scheduledDiscoveryRepeatString = "";
		}

		// by default, we'll discover all devices
		//
		try
		{
			// An empty or missing device type means discover all devices; "core" and "iponly"
			// narrow it.
			String discoveryString = appInfo.getProperty("options.dynamicdiscovery", DISCOVERY_TYPE);
			if ((discoveryString == null) || (discoveryString.length() == 0))
				m_discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
	  		else
			{
				if (discoveryString.equals(DISCOVER_CORE_DEVICES_ONLY_STRING))
					m_discoveryType = DiscoveryType.DISCOVER_CORE_DEVICES_ONLY;
				else if (discoveryString.equals(DISCOVER_IP_DEVICES_ONLY_STRING))
					m_discoveryType = DiscoveryType.DISCOVER_IP_DEVICES_ONLY;
				else if (discoveryString.equals(DISCOVER_ALL_DEVICES_STRING))
					m_discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
			}

		}
		catch (Exception e)
		{
			m_discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
		}
	}
	/**
	 * Writes every option from the public fields back to the store and then notifies the sinks, so
	 * all fields must hold their new values before this is called.
	 */
	public void update()
	{
		SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");

		// turn the values we're using internally into what's stored
		//

		// OVERALL_DISCOVERY_FREQUENCY
		String odfString = DISCOVER_NEVER;
		// odfString starts as "never", so any frequency code other than 2 or 3 is written as
		// "never".
		if (scheduledDiscoveryFrequencyOverall == DISCOVERY_FREQUENCY_NEVER)
		{
			odfString = DISCOVER_NEVER;
		}
		else if (scheduledDiscoveryFrequencyOverall == DISCOVERY_FREQUENCY_EVERY)
		{
			odfString = DISCOVER_EVERY;
		}
		else if (scheduledDiscoveryFrequencyOverall == DISCOVERY_FREQUENCY_AT)
		{
			odfString = DISCOVER_AT;
		}

		appInfo.setProperty("options.dynamicdiscovery", OVERALL_DISCOVERY_FREQUENCY, odfString);

		// EVERY_X_HOURS
		appInfo.setProperty("options.dynamicdiscovery", EVERY_X_HOURS, String.valueOf(scheduledDiscoveryEveryXHours));

		// AT_HOURS
		appInfo.setProperty("options.dynamicdiscovery", AT_HOURS, String.valueOf(scheduledDiscoveryAtHours));

		// AT_MINUTES
		appInfo.setProperty("options.dynamicdiscovery", AT_MINUTES, String.valueOf(scheduledDiscoveryAtMinutes));

		// AT_DAY
		String atDayString;
		// This is the reverse of the constructor's day mapping. A code outside 1 to 10 is written
		// as "monday", the same default the constructor uses for an empty value.
		switch (scheduledDiscoveryAtDay)
		{
			case DISCOVER_MONDAY:	atDayString = MONDAY;
									break;
			case DISCOVER_TUESDAY:	atDayString = TUESDAY;
									break;
			case DISCOVER_WEDNESDAY: atDayString = WEDNESDAY;
									break;
			case DISCOVER_THURSDAY: atDayString = THURSDAY;
									break;
			case DISCOVER_FRIDAY:	atDayString = FRIDAY;
									break;
			case DISCOVER_SATURDAY: atDayString = SATURDAY;
				                    break;
			case DISCOVER_SUNDAY:   atDayString = SUNDAY;
					                break;
			case DISCOVER_TODAY:	atDayString = TODAY;
									break;
			case DISCOVER_DAY: 		atDayString = DAY;
									break;
			case DISCOVER_EVERYWEEKDAY: atDayString = WEEKDAY;
				                        break;
		    default:                atDayString = MONDAY;
		}

		appInfo.setProperty("options.dynamicdiscovery", AT_DAY, atDayString);

		// DAY_STRING
		appInfo.setProperty("options.dynamicdiscovery", DAY_STRING, scheduledDiscoveryDayString);

		// TIME_STRING
		appInfo.setProperty("options.dynamicdiscovery", TIME_STRING, scheduledDiscoveryTimeString);

		// REPEAT_STRING
		appInfo.setProperty("options.dynamicdiscovery", REPEAT_STRING, scheduledDiscoveryRepeatString);

		// store the type of device discovery to use when doing a dynamic discovery
		//
		String discoveryString = appInfo.getProperty("options.dynamicdiscovery", DISCOVERY_TYPE);
		// The currently stored device-type string is the fallback. If m_discoveryType matches none
		// of the three types below, that string is written back unchanged, or "alldevices" if
		// nothing was stored.
		if (discoveryString == null)
			discoveryString = DISCOVER_ALL_DEVICES_STRING;

		if (m_discoveryType.equals(DiscoveryType.DISCOVER_CORE_DEVICES_ONLY))
			discoveryString = DISCOVER_CORE_DEVICES_ONLY_STRING;
		else if (m_discoveryType.equals(DiscoveryType.DISCOVER_IP_DEVICES_ONLY))
			discoveryString = DISCOVER_IP_DEVICES_ONLY_STRING;
		else if (m_discoveryType.equals(DiscoveryType.DISCOVER_ALL_DEVICES))
			discoveryString = DISCOVER_ALL_DEVICES_STRING;

		appInfo.setProperty("options.dynamicdiscovery", DISCOVERY_TYPE, discoveryString);

		// tell everybody about the new dynamic discovery options
		//
		CFComponentFactory cf = CFComponentFactory.getComponentFactory();
		// Notification happens only after all properties are written. The mux is built with no
		// command queue or finish client and is used just once here to hand this handler to every
		// registered sink.
		OptionsDynamicDiscoveryMux mux = new OptionsDynamicDiscoveryMux(cf, null, null);
		mux.optionsChanged(this);
		return;

	}

	/**
	 * Converts a time such as "14:05" to "2:05pm". Input that is not exactly two digits, a colon
	 * and two digits after trimming is returned as given, untrimmed; for example, "9:30" comes
	 * back unchanged.
	 */
	public static String convert24HourTimeToAmPm(String time24)
	{
		String trimmed24HourTime = time24.trim();
		String retString = time24;

		boolean validated = false;

		if ((trimmed24HourTime.length() == 5) &&
			(trimmed24HourTime.charAt(2) == ':') &&
			(Character.isDigit(trimmed24HourTime.charAt(0))) &&
			(Character.isDigit(trimmed24HourTime.charAt(1))) &&
			(Character.isDigit(trimmed24HourTime.charAt(3))) &&
	        (Character.isDigit(trimmed24HourTime.charAt(4))))
	    {
			validated = true;
	    }

		if (validated)
		{
			String hourString = trimmed24HourTime.substring(0, 2);
			String minuteString = trimmed24HourTime.substring(3, 5);
			int amPmHourValue = 0;

			int hourValue = Integer.parseInt(hourString);

			boolean isAm = false;
			boolean isPm = false;

			// Hours 0 to 11 are am, with 0 shown as 12: "00:15" gives "12:15am" and "09:00" gives
			// "9:00am".
			if (hourValue < 12)
			{
				isAm = true;
				amPmHourValue = (hourValue != 0) ? hourValue : 12;
			}
			else
			{
				isPm = true;
				// From 12 upward, 12 is subtracted and a result of 0 is shown as 12: "12:00" gives
				// "12:00pm" and "23:45" gives "11:45pm".
				amPmHourValue = hourValue - 12;

				amPmHourValue = (amPmHourValue != 0) ? amPmHourValue : 12;
			}

			// The hour loses its leading zero through String.valueOf while the minutes keep both
			// digits, so "07:05" becomes "7:05am".
			retString = String.valueOf(amPmHourValue) + ":" + minuteString;

			if (isAm)
				retString = retString + "am";
			else
				retString = retString + "pm";
		}

		return retString;
	}
}
