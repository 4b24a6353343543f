package com.calvavex.wsd.tns.util.time;

/**
 * A simple timer measuring the time elapsed since the last start,
 * either up to now while running or up to the last stop.
 *
 */
public class StopWatch 
{

    //MEMBER FIELDS
    private long m_startTime = 0;
    private long m_stopTime = 0;
    private boolean m_bRunning = false;

	/**
	 * Constructor
	 */
    public StopWatch()
    {
        // By default the watch is created stopped, with both times 0.
        this( false );
    }
    public StopWatch( boolean startNow ) 
    {
        if( startNow )
        {
            start();
        }
    }

    //CLASS METHODS
    /**
     * Start the thing talking
     */
    public void start()
    {
        m_bRunning = true;
        // Restarting resets the start time, so time does not add up across stop/start pairs.
        m_startTime = System.currentTimeMillis();
    }

    /**
     * Stop the thing
     */
    public void stop()
    {
        m_bRunning = false;
        m_stopTime = System.currentTimeMillis();
    }

    /**
     * Get the time that has elapsed using this stop watch
     */
    public long getTime()
    {
        if( m_bRunning )
        {
            // While running, time is measured up to now.
            return System.currentTimeMillis() - m_startTime;
        }
        else
        {
            // When stopped, time runs from the last start to the last stop; 0 if neither has
            // happened.
            return m_stopTime - m_startTime;
        }
    }

    /**
     * Get a formatted string for this object
     */
    public String toString()
    {
        String str = "StopWatch: ";
        if( m_bRunning )
        {
            str += "(running)";
        }
        else
        {
            str += "(stopped at " + m_stopTime + ")";
        }
        str += " - time = " + getTime();

        return str;
    }
}
