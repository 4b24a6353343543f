/*
 * Decodes a stack acceleration octet string into a fixed set of integer and string fields, all
 * within the constructor. init creates one ADInteger or ADString holder per field ID and
 * initDecodeStatus marks each ID as not decoded. decode then walks the buffer reading a field ID
 * and hands it to decodeField, which reads the value into the matching holder and records the
 * read's result in m_decodeStatus, or skips the value for unknown IDs. The getters return a
 * decoded value only when its status is true, otherwise a sentinel: ACCEL_ERROR for most integers,
 * 0 for getNumUnits and null for strings.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.stack;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADInteger;
import com.calvavex.wsd.tns.server.models.util.accdec.ADStatusTable;
import com.calvavex.wsd.tns.server.models.util.accdec.ADString;
import com.calvavex.wsd.tns.server.models.util.accdec.ADUtils;

/**
 *
 * Provides a stack AccelDecoder so applications can extract stack
 * instrumentation values from an acceleration octet string.
 *
 */

public class StackAccelDecoder
{
    /**
     * ACCEL_ERROR is the not-decoded result of systemChangeTime, unitType, unitRBSState and
     * getSwitchState, so a field decoded as -1 cannot be told apart from an absent one; ACCEL_OK,
     * 0, is the not-decoded result of getNumUnits.
     */
    public static final  int    ACCEL_OK    = 0;
    public static final  int    ACCEL_ERROR = -1;

    /**
     * Maps each field ID to whether its value was read successfully; written by initDecodeStatus
     * and decodeField, read by every getter.
     */
    protected ADStatusTable  m_decodeStatus = new ADStatusTable();

    /* Unique ID for each acceleration field */

    public static final int SYSTEM_CHANGE_TIME  = 1;
    /**
     * Each ID serves three roles: it is passed to its holder's constructor in init, used as a case
     * label in decodeField and used as the key in m_decodeStatus, so adding a field needs all
     * three plus a getter.
     */
    public static final int UNIT_TYPE           = 2;
    public static final int UNIT_NAME           = 3;
    public static final int UNIT_CAPS           = 4;
    public static final int UNIT_ADDR           = 5;
    public static final int UNIT_RBS_STATE      = 6;
    public static final int SWITCH_STATE        = 13;
    public static final int NUM_UNITS           = 70;

    /* Boolean true/false */

    private static final int FALSE = 0;
    private static final int TRUE  = 1;

    /* Return values */

    private ADInteger m_sysChangeTime; 
    /**
     * One holder per field; each is created in init and filled by its read call in decodeField,
     * and its value is returned only when the matching status is true.
     */
    private ADInteger m_numUnits; 
    private ADInteger m_unitType;
    private ADInteger m_unitRBSState; 
    private ADString  m_unitName;
    private ADString  m_unitCaps;
    private ADString  m_unitAddr;
    private ADInteger m_switchState;

    /****************************************************************
     *
     * Constructor: initialises class variables by decoding the
     *              supplied octet string.
     *
     ****************************************************************/

    public StackAccelDecoder(String octetString)
    {
        /* Initialise all of the member variables */

        init();

        // Statuses are cleared before decoding and must stay in this order: decode sets a status
        // for each field it reads, and clearing afterwards would make every getter report its
        // field as absent.
        initDecodeStatus();

        // decode is private and called only here, so each instance decodes one string for its
        // lifetime and a new string needs a new decoder.
        decode(octetString);
    }

    /****************************************************************
     *
     * init() - create storage for all of the possible attributes
     *
     ****************************************************************/

    protected void init()
    {
        m_sysChangeTime = new ADInteger (SYSTEM_CHANGE_TIME);
        m_numUnits      = new ADInteger (NUM_UNITS);

        m_unitType      = new ADInteger (UNIT_TYPE);
        m_unitRBSState  = new ADInteger (UNIT_RBS_STATE);

        m_unitName      = new ADString (UNIT_NAME);
        m_unitCaps      = new ADString (UNIT_CAPS);
        m_unitAddr      = new ADString (UNIT_ADDR);

        m_switchState = new ADInteger (SWITCH_STATE);
    }

    /****************************************************************
     *
     * initDecodeStatus() - intialise the status object
     *
     ****************************************************************/

    protected void initDecodeStatus()
    {
        // Every field handled in decodeField starts as false, so a field missing from the string
        // leaves its getter returning the sentinel.
        m_decodeStatus.setStatus(SYSTEM_CHANGE_TIME, false);
        m_decodeStatus.setStatus(UNIT_TYPE, false);
        m_decodeStatus.setStatus(UNIT_RBS_STATE, false);
        m_decodeStatus.setStatus(NUM_UNITS, false);

        m_decodeStatus.setStatus(UNIT_NAME, false);
        m_decodeStatus.setStatus(UNIT_CAPS, false);
        m_decodeStatus.setStatus(UNIT_ADDR, false);

        m_decodeStatus.setStatus(SWITCH_STATE, false);
    }

    /****************************************************************
     *
     * decode() - decode an octet string field by field into the
     *            member variables.
     *
     ****************************************************************/

    private void decode(String octetString)
    {
        // Each pass reads a field ID and then lets decodeField take that field's value from the
        // same buffer, so the next pass starts at the next ID; if the buffer is already at its
        // end, no field is decoded and all statuses stay false.
        ADBuffer buffer = new ADBuffer(octetString);

        /* If there is data in the buffer. */

        while (!buffer.endOfBuffer())
        {
            /* Extract the remaining info from the buffer */

            int nameVal = ADUtils.getUInteger15(buffer);

            /* Decode the individual value */

            decodeField(buffer, nameVal);

        } /* end of while there is data to process in octet string */
    }

