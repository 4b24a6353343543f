/*
 * Serializable pair of an item identifier of any type and its ObjectStatus; both are set once in
 * the constructor and only read afterwards.
 */
package com.calvavex.wsd.tns.client.map.psmsg;

import java.io.Serializable;

public class BTMapComponentStatus implements Serializable {
	
	private Object m_itemID;
	private ObjectStatus m_itemStatus;
		
	public BTMapComponentStatus(Object itemID, ObjectStatus itemStatus) {
		m_itemID = itemID;
		m_itemStatus = itemStatus;
	}
	
	public Object getItemID() {
		return m_itemID;
	}
	
	public ObjectStatus getItemStatus() {
		return m_itemStatus;
	}
}
