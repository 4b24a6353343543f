package com.calvavex.wsd.tnsext.server.configurator.processor.backuprestore;

import com.calvavex.wsd.tnsext.server.configurator.processor.RequestListener;

/**
 * Denotes a class which can listen for incoming events for a <code>BRRequest</code> object.
 * A BRRequest fires events off during various stages in its execution.
 * 
 *
 */
public interface BRListener extends RequestListener
{
	/**
	 * Fired when a particular feature is being started
	 * @param dev - the device being processed
	 * @param featureName - the name of the feature that is being started
	 */
	public void deviceFeatureStarted(BRDevice dev, String featureName);

	/**
	 * Fired when a particular feature processing has been completed
	 * @param dev - the device being processed
	 * @param featureName - the name of the feature that has completed
	 */
	public void deviceFeatureCompleted(BRDevice dev, String featureName);

	/**
	 * Fired when the processing of the device has been started
	 * @param dev - the device being processed
	 */
	public void deviceStarted(BRDevice dev);

	/**
	 * Fired when the object, feature and device have all been completed
	 * @param dev - the device being processed
	 */
	public void deviceCompleted(BRDevice dev);

	/**
	 * Fired when an object is being processed
	 * @param dev - the device being processed
	 * @param featureName - the name of the feature being processed
	 * @param objectName - the name of the object being processed
	 */
	public void objectStarted(BRDevice dev, String featureName, String objectName);

	/**
	 * Fired when an object's processing has made some progress.
	 * @param dev - the device being processed
	 * @param featureName - the name of the feature associated with this object
	 * @param objectName - the name of the object being processed
	 * @param statusText - the status text that is describing the most recent change
	 * @param percentageComplete - the current percentage complete for this object
	 */
	public void objectProgress(BRDevice dev, String featureName, String objectName, String statusText, int percentageComplete);

	/**
	 * Fired when an object's processing has been complete
	 * @param dev - the device being processed
	 * @param featureName - the name of the feature associated with this object
	 * @param objectName - the name of the object being processed
	 */
	public void objectCompleted(BRDevice dev, String featureName, String objectName);

	/**
	 * Fired when an error is found during the processing of an object
	 * @param dev - the device being processed
	 * @param err - the error that was encountered
	 */
	public void deviceError(BRDevice dev, BRError err);

	/**
	 * Fired when a warning occurs during the processing of an object
	 * @param dev - the device being processed
	 * @param warning - the warning
	 */
	public void deviceWarning(BRDevice dev, BRWarning warning);
	
	/**
	 * Fired when a BRRequest is cancelled during the processing of an object
	 * @param dev - the device being processed
	 */
	public void deviceCancelled(BRDevice dev);

	/**
	 * Used for backup operations, this method is fired when there is an error in opening or writing to the
	 * device's backup file.
	 * @param dev - the device being backed up
	 * @param err - the error that was encountered
	 */
	public void backupFileError(BRDevice dev, BRError err);
}
