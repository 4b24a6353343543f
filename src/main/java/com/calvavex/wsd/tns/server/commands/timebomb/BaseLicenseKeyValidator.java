/*
 * Puts a date-window check in front of the inherited license key validation. TimeBombUtils decodes
 * the date embedded in the key using the configured encoding bitmask. Only a date inside the
 * inclusive start-to-end range reaches the superclass check, and its result is returned unchanged.
 * Keys outside the window, and keys whose date cannot be decoded, get the fixed code 3 and never
 * reach the superclass.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_DefaultLicenseKeyValidator;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_VersionInterface;

import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class BaseLicenseKeyValidator extends BaseApi_DefaultLicenseKeyValidator {
    
    private static Logger s_logger = Logger.getLogger(BaseLicenseKeyValidator.class.getName());
    
    private long m_licenseKeyEncodingBitmask;
    private Date m_licenseKeyStartDate;
    private Date m_licenseKeyEndDate;
    
    /**
     * The reuse version goes straight to the superclass; the bitmask and both dates are kept for
     * the date check. Both dates must be non-null, because before and after are called with them.
     */
    public BaseLicenseKeyValidator( long                            licenseKeyEncodingBitmask
                                  , String                          reUseLicenseKeyFromVersion
                                  , Date                            licenseKeyStartDate
                                  , Date                            licenseKeyEndDate
                                  ) {
        super(reUseLicenseKeyFromVersion);
        m_licenseKeyEncodingBitmask = licenseKeyEncodingBitmask;
        m_licenseKeyStartDate = licenseKeyStartDate;
        m_licenseKeyEndDate = licenseKeyEndDate;
    }
    
    public int                isValidLicenseKey( long  licenseKey
                                               , Date  encodedDate
                                               , BaseApi_VersionInterface current
                                               , BaseApi_VersionInterface encodedCurrent
                                               , BaseApi_VersionInterface lastRegistered
                                               , BaseApi_VersionInterface encodedLastRegistered) {
        // Stays 3 when the date is out of range or cannot be decoded; only a passing date replaces
        // it with the superclass result.
        int retVal = 3;
        try {
            boolean bIsValid = false;
            Date licenseDate = TimeBombUtils.getDateFromId(licenseKey, m_licenseKeyEncodingBitmask).getTime();
            // Both bounds are inclusive, so a key dated exactly at the start or end instant
            // passes.
            bIsValid = !licenseDate.before(m_licenseKeyStartDate) &&
                        !licenseDate.after(m_licenseKeyEndDate);
            if( bIsValid ) {
                retVal = super.isValidLicenseKey(licenseKey, encodedDate, current, encodedCurrent, lastRegistered, encodedLastRegistered);
            }
        }
        catch(DateFormatException dfe) {
            // The failure is only logged; the method still returns the default code instead of
            // throwing.
            s_logger.log(Level.ERROR, "Could not extract the date from the license key", dfe);
        }
        return retVal;
    }
    
}
