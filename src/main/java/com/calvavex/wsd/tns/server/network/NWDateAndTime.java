package com.calvavex.wsd.tns.server.network;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
*  The NWDateAndTime class manages the DateAndTime object
*/
public class NWDateAndTime extends NWOctetString
	{
	// Members

	private int m_year = 0;
    private int m_month =0;
	private int m_day = 0;
	private int m_hours = 0;
	private int m_minutes = 0;
	private int m_seconds = 0;
	private int m_deciSeconds = 0;
	private char m_directionFromUTC =  '+';
	private int m_utcHours = 0;
	private int m_utcMinutes =0;

	
	// Constructors 
	
	public NWDateAndTime()
	{
		// No dashes, so the hex string has exactly two characters per octet and the fixed
		// substring offsets below line up.
		super.setUseDashes(false);
	}
	// Methods


	public boolean setValue(String value)
		{
		super.setValue(value);
		buildDateAndTime();
		return true;
		}

    public String toFormattedString()
		{
		String dateAndTime = "";
		// Fields are printed as unpadded decimals, for example month 3 prints as "3", not "03".
		dateAndTime =  String.valueOf(m_year) + "-" +  String.valueOf(m_month) + "-" + String.valueOf(m_day) +","+
						String.valueOf(m_hours) + ":" + String.valueOf(m_minutes) + ":" + String.valueOf(m_seconds) + "." + String.valueOf(m_deciSeconds) +","+
						 m_directionFromUTC + String.valueOf(m_utcHours) + ":" +String.valueOf(m_utcMinutes);
		return dateAndTime;
		}

    private void buildDateAndTime()
		{
		byte[] rawOctets = m_value.getValue();
        // Two hex digits per octet: the 8-octet form gives 16 characters and the 11-octet form
        // gives 22. Shorter values leave every field at its previous value.
        String oString = super.toString();

		// the format of this is 2 octet year, 1 octet month, 1 octet day etc.
		if (oString.length() >= 16)
			{
			// year field
			String hexYear = oString.substring(0, 4);
			// The year spans two octets read big-endian, for example hex "0102" gives 258.
			m_year = Integer.parseInt(hexYear, 16);

			// Month field
			String hexMonth = oString.substring(4, 6);
			m_month = Integer.parseInt(hexMonth, 16);

			// Day field
			String hexDay = oString.substring(6, 8);
			m_day = Integer.parseInt(hexDay, 16);

			// Hours field
			String hexHours = oString.substring(8, 10);
			m_hours = Integer.parseInt(hexHours, 16);

            // Minutes Field
            String hexMinutes = oString.substring(10,12);
            m_minutes = Integer.parseInt(hexMinutes,16);

            // Seconds Field
            String hexSecs = oString.substring(12,14);
            m_seconds = Integer.parseInt(hexSecs,16);

            // Decisecond Field
            String hexDeciSecs = oString.substring(14,16);
            m_deciSeconds = Integer.parseInt(hexDeciSecs,16);

            // The UTC offset fields are only present in the 11 octet form
            if (rawOctets.length > 10 && oString.length() >= 22)
                {
                // Direction From UTC
                byte[] directionByte = {rawOctets[8]};
                // Octet 8 is taken as a character rather than a number, using the platform default
                // charset. The UTC hours and minutes are octets 9 and 10, at hex positions 18 to
                // 22.
                String directionFromUTC= new String(directionByte);
                m_directionFromUTC = directionFromUTC.charAt(0);

                // Hours from UTC
                String hexHoursFromUTC = oString.substring(18,20);
                m_utcHours = Integer.parseInt(hexHoursFromUTC,16);

                // Minutes from UTC
                String hexMinsFromUTC = oString.substring(20,22);
                m_utcMinutes = Integer.parseInt(hexMinsFromUTC,16);
                }

			}
		}

    /**
     * The UTC offset fields are not applied to this calendar. Without an offset in the value, the
     * direction stays '+' with zero hours and minutes.
     */
    public GregorianCalendar getGregorianCalendarDate()
        {
        // Note: we are subtracting 1 here from months as the Gregorian Calendar
        //       goes from 0 to 11
        GregorianCalendar date = new GregorianCalendar(m_year,(m_month -1),m_day,m_hours,m_minutes,m_seconds);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));

        return date;
        }


	public char getDirectionFromUTC()
		{
		return m_directionFromUTC;
		}

	public int getHoursFromUTC()
		{
		return m_utcHours;
		}

    public int getMinutesFromUTC()
        {
        return m_utcMinutes;
        }
	}
