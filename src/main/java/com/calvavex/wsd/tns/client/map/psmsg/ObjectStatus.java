/*
 * Wraps a single int status value and turns it into a color through Status.statusToColor. Four
 * shared instances cover the health values 7, 8, 9 and 6, and getObjectStatusForHealthStatus
 * returns one of them, falling back to the unmonitored instance. The category arguments are stored
 * and passed along but never change the result, because getStatusValue returns m_status for every
 * category.
 */
package com.calvavex.wsd.tns.client.map.psmsg;

import com.calvavex.wsd.tns.client.map.common.Status;

import java.awt.Color;
import java.io.Serializable;

public class ObjectStatus implements Serializable {
	/**
	 * Built with the int constructor, so their currentCategory is 0 (UTILIZATION), not HEALTH.
	 */
	public static final ObjectStatus HEALTH_GOOD =
		new ObjectStatus(7);
	public static final ObjectStatus HEALTH_WARNING =
		new ObjectStatus(8);
	public static final ObjectStatus HEALTH_CRITICAL =
		new ObjectStatus(9);
	public static final ObjectStatus UNMONITORED =
		new ObjectStatus(6);

	public static final long serialVersionUID = 0;

	public static final int UTILIZATION = 0;
	public static final int CONGESTION = 1;
	public static final int RATELIMIT = 2;
	public static final int HEALTH = 3;
	public static final int NUMBER_OF_CATEGORIES = 4;

	public static ObjectStatus getObjectStatusForHealthStatus(
		int healthStatus) {
		ObjectStatus status;

		// For example, 8 returns HEALTH_WARNING, while 0 or any value other than 7, 8 or 9 returns
		// UNMONITORED; the same shared object goes to every caller.
		switch (healthStatus) {
			case 7 :
				status = HEALTH_GOOD;
				break;
			case 8 :
				status = HEALTH_WARNING;
				break;
			case 9 :
				status = HEALTH_CRITICAL;
				break;
			default :
				status = UNMONITORED;
				break;
		}

		return status;
	}

	/**
	 * Returns a readable name for a status category.
	 * @return java.lang.String
	 */
	public static String categoryToDescription(int category) {
		String description;

		switch (category) {
			case UTILIZATION :
				description = "Utilization";
				break;
			case CONGESTION :
				description = "Congestion";
				break;
			case RATELIMIT :
				description = "Rate Limit";
				break;
			case HEALTH :
				description = "Health";
				break;
			default :
				description = "Unknown";
				break;
		}

		return (description);
	}

	/**
	 * Transient, and no constructor of this class runs on deserialization, so a read-back object
	 * has 0 here rather than HEALTH.
	 */
	protected transient int currentCategory;
	private int m_status;

	/**
	 * Leaves m_status at 0 and sets the category to HEALTH.
	 */
	public ObjectStatus() {
		super();
		currentCategory = HEALTH;
	}

	public ObjectStatus(int healthStatus) {
		m_status = healthStatus;
	}

	public void setStatusCategory(int category) {
		currentCategory = category;
	}

	public int getCurrentStatusValue() {
		return getStatusValue(currentCategory);
	}

	public Color getCurrentStatusColor() {
		return getStatusColor(currentCategory);
	}

	/**
	 * Ignores category, so every category yields the same stored value.
	 */
	public int getStatusValue(int category) {
		return m_status;
	}

	public Color getStatusColor(int category) {
		return Status.statusToColor(getStatusValue(category));
	}

	/**
	 * Empty text, so containers that print this status show nothing for it.
	 */
	public String toString() {
		return "";
	}
}
