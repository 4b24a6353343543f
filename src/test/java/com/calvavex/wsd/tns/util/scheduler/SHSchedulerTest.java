package com.calvavex.wsd.tns.util.scheduler;

import org.junit.Test;

/**
 * The scheduler's polling loop as the component factory ends it at shutdown.
 */
public class SHSchedulerTest {

	@Test(timeout = 60000)
	public void shutdownEndsThePollingLoop() {
		SHScheduler scheduler = new SHScheduler();
		scheduler.shutdown();
		scheduler.run();
	}
}
