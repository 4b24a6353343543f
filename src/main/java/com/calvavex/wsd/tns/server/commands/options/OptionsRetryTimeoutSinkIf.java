package com.calvavex.wsd.tns.server.commands.options;

/**
 *  This interface is implemented by all classes which need
 *  to know if server-wide retry/timeout values have changed.
 */
public interface OptionsRetryTimeoutSinkIf
{
	/**
	 * OptionsRetryTimeoutMux passes this sink name to CFSinkMultiplexer.
	 */
	public static final String OPTIONS_RETRY_TIMEOUT_SINK = "OptionsRetryTimeoutSink";
	/**
	 * update() calls this with the handler whose public fields hold the new values.
	 */
	public void retryTimeoutOptionsChanged(OptionsRetryTimeoutHandler optionsInfo);
}
