package com.calvavex.wsd.tns.middleware.health;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;

import java.util.Vector;

/**
 * Client-side view of a health object, combining the base health object interface with the client
 * constants.
 */
public interface ClientHealthObjectIfc extends 
	BaseHealthObjectIfc, ClientHealthObjectConstsIfc
{
	/**
	 * Monitoring types accepted by applyMonitoringType and reported by getMonitoringType.
	 */
	static final int DEFAULT = 0;
	static final int TRIGGER = 1;
	static final int CUSTOM = 2;

	/**
	 * Object types. HEALTH is the precondition for the threshold and units methods below.
	 */
	static final int HEALTH = 0;
	static final int AVAILABILITY = 1;
	
	HealthItemDetails getHealthItemDetails();
	
	/**
	 * get this health object's refresh rate
	 * @return will be in the range MINIMUM_REFRESH_RATE to MAXIMUM_REFRESH_RATE, or
	 *	REFRESH_RATE_NO_PATROLS if refresh is disabled
	 */
	int getRefreshRate();
	
	/**
	 * set the health object's refresh rate to the default value
	 */
	void setDefaultRefreshRate();
	
	/**
	 * set the health object's refresh rate 
	 * @param refreshRate is an integer in the range MINIMUM_REFRESH_RATE to 
	 *	MAXIMUM_REFRESH_RATE, or REFRESH_RATE_NO_PATROLS if refresh is disabled
	 * @pre refreshRate must be in the range MINIMUM_REFRESH_RATE to 
	 *	MAXIMUM_REFRESH_RATE, or REFRESH_RATE_NO_PATROLS
	 */
	void setRefreshRate(int refreshRate);
	
	/**
	 * return whether this health object's refresh rate is the default
	 * @return returns true if the health object's refresh rate is set to
	 *	the default
	 */
	boolean isDefaultRefreshRate();

    /**
     * State queries; each reports one condition of the object independently.
     */
    boolean isEnabled();
    boolean isInitialising();
    boolean isWorking();
    boolean isSelfDisabled();
    boolean isForcedDisabled();
    boolean isOffline();
    boolean isDisabled();
    boolean isGeneratingEvents();
    boolean canBeDisabledByUser();
    String getNameContext();
    


	int getDataType();
   
   Vector getStateUnits();
   
   /**
    * @pre The health Object Type == HEALTH.
    */
    double getThreshold();
    
    /**
     * @pre The health Object Type == HEALTH.
     */

    double getDefaultThreshold();
    
    
    /**
     * @pre The health Object Type == HEALTH.
     */
    double getCustomThreshold();

    /**
     * @pre The health Object Type == HEALTH.
     */
    
    int getWarningThreshold();
    
    /**
     * No HEALTH precondition is documented here, unlike the threshold getters around it.
     */
    int getWarningHealth();
    /**
     * @pre The health Object Type == HEALTH.
     */

    void setCustomThreshold(double threshold);
    
    /**
     * @pre The health Object Type == HEALTH.
     */

    void setWarningThreshold(int threshold);
    
    
    
    
    /**
     * @pre The health Object Type == HEALTH.
     */
    double getMaximumThreshold();
    /**
     * @pre The health Object Type == HEALTH.
     */
    double getMinimumThreshold();
    
    
    
    /**
     * @pre The health Object Type == HEALTH.
     */
   String[] getSupportedUnits();
   /**
    * @pre The health Object Type == HEALTH.
    */
    int getUnitsIndex();
    
    /**
     * @pre The health Object Type == HEALTH.
     */
    String getUnitsString();
    /**
     * @pre The health Object Type == HEALTH.
     */
    void setUnitsIndex(int index);
        
    
    /**
     * Carries no HEALTH precondition, unlike the threshold methods.
     */
    boolean isStressed();
    
    
    /**
     * @pre The health Object Type == HEALTH.
     */
    int getThresholdConfiguration();

    /**
     * @pre The health Object Type == HEALTH.
     */
    void setThresholdConfiguration(int config);
    

    /**
     * Peak of the raw values.
     */
    double getPeakRawValue();
    
    
    int getHealthState(HealthValue healthValue);
    
    /**
     * Monitoring can be switched on and off separately from event generation, which is controlled
     * through setEventsEnabled.
     */
    boolean monitoringEnabled();
    void enableMonitoring();
    void disableMonitoring();

    /**
     * Counterpart of setEventsEnabled.
     */
    boolean eventsEnabled();

    /**
     * Counterpart of setIsCoreDevice.
     */
    boolean isCoreDevice();
    int getMonitoringType();
    
    /**
     * apply a monitoring type to this object
     * @param monitoringType is one of:
     *  ClientHealthObjectIfc.DEFAULT,
     *  ClientHealthObjectIfc.TRIGGER,
     *  ClientHealthObjectIfc.CUSTOM
     */
    void applyMonitoringType(int monitoringType);
    
    /**
     * Event generation is toggled separately from monitoring.
     */
    void setEventsEnabled(boolean enable);
    void setIsCoreDevice(boolean isCore);
	
	// Alert Routing
    Vector getAttachedAlerts();
    /**
     * @pre The alerts set must not be null.
     */
    void addAlerts(Vector alerts);

    /**
     * Unlike addAlerts, no non-null precondition is documented.
     */
    void removeAlerts(Vector alerts);
    
    /**
     * Takes the attached alerts as a whole set, whereas addAlerts and removeAlerts change it in
     * part.
     */
    void setAttachedAlerts(Vector alerts);

	
	/**
	 * Name and type of the monitored item; the explainers here use the name as their panel title.
	 */
	String getItemName();
	String getItemType();
	ClientHealthObjectIfc[] getClientVisibleChildren(byte type, int state);
	
	/**
	 * Call this method to indicate to the health object that its child object's health state has
	 * changed, so that if a child's state is the same as its own state, the health object knows
	 * to update its own state
	 */
	void childHealthStateHasChanged();
	
	/**
	 * Call this method to indicate to the health object that a health bar displaying its status
	 * has been opened
	 */
	void healthBarOpened();
	
	/**
	 * Call this method to indicate to the health object that a health bar displaying its status
	 * has been closed
	 */
	void healthBarClosed();
	
	/**
	 * Retrieve an interface that can be used by the client to render an explanation
	 * of health at different levels in the client GUI. Ensure getHealthItemDetails is called
	 * prior to this call, as all HealthItemDetails elements other than those used for
	 * display treatment are NULL prior to this call completing
	 * @param detailedForm is a boolean value, true to return a detailed explanation, false 
	 * to return a summary level explanation
	 * @return the health explainer interface
	 */
	ClientHealthExplainerIfc getHealthExplainer(boolean detailedForm);
	
	/**
	* @return DRItemID for this map item's associated device
	*/
	DRItemID getID();
	
	/**
	 * @return the HealthObjectID for this device's health object
	 */
	HealthObjectID getHealthObjectID();
	  
    /**
     * Indicate if this probe and its monitored item is fully monitored
     * @return true if fully monitored
     */
    boolean isFullyMonitored();

    /**
     * Indicate if the health object information is directional
     * @return true if directional
     */
    boolean isDirectional();

    /**
     * Indicate if the health goes from good to bad over a band of values rather than at one
     * threshold; the fuzzy threshold methods apply only then.
     * @return true if the object has fuzzy thresholds
     */
    boolean hasFuzzyThresholds();
    FuzzyThreshold getCustomFuzzyThreshold();
    FuzzyThreshold getDefaultFuzzyThreshold();

    /**
     * @return the parameters of this object's explanation, or null if it has none
     */
    String formExplainParams();

    /**
     * The monitors at or below this object that are stressed now: the explanations of what is
     * wrong with it.
     * @return the stressed monitors, an empty array if there are none
     */
    ClientHealthObjectIfc[] getCurrentStressedObjects();
	
    /**
     * A threshold band: the health goes from good to bad between the low and the high value.
     */
    public static class FuzzyThreshold {
        public double thresholdLow;
        public double thresholdHigh;

        public FuzzyThreshold(double low, double high) {
            thresholdLow = low;
            thresholdHigh = high;
        }
    }
}
