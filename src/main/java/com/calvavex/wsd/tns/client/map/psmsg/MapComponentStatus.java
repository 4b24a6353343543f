/*
 * Serializable pair of an int component id and its ObjectStatus, with public fields that callers
 * may fill directly after the no-argument constructor.
 */
package com.calvavex.wsd.tns.client.map.psmsg;

import java.io.Serializable;

public class MapComponentStatus implements Serializable {
	public static final long serialVersionUID = 8389888813413272004L;
	
	public int componentId;
	
	public ObjectStatus componentStatus;
	
	public MapComponentStatus() {
		super();
	}
	
	public MapComponentStatus(int componentId, ObjectStatus componentStatus) {
		this.componentId = componentId;
		this.componentStatus = componentStatus;
	}
	
	/**
	 * A null status prints as null; otherwise the text is whatever ObjectStatus.toString returns,
	 * which is empty.
	 */
	public String toString() {
		String s = new StringBuffer()
			.append("\nComponentId: ")
			.append(componentId)
			.append("   Status: ")
			.append(componentStatus)
			.append("\n")
			.toString();
	
		return s;
	}
}
