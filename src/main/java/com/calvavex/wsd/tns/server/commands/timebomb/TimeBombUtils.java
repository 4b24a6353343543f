package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.TimeZone;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/***************************************************
** Class:TimeBombUtils
***************************************************/
public class TimeBombUtils
{
	// Constants
	private static Logger     s_logger                      = Logger.getLogger   (TimeBombUtils.class.getName());
	private static final long DATE_ENCODING_BITMASK         = 7922577814949192645L;
	private static final String SIMPLE_CHAR_ENCRYPTION_KEY      = "UeGPhSIfXLRCYaKAkHNdDciFJgEMBlVQZWjbT";
	private static final String SIMPLE_CHAR_ENCRYPTION_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ.0123456789";

	// Static members
	private static ResourceHandler s_resBundle;

	// helps
	private TimeBombUtils()
	{
	} //timeBombUtils


	/**
	 * reverses the characters of the string except for the first two and the last two
	 */
	public static String encodeDecodeId(String originalString)
  	{
  		char [] chars = originalString.toCharArray();
  		char [] newChars = new char [chars.length];

  		for(int i=0;i<chars.length;i++)
  		{
  			if ((i<2) || (i>chars.length-3))
 			{
 				newChars[i] = chars[i];
 			}
 			else
	 		{
	  			newChars[i] = chars[chars.length-i-1];
  			}
  		}

  		return new String (newChars);
  	}//encodeDecodeId

	/**
	 * static method to make an id based on the given date, versions and bitmask
	 * @param encodingBitmask long
	 * @param date Calendar
	 * @param lastRegisteredVersion Version
	 * @param currentVersion Version
	 * @return id long
	 */
  	public static long makeId(long encodingBitmask, Calendar date, Version lastRegisteredVersion, Version currentVersion)
  	{
	    Date dateTime = date.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat ("ddMMyyHHmmss");
        formatter.setTimeZone( TimeZone.getDefault() );
        String strDateTime = formatter.format( dateTime );

		long value = Long.valueOf (strDateTime).longValue();
		value = value << 24;
		value |= (lastRegisteredVersion.getMajorVersionNumber()&0xfL)<<20;
		value |= (lastRegisteredVersion.getFirstMinorVersionNumber()&0xfL)<<16;
		value |= (lastRegisteredVersion.getSecondMinorVersionNumber()&0xfL)<<12;
		value |= (currentVersion.getMajorVersionNumber()&0xfL)<<8;
		value |= (currentVersion.getFirstMinorVersionNumber()&0xfL)<<4;
		value |= (currentVersion.getSecondMinorVersionNumber()&0xfL);

		long id = value ^ encodingBitmask;

		return id;
    } //makeId

	/**
	 * static method to make a key based on an id and the bitmask we have been given
	 * @param id long
	 * @param regBitmask long
	 * @return key long
	 */
  	public static long makeKey(long id, long regBitmask)
  	{
		long key = id ^ regBitmask;

		return key;
    } //makeKey

  	/**
	   * this method returns a Calendar object given an id and the encoding bitmask.
	   * it assumes that the date part of the id will be in the form "ddMMyyHHmmss"
 	 ** @param id long
 	 ** @param encodingBitmask long
 	 ** @return cal Calendar
 	 ** @throws DateFormatException
 	*/
   	public static Calendar getDateFromId (long id, long encodingBitmask)
   	throws DateFormatException
 	{
		// decrypt the id and extract the date portion.
		long lDate = (id ^ encodingBitmask) >>> 24;
		String sDate = String.valueOf(lDate);
		if (sDate.length() == 11)
			sDate = "0" + sDate;

		// instantiate a date format
		SimpleDateFormat formatter = new SimpleDateFormat ("ddMMyyHHmmss");
		formatter.setTimeZone( TimeZone.getDefault() );

		// parse the date and put it in a Calendar object
		Calendar regCal = Calendar.getInstance();
	  	try
		{
		 	Date date = formatter.parse(sDate);
			regCal.setTime(date);
		}
		catch (ParseException e)
		{
			throw new DateFormatException(lDate);
		}

		return regCal;
	}

