/*
 * Holds the historical-data logging settings of the "options.logging" section in the "bt" app info
 * store. It starts from field defaults: both logging flags on, both time limits 10 and disk
 * logging on. The constructor overwrites a default only when its key yields a usable value.
 * update() writes all five back, then tells EventDataAppender, MonitoredObjectDataCache and
 * RRDLogger to reload their options.
 */
package com.calvavex.wsd.tns.server.commands.options;

import com.calvavex.wsd.tns.server.device.objects.cache.EventDataAppender;
import com.calvavex.wsd.tns.server.device.objects.cache.MonitoredObjectDataCache;
import com.calvavex.wsd.tns.server.tools.logging.RRDLogger;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class OptionsLoggingHandler extends OptionsHandler
{
    public static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.options.OptionsLoggingHandler";

    public static final String LOG_DATA_PROPERTY = "logHistoricalData";
    public static final String LOG_DATA_WITH_EVENTS_PROPERTY = "logHistoricalDataWithEvents";
    public static final String LOG_DATA_TIME_PROPERTY = "logHistoricalDataTime";
    public static final String LOG_DATA_WITH_EVENTS_TIME_PROPERTY = "logHistoricalDataWithEventsTime";
    public static final String LOG_DATA_TO_DISK_PROPERTY = "logDataToDisk";
    
    public boolean m_logHistoricalData = true;
    public boolean m_logHistoricalDataWithEvents = true;
    public int m_logHistoricalDataTime = 10;
    public int m_logHistoricalDataWithEventsTime = 10;
    public boolean m_logDataToDisk = true;
        
    public OptionsLoggingHandler()
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo( "bt" );        
        
        String logData = appInfo.getProperty( "options.logging", LOG_DATA_PROPERTY );
        
        // A missing key keeps the default. Boolean.valueOf treats "true" in any letter case as
        // true and every other string, such as "yes", as false.
        if ( logData != null )
        {
            m_logHistoricalData = Boolean.valueOf( logData );
        }
                
        String logDataWithEvents = appInfo.getProperty( "options.logging", LOG_DATA_WITH_EVENTS_PROPERTY );
        
        if ( logDataWithEvents != null )
        {
            m_logHistoricalDataWithEvents = Boolean.valueOf( logDataWithEvents );
        }
        
        String logDataTime = appInfo.getProperty( "options.logging", LOG_DATA_TIME_PROPERTY );
        
        // Integer.parseInt throws NumberFormatException for a null or non-numeric string, so a
        // missing or bad value keeps 10 and logs a warning. Example: "30" gives 30, while "abc"
        // keeps 10.
        try
        {
            m_logHistoricalDataTime = Integer.parseInt( logDataTime );
        }
        catch( NumberFormatException ne )
        {
            getLogger().log( Level.WARN, "Failed to parse historical data time limit" );
        }
        
        String logDataWithEventsTime = appInfo.getProperty( "options.logging", LOG_DATA_WITH_EVENTS_TIME_PROPERTY );
        
        try
        {
            m_logHistoricalDataWithEventsTime = Integer.parseInt( logDataWithEventsTime );
        }
        catch( NumberFormatException ne )
        {
            getLogger().log( Level.WARN, "Failed to parse historical data events time limit" );
        }
        
        String logToDisk = appInfo.getProperty( "options.logging", LOG_DATA_TO_DISK_PROPERTY );
        
        if ( logToDisk != null )
        {
            m_logDataToDisk = Boolean.valueOf( logToDisk );
        }
    }

    /**
     * Looks the logger up by runtime class on each call, so a subclass logs under its own name.
     */
    private Logger getLogger()
    {
        return Logger.getLogger( this.getClass() );
    }

    public void update()
    {
        // write the settings to the application info
        SIAppInfo appInfo = SIAppInfo.getAppInfo( "bt" ); 
        
        // All five values are written before any of the three components is told, so the store
        // already holds them when those calls run.
        appInfo.setProperty( "options.logging", LOG_DATA_PROPERTY, Boolean.toString( m_logHistoricalData ) );
        appInfo.setProperty( "options.logging", LOG_DATA_WITH_EVENTS_PROPERTY, Boolean.toString( m_logHistoricalDataWithEvents ) );
        appInfo.setProperty( "options.logging", LOG_DATA_TO_DISK_PROPERTY, Boolean.toString( m_logDataToDisk ) );
        appInfo.setProperty( "options.logging", LOG_DATA_TIME_PROPERTY, Integer.toString( m_logHistoricalDataTime ) );
        appInfo.setProperty( "options.logging", LOG_DATA_WITH_EVENTS_TIME_PROPERTY, Integer.toString( m_logHistoricalDataWithEventsTime ) );
        
        // notify relevant components about the change
        EventDataAppender.getInstance().updateOptions();
        MonitoredObjectDataCache.getInstance().updateCacheOptions();
        RRDLogger.getInstance().updateLoggingState();
    }
}
