package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class models the Switch Spanning Tree Feature.
 * 
 */
public class SwitchSpanningTreeFTemplate extends FeatureTemplate {

	/** Serial Number */
	static final long serialVersionUID = -5277208894915719297L;

	/**
	 * Mode values start at 1. DEFAULT_STPMODE 3 is MODE_RSTP.
	 */
	public static final int MODE_DISABLED = 1;
	public static final int MODE_STP = 2;
	public static final int MODE_RSTP = 3;
	
	/**
	 * DEFAULT_PCALGORITHM 1 is PCALGORITHM_STP, so the defaults pair rapid spanning tree mode with
	 * the classic path cost algorithm.
	 */
	public static final int PCALGORITHM_STP = 1;
	public static final int PCALGORITHM_RSTP = 2;
	
		
	public static final int DEFAULT_STPMODE = 3;
	/**
	 * 32768 is 0x8000, the middle of the 0 to 65535 priority range and the usual bridge default.
	 */
	public static final int DEFAULT_BRIDGEPRIORITY = 32768;
	/**
	 * The timer defaults satisfy the usual spanning tree relation 2 x (forward delay - 1) >= max
	 * age >= 2 x (hello time + 1), here 28 >= 20 >= 6. Changing one default alone can break it.
	 */
	public static final int DEFAULT_HELLOTIME = 2;
	public static final int DEFAULT_MAXAGE = 20;
	public static final int DEFAULT_FORWARDDELAY = 15;
	public static final int DEFAULT_PCALGORITHM = 1;
		
	
	private IntegerAttribute m_stpMode = new IntegerAttribute(DEFAULT_STPMODE);
	private IntegerAttribute m_bridgePriority = new IntegerAttribute(DEFAULT_BRIDGEPRIORITY);
	private IntegerAttribute m_helloTime = new IntegerAttribute(DEFAULT_HELLOTIME);
	private IntegerAttribute m_maxAge = new IntegerAttribute(DEFAULT_MAXAGE);
    private IntegerAttribute m_forwardDelay = new IntegerAttribute(DEFAULT_FORWARDDELAY);
	private IntegerAttribute m_pathCostAlgorithm = new IntegerAttribute(DEFAULT_PCALGORITHM);

	 
	
	/**
	 * @return the m_stpMode
	 */
	public IntegerAttribute getStpMode() {
		return m_stpMode;
	}

	/**
	 * @param stpMode the m_stpMode to set
	 */
	public void setStpMode(IntegerAttribute stpMode) {
		m_stpMode = stpMode;
	}

	/**
	 * @return the m_bridgePriority
	 */
	public IntegerAttribute getBridgePriority() {
		return m_bridgePriority;
	}

	/**
	 * @param bridgePriority the m_bridgePriority to set
	 */
	public void setBridgePriority(IntegerAttribute bridgePriority) {
		m_bridgePriority = bridgePriority;
	}


	/**
	 * @return the m_pathCostAlgorithm
	 */
	public IntegerAttribute getPathCostAlgorithm() {
		return m_pathCostAlgorithm;
	}

	/**
	 * @param pathCostAlgorithm the m_pathCostAlgorithm to set
	 */
	public void setPathCostAlgorithm(IntegerAttribute pathCostAlgorithm) {
		m_pathCostAlgorithm = pathCostAlgorithm;
	}

	/**
	 * @return the m_maxAge
	 */
	public IntegerAttribute getMaxAge() {
		return m_maxAge;
	}

	/**
	 * @param maxAge the m_maxAge to set
	 */
	public void setMaxAge(IntegerAttribute maxAge) {
		m_maxAge = maxAge;
	}

	/**
	 * @return the m_helloTime
	 */
	public IntegerAttribute getHelloTime() {
		return m_helloTime;
	}

	/**
	 * @param helloTime the m_helloTime to set
	 */
	public void setHelloTime(IntegerAttribute helloTime) {
		m_helloTime = helloTime;
	}

	/**
	 * @return the m_forwardDelay
	 */
	public IntegerAttribute getForwardDelay() {
		return m_forwardDelay;
	}

	/**
	 * @param forwardDelay the m_forwardDelay to set
	 */
	public void setForwardDelay(IntegerAttribute forwardDelay) {
		m_forwardDelay = forwardDelay;
	}

	/* (non-Javadoc)
	 * @see com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate#hasEnabledAttributes()
	 */
	public boolean hasEnabledAttributes() {
		// Returns on the first flagged attribute. All six fields are consulted, and none may be
		// null.
		if (m_stpMode.isEnabled()) {
			return true;
		}

		if (m_bridgePriority.isEnabled()) {
			return true;
		}

		if (m_helloTime.isEnabled()) {
			return true;
		}

		if (m_maxAge.isEnabled()) {
			return true;
		}

		if (m_forwardDelay.isEnabled()) {
			return true;
		}
		
		if (m_pathCostAlgorithm.isEnabled()) {
			return true;
		}
		
		return false;
	}

}
