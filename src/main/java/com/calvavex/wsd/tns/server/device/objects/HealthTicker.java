package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.SDConstantsIfc;
import com.calvavex.wsd.tns.middleware.health.HealthStatesIfc;
import com.calvavex.wsd.tns.middleware.health.HealthTolerance;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.util.scheduler.SHSchedulerInterface;

/**
 * Class to send monitored health changes at regular intervals
 * 
 *  
 *  
 */
public class HealthTicker implements HealthStatesIfc, SDConstantsIfc
{
	/**
	 * In milliseconds, read live by HealthTickerAction. -1 means nothing is scheduled.
	 */
	int m_tickInterval;
	private boolean	m_isTicking;

	private static final String HEALTH_TICKER = "Health Ticker";
	private static final String HEALTH_TICKER_QUEUE = "Health Ticker Queue";
	/**
	 * Example: a 30 s default rate gives 30 * 1000 * 0.5 = 15000 ms. Anything below 2000 ms is
	 * raised to 2000.
	 */
	private static final double REFRESH_FRACTION = 0.5;
	private static final int REFRESH_INTERVAL_MIN = 2000;

	// Schedule and action objects
	private HealthTickerAction m_action;
	private SHSchedulerInterface m_sch;

	// Maintain the monitored object for refresh rate changed
	private MonitoredItemIfc m_mi;


	/**
	 * Constructor.
	 */
	public HealthTicker(MonitoredItemIfc mi)
	{
		m_isTicking = false;
		m_tickInterval = -1;

		m_mi = mi;
	}


	/**
	 * This method is called to start health change notifications at regular intervals
	 */
	public synchronized void startTicking()
	{
		// Forcing schedules even when not ticking. m_tickInterval is then -1, so it always differs
		// from the new interval.
		refreshRateChanged(true);
	}


	/**
	 * This method is called to stop health ticker notifications
	 */
	public synchronized void stopTicking()
	{
		// Check if already ticking
		if( m_isTicking)
		{
			// remove schedule
			m_sch.unscheduleCallback( m_action);

			// Set state
			m_isTicking = false;
			// Resetting to -1 ensures the next forced refresh always reschedules.
			m_tickInterval = -1;
		}
	}

	/*
	 * The refresh rate for the object has been changed
	 */
	public synchronized void refreshRateChanged()
	{
		refreshRateChanged(false);
	}

	/*
	 * The refresh rate for the object has been changed
	 * (a force boolean of true means start the ticking)
	 */
	public synchronized void refreshRateChanged(boolean force)
	{
		// if we are not ticking and not forced, just return
		if (!m_isTicking && !force)
			return;

		// Calculate the decreased refresh rate for the health ticker (half the normal monitor rate)
		// and make sure it is at least REFRESH_INTERVAL_MIN (2 seconds)

		// Get the interval for this object and decrease it by REFRESH_FRACTION
		int newInterval = (int)(((double)MODefaultRates.getDefaultMonitorRefreshRate(m_mi) * 1000) * REFRESH_FRACTION);
		// check to see that it's not less than the minimum interval
		if (newInterval < REFRESH_INTERVAL_MIN)
			newInterval = REFRESH_INTERVAL_MIN;

		// If the current tick interval is different from the determined new one (exact match)...
		if( m_tickInterval != newInterval)
		{
			// If we are already ticking...
			if(m_isTicking)
				// Stop the ticking first
				stopTicking();

			// Set refresh rate
			m_tickInterval = newInterval;

			// Get scheduler
			m_sch = SDToolkit.getScheduler( HEALTH_TICKER);

			// Allocate action object if new
			if( m_action == null)
			{
				// Created once and reused across reschedules, so only one action is ever
				// registered with the scheduler.
				m_action = new HealthTickerAction(m_mi, 0);
			}

			//
			// Schedule new ticker
			//
			m_sch.scheduleCallback( m_action, m_tickInterval, true);

			// Set state
			m_isTicking = true;
		}
	}

	/**
	 * Command that polls the monitored item's health on each tick
	 */
	public class HealthTickerAction extends CMCommand
	{
		private MonitoredItemIfc m_mi;

		private int m_lastHealthState;

		public HealthTickerAction(MonitoredItemIfc mi, int lastHealthState)
		{
			m_mi = mi;
			m_lastHealthState = lastHealthState;
		}

		public void runCommand()
		{
			// Tolerance is in whole seconds with truncation, e.g. 15000 ms gives 15 and 2500 ms
			// gives 2.
			m_mi.getHealth(new HealthTolerance(m_tickInterval / 1000) );
		}
	}

}
