package com.calvavex.wsd.tnsext.client.agentupdate.reporter;

/**
 * This class is a struct used to contain the components of the statistics for the Activity Summary Report.
 * It contains the following items:
 * 	[1] Label
 * 	[2] Count
 * 	[3] Percentage
 */
public class AUSummaryStatistics
{
	/**
	 * The fields are protected, so subclasses can change them without going through the setters.
	 */
	protected String m_label;
	protected int m_count;
	/**
	 * A whole-number percentage. Nothing here checks that it lies between 0 and 100 or ties it to
	 * the count.
	 */
	protected int m_percentage;

	/** 
	 * Default Constructor
	 */
	public AUSummaryStatistics()
	{
		m_label = null;
		m_count = 0;
		m_percentage = 0;
	}

	/**
	 * Constructor which initializes the fields in the same order that they are listed in
	 * the class description. 
	 */
	public AUSummaryStatistics(String label, int count, int percentage)
	{
		this.setLabel(label);
		this.setCount(count);
		this.setPercentage(percentage);
	}

	/**
	 * Set the label for the line item.
	 * @param label The label to set.
	 */
	public void setLabel(String label)
	{
		this.m_label = label;
	}

	/**
	 * Get the label for the line item.
	 * @return String - The label.
	 */
	public String getLabel()
	{
		return this.m_label;
	}

	/**
	 * Set the count for the line item.
	 * @param count The count to set.
	 */
	public void setCount(int count)
	{
		this.m_count = count;
	}

	/**
	 * Get the count of the line item.
	 * @return int - The count of devices.
	 */
	public int getCount()
	{
		return this.m_count;
	}

	/**
	 * Set the percentage for the line item.
	 * @param percentage The percentage to set.
	 */
	public void setPercentage(int percentage)
	{
		this.m_percentage = percentage;
	}

	/**
	 * Get the percentage for the line item.
	 * @return int - The percentage.
	 */
	public int getPercentage()
	{
		return this.m_percentage;
	}

	/**
	 * Convert to String.
	 * @return the label, count and percentage in brackets
	 */
	public String toString()
	{
		// Example: label "Done", count 3 and percentage 30 give "[Done,3,30]". A null label prints
		// as "null".
		return "[" + m_label + "," + m_count + "," + m_percentage + "]";
	}
}
