package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

/**
 * Encapsulates the AUNetworkDevice's auto retry function.
 */
public class AUCommandAutoRetry extends AUCommand {

	/**
	 * A default retry pause time in milliseconds.
	 */
	private long m_retryPauseTime = 10 * 1000;

	/**
	 * Constructs the retry command which provides a pause
	 * prior to the auto retry.
	 * 
	 * @param device the AUNetworkDevice who's auto retry is initiated
	 */
	public AUCommandAutoRetry (AUNetworkDevice device) {
		super();
		
		m_device = device;
		
	}
	
	/**
	 * Executes the AUNetworkDevice retry behavior after
	 * a predefined pause.
	 */
	public void execute() {

		m_logCMD.info( "AUCommandAutoRetry" );

		// provides a bit of time/separation between initial
		// failed command and retry, unless the maximum
		// retry count has been reached
		
		if (m_device.isRetryInProgress() < m_device.getMaxRetryCount()) {

			// The 10 second pause happens only while retries remain. At the maximum, the device is
			// asked straight away. An interrupt just ends the pause early.
			try {
				Thread.sleep(m_retryPauseTime);
			} catch (Exception ex) {
				//skip
			}
		}
		
		// Called whether or not the pause happened. Its result is not used here.
		m_device.isRetryAllowed();
	}

}
