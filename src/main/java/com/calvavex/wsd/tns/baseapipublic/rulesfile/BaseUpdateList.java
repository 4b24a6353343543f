/*
 * Keeps BaseUpdateRecord entries in an ordered list. add, remove and set save the whole list
 * through BaseApi_IoUtils.saveBaseUpdateList after each change, while add_m changes memory only.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.ArrayList;
import java.util.List;

public class BaseUpdateList {
	
	/**
	 * This field is public and raw: direct changes skip the save, and get casts each element to
	 * BaseUpdateRecord.
	 */
	public List m_data = new ArrayList();
	
	public BaseUpdateList() {}

	public void add(BaseUpdateRecord b) { 
		m_data.add(b);
		BaseApi_IoUtils.saveBaseUpdateList(m_data);
	}

	public void add_m(BaseUpdateRecord b) { 
		m_data.add(b);
	}

	/**
	 * Later entries move down one place, so the entry at index 2 is at index 1 after remove(1).
	 */
	public void remove(int i) { 
		m_data.remove(i);
		BaseApi_IoUtils.saveBaseUpdateList(m_data);
	}
	
	public void set(int i, BaseUpdateRecord b) { 
		m_data.set(i,b);
		BaseApi_IoUtils.saveBaseUpdateList(m_data);
	}

	public BaseUpdateRecord get(int i) { return (BaseUpdateRecord) m_data.get(i); }
	
	public int size() { return m_data.size(); }
}