	/**
	 * this method returns the current product version, given an id and the encoding bitmask.
	 * @param id long
	 * @param encodingBitmask long
	 * @return version Version
	 */
   	public static Version getCurrentVersionFromId (long id, long encodingBitmask)
   	{
		long value = id ^ encodingBitmask;
		StringBuffer versionBuf = new StringBuffer (4);
		versionBuf.append((value>>>8)&0xfL);
		versionBuf.append(".");
		versionBuf.append((value>>>4)&0xfL);
		versionBuf.append(value&0xfL);
		Version version = new Version (versionBuf.toString());

		return version;
 	}

	/**
	 * this method returns the version present when the product was last registered, given an id and the encoding bitmask.
	 * @param id long
	 * @param encodingBitmask long
	 * @return version Version
	 */
   	public static Version getLastRegisteredVersionFromId (long id, long encodingBitmask)
   	{
		long value = id ^ encodingBitmask;
		StringBuffer versionBuf = new StringBuffer (4);
		versionBuf.append((value>>>20)&0xfL);
		versionBuf.append(".");
		versionBuf.append((value>>>16)&0xfL);
		versionBuf.append((value>>>12)&0xfL);
		Version version = new Version (versionBuf.toString());

		return version;
 	}

	/**
	 * This method simply encrypts an upper-cased String using a One Character : one Character encryption scheme.
	 * @param decoded String
	 * @return String encrypted version of the decoded String
	*/
	public static String simpleASCIIEncrypt (String decoded)
	{
		decoded = decoded.toUpperCase();

		StringBuffer encoded = new StringBuffer ();
		for (int i = 0; i < decoded.length(); i++)
		{
			// find the index of the character
			int index = (SIMPLE_CHAR_ENCRYPTION_ALPHABET.indexOf (decoded.charAt (i)));

			// get the encrypted character for the index
			encoded.append (SIMPLE_CHAR_ENCRYPTION_KEY.charAt (index));

		}

		return encoded.toString();
	}

	/**
	 * This method simply decrypts a One Character : one Character encrypted scheme.
	 * @param encoded String encrypted version of the original String
	 * @return String the decrypted version of the encrypted String
	*/
	public static String simpleASCIIDecrypt (String encoded)
	{
		StringBuffer decoded = new StringBuffer ();
		for (int i = 0; i < encoded.length(); i++)
		{
			// find the index of the character
			int index = (SIMPLE_CHAR_ENCRYPTION_KEY.indexOf (encoded.charAt (i)));

			// get the decrypted character for the index
			decoded.append (SIMPLE_CHAR_ENCRYPTION_ALPHABET.charAt (index));
		}

		return decoded.toString();
	}

	public static long encodeDate (Calendar date)
	{
		Date dateTime = date.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat ("ddMMyyyyHHmmss");
		formatter.setTimeZone( TimeZone.getDefault() );
		String strDateTime = formatter.format( dateTime );
		long value = Long.valueOf (strDateTime).longValue();

		return value ^ 0x6df2a68c0d6fL;
	} // encodeDate

 	public static Calendar decodeDate (long lDate)
 	throws DateFormatException
 	{
		// decrypt the encoded date
		String sDate = String.valueOf (lDate ^ 0x6df2a68c0d6fL);
		if (sDate.length() == 13)
			sDate = "0" + sDate;

		// instantiate a date format
		SimpleDateFormat formatter = new SimpleDateFormat ("ddMMyyyyHHmmss");
		formatter.setTimeZone( TimeZone.getDefault() );

		// parse the date and put it in a Calendar object
		Calendar regCal = Calendar.getInstance();
	  	try
		{
		 	Date date = formatter.parse(sDate);
			regCal.setTime(date);
		}
		catch (ParseException e)
		{
			throw new DateFormatException (lDate);
		}

		return regCal;
	} // decodeDate

	/**
	 * Given a raw id and a 'pretty' prefix, return the formatted id
 	 ** @param id long
 	 ** @param prefix String
 	 ** @return ret String
 	*/
  	public static String formatId(long id, String prefix)
  	{
		return formatId (id, prefix, false);
	}

