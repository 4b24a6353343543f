/*
 * Pairs a status category id with an active flag and gives the category a readable name by looking
 * its id up in ObjectStatus.categoryToDescription.
 */
package com.calvavex.wsd.tns.client.map.psmsg;

import java.io.Serializable;

public class MapStatusCategory implements Serializable {
	public static final long serialVersionUID = 902089643113116294L;

	protected int categoryId = 0;

	/**
	 * Stays null after the no-argument constructor; getIsActive treats null as false, while
	 * toString prints it as null.
	 */
	protected Boolean isActive = null;

	public MapStatusCategory() {
		super();
	}

	public MapStatusCategory(int categoryId, boolean isActive) {
		this.categoryId = categoryId;
		this.isActive = new Boolean(isActive);
	}

	public String toString() {
		String s = new StringBuffer()
			.append("\nMap Status Category Name: ")
			.append(this.getName())
			.append("\nIs active: ")
			.append(isActive)
			.append("\n")
			.toString();

		return s;
	}

	public int getId() {
		return categoryId;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = new Boolean(isActive);
	}

	public boolean getIsActive() {
		return isActive != null && isActive.booleanValue();
	}

	/**
	 * Ids outside 0 to 3, including the default 0 being Utilization, map as follows: 0 gives
	 * Utilization and 7 gives Unknown.
	 */
	public String getName() {
		return ObjectStatus.categoryToDescription(categoryId);
	}
}
