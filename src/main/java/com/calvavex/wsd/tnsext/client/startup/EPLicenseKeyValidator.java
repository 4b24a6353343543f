/*
 * Checks license keys by XOR-decoding a date from the key and passing on to the base validator's
 * checks only those keys whose date lies inside a fixed V2 window. Any other key, or any failure
 * while decoding, yields the default result code. The window bounds are parsed once in a static
 * block with the same ddMMyyHHmmss pattern and default time zone that getDateFromId uses, so both
 * sides of the comparison are read the same way.
 */
package com.calvavex.wsd.tnsext.client.startup;

import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_DefaultLicenseKeyValidator;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_VersionInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EPLicenseKeyValidator extends BaseApi_DefaultLicenseKeyValidator
{
    private static final long V1_LICENSE_KEY_ENCODING_BITMASK = 7922577814949192645L;
    private static final long V2_LICENSE_KEY_ENCODING_BITMASK = -5587437780430312297L;

    private static final Date V1_LICENSE_KEY_START_DATE;
    private static final Date V1_LICENSE_KEY_END_DATE;
    static
    {
        Date startDate = null;
        Date endDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyHHmmss");
        sdf.setTimeZone(TimeZone.getDefault());
        try
        {
            startDate = sdf.parse("220707000000");
            endDate = sdf.parse("220707012319");
        }
        catch (ParseException e)
        {
        }
        V1_LICENSE_KEY_START_DATE = startDate;
        V1_LICENSE_KEY_END_DATE = endDate;
    }
    
    private static final Date V2_LICENSE_KEY_START_DATE;
    private static final Date V2_LICENSE_KEY_END_DATE;
    /**
     * A parse failure leaves a bound null, and a null bound makes the Date comparison in
     * isValidLicenseKey throw. That exception is caught there, so no key counts as V2.
     */
    static
    {
        Date startDate = null;
        Date endDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyHHmmss");
        sdf.setTimeZone(TimeZone.getDefault());
        try
        {
            startDate = sdf.parse("010102000000");
            endDate = sdf.parse("311202235959");
        }
        catch (ParseException e)
        {
        }
        V2_LICENSE_KEY_START_DATE = startDate;
        V2_LICENSE_KEY_END_DATE = endDate;
    }
    
    public EPLicenseKeyValidator(String reuseLicenseKeysFromVer)
    {
        super(reuseLicenseKeysFromVer);
    }
    
    public int isValidLicenseKey(long key, Date dateEncoded,
            BaseApi_VersionInterface curVer,
            BaseApi_VersionInterface verEncoded,
            BaseApi_VersionInterface lastVerRegistered,
            BaseApi_VersionInterface lastVerRegEncoded)
    {
        // Result code returned for keys outside the V2 window and whenever decoding throws; only a
        // V2 key gets the base class's verdict instead.
        int retVal = 3;

        try
        {
            // check to see if this is from the version 2 license key set...
            // the earliest date ever to have generated a V2 key is 20020101 00:00:00
            // the latest date to have generated a V2 key is 20021231 23:59:59 (HHmmss)
            // the key is generated in the value of "ddMMyy" (date) and the "HHmmss" (time) fields put together
            boolean isV2Key = false;
            Calendar licenseDateCalendar = getDateFromId(key, V2_LICENSE_KEY_ENCODING_BITMASK);
            Date licenseDate = licenseDateCalendar.getTime();
            // Both bounds are inclusive: a date equal to the start or the end still counts as V2.
            isV2Key = !licenseDate.before(V2_LICENSE_KEY_START_DATE) && !licenseDate.after(V2_LICENSE_KEY_END_DATE);
            if (isV2Key)
            {
                retVal = super.isValidLicenseKey(key, dateEncoded, curVer, verEncoded, lastVerRegistered, lastVerRegEncoded);
            }
            
        }
        catch (Exception e)
        {
            // absorb
        }
        return retVal;
    }
    
    /**
     * Undoes the key encoding: XOR with the mask, then an unsigned shift by 24 bits drops the low
     * bits, and the remaining number is read as decimal digits in ddMMyyHHmmss order.
     */
    private Calendar getDateFromId(long licenseKey, long licenseKeyEncodingBitmask) throws DateFormatException
    {
        long licenseDateInt = licenseKey ^ licenseKeyEncodingBitmask;
        licenseDateInt = licenseDateInt >>> 24;
        String licenseDateStr = String.valueOf(licenseDateInt);
        // Days below 10 lose their leading zero when the number becomes text, giving 11 digits;
        // the zero is put back so the 12-character pattern lines up field by field.
        if (licenseDateStr.length() == 11)
        {
            // the leading "0" is missing, so add it to make it 12 characters long
            licenseDateStr = "0" + licenseDateStr;
        }
        // SimpleDateFormat is lenient by default, so digit groups outside their normal range roll
        // over into a later date instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyHHmmss");
        sdf.setTimeZone(TimeZone.getDefault());
        Calendar regCal = Calendar.getInstance();
        try
        {
            Date regDate = sdf.parse(licenseDateStr);
            regCal.setTime(regDate);
        }
        catch (ParseException e)
        {
            // The decoded number becomes the message, and the caller catches this as a plain
            // Exception.
            throw new DateFormatException(String.valueOf(licenseDateInt));
        }
        
        return regCal;
    }
    
    private static class DateFormatException extends Exception
    {
        /**
         * Construct an exception with the specified reason.
         * 
         * @param reason reason for the exception
         */
        public DateFormatException(String reason)
        {
            super(reason);
        }
    }
}