	/**
	 * @return ret String
 	*/
  	public static String formatId(long id, String prefix, boolean encrypt)
  	{
		StringBuffer hexId = new StringBuffer(Long.toHexString(id));
		for (;;)
		{
			// pad with leading zeros up to ID_LENGTH
			if (hexId.length() < ID_LENGTH)
				hexId.insert(0, "0");
			else
				break;
		}

		if (encrypt)
		{
			String encoded = encodeDecodeId (hexId.toString());
			hexId = new StringBuffer (encoded);
		}

		hexId.insert(0,  prefix);
		String sRetVal = hexId.toString().toUpperCase();

  		return sRetVal;
	}

	/**
	 * Given an id and a prefix, get the raw id
 	 ** @param id String
 	 ** @param prefix String
 	 ** @return ret long
 	 ** @throws IdFormatException if test fails for some reason
 	*/
  	public static long getRawId(String id, String prefix)
  	throws IdFormatException
  	{
		return getRawId (id, prefix, false);
	}

  	public static long getRawId(String formattedId, String prefix, boolean isIdEncrypted)
  	throws IdFormatException
  	{
  		String sId = formattedId;
  		try
		{
			// make sure there's a non null part for the id
			if (sId.length() <= prefix.length())
				throw new IdFormatException (sId);

			//Ensure we don't hit string exceptions
			sId = sId.substring (prefix.length());

			if (isIdEncrypted)
				sId = encodeDecodeId (sId);

			BigInteger tempId = new BigInteger (sId, 16);
			long rawId = tempId.longValue();

			return rawId;
	  	}
	  	catch (NumberFormatException e)
		{
			throw new IdFormatException (sId); 
		}
	}

	/**
	* Are we clocked?
	* @param date Calendar calendar we are using to determine clocked-ness
 	 ** @return ret boolean
 	*/
  	public static boolean isClocked (Calendar date)
  	{
  		int current = getCurrentDay (date);

		if (current < 1)
		{
			return true;
		}
		else
			return false;
	}

	/**
 	 ** @return days int number of the current day counted from startDate
 	*/
  	public static int getCurrentDay (Calendar startDate)
  	{
  		Calendar regCal = startDate;
		Calendar today = Calendar.getInstance();

		// date from info
		int installYear = regCal.get(Calendar.YEAR);
		int installDay = regCal.get(Calendar.DAY_OF_YEAR);

		// date from now
		int nowYear = today.get(Calendar.YEAR);
		int nowDay = today.get(Calendar.DAY_OF_YEAR);

		// difference
		int daysInInstallYear = regCal.getActualMaximum(Calendar.DAY_OF_YEAR);
		int yearDiff = nowYear - installYear;
		int days = nowDay + (yearDiff * daysInInstallYear) - installDay;

		days++;	//Day 1 is the first day of install.  And it counts.

		return days;
	}

	/**
	 * get a resource string with the given key
	 */
	public static String getResourceString(String key)
	{
		String s = null;
		if (s_resBundle == null)
		{
			try
			{
				s_resBundle = ResourceHandler.getResourceHandler(BUNDLE_NAME);
			}
			catch (MissingResourceException e)
			{
				if (s_logger.isEnabledFor(Level.ERROR))
				{
					s_logger.log(Level.ERROR, "Failed to get TimeBomb resource bundle - ", e);
					s = "ERROR";
				}
				return s;
			}
		}
		try
		{
			s = s_resBundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			if (s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR, "Failed to get string for resource named \"" + key + "\" in TimeBomb resource bundle - ", e);
				s = "ERROR";
			}
			else
				s = "";
		}
		return s;
	}

   /**
    * entry routine...test driver
    */
   public static void main (String[] args)
   {
   		String decoded = "4.0.1";
   		System.out.println ("Encode " + decoded + ":");
   		String encoded = simpleASCIIEncrypt (decoded);
   		System.out.println ("- " + encoded);
   		System.out.println ("Decoded: " + simpleASCIIDecrypt (encoded));
   		decoded = "3NM";
   		System.out.println ("Encode " + decoded + ":");
   		encoded = simpleASCIIEncrypt (decoded);
   		System.out.println ("- " + encoded);
   		System.out.println ("Decoded: " + simpleASCIIDecrypt (encoded));
	}

	// Constants
	private static final String BUNDLE_NAME          = "com.calvavex.wsd.tns.server.commands.timebomb.TimeBomb";
	private static final int ID_LENGTH	= 16;
}
