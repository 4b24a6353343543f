package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class models the Trap Destinations Feature.
 * 
 */
public class SwitchTrapDestinationsFTemplate extends FeatureTemplate {

	/** Serial UID */
	static final long serialVersionUID = -1515233985373409751L;
	
	/**
	 * Column identities for the trap destination table. The constructor fixes their order as
	 * ADDRESS, COMMUNITY, OWNER.
	 */
	public static final ColumnType ADDRESS = new ColumnType("Address");
	public static final ColumnType COMMUNITY = new ColumnType("Community");
	public static final ColumnType OWNER = new ColumnType("Owner");

	private TableAttribute m_trapDestTable;
	
	
	
	/**
	 *  Create  new instance of SwitchTrapDestinationsFTemplate    
	 */
	public SwitchTrapDestinationsFTemplate () {
		ColumnType[] columns = { ADDRESS, COMMUNITY, OWNER };
		m_trapDestTable = new TableAttribute(columns);
		
	}
	
	/**
	 * @return table of trap destinations with ADDRESS, COMMUNITY and OWNER columns
	 */
	public TableAttribute getTrapDestTable () {

		return m_trapDestTable;
	}
	

	/**
	 * @param trapDestTable the m_trapDestTable to set
	 */
	public void setTrapDestTable(TableAttribute trapDestTable) {
		// The replacement table is stored as given, and its columns are not compared with ADDRESS,
		// COMMUNITY and OWNER.
		m_trapDestTable = trapDestTable;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate#hasEnabledAttributes()
	 */
	public boolean hasEnabledAttributes() {
		
		// The whole table counts as one attribute, so it must be non-null.
		return m_trapDestTable.isEnabled();
	}

}
