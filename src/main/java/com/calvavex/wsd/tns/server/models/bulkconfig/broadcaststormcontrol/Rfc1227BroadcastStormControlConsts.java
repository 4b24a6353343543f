/*
 * Names of the alarm-table objects, the values the broadcast storm control requests write to them,
 * and the first index tried for new rows.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.broadcaststormcontrol;

public interface Rfc1227BroadcastStormControlConsts
{
    // For addAttribute().
    public static final String ALARM_SAMPLE_TYPE_VALUE = "2";
    public static final String ALARM_STARTUP_ALARM_VALUE = "1";
    /**
     * Also parsed as an integer to scale the thresholds from the template's rate limit.
     */
    public static final String ALARM_INTERVAL_VALUE = "30";
    /**
     * A new row is set up with the create value and switched to this value once its parameters are
     * in place; the remove value deletes a row.
     */
    public static final String ALARM_STATUS_VALUE_VALID = "valid";
    public static final String ALARM_STATUS_VALUE_CREATE = "createRequest";
    public static final String ALARM_STATUS_VALUE_REMOVE = "invalid";

    // SNMP objects.
    public static final String ALARM_VARIABLE = "alarmVariable";
    public static final String ALARM_INTERVAL = "alarmInterval";
    public static final String ALARM_SAMPLE_TYPE = "alarmSampleType";
    public static final String ALARM_STARTUP_ALARM = "alarmStartupAlarm";
    public static final String ALARM_RISING_THRESHOLD = "alarmRisingThreshold";
    public static final String ALARM_FALLING_THRESHOLD = "alarmFallingThreshold";
    public static final String ALARM_RISING_EVENT_INDEX = "alarmRisingEventIndex";
    public static final String ALARM_FALLING_EVENT_INDEX = "alarmFallingEventIndex";
    public static final String ALARM_OWNER = "alarmOwner";
    public static final String ALARM_STATUS = "alarmStatus";

    // To be safe, we will use high indices for the models.
    public static final int INDEX_START = 1000;
}
