package com.calvavex.wsd.tns.server.nodemodel.bulkconfig;

/** An error which has occurred while attempting to configure a feature on the agent. This object 
 * contains the following information: the type of error encountered (based on the FeatureConfigurationErrorType
 * class), which supplies a resource tag pointing to a human-readable message and the severity of the error,
 * and an array of objects which may be used as message arguments to that resource. */
public class FeatureConfigurationError {
	private FeatureConfigurationErrorType m_errorType;
	private Object[] m_resourceParams;
	
	/**
	 * The error type must be non-null, because every getter except getResourceParams dereferences
	 * it.
	 */
	public FeatureConfigurationError(FeatureConfigurationErrorType errorType, Object[] resourceParams) {
		m_errorType = errorType;
		// Stored as given and may be null, as DefaultConfigureFeatureElement passes null. Callers
		// of getResourceParams must handle that.
		m_resourceParams = resourceParams;
	}
	
	/** Returns the general error type of this message */
	public FeatureConfigurationErrorType getErrorType() {
		return m_errorType;
	}
	
	/** Returns the resource tag of the string representing the error message */
	public String getResourceTag() {
		return m_errorType.getResourceTag();
	}
	
	/** Returns the resource parameters related to the error type */
	public Object[] getResourceParams() {
		return m_resourceParams;
	}
	
	/** Returns the severity of the error. */
	public int getSeverity() {
		return m_errorType.getSeverity();
	}
	
	/** Returns true if this error represents a failure to apply a configuration parameter
	 * (severity 2 or higher), or false otherwise. */
	public boolean isFailure() {
		// Severity 2 is a failure but not fatal. Severity 3 or higher is both, so every fatal
		// error is also a failure.
		return m_errorType.getSeverity() >= 2;
	}
	
	/** Returns true if this error represents a fatal error (severity 3 or higher) and configuration
	 * cannot continue for associated elements. */
	public boolean isFatal() {
		return m_errorType.getSeverity() >= 3;
	}
}