    /****************************************************************
     *
     * Decode a single field from the buffer; unknown fields are
     * skipped.
     *
     ****************************************************************/

    protected void decodeField(ADBuffer buffer, int nameVal)
    {
        boolean status;

        // If an ID appears more than once in the string, each occurrence is read again and the
        // status is set by the later one.
        switch (nameVal)
        {
        case SYSTEM_CHANGE_TIME :
            status = m_sysChangeTime.read(buffer, false);
            // A failed read stores false, so the getter returns its sentinel for that field even
            // if an earlier occurrence of the same ID had succeeded.
            m_decodeStatus.setStatus(nameVal, status);
            break;

        case UNIT_TYPE : 
            status = m_unitType.read(buffer, false);
            m_decodeStatus.setStatus(nameVal, status);
            break;

        case UNIT_RBS_STATE    : 
            status = m_unitRBSState.read(buffer, false);
            m_decodeStatus.setStatus(nameVal, status);
            break;

        case NUM_UNITS         : 
            status = m_numUnits.read(buffer, false);
            m_decodeStatus.setStatus(nameVal, status);
            break;

        case UNIT_NAME         : 
            status = m_unitName.read(buffer, false);
            m_decodeStatus.setStatus(nameVal, status);
            break;

        case UNIT_CAPS         : 
            status = m_unitCaps.read(buffer, false);
            m_decodeStatus.setStatus(nameVal, status);
            break;

        case UNIT_ADDR         : 
            status = m_unitAddr.read(buffer, false);
            m_decodeStatus.setStatus(nameVal, status);
            break;

        case SWITCH_STATE        : 
            status = m_switchState.read(buffer, false);
            m_decodeStatus.setStatus(nameVal, status);
            break;

        default         :
            // Unknown IDs get no status entry; their value is skipped so the loop in decode stays
            // aligned on the following ID.
            ADUtils.skip(buffer, false);
        }
    }

    /****************************************************************
     *
     * systemChangeTime - ACCEL_ERROR if not decoded
     *
     ****************************************************************/
    public int systemChangeTime()
    {
        int changeTime = ACCEL_ERROR;

        if (m_decodeStatus.getStatus(SYSTEM_CHANGE_TIME))
        {
            changeTime = (int) m_sysChangeTime.getIntVal();
        }

        return (changeTime);
    }

    /****************************************************************
     *
     * unitType() - ACCEL_ERROR if not decoded
     *
     *
     ****************************************************************/
    public int unitType()
    {
        int unitType = ACCEL_ERROR;

        if (m_decodeStatus.getStatus(UNIT_TYPE))
        {
            unitType = (int) m_unitType.getIntVal();
        }

        return (unitType);
    }

    /****************************************************************
     *
     * unitRbsState() - ACCEL_ERROR if not decoded
     *
     *
     ****************************************************************/

    public int unitRBSState()
    {
        int state = ACCEL_ERROR;

        if (m_decodeStatus.getStatus(UNIT_RBS_STATE))
        {
            state = (int) m_unitRBSState.getIntVal();
        }

        return (state);
    }

    /****************************************************************
     *
     * numUnits - 0 if not decoded
     *
     *
     ****************************************************************/

    public int getNumUnits()
    {
        // Starts at ACCEL_OK rather than ACCEL_ERROR, so a missing count and a decoded count of
        // zero both return 0.
        int numUnits = ACCEL_OK;

        if (m_decodeStatus.getStatus(NUM_UNITS))
        {
            numUnits = (int) m_numUnits.getIntVal();
        }

        return (numUnits);
    }

    /****************************************************************
     *
     * unitName - null if not decoded
     *
     *
     ****************************************************************/

    public String getUnitName()
    {
        // Also returns null when the name was present but its read failed, since the status then
        // holds false.
        String unitName = null;

        if (m_decodeStatus.getStatus(UNIT_NAME))
        {
            unitName = m_unitName.getString();
        }

        return (unitName);
    }

    /****************************************************************
     *
     * unitIpAddress - null if not decoded
     *
     *
     ****************************************************************/

    public String getUnitIpAddress()
    {
        String unitIpAddress = null;

        if (m_decodeStatus.getStatus(UNIT_ADDR))
        {
            unitIpAddress = m_unitAddr.getString();
        }

        return (unitIpAddress);
    }

    /****************************************************************
     *
     * unitCapabilities - null if not decoded
     *
     *
     ****************************************************************/

    public String getUnitCapabilities()
    {
        String unitCaps = null;

        if (m_decodeStatus.getStatus(UNIT_CAPS))
        {
            unitCaps = m_unitCaps.getString();
        }

        return (unitCaps);
    }

    /****************************************************************
     *
     * getSwitchState - ACCEL_ERROR if not decoded
     *
     *
     ****************************************************************/

    public long getSwitchState()
    {
        // This getter returns long and assigns getIntVal's result without the int cast the other
        // integer getters use; the absent result is ACCEL_ERROR widened to -1L.
        long switchState = ACCEL_ERROR;

        if (m_decodeStatus.getStatus(SWITCH_STATE))
        {
            switchState = m_switchState.getIntVal();
        }

        return (switchState);
    }

} /* end of StackAccelDecoder class */
