/*
 * Lists the field names used to group events, as Event's group constructor takes them; the array
 * is stored as passed, and toString follows each name with a space.
 */
package com.calvavex.wsd.tns.util.events.middleware;

import java.io.Serializable;

public class GroupBy implements Serializable {
	private String[] m_fields;

	public GroupBy(String[] fields) {
		m_fields = fields;
	}

	public   String getField(int i)    { return m_fields[i]; }
	public        int size     ()      { return m_fields.length; }
	public     String toString ()      {
		StringBuffer text = new StringBuffer("Group by: ");
		for (int i=0; i<m_fields.length; ++i)
			text.append(m_fields[i]).append(' ');
		return text.toString();
	}
}
