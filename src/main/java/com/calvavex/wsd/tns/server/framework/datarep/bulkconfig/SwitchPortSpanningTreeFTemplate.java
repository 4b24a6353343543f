package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class models the STP Port Feature.
 * 
 */
public class SwitchPortSpanningTreeFTemplate extends FeatureTemplate {

	/** Serial Number */
	static final long serialVersionUID = -2877640891669406062L;
	
	public static final int FAST_START_DISBALE = 0;
	public static final int FAST_START_ENABLE = 1;
	public static final int FAST_START_AUTO = 2;
				
		
	/**
	 * DEFAULT_FASTSTART 1 is FAST_START_ENABLE, so fast start is on by default. DEFAULT_PATHCOST
	 * 100 only seeds m_customPathCostValue.
	 */
	public static final int DEFAULT_FASTSTART = 1;
	public static final boolean DEFAULT_DYNAMICPATHCOST = true;
	public static final int DEFAULT_PATHCOST  = 100;
	
	
	private BooleanAttribute m_dynamicPathCost = new BooleanAttribute(DEFAULT_DYNAMICPATHCOST);
    private IntegerAttribute m_fastStart = new IntegerAttribute(DEFAULT_FASTSTART);
    
    private IntegerAttribute m_customPathCostValue = new IntegerAttribute(DEFAULT_PATHCOST);
	
 
	
	/**
	 * @return the m_customPathCostValue
	 */
	public IntegerAttribute getCustomPathCostValue() {
		return m_customPathCostValue;
	}

	/**
	 * @return the m_dynamicPathCost
	 */
	public BooleanAttribute getDynamicPathCost() {
		return m_dynamicPathCost;
	}



	/**
	 * @return the m_fastStart
	 */
	public IntegerAttribute getFastStart() {
		return m_fastStart;
	}


	/**
	 * @param pathCostValue the m_customPathCostValue to set
	 */
	public void setCustomPathCostValue(IntegerAttribute pathCostValue) {
		m_customPathCostValue = pathCostValue;
	}

	/**
	 * @param dynamicPathCost the m_dynamicPathCost to set
	 */
	public void setDynamicPathCost(BooleanAttribute dynamicPathCost) {
		m_dynamicPathCost = dynamicPathCost;
	}

	/**
	 * @param fastStart the m_fastStart to set
	 */
	public void setFastStart(IntegerAttribute fastStart) {
		m_fastStart = fastStart;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate#hasEnabledAttributes()
	 */
	public boolean hasEnabledAttributes() {
		// Only the dynamic path cost and fast start flags count here, and neither field may be
		// null. m_customPathCostValue is not checked.
		if (m_dynamicPathCost.isEnabled()) {
			return true;
		}

		if (m_fastStart.isEnabled()) {
			return true;
		}

		
		return false;
	}

}
