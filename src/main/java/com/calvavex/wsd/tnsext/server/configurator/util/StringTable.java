package com.calvavex.wsd.tnsext.server.configurator.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
  * Provides a string-based case-insensitive table.
  */
public class StringTable  extends Hashtable
{
	/**
	  * Constructor.
	  */
	public StringTable() {		
	}
	
	/**
	  * Constructor.
	  */
	public StringTable(Hashtable a_src) {
		// m_caseSensitive is already false when this runs, so keys are lower-cased. Keys differing
		// only in case collapse, and the last one copied wins.
		Enumeration keys = a_src.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			put(key, a_src.get(key));
		}
	}

	/**
	  * Fetch value stored for a key. If value not found, return the passed default.
	  */
	public Object get(Object a_key, Object a_default) {
		Object value = get(a_key);	
		if (value == null) {
			value = a_default;
		}
		return value;
	}

	/**
	  * Fetch entry. Simply modifies the key passed to put and get
	  * if case-sensitive or not.
	  */
	public Object get(Object a_key) {
		// Keys must be Strings. Other types throw ClassCastException, and null throws
		// NullPointerException.
		String str = (String)a_key;
		if (!m_caseSensitive) {
			str = str.toLowerCase();
		}
		return super.get(str);
	}

	/**
	  * Add/modify entry. Simply modifies the key passed to put if case-sensitive or not.
	  */
	public Object put(Object a_key, Object a_value) {
		String str = (String)a_key;
		if (!m_caseSensitive) {
			str = str.toLowerCase();
		}
		super.put(str, a_value);
		// Returns the new value, not the previous one as Hashtable.put does.
		return a_value;
	}

	/**
	  * Set case-sensitivity.
	  */
	public void setCaseSensitive(boolean a_setting) {
		// Existing keys are not re-keyed, so entries stored lower-cased may no longer match after
		// switching to case-sensitive.
		m_caseSensitive = a_setting;
	}

	/**
	  * Returns case-sensitivity setting.
	  */
	public boolean isCaseSensitive() {
		return m_caseSensitive;
	}
	
	// Members
	private boolean m_caseSensitive = false;
	
}
